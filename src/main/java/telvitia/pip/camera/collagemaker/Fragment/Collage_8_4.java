/*
 * Lays out eight image slots for a collage, fills them from the picker's selected list, and lets
 * the user tap a slot to edit its image, long-press and drag one slot onto another to swap them,
 * and adjust margins, rotation, corner radius and background. Three pieces of state must stay in
 * step: the static selectedUris list, the Uri tag on each slot view, and the static imagePath and
 * imageUri fields on CollageEditingActivity that carry the tapped slot to ImageEditActivity and
 * back. Slot order image1 to image8 matches list indices 0 to 7 everywhere.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class Collage_8_4 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    private View rootView;
    /**
     * Static, so it is shared by every instance of this fragment; initViews replaces it on each
     * view creation.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();

    LinearLayout container;
    /**
     * Slot n is tied to selectedUris index n-1 by loadImages, onActivityResult and slotIndex.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;

    ImageView backgroundView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_8_4, container, false);

        // initViews must run first, since loadImages reads both selectedUris and the slot fields
        // that it assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews(){
        // This shares the picker's list rather than copying it, so set() in onActivityResult also
        // changes ImagePickerActivity.selectedImageUris.
        selectedUris = ImagePickerActivity.selectedImageUris;

        container = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Every slot is both a drag source, through its own long-click listener, and a drop
        // target, through this fragment's onDrag; a plain tap opens the editor.
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image6.setClipToOutline(true);
        }

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image7.setClipToOutline(true);
        }

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongClickDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image8.setClipToOutline(true);
        }
    }

    /**
     * p is a drawable resource shown in the background view, and c is the colour drawn behind it.
     */
    public void setBackgroundImage(int p, int c){
        backgroundView.setImageResource(p);
        backgroundView.setBackgroundColor(c);
    }

    /**
     * Half of the padding goes on each side, so opposite edges add up to about the full value;
     * with padding 30 each side gets 15, and with padding 5 integer division gives 2. The cast
     * needs the container's parent to use FrameLayout params, or a ClassCastException is thrown.
     */
    public void setContainerMargin(int padding) {
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) container.getLayoutParams();
        parms.setMargins(padding/2, padding/2, padding/2, padding/2);
        container.setLayoutParams(parms);

    }

    /**
     * The same pixel value is passed unchanged to all eight slots.
     */
    public void setInnerMargin(int pixles){
        image1.setInnerMargin(pixles);
        image2.setInnerMargin(pixles);
        image3.setInnerMargin(pixles);
        image4.setInnerMargin(pixles);
        image5.setInnerMargin(pixles);
        image6.setInnerMargin(pixles);
        image7.setInnerMargin(pixles);
        image8.setInnerMargin(pixles);


    }

    /**
     * Math.abs folds negative input to positive, so -30 and 30 both rotate every slot 30 degrees
     * clockwise.
     */
    public void setImagesRotation(int degree){
        degree=Math.abs(degree);
        image1.setRotation(degree);
        image2.setRotation(degree);
        image3.setRotation(degree);
        image4.setRotation(degree);
        image5.setRotation(degree);
        image6.setRotation(degree);
        image7.setRotation(degree);
        image8.setRotation(degree);
    }

    /**
     * The input is scaled to a quarter with integer division, so 50 becomes 12 and any value from
     * 0 to 3 becomes 0.
     */
    public void setImagesCornerRadius(int radius){
        radius = radius / 4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
        image7.setCORNER_RADIUS(radius);
        image8.setCORNER_RADIUS(radius);
    }

    /**
     * selectedUris must hold at least eight entries, or get throws IndexOutOfBoundsException. Each
     * Uri's string form is used as a file path. Picasso scales each image to 700 by 700, shows
     * ic_add while loading and no_image if loading fails.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(selectedUris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(selectedUris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(selectedUris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(selectedUris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(selectedUris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(selectedUris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);
        Picasso.with(getActivity()).load(new File(selectedUris.get(6).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7);
        Picasso.with(getActivity()).load(new File(selectedUris.get(7).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image8);

        // The tags are set right away while Picasso loads in the background, so taps and drops can
        // read a slot's Uri before its image appears.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
        image3.setTag(selectedUris.get(2));
        image4.setTag(selectedUris.get(3));
        image5.setTag(selectedUris.get(4));
        image6.setTag(selectedUris.get(5));
        image7.setTag(selectedUris.get(6));
        image8.setTag(selectedUris.get(7));


    }


    @Override
    public void onClick(View view) {
        // Each case stores the slot name and the slot's current Uri in the static fields, then
        // opens the editor with request code 20. onActivityResult later matches that same name to
        // find which slot to update.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri  = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri  = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri  = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri  = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri  = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri  = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri  = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri  = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the slot and list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (CollageEditingActivity.isFirstRun) {
                // On a match, the edited Uri replaces the list entry and the tag, and the slot
                // shows it through setImageURI, which loads it directly without Picasso's 700 by
                // 700 resize. Clearing imagePath afterwards stops a later result from matching the
                // same slot again.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    selectedUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    selectedUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    selectedUris.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    selectedUris.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    selectedUris.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }else if (CollageEditingActivity.imagePath.equals("img6")) {
                    selectedUris.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }else if (CollageEditingActivity.imagePath.equals("img7")) {
                    selectedUris.set(6, CollageEditingActivity.imageUri);
                    image7.setImageURI(CollageEditingActivity.imageUri);
                    image7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }else if (CollageEditingActivity.imagePath.equals("img8")) {
                    selectedUris.set(7, CollageEditingActivity.imageUri);
                    image8.setImageURI(CollageEditingActivity.imageUri);
                    image8.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }

                // This runs even when imagePath matched no slot, so one unmatched result still
                // uses up the flag.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }


    // onDrag Method
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work; the other drag actions reach the default case.
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // Swap the images of the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the DragData built in onLongClick, which holds the view where
                // the drag began. Dropping a slot onto itself swaps it with itself and changes
                // nothing.
                DragData dragData = (DragData) event.getLocalState();
                ImageView source = (ImageView) dragData.view;
                Drawable temp = source.getDrawable();
                // Drawables are swapped, not reloaded, so each slot keeps the same rotation,
                // margin and corner settings while showing the other's picture.
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);

                //Set Uri Tags ImageView
                Uri temtag = (Uri) v.getTag();
                // Tags are swapped along with the drawables so that a later tap on a slot edits
                // the picture it now shows.
                v.setTag(source.getTag());
                source.setTag(temtag);
                // This keeps the list order matching the slots; dragging image2 onto image5 swaps
                // indices 1 and 4.
                Collections.swap(selectedUris, slotIndex(source), slotIndex(v));

                break;
            default:
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, tells the platform that
        // this view wants the rest of the drag's events, among them the drop.
        return true;

    } //End onDrag

    /**
     * Compares by identity against the eight slots in order and returns -1 for any other view.
     */
    private int slotIndex(View v) {
        View[] slots = {image1, image2, image3, image4, image5, image6, image7, image8};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The ClipData only satisfies startDrag: its label and text are empty and it is plain text.
     * onDrag finds the dragged view through the local state instead.
     */
    final class LongClickDragListener implements View.OnLongClickListener {

        private LongClickDragListener() {}

        @Override
        public boolean onLongClick(View view) {
            String dragData ="";
            ClipData.Item item = new ClipData.Item(dragData);
            String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};

            ClipData data = new ClipData(dragData, mimeType, item);
            // The shadow is drawn from the pressed view, so the user sees a copy of that slot
            // while dragging.
            View.DragShadowBuilder dsb = new View.DragShadowBuilder(view);

            // Passing the view inside DragData lets onDrag reach it directly. The flags value 0
            // starts a drag that stays inside this app's window.
            view.startDrag(data, //ClipData
                    dsb,  //View.DragShadowBuilder
                    new DragData(view), //Object myLocalState
                    0);

            // Returning true consumes the long press, so the click listener does not also open the
            // editor when the press is released.
            return true;

        } // End onLongClick

    } // End LongClickDragListener
    /**
     * Carries the view where a drag began from onLongClick to onDrag through the drag's local
     * state.
     */
    class DragData{
        View view;
        DragData(View v ){
            this.view = v;
        }
    }

}
