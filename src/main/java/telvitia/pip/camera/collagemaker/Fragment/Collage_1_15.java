/*
 * Shows the first selected photo in a one-image collage layout with a background behind it. The
 * photo can be tapped to edit or long-pressed to drag. onCreateView must run initViews before
 * loadImage, because loadImage uses the list and the view that initViews sets up. The
 * CollageControls setters adjust the background, margins, rotation and rounding. Editing goes
 * through CollageEditingActivity's static imagePath, imageUri and isFirstRun: onClick fills the
 * first two and starts ImageEditActivity with request 20, and onActivityResult applies the
 * returned URI.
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

public class Collage_1_15 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    /**
     * Shared across instances because it is static. initViews assigns it the picker's list by
     * reference, so writes here show up in ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> images = new ArrayList<>();
    ImageView background;
    LinearLayout container;
    TouchImageView touchImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_1_15, container, false);
        initViews();
        loadImage();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        images = ImagePickerActivity.selectedImageUris;

        // The parent of this view must be a FrameLayout, because setContainerMargin casts its
        // params to that type.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        touchImage = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        touchImage.setOnLongClickListener(new DragStarter());
        touchImage.setOnClickListener(this);
        touchImage.setOnDragListener(this);
        // Outline clipping is only called on API 21 or later, where setClipToOutline exists.
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage.setClipToOutline(true);
        }
    }

    public void setBackgroundImage(int imageId, int color) {
        // The image resource draws over the color, so the color appears wherever the image is
        // transparent or does not fill the view.
        background.setImageResource(imageId);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Halved with integer division: 9 becomes 4 on all four sides.
        int m = margin / 2;
        params.setMargins(m, m, m, m);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        touchImage.setInnerMargin(margin);
    }

    public void setImagesRotation(int angle) {
        // Math.abs makes -45 and 45 give the same 45-degree rotation.
        touchImage.setRotation(Math.abs(angle));
    }

    public void setImagesCornerRadius(int radius) {
        // A quarter of the value, rounded down: 15 gives 3.
        touchImage.setCORNER_RADIUS(radius / 4);
    }


    private void loadImage() {
        // Fails with get(0) on an empty list. The URI text is opened as a file, resized to at most
        // 700 by 700, with ic_add as placeholder and no_image on error.
        Picasso.with(getActivity()).load(new File(images.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage);
        // The tag records the current URI; onClick and onDrag read it from here.
        touchImage.setTag(images.get(0));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_Image1) {
            CollageEditingActivity.imagePath = "img1";
            // Taken from the tag so that it follows the image after drag swaps.
            CollageEditingActivity.imageUri = (Uri) touchImage.getTag();
            startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is applied only while isFirstRun is set, and the flag is
        // then cleared, so later results are ignored until it is set again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // Any other marker leaves the view alone, though isFirstRun is still cleared below.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                images.set(0, CollageEditingActivity.imageUri);
                // Loaded straight from the URI without Picasso's 700 by 700 limit; the tag update
                // keeps later edits and drags on the new file.
                touchImage.setImageURI(CollageEditingActivity.imageUri);
                touchImage.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the image and its tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                ImageView newView = (ImageView) ((DragState) event.getLocalState()).view;
                // A drop onto the view the drag began from swaps it with itself and leaves the
                // drawable and tag unchanged.
                Drawable targetDrawable = newView.getDrawable();
                newView.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetDrawable);
                Uri targetImage = (Uri) v.getTag();
                v.setTag(newView.getTag());
                newView.setTag(targetImage);


        }
        // Accepting every event, including ACTION_DRAG_STARTED, is what lets ACTION_DROP arrive.
        return true;
    }

    /**
     * Carries the dragged view as local state so that onDrag can find the source of a drop.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    final class DragStarter implements View.OnLongClickListener {
        private DragStarter() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The payload is empty plain text; the real data is the DragState passed as local
            // state.
            ClipData dragData = ClipData.newPlainText("", "");
            view.startDrag(dragData, new View.DragShadowBuilder(view), new DragState(view), 0);
            // Returning true marks the long press as handled, so no click follows it.
            return true;
        }
    }
}
