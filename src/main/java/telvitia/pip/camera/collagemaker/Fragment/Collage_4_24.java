/*
 * Shows a four-photo collage for the fragment_collage_4_24 layout and lets the user restyle, edit
 * and reorder its photos. onCreateView inflates the layout, initViews wires the four
 * TouchImageView slots, and loadImages fills them from the first four Uris of the shared list and
 * tags each slot with its Uri. A tap hands the tagged Uri to ImageEditActivity through static
 * fields of CollageEditingActivity, and onActivityResult writes the edited Uri back to list,
 * picture and tag. A long-press drag ends in a drop that swaps drawables and tags, then swaps the
 * two Uris' positions in the list found by value. The setters need onCreateView to have run.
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

/**
 * Listens for clicks and drags on its own four slots; LongClickListener and DragData connect a
 * long press to the drop.
 */
public class Collage_4_24 extends Fragment implements View.OnClickListener,
        View.OnDragListener, CollageControls {
    /**
     * Static, so every instance shares it. After initViews it is the same list object as
     * ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> images = new ArrayList<>();
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    LinearLayout container;
    ImageView background;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the Fragment framework adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_collage_4_24, container, false);
        // initViews runs first since loadImages depends on images and the slot fields it assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Replacing the static field affects every instance; indexes 0 to 3 start out matching
        // image1 to image4.
        images = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot can start a drag, open the editor on tap, and accept drops.
        image1.setOnLongClickListener(new LongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline was added in API 21, so older devices skip clipping.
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
    }

    /**
     * thumb is a drawable resource id; color shows behind it wherever it is transparent.
     */
    public void setBackgroundImage(int thumb, int color) {
        background.setImageResource(thumb);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // Needs container's parent to be a FrameLayout, else ClassCastException. Halving
        // truncates: margin 11 gives 5 per side.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * The margin goes unchanged to all four slots for TouchImageView to apply.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotate) {
        // The sign is discarded, so -90 and 90 both rotate each slot 90 degrees clockwise;
        // Integer.MIN_VALUE remains negative because abs overflows.
        rotate = Math.abs(rotate);
        image1.setRotation(rotate);
        image2.setRotation(rotate);
        image3.setRotation(rotate);
        image4.setRotation(rotate);
    }

    public void setImagesCornerRadius(int corner) {
        // Integer division first, so corner 6 gives 1.0 rather than 1.5.
        float cornerRadius = corner / 4;
        image1.setCORNER_RADIUS(cornerRadius);
        image2.setCORNER_RADIUS(cornerRadius);
        image3.setCORNER_RADIUS(cornerRadius);
        image4.setCORNER_RADIUS(cornerRadius);
    }

    private void loadImages() {
        // Reads indexes 0 to 3, so images needs four entries or get throws
        // IndexOutOfBoundsException. Uri strings are used as file paths, decoded at 700 by 700,
        // with ic_add during loading and no_image on error; loading is asynchronous.
        Picasso.with(getActivity()).load(new File(images.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(images.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(images.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(images.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        // Tags are set at once and hold each slot's Uri for onClick and onDrag.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
    }

    @Override
    public void onClick(View v) {
        // The slot name and Uri go through static fields of CollageEditingActivity because the
        // intent carries no extras; request code 20 is matched on return.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK, request 20 and isFirstRun true; isFirstRun is cleared even if no slot
        // name matched, so further results are ignored while it remains false.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // The slot tapped in onClick takes the edited Uri at its original index, which after a
            // drag-reorder may no longer be that slot's list position; imagePath is then cleared.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                images.set(0, CollageEditingActivity.imageUri);
                // setImageURI decodes the edited file directly, skipping Picasso's resize.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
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
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP is handled; all other actions return true, and true for
        // ACTION_DRAG_STARTED keeps the slot receiving the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // Local state is the DragData from onLongClick, naming the source slot.
                ImageView dragged = (ImageView) ((DragData)event.getLocalState()).view;

                // Drawables are exchanged first, then tags, so each slot's picture and Uri move
                // together.
                Drawable draggedDrawable = dragged.getDrawable();
                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(draggedDrawable);

                // draggedTag saves the target's old Uri before setTag replaces it.
                Uri draggedTag = (Uri) v.getTag();
                v.setTag(dragged.getTag());
                dragged.setTag(draggedTag);
                // Positions are found by value with equals after the tag swap. Example: images A,
                // B, C, D and image1 dropped on image3 give indexOf(A) 0 and indexOf(C) 2, so the
                // list becomes C, B, A, D. Equal Uris resolve to their first index; both must be
                // in the list, since -1 makes swap throw.
                Collections.swap(images, images.indexOf(v.getTag()),
                        images.indexOf(dragged.getTag()));
        }

        return true;
    }

    /**
     * Starts a drag of the long-pressed slot.
     */
    final class LongClickListener implements View.OnLongClickListener {

        private LongClickListener() { }

        @Override
        public boolean onLongClick(View v) {
            // The clip is empty text; the slot view travels as local state, which only the
            // activity that started the drag receives.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData,myShadow,new DragData(v),0);
            // Returning true consumes the long press, so onClick does not also launch the editor.
            return true;
        }
    }

    /**
     * Wraps the view that began a drag so onDrag can swap with it.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
