/*
 * Lays out four editable photo slots over a background, loads them from the shared selected-URI
 * list and keeps that list in step with what the slots show. onCreateView must run initViews,
 * which wires the slots and points imageUris at the picker's list, before loadImages, which reads
 * entries 0 to 3. A tap hands the slot key and its tagged URI to ImageEditActivity through static
 * CollageEditingActivity fields, and onActivityResult reads them back to replace that slot's
 * image. A drag started by a long press ends in onDrag, which swaps drawables and tags between two
 * slots and uses slotIndex to rewrite the matching list entries. The tag on each slot is where
 * click, result and drop handling find its URI.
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

/**
 * The public styling setters touch all four slots and rely on fields set in initViews, so they can
 * be used only after onCreateView.
 */
public class Collage_4_15 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {


    /**
     * Inflated root view; every view lookup goes through it.
     */
    private View rootView;

    /**
     * Static, and pointed at ImagePickerActivity.selectedImageUris in initViews, so writes here change
     * the picker's list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * Slots by position: imageN shows entry N-1 of imageUris, which is the mapping slotIndex
     * encodes.
     */
    TouchImageView image1, image2, image3, image4;

    /**
     * Backdrop image, set only through setBackgroundImage.
     */
    ImageView background;
    /**
     * The slots' container; setContainerMargin casts its params to FrameLayout.LayoutParams, which
     * holds only if its parent is a FrameLayout.
     */
    LinearLayout container;

    public Collage_4_15() {
        // Required empty public constructor
    }

    /**
     * The layout is inflated with attachToRoot false, since the fragment manager attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_4_15, container, false);

        initViews();

        // Depends on initViews for the slot views and the imageUris reference, and the list needs
        // at least four entries or get() throws IndexOutOfBoundsException.
        loadImages();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {

        imageUris = ImagePickerActivity.selectedImageUris;


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A separate long-press listener per slot starts drags, while taps and drops come back to
        // this fragment, keyed by view id in onClick and by identity in onDrag.
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);

        // Outline clipping needs API 21; below that the call is skipped and slot content is not
        // clipped to the outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image1.setClipToOutline(true);


        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image2.setClipToOutline(true);


        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image3.setClipToOutline(true);


        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image4.setClipToOutline(true);

    }


    /**
     * The colour sits behind the drawable and shows through any transparent or uncovered area.
     */
    public void setBackgroundImage(int resource, int color) {
        background.setImageResource(resource);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the value goes on each side, using integer division: 30 gives 15 all round and 7
        // gives 3. Reassigning the params requests a new layout.
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);

    }


    /**
     * Every slot gets the same value unchanged; TouchImageView turns it into spacing.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
    }


    public void setImagesRotation(int rotation) {
        // Math.abs removes the sign, so -10 and 10 both rotate each slot 10 degrees clockwise.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);


    }

    public void setImagesCornerRadius(int corner_radius) {


        // Divided by 4 with integer division: 30 gives 7, and 0 to 3 all give 0.
        corner_radius = corner_radius / 4;

        image1.setCORNER_RADIUS(corner_radius);
        image2.setCORNER_RADIUS(corner_radius);
        image3.setCORNER_RADIUS(corner_radius);
        image4.setCORNER_RADIUS(corner_radius);

    }

    private void loadImages() {

        // The URI's string is used as a file path, and the result is scaled to 700 by 700 pixels,
        // with ic_add while loading and no_image on failure. Loading is asynchronous, so the tags
        // below are in place before the images arrive.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);


        // Tags hold the slot's Uri; onClick and onDrag read them back from here.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));


    }

    @Override
    public void onClick(View v) {
        // Every case uses request code 20 and changes only the key "img1" to "img4" and the tag it
        // reads. No extras are put on the intent, so the chosen slot and URI travel through the
        // static CollageEditingActivity fields.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath="img1";
                CollageEditingActivity.imageUri=(Uri) image1.getTag();
                Intent i=new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(i,20);


                break;


            case R.id.iv_Image2:

                CollageEditingActivity.imagePath="img2";
                CollageEditingActivity.imageUri=(Uri) image2.getTag();
                Intent i1=new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(i1,20);

                break;


            case R.id.iv_Image3:

                CollageEditingActivity.imagePath="img3";
                CollageEditingActivity.imageUri=(Uri) image3.getTag();
                Intent i2=new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(i2,20);

                break;


            case R.id.iv_Image4:

                CollageEditingActivity.imagePath="img4";
                CollageEditingActivity.imageUri=(Uri) image4.getTag();
                Intent i3=new Intent(getActivity(),ImageEditActivity.class);
                startActivityForResult(i3,20);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only an OK result for request 20 while isFirstRun is true is applied. The URI is read
        // from CollageEditingActivity.imageUri and never from data, and the slot is chosen by the
        // key set in onClick.
        if (resultCode==Activity.RESULT_OK && requestCode==20 && CollageEditingActivity.isFirstRun){

            // For example, after tapping image2 the key is "img2", so entry 1, image2's picture
            // and its tag all become the returned URI.
            if(CollageEditingActivity.imagePath.equals("img1")){
                imageUris.set(0,CollageEditingActivity.imageUri);
                // Decoded directly by the view, without the 700 by 700 resize or placeholders used
                // by loadImages.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the key makes any later result skip every branch until a new tap sets
                // it.
                CollageEditingActivity.imagePath="";
            }
            else if(CollageEditingActivity.imagePath.equals("img2")){
                imageUris.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath="";
            }
            else if(CollageEditingActivity.imagePath.equals("img3")){
                imageUris.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath="";
            }
            else if(CollageEditingActivity.imagePath.equals("img4")){
                imageUris.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath="";
            }


            // This runs whether or not a branch matched, so further results are dropped while
            // isFirstRun stays false.
            CollageEditingActivity.isFirstRun=false;
        }
    }

    /**
     * Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot subscribed
     * for the rest of the drag so it gets ACTION_DROP; other actions do nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap image and URI tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the DragData from onLongClick and holds the slot being
                // dragged; v is the slot that received the drop.
                DragData data = (DragData) event.getLocalState();
                ImageView view = (ImageView) data.view;

                Drawable image = view.getDrawable();
                // The source drawable is saved in image first because this line replaces it.
                view.setImageDrawable(target.getDrawable());
                target.setImageDrawable(image);

                // Swaps drawables, tags and the matching imageUris entries. A drop onto the
                // same slot is a no-op.
                Uri uri = (Uri) v.getTag();
                v.setTag(view.getTag());
                view.setTag(uri);
                // Positions come from which view is which, not from searching the list. With
                // [A,B,C,D], dropping image2 onto image4 gives uri D and v image4, so entry 3
                // becomes B and entry 1 becomes D: [A,D,C,B].
                imageUris.set(slotIndex(v), (Uri) v.getTag());
                imageUris.set(slotIndex(view), uri);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Maps a slot view to its list index by identity; any view other than image1 to image3 gives
     * 3, so it is meant only for this fragment's four slots.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        return 3;
    }

    /**
     * Begins a drag from the long-pressed slot and returns true to consume the press, so the
     * slot's click listener does not also fire.
     */
    final class LongClickDragListener implements View.OnLongClickListener {

        private LongClickDragListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The ClipData is an empty text placeholder; the dragged view travels as DragData
            // local state, which only listeners in this activity receive.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            return true;
        }
    }

    /**
     * Carries the dragged slot view from onLongClick to onDrag.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
