/*
 * Shows three picked photos in a fixed three-slot collage over a frame preview image. The user can
 * tap a slot to open it in the editor, or long-press and drag one slot onto another to swap their
 * photos. onCreateView inflates the layout, setupViews wires the listeners and points imageUris at
 * the picker's list, and loadImages fills the slots from the first three Uris and stores each Uri
 * as its view's tag. Those tags are the working state: onClick passes a slot's tag to the editor
 * through static fields on FrameEditActivity, onActivityResult writes the edited Uri back to the
 * tag, view and list, and onDrag swaps tags, drawables and list entries between two slots.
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

import unnamed.AppHelper;

/**
 * The fragment is the click and drag listener for all three slots, so onClick tells them apart by
 * view id and onDrag by the view it receives.
 */
public class Collage_3_0 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootView;
    ImageView background;
    /**
     * Slot views in layout order; slotIndex maps them to list positions 0, 1 and 2.
     */
    TouchImageView image1, image2, image3;
    LinearLayout container;
    /**
     * One background per slot, each a square-cornered rectangle filled with colorPrimary; with
     * outline clipping on, the slot's picture is clipped to this shape.
     */
    GradientDrawable frame1Border, frame2Border, frame3Border;
    /**
     * setupViews replaces this with ImagePickerActivity.selectedImageUris, so both names refer to one
     * list. The set calls in onActivityResult therefore change the picker's list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    private ImageView framePreview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_3_0_family, container, false);
        // setupViews must run first, because it sets imageUris and the slot fields that loadImages
        // reads.
        setupViews();
        loadImages();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {
        // From here on, reads and writes of imageUris go to the picker's list, which must hold at
        // least three entries before this fragment is created or loadImages throws
        // IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;

        framePreview = rootView.findViewById(R.id.image);
        // The preview comes from the app's assets folder by path, with framePreview passed as the
        // target view.
        AppHelper.loadAssetImage( getActivity(), framePreview, "treepreview3/prevframe10.png" );



        frame1Border = new GradientDrawable();
        frame1Border.setShape(GradientDrawable.RECTANGLE);
        frame1Border.setCornerRadius(0f);
        frame1Border.setColor(getResources().getColor(R.color.colorPrimary));

        frame2Border = new GradientDrawable();
        frame2Border.setShape(GradientDrawable.RECTANGLE);
        frame2Border.setCornerRadius(0f);
        frame2Border.setColor(getResources().getColor(R.color.colorPrimary));

        frame3Border = new GradientDrawable();
        frame3Border.setShape(GradientDrawable.RECTANGLE);
        frame3Border.setCornerRadius(0f);
        frame3Border.setColor(getResources().getColor(R.color.colorPrimary));


        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag and returns true, so the same press does not also reach the
        // click handler.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frame1Border);
        // setClipToOutline exists only from API 21; on older devices the picture is drawn without
        // clipping to the background outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }


        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frame2Border);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }


        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frame3Border);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

    }

    private void loadImages() {
        // Each load is asynchronous: the Uri's string form is treated as a file path, decoded at
        // 700x700, with ic_add shown while loading and no_image if the load fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        // Tags are set as soon as the loads are queued, so they are in place before any picture
        // arrives; onClick and onDrag read them.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The editor learns which slot was tapped through static fields, not intent extras:
        // imagePath labels the slot and imageUri carries its current tag. Request code 20 is the
        // one onActivityResult checks.
        switch (v.getId()) {

            case R.id.iv_Image1:
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1.getTag();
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An edit is applied only while isFirstLaunch is true, and the flag is cleared
            // afterwards; imagePath is reset to empty so a later result without a new tap matches
            // no branch. Example: tapping slot 2 stores img2, so the returned Uri goes to index 1,
            // to image2's picture and to image2's tag.
            if (requestCode == 20 && FrameEditActivity.isFirstLaunch) {

                if (FrameEditActivity.imagePath.equals("img1")) {
                    imageUris.set(0, FrameEditActivity.imageUri);
                    // setImageURI sets the edited picture straight on the view, without going
                    // through Picasso's 700x700 resize.
                    image1.setImageURI(FrameEditActivity.imageUri);
                    image1.setTag(FrameEditActivity.imageUri);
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
                }
                FrameEditActivity.isFirstLaunch = false;
            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        ImageView transferImage = null, currentImage = null;

        // Every drag event returns true, which keeps these views receiving the rest of the drag,
        // including ACTION_DROP; only the drop does any work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap drawables and uri tags between the drop target and the dragged view
                transferImage = (ImageView) v;
                // The dragged view comes from the local state that LongClickDragStarter attaches;
                // a drag carrying any other local state would fail this cast.
                currentImage = (ImageView) ((DragLocalState) event.getLocalState()).view;

                Drawable transferImageDrawable = transferImage.getDrawable();
                Drawable currentImageDrawable = currentImage.getDrawable();

                currentImage.setImageDrawable(transferImageDrawable);
                transferImage.setImageDrawable(currentImageDrawable);


                Uri transferImageUri = (Uri) v.getTag();


                Uri currentImageUri = (Uri) currentImage.getTag();

                v.setTag(currentImageUri);
                currentImage.setTag(transferImageUri);
                // List positions come from slot identity, not list contents. Example: dragging
                // image3 onto image1 sets index 0 to image3's old Uri and index 2 to image1's old
                // Uri; dropping a slot on itself writes its own Uri back twice.
                imageUris.set(slotIndex(v), currentImageUri);
                imageUris.set(slotIndex(currentImage), transferImageUri);
        }
        return true;
    }

    private int slotIndex(View v) {
        // Compares by reference; any view other than image1 or image2 maps to 2.
        return v == image1 ? 0 : v == image2 ? 1 : 2;
    }

    /**
     * The clip is empty plain text because the dragged view travels as local state instead; the
     * drag shadow is drawn from the view itself.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragLocalState(v), 0);
            return true;
        }
    }

    /**
     * Carries the source view so onDrag can tell which slot the drag started from.
     */
    class DragLocalState {
        View view;

        DragLocalState(View view) {
            this.view = view;
        }
    }
}
