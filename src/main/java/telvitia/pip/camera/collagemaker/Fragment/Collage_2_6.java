/*
 * Lays out the first two picked images in the two-image collage layout inflated here, and handles
 * editing, rearranging and styling of both. initViews must run before loadImages, because
 * loadImages reads imageUris and the views that initViews sets up. Each view's tag carries its
 * current Uri, and onClick, onActivityResult and onDrag all go through it. Editing is a round
 * trip: onClick stores the slot and Uri in static fields of CollageEditingActivity and starts
 * ImageEditActivity, and onActivityResult puts the result back into that slot. A long press starts
 * a drag, and a drop on the other view trades their images and list positions.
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

public class Collage_2_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so it outlives any one fragment and is shared by all of them; positions 0 and 1 feed
     * imageView1 and imageView2.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    public static int defaultSize = 100;
    private View rootView;

    //view declaration
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1, imageView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_2_6, container,
                false);

        //view initialization
        initViews();

        //load user selected images to ImageView
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs at least two picked images. The list is shared with ImagePickerActivity.selectedImageUris
     * rather than copied, so later set calls change both.
     */
    private void initViews() {
        // uris of images
        imageUris = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        // Outline clipping is only available from API 21; older devices draw the image unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView1.setClipToOutline(true);
        }
        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView2.setClipToOutline(true);
        }
    }

    public void setBackgroundImage(int drawable, int color) {
        backgroundView.setImageResource(drawable);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) { 
    	// container margins
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // The cast needs a FrameLayout parent, or it throws ClassCastException. Integer halving
        // loses any odd remainder: margin 9 puts 4 on each side.
        containerParams.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        containerLayout.setLayoutParams(containerParams);
    }

    public void setInnerMargin(int margin) {
    // inner margin of the images
        imageView1.setInnerMargin(margin);
        imageView2.setInnerMargin(margin);
    }

    public void setImagesRotation(int value) {
        // Math.abs turns -45 into 45, so a negative value turns the views the same way as a
        // positive one.
        value = Math.abs(value); // same rotation value for both ImageViews
        imageView1.setRotation(value);
        imageView2.setRotation(value);
    }

    public void setImagesCornerRadius(int value) {
        // Quarter of the input with integer division: 7 gives 1.
        value = value / 4;
        imageView1.setCORNER_RADIUS(value);
        imageView2.setCORNER_RADIUS(value);
    }

    private void loadImages() {
        // The Uri's string is read as a file path and loaded asynchronously at 700 by 700, with
        // ic_add while loading and no_image on failure.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView2);
        // The tags are set without waiting for Picasso and hold the Uri that the click and drag
        // handlers read back.
        imageView1.setTag(imageUris.get(0));
        // set a arbitrary value to a view so that you can get it back later.
        imageView2.setTag(imageUris.get(1));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name and the tagged Uri go into static fields that onActivityResult
                // reads back after the editor returns.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                // Request code 20 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) imageView2.getTag();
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
            // Nothing happens unless isFirstRun is still true; it is cleared afterward and
            // imagePath is blanked, so the same slot name cannot match again.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // imageUris is the picker's own list, so this set also changes the picker's
                    // selection.
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    imageView1.setImageURI(CollageEditingActivity.imageUri);
                    imageView1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    imageView2.setImageURI(CollageEditingActivity.imageUri);
                    imageView2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for each event keeps both views eligible as drop targets; every action
        // other than ACTION_DROP is passed over.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView dropView = (ImageView) v;
                // getLocalState returns the DragState made in DragStarter, from which the dragged
                // view is read.
                ImageView dragView = (ImageView) ((DragState) event.getLocalState()).dragView;

                Drawable dropDrawable = dropView.getDrawable();
                Drawable dragDrawable = dragView.getDrawable();

                dragView.setImageDrawable(dropDrawable);
                dropView.setImageDrawable(dragDrawable);

                Uri dropUri = (Uri) dropView.getTag();
                Object dragUri = dragView.getTag();

                dropView.setTag(dragUri);
                dragView.setTag(dropUri);
                // The tags were already exchanged, so indexOf finds the two Uris' old positions
                // and swapping them mirrors the screen: [A, B] dragging slot 1 onto slot 2 becomes
                // [B, A]. If both Uris are equal, indexOf returns the same index and the list
                // stays unchanged.
                Collections.swap(imageUris, imageUris.indexOf(dropView.getTag()),
                        imageUris.indexOf(dragView.getTag()));
        }
        return true;
    }

    final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The drag carries an empty plain-text clip; the real payload is the DragState, and
            // returning true stops the press from also counting as a click.
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new DragState(v), 0);
            return true;
        }
    }

    class DragState {
        /**
         * The view that was long-pressed; onDrag reads it to know which view to swap with the drop
         * target.
         */
        View dragView;
        DragState(View dragView) {
            this.dragView = dragView;
        }
    }
}
