/*
 * Shows four picked photos in a collage layout and lets the user restyle them, open one for
 * editing, or swap two by dragging. onCreateView inflates the layout. initViews then points
 * pickedImages at ImagePickerActivity.selectedImageUris and wires click, long-click and drag
 * listeners on each image view. loadImages fills the views from the first four Uris and tags each
 * view with its Uri. A tap saves the slot name and Uri in static fields of CollageEditingActivity,
 * which onActivityResult reads back. A drop swaps drawables, tags and list entries together, so
 * each view, its tag and pickedImages stay in step.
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

public class Collage_4_9 extends Fragment implements View.OnClickListener,View.OnDragListener, CollageControls {

    private View rootView;
    /**
     * Static, so every instance of this class shares it; the empty list is only held until
     * initViews replaces it.
     */
    public static ArrayList<Uri> pickedImages = new ArrayList<>();
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView image1,image2,image3,image4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view.
        // initViews must run before loadImages, which reads both the image fields and the
        // pickedImages list that initViews sets.
        rootView = inflater.inflate(R.layout.fragment_collage_4_9, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // This assigns the reference, so the set() calls in onActivityResult also change
        // ImagePickerActivity.selectedImageUris.
        pickedImages = ImagePickerActivity.selectedImageUris;

        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API level 21, so on older devices the view's drawing
        // is not clipped to its outline.
        if (Build.VERSION.SDK_INT >= 21)
        {
            image1.setClipToOutline(true);
        }

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image2.setClipToOutline(true);
        }

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image3.setClipToOutline(true);
        }

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image4.setClipToOutline(true);
        }

    }

    /**
     * The first argument goes to setImageResource, so it must be a drawable resource id; the color
     * fills the background behind that image.
     */
    public void setBackgroundImage(int imagePath, int color){
        backgroundView.setImageResource(imagePath);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin){
        // The cast only holds while the container's parent is a FrameLayout. Half the value goes
        // to each edge, so 40 gives margins of 20 all round; setLayoutParams applies the changed
        // params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        margin = margin / 2;
        layoutParams.setMargins(margin,margin,margin,margin);
        containerLayout.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin){
        // Passed through unchanged, unlike the outer margin, which is halved.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation){
        // Math.abs makes the angle non-negative, so -15 and 15 both turn every slot 15 degrees
        // clockwise.
        float r = Math.abs(rotation);
        image1.setRotation(r);
        image2.setRotation(r);
        image3.setRotation(r);
        image4.setRotation(r);
    }

    public void setImagesCornerRadius(int radius){
        // Integer division by four: 30 becomes 7, and any value from 0 to 3 becomes 0.
        radius = radius/4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
    }

    /**
     * Load Bitmaps into Image Views
     */
    private void loadImages() {
        // pickedImages must hold at least four entries, since indexes 0 to 3 are read. Each Uri's
        // string form is used as a file path. Picasso decodes it at 700 by 700, shows ic_add while
        // loading and no_image if loading fails.
        Picasso.with(getActivity()).load(new File(pickedImages.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(pickedImages.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(pickedImages.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(pickedImages.get(3).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        // Picasso loads in the background, but the tags are set at once, so a tap before a photo
        // appears still finds its Uri.
        image1.setTag(pickedImages.get(0));
        image2.setTag(pickedImages.get(1));
        image3.setTag(pickedImages.get(2));
        image4.setTag(pickedImages.get(3));



    }


    @Override
    public void onClick(View v) {
        // No extras go on the Intent; the slot name and Uri travel in static fields instead.
        // Tapping iv_Image3, for example, stores img3 and image3's Uri. Request code 20 must match
        // the check in onActivityResult.
        switch (v.getId()){
            case R.id.iv_Image1 :
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image2 :
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image3 :
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image4 :
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
        }
    }

    /**
     * Puts the edited image back into the slot that was opened for editing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: an OK result, request code 20 and isFirstRun true. The flag is
        // cleared after handling, so later results are ignored until something sets it true again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun){
            // imagePath picks the slot: img1 writes index 0 and img4 index 3. The list, the view
            // and its tag all get the edited Uri. setImageURI decodes it directly, without
            // Picasso's 700 by 700 resize.
            if (CollageEditingActivity.imagePath.equals("img1")){
                pickedImages.set(0,CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the name means a later result with no new tap matches no branch.
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img2")){
                pickedImages.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img3")){
                pickedImages.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img4")){
                pickedImages.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            CollageEditingActivity.isFirstRun = false;
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // receiving the rest of the drag; only ACTION_DROP does work.
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                //For the view which received the drop, cast it to an ImageView.
                ImageView dragReceiver = (ImageView) v;
                // The dragged from View was passed as a DragData item to the event.
                DragData draggedData = (DragData)event.getLocalState();
                //Now cast the local state to an ImageView, because that is what we dragged.
                ImageView dragSender = (ImageView) draggedData.view;

                //Swapping the images with a temp. storage.
                Drawable dragSenderImage = dragSender.getDrawable();
                // Example: dragging image1 showing Uri A onto image3 showing Uri C leaves image1
                // showing C and image3 showing A.
                dragSender.setImageDrawable(dragReceiver.getDrawable());
                dragReceiver.setImageDrawable(dragSenderImage);

                // The tags are swapped too, so each Uri stays with its photo, and pickedImages
                // follows them.
                Uri dragSenderImageUri = (Uri) v.getTag();
                v.setTag(dragSender.getTag());
                dragSender.setTag(dragSenderImageUri);
                // This runs after the tags are exchanged: indexOf(A) is 0 and indexOf(C) is 2, so
                // positions 0 and 2 trade and the list matches the views. A view dropped on itself
                // gives the same index twice and nothing changes.
                Collections.swap(pickedImages, pickedImages.indexOf(v.getTag()),
                        pickedImages.indexOf(dragSender.getTag()));

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }

        return true;
    }
    final class LongClickDragStarter implements View.OnLongClickListener {

        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(View view) {
            // The ClipData is empty; the dragged view travels as local state in DragData, which
            // onDrag reads back with getLocalState.
            view.startDrag(
                    // The data item being dragged.
                    ClipData.newPlainText("",""),

                    // The drag shadow. All it needs is
                    //a view whose state it can snapshot.
                    new View.DragShadowBuilder(view),

                    // Attach the data that was dragged.
                    new DragData(view),

                    // Set optional flags.
                    0
            );
            // Returning true consumes the long press, so it does not also fire onClick and open
            // the editor.
            return true;
        }
    }
    /**
     * Wrapper class to hold the state info.
     * in the DragEvents
     */
    class DragData {
        // Holds the view that was dragged.
        View view;

        // Constructor that accepts the view that was dragged
        DragData(View v) {
            view = v;
        }
    }
}
