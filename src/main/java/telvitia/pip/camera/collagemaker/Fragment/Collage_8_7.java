/*
 * Shows eight picked photos in a fixed collage layout and lets the user edit, swap and style them.
 * onCreateView inflates the layout, wires each of the eight TouchImageView slots to click,
 * long-click and drag handlers, and then fills them from the picker's shared URI list with
 * Picasso. Each slot's tag holds the URI it currently shows, and imageUris is kept in step with
 * those tags. A click stores the slot key and URI in static fields of CollageEditingActivity and
 * opens ImageEditActivity; onActivityResult reads those fields back to replace that slot. A long
 * press starts a drag, and a drop on another slot swaps the two pictures. The public setters apply
 * margin, rotation, corner radius and background to all slots at once.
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

public class Collage_8_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so every instance of this fragment shares one list; after initViews it is the very
     * same list object as ImagePickerActivity.selectedImageUris, so the set calls in
     * onActivityResult and onDrag change the picker's list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private View rootView;
    LinearLayout container;

    ImageView background;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay even though it does nothing.
     */
    public Collage_8_7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_8_7, container, false);

        // initViews must run before loadImages, since loadImages reads imageUris and writes into
        // the slot fields that initViews assigns.
        initViews();
        loadImages();

        return rootView;
    }

    /**
     * Only defers to the base class; no slot state is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // This is a reference assignment, not a copy, so later writes through imageUris land in
        // the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and their slot
        // content is not clipped to the view outline.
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
        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image7.setClipToOutline(true);
        }
        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new ImageLongClickListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image8.setClipToOutline(true);
        }

    }

    /**
     * The position argument is passed straight to setImageResource, so callers must give a
     * drawable resource id; the colour fills the background view behind that drawable.
     */
    public void setBackgroundImage(int position, int color) {
        background.setImageResource(position);
        background.setBackgroundColor(color);
    }

    /**
     * Half of px goes to each side, so two collages' worth of outer gap adds up to px; with
     * integer division 15 gives 7 on every side, and 1 gives 0.
     */
    public void setContainerMargin(int px) {
        // The cast requires the container's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(px / 2, px / 2, px / 2, px / 2);
        container.setLayoutParams(params);
    }

    /**
     * The same inner margin is applied to all eight slots; the spacing itself is worked out inside
     * TouchImageView.
     */
    public void setInnerMargin(int px) {
        image1.setInnerMargin(px);
        image2.setInnerMargin(px);
        image3.setInnerMargin(px);
        image4.setInnerMargin(px);
        image5.setInnerMargin(px);
        image6.setInnerMargin(px);
        image7.setInnerMargin(px);
        image8.setInnerMargin(px);
    }

    /**
     * Negative input is made positive, so -30 and 30 both tilt every slot 30 degrees clockwise;
     * each slot rotates about its own pivot, not the whole collage.
     */
    public void setImagesRotation(int degree) {
        degree = Math.abs(degree);
        image1.setRotation(degree);
        image2.setRotation(degree);
        image3.setRotation(degree);
        image4.setRotation(degree);
        image5.setRotation(degree);
        image6.setRotation(degree);
        image7.setRotation(degree);
        image8.setRotation(degree);
    }

    /**
     * The value is quartered with integer division before use, so 40 gives a radius of 10 and
     * anything from 0 to 3 gives 0.
     */
    public void setImagesCornerRadius(int degree) {
        degree = degree / 4;
        image1.setCORNER_RADIUS(degree);
        image2.setCORNER_RADIUS(degree);
        image3.setCORNER_RADIUS(degree);
        image4.setCORNER_RADIUS(degree);
        image5.setCORNER_RADIUS(degree);
        image6.setCORNER_RADIUS(degree);
        image7.setCORNER_RADIUS(degree);
        image8.setCORNER_RADIUS(degree);
    }

    /**
     * Requires at least eight entries in imageUris; with fewer, get throws
     * IndexOutOfBoundsException before all slots are filled.
     */
    private void loadImages() {

        // The URI's string form is used as a file path. Picasso decodes to 700 by 700, shows
        // ic_add while loading and no_image if the file cannot be read; loading is asynchronous,
        // so the tags below are set before the pictures appear.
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

        // Tags carry each slot's current URI; onClick hands it to the editor and onDrag swaps it,
        // so it must stay matched to the displayed picture.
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
        // Each case differs only in the slot key and view; the key string is what onActivityResult
        // later compares to find the slot to update.
        switch (view.getId()) {
            case R.id.iv_Image1: {

                // Both static fields are set before the editor starts, since the result handler
                // and the editor read them instead of intent extras.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the only code onActivityResult acts on.
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image2: {

                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image3: {

                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image4: {

                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image5: {

                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image6: {

                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image7: {

                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
            case R.id.iv_Image8: {

                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 matches the request code sent from onClick. Any other
        // result leaves the slots untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 20)
            if (CollageEditingActivity.isFirstRun) {
                // Applied only while isFirstRun is true, and this class only ever clears that
                // flag, so once one result is applied later results are ignored until the flag is
                // set true again.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // Updating the list, the displayed image and the tag together keeps the three
                    // views of the slot consistent for later drags and clicks.
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Clearing the key means a repeat delivery finds no matching slot and changes
                    // nothing.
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
                // Cleared even when no key matched, for example after the key was already reset.
                CollageEditingActivity.isFirstRun = false;
            }
    }

    /**
     * Starts a drag from a slot on long press; returning true consumes the press, so the slot's
     * click handler does not also open the editor.
     */
    final class ImageLongClickListener
            implements View.OnLongClickListener {
        private ImageLongClickListener() {
        }

        @Override
        public boolean onLongClick(final View v) {
            // onDrag never reads the clip data; the source view travels in the DragState local
            // state instead.
            final ClipData data = ClipData.newPlainText("", "");
            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            final DragState mDragState = new DragState(v);
            // Flags 0 means an ordinary in-app drag, and the local state is handed only to drag
            // listeners in this same app.
            v.startDrag(data, shadowBuilder, mDragState, 0);
            return true;
        }
    }

    // On drop, swaps drawable and tag between the target view and the dragged view
    @Override
    public boolean onDrag(final View layoutview, final DragEvent dragevent) {
        // Every event returns true, which includes ACTION_DRAG_STARTED; a view that returned false
        // there would receive no drop for that drag.
        switch (dragevent.getAction()) {
            case (DragEvent.ACTION_DROP): {
                ImageView firstImageView = (ImageView) layoutview;
                // The dragged slot comes from the DragState set in onLongClick; dropping a slot on
                // itself makes both views the same and the swap leaves everything as it was.
                ImageView secondImageView = (ImageView) ((DragState) dragevent.getLocalState()).view;
                Drawable secondImageDrawable = secondImageView.getDrawable();
                secondImageView.setImageDrawable(firstImageView.getDrawable());
                firstImageView.setImageDrawable(secondImageDrawable);

                // The target's URI is saved first because the next line overwrites its tag.
                Uri firstImageUri = (Uri) layoutview.getTag();

                layoutview.setTag(secondImageView.getTag());
                secondImageView.setTag(firstImageUri);
                // slotIndex maps each view back to its list position, so after dropping slot 2
                // onto slot 5, entries 1 and 4 in imageUris trade places.
                imageUris.set(slotIndex(layoutview), (Uri) layoutview.getTag());
                imageUris.set(slotIndex(secondImageView), (Uri) secondImageView.getTag());
                break;
            }
        }
        return true;
    }

    /**
     * Compares by identity against the eight slot fields in list order, giving 0 for image1 up to
     * 7 for image8, and -1 for any other view.
     */
    private int slotIndex(View v) {
        View[] slots = {image1, image2, image3, image4, image5, image6, image7, image8};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) return i;
        }
        return -1;
    }

    /**
     * Holder for the view a drag started from, passed as the drag's local state so onDrag can
     * reach the source slot.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

}
