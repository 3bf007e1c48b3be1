/*
 * Shows a four-photo collage layout and lets the user restyle it, open one photo for editing, or
 * swap two photos by dragging. onCreateView inflates the layout and wires the four TouchImageView
 * slots to this fragment's click and drag handlers. It then fills the slots from the shared image
 * list with Picasso and tags each view with its Uri. A click stores the slot name and Uri in
 * static fields of CollageEditingActivity and starts ImageEditActivity; onActivityResult reads
 * those same fields back to replace that slot's image, list entry and tag. A long press starts a
 * drag, and the drop swaps the drawables, tags and list entries of two slots, so list order keeps
 * matching slot order.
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
 * One instance serves as the click listener and drag listener for all four photo views; it tells
 * them apart by view id in onClick and by the view passed in onDrag.
 */
public class Collage_4_17 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Kept so initViews can look up child views after onCreateView has inflated the layout.
     */
    private View rootView;

    LinearLayout container;
    ImageView background;
    TouchImageView image1, image2, image3, image4;

    /**
     * The empty list set here is replaced by initViews with the picker's list, so after the first
     * onCreateView this field and ImagePickerActivity.selectedImageUris name the same list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.fragment_collage_4_17, container, false);

        // initViews must run first, because loadImages reads imageUris and the image fields that
        // initViews assigns.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method initializes Views.
     */
    private void initViews() {

        // This shares the list object rather than copying it, so imageUris.set in onActivityResult
        // also changes ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Main Container
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        // Background Image
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        //1
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own starter; a long press on any slot begins a drag that another
        // slot's onDrag can receive.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw the photo
        // without clipping to the view's outline.
        if (Build.VERSION.SDK_INT >= 21) { image1.setClipToOutline(true); }

        //2
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) { image2.setClipToOutline(true); }

        //3
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) { image3.setClipToOutline(true); }

        //4
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) { image4.setClipToOutline(true); }
    }

    /**
     * This method is to change the background image and color.
     */
    public void setBackgroundImage(int backgroundIndex, int adjustedIResourceIntToBlur) {
        // The first argument is a drawable resource id and the second a color int painted behind
        // that image, visible wherever the image does not cover the view.
        background.setImageResource(backgroundIndex);
        background.setBackgroundColor(adjustedIResourceIntToBlur);
    }

    /**
     * This method is to set the main container margin.
     */
    public void setContainerMargin(int adjustedMargin) {
        // The cast assumes the container's parent in the layout is a FrameLayout; any other parent
        // makes this throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half of the value goes on each side, with integer division: 30 gives 15 on every side,
        // and 31 also gives 15.
        lp.setMargins(adjustedMargin/2, adjustedMargin/2,adjustedMargin/2, adjustedMargin/2);
        container.setLayoutParams(lp);
    }

    /**
     * This method is to set the inner margins between the photos.
     */
    public void setInnerMargin(int adjustedMargin) {
        image1.setInnerMargin(adjustedMargin);
        image2.setInnerMargin(adjustedMargin);
        image3.setInnerMargin(adjustedMargin);
        image4.setInnerMargin(adjustedMargin);
    }

    /**
     * Rotates all photos by the absolute value of the progress.
     */
    public void setImagesRotation(int progress) {
        int p = progress;
        if (p < 0) {
            // Negative progress is mirrored, so -45 and 45 both rotate every slot by 45 degrees;
            // Integer.MIN_VALUE negates to itself and stays negative.
            p = -p;
        }
        image1.setRotation(p);
        image2.setRotation(p);
        image3.setRotation(p);
        image4.setRotation(p);
    }

    /**
     * This method is to change the corner Radius.
     */
    public void setImagesCornerRadius(int adjustedMargin) {
        // The division is done in int before widening to float, so 10 gives a radius of 2.0, not
        // 2.5.
        float adjustedMarginHalf = adjustedMargin / 4;

        image1.setCORNER_RADIUS(adjustedMarginHalf);
        image2.setCORNER_RADIUS(adjustedMarginHalf);
        image3.setCORNER_RADIUS(adjustedMarginHalf);
        image4.setCORNER_RADIUS(adjustedMarginHalf);
    }

    /**
     * This method is to load the selected images
     */
    private void loadImages() {
        //load images into Views
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        // Each slot reads a fixed index 0 to 3, so the list must hold at least four entries or get
        // throws IndexOutOfBoundsException; the Uri text is treated as a file path, decoded to fit
        // 700 by 700, with ic_add shown while loading and no_image on failure.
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

        //set tag on the Views
        image1.setTag(imageUris.get(0));
        // The tags are set right away, before Picasso finishes loading; onClick and onDrag read
        // the Uri from these tags rather than from the list.
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }

    /**
     * This is the click event.
     */
    @Override
    public void onClick(View v) {
        // The switch goes by the clicked view's id, so only the four image ids start an edit and
        // any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name and Uri are handed over through static fields, not Intent extras;
                // onActivityResult later reads imagePath to know which slot to update.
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

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the slot, its tag and the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                // The whole update runs only while isFirstRun is true and clears it at the end, so
                // a second RESULT_OK handled before something sets it back to true changes
                // nothing.
                if(CollageEditingActivity.isFirstRun) {
                    // Store the edited image for the slot that was clicked
                    if(CollageEditingActivity.imagePath.equals("img1")) {
                        // The list, the displayed image and the tag are all set to the same Uri so
                        // the drag swap can still find the tag in the list afterwards.
                        imageUris.set(0, CollageEditingActivity.imageUri);
                        // Load the new image
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        // Reset the selected slot
                        CollageEditingActivity.imagePath = "";
                    } else if(CollageEditingActivity.imagePath.equals("img2")) {
                        imageUris.set(1, CollageEditingActivity.imageUri);
                        // Load the new image
                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);
                        // Reset the selected slot
                        CollageEditingActivity.imagePath = "";
                    } else if(CollageEditingActivity.imagePath.equals("img3")) {
                        imageUris.set(2, CollageEditingActivity.imageUri);
                        // Load the new image
                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        // Reset the selected slot
                        CollageEditingActivity.imagePath = "";
                    } else if(CollageEditingActivity.imagePath.equals("img4")) {
                        imageUris.set(3, CollageEditingActivity.imageUri);
                        // Load the new image
                        image4.setImageURI(CollageEditingActivity.imageUri);
                        image4.setTag(CollageEditingActivity.imageUri);
                        // Reset the selected slot
                        CollageEditingActivity.imagePath = "";
                    }
                    // Cleared whether or not imagePath named a slot.
                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every drag action other than ACTION_DROP passes through without changes.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the drawables and tags of the dragged and the target view
                ImageView thatView = (ImageView) v;
                Drawable imgTemp;
                Uri uriTemp;
                // The local state is the DragData that LongClickDragStarter passed to startDrag,
                // holding the view where the drag began.
                DragData data = (DragData) event.getLocalState();

                // A temporary holds the source drawable so the two views swap images without
                // reloading; dropping a slot on itself swaps it with itself and leaves it
                // unchanged.
                imgTemp = ((ImageView) data.view).getDrawable();
                ((ImageView) data.view)
                        .setImageDrawable(thatView.getDrawable());
                thatView.setImageDrawable(imgTemp);

                // imageUris is swapped with the tags, so it keeps the slots' order.
                uriTemp = (Uri) v.getTag();
                // Example: the list is [A, B, C, D] and slot 1 (A) is dropped on slot 3 (C); after
                // the tag swap slot 3 holds A and slot 1 holds C.
                v.setTag(((ImageView) data.view).getTag());
                ((ImageView) data.view).setTag(uriTemp);
                // Continuing the example, indexOf(A) is 0 and indexOf(C) is 2, so the list becomes
                // [C, B, A, D], matching the slots; indexOf returns the first equal Uri, so the
                // same Uri in two slots gives equal indexes and no list change.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(data.view.getTag()));

                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot
        // registered to receive the later drop.
        return true;
    }

    /**
     * Holds the view that started the drag.
     */
    class DragData {
        /**
         * Set once from the constructor and read in onDrag as the drag source.
         */
        View view;

        DragData(View v) {
            view = v;
        }
    }

    /**
     * This class starts a drag on long click.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {

        /**
         * The outer class can still call this private constructor because it is an inner class of
         * it.
         */
        private LongClickDragStarter() {
            super();
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip holds no data; the source view travels in the local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags 0 means a plain drag inside this window; the DragData becomes the local state
            // returned by event.getLocalState() in onDrag.
            v.startDrag(data, shadowBuilder, new DragData(v), 0);

            // Returning true consumes the long press, so onClick does not also fire and open the
            // editor.
            return true;
        }
    }
}
