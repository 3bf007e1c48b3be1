/*
 * Lays out five picked photos in the inflated layout. A tap on a photo opens an editor, and a
 * long-press drag of one photo onto another swaps them. onCreateView inflates the layout,
 * initViews binds the five TouchImageView slots and points selectedUris at the picker's list, and
 * loadImages fills the slots with Picasso and tags each slot with its Uri. The view tags and
 * selectedUris are kept in step: a tap hands the tagged Uri to ImageEditActivity through static
 * fields of FrameEditActivity, onActivityResult writes the edited Uri back into both, and a drop
 * swaps drawables, tags and list entries together.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvitia.pip.camera.collagemaker.FamilyCollage.activity.FrameEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.activity.ImageEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.Custom.TouchImageView;
import telvitia.pip.camera.collagemaker.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppHelper;

public class Collage_5_2 extends Fragment implements View.OnClickListener,
        View.OnDragListener {

    /**
     * After initViews this is the same list object as ImagePickerActivity.selectedImageUris, so the
     * set() calls below change that list too.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    ImageView backgroundView;
    /**
     * Photo slots; the view tag of each holds the Uri it currently shows, which onClick and onDrag
     * read.
     */
    TouchImageView image1, image2, image3;
    LinearLayout container;
    /**
     * One background per slot, so each view owns its own drawable instance.
     */
    GradientDrawable borderDrawable1, borderDrawable2, borderDrawable3;
    private View rootView;
    private ImageView previewImage;
    private TouchImageView image4;
    private GradientDrawable borderDrawable4;
    private GradientDrawable borderDrawable5;
    private TouchImageView image5;

    /**
     * Public no-argument constructor, which the platform uses when it recreates the fragment.
     */
    public Collage_5_2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. initViews must run before loadImages, since loadImages reads selectedUris and
        // the slot fields that initViews sets.
        rootView = inflater.inflate(R.layout.fragment_collage_5_2_family, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // Done first so loadImages, onActivityResult and onDrag all work on the picker's list
        // rather than the empty list the field starts with.
        selectedUris = ImagePickerActivity.selectedImageUris;

        previewImage = (ImageView) rootView.findViewById(R.id.image);
        // Loads a fixed preview picture from the app assets into the view with id image.
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview5/tree_5_3.png");

        // A filled, square-cornered rectangle in the primary colour; it shows behind a photo that
        // does not cover its slot and, with clipToOutline, gives the outline the slot is clipped
        // to.
        borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setCornerRadius(0);
        borderDrawable1.setColor(getResources().getColor(R.color.colorPrimary));

        borderDrawable2 = new GradientDrawable();
        borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        borderDrawable2.setCornerRadius(0);
        borderDrawable2.setColor(getResources().getColor(R.color.colorPrimary));

        borderDrawable3 = new GradientDrawable();
        borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        borderDrawable3.setCornerRadius(0);
        borderDrawable3.setColor(getResources().getColor(R.color.colorPrimary));

        borderDrawable4 = new GradientDrawable();
        borderDrawable4.setShape(GradientDrawable.RECTANGLE);
        borderDrawable4.setCornerRadius(0);
        borderDrawable4.setColor(getResources().getColor(R.color.colorPrimary));

        borderDrawable5 = new GradientDrawable();
        borderDrawable5.setShape(GradientDrawable.RECTANGLE);
        borderDrawable5.setCornerRadius(0);
        borderDrawable5.setColor(getResources().getColor(R.color.colorPrimary));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Each slot gets the same three listeners: a long press starts a drag, a tap opens the
        // editor, and this fragment receives drops on it.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(borderDrawable1);

        // setClipToOutline exists only from API 21, so older devices skip clipping to the
        // background shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(borderDrawable2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(borderDrawable3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongPressDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(borderDrawable4);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongPressDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(borderDrawable5);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }
    }

    /**
     * Needs at least five entries in selectedUris; with fewer, get throws
     * IndexOutOfBoundsException before any tag is set. The Uri string is used as a file path, each
     * photo is decoded at 700 by 700 pixels, ic_add shows while loading and no_image if the file
     * cannot be read.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(selectedUris.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity()).load(new File(selectedUris.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity()).load(new File(selectedUris.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity()).load(new File(selectedUris.get(3).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(image4);
        Picasso.with(getActivity()).load(new File(selectedUris.get(4).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(image5);

        // Tags are set at once while Picasso loads in the background, so a tap or drag before the
        // picture appears still carries the right Uri. List index i goes to slot i+1.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
        image3.setTag(selectedUris.get(2));
        image4.setTag(selectedUris.get(3));
        image5.setTag(selectedUris.get(4));

    }

    /**
     * Passes the slot key and its tagged Uri to the editor through static fields of
     * FrameEditActivity rather than Intent extras; request code 20 must match the check in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, 20);
                break;

            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4, 20);
                break;
            case R.id.iv_Image5:
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) image5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5, 20);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK for request 20 while FrameEditActivity.isFirstLaunch is true, then
     * clears that flag, so a result is applied once per time the flag is set. The slot key chosen
     * in onClick picks which list index, view and tag receive FrameEditActivity.imageUri; for
     * example "img3" updates index 2 and image3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (FrameEditActivity.isFirstLaunch) {
                if (FrameEditActivity.imagePath.equals("img1")) {
                    selectedUris.set(0, FrameEditActivity.imageUri);
                    // setImageURI decodes the image directly, without the 700 by 700 resize used
                    // by loadImages.
                    image1.setImageURI(FrameEditActivity.imageUri);
                    image1.setTag(FrameEditActivity.imageUri);
                    // Clearing the key means a later result with no new tap matches no slot.
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img2")) {
                    selectedUris.set(1, FrameEditActivity.imageUri);
                    image2.setImageURI(FrameEditActivity.imageUri);
                    image2.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img3")) {
                    selectedUris.set(2, FrameEditActivity.imageUri);
                    image3.setImageURI(FrameEditActivity.imageUri);
                    image3.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img4")) {
                    selectedUris.set(3, FrameEditActivity.imageUri);
                    image4.setImageURI(FrameEditActivity.imageUri);
                    image4.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img5")) {
                    selectedUris.set(4, FrameEditActivity.imageUri);
                    image5.setImageURI(FrameEditActivity.imageUri);
                    image5.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                }
                FrameEditActivity.isFirstLaunch = false;
            }
        }
    }

    /**
     * Carries the dragged view as drag local state, so the drop handler can find the source view.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    final class LongPressDragListener implements View.OnLongClickListener {
        private LongPressDragListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            DragData dragData = new DragData(view);
            // The clip is empty because the source view travels in the local state, not in the
            // clip data.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(clipData, shadowBuilder, dragData, 0);
            // Returning true consumes the long press, so the tap handler does not also fire for
            // it.
            return true;
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED, which keeps each slot
     * registered to receive the later drop. Only ACTION_DROP does work.
     */
    @Override
    public boolean onDrag(View receivedView, DragEvent event) {
        int dragEventAction = event.getAction();
        switch (dragEventAction) {
            case DragEvent.ACTION_DROP:

                // Swap the images and their Uri tags between the drop target and the dragged view
                ImageView receivedImage = (ImageView) receivedView;
                DragData dragData = (DragData) event.getLocalState();
                ImageView sentView = (ImageView) dragData.view;

                // The sent drawable is saved first because the next line overwrites it.
                Drawable sentImage = sentView.getDrawable();

                sentView.setImageDrawable(receivedImage.getDrawable());

                receivedImage.setImageDrawable(sentImage);

                // Saved before the target's tag is overwritten.
                Uri rUri = (Uri) receivedView.getTag();

                receivedView.setTag(sentView.getTag());
                sentView.setTag(rUri);
                // After the tag swap, the first indexOf finds where the dragged Uri sits and the
                // second where the target's Uri sits, so swapping those entries keeps the list in
                // step with the views. Example: list [A,B,C,D,E], image1 (A) dropped on image3
                // (C): tags become A on image3 and C on image1, indexes 0 and 2, list becomes
                // [C,B,A,D,E]. A view dropped on itself gives equal indexes and no change.
                Collections.swap(selectedUris, selectedUris.indexOf(receivedView.getTag()),
                        selectedUris.indexOf(sentView.getTag()));

                break;

            default:
                break;
        }

        return true;
    }
}
