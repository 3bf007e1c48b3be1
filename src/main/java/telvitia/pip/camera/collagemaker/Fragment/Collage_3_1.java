/*
 * Arranges the first three picked images in a three-slot collage and handles editing, rearranging
 * and styling for all of them. onCreateView inflates the layout, then initViews binds the three
 * image views, attaches the click, long-click and drag listeners and points imageUris at the
 * picker's list, and loadImages fills each view from its slot. The Uri held in each view's tag is
 * the state the handlers share. A click sends the slot name and Uri to the editor through static
 * fields on CollageEditingActivity, and onActivityResult writes the edited Uri back to that slot.
 * A long press starts a drag, and dropping on another view trades the two images, tags and list
 * entries. The CollageControls setters apply the same value to all three images.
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

public class Collage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so every instance shares one list; positions 0, 1 and 2 feed imageView1, imageView2
     * and imageView3.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private View rootView;

    //view declaration
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1, imageView2, imageView3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_3_1, container,
                false);

        //view initialization
        initViews();//initViews


        loadImages();//load user selected images to ImageView

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs at least three picked images. imageUris is the picker's list itself, not a copy, so
     * setting a slot after editing also changes ImagePickerActivity.selectedImageUris.
     */
    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;
        containerLayout = (LinearLayout) rootView
                .findViewById(R.id.fl_Container_Fragment); // Container
        backgroundView = (ImageView) rootView
                .findViewById(R.id.iv_Background); // Background Image

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1
                .setOnDragListener(this);
        // setClipToOutline exists only from API 21, so earlier devices skip clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2
                .setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView2.setClipToOutline(true);
        }

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3
                .setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView3.setClipToOutline(true);
        }
    }

    public void setBackgroundImage(int drawable, int color) {
        backgroundView.setImageResource(drawable);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) { // Container margins
        // The cast needs the container's parent to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) containerLayout
                .getLayoutParams();
        // Odd values lose the remainder: 11 also gives 5 on each side.
        containerParams.setMargins((margin / 2), (margin / 2),//If margin is '10', then it sets all four margins to '5'
                (margin / 2), (margin / 2));
        containerLayout.setLayoutParams(containerParams);
    }

    public void setInnerMargin(int margin) { // Inner Margins
        imageView1.setInnerMargin(margin);
        imageView2.setInnerMargin(margin);
        imageView3.setInnerMargin(margin);
    }

    public void setImagesRotation(int value) { // Rotate all the images simultaneously
        value = Math.abs(value);//Returns the absolute value of a specified number.
        // Each view turns about its own pivot, so the three images rotate in place rather than as
        // one group.
        imageView1.setRotation(value);
        imageView2.setRotation(value);
        imageView3.setRotation(value);
    }

    public void setImagesCornerRadius(int value) { // Corner Radius of all the images simultaneously
        // Integer division: 15 gives 3, and any input from 0 to 3 gives 0.
        value = value / 4;
        imageView1.setCORNER_RADIUS(value);
        imageView2.setCORNER_RADIUS(value);
        imageView3.setCORNER_RADIUS(value);
    }

    private void loadImages() {
        // Each Uri's string is used as a file path; Picasso loads it asynchronously at 700 by 700,
        // showing ic_add until it is done and no_image if it fails.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView3);

        imageView1.setTag(imageUris.get(0));//set a arbitrary value to a view so that you can get it back later.
        // The tags hold the Uri straight away, while the images are still loading, and the click
        // and drag handlers read each slot's Uri from here.
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        //On click of any image, open the clicked photo for editing
        switch (v.getId()) {
            case R.id.iv_Image1:
                // Slot name and Uri go through static fields because the Intent carries no extras;
                // request code 20 is what onActivityResult checks.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) imageView2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) imageView3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        if (resultCode == Activity.RESULT_OK
                && requestCode == 20) {
            // Only a result that arrives while isFirstRun is true is applied, and the flag is
            // cleared afterward; blanking imagePath keeps an old slot name from matching again.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // Overwrites the slot in the picker's own list and shows the edited image with
                    // setImageURI, skipping Picasso's 700 by 700 resize.
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    imageView1.setImageURI(CollageEditingActivity.imageUri);
                    imageView1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    imageView2.setImageURI(CollageEditingActivity.imageUri);
                    imageView2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    imageView3.setImageURI(CollageEditingActivity.imageUri);
                    imageView3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) { //function for change place of two ImageView if one is dropped at another.
        // Returning true for every event keeps all three views receiving the drag until the drop;
        // only ACTION_DROP swaps anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView dropView = (ImageView) v;
                // The local state is the DragState made by DragStarter, so only drags started by
                // this fragment's long press can be dropped here.
                ImageView dragView = (ImageView) ((DragState) event
                        .getLocalState()).dragView;

                Drawable dropDrawable = dropView.getDrawable();
                Drawable dragDrawable = dragView.getDrawable();

                dragView.setImageDrawable(dropDrawable);
                dropView.setImageDrawable(dragDrawable);

                Uri dropUri = (Uri) dropView.getTag();
                Object dragUri = dragView.getTag();

                dropView.setTag(dragUri);
                dragView.setTag(dropUri);
                // The tags are already exchanged, so the two indexOf calls find the two Uris' old
                // positions and the list follows the screen. Example: [A, B, C] with slot 3
                // dropped on slot 1 gives tags C and A and the list [C, B, A], leaving slot 2
                // untouched. Dropping a view on itself swaps an index with itself and changes
                // nothing.
                Collections.swap(imageUris, imageUris.indexOf(dropView.getTag()),
                        imageUris.indexOf(dragView.getTag()));
        }
        return true;
    }

    final class DragStarter implements View.OnLongClickListener { //class for view dragging
        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The clip data is empty plain text; the source view travels only in the DragState,
            // and returning true stops the press from also firing onClick.
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder,
                    new DragState(v), 0);
            return true;
        }
    }

    class DragState {
        /**
         * The long-pressed view, which onDrag reads back as the one to swap with the drop target.
         */
        View dragView;

        DragState(View dragView) {
            this.dragView = dragView;
        }
    }
}
