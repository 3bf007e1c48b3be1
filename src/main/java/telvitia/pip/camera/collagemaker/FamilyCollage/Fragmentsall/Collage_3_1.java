/*
 * Shows three picked photos in a fixed three-slot collage over a frame preview decoded from
 * assets. The user can tap a slot to edit it or drag one slot onto another to swap their photos.
 * onCreateView runs setupViews, which points imageUris at the picker's list, draws the preview and
 * wires the listeners, and then loadImages, which fills the slots and tags each view with its Uri.
 * onClick hands a slot's tag to the editor through static fields on FrameEditActivity, and
 * onActivityResult writes the result back by slot. onDrag swaps drawables and tags, then reorders
 * the list by where each Uri sits in it.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This fragment listens for clicks and drags on all three slots; onClick tells them apart by view
 * id.
 */
public class Collage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootView;
    ImageView background;
    /**
     * Slot views in layout order, matching list positions 0, 1 and 2 when the images are first
     * loaded.
     */
    TouchImageView image1, image2, image3;
    LinearLayout container;
    /**
     * One background per slot, a square-cornered rectangle filled with colorPrimary; outline
     * clipping crops each slot's picture to it.
     */
    GradientDrawable frame1Border, frame2Border, frame3Border;
    /**
     * This is reassigned to ImagePickerActivity.selectedImageUris in setupViews. Edits written back
     * with set() change the picker's list as well.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    private ImageView framePreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_3_1_family, container, false);
        // setupViews has to come first, since it sets imageUris and the slot fields that
        // loadImages uses.
        setupViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {
        // After this, imageUris is the picker's own list; it needs at least three entries or
        // loadImages throws IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;


        framePreview = rootView.findViewById(R.id.image);
        // FIT_XY stretches the 500x500 preview to the view's bounds without keeping its aspect
        // ratio.
        framePreview.setScaleType(ImageView.ScaleType.FIT_XY);

        AssetManager assetManager = getActivity().getAssets();
        InputStream is;
        Bitmap source;
        // The asset is decoded in full and then scaled to 500x500 with filtering off; an
        // IOException is only logged, leaving the preview empty while the rest of setup goes on.
        try {
            is = assetManager.open("treepreview3/prevframe3.png");
            source = BitmapFactory.decodeStream(is);
            is.close();

            Bitmap newBitmap = Bitmap.createScaledBitmap(source, 500, 500, false);
            framePreview.setImageBitmap(newBitmap);
        }catch (IOException e) {
            e.printStackTrace();
        }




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
        // Returning true from the long-click listener starts a drag and keeps the same press from
        // also firing onClick.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frame1Border);
        // Outline clipping needs API 21; below that the picture is not cropped to the background
        // shape.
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
        // Picasso loads each slot asynchronously from the Uri's string used as a file path, at
        // 700x700, with ic_add while loading and no_image on failure.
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

        // The tags are what onClick passes to the editor and what onDrag swaps; imageUris follows
        // them after a drag.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The slot label and its current tag travel to the editor in static fields on
        // FrameEditActivity; request code 20 ties the launch to the check in onActivityResult.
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
            // Only a successful result with request code 20 and isFirstLaunch set is applied,
            // once, since the flag is cleared below. imagePath picks the slot, for example img3
            // writes index 2 and image3, and is reset to empty afterwards.
            if (requestCode == 20 && FrameEditActivity.isFirstLaunch) {

                if (FrameEditActivity.imagePath.equals("img1")) {
                    imageUris.set(0, FrameEditActivity.imageUri);
                    // The edited picture is set directly on the view, so Picasso's 700x700 resize
                    // does not apply to it.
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

        // Returning true for every action keeps the view receiving the drag up to ACTION_DROP, the
        // only case handled.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap drawables and uri tags between the drop target and the dragged view
                transferImage = (ImageView) v;
                // The source view is read from the DragLocalState set in LongClickDragStarter;
                // other local state would throw on the cast.
                currentImage = (ImageView) ((DragLocalState) event.getLocalState()).view;

                Drawable transferImageDrawable = transferImage.getDrawable();
                Drawable currentImageDrawable = currentImage.getDrawable();

                currentImage.setImageDrawable(transferImageDrawable);
                transferImage.setImageDrawable(currentImageDrawable);


                Uri transferImageUri = (Uri) v.getTag();


                Uri currentImageUri = (Uri) currentImage.getTag();

                v.setTag(currentImageUri);
                currentImage.setTag(transferImageUri);
                // Tags are already swapped, so the two indexOf calls find where each Uri sits in
                // the list, not which slot holds it. Example: list [A, B, C], C dragged onto A:
                // image1's tag is now C and image3's is A, indexOf gives 2 and 0, and the list
                // becomes [C, B, A]. Dropping a slot on itself swaps an index with itself and
                // leaves the list unchanged.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(currentImage.getTag()));
        }
        return true;
    }

    /**
     * Starts a drag from a slot with an empty plain-text clip; the source view is passed as local
     * state, and the shadow is drawn from the view.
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
     * Holds the view the drag started from, read back in onDrag.
     */
    class DragLocalState {
        View view;

        DragLocalState(View view) {
            this.view = view;
        }
    }
}
