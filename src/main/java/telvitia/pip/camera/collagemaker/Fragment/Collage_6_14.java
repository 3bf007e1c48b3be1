/*
 * Shows six picked photos in a fixed collage layout and lets the user edit, restyle and rearrange
 * them. onCreateView inflates the layout. initViews sets up each TouchImageView cell for click,
 * long-press and drop, and loadImages fills cells 1 to 6 from entries 0 to 5 of the list shared
 * with ImagePickerActivity, storing each Uri as that cell's tag. A click stores a cell marker and
 * the cell's Uri in static fields of CollageEditingActivity and opens ImageEditActivity;
 * onActivityResult reads those fields back to replace one cell. A long-press starts a drag that
 * carries the source view, and a drop swaps drawables, tags and list entries between the two
 * cells, while the CollageControls setters restyle all six cells at once.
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

public class Collage_6_14 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so every instance of this fragment sees the same reference; initViews replaces it
     * with the picker's list each time a view is created.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    private View rootView;
    /**
     * The six collage cells; each cell's tag holds the Uri it currently shows, and onClick and
     * onDrag read that tag instead of looking it up in images.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    ImageView background;
    LinearLayout container;

    /**
     * Runs initViews before loadImages, because loadImages needs both the cell fields and the
     * images reference that initViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_14, container, false);

        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Looks up the container, background and six cells in rootView, so it must run after the
     * inflate in onCreateView.
     */
    private void initViews() {

        // This makes images the same list object as ImagePickerActivity.selectedImageUris, so the
        // images.set calls in onActivityResult also change the picker's list. It must hold at
        // least six entries before loadImages runs.
        images = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each cell gets its own LongClickListener, but every cell shares this fragment as its
        // click and drag listener; the handlers tell the cells apart by view id.
        image1.setOnLongClickListener(new LongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline only exists from API 21, so older devices skip it and draw the cell
        // without clipping to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }

    }

    /**
     * The drawable is drawn as the image content and the color fills the view's background behind
     * it, so transparent parts of the drawable show the color.
     */
    public void setBackgroundImage(int drawable, int color) {
        background.setImageResource(drawable);
        background.setBackgroundColor(color);
    }

    /**
     * The cast works only while the container's parent is a FrameLayout. The value is split in
     * half for each side, with integer division: 30 gives 15 on all four sides, and 5 gives 2.
     */
    public void setContainerMargin(int padding) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);

        container.setLayoutParams(params);
    }

    /**
     * Every cell gets the same value, so the gaps stay uniform across the layout.
     */
    public void setInnerMargin(int padding) {

        image1.setInnerMargin(padding);
        image2.setInnerMargin(padding);
        image3.setInnerMargin(padding);
        image4.setInnerMargin(padding);
        image5.setInnerMargin(padding);
        image6.setInnerMargin(padding);
    }

    public void setImagesRotation(int rotation) {

        // The sign is dropped, so -15 and 15 both give a 15 degree rotation, and every cell turns
        // by the same angle.
        rotation = Math.abs(rotation);

        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
        image6.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius) {

        // Integer division by four: 20 becomes 5 and 7 becomes 1, so any input below 4 gives a
        // radius of 0.
        radius = radius / 4;

        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
    }

    /**
     * Each Uri's string form is treated as a file path. Picasso decodes the image at 700 by 700,
     * shows ic_add while loading and no_image if loading fails.
     */
    private void loadImages() {

        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(images.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(images.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(images.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        // Tags are set from the list right away, not after the asynchronous loads, so click and
        // drag handlers already have the Uris while images are still loading.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
        image6.setTag(images.get(5));
    }


    /**
     * Each branch stores a cell marker ("img1" to "img6") and that cell's tagged Uri in static
     * fields, then starts the editor. onActivityResult reads the marker back to know which cell to
     * replace.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                // Request code 20 is the only code onActivityResult acts on, so every cell uses
                // it.
                startActivityForResult(in, 20);
                break;

            } case R.id.iv_Image2: {
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;

            } case R.id.iv_Image3: {
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;

            } case R.id.iv_Image4: {
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;

            } case R.id.iv_Image5: {
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;

            } case R.id.iv_Image6: {
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();

                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;

            }
        }

    }

    /**
     * Acts only on RESULT_OK for request 20 while CollageEditingActivity.isFirstRun is true. The
     * marker picks the list index and cell, and that cell gets the Uri from
     * CollageEditingActivity.imageUri as its image, its tag and its list entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // After a result is handled the flag is set to false, so later results are ignored
            // until it becomes true again.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {

                    images.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);

                    // Clearing the marker means it no longer matches any branch until onClick sets
                    // a new one.
                    CollageEditingActivity.imagePath = "";

                } else if (CollageEditingActivity.imagePath.equals("img2")) {

                    images.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";

                } else if (CollageEditingActivity.imagePath.equals("img3")) {

                    images.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";

                } else if (CollageEditingActivity.imagePath.equals("img4")) {

                    images.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";

                } else if (CollageEditingActivity.imagePath.equals("img5")) {

                    images.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";

                } else if (CollageEditingActivity.imagePath.equals("img6")) {

                    images.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";

                }

                // Set whether or not a marker matched, so one accepted result uses up the flag.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Called on the cell under the drop point, v. The dragged cell comes from the DragData that
     * onLongClick passed as local state, and dropping a cell on itself swaps it with itself and
     * changes nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP:
                // Swap image and uri tag between the drop target and the dragged view
                ImageView thisImageView = (ImageView) v;

                DragData data = (DragData) event.getLocalState();
                ImageView targetImageView = (ImageView) data.view;

                // The dragged cell's drawable is saved before it is overwritten, which makes this
                // a swap and not a copy; the same holds for the tags below.
                Drawable drawable = targetImageView.getDrawable();
                targetImageView.setImageDrawable(thisImageView.getDrawable());
                thisImageView.setImageDrawable(drawable);

                Uri tempUri = (Uri) v.getTag();

                v.setTag(data.view.getTag());
                data.view.setTag(tempUri);

                // Keep the shared list in the same order as the shown cells.
                int from = cellIndex(data.view);
                int to = cellIndex(v);
                // cellIndex returns -1 for any view that is not one of the six cells, and then the
                // list is left as it is.
                if (from >= 0 && to >= 0) {
                    Collections.swap(images, from, to);
                }

                break;

            default:
                break;
        }

        // Returns true for every event, including ACTION_DRAG_STARTED, which Android requires for
        // a view to keep receiving the later events of a drag, the drop among them.
        return true;
    }

    /**
     * Maps a cell's view id to its position in images, the same order loadImages used: iv_Image3
     * gives 2. Any other id gives -1.
     */
    private int cellIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return -1;
        }
    }

    /**
     * Returning true consumes the long-press, so the cell's click handler does not also open the
     * editor when the finger lifts.
     */
    final class LongClickListener implements View.OnLongClickListener {

        private LongClickListener() {}

        @Override
        public boolean onLongClick(View v) {
            // The dragged view travels as local state so the drop target can swap with it
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            // The empty ClipData carries no data; the drop handler only uses the local state.
            return true;
        }
    }

    /**
     * Holds the view that started the drag so the drop target can reach it through getLocalState.
     */
    class DragData {
        View view;

        DragData(View v) {
            view = v;
        }
    }
}
