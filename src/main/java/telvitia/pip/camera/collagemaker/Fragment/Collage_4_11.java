/*
 * Shows a four-slot collage layout whose pictures come from the picker's shared Uri list, and lets
 * the user restyle, edit and reorder them. onCreateView inflates the layout. initViews then wires
 * every slot to this fragment and points imageUris at ImagePickerActivity.selectedImageUris, and
 * loadImages draws entries 0 to 3 into slots 1 to 4 and tags each slot with its Uri. A tap passes
 * the slot's tag through static fields on CollageEditingActivity to ImageEditActivity, and
 * onActivityResult writes the edited Uri back to that slot. A long press starts a drag, and a drop
 * swaps pictures, tags and list entries between two slots.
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

public class Collage_4_11 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;

    /**
     * Static, so one list serves every instance. initViews points it at the picker's own list, so
     * the set and swap calls here also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    ImageView background;

    TouchImageView image1,
                   image2,
                   image3,
                   image4;

    LinearLayout container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_4_11, container, false);
        // Order matters: loadImages uses the slot views and the imageUris that initViews assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(){
        // The list needs at least four entries, since loadImages reads indices 0 to 3.
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-press drag starter, while this fragment takes clicks and
        // drops for all four, telling them apart by view id or by the view passed in.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }
    }

    public void setBackgroundImage(int value, int bgcolor) {
        background.setImageResource(value);
        background.setBackgroundColor(bgcolor);
    }

    public void setContainerMargin(int margin) {
        // The container's parent must be a FrameLayout for this cast. Half the margin goes on each
        // side: 30 gives 15, and 31 also gives 15 by integer division.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        margin = margin / 2;
        params.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(final int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
    }

    public void setImagesRotation(int angle) {
        // Negative angles are made positive, so -15 and 15 both turn every slot 15 degrees
        // clockwise.
        angle = Math.abs(angle);
        image1.setRotation(angle);
        image2.setRotation(angle);
        image3.setRotation(angle);
        image4.setRotation(angle);
    }

    public void setImagesCornerRadius(int radius) {
        // The radius is divided by 4 with integer division: 40 gives 10, and 0 to 3 give 0.
        radius = radius / 4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
    }

    private void loadImages(){
        // The Uri's string form is used as a local file path. Picasso scales the picture to 700 by
        // 700, shows ic_add while loading and shows no_image if the load fails.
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

        // Tags are set as soon as the loads are queued, so a slot carries its Uri for taps and
        // drags even before its picture appears.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View v) {
        // No extras go in the Intent. The slot name and the slot's current tag, which drags may
        // have moved, travel only through static fields on CollageEditingActivity.
        switch (v.getId()){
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for request 20 while CollageEditingActivity.isFirstRun is
        // true. The flag is cleared at the end, so further results are ignored until it is set
        // true again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // put the edited image back into the slot that was clicked
            if (CollageEditingActivity.imagePath.equals("img1")){
                imageUris.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the slot name means a repeated result cannot match any slot.
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img2")){
                imageUris.set(1, CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img3")){
                imageUris.set(2, CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img4")){
                imageUris.set(3, CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }

            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot receiving
        // the later events of the drag; only the drop does any work.
        switch (event.getAction()) {
            // do nothing
            case DragEvent.ACTION_DRAG_STARTED:
                break;

            // image is entered inside imageview
            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            // image is exited
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            // image is dropped inside imageview
            case DragEvent.ACTION_DROP:
                // get drop ImageView
                ImageView droppedImageView = (ImageView) v;
                // get DragData instance
                DragData dragData = (DragData) event.getLocalState();
                // get dragged ImageView
                ImageView draggedImageView = (ImageView) dragData.view;

                // swap the drawables of the dragged and the drop view
                Drawable foreground = draggedImageView.getDrawable();
                draggedImageView.setImageDrawable(droppedImageView.getDrawable());
                droppedImageView.setImageDrawable(foreground);

                // swap the Uri tags of the dragged and the drop view
                Uri foregroundUri = (Uri) v.getTag();
                // Tags swap with the drawables so each Uri stays with its picture, and imageUris
                // follows them.
                v.setTag(draggedImageView.getTag());
                draggedImageView.setTag(foregroundUri);
                // Example: slot A tagged u1 at index 0 is dropped on slot B tagged u2 at index 1.
                // After the tag swap B holds u1 and A holds u2, so indices 0 and 1 are swapped and
                // the list reads u2, u1, matching the pictures. With two equal Uris, indexOf
                // returns one index for both and nothing moves, as with a slot dropped on itself.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(draggedImageView.getTag()));
                break;

            // drag operation has ended
            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        return true;
    }

    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(View v) {
            // start dragging the touched view, carrying it as local state
            v.startDrag(ClipData.newPlainText("", ""),
                     new View.DragShadowBuilder(v),
                     new DragData(v),
                    0);
            // Returning true consumes the long press, so no click, and so no editor, follows it.
            return true;
        }
    }

    // Holds the view being dragged
    class DragData {
        /**
         * Holds the dragged slot, passed to startDrag as local state and read back on drop. Local
         * state reaches only views of the app that started the drag.
         */
        View view;
        DragData(View view) {
            this.view = view;
        }
    }

}
