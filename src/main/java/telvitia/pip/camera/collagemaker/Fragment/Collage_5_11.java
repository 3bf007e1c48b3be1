/*
 * Runs a five-photo collage in the fragment_collage_5_11 layout and lets the user restyle each
 * photo slot, edit it and swap it with another. After inflating the layout, onCreateView calls
 * initViews, which binds the views and shares the picker's Uri list, and then loadImages, which
 * loads list entries 0 to 4 into slots 1 to 5 and tags each view with its Uri. Tapping a slot
 * hands its name and Uri to ImageEditActivity through CollageEditingActivity's static fields, and
 * onActivityResult applies the returned Uri. Long press and drop swap two slots' pictures, tags
 * and list positions. The styling setters give all five slots the same value.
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

public class Collage_5_11 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * The inflated layout, stored before initViews searches it for child views.
     */
    private View rootView;

    LinearLayout container;
    ImageView background;
    /**
     * The five photo slots. Each tag holds the Uri the slot is showing.
     */
    TouchImageView image5, image2, image3, image4, image1;

    /**
     * One static list for all instances of this class. After initViews it is the same object as
     * ImagePickerActivity.selectedImageUris, so changes here show up there. Slot n uses index n-1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_5_11, container, false);
        // Must run before loadImages, which needs imageUris and the image fields set here.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // A reference assignment: no copy is made.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot can start a drag by long press, open the editor by tap and accept a drop.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(Collage_5_11.this);
        image1.setOnDragListener(Collage_5_11.this);
        // Clipping to the outline uses an API 21 method, so it is skipped below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(Collage_5_11.this);
        image2.setOnDragListener(Collage_5_11.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(Collage_5_11.this);
        image3.setOnDragListener(Collage_5_11.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(Collage_5_11.this);
        image4.setOnDragListener(Collage_5_11.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStarter());
        image5.setOnClickListener(Collage_5_11.this);
        image5.setOnDragListener(Collage_5_11.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }
    }

    /**
     * The resource id becomes the picture, and the colour int fills the area behind it.
     */
    public void setBackgroundImage(int value, int value1) {
        background.setImageResource(value);
        background.setBackgroundColor(value1);
    }

    public void setContainerMargin(int value) {
        // The parent must be a FrameLayout for this cast to succeed. Integer halving puts value/2
        // on every edge, so 9 becomes 4 px each side.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(value / 2, value / 2, value / 2, value / 2);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int value) {
        // All five slots receive the same inner margin.
        image1.setInnerMargin(value);
        image2.setInnerMargin(value);
        image3.setInnerMargin(value);
        image4.setInnerMargin(value);
        image5.setInnerMargin(value);
    }

    public void setImagesRotation(int value) {
        // Math.abs drops the sign, so -45 and 45 both turn each slot 45 degrees clockwise.
        image1.setRotation(Math.abs(value));
        image2.setRotation(Math.abs(value));
        image3.setRotation(Math.abs(value));
        image4.setRotation(Math.abs(value));
        image5.setRotation(Math.abs(value));
    }

    public void setImagesCornerRadius(int value) {
        // The radius is a quarter of the input, truncated: 12 gives 3 and 2 gives 0.
        image1.setCORNER_RADIUS(value / 4);
        image2.setCORNER_RADIUS(value / 4);
        image3.setCORNER_RADIUS(value / 4);
        image4.setCORNER_RADIUS(value / 4);
        image5.setCORNER_RADIUS(value / 4);
    }

    private void loadImages() {
        // The list must hold five or more Uris, or get(4) throws IndexOutOfBoundsException. Each
        // Uri string is used as a file path and scaled to 700x700, with ic_add while loading and
        // no_image on failure.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        // These tags are the link between a slot and its Uri that the tap, result and drop
        // handlers rely on.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
    }

    @Override
    public void onClick(View view) {
        // Before opening ImageEditActivity with request code 20, each case records "imgN" and that
        // slot's tagged Uri in CollageEditingActivity's static fields. onActivityResult reads
        // imagePath back to pick the slot.
        switch (view.getId()) {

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

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Anything other than RESULT_OK for request 20 is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Results apply only while isFirstRun is set. The flag is cleared below, so another
            // result has no effect unless it is set again.
            if (CollageEditingActivity.isFirstRun) {
                // The slot name selects one index, view and tag to update together. For example,
                // "img1" writes index 0 and image1. An unmatched name updates nothing but still
                // clears isFirstRun.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Reset so that a later result cannot hit the same slot again by name.
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Turns a long press on a slot into the start of a drag.
     */
    final class DragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // Only the local state matters to the drop. The clip text is empty, and DragData
            // carries the source view.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);

            // Consuming the long press here stops the release from also counting as a click.
            return true;
        }
    }

    /**
     * Wraps the source view as the drag's local state so that the drop target can find it.
     */
    class DragData {
        View view;

        DragData(View v) {
            this.view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // true is returned for all actions, ACTION_DRAG_STARTED included, so each slot stays
        // eligible to receive ACTION_DROP.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the dragged view and the drop target
                View view = (View) (((DragData) event.getLocalState()).view);
                // The source drawable waits in bg while it is replaced. Dropping onto the starting
                // slot leaves everything as it was.
                Drawable bg = ((ImageView) view).getDrawable();
                ((ImageView) view).setImageDrawable(((ImageView) v).getDrawable());
                ((ImageView) v).setImageDrawable(bg);
                // The tags swap with the drawables, so each slot's Uri still matches its picture.
                // imageUris follows them.
                Uri uri = (Uri) v.getTag();
                v.setTag(view.getTag());
                view.setTag(uri);
                // Example: slot 2 has B at index 1 and slot 5 has E at index 4. Dropping 2 onto 5
                // tags v with B and view with E, so indexOf returns 1 and 4, and index 1 ends up
                // holding E and index 4 holding B.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(view.getTag()));
                break;

            default:
                break;
        }

        return true;
    }
}
