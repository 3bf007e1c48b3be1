/*
 * Shows a four-photo collage screen. It inflates its layout, shows a preview asset and fills four
 * touch-enabled image slots from the picker's shared URI list. Tapping a slot stores the slot name
 * and its URI in static fields of FrameEditActivity and opens ImageEditActivity; the result
 * handler reads those same fields back to replace that slot. Long-pressing a slot starts a drag,
 * and dropping it on another slot swaps their pictures, their URI tags and their positions in
 * imageUris. onCreateView must call setupViews before loadImages, because loadImages reads both
 * the list and the views that setupViews assigns.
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

public class Collage_4_0 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View rootView;
    private ImageView previewView;
    /**
     * After setupViews this refers to the picker's own list. The set() calls in onActivityResult
     * therefore also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Plain rectangular backgrounds in the primary color, one per slot, so each slot has its own
     * drawable to clip its picture against.
     */
    GradientDrawable background1, background2, background3;
    private GradientDrawable background4;
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * Each slot view keeps its current image Uri as its tag; click, drag and result handling all
     * read or write that tag.
     */
    TouchImageView image1View, image2View, image3View;
    private TouchImageView image4View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_4_0_family, container, false);
        setupViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {
        // This must happen before loadImages, which reads indexes 0 to 3 of the list.
        imageUris = ImagePickerActivity.selectedImageUris;
        previewView = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(), previewView, "treepreview4/tree_4_1.png");

        background1 = new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0);
        background1.setColor(getResources().getColor(R.color.colorPrimary));

        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0);
        background2.setColor(getResources().getColor(R.color.colorPrimary));

        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0);
        background3.setColor(getResources().getColor(R.color.colorPrimary));

        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0);
        background4.setColor(getResources().getColor(R.color.colorPrimary));

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1View = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1View.setOnLongClickListener(new LongClickDragStarter());
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setBackground(background1);
        // On API 21 and later, clipToOutline trims the drawn image to the outline of the
        // rectangular background set just before; older versions skip the call because it does not
        // exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1View.setClipToOutline(true);
        }


        image2View = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnLongClickListener(new LongClickDragStarter());
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setBackground(background2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2View.setClipToOutline(true);
        }

        image3View = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3View.setOnLongClickListener(new LongClickDragStarter());
        image3View.setOnClickListener(this);
        image3View.setOnDragListener(this);
        image3View.setBackground(background3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3View.setClipToOutline(true);
        }

        image4View = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4View.setOnLongClickListener(new LongClickDragStarter());
        image4View.setOnClickListener(this);
        image4View.setOnDragListener(this);
        image4View.setBackground(background4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4View.setClipToOutline(true);
        }
    }

    private void loadImages() {
        // Each URI string is used as a file path. Picasso decodes it resized to 700 by 700 pixels,
        // shows ic_add while loading and no_image if the load fails. The list needs at least four
        // entries, or get throws IndexOutOfBoundsException.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1View);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2View);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3View);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4View);

        // Tags are set at once while Picasso loads in the background, so a tap before the picture
        // appears still finds the right Uri.
        image1View.setTag(imageUris.get(0));
        image2View.setTag(imageUris.get(1));
        image3View.setTag(imageUris.get(2));
        image4View.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot name and Uri go through static fields rather than the Intent;
                // onActivityResult matches on the same name, and request code 20 marks results
                // from this launch.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for request code 20 are applied, and only while
        // FrameEditActivity.isFirstLaunch is true.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (FrameEditActivity.isFirstLaunch) {
                if (FrameEditActivity.imagePath.equals("img1")) {
                    // Writing into the shared list keeps the edited Uri at the slot's index;
                    // setImageURI loads it directly, without Picasso's resize.
                    imageUris.set(0, FrameEditActivity.imageUri);
                    image1View.setImageURI(FrameEditActivity.imageUri);
                    image1View.setTag(FrameEditActivity.imageUri);
                    // Clearing the slot name means a later result that arrives without a new tap
                    // matches none of the four branches.
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img2")) {
                    imageUris.set(1, FrameEditActivity.imageUri);
                    image2View.setImageURI(FrameEditActivity.imageUri);
                    image2View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img3")) {
                    imageUris.set(2, FrameEditActivity.imageUri);
                    image3View.setImageURI(FrameEditActivity.imageUri);
                    image3View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img4")) {
                    imageUris.set(3, FrameEditActivity.imageUri);
                    image4View.setImageURI(FrameEditActivity.imageUri);
                    image4View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                }
                // With the flag off, further results do nothing here until other code sets it true
                // again.
                FrameEditActivity.isFirstLaunch = false;
            }
        }
    }

    @Override
    public boolean onDrag(View dropView, DragEvent event) {
        switch (event.getAction()) {
            // Only drops are handled; every other drag action falls through to return true.
            case DragEvent.ACTION_DROP:
                // Swap image and URI tag between the dragged view and the drop target
                ImageView target = (ImageView) dropView;

                // The local state is the DragState made in LongClickDragStarter, which holds the
                // view where the drag began.
                ImageView dropped = (ImageView) (((DragState) event.getLocalState()).view);
                Drawable draggedDrawable = dropped.getDrawable();

                dropped.setImageDrawable(target.getDrawable());
                target.setImageDrawable(draggedDrawable);

                // Drawables and tags move, and imageUris follows them.
                Uri targetUri = (Uri) dropView.getTag();
                dropView.setTag(dropped.getTag());
                dropped.setTag(targetUri);
                // Example: with imageUris [A, B, C, D], dragging slot 1 (tag A) onto slot 3 (tag
                // C) leaves slot 3 tagged A and slot 1 tagged C. indexOf gives 0 and 2, and the
                // swap yields [C, B, A, D], which matches the slots again. Dropping a slot on
                // itself finds the same index twice and changes nothing.
                Collections.swap(imageUris, imageUris.indexOf(dropView.getTag()),
                        imageUris.indexOf(dropped.getTag()));
                break;
        }

        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // registered to receive the later drop event.
        return true;
    }

    /**
     * One instance per slot; it begins a drag that carries the pressed view.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {

        private LongClickDragStarter() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty text because the drop handler uses only the local state; no
            // drag flags are set.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            // Returning true consumes the long press, so the slot's click listener does not also
            // open the editor.
            return true;
        }
    }


    /**
     * Wraps the view where a drag began; it is passed as the drag's local state and read back in
     * onDrag.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
