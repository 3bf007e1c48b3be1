/*
 * Shows five pictures in a fixed collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, wires each slot for click, long-click drag and drop,
 * then loads the shared imageUris list into the slots with Picasso and tags each view with its
 * Uri. The CollageControls setters scale their input and apply it to the background, the container
 * or all slots. A click passes the slot label and tagged Uri through static fields of
 * CollageEditingActivity to ImageEditActivity, and onActivityResult reads them back to replace
 * that slot. A drop exchanges two slots' drawables and tags and writes the swapped tags into
 * imageUris, so index, view and tag agree.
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

public class Collage_5_4 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Its margins are changed by setContainerMargin, which requires its parent to give it
     * FrameLayout.LayoutParams.
     */
    LinearLayout container;
    /**
     * Background layer behind the slots, set by setBackgroundImage.
     */
    ImageView backgroundView;



    private View rootView;

    /**
     * Slot n always shows imageUris entry n-1 and holds that Uri as its tag.
     */
    TouchImageView firstImage;
    TouchImageView secondImage;
    TouchImageView thirdImage;
    TouchImageView fourthImage;
    TouchImageView fifthImage;



    /**
     * Static and shared by every instance. After initViews it is the same object as
     * ImagePickerActivity.selectedImageUris, so the set() calls below also change the picker's list.
     */
    public static ArrayList<Uri>imageUris=new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view; container only
        // supplies layout params.
        rootView = inflater.inflate(R.layout.fragment_collage_5_4, container, false);

        // Order matters: initViews binds the fields and the list that loadImages reads.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();



    }

    /**
     * One DragStarter per slot; this fragment is the shared click and drag listener for all five.
     */
    private void initViews() {

        // Reassigned every time the view is created, so the slots follow the picker's current
        // list.
        imageUris=ImagePickerActivity.selectedImageUris;
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        firstImage = rootView.findViewById(R.id.iv_Image1);
        firstImage.setOnLongClickListener(new DragStarter());
        firstImage.setOnClickListener(this);
        firstImage.setOnDragListener(this);
        // setClipToOutline only exists from API 21; below that the slot is left unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            firstImage.setClipToOutline(true);
        }

        secondImage = rootView.findViewById(R.id.iv_Image2);
        secondImage.setOnLongClickListener(new DragStarter());
        secondImage.setOnClickListener(this);
        secondImage.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            secondImage.setClipToOutline(true);
        }

        thirdImage = rootView.findViewById(R.id.iv_Image3);
        thirdImage.setOnLongClickListener(new DragStarter());
        thirdImage.setOnClickListener(this);
        thirdImage.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            thirdImage.setClipToOutline(true);
        }

        fourthImage = rootView.findViewById(R.id.iv_Image4);
        fourthImage.setOnLongClickListener(new DragStarter());
        fourthImage.setOnClickListener(this);
        fourthImage.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            fourthImage.setClipToOutline(true);
        }

        fifthImage = rootView.findViewById(R.id.iv_Image5);
        fifthImage.setOnLongClickListener(new DragStarter());
        fifthImage.setOnClickListener(this);
        fifthImage.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            fifthImage.setClipToOutline(true);
        }


    }


    //  ***************** Logic for setting Collage Styles **********************
    //

    public void setBackgroundImage(int resourceID, int color) {
        // The colour paints the view's background, visible only where the image leaves gaps or is
        // transparent.
        backgroundView.setImageResource(resourceID);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // Throws ClassCastException if the container's parent does not use
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams)
                container.getLayoutParams();
        // Each side gets half: a margin of 20 puts 10 on every side, and 21 also gives 10.
        int m=margin/2;
        layoutParams.setMargins(m,m,m,m);
        // Reapplying the params is what triggers a new layout with the changed margins.
        container.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        firstImage.setInnerMargin(margin);
        secondImage.setInnerMargin(margin);
        thirdImage.setInnerMargin(margin);
        fourthImage.setInnerMargin(margin);
        fifthImage.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Negative input is made positive: -30 and 30 both turn each slot 30 degrees clockwise
        // about its centre.
        rotation= Math.abs(rotation);
        firstImage.setRotation(rotation);
        secondImage.setRotation(rotation);
        thirdImage.setRotation(rotation);
        fourthImage.setRotation(rotation);
        fifthImage.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius) {
        // Divided by 4 with truncation: 40 gives 10, and 0 to 3 give 0.
        radius=radius/4;
        firstImage.setCORNER_RADIUS(radius);
        secondImage.setCORNER_RADIUS(radius);
        thirdImage.setCORNER_RADIUS(radius);
        fourthImage.setCORNER_RADIUS(radius);
        fifthImage.setCORNER_RADIUS(radius);
    }


    //  ******************  Image Loading logic goes in the below code **************

    private void loadImages() {


        // Needs at least five entries in imageUris, or get() throws IndexOutOfBoundsException.
        // Each Uri string is used as a file path, and loads run asynchronously at 700 by 700
        // pixels, showing ic_add while loading and no_image on failure.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(firstImage);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(secondImage);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(thirdImage);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(fourthImage);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(fifthImage);

        // Tags hold each slot's Uri; clicks read them and drops swap them along with the list
        // entries.
        firstImage.setTag(imageUris.get(0));
        secondImage.setTag(imageUris.get(1));
        thirdImage.setTag(imageUris.get(2));
        fourthImage.setTag(imageUris.get(3));
        fifthImage.setTag(imageUris.get(4));

    }


    //  For starting image editing Activity...

    @Override
    public void onClick(View view) {
        // Stores a label for onActivityResult to match and the Uri to edit, then starts the editor
        // with request code 20, the only code onActivityResult handles.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) firstImage.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) secondImage.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) thirdImage.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) fourthImage.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) fifthImage.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditActivity.class), 20);
                break;
            // Any other view is ignored.
            default:
                break;

        }
    }

    //  Getting results from Image Editing Activity

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the slots as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // At most one result is applied: the flag is cleared below even if no label matches,
            // so later results are skipped while it stays false.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // List, image and tag change together, so later clicks and drops use the
                    // edited Uri.
                    imageUris.set(0,CollageEditingActivity.imageUri);
                    firstImage.setImageURI(CollageEditingActivity.imageUri);
                    firstImage.setTag(CollageEditingActivity.imageUri);
                    // The label is emptied so this slot cannot be matched twice.
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1,CollageEditingActivity.imageUri);
                    secondImage.setImageURI(CollageEditingActivity.imageUri);
                    secondImage.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2,CollageEditingActivity.imageUri);
                    thirdImage.setImageURI(CollageEditingActivity.imageUri);
                    thirdImage.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3,CollageEditingActivity.imageUri);
                    fourthImage.setImageURI(CollageEditingActivity.imageUri);
                    fourthImage.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4,CollageEditingActivity.imageUri);
                    fifthImage.setImageURI(CollageEditingActivity.imageUri);
                    fifthImage.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared even when imagePath matched none of the labels.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }


    //  For code to exchange images within collage..

    @Override
    public boolean onDrag(View view, DragEvent event) {

        // Only ACTION_DROP changes anything; other actions go straight to return true.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Gets a reference to the drag drop target
                ImageView targetView = (ImageView) view;

                // Gets a reference to the dragged view
                DragData state = (DragData) event.getLocalState();
                // state is the DragData created by DragStarter, carrying the slot where the drag
                // began.
                ImageView draggedView = (ImageView) state.dragView;

                // Reference to the dragged view's drawable
                Drawable draggedDrawable = draggedView.getDrawable();

                // Sets the drawable of the target.
                draggedView.setImageDrawable(targetView.getDrawable());

                // Sets the drawable to the original imageview
                targetView.setImageDrawable(draggedDrawable);
                // Tags swap with the drawables, so a later click edits the picture now shown.
                // imageUris is swapped the same way so its order matches the views.
                Uri temp = (Uri) view.getTag();
                view.setTag(draggedView.getTag());
                draggedView.setTag(temp);
                // After the tag swap, view's tag is the dragged slot's old Uri and temp is the
                // target's old Uri. Writing tags rather than swapping entries leaves the list
                // matching the tags. Example: dragging slot 1 onto slot 3 sets entry 2 to slot 1's
                // old Uri and entry 0 to slot 3's old Uri; a slot dropped on itself rewrites one
                // entry with its own tag.
                imageUris.set(slotIndex(view), (Uri) view.getTag());
                imageUris.set(slotIndex(draggedView), temp);
                break;
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps the slot receiving
        // events through to the drop.
        return true;
    }

    /**
     * Identity checks in slot order; any view that is not one of the first four maps to 4, so the
     * result is always a valid index for a five-entry list.
     */
    private int slotIndex(View v) {
        if (v == firstImage) return 0;
        if (v == secondImage) return 1;
        if (v == thirdImage) return 2;
        if (v == fourthImage) return 3;
        return 4;
    }

    /**
     * Returning true consumes the long press, so its release does not also trigger the slot's
     * click.
     */
    final class DragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Starts the drag with an empty plain-text clip and the view as local state
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new DragData(v), 0);

            return true;
        }
    }

    // A class to store data that is helpful to know during a Drag Event
    class DragData {
        DragData(View v) {dragView = v;}
        /**
         * onDrag reads this to locate the slot the image is being dragged from.
         */
        View dragView;
    }
}
