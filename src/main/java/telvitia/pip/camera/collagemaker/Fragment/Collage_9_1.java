/*
 * Shows a collage of nine image slots, fills them from the list of picked image Uris and lets the
 * user rearrange and edit them. initViews looks up and wires the views first, then loadImages
 * draws entry i of imageUris into slot i+1 and stores that Uri as the slot's tag. A long press
 * starts a drag, and the drop swaps drawables, tags and list entries between two slots. A tap
 * records the slot and its Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity, and onActivityResult uses those same fields to update one slot. The
 * CollageControls setters restyle all nine slots at once.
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

public class Collage_9_1  extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    LinearLayout container;
    ImageView background;
    /**
     * The nine slots map to imageUris positions 0 to 8 in order, and slotIndex, onClick and
     * onActivityResult all rely on that mapping.
     */
    TouchImageView image1, image2, image3, image4,
            image5, image6, image7, image8, image9;
    private View rootView;
    /**
     * Static, so it outlives any single fragment instance; initViews replaces it with the picker's
     * list each time it runs.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    public Collage_9_1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView =  inflater.inflate(R.layout.fragment_collage_9_1, container, false);
        // initViews must run first, since loadImages reads both the slot views and the imageUris
        // reference that initViews sets.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the layout's views and gives every slot the same three listeners: a long press starts
     * a drag, a tap opens the editor, and each slot accepts drops.
     */
    private void initViews() {
        // imageUris becomes the same list object as ImagePickerActivity.selectedImageUris, not a
        // copy. The set() calls in onActivityResult therefore also change that list.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw the image
        // without clipping to the view outline.
        if(Build.VERSION.SDK_INT >= 21){
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image6.setClipToOutline(true);
        }

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image7.setClipToOutline(true);
        }

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image8.setClipToOutline(true);
        }

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new DragStartListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= 21){
            image9.setClipToOutline(true);
        }
    }

    /**
     * img is a drawable resource id drawn as the background image, and color fills the view's
     * background behind it.
     */
    public void setBackgroundImage(int img, int color) {
        background.setImageResource(img);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // The cast only succeeds when the container sits in a FrameLayout, because layout params
        // are typed by the parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the margin, so two opposite sides together add up to the requested
        // value; for example 20 gives 10 on every side, and 25 gives 12 by integer division.
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(params);
    }

    /**
     * Hands the same value to every slot, and TouchImageView decides how to apply it.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
        image8.setInnerMargin(margin);
        image9.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Negative angles are made positive, so -30 and 30 both turn each slot 30 degrees
        // clockwise around its own pivot.
        int rotationToSet = Math.abs(rotation);
        image1.setRotation(rotationToSet);
        image2.setRotation(rotationToSet);
        image3.setRotation(rotationToSet);
        image4.setRotation(rotationToSet);
        image5.setRotation(rotationToSet);
        image6.setRotation(rotationToSet);
        image7.setRotation(rotationToSet);
        image8.setRotation(rotationToSet);
        image9.setRotation(rotationToSet);
    }

    public void setImagesCornerRadius(int radius) {
        // Integer division scales the value down by four: 40 gives 10, 10 gives 2, and anything
        // from 0 to 3 gives 0.
        int radiusToSet = radius/4;
        image1.setCORNER_RADIUS(radiusToSet);
        image2.setCORNER_RADIUS(radiusToSet);
        image3.setCORNER_RADIUS(radiusToSet);
        image4.setCORNER_RADIUS(radiusToSet);
        image5.setCORNER_RADIUS(radiusToSet);
        image6.setCORNER_RADIUS(radiusToSet);
        image7.setCORNER_RADIUS(radiusToSet);
        image8.setCORNER_RADIUS(radiusToSet);
        image9.setCORNER_RADIUS(radiusToSet);
    }

    /**
     * Requires at least nine entries in imageUris, because get(8) throws IndexOutOfBoundsException
     * on a shorter list. Each Uri's string form is used as a file path. Picasso resizes the file
     * to 700 by 700 pixels, shows ic_add while loading and shows no_image if the file cannot be
     * read.
     */
    private void loadImages() {
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image9);

        // Each tag holds its slot's current Uri. onClick reads these tags and drops swap them along
        // with the matching imageUris entries, so tag and position stay in step after a drag.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
        image9.setTag(imageUris.get(8));
    }

    /**
     * Long-click handler for the slots; initViews attaches a new instance to each of the nine.
     */
    final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the dragged slot travels as local state instead, and
            // the drop handler reads only getLocalState.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // With flags 0 the drag is not global, and the DragPayload local state lets onDrag
            // find the slot that was pressed.
            v.startDrag(data, shadowBuilder, new DragPayload(v), 0);
            // Returning true consumes the long press, so lifting the finger afterwards does not
            // also fire onClick and open the editor.
            return true;
        }
    }

    /**
     * Each case stores a slot key and the slot's current Uri tag in static fields of
     * CollageEditingActivity. Those fields are the only hand-off to the editor, since the Intent
     * carries no extras. Request code 20 is what onActivityResult checks for. The tag is read
     * instead of a fixed list index, so a tap after a drag still opens the image now shown in that
     * slot.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            default:
                break;
        }
    }

    /**
     * Applies an editor result to the slot named by CollageEditingActivity.imagePath. Three
     * conditions must all hold: the editor returned RESULT_OK, the request code is the 20 sent by
     * onClick, and CollageEditingActivity.isFirstRun is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // The list entry, the displayed image and the tag are all replaced with the Uri
                // that CollageEditingActivity.imageUri holds when the result arrives, keeping the
                // three in step as drops expect.
                imageUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI loads the image directly, not through Picasso, so it skips the 700
                // by 700 resize, placeholder and error image that loadImages uses.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the key means a repeated result cannot match any slot.
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4,CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5,CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6,CollageEditingActivity.imageUri);
                image7.setImageURI(CollageEditingActivity.imageUri);
                image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img8")) {
                imageUris.set(7,CollageEditingActivity.imageUri);
                image8.setImageURI(CollageEditingActivity.imageUri);
                image8.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img9")) {
                imageUris.set(8,CollageEditingActivity.imageUri);
                image9.setImageURI(CollageEditingActivity.imageUri);
                image9.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            // The flag is turned off even when imagePath matched no slot, so this method ignores
            // any later result unless other code sets isFirstRun back to true.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    /**
     * Local state for a drag: it holds the slot the drag started from, so the drop target can
     * reach it.
     */
    class DragPayload {
        View view;
        DragPayload(View v) {
            view = v;
        }
    }

    /**
     * Finds a slot's position by reference, giving 0 for image1 up to 8 for image9, which matches
     * the imageUris positions.
     */
    private int slotIndex(View v) {
        View[] slots = {image1, image2, image3, image4, image5, image6, image7, image8, image9};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        // Returns -1 for a view that is not one of the nine slots; passed to Collections.swap,
        // that value throws IndexOutOfBoundsException.
        return -1;
    }

    /**
     * All nine slots share this listener. Only ACTION_DROP changes anything, and entering a slot
     * gives no visual feedback.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The cast expects the drag to come from DragStartListener, the only place in this
                // class that starts a drag with a DragPayload.
                DragPayload dragPayload = (DragPayload) event.getLocalState();
                ImageView source = (ImageView) dragPayload.view;

                // Drawables, tags and the imageUris entries move together. Dropping a slot on
                // itself swaps it with itself and changes nothing.
                Drawable imgVTemp = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(imgVTemp);

                // v is the same view as target, so this reads the drop target's Uri.
                Uri tagVTemp = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(tagVTemp);
                // For example, dragging image3 onto image7 swaps imageUris positions 2 and 6. That
                // list is the picker's own, so the picker's order changes as well.
                Collections.swap(imageUris, slotIndex(source), slotIndex(target));

                break;
            default:
                break;
        }
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot receiving
        // events for the rest of the drag, so it can get ACTION_DROP.
        return true;
    }
}
