/*
 * Shows three picked images in a three-slot collage layout (R.layout.pip23), where a tap opens a
 * slot for editing and a drag moves pictures between slots. onCreateView wires the three
 * ImageViews, then loads them from the picker's Uri list and keeps each Uri in its view's tag.
 * onClick hands the slot name and Uri to ImageEditActivity2 through static fields of
 * CollageEditingActivity2, and onActivityResult uses the same fields to put the returned Uri into
 * that slot. On a drop, onDrag swaps the two pictures and tags and writes each tag back into
 * selectedUris at the slot's index from slotIndex.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity2;
import telvitia.pip.camera.collagemaker.Activity.ImageEditActivity2;
import telvitia.pip.camera.collagemaker.PIP_multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PIPCollage_3_3 extends Fragment implements View.OnClickListener, View.OnDragListener{
    /**
     * Static and shared by all instances; onCreateView makes it refer to
     * ImagePickerActivity.selectedImageUris, so changes here land in that same list. Index i
     * belongs to image(i+1).
     */
    public static ArrayList selectedUris = new ArrayList();
    private View rootView;
    /**
     * Each view's tag holds the Uri it shows; onClick reads it and onDrag exchanges it.
     */
    public ImageView image1,image2,image3;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip23, container, false);
        // Views are found before loadImages fills them, and selectedUris is set before loadImages
        // reads it.
        initViews();
        selectedUris = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void initViews() {
        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot uses this fragment for clicks and drops and its own long-click listener to
        // start a drag.
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setOnLongClickListener(new ImageLongClickListener());
    }

    private void loadImages() {
        // The Uri's string is loaded as a file path, with no_image shown while loading and on
        // failure. Fewer than three entries makes get throw IndexOutOfBoundsException.
        Picasso.with(getActivity()).load(new File(((Uri) selectedUris.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(((Uri) selectedUris.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(((Uri) selectedUris.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image3);
        // Tags are set without waiting for Picasso, so a tap or drop works before the picture
        // appears.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
        image3.setTag(selectedUris.get(2));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // These statics are how onActivityResult learns which slot was opened and what Uri
                // it held.
                CollageEditingActivity2.imagePath = "img1";
                CollageEditingActivity2.pickedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity2.imagePath = "img2";
                CollageEditingActivity2.pickedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity2.imagePath = "img3";
                CollageEditingActivity2.pickedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 20 matches the request code in onClick. The enabled flag
        // must also be set, or the result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity2.enabled) {
            // imagePath chooses the slot for pickedImageUri and is then reset to "" so a stray
            // later result fills nothing. An unmatched name changes no slot, though enabled is
            // still cleared.
            if (CollageEditingActivity2.imagePath.equals("img1")) {
                selectedUris.set(0,CollageEditingActivity2.pickedImageUri);
                // setImageURI shows the new Uri directly, bypassing Picasso and its placeholder.
                image1.setImageURI(CollageEditingActivity2.pickedImageUri);
                image1.setTag(CollageEditingActivity2.pickedImageUri);
                CollageEditingActivity2.imagePath = "";
            } else if (CollageEditingActivity2.imagePath.equals("img2")) {
                selectedUris.set(1,CollageEditingActivity2.pickedImageUri);
                image2.setImageURI(CollageEditingActivity2.pickedImageUri);
                image2.setTag(CollageEditingActivity2.pickedImageUri);
                CollageEditingActivity2.imagePath = "";
            } else if (CollageEditingActivity2.imagePath.equals("img3")) {
                selectedUris.set(2,CollageEditingActivity2.pickedImageUri);
                image3.setImageURI(CollageEditingActivity2.pickedImageUri);
                image3.setTag(CollageEditingActivity2.pickedImageUri);
                CollageEditingActivity2.imagePath = "";
            }
            // Reset so the next result is applied only if enabled is set again.
            CollageEditingActivity2.enabled = false;
        }
    }

    class ImageLongClickListener implements View.OnLongClickListener {
        private ImageLongClickListener() {}

        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty; onDrag gets the source view from the local state instead.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData, myShadow, new DragSource(v), 0);
            // true consumes the long press so no click follows it.
            return true;
        }
    }

    /**
     * Local state for startDrag, holding the view the drag started from.
     */
    class DragSource {
        View view;
        DragSource(View v) {
            view = v;
        }
    }

    /**
     * Matches by identity: image1 gives 0, image2 gives 1, and any other view gives 2.
     */
    private int slotIndex(View v) {
        return v == image1 ? 0 : v == image2 ? 1 : 2;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps the slot eligible
        // for ACTION_DROP, the only action acted on.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                // swap the images and their Uri tags between the drop target and the dragged view
                ImageView imageView1 = (ImageView) v;
                // The cast assumes the drag was started by ImageLongClickListener.
                DragSource localState = (DragSource) event.getLocalState();
                ImageView imageView2 = (ImageView) localState.view;
                // Drawables are exchanged as they are, with no reload from the Uris.
                Drawable draggedDrawable = imageView2.getDrawable();
                Drawable targetDrawable = imageView1.getDrawable();

                imageView2.setImageDrawable(targetDrawable);
                imageView1.setImageDrawable(draggedDrawable);

                Uri targetUri = (Uri) v.getTag();
                Object draggedUri = imageView2.getTag();
                v.setTag(draggedUri);
                imageView2.setTag(targetUri);
                // Each index gets the Uri its view's tag now holds; with [A,B,C] and image2
                // dropped on image1, index 0 gets B and index 1 gets A, giving [B,A,C]. A drop on
                // the same slot writes its own Uri back.
                selectedUris.set(slotIndex(v), draggedUri);
                selectedUris.set(slotIndex(imageView2), targetUri);

                break;
        }
        return true;
    }
}
