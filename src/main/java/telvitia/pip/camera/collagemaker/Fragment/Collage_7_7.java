/*
 * Shows a second seven-photo collage that works the same way but inflates fragment_collage_7_7.
 * onCreateView wires the seven TouchImageView slots, then fills them from the static imageUris
 * list and sets each slot's tag to the Uri it shows. A long press drags one slot onto another;
 * onDrag swaps their pictures and tags, then swaps the matching list entries. A tap hands the slot
 * key and tag to ImageEditActivity through static CollageEditingActivity fields, and
 * onActivityResult reads those fields back to update the list and the slot. The CollageControls
 * setters change background, container margin, inner margin, rotation and corner radius.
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

public class Collage_7_7 extends Fragment implements View.OnClickListener,View.OnDragListener, CollageControls {

    /**
     * One static list shared by all instances. initViews assigns the picker's list object to it,
     * so set and swap here also change that list. Index i corresponds to slot image(i+1) while
     * drops and edits keep them matched.
     */
    public static ArrayList<Uri> imageUris= new ArrayList<>();

    /**
     * Parent of the seven slots; setContainerMargin changes its margins, which only works while
     * its parent is a FrameLayout.
     */
    LinearLayout container;

    ImageView background;
    /**
     * A slot's tag is the Uri it currently shows. Taps read it and drops swap it, so after any
     * drag the tag, not the slot's number, says which image a slot holds.
     */
    TouchImageView image1,image2,image3,image4,image5,image6,image7;

    private View rootView;

    public Collage_7_7() {
        // Required empty public constructor
    }
    /* Fragment lifecycle methods */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching, since the framework attaches what this method
        // returns. initViews comes first because loadImages uses the list and the slot fields it
        // sets.
        rootView = inflater.inflate(R.layout.fragment_collage_7_7, container, false);
        initViews();
        loadImages();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /* Initialize the layout components */
    private void initViews() {

        // Only the reference is taken, so this class and the picker work on one shared list.
        imageUris = ImagePickerActivity.selectedImageUris;

        container       = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background      = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1          = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // The same wiring repeats for all seven slots: a new drag-starting long-click listener
        // each time, with this fragment handling clicks and drops.
        image1.setOnLongClickListener(new DragLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline was added in API 21; below that it is skipped and slots are not
        // clipped.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }
        image2          = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }
        image3          = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }
        image4          = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }
        image5          = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }
        image6          = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image6.setClipToOutline(true);
        }
        image7          = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image7.setClipToOutline(true);
        }
    }


    /* Method for background */
    public void setBackgroundImage(int resId, int color) {
        // Sets the image resource and also a background color, which fills any transparent areas
        // of that resource.
        background.setImageResource(resId);
        background.setBackgroundColor(color);
    }

    /* Method for container margin */
    public void setContainerMargin(int margin) {
        // Throws ClassCastException if the container's layout params are not FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the input, rounded down: 30 gives 15 per side, 7 gives 3.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    /* Methods for all images */
    public void setInnerMargin(int margin) {
        // Passed as-is to every slot; TouchImageView decides how the margin is drawn.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
    }
    public void setImagesRotation(int rotation) {
        // The sign is dropped, so -20 turns all seven slots by 20 degrees.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
        image6.setRotation(rotation);
        image7.setRotation(rotation);
    }
    public void setImagesCornerRadius(int cornerRadius) {
        // Divides by 4 with integer rounding down: 50 gives 12, and inputs under 4 give a radius
        // of 0.
        cornerRadius = cornerRadius / 4;
        image1.setCORNER_RADIUS(cornerRadius);
        image2.setCORNER_RADIUS(cornerRadius);
        image3.setCORNER_RADIUS(cornerRadius);
        image4.setCORNER_RADIUS(cornerRadius);
        image5.setCORNER_RADIUS(cornerRadius);
        image6.setCORNER_RADIUS(cornerRadius);
        image7.setCORNER_RADIUS(cornerRadius);
    }

    /* Load the selected images into the image views */
    private void loadImages() {

        // Requires seven list entries; a shorter list makes get throw IndexOutOfBoundsException.
        // Uri strings are treated as file paths. Each request decodes to 700x700, shows ic_add
        // until loaded and no_image on failure. Because loading is asynchronous, a slot may show
        // ic_add for a while after this returns.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7);

        // The tags start out in list order. Later drags swap tags between views and the matching
        // imageUris entries.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));

    }

    final class DragLongClickListener implements View.OnLongClickListener {

        private DragLongClickListener() {
        }

        @Override
        public boolean onLongClick(View img_view) {
            // Nothing useful goes in the clip. The source view is passed as local state in a
            // DragState so the drop handler can reach it.
            String data = "";
            ClipData dragData = ClipData.newPlainText(data, data);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    img_view);
            // Flag value 0 means an ordinary in-app drag. Returning true consumes the long press.
            img_view.startDrag(dragData, shadowBuilder,
                    new DragState(img_view), 0);
            return true;
        }
    }

    /**
     * Holds the view that started a drag; onDrag reads it from the event's local state on drop.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    @Override
    public void onClick(View view) {
        // Each case puts "imgN" and that slot's tag into static CollageEditingActivity fields
        // before starting the editor with request code 20. onActivityResult relies on these fields
        // still holding that pair when the result comes back.
        switch (view.getId()) {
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 20 pass. The isFirstRun if is the unbraced body of the
        // outer if. It applies the result once, then sets the flag false, so later results do
        // nothing until the flag is true again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20)
            if (CollageEditingActivity.isFirstRun) {
            // Maps the key to a slot and list index: "img5" updates index 4 and image5 with the
            // current static imageUri.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                // The edited Uri is decoded directly by the view, so Picasso's resizing and its
                // placeholder and error images do not apply here.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Resetting the key keeps a later, stale result from matching a branch.
                CollageEditingActivity.imagePath ="";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1, CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath ="";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2, CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath ="";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3, CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4, CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath ="";
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath ="";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                image7.setImageURI(CollageEditingActivity.imageUri);
                image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            // Cleared even if the key matched nothing, so any accepted result ends handling.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Every event returns true. Claiming ACTION_DRAG_STARTED this way keeps each slot eligible
        // for the drop. The other actions are ignored.
        switch (event.getAction()) {
            // signal for the start of a drag and drop operation.
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            // the drag point has entered the bounding box of the View
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            // the user has moved the drag shadow outside the bounding box of the View
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            // drop the item within the bounding box of the View
            case DragEvent.ACTION_DROP:
                // Worked case: the list is [A,B,C,D,...], image2 shows B and image4 shows D.
                // Dropping image2 on image4 swaps the drawables and tags, so image2 holds D and
                // image4 holds B. The list becomes [A,D,C,B,...]. A drop onto the source slot
                // itself changes nothing.
                ImageView droppedTo = (ImageView) view;
                DragState state = (DragState) event.getLocalState();
                ImageView dragedImage = (ImageView) state.view;
                Drawable droppedImage = dragedImage.getDrawable();
                dragedImage.setImageDrawable(droppedTo.getDrawable());
                droppedTo.setImageDrawable(droppedImage);
                Uri tagTo = (Uri) view.getTag();
                 view.setTag(dragedImage.getTag());
                dragedImage.setTag(tagTo);
                // The tags are already swapped here: view's tag is the dragged Uri, which still
                // sits at the source's index. In the case above, indexOf(B)=1 and indexOf(D)=3,
                // and swapping them lines the list up with the slots again.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(dragedImage.getTag()));
                break;
            // the drag and drop operation has concluded.
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }
        return true;
    }

}
