/*
 * Shows a four-photo collage from the picker's shared URI list and writes back to that list when a
 * slot is edited or rearranged. onCreateView inflates the layout, gives all four TouchImageView
 * slots tap, long-press and drop handling, and loads URIs 0 to 3 with each URI stored as its
 * slot's tag. A tap stores the slot key and URI in static CollageEditingActivity fields before
 * starting ImageEditActivity with request 20, and onActivityResult reads those same fields to swap
 * in the edited photo. A long press starts a drag carrying the source view, and a drop exchanges
 * the two slots' pictures and tags. The list is rewritten only when slotIndex recognises both
 * views.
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

public class Collage_4_10 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * One list shared by all instances; after initViews it is the picker's list, with index i
     * belonging to slot image(i+1).
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView background;
    LinearLayout container;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: loadImages uses imageUris and the four image fields, which initViews sets
        // up.
        this.rootView = inflater.inflate(R.layout.fragment_collage_4_10, container, false);
        initViews();
        loadImages();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This takes the picker's list by reference, so the set() calls in onActivityResult also
        // change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        this.container = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.background = (ImageView) this.rootView.findViewById(R.id.iv_Background);
        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.image1.setOnLongClickListener(new ImageLongClickListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        // setClipToOutline arrived in API 21, so lower API levels skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            this.image1.setClipToOutline(true);
        }
        this.image2 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new ImageLongClickListener());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image2.setClipToOutline(true);
        }
        this.image3 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new ImageLongClickListener());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image3.setClipToOutline(true);
        }
        this.image4 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image4);
        this.image4.setOnLongClickListener(new ImageLongClickListener());
        this.image4.setOnClickListener(this);
        this.image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image4.setClipToOutline(true);
        }
    }

    /**
     * Sets the drawable and a background colour, and the colour shows through wherever the
     * drawable leaves the view bare.
     */
    public void setBackgroundImage(int resId, int color) {
        this.background.setImageResource(resId);
        this.background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // The cast needs FrameLayout.LayoutParams from the parent. Half the margin, rounded down,
        // goes on each side: 9 gives 4 on every edge.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.container.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin) {
        this.image1.setInnerMargin(margin);
        this.image2.setInnerMargin(margin);
        this.image3.setInnerMargin(margin);
        this.image4.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Taking the absolute value means -20 and 20 both rotate each slot by 20 degrees.
        rotation = Math.abs(rotation);
        this.image1.setRotation((float) rotation);
        this.image2.setRotation((float) rotation);
        this.image3.setRotation((float) rotation);
        this.image4.setRotation((float) rotation);
    }

    public void setImagesCornerRadius(int round) {
        // Divided by 4 with integer rounding: 18 gives 4, and anything under 4 gives 0.
        round /= 4;
        this.image1.setCORNER_RADIUS((float) round);
        this.image2.setCORNER_RADIUS((float) round);
        this.image3.setCORNER_RADIUS((float) round);
        this.image4.setCORNER_RADIUS((float) round);
    }

    private void loadImages() {
        // The URI string is used as a file path, and fewer than four list entries make get throw
        // IndexOutOfBoundsException. Picasso shows ic_add until loaded and no_image on failure,
        // and resizes to 700 by 700.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image4);
        // Tags hold each slot's current URI; the editor receives it on tap, and drops swap it
        // between slots.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
        this.image4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The editor gets the slot key and URI via static fields. onActivityResult matches
                // the key against "img1" to "img4" and accepts only request code 20.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) this.image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) this.image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) this.image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) this.image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFirstRun is cleared after handling, so later results are
        // ignored while it stays false. It is also cleared when imagePath matches no slot.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // The edited photo is set with setImageURI, so it bypasses Picasso's 700 by 700 resize
            // and placeholders.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                this.image1.setImageURI(CollageEditingActivity.imageUri);
                this.image1.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1, CollageEditingActivity.imageUri);
                this.image2.setImageURI(CollageEditingActivity.imageUri);
                this.image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2, CollageEditingActivity.imageUri);
                this.image3.setImageURI(CollageEditingActivity.imageUri);
                this.image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3, CollageEditingActivity.imageUri);
                this.image4.setImageURI(CollageEditingActivity.imageUri);
                this.image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Swap image and tag between the two views
            case DragEvent.ACTION_DROP:
                ImageView imageView1 = (ImageView) v;
                // The local state is the DragData made in onLongClick and holds the source view.
                // Dropping a slot on itself reduces every step below to a no-op.
                ImageView imageView2 = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable bg = imageView2.getDrawable();
                imageView2.setImageDrawable(imageView1.getDrawable());
                imageView1.setImageDrawable(bg);
                Uri dragData = (Uri) v.getTag();
                v.setTag(imageView2.getTag());
                imageView2.setTag(dragData);
                // Both indices are looked up after the tags are swapped. Example: dragging image1
                // (A) onto image3 (C) leaves image3 tagged A and image1 tagged C, so slot1 = 2 and
                // slot2 = 0, giving set(2, A) and set(0, C).
                int slot1 = slotIndex(v);
                int slot2 = slotIndex(imageView2);
                // If either view is not a slot, the list stays as it was even though the pictures
                // and tags were already swapped.
                if (slot1 >= 0 && slot2 >= 0) {
                    imageUris.set(slot1, (Uri) v.getTag());
                    imageUris.set(slot2, (Uri) imageView2.getTag());
                }
                break;
        }
        return true;
    }

    /**
     * Maps a slot view to its list index by identity, and returns -1 for any view other than the
     * four slots.
     */
    private int slotIndex(View v) {
        if (v == this.image1) {
            return 0;
        } else if (v == this.image2) {
            return 1;
        } else if (v == this.image3) {
            return 2;
        } else if (v == this.image4) {
            return 3;
        }
        return -1;
    }

    /**
     * Returning true consumes the long press, so the tap handler does not also run.
     */
    final class ImageLongClickListener implements View.OnLongClickListener {
        private ImageLongClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The empty plain-text clip is not used on drop; the DragData local state names the
            // source view and reaches only views in this app.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);
            return true;
        }
    }

    /**
     * Carries the drag's source view from onLongClick to onDrag.
     */
    class DragData {
        View view;

        DragData(View v) {
            this.view = v;
        }
    }
}
