/*
 * Shows an eight-slot family collage over a frame image loaded from assets, filling each slot from
 * the shared list of picked image URIs and letting the user edit or rearrange the pictures.
 * initViews must run before loadImages because it binds the list and creates the slot views that
 * loadImages writes into. A tap stores the slot's name and URI in static fields of
 * FrameEditActivity and starts ImageEditActivity, and onActivityResult reads those same fields
 * back to update one slot. A long press starts a drag whose local state carries the source view,
 * and a drop swaps the image, tag and list entry of the two slots.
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
import java.util.Arrays;
import java.util.Collections;

import unnamed.AppHelper;

public class Collage_8_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Static, so every instance of this fragment sees one list; slot N's URI is kept at index N-1,
     * and the drag and edit handlers keep list, tag and shown image in step.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    ImageView backgroundView;
    TouchImageView image1View, image2View, image3View;
    LinearLayout container;
    private TouchImageView image4View;
    private TouchImageView image5View;
    private TouchImageView image6View, image7View, image8View;


    /**
     * One background per slot, each a solid colorPrimary rectangle with square corners; besides
     * filling behind the image it supplies the outline used for clipping on newer API levels.
     */
    GradientDrawable slot1Background, slot2Background, slot3Background;
    private GradientDrawable slot4Background, slot5Background, slot6Background, slot7Background,
            slot8Background;
    private View rootView;
    private ImageView frameImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_8_1_family, container, false);
        // initViews must come first: loadImages reads imageUris and the slot views that initViews
        // assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This assigns a reference, not a copy, so imageUris and ImagePickerActivity.selectedImageUris
        // are the same list afterwards. The set calls in onActivityResult therefore also change
        // the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;

        frameImage = rootView.findViewById(R.id.image);
        // The tree frame artwork comes from the app's assets by relative path, not from drawable
        // resources.
        AppHelper.loadAssetImage(getActivity(), frameImage, "treepreview8/tree_8_2.png");
        slot1Background = new GradientDrawable();
        slot1Background.setShape(GradientDrawable.RECTANGLE);
        slot1Background.setCornerRadius(0);
        slot1Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot2Background = new GradientDrawable();
        slot2Background.setShape(GradientDrawable.RECTANGLE);
        slot2Background.setCornerRadius(0);
        slot2Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot3Background = new GradientDrawable();
        slot3Background.setShape(GradientDrawable.RECTANGLE);
        slot3Background.setCornerRadius(0);
        slot3Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot4Background = new GradientDrawable();
        slot4Background.setShape(GradientDrawable.RECTANGLE);
        slot4Background.setCornerRadius(0);
        slot4Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot5Background = new GradientDrawable();
        slot5Background.setShape(GradientDrawable.RECTANGLE);
        slot5Background.setCornerRadius(0);
        slot5Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot6Background = new GradientDrawable();
        slot6Background.setShape(GradientDrawable.RECTANGLE);
        slot6Background.setCornerRadius(0);
        slot6Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot7Background = new GradientDrawable();
        slot7Background.setShape(GradientDrawable.RECTANGLE);
        slot7Background.setCornerRadius(0);
        slot7Background.setColor(getResources().getColor(R.color.colorPrimary));

        slot8Background = new GradientDrawable();
        slot8Background.setShape(GradientDrawable.RECTANGLE);
        slot8Background.setCornerRadius(0);
        slot8Background.setColor(getResources().getColor(R.color.colorPrimary));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1View = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets the same three listeners: a long press starts a drag, a tap opens the
        // editor, and this fragment receives drops so it can swap slots. Slots 2 to 8 repeat this
        // wiring exactly.
        image1View.setOnLongClickListener(new DragStartListener());
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setBackground(slot1Background);
        // setClipToOutline exists only from API 21, so older devices skip it and images are not
        // clipped to the background's rectangle.
        if (Build.VERSION.SDK_INT >= 21) {
            image1View.setClipToOutline(true);
        }

        image2View = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnLongClickListener(new DragStartListener());
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setBackground(slot2Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image2View.setClipToOutline(true);
        }

        image3View = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3View.setOnLongClickListener(new DragStartListener());
        image3View.setOnClickListener(this);
        image3View.setOnDragListener(this);
        image3View.setBackground(slot3Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image3View.setClipToOutline(true);
        }


        image4View = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4View.setOnLongClickListener(new DragStartListener());
        image4View.setOnClickListener(this);
        image4View.setOnDragListener(this);
        image4View.setBackground(slot4Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image4View.setClipToOutline(true);
        }

        image5View = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5View.setOnLongClickListener(new DragStartListener());
        image5View.setOnClickListener(this);
        image5View.setOnDragListener(this);
        image5View.setBackground(slot5Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image5View.setClipToOutline(true);
        }

        image6View = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6View.setOnLongClickListener(new DragStartListener());
        image6View.setOnClickListener(this);
        image6View.setOnDragListener(this);
        image6View.setBackground(slot6Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image6View.setClipToOutline(true);
        }

        image7View = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7View.setOnLongClickListener(new DragStartListener());
        image7View.setOnClickListener(this);
        image7View.setOnDragListener(this);
        image7View.setBackground(slot7Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image7View.setClipToOutline(true);
        }

        image8View = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8View.setOnLongClickListener(new DragStartListener());
        image8View.setOnClickListener(this);
        image8View.setOnDragListener(this);
        image8View.setBackground(slot8Background);
        if (Build.VERSION.SDK_INT >= 21) {
            image8View.setClipToOutline(true);
        }


    }

    /**
     * Reads indices 0 to 7, so imageUris needs at least eight entries; with seven, get(7) throws
     * IndexOutOfBoundsException and the view is never returned. Index i goes to slot i+1, e.g.
     * get(4) fills image5View.
     */
    private void loadImages() {
        // The URI's string form is used as a file path, so an entry must be a plain filesystem
        // path; if no file exists there Picasso shows no_image. Bitmaps are scaled to 700 by 700
        // and ic_add shows while loading.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1View);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2View);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3View);


        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4View);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5View);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6View);


        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7View);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image8View);


        // Tags hold each slot's current URI; onClick reads them to tell the editor which image to
        // open, and onDrag swaps them with the images. They are set right away even though Picasso
        // loads asynchronously.
        image1View.setTag(imageUris.get(0));
        image2View.setTag(imageUris.get(1));
        image3View.setTag(imageUris.get(2));

        image4View.setTag(imageUris.get(3));
        image5View.setTag(imageUris.get(4));
        image6View.setTag(imageUris.get(5));

        image7View.setTag(imageUris.get(6));
        image8View.setTag(imageUris.get(7));


    }

    @Override
    public void onClick(View v) {
        // Only the eight slot ids have cases; a click from any other view falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_Image1: {
                // The slot name travels through a static field because the launched activity gets
                // an Intent with no extras; onActivityResult compares it against img1 to img8 to
                // pick the slot.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1View.getTag();
                // Request code 20 is the value onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;
            case R.id.iv_Image2: {
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;
            case R.id.iv_Image3: {
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;

            case R.id.iv_Image4: {
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;
            case R.id.iv_Image5: {
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) image5View.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;
            case R.id.iv_Image6: {
                FrameEditActivity.imagePath = "img6";
                FrameEditActivity.imageUri = (Uri) image6View.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;

            case R.id.iv_Image7: {
                FrameEditActivity.imagePath = "img7";
                FrameEditActivity.imageUri = (Uri) image7View.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;

            case R.id.iv_Image8: {
                FrameEditActivity.imagePath = "img8";
                FrameEditActivity.imageUri = (Uri) image8View.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
            }
            break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20 is the request code used by every onClick branch, so
        // results from any other request are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // A result is applied only while this flag is true, and it is cleared below, so a
            // second RESULT_OK arriving while it is still false changes nothing.
            if (FrameEditActivity.isFirstLaunch) {

                // The stored name picks the slot. For example, imagePath "img3" writes index 2 of
                // imageUris, shows the new URI in image3View and updates its tag. The image is set
                // directly with setImageURI, so unlike loadImages it is not resized to 700 by 700.
                if (FrameEditActivity.imagePath.equals("img1")) {
                    imageUris.set(0, FrameEditActivity.imageUri);
                    image1View.setImageURI(FrameEditActivity.imageUri);

                    image1View.setTag(FrameEditActivity.imageUri);
                    // Clearing the name means a later result with no new tap matches no branch and
                    // touches no slot.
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
                } else if (FrameEditActivity.imagePath.equals("img5")) {
                    imageUris.set(4, FrameEditActivity.imageUri);


                    image5View.setImageURI(FrameEditActivity.imageUri);
                    image5View.setTag(FrameEditActivity.imageUri);

                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img6")) {
                    imageUris.set(5, FrameEditActivity.imageUri);


                    image6View.setImageURI(FrameEditActivity.imageUri);
                    image6View.setTag(FrameEditActivity.imageUri);

                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img7")) {
                    imageUris.set(6, FrameEditActivity.imageUri);


                    image7View.setImageURI(FrameEditActivity.imageUri);
                    image7View.setTag(FrameEditActivity.imageUri);

                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img8")) {
                    imageUris.set(7, FrameEditActivity.imageUri);


                    image8View.setImageURI(FrameEditActivity.imageUri);
                    image8View.setTag(FrameEditActivity.imageUri);

                    FrameEditActivity.imagePath = "";
                }


                // Cleared once any result is handled, even when imagePath matched none of the
                // eight names.
                FrameEditActivity.isFirstLaunch = false;

            }
        }

    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every event is accepted below, but only ACTION_DROP changes anything; started, entered,
        // location and ended events are ignored.
        int dragEvent = event.getAction();
        switch (dragEvent) {
            case DragEvent.ACTION_DROP:
                // swap image and tag between the dragged view and the drop target
                ImageView dropTarget = (ImageView) v;
                // The local state is the DragState created in DragStartListener.onLongClick, so
                // dragState.view is the slot where the long press began.
                DragState dragState = (DragState) event.getLocalState();
                ImageView dragTarget = (ImageView) dragState.view;

                // The drawable is held in a temporary before being overwritten so the two slots
                // exchange images instead of both showing the target's.
                Drawable tempImage = dragTarget.getDrawable();
                dragTarget.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(tempImage);

                // The tags are swapped the same way so each slot's tag keeps naming the image it
                // now shows, which onClick relies on.
                Uri tempTag = (Uri) v.getTag();
                v.setTag(dragTarget.getTag());
                dragTarget.setTag(tempTag);

                // Keeps imageUris in line with the swapped slots. For example, dragging image2View
                // onto image5View swaps indices 4 and 1. Because imageUris is the picker's list,
                // that list is reordered as well. Dropping a slot onto itself swaps an index with
                // itself and nothing changes.
                Collections.swap(imageUris, slotIndex(v), slotIndex(dragTarget));
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, tells Android this view
        // wants the drag, which is what lets it receive the later ACTION_DROP.
        return true;
    }

    private int slotIndex(View view) {
        // The order of this list matches the imageUris indices used in loadImages, so image1View
        // gives 0 and image8View gives 7. Any other view gives -1.
        return Arrays.asList(image1View, image2View, image3View, image4View, image5View,
                image6View, image7View, image8View).indexOf(view);
    }

    /**
     * Drag start listener class.
     */
    final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the dragged view travels as local state, which onDrag
            // reads through getLocalState.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            DragState dragState = new DragState(view);

            // Flags 0 start an ordinary drag; the shadow is a picture of the pressed slot.
            view.startDrag(clipData, shadow, dragState, 0);

            // Returning true consumes the long press, so the release does not also fire onClick
            // and open the editor.
            return true;
        }
    }

    /**
     * Hold the state of the current dragged view.
     */
    class DragState {
        /**
         * The slot view the drag started from; onDrop swaps its image, tag and list entry with the
         * drop target's.
         */
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
