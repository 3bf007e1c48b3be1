/*
 * Shows eight picked photos in a fixed collage layout and lets the user edit any one of them or
 * rearrange them. onCreateView inflates the layout, initViews binds the eight TouchImageViews to
 * the shared URI list and wires their listeners, and loadImages fills each view and tags it with
 * its URI. A tap stores the slot key and that URI in static fields of FrameEditActivity and opens
 * ImageEditActivity; onActivityResult reads the same statics back to put the edited URI into the
 * matching slot. A long press starts a drag that carries the source view, and dropping it on
 * another slot swaps pictures, tags and list entries. Each view's tag always holds that slot's
 * current URI and stays in step with imageUris.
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

/**
 * Fragment for the second layout of the 8-image collage.
 */
public class Collage_8_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootView;
    TouchImageView image3;
    TouchImageView image2;
    TouchImageView image1;
    private TouchImageView image7;
    private TouchImageView image8;
    private TouchImageView image4;
    private TouchImageView image5;
    private TouchImageView image6;
    GradientDrawable border1;
    private GradientDrawable border6;
    GradientDrawable border2;
    private GradientDrawable border5;
    GradientDrawable border3;
    private GradientDrawable border4;
    private GradientDrawable border7;
    private GradientDrawable border8;
    private ImageView previewImage;
    /**
     * Static, so every instance of this fragment shares one list; initViews rebinds it each time a
     * view is created, and slot N of the layout reads index N-1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    ImageView backgroundView;
    LinearLayout container;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The order here matters: initViews must bind the views and imageUris before loadImages
        // reads from them.
        rootView = inflater.inflate(R.layout.fragment_collage_8_2_family, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This assigns the picker's list itself rather than a copy, so the set() calls in
        // onActivityResult also change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        previewImage = (ImageView) rootView.findViewById(R.id.image);
        // Draws a fixed preview picture from the app's assets, separate from the eight photo
        // slots.
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview8/tree_8_3.png");
        // Each slot gets its own square, zero-radius background filled with the primary colour.
        // Separate instances are used so one slot's background can change without touching the
        // others.
        border1 = new GradientDrawable();
        border1.setShape(GradientDrawable.RECTANGLE);
        border1.setCornerRadius(0);
        border1.setColor(getResources().getColor(R.color.colorPrimary));
        border2 = new GradientDrawable();
        border2.setShape(GradientDrawable.RECTANGLE);
        border2.setCornerRadius(0);
        border2.setColor(getResources().getColor(R.color.colorPrimary));
        border3 = new GradientDrawable();
        border3.setShape(GradientDrawable.RECTANGLE);
        border3.setCornerRadius(0);
        border3.setColor(getResources().getColor(R.color.colorPrimary));
        border4 = new GradientDrawable();
        border4.setShape(GradientDrawable.RECTANGLE);
        border4.setCornerRadius(0);
        border4.setColor(getResources().getColor(R.color.colorPrimary));
        border5 = new GradientDrawable();
        border5.setShape(GradientDrawable.RECTANGLE);
        border5.setCornerRadius(0);
        border5.setColor(getResources().getColor(R.color.colorPrimary));
        border6 = new GradientDrawable();
        border6.setShape(GradientDrawable.RECTANGLE);
        border6.setCornerRadius(0);
        border6.setColor(getResources().getColor(R.color.colorPrimary));
        border7 = new GradientDrawable();
        border7.setShape(GradientDrawable.RECTANGLE);
        border7.setCornerRadius(0);
        border7.setColor(getResources().getColor(R.color.colorPrimary));
        border8 = new GradientDrawable();
        border8.setShape(GradientDrawable.RECTANGLE);
        border8.setCornerRadius(0);
        border8.setColor(getResources().getColor(R.color.colorPrimary));
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot gets the same wiring: a long press starts a drag, a tap opens the editor, and
        // the view also accepts drops from the other slots.
        image1.setOnLongClickListener(new LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(border1);
        // setClipToOutline exists only from API 21, so older devices skip it. The guard must stay
        // in place or those devices would fail on the call.
        if (Build.VERSION.SDK_INT >= 21)
            image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(border2);
        if (Build.VERSION.SDK_INT >= 21)
            image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(border3);
        if (Build.VERSION.SDK_INT >= 21)
            image3.setClipToOutline(true);
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongPressDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(border4);
        if (Build.VERSION.SDK_INT >= 21)
            image4.setClipToOutline(true);
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongPressDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(border5);
        if (Build.VERSION.SDK_INT >= 21)
            image5.setClipToOutline(true);
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongPressDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(border6);
        if (Build.VERSION.SDK_INT >= 21)
            image6.setClipToOutline(true);
        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongPressDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(border7);
        if (Build.VERSION.SDK_INT >= 21)
            image7.setClipToOutline(true);
        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongPressDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(border8);
        if (Build.VERSION.SDK_INT >= 21)
            image8.setClipToOutline(true);
    }

    /**
     * Indexes 0 to 7 directly, so imageUris must hold at least eight entries. With fewer, get
     * throws IndexOutOfBoundsException and the view is never returned.
     */
    private void loadImages() {
        // Builds a File from the URI's string form and decodes it at 700 by 700. ic_add shows
        // while loading and no_image shows if the file cannot be read.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image8);
        // The tags set here are the per-slot source of truth that onClick and onDrag read later,
        // so they must match the list order at load time.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult checks for; both places must
                // change together.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image5:
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image6:
                FrameEditActivity.imagePath = "img6";
                FrameEditActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                FrameEditActivity.imagePath = "img7";
                FrameEditActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                FrameEditActivity.imagePath = "img8";
                FrameEditActivity.imageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && FrameEditActivity.isFirstLaunch) {
            if (FrameEditActivity.imagePath.equals("img1")) {
                imageUris.set(0, FrameEditActivity.imageUri);
                // Sets the URI straight on the view rather than going through Picasso, so the
                // edited picture is not resized to 700 by 700 here.
                image1.setImageURI(FrameEditActivity.imageUri);
                image1.setTag(FrameEditActivity.imageUri);
                // Clearing the key means a later result that arrives without a new tap matches no
                // slot and changes nothing.
                FrameEditActivity.imagePath = "";
            } else if (FrameEditActivity.imagePath.equals("img2")) {
                imageUris.set(1, FrameEditActivity.imageUri);
                image2.setImageURI(FrameEditActivity.imageUri);
                image2.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            } else if (FrameEditActivity.imagePath.equals("img3")) {
                imageUris.set(2, FrameEditActivity.imageUri);
                image3.setImageURI(FrameEditActivity.imageUri);
                image3.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            } else if (FrameEditActivity.imagePath.equals("img4")) {
                imageUris.set(3, FrameEditActivity.imageUri);
                image4.setImageURI(FrameEditActivity.imageUri);
                image4.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            } else if (FrameEditActivity.imagePath.equals("img5")) {
                imageUris.set(4, FrameEditActivity.imageUri);
                image5.setImageURI(FrameEditActivity.imageUri);
                image5.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            } else if (FrameEditActivity.imagePath.equals("img6")) {
                imageUris.set(5, FrameEditActivity.imageUri);
                image6.setImageURI(FrameEditActivity.imageUri);
                image6.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";

            } else if (FrameEditActivity.imagePath.equals("img7")) {
                imageUris.set(6, FrameEditActivity.imageUri);
                image7.setImageURI(FrameEditActivity.imageUri);
                image7.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";

            } else if (FrameEditActivity.imagePath.equals("img8")) {
                imageUris.set(7, FrameEditActivity.imageUri);
                image8.setImageURI(FrameEditActivity.imageUri);
                image8.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";

            }
            // Set to false after any handled result, so further results are ignored until
            // isFirstLaunch is set true again.
            FrameEditActivity.isFirstLaunch = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the drawables and URI tags of the drop target and the dragged view
                ImageView image1 = (ImageView) view;
                // The local state is the DragItem created in LongPressDragListener.onLongClick,
                // which carries the source view.
                DragItem state = (DragItem) event.getLocalState();
                ImageView image2 = (ImageView) state.view;
                Drawable imageTo = image2.getDrawable();
                image2.setImageDrawable(image1.getDrawable());
                image1.setImageDrawable(imageTo);
                // The tag, not the list position, is what onClick hands to the editor, so tags
                // must move with the drawables. imageUris is reordered with them.
                Uri temp = (Uri) view.getTag();
                view.setTag(image2.getTag());
                image2.setTag(temp);
                // Runs after the tags are swapped, so each lookup finds where that URI sits now.
                // Example: dragging slot 2 onto slot 5 leaves the target tagged with uri2 (index
                // 1) and the source with uri5 (index 4). Swapping 1 and 4 puts uri5 at index 1 and
                // uri2 at index 4, matching the views. A drop onto its own view, or two slots
                // sharing one URI, gives the same index twice, and the swap changes nothing.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(image2.getTag()));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the view a drag started from. It is passed to startDrag as local state so onDrag in
     * this same fragment can reach the source view.
     */
    class DragItem {
        View view;

        DragItem(View view) {
            this.view = view;
        }
    }

    /**
     * Attached to all eight slots in initViews. Every slot gets its own instance, but none keeps
     * any state.
     */
    final class LongPressDragListener implements View.OnLongClickListener {
        private LongPressDragListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The empty ClipData carries nothing, because the drop handler reads the source from
            // the DragItem instead. The shadow is a copy of the pressed view, and flags are 0.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragItem(view), 0);
            // Returning true consumes the long press, so Android does not also fire onClick and
            // open the editor at the end of a drag.
            return true;
        }
    }
}
