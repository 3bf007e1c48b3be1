/*
 * Works the same way as the other six-cell collage fragment, but for the fragment_collage_6_15
 * layout. Cells 1 to 6 load entries 0 to 5 of the list shared with ImagePickerActivity and keep
 * their Uri as a tag. A click hands a cell marker and Uri to ImageEditActivity through static
 * fields of CollageEditingActivity, and onActivityResult writes the edited Uri back into one cell
 * and the list. A long-press drag swaps two cells. Here the list entries to swap are found by
 * searching the list for the exchanged Uris, not from the view ids.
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

public class Collage_6_15 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so all instances share it; initViews points it at the picker's list each time a view
     * is created.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    private View rootView;
    /**
     * Each cell's tag holds the Uri it shows. onClick, onActivityResult and onDrag keep those tags
     * current.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    ImageView background;
    LinearLayout container;

    /**
     * initViews must run first, because loadImages reads the cells and the images reference it
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_15, container, false);

        initViews();
        loadImages();
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    /**
     * Finds the views inside rootView, so it depends on the inflate in onCreateView having run.
     */
    private void initViews() {

        // images now refers to the very list in ImagePickerActivity.selectedImageUris, so images.set
        // in onActivityResult changes that list too. At least six entries are needed before
        // loadImages.
        images = ImagePickerActivity.selectedImageUris;
        
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Cells share this fragment as click and drag listener and are told apart by view id in
        // those handlers.
        image1.setOnLongClickListener(new LongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline was added in API 21, so older devices keep default drawing here.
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
     * The drawable fills the image and the color sits behind it as the view background.
     */
    public void setBackgroundImage(int drawable, int color) {
        background.setImageResource(drawable);
        background.setBackgroundColor(color);
    }

    /**
     * Requires the container's parent to be a FrameLayout for the cast to succeed. Half the value
     * goes on each side with integer division: 9 gives 4.
     */
    public void setContainerMargin(int padding) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);

        container.setLayoutParams(params);
    }

    /**
     * Passes the same margin to all six cells.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {

        // Negative values lose their sign, so -45 rotates every cell by 45 degrees.
        rotation = Math.abs(rotation);

        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
        image6.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius) {

        // Quartered with integer division: 12 gives 3 and 3 gives 0.
        radius = radius / 4;

        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
    }

    /**
     * Each Uri's string is used as a file path. Images are decoded at 700 by 700, with ic_add
     * shown while loading and no_image on failure.
     */
    private void loadImages() {

        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(images.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(images.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(images.get(5).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);
        
        // Set right away so the handlers have each cell's Uri before the asynchronous Picasso
        // loads finish.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
        image6.setTag(images.get(5));
    }


    /**
     * Writes the clicked cell's marker and tagged Uri into CollageEditingActivity's static fields
     * before starting the editor; onActivityResult depends on that marker.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                
                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                // Request code 20 is the one onActivityResult checks.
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
     * Handles only RESULT_OK for request 20, and only while isFirstRun is true. The "imgN" marker
     * picks list index N-1 and cell N, which both get CollageEditingActivity.imageUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Cleared after each handled result, so a later result does nothing until the flag is
            // true again.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {

                    images.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);

                    // After this the marker matches no branch until another click sets it.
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

                // Cleared even when no marker matched.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * v is the cell receiving the drop; the dragged cell comes from the DragData in the event's
     * local state.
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

                // The target's drawable is saved first so the two cells trade images rather than
                // both ending with the same one.
                Drawable drawable = targetImageView.getDrawable();
                targetImageView.setImageDrawable(thisImageView.getDrawable());
                thisImageView.setImageDrawable(drawable);

                Uri tempUri = (Uri) v.getTag();

                v.setTag(data.view.getTag());
                data.view.setTag(tempUri);
                // Runs after the tags are exchanged, so each indexOf looks up the Uri a cell now
                // holds. If cell A (uri a, index 0) is dropped on cell B (uri b, index 1), B's tag
                // becomes a and A's becomes b, giving indexOf 0 and 1 and the list [b, a].
                Collections.swap(images, images.indexOf(v.getTag()),
                        images.indexOf(data.view.getTag()));

                break;

            default:
                break;
        }

        // Returning true for every event, ACTION_DRAG_STARTED included, keeps the view receiving
        // the rest of the drag, including the drop.
        return true;
    }

    /**
     * Returning true from onLongClick consumes the press, so no click follows it.
     */
    final class LongClickListener implements View.OnLongClickListener {

        private LongClickListener() {}

        @Override
        public boolean onLongClick(View v) {
            // The dragged view travels as local state so the drop target can swap with it
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            // The drag data is an empty ClipData; only the local state is read on drop.
            return true;
        }
    }

    /**
     * Carries the drag's source view to the drop target through getLocalState.
     */
    class DragData {
        View view;
        DragData (View v) {
            view = v;
        }
    }
}
