/*
 * Shows eight chosen pictures as a collage and lets the user restyle, edit and rearrange them.
 * onCreateView inflates the layout, initViews wires each slot and takes the picker's shared list,
 * and loadImages fills the slots and tags each one with its Uri. A tap writes the slot's label and
 * Uri into static fields on CollageEditingActivity and starts ImageEditActivity with request code
 * 20, and onActivityResult reads those same fields back to replace that slot. A long press starts
 * a drag, and a drop on another slot swaps pictures, tags and list entries, so list index i, slot
 * i+1 and its tag keep naming the same picture.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.Activity.ImageEditActivity;
import telvitia.pip.camera.collagemaker.Custom.TouchImageView;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Collage_8_8 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * After initViews this refers to the same list object as
     * ImagePickerActivity.selectedImageUris, so each set() below also changes the picker's list;
     * index 0 belongs to image1, index 7 to image8.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * The eight collage slots; slotIndex maps each one's view id to its position in imageUris.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;
    ImageView backgroundImage;
    LinearLayout container;
    /**
     * Assigned in onCreateView before initViews runs, because every findViewById in initViews
     * reads it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_8_8, container, false);
        // initViews must come first: loadImages reads the image fields and imageUris that
        // initViews assigns, and would hit null without it.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base lifecycle call.
        super.onResume();
    }

    private void initViews() {
        // Only the reference is taken, so the list must already hold at least eight entries;
        // otherwise the get calls in loadImages throw IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener, while the fragment handles both clicks and
        // drops for all eight slots.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the slot's drawing is not
        // clipped to its outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }
        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image7.setClipToOutline(true);
        }
        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new ImageLongClickListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image8.setClipToOutline(true);
        }
    }

    /**
     * Both layers apply at once: the color is the view's background and is drawn beneath the
     * resource image.
     */
    public void setBackgroundImage(int drawable, int color) {
        backgroundImage.setImageResource(drawable);
        backgroundImage.setBackgroundColor(color);
    }

    /**
     * The margin is split evenly over four sides with integer division, so 20 gives 10 on each
     * side and 15 gives 7. The cast requires the container's parent to be a FrameLayout.
     */
    public void setContainerMargin(int Margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(Margin / 2, Margin / 2, Margin / 2, Margin / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Passes the same value unchanged to every slot; TouchImageView decides how it is applied.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
        image8.setInnerMargin(margin);
    }

    public void setImagesRotation(int angle) {
        // Negative input is folded to positive, so -30 and 30 give the same 30-degree turn. Each
        // slot turns about its own pivot, not the collage's centre.
        angle = Math.abs(angle);
        image1.setRotation(angle);
        image2.setRotation(angle);
        image3.setRotation(angle);
        image4.setRotation(angle);
        image5.setRotation(angle);
        image6.setRotation(angle);
        image7.setRotation(angle);
        image8.setRotation(angle);
    }

    public void setImagesCornerRadius(int radius) {
        // Integer division quarters the value before it reaches the slots, so 10 becomes 2 and any
        // value below 4 becomes 0.
        radius /= 4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
        image7.setCORNER_RADIUS(radius);
        image8.setCORNER_RADIUS(radius);
    }

    /**
     * Each Uri's string form is treated as a file path. Picasso loads asynchronously, decodes the
     * file at 700x700, shows ic_add while loading and no_image if the file can't be read.
     */
    private void loadImages() {
        Picasso.with(getActivity())
                .load(new File((imageUris.get(0)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(1)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(2)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(3)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(4)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(5)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(6)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);
        Picasso.with(getActivity())
                .load(new File((imageUris.get(7)).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);

        // Tags are set right after the loads are queued, whether or not a load succeeds; click
        // handling and drag swaps read these tags, not the drawables.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
    }

    @Override
    public void onClick(View view) {
        // Each case stores a slot label and that slot's Uri in static fields before launching the
        // editor. onActivityResult reads these fields back to find the slot, and its request code
        // of 20 must match the one used here.
        switch (view.getId()) 
        {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is applied only when it is RESULT_OK, the request code is 20 and
        // CollageEditingActivity.isFirstRun is true. The label left by onClick then picks the
        // slot, whose list entry, picture and tag all take the returned Uri.
        super.onActivityResult(requestCode, resultCode, data);

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 20 && CollageEditingActivity.isFirstRun) {

                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        imageUris.set(0, CollageEditingActivity.imageUri);
                        // The ImageView decodes the returned Uri directly, so this picture skips
                        // the 700x700 resize that Picasso applied in loadImages.
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        // Clearing the label means a later result with no new tap matches none of
                        // the branches and changes no slot.
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img2")) {
                        imageUris.set(1, CollageEditingActivity.imageUri);
                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img3")) {
                        imageUris.set(2, CollageEditingActivity.imageUri);
                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img4")) {
                        imageUris.set(3, CollageEditingActivity.imageUri);
                        image4.setImageURI(CollageEditingActivity.imageUri);
                        image4.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img5")) {
                        imageUris.set(4, CollageEditingActivity.imageUri);
                        image5.setImageURI(CollageEditingActivity.imageUri);
                        image5.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img6")) {
                        imageUris.set(5, CollageEditingActivity.imageUri);
                        image6.setImageURI(CollageEditingActivity.imageUri);
                        image6.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img7")) {
                        imageUris.set(6, CollageEditingActivity.imageUri);
                        image7.setImageURI(CollageEditingActivity.imageUri);
                        image7.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img8")) {
                        imageUris.set(7, CollageEditingActivity.imageUri);
                        image8.setImageURI(CollageEditingActivity.imageUri);
                        image8.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }
                    // Cleared even when no label matched; this method only turns the flag off and
                    // never sets it back to true.
                    CollageEditingActivity.isFirstRun = false;
                }
            }

    }

    /**
     * Starts a drag from a slot. The payload is the local-state DragData, not the empty plain-text
     * clip.
     */
    final class ImageLongClickListener implements View.OnLongClickListener {
        private ImageLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            // Returning true consumes the long press, so the slot's click listener does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Carries the view being dragged, so the drop handler can find the source slot through
     * getLocalState.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View dragReceiver, DragEvent ev) {
        switch (ev.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the dragged view and the drop target
                ImageView dragReceiverView = (ImageView) dragReceiver;
                // The cast expects local state from ImageLongClickListener, the only place in this
                // class that starts a drag.
                ImageView dragSourceView = (ImageView) ((DragData) ev.getLocalState()).view;
                // The source's drawable is held before it is overwritten, so the receiver can take
                // it afterwards.
                Drawable d1 = dragSourceView.getDrawable();
                dragSourceView.setImageDrawable(dragReceiverView.getDrawable());
                dragReceiverView.setImageDrawable(d1);
                // Tags swap along with drawables, so each slot's tag still names the picture it
                // shows. The matching imageUris entries are swapped as well.
                Uri u1 = (Uri) dragReceiver.getTag();
                dragReceiver.setTag(dragSourceView.getTag());
                dragSourceView.setTag(u1);
                // For example, dragging slot 2 onto slot 5 puts slot 2's former Uri into index 4
                // and u1 into index 1. Dropping a slot onto itself swaps it with itself and leaves
                // everything unchanged.
                imageUris.set(slotIndex(dragReceiver), (Uri) dragReceiver.getTag());
                imageUris.set(slotIndex(dragSourceView), u1);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Maps a slot's view id to its index in imageUris, from 0 for image1 to 7 for image8, and
     * gives -1 for any other view. List.set would throw on -1, but the drag listener is set only
     * on the eight slots.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            case R.id.iv_Image7: return 6;
            case R.id.iv_Image8: return 7;
        }
        return -1;
    }

}
