/*
 * Shows three picked photos in a fixed three-slot collage over a frame preview decoded from
 * assets. Slots open the editor on tap and swap photos when dragged onto each other. onCreateView
 * calls setupViews, which points imageUris at the picker's list, sets the preview bitmap and wires
 * each slot, then loadImages, which fills the slots and tags each with its Uri. The tags carry the
 * state: onClick hands one to the editor through FrameEditActivity's static fields,
 * onActivityResult writes the edited Uri back by slot, and onDrag swaps tags and drawables and
 * reorders the list to match.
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
 * Click and drag events from all three slots land in this fragment; onClick tells the slots apart
 * by view id.
 */
public class Collage_3_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootView;
    ImageView background;
    /**
     * Slot views in layout order; at load time they show list entries 0, 1 and 2.
     */
    TouchImageView image1, image2, image3;
    LinearLayout container;
    /**
     * Each slot has its own rectangular, square-cornered background in colorPrimary, and the
     * picture is clipped to it from API 21.
     */
    GradientDrawable frame1Border, frame2Border, frame3Border;
    /**
     * setupViews points this at ImagePickerActivity.selectedImageUris. Writes through set() in
     * onActivityResult therefore also reach the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    private ImageView framePreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_3_2_family, container, false);
        // Order matters: loadImages relies on imageUris and the slot fields that setupViews
        // assigns.
        setupViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {
        // imageUris now aliases the picker's list, which must already hold three or more Uris for
        // loadImages to succeed.
        imageUris = ImagePickerActivity.selectedImageUris;

        framePreview = rootView.findViewById(R.id.image);


        AssetManager assetManager = getActivity().getAssets();
        InputStream is;
        Bitmap source;
        try {
            is = assetManager.open("treepreview3/prevframe4.png");
            source = BitmapFactory.decodeStream(is);
            is.close();

            framePreview.setImageBitmap(source);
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
        // A handled long press starts a drag and prevents the click listener from firing for that
        // press.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frame1Border);
        // setClipToOutline is available from API 21; older devices show the picture unclipped.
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
        // Each slot loads asynchronously from the Uri's string taken as a file path, resized to
        // 700x700; ic_add shows while loading and no_image on failure.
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

        // Tags are set immediately, before the pictures arrive, and are the values onClick and
        // onDrag use.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The tapped slot's label and tag are left in FrameEditActivity's static fields for the
        // editor to read; request code 20 matches the check in onActivityResult.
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
            // A result is used once: it needs RESULT_OK, code 20 and isFirstLaunch true, and the
            // flag is then cleared. imagePath picks the slot, for example img1 updates index 0,
            // image1's picture and tag, and is emptied so a stray later result matches nothing.
            if (requestCode == 20 && FrameEditActivity.isFirstLaunch) {

                if (FrameEditActivity.imagePath.equals("img1")) {
                    imageUris.set(0, FrameEditActivity.imageUri);
                    // setImageURI shows the edited picture at once, outside Picasso and its
                    // 700x700 resize.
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

        // Returning true on every action keeps each slot in the drag until the drop; only
        // ACTION_DROP changes anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap drawables and uri tags between the drop target and the dragged view
                transferImage = (ImageView) v;
                // The dragged view is recovered from the DragLocalState made in
                // LongClickDragStarter; foreign local state would fail the cast.
                currentImage = (ImageView) ((DragLocalState) event.getLocalState()).view;

                Drawable transferImageDrawable = transferImage.getDrawable();
                Drawable currentImageDrawable = currentImage.getDrawable();

                currentImage.setImageDrawable(transferImageDrawable);
                transferImage.setImageDrawable(currentImageDrawable);


                Uri transferImageUri = (Uri) v.getTag();


                Uri currentImageUri = (Uri) currentImage.getTag();

                v.setTag(currentImageUri);
                currentImage.setTag(transferImageUri);
                // With the tags already swapped, indexOf locates each Uri's position in the list,
                // and swapping those positions keeps list order matching the slots. Example: list
                // [A, B, C], B dragged onto C: image3's tag is now B and image2's is C, indices
                // are 1 and 2, and the list becomes [A, C, B].
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(currentImage.getTag()));
        }
        return true;
    }

    /**
     * Drag source for a slot: the clip is empty plain text, the view travels as local state, and
     * the shadow is drawn from the view.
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
     * Keeps the drag's source view for onDrag to read on drop.
     */
    class DragLocalState {
        View view;

        DragLocalState(View view) {
            this.view = view;
        }
    }
}
