/*
 * Shows two picked photos in a collage layout: tapping one sends it to an editing screen, and
 * long-pressing one and dropping it on the other swaps them. onCreateView inflates the layout,
 * wires both ImageViews, then loads them from the picker's list. Each view's tag holds the Uri it
 * shows. Edits travel through static fields on CollageEditingActivity2, set in onClick and read
 * back in onActivityResult.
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

public class PIPCollage_2_7 extends Fragment implements View.OnClickListener,
        View.OnDragListener {

    public ImageView image1;
    public ImageView image2;
    private View rootView;
    /**
     * Static, so all instances of this class share one field; onCreateView points it at the
     * picker's own list object, so the set and swap calls below change that list too.
     */
    public static ArrayList pickedUris = new ArrayList();

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public PIPCollage_2_7() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip17, container, false);
        initViews();

        // Must run before loadImages, which reads indexes 0 and 1, so the list needs at least two
        // entries.
        pickedUris = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void initViews() {

        image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setOnLongClickListener(new LongClickDragStarter());

        image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setOnLongClickListener(new LongClickDragStarter());

    }

    private void loadImages() {

        // The Uri's string form is used as a file path; no_image is shown while loading and if the
        // load fails.
        Picasso.with(getActivity()).load(new File(((Uri) pickedUris.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(((Uri) pickedUris.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(image2);
        // The tag is the record of which Uri a view shows, and onClick, onActivityResult and
        // onDrag all rely on it.
        image1.setTag(pickedUris.get(0));
        image2.setTag(pickedUris.get(1));

    }

    /**
     * Starts a drag whose local state is a DragPayload naming the pressed view; the ClipData is
     * empty because only the local state is read on drop.
     */
    class LongClickDragStarter implements View.OnLongClickListener {

        private LongClickDragStarter() {
        }

        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragPayload(v), 0);
            return true;
        }

    }

    class DragPayload {
        View view;
        DragPayload(View view) {
            this.view = view;
        }
    }


    @Override
    public void onClick(View view) {

        // Each case stores a slot name and that slot's current Uri in CollageEditingActivity2
        // before launching the editor; onActivityResult later reads the slot name back to know
        // which view to update.
        switch (view.getId()) {

            case R.id.iv_Image1:

                CollageEditingActivity2.imagePath = "img1";
                CollageEditingActivity2.pickedImageUri = (Uri) image1.getTag();

                Intent intent = new Intent(getActivity(), ImageEditActivity2.class);
                startActivityForResult(intent, 20);

                break;
            case R.id.iv_Image2:

                CollageEditingActivity2.imagePath = "img2";
                CollageEditingActivity2.pickedImageUri = (Uri) image2.getTag();

                Intent intent1 = new Intent(getActivity(), ImageEditActivity2.class);
                startActivityForResult(intent1, 20);

                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20 matches the request code used in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {

            // Nothing changes unless enabled is true; the slot is picked by the imagePath string,
            // and a string matching neither slot leaves everything as it was.
            if (CollageEditingActivity2.enabled) {

                if (CollageEditingActivity2.imagePath.equals("img1")) {

                    pickedUris.set(0, CollageEditingActivity2.pickedImageUri);
                    image1.setImageURI(CollageEditingActivity2.pickedImageUri);
                    image1.setTag(CollageEditingActivity2.pickedImageUri);
                    CollageEditingActivity2.imagePath = "";

                } else if (CollageEditingActivity2.imagePath.equals("img2")) {

                    pickedUris.set(1, CollageEditingActivity2.pickedImageUri);
                    image2.setImageURI(CollageEditingActivity2.pickedImageUri);
                    image2.setTag(CollageEditingActivity2.pickedImageUri);
                    CollageEditingActivity2.imagePath = "";

                }
            }

            // Reset after every OK result with code 20, whether or not a slot was updated.
            CollageEditingActivity2.enabled = false;
        }

    }

    @Override
    public boolean onDrag(View receivingView, DragEvent event) {

        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:

                // Swap images and tags between the dragged and the receiving view
                ImageView receivingImageView = (ImageView) receivingView;
                DragPayload payload = (DragPayload) event.getLocalState();

                ImageView draggedImageView = (ImageView) payload.view;
                Drawable draggedImageTemp = draggedImageView.getDrawable();
                draggedImageView.setImageDrawable(receivingImageView.getDrawable());
                receivingImageView.setImageDrawable(draggedImageTemp);

                // Tags move with the drawables, so a later tap edits the image now shown.
                // pickedUris follows them.
                Uri receivingImageTag = (Uri) receivingView.getTag();
                receivingView.setTag(draggedImageView.getTag());
                draggedImageView.setTag(receivingImageTag);
                // Example: with list [A, B], dragging image1 (A) onto image2 (B) leaves image2
                // tagged A and image1 tagged B, so the indexes are 0 and 1 and the list becomes
                // [B, A]. Dropping a view on itself gives equal indexes and no change.
                Collections.swap(pickedUris, pickedUris.indexOf(receivingView.getTag()),
                        pickedUris.indexOf(draggedImageView.getTag()));

                break;

        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps the view receiving
        // events until the drop.
        return true;

    }


}
