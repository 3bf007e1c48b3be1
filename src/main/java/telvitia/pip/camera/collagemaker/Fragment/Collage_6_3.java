/*
 * Shows six picked photos in a six-slot collage layout and lets the user edit, restyle and
 * rearrange them. onCreateView inflates the layout. initViews then binds the six TouchImageView
 * slots and points the static imageUris at the picker's selection, and loadImages fills each slot
 * and tags it with its Uri. A tap stores the slot name and Uri in static fields of
 * CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those fields back and
 * puts the result in the same slot. A long press starts a drag, and a drop on another slot swaps
 * both images, their tags and their places in imageUris.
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
 * The fragment is the click and drag listener for every slot, and each public set method applies
 * one value to all six slots so the collage keeps a uniform style.
 */
public class Collage_6_3 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    /**
     * Static, so all instances and any other class reading it share one list. After initViews it
     * is the very list object held in ImagePickerActivity.selectedImageUris, so the set and swap
     * calls below change that list too. Index i holds the Uri for slot i+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    LinearLayout container;
    ImageView background;
    /**
     * Slot views. Each one's tag carries the Uri of the photo it currently shows, and onClick
     * reads the tag rather than imageUris.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_6_3, container, false);

        // initViews must come first: loadImages reads imageUris and writes into the slot fields
        // that initViews assigns, and would hit null references otherwise.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {
        // Assignment, not a copy: both names now refer to the same list.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener and shares this fragment as its click and
        // drag listener, so any slot can start a drag and any slot can take a drop.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip clipping the image to
        // the view's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }

    }

    /**
     * Sets both the drawable resource and the background color of the one background view; the
     * color shows wherever the drawable leaves the view uncovered or transparent.
     */
    public void setBackgroundImage(int id, int color) {
        background.setImageResource(id);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // Integer halving, applied to all four sides: margin 30 gives 15 per side, and margin 5
        // gives 2.
        int half = margin / 2;
        // The cast needs the container's parent to be a FrameLayout. setLayoutParams is called
        // again so that the changed margins trigger a new layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(half, half, half, half);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Negative input is mirrored: -15 and 15 both rotate each slot 15 degrees clockwise about
        // its pivot. Math.abs leaves Integer.MIN_VALUE negative.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
        image6.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius) {
        // The value is scaled down by integer division: 40 becomes 10, and anything from -3 to 3
        // becomes 0.
        radius = radius / 4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
    }

    /**
     * Needs imageUris to hold at least six entries; get(5) throws IndexOutOfBoundsException on a
     * shorter list. Picasso loads asynchronously, so the tags below are set before the bitmaps
     * arrive.
     */
    private void loadImages() {
        // Each Uri's string form is used as a plain file path. The image is decoded to 700 by 700,
        // ic_add shows while loading, and no_image shows if the load fails.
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

        // The tags are the per-slot record that onClick and onDrag read, seeded in the same order
        // as the list.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));


    }

    @Override
    public void onClick(View v) {
        // Each case records which slot was tapped and its current Uri, then opens the editor; any
        // other view id does nothing.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name and Uri pass to the editor through static fields of
                // CollageEditingActivity, not Intent extras, and onActivityResult reads them back.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the only code onActivityResult acts on.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the editor returned RESULT_OK for request 20 and
        // CollageEditingActivity.isFirstRun is set. The result Intent is never read; the new image
        // comes from CollageEditingActivity.imageUri.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                // Put the edited image back into the slot that was opened for editing
                if (CollageEditingActivity.isFirstRun) {
                    // imagePath picks the slot: for "img3" the Uri goes to index 2, is shown in
                    // image3 and becomes image3's tag. An unmatched value, such as the empty
                    // string, changes no slot.
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        imageUris.set(0, CollageEditingActivity.imageUri);
                        // setImageURI decodes directly, without Picasso's 700 by 700 resize or
                        // placeholder.
                        this.image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        // Clearing the slot name means no later result can write into this slot
                        // without a fresh tap.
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

                    }
                    // Cleared whether or not a slot matched, so only one result is applied until
                    // isFirstRun is set true again.
                    CollageEditingActivity.isFirstRun = false;
                }
            }

        }
    }

    /**
     * Starts a drag from the pressed slot.
     */
    final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler uses only the local state, which
            // carries the source view.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, dragShadowBuilder, new DragState(view), 0);

            // Returning true consumes the long press, so releasing the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Local state for a drag. It holds the view the drag began on, so the drop target can reach
     * it.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // registered for the rest of the drag so that it can receive ACTION_DROP.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // v is the slot under the finger at drop time; the source comes from the drag's
                // local state.
                ImageView targetView = (ImageView) v;
                DragState dragState = (DragState) event.getLocalState();
                ImageView sourceView = (ImageView) dragState.view;

                // Swap drawable:
                Drawable sourceDrawable = sourceView.getDrawable();
                Drawable targetDrawable = targetView.getDrawable();
                // Drawables are exchanged directly, so the swap needs no reload and keeps whatever
                // each view currently displays.
                sourceView.setImageDrawable(targetDrawable);
                targetView.setImageDrawable(sourceDrawable);

                // Swap the uri tags:
                Uri targetUri = (Uri) v.getTag();
                // Tags move with the drawables so that a later click opens the image now shown in
                // this slot. imageUris follows them.
                v.setTag(sourceView.getTag());
                sourceView.setTag(targetUri);
                // Trace: slots 2 and 5 show B and E, and the list is [A,B,C,D,E,F]. Dragging 2
                // onto 5 leaves slot 5 tagged B and slot 2 tagged E; indexOf gives 1 and 4, and
                // the swap yields [A,E,C,D,B,F]. A drop on the source slot swaps an index with
                // itself and changes nothing.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(sourceView.getTag()));
                break;

            default:
                // Ignore other actions
        }
        return true;
    }
}
