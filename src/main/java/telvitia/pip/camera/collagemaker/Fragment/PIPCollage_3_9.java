/*
 * Displays three picked images in the three-slot layout pip29, with tap-to-edit through
 * ImageEditActivity2 and long-press drag to swap slots. onCreateView inflates the layout, binds
 * each ImageView to this fragment's click and drag listeners, then shares the picker's list as
 * imageUris and loads its first three entries. Each slot's tag and its imageUris index hold the
 * Uri it shows, and onActivityResult and onDrag's drop case keep them matched with the drawable.
 * Which slot is being edited, and with which Uri, passes to and from the editor only through
 * static fields of CollageEditingActivity2, set in onClick and read back in onActivityResult.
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

public class PIPCollage_3_9 extends Fragment implements View.OnClickListener, View.OnDragListener{

    /**
     * Static and shared across instances. After onCreateView it is the same object as
     * ImagePickerActivity.selectedImageUris, so its set calls also alter the picker's list.
     */
    public static ArrayList imageUris = new ArrayList<>();

    private View rootView;
    public ImageView imageView1, imageView2, imageView3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip29, container, false);
        // Called first so loadImages finds the ImageView fields already bound.
        bindViews();
        // loadImages expects indexes 0 to 2, so fewer than three entries make get throw
        // IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;
        loadImages();

        return rootView;

    }

    /**
     * This fragment is the click and drag listener of all three slots, and each slot also gets a
     * DragStarter, making every slot a possible source and target.
     */
    private void bindViews() {

        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setOnLongClickListener(new DragStarter());

        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setOnLongClickListener(new DragStarter());

        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setOnLongClickListener(new DragStarter());

    }

    private void loadImages() {

        // The Uri is turned into a string and opened as a File. no_image is shown during the load
        // and if it fails.
        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imageView1);

        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(1)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imageView2);


        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(2)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imageView3);


        // Later taps and drops take a slot's Uri from its tag, so the tag must match what the slot
        // shows.
        imageView1.setTag(imageUris.get(0));

        imageView2.setTag(imageUris.get(1));

        imageView3.setTag(imageUris.get(2));
    }


    //opens the editor for the clicked ImageView
    @Override
    public void onClick(View v) {

        // Before the editor opens, the slot name and its tag Uri are left in static fields, and
        // request code 20 ties the reply to onActivityResult.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity2.imagePath = "img1";
                CollageEditingActivity2.pickedImageUri = (Uri) imageView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity2.imagePath = "img2";
                CollageEditingActivity2.pickedImageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity2.imagePath = "img3";
                CollageEditingActivity2.pickedImageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;


        }

    }


    //Manipulating ImageEditActivity2 output
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check you are coming to this spot from the right operation
        //requestCode should be set to the number you pass into
        //ImageEditActivity2 when you start it
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {

            // Nothing is applied unless enabled is true, and it is reset below, so a result is
            // consumed once.
            if (CollageEditingActivity2.enabled) {

                // The slot is chosen by imagePath, and its new image is whatever Uri
                // pickedImageUri holds now. Example: tapping slot 2 leaves "img2", so index 1,
                // imageView2 and its tag get that Uri.
                if (CollageEditingActivity2.imagePath.equals("img1")) {

                    imageUris.set(0, CollageEditingActivity2.pickedImageUri);
                    imageView1.setImageURI(CollageEditingActivity2.pickedImageUri);
                    imageView1.setTag(CollageEditingActivity2.pickedImageUri);
                    // Emptying imagePath keeps a stale value from matching this slot on a later
                    // result.
                    CollageEditingActivity2.imagePath = "";

                } else if (CollageEditingActivity2.imagePath.equals("img2")) {

                    imageUris.set(1, CollageEditingActivity2.pickedImageUri);
                    imageView2.setImageURI(CollageEditingActivity2.pickedImageUri);
                    imageView2.setTag(CollageEditingActivity2.pickedImageUri);
                    CollageEditingActivity2.imagePath = "";

                } else if (CollageEditingActivity2.imagePath.equals("img3")) {

                    imageUris.set(2, CollageEditingActivity2.pickedImageUri);
                    imageView3.setImageURI(CollageEditingActivity2.pickedImageUri);
                    imageView3.setTag(CollageEditingActivity2.pickedImageUri);
                    CollageEditingActivity2.imagePath = "";
                }

                // Reset even when no slot matched and nothing changed.
                CollageEditingActivity2.enabled = false;
            }

        }


    }


    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {


        //hold state for Drag n Drop
        View trans_state;

        // true is returned for every action, so all slots go on receiving the drag and can get the
        // drop. Entered and exited do nothing.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:

                //swap the drawables of the dragged and the target ImageView
                trans_state = ((DragState) dragEvent.getLocalState()).view;
                // DragStarter put a DragState in the local state, and its view is the slot the
                // drag began on. Local state is readable only within the starting activity.
                ImageView source_iv = (ImageView) trans_state;


                ImageView target_iv = (ImageView) view;
                // hold_res saves the source drawable so the exchange does not overwrite it.
                Drawable hold_res = source_iv.getDrawable();
                source_iv.setImageDrawable(target_iv.getDrawable());
                target_iv.setImageDrawable(hold_res);

                //Manipulating originally stored uris
                Uri hold_uri = (Uri)view.getTag();
                // Tags and imageUris entries move with the drawables so a later tap or edit uses
                // the moved image.
                view.setTag(source_iv.getTag());
                source_iv.setTag(hold_uri);
                // Example: slot 1 (Uri A) dropped on slot 2 (Uri B) leaves imageView2 with A and
                // imageUris[1] = A, and imageView1 with B and imageUris[0] = B. A slot dropped on
                // itself stays the same.
                imageUris.set(slotIndex(view), view.getTag());
                imageUris.set(slotIndex(source_iv), source_iv.getTag());

                break;
        }

        return true;

    }


    /**
     * Finds a slot view's list index. Only the first two views are checked, so any other view
     * gives 2.
     */
    private int slotIndex(View v) {
        if (v == imageView1) return 0;
        if (v == imageView2) return 1;
        return 2;
    }


    class DragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            // The empty text in the clip is never read. The drop uses the local state instead.
            ClipData.Item item = new ClipData.Item("");

            ClipData dat = new ClipData("", new String[]{"text/plain"}, item);

            View.DragShadowBuilder shadow_builder = new View.DragShadowBuilder(view);
            // The pressed view supplies the shadow, and a DragState holding it is sent as local
            // state.
            view.startDrag(dat, shadow_builder, new DragState(view), 0);

            // Handling the long press here keeps the click, and so the editor, from also being
            // triggered.
            return true;
        }
    }


    /**
     * Remembers which view a drag came from so the drop can swap with it.
     */
    class DragState {

        View view;
        DragState(View view) {
            this.view = view;
        }
    }



}
