/*
 * Shows five picked photos in a second five-slot collage layout, with the same editing, styling
 * and drag-to-swap behaviour. onCreateView inflates fragment_collage_5_6, then bindViews attaches
 * the handlers and loadImages fills each slot and tags it with its Uri. Clicking a slot stores a
 * key and the slot's Uri in static fields of CollageEditingActivity before opening
 * ImageEditActivity, and onActivityResult uses those fields to put the edited Uri back into the
 * right slot. A drop swaps the pictures, tags and list positions of two slots so all three stay
 * aligned. The public setters push one styling value to the container, the background or all five
 * slots.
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

//5 PHOTO COLLAGE 5 6
public class Collage_5_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{

    private View rootView;
    /**
     * Static, and pointed at the picker's list in bindViews, so changes here alter that shared
     * list directly.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * Each view's tag stores the Uri it is showing, which onClick and onDrag read.
     */
    TouchImageView image1, image2, image3, image4, image5;
    LinearLayout container;
    ImageView background;

    public Collage_5_6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false since the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_6, container, false);
        // bindViews has to run first, because loadImages needs the slot fields and the imageUris
        // alias.
        bindViews();

        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // initializing widgets and setting click events
    private void bindViews() {

        // Reference assignment, not a copy: this fragment and the picker share one list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Cast to LinearLayout, but setContainerMargin treats its params as
        // FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A separate listener per slot; the long press starts a drag carrying this view to
        // whichever slot receives the drop.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline is available only on API 21 and later, so the check avoids calling it
        // earlier.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }
    }

    /**
     * BACKGROUND FOR COLLAGE
     */
    public void setBackgroundImage(int image, int color) {
        // Both the picture and the color behind it are set; transparent parts of the picture
        // reveal the color.
        background.setImageResource(image);
        background.setBackgroundColor(color);
    }

    /**
     * OUTSIDE SPACE OF COLLAGE
     */
    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the value, so 10 gives 5 per side, and integer division turns an odd
        // 9 into 4.
        mParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(mParams);
    }

    /**
     * INNER SPACE OF COLLAGE
     */
    public void setInnerMargin(int margin) {
        // The value goes to every slot unchanged, and TouchImageView decides what it does with it.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
    }

    /**
     * ROTATE IMAGES
     */
    public void setImagesRotation(int degree) {
        // Math.abs makes negative angles positive, so -45 and 45 give the same 45 degree rotation
        // on each slot.
        int rotation = Math.abs(degree);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
    }

    /**
     * CORNER RADIUS OF IAMGES
     */
    public void setImagesCornerRadius(int radius) {
        // Integer division by four: 20 becomes 5, and values 0 to 3 give 0.
        int rd = radius / 4;
        image1.setCORNER_RADIUS(rd);
        image2.setCORNER_RADIUS(rd);
        image3.setCORNER_RADIUS(rd);
        image4.setCORNER_RADIUS(rd);
        image5.setCORNER_RADIUS(rd);
    }



    private void loadImages() {

        // imageUris must have at least five entries, since indexes 0 to 4 are read and get throws
        // IndexOutOfBoundsException otherwise. Each Uri string is treated as a file path and the
        // image is resized to 700 by 700; the placeholder shows while it loads and the error
        // drawable if loading fails.
        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        // Tags are set immediately, not when loading finishes, so a click or drag during loading
        // already finds the Uri.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));

    }

    @Override
    public void onClick(View view) {
        // Cases differ only in slot key and view; every key must match a branch in
        // onActivityResult.
        switch (view.getId()) {

            case R.id.iv_Image1:
                // Slot key and Uri are handed over through static fields, not Intent extras, and
                // onActivityResult reads them back from CollageEditingActivity.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                // onActivityResult only handles request code 20.
                startActivityForResult(intent1,20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2,20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3,20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4,20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5,20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for RESULT_OK on request 20 while isFirstRun is true, then sets isFirstRun
        // false, so further results are skipped until something resets it.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {

            // The key stored by onClick selects the slot; the edited Uri in
            // CollageEditingActivity.imageUri goes into the list, onto the view and into its tag.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // With the key cleared, a second delivery matches none of the branches.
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
            }

            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Every action returns true, including ACTION_DRAG_STARTED, so every slot keeps getting
        // events and can accept the drop.
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                break;

            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView)v;
                // Local state is the DragState made in DragStartListener; drags without it would
                // fail this cast.
                ImageView dropped = (ImageView)((DragState)event.getLocalState()).view;
                Drawable targetImage = target.getDrawable();
                Drawable droppedImage = dropped.getDrawable();
                // The decoded drawables are exchanged directly, so no file is reloaded; a slot
                // dropped on itself ends up unchanged.
                dropped.setImageDrawable(targetImage);
                target.setImageDrawable(droppedImage);


                // Swapping the tags keeps each view's tag matched to the picture it now shows.
                Uri targetUri = (Uri) v.getTag();             //Use to swap URI for images.
                Uri droppedUri = (Uri) dropped.getTag();
                v.setTag(droppedUri);
                dropped.setTag(targetUri);
                // After the tag swap, indexOf finds where each Uri sits and the two list positions
                // are swapped. With A,B,C,D,E and slot 1 dropped on slot 5, indexes 0 and 4 swap,
                // giving E,B,C,D,A. Duplicate Uris resolve to their first occurrence.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(dropped.getTag()));

                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Holds the source view so the drop handler can recover it from the event's local state.
     */
    class DragState {
        View view;
        DragState(View v) {
            view = v;
        }
    }


    final class DragStartListener implements View.OnLongClickListener {

        private DragStartListener() {}

        @Override
        public boolean onLongClick(View v) {
            // Empty text is the clip payload; the source view travels as local state, visible only
            // to views in this activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // A flags value of 0 limits the drag to this window.
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            // Consuming the long press stops the click listener from also running.
            return true;
        }

    }

}
