/*
 * Fills four TouchImageView slots from the picker's shared URI list and handles styling, per-slot
 * editing and drag-to-swap. onCreateView calls initViews first, to bind views and listeners and
 * point imageUris at that list, and then loadImages, which needs entries 0 to 3 to exist. On a
 * tap, the slot key and its tagged URI go into static CollageEditingActivity fields before
 * ImageEditActivity opens, and onActivityResult uses those fields to update that one slot. A long
 * press starts a drag with the source view as local state, and a drop swaps pictures, tags and
 * list positions between the two slots. Every slot's tag carries its current URI, and the click,
 * result and drop code work from it.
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
 * The public setters change all four slots together and use the views found in initViews, so they
 * are usable only once onCreateView has run.
 */
public class Collage_4_16 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {


    /**
     * Root of the inflated layout; initViews looks up views through it.
     */
    private View rootView;
    /**
     * Static, and replaced in initViews by ImagePickerActivity.selectedImageUris, so edits written here
     * land in the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    /**
     * Background image behind the slots, set by setBackgroundImage.
     */
    ImageView background;
    /**
     * imageN corresponds to entry N-1 of imageUris, and its tag stores that URI.
     */
    TouchImageView image1, image2, image3, image4;
    /**
     * Slot container; setContainerMargin casts its params to FrameLayout.LayoutParams, so it must
     * sit in a FrameLayout.
     */
    LinearLayout container;

    public Collage_4_16() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_4_16, container, false);

        initViews();

        // Runs after initViews, which supplies the slot views and the imageUris reference; fewer
        // than four URIs makes get() throw IndexOutOfBoundsException.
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
        // Long presses go to a per-slot listener that starts a drag, while taps and drops are
        // handled by this fragment, by view id and view identity respectively.
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);

        // setClipToOutline is API 21 and later; older devices skip it and slot content is not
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
     * The colour is the view background and shows behind any transparent or uncovered part of the
     * drawable.
     */
    public void setBackgroundImage(int resource, int color) {

        background.setImageResource(resource);
        background.setBackgroundColor(color);


    }


    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the value rounded down, for example 30 gives 15 and 7 gives 3;
        // reapplying the params requests a new layout.
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);

    }


    /**
     * Hands the same value to every slot unchanged; TouchImageView applies it.
     */
    public void setInnerMargin(int margin) {


        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);


    }


    public void setImagesRotation(int rotation) {
        // Negative values become positive, so -10 and 10 both rotate each slot 10 degrees
        // clockwise.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);


    }

    public void setImagesCornerRadius(int corner_radius) {


        // Quartered with integer division: 30 becomes 7 and anything from 0 to 3 becomes 0.
        corner_radius = corner_radius / 4;

        image1.setCORNER_RADIUS(corner_radius);
        image2.setCORNER_RADIUS(corner_radius);
        image3.setCORNER_RADIUS(corner_radius);
        image4.setCORNER_RADIUS(corner_radius);

    }

    private void loadImages() {

        // Opens each URI's string as a file path and scales it to 700 by 700 pixels, with ic_add
        // shown during loading and no_image on error. The load is asynchronous, so the tags below
        // are set before the pictures are drawn.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);


        // The tags keep the Uri objects; onDrag finds their list positions with indexOf, which
        // matches with equals.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));


    }


    @Override
    public void onClick(View v) {
        // The cases share request code 20 and differ only in the slot key and the tag read. The
        // intent has no extras, so the slot and URI reach the editor through static
        // CollageEditingActivity fields.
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


        // Applied only for an OK result to request 20 while isFirstRun is true. The new URI is
        // taken from CollageEditingActivity.imageUri, not from data, and the slot from the key
        // onClick wrote.
        if (resultCode==Activity.RESULT_OK && requestCode==20 && CollageEditingActivity.isFirstRun){

            // For example, a tap on image4 leaves the key "img4", so entry 3, image4's picture and
            // its tag all take the returned URI.
            if(CollageEditingActivity.imagePath.equals("img1")){
                imageUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI loads at full size, skipping the 700 by 700 resize and placeholders
                // of loadImages.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // With the key empty, later results match no branch until another tap sets one.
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


            // This is reset even when no key matched, so results are ignored while isFirstRun
            // remains false.
            CollageEditingActivity.isFirstRun=false;
        }
    }

    /**
     * Every action returns true, ACTION_DRAG_STARTED included, so each slot stays in the drag and
     * receives ACTION_DROP; only the drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap image and URI tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // DragData from onLongClick names the dragged slot; v is the drop target.
                DragData data = (DragData) event.getLocalState();
                ImageView view = (ImageView) data.view;

                Drawable image = view.getDrawable();
                // The source drawable was kept in image because this call overwrites it.
                view.setImageDrawable(target.getDrawable());
                target.setImageDrawable(image);

                // Drawables and tags are exchanged, and imageUris follows them. Dropping onto
                // the same slot changes nothing.
                Uri uri = (Uri) v.getTag();
                v.setTag(view.getTag());
                view.setTag(uri);
                // Given [A,B,C,D], dropping image2 onto image4 leaves tag D on image2 and B on
                // image4, so the swap exchanges indexOf(B)=1 and indexOf(D)=3 to give [A,D,C,B];
                // indexOf returns the first match.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(view.getTag()));
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Starts a drag from the slot that was long-pressed; returning true consumes the press so the
     * click listener is not also triggered.
     */
    final class LongClickDragListener implements View.OnLongClickListener {

        private LongClickDragListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The empty text clip is only a placeholder; the dragged view goes as DragData local
            // state, which is visible only to listeners in this activity.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            return true;
        }
    }

    /**
     * Holds the slot being dragged, from onLongClick until onDrag reads it.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
