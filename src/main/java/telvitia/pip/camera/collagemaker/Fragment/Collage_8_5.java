/*
 * Shows an eight-cell photo collage and lets the user edit, reorder and restyle the cells.
 * onCreateView wires each cell for click, long-press drag and drop, then fills the cells from the
 * shared imageUris list with Picasso, tagging each view with its URI. A click passes the slot name
 * and URI to ImageEditActivity through static fields on CollageEditingActivity; onActivityResult
 * reads those same statics back to replace that slot. A drop swaps drawables, tags and list
 * entries between two cells, so view tags and imageUris stay in step, and public setters apply
 * background, margin, rotation and corner radius to the whole layout.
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
 * Acts as its own click and drag listener for all eight cells, so one onClick and one onDrag
 * handle every view and tell them apart by id or by the view passed in.
 */
public class Collage_8_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    ImageView background;
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;
    LinearLayout container;
    private View rootView;
    /**
     * Static, so it outlives this fragment; initViews points it at the picker's list object, and
     * later set and swap calls change that shared list in place, not a copy.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_8_5, container, false);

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

    //    initialize views
    private void initViews() {
        // Plain reference assignment, so any change to imageUris here is also seen through
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, so its
        // parent in the layout must be a FrameLayout or that cast throws.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each cell gets the same three hooks: long-press starts a drag, a tap opens the editor,
        // and the drag listener accepts drops from any other cell.
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline only exists from API 21, so older devices skip it and draw without
        // outline clipping.
        if (Build.VERSION.SDK_INT >= 21) image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongClickDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image8.setClipToOutline(true);
    }

    //    set image background
    public void setBackgroundImage(int mainImg, int sampleColor) {
        // The resource is drawn as the image while the colour fills the view's background, showing
        // through any transparent parts of that resource.
        background.setImageResource(mainImg);
        background.setBackgroundColor(sampleColor);
    }

    //    set container margin
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The value is halved with integer division and applied on all four sides, so 20 gives 10
        // pixels each side and 7 gives 3.
        margin = margin / 2;
        containerParams.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(containerParams);
    }

    //    set inner margin of image view
    public void setInnerMargin(int margin) {
        // Every cell receives the same value unchanged, unlike the container margin, which is
        // halved.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
        image8.setInnerMargin(margin);
    }

    //    set rotation of image view
    public void setImagesRotation(int rotation) {
        // Negative input is flipped, so -15 and 15 both rotate each cell 15 degrees clockwise;
        // Integer.MIN_VALUE has no positive int and stays negative.
        rotation = Math.abs(rotation);
        image1.setRotation((float) rotation);
        image2.setRotation((float) rotation);
        image3.setRotation((float) rotation);
        image4.setRotation((float) rotation);
        image5.setRotation((float) rotation);
        image6.setRotation((float) rotation);
        image7.setRotation((float) rotation);
        image8.setRotation((float) rotation);
    }

    //    set corner radius of image view
    public void setImagesCornerRadius(int cornerRadius) {
        // Integer division by four happens before the float cast, so 10 becomes 2.0 and any input
        // below 4 becomes 0.
        cornerRadius = cornerRadius / 4;
        image1.setCORNER_RADIUS((float) cornerRadius);
        image2.setCORNER_RADIUS((float) cornerRadius);
        image3.setCORNER_RADIUS((float) cornerRadius);
        image4.setCORNER_RADIUS((float) cornerRadius);
        image5.setCORNER_RADIUS((float) cornerRadius);
        image6.setCORNER_RADIUS((float) cornerRadius);
        image7.setCORNER_RADIUS((float) cornerRadius);
        image8.setCORNER_RADIUS((float) cornerRadius);
    }

    //    load images to display
    private void loadImages() {
        // Each URI string is treated as a local file path; the list must hold at least eight
        // entries or get throws IndexOutOfBoundsException. Images are scaled to 700 by 700, show
        // ic_add while loading and no_image if decoding fails.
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
        // The tag is the only per-view record of which URI a cell shows; onClick reads it and
        // onDrag swaps it.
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
    public void onClick(View v) {
        // Views with other ids fall through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name and URI go through static fields rather than the Intent, so
                // onActivityResult depends on these values still being set when the editor
                // returns.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult checks before applying a result.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity
                        (), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity
                        .class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (res == Activity.RESULT_OK && req == 20 && CollageEditingActivity.isFirstRun) {
            // The stored slot name selects the index, so "img1" writes index 0 and "img8" writes
            // index 7; the same URI goes into the list, the view and its tag.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the slot name keeps a later result from landing in this cell again.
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
            // Cleared even when no slot name matched, so the next result is ignored either way.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View receivingView, DragEvent event) {
        switch (event.getAction()) {
            // Only the drop is handled; for every other action the method still returns true,
            // which on ACTION_DRAG_STARTED tells the platform this view wants the rest of the
            // drag's events.
            case DragEvent.ACTION_DROP:
                // swap drawables and tags between the dragged view and the drop target
                ImageView receivingImageView = (ImageView) receivingView;
                // The local state is the DragState built in onLongClick, which carries the view
                // where the drag began.
                ImageView movedImageView = (ImageView) ((DragState)event.getLocalState()).view;

                // The drawable is held in a local first because the next line overwrites it on the
                // moved view.
                Drawable movedViewContent = movedImageView.getDrawable();
                movedImageView.setImageDrawable(receivingImageView.getDrawable());
                receivingImageView.setImageDrawable(movedViewContent);

                // Tags are swapped first; the list indexes are then looked up from the new tags.
                // Example: receiving held uriA at index 2 and moved held uriB at index 5; after
                // the swap, receiving has uriB, found at 5, and moved has uriA, found at 2, so
                // swapping 5 and 2 puts uriB at 2 and uriA at 5, matching the views. Dropping a
                // cell on itself swaps one index with itself and changes nothing, and a URI listed
                // twice resolves to its first index.
                Uri uri = (Uri) receivingView.getTag();
                receivingView.setTag(movedImageView.getTag());
                movedImageView.setTag(uri);
                Collections.swap(imageUris, imageUris.indexOf(receivingView.getTag()),
                        imageUris.indexOf(movedImageView.getTag()));
                break;
        }
        return true;
    }
    /**
     * One instance per cell; it only starts the drag, and the drop logic lives in onDrag.
     */
    final class LongClickDragListener implements View.OnLongClickListener {
        private LongClickDragListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the source view travels in the DragState local state;
            // the shadow is a copy of the pressed view and flags are 0.
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new DragState(v),
                    0);
            // Returning true consumes the long press, so the tap handler does not also fire when
            // the finger lifts.
            return true;
        }
    }

    /**
     * Wraps the view where the drag started so onDrag can reach it through getLocalState.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
