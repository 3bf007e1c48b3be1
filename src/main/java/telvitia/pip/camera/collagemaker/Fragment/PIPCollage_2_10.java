/*
 * Shows the first two picked images in two views, lets a tap send either one to
 * ImageEditActivity2, and lets a long press drag one image onto the other to swap them.
 * onCreateView wires both views before loadImages fills them. Each view's tag holds the Uri it
 * currently shows, and the tap, the edit result and the drop all keep the tags and list entries 0
 * and 1 in step. Edits pass through static fields of CollageEditingActivity2 rather than Intent
 * extras.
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

public class PIPCollage_2_10 extends Fragment implements View.OnClickListener, View.OnDragListener {
    public static ArrayList selectedImages = new ArrayList();
    private View rootView;
    public ImageView imageView1,imageView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip20, container, false);
        initViews();
        // This shares the picker's list object rather than copying it, so every set() here also
        // changes ImagePickerActivity.selectedImageUris; the list needs at least two entries or
        // get(1) in loadImages throws.
        selectedImages = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void initViews()
    {
        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setOnLongClickListener(new LongClickDragListener());

        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setOnLongClickListener(new LongClickDragListener());
    }

    private void loadImages()
    {
        // The Uri's string form is used as a file path; no_image shows while each file loads and
        // stays if loading fails.
        Picasso.with(getActivity()).load(new File(((Uri) selectedImages.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView1);
        Picasso.with(getActivity()).load(new File(((Uri) selectedImages.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView2);
        // The tags are the source of truth for which Uri each view shows: onClick reads them, the
        // drop swaps them, and onDrag rebuilds the list from them.
        imageView1.setTag(selectedImages.get(0));
        imageView2.setTag(selectedImages.get(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_Image1:
                // "img1" and "img2" route the result to imageView1 or imageView2; both taps use
                // request code 20, so only this slot name tells them apart.
                CollageEditingActivity2.imagePath="img1";
                CollageEditingActivity2.pickedImageUri=(Uri)imageView1.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity2.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity2.imagePath="img2";
                CollageEditingActivity2.pickedImageUri=(Uri)imageView2.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity2.class),20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 20:
                if(resultCode == Activity.RESULT_OK)
                {
                    // The returned Intent is unused, and the result applies only while enabled is
                    // true; resetting it afterwards stops a later result from being applied again.
                    if(CollageEditingActivity2.enabled)
                    {
                        if(CollageEditingActivity2.imagePath.equals("img1"))
                        {
                            selectedImages.set(0,CollageEditingActivity2.pickedImageUri);
                            imageView1.setImageURI(CollageEditingActivity2.pickedImageUri);
                            imageView1.setTag(CollageEditingActivity2.pickedImageUri);
                            // Clearing the slot name means a later result matches neither branch
                            // until a new tap sets it.
                            CollageEditingActivity2.imagePath="";
                        }
                        else if(CollageEditingActivity2.imagePath.equals("img2"))
                        {
                            selectedImages.set(1,CollageEditingActivity2.pickedImageUri);
                            imageView2.setImageURI(CollageEditingActivity2.pickedImageUri);
                            imageView2.setTag(CollageEditingActivity2.pickedImageUri);
                            CollageEditingActivity2.imagePath="";
                        }
                        CollageEditingActivity2.enabled=false;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their tags between the drop target and the dragged view
                ImageView image_view = (ImageView)v;
                // getLocalState returns the DragInfo passed to startDrag in onLongClick, which
                // carries the view being dragged.
                ImageView image_view_source = (ImageView)((DragInfo)event.getLocalState()).view;
                Drawable drawable_dragged_image = image_view_source.getDrawable();
                image_view_source.setImageDrawable(image_view.getDrawable());
                image_view.setImageDrawable(drawable_dragged_image);
                Uri tag = (Uri)v.getTag();
                v.setTag(image_view_source.getTag());
                image_view_source.setTag(tag);
                // Example: imageView1 is tagged A and imageView2 is tagged B; dragging imageView1
                // onto imageView2 gives v = imageView2, tag = B, imageView2 gets A and imageView1
                // gets B, so these two lines store [B, A]. Dropping a view on itself leaves
                // everything unchanged.
                selectedImages.set(0, imageView1.getTag());
                selectedImages.set(1, imageView2.getTag());
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps both views
        // receiving later events of the drag, so either can be a drop target.
        return true;
    }

    /**
     * Carries the source view through the drag as local state, so the drop target knows which view
     * to swap with.
     */
    class DragInfo {
        View view;

        DragInfo(View view) {
            this.view = view;
        }
    }

    class LongClickDragListener implements View.OnLongClickListener {
        private LongClickDragListener() {}

        @Override
        public boolean onLongClick(View view) {
            // The ClipData holds nothing; the drop needs only the source view, which travels in
            // DragInfo.
            ClipData simple_data_object = ClipData.newPlainText("", "");
            View.DragShadowBuilder drag_shadow = new View.DragShadowBuilder(view);
            DragInfo drag_info = new DragInfo(view);
            view.startDrag(simple_data_object, drag_shadow, drag_info, 0);
            return true;
        }
    }
}
