/*
 * Shows nine picked photos in one collage layout and lets the host restyle, re-edit and rearrange
 * them. In onCreateView the views are bound first and the photos loaded second, each slot's view
 * tag holding the Uri it shows. A tap hands that Uri and a slot key to ImageEditActivity through
 * static fields of CollageEditingActivity, and onActivityResult writes the result back into the
 * slot. A long press starts a drag, and dropping on another slot swaps the two images, their tags
 * and their entries in imageUris. The public setters restyle all nine slots at once.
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
import java.util.Collections;

/**
 * One fragment instance is the click listener for all nine slots and the drag listener for all
 * nine drop targets, so both callbacks tell the slots apart by view id or by the view passed in.
 */
public class Collage_9_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    LinearLayout container;
    ImageView background;
    /**
     * Slot imageN shows imageUris index N-1, and its tag holds that same Uri; onClick,
     * onActivityResult and onDrag all rely on this pairing.
     */
    TouchImageView image1,image2,image3,image4,image5,image6,image7,image8,image9;

    /**
     * Static, so every instance of this fragment sees the same list; initViews replaces it with
     * the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment machinery, which adds
        // the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_5, container, false);
        // Must run before loadImages, which reads imageUris and loads into the views that
        // initViews looks up.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Plain assignment shares the list object, so the later set and swap calls also change
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-press listener to start a drag, this fragment as tap
        // handler, and this fragment as drop target.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the clipping and draw
        // the slot unclipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image7.setClipToOutline(true);
        }

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image8.setClipToOutline(true);
        }

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new DragStartListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image9.setClipToOutline(true);
        }
    }

    /**
     * Sets both the image resource and the colour behind it, so a transparent resource lets the
     * colour show through.
     */
    public void setBackgroundImage(int drawable, int color) {
        background.setImageResource(drawable);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // The cast holds only while the container's parent is a FrameLayout; any other parent
        // gives a ClassCastException here.
        FrameLayout.LayoutParams containerParams = ((FrameLayout.LayoutParams)container.getLayoutParams());
        // Half the value goes on each side, with integer division: a margin of 15 gives 7 pixels
        // on each of the four sides.
        containerParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(containerParams);
    }

    /**
     * Passes the same value to every slot, so all nine keep equal spacing.
     */
    public void setInnerMargin(int innerMargin) {
        image1.setInnerMargin(innerMargin);
        image2.setInnerMargin(innerMargin);
        image3.setInnerMargin(innerMargin);
        image4.setInnerMargin(innerMargin);
        image5.setInnerMargin(innerMargin);
        image6.setInnerMargin(innerMargin);
        image7.setInnerMargin(innerMargin);
        image8.setInnerMargin(innerMargin);
        image9.setInnerMargin(innerMargin);
    }

    public void setImagesRotation(int rotation) {
        // Negative input rotates the same way as positive: -30 and 30 both give 30 degrees.
        int rotate = Math.abs(rotation);

        image1.setRotation(rotate);
        image2.setRotation(rotate);
        image3.setRotation(rotate);
        image4.setRotation(rotate);
        image5.setRotation(rotate);
        image6.setRotation(rotate);
        image7.setRotation(rotate);
        image8.setRotation(rotate);
        image9.setRotation(rotate);
    }

    public void setImagesCornerRadius(int radius) {
        // Integer division by four: a radius of 10 gives 2, and any value from 0 to 3 gives 0.
        int cornerRadius = radius/4;

        image1.setCORNER_RADIUS(cornerRadius);
        image2.setCORNER_RADIUS(cornerRadius);
        image3.setCORNER_RADIUS(cornerRadius);
        image4.setCORNER_RADIUS(cornerRadius);
        image5.setCORNER_RADIUS(cornerRadius);
        image6.setCORNER_RADIUS(cornerRadius);
        image7.setCORNER_RADIUS(cornerRadius);
        image8.setCORNER_RADIUS(cornerRadius);
        image9.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Requires at least nine entries in imageUris; a shorter list throws IndexOutOfBoundsException
     * at the first missing index.
     */
    private void loadImages() {

        // The Uri's string is used as a file path, and the picture is scaled to 700 by 700 pixels,
        // with ic_add shown while loading and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image9);

        // The tags are set right away, while Picasso may still be loading, so taps and drops work
        // even before the pictures appear.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
        image9.setTag(imageUris.get(8));
    }

    @Override
    public void onClick(View v) {
        // Only the nine slot ids match; a click from any other view falls through with no effect.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot key and Uri pass through static fields instead of Intent extras;
                // onActivityResult reads the key back to find the slot.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult checks before it applies a result.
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


            case R.id.iv_Image9:
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Apply the edited image to the slot that was opened for editing
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun == true) {

            // The slot key chooses the one index, view and tag to update; a key that matches no
            // slot changes nothing, but the flag below is still cleared.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Updating the list, the view and the tag together keeps the slot pairing that
                // drags and later taps depend on.
                imageUris.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the key means a later result that arrives without a new tap matches no
                // slot.
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1, CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2, CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3, CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4, CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                image7.setImageURI(CollageEditingActivity.imageUri);
                image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img8")) {
                imageUris.set(7, CollageEditingActivity.imageUri);
                image8.setImageURI(CollageEditingActivity.imageUri);
                image8.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            else if (CollageEditingActivity.imagePath.equals("img9")) {
                imageUris.set(8, CollageEditingActivity.imageUri);
                image9.setImageURI(CollageEditingActivity.imageUri);
                image9.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            // Later results are ignored while this flag stays false.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip carries empty text because the dragged view travels in the local state
            // instead.
            ClipData dragData = ClipData.newPlainText("", "");

            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The DragData local state is read back in onDrag on ACTION_DROP to find the view the
            // drag started from.
            v.startDrag(dragData, shadowBuilder, new DragData(v), 0);
            // Returning true consumes the long press, so the tap handler does not also open the
            // editor when the finger lifts.
            return true;
        }
    }

    // Local state of a drag: the view the drag started from
    class DragData {
        View view;

        DragData(View view) {
            super();
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent e) {
        // Only drops do work; every other drag event falls through to the shared return.
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the dragged view and the drop target
                ImageView destinationImage = (ImageView) v;
                // Any drop whose local state is not a DragData would throw ClassCastException
                // here.
                DragData data = (DragData) e.getLocalState();
                ImageView sourceImage = (ImageView) data.view;
                // The source drawable is saved first because the next line overwrites it.
                Drawable sourceDrawable = sourceImage.getDrawable();
                sourceImage.setImageDrawable(destinationImage.getDrawable());
                destinationImage.setImageDrawable(sourceDrawable);
                // The target's Uri is saved before its tag is overwritten, so it can go to the
                // source view.
                Uri fileUri = (Uri) v.getTag();
                // The views and tags are swapped, and imageUris follows them.
                v.setTag(sourceImage.getTag());
                sourceImage.setTag(fileUri);
                // After the tag swap, indexOf finds each Uri's old list position. Example:
                // dragging slot 2 (B, index 1) onto slot 5 (E, index 4) leaves B on slot 5 and E
                // on slot 2; the indexes found are 1 and 4, and swapping them puts E at index 1
                // and B at index 4, matching the views. Dropping a slot on itself swaps an index
                // with itself and changes nothing.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(sourceImage.getTag()));
                break;

            default:
                break;
        }
        // Returning true on every event, including ACTION_DRAG_STARTED, keeps each slot registered
        // to receive the later drop.
        return true;
    }
}
