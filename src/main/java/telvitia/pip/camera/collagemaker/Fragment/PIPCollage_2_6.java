/*
 * Shows two picked images in the pip16 layout; tapping opens ImageEditActivity2 on one image, and
 * a long-press drag onto the other swaps the pair. onCreateView binds both views, takes the
 * picker's URI list and loads entries 0 and 1, with each URI stored as its view's tag. The tag
 * marks which image a view displays. A tap passes it through CollageEditingActivity2's static
 * fields, an edit result writes the new URI to tag and list, and a drop swaps tags and list
 * positions with the drawables.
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
import java.util.Collections;

/**
 * Serves as the click and drag listener for both views; callbacks distinguish them by view id or
 * by the view given.
 */
public class PIPCollage_2_6 extends Fragment implements View.OnClickListener, View.OnDragListener{
    private View rootView;

    public ImageView image1View;
    public ImageView image2View;

    /**
     * Static, so all instances of this class share it; index 0 pairs with image1View and index 1
     * with image2View.
     */
    public  static ArrayList imageUris = new ArrayList();

    public PIPCollage_2_6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.pip16, container, false);
        initViews();
        // Reference assignment, so anything changed through imageUris also appears via
        // ImagePickerActivity.selectedImageUris, which is the same list.
        imageUris = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void initViews() {
        image1View = (ImageView) rootView.findViewById(R.id.iv_Image1);
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setOnLongClickListener(new DragStartListener());

        image2View = (ImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setOnLongClickListener(new DragStartListener());
    }
    /**
     * Depends on two or more entries, since get(1) throws otherwise. Each URI's string form is
     * treated as a file path, and no_image is displayed while loading and on failure.
     */
    private void loadImages() {
        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image1View);

        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image2View);

        image1View.setTag(imageUris.get(0));
        image2View.setTag(imageUris.get(1));
    }

    @Override
    public void onClick(View v) {
        Intent p;
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity2.imagePath = "img1";
                CollageEditingActivity2.pickedImageUri =(Uri) image1View.getTag();
                p = new Intent(getActivity(),ImageEditActivity2.class);
                startActivityForResult(p,20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity2.imagePath = "img2";
                CollageEditingActivity2.pickedImageUri =(Uri) image2View.getTag();
                p = new Intent(getActivity(),ImageEditActivity2.class);
                startActivityForResult(p,20);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode==20&&CollageEditingActivity2.enabled){
            if (CollageEditingActivity2.imagePath.equals("img1")){
                imageUris.set(0, CollageEditingActivity2.pickedImageUri);
                image1View.setImageURI(CollageEditingActivity2.pickedImageUri);
                image1View.setTag(CollageEditingActivity2.pickedImageUri);
                // After imagePath is cleared, a result without a fresh tap matches neither branch.
                CollageEditingActivity2.imagePath = "";
            } else if (CollageEditingActivity2.imagePath.equals("img2")){
                imageUris.set(1, CollageEditingActivity2.pickedImageUri);
                image2View.setImageURI(CollageEditingActivity2.pickedImageUri);
                image2View.setTag(CollageEditingActivity2.pickedImageUri);
                CollageEditingActivity2.imagePath = "";
            }
            // Switched off after either branch, so later results are ignored until enabled is set
            // true once more.
            CollageEditingActivity2.enabled = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP: {
                ImageView dropTarget = (ImageView) view;
                DragData dragData = (DragData) dragEvent.getLocalState();
                ImageView dragSource = (ImageView) dragData.view;

                Drawable temp = dragSource.getDrawable();
                dragSource.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp);

                // Tags swap along with drawables so a later tap edits the image now shown;
                // imageUris follows them.
                Uri tempTag = (Uri) view.getTag();
                view.setTag(dragSource.getTag());
                dragSource.setTag(tempTag);
                // Example: the list is [A,B] and image1 (tag A) is dropped onto image2; with the
                // tags swapped, indexOf(A)=0 and indexOf(B)=1, so the list becomes [B,A]. A
                // self-drop yields the same index twice and no change; with duplicate URIs,
                // indexOf matches the first.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(dragSource.getTag()));
                break;
            }
        }
        return true;
    }

    class DragStartListener implements View.OnLongClickListener {

        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // Empty clip data suffices because the source view is carried as local state.
            // Returning true consumes the long press, so the editor is not opened by a click.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            DragData dragData = new DragData(view);
            view.startDrag(data, shadow, dragData, 0);
            return true;
        }
    }

    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
