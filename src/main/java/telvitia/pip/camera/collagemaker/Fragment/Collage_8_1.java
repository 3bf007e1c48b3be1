/*
 * Shows eight picked photos in a fixed collage layout and lets each one be edited, rearranged or
 * restyled. onCreateView inflates the layout, initViews binds the eight TouchImageView slots with
 * click, long-click and drag listeners, and loadImages fills them from imageUris and tags each
 * view with its URI. Clicking a slot leaves its key and URI in CollageEditingActivity's static
 * fields and opens ImageEditActivity; onActivityResult reads the same fields to replace that slot.
 * Drops swap drawables, tags and, through slotIndex, the matching imageUris entries, so imageN,
 * its tag and index N - 1 stay aligned.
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
import java.util.Arrays;
import java.util.Collections;

public class Collage_8_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * Static and shared by every instance of this fragment; entry i belongs to image(i + 1), the
     * order loadImages, onActivityResult and slotIndex all assume.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    ImageView background;
    LinearLayout container;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be inflated before initViews finds them, and loadImages needs
        // the slots and the rebound imageUris that initViews sets up.
        this.rootView = inflater.inflate(R.layout.fragment_collage_8_1, container, false);
        initViews();
        loadImages();
        return this.rootView;
    }

    /**
     * Carries the pressed slot view as the drag's local state, which is how onDrag learns the
     * source of a drop.
     */
    class DragData {
        View view;

        DragData(View v) {
            this.view = v;
        }
    }

    final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the local state is read on drop, so the clip data is left empty; the shadow is
            // a copy of the pressed view.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            // Returning true consumes the long press, so the same press does not also open the
            // editor through onClick.
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Assigning the reference shares the picker's list rather than copying it, so later set
        // and swap calls here are visible through ImagePickerActivity.selectedImageUris too.
        imageUris = ImagePickerActivity.selectedImageUris;
        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams; params
        // of any other type would throw ClassCastException there.
        this.container = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.background = (ImageView) this.rootView.findViewById(R.id.iv_Background);
        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        // The method appeared in API level 21, so the check avoids calling it on older devices,
        // where slots are simply not clipped; every slot below repeats it.
        if (Build.VERSION.SDK_INT >= 21) {
            this.image1.setClipToOutline(true);
        }
        this.image2 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new DragStartListener());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image2.setClipToOutline(true);
        }
        this.image3 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new DragStartListener());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image3.setClipToOutline(true);
        }
        this.image4 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image4);
        this.image4.setOnLongClickListener(new DragStartListener());
        this.image4.setOnClickListener(this);
        this.image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image4.setClipToOutline(true);
        }
        this.image5 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image5);
        this.image5.setOnLongClickListener(new DragStartListener());
        this.image5.setOnClickListener(this);
        this.image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image5.setClipToOutline(true);
        }
        this.image6 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image6);
        this.image6.setOnLongClickListener(new DragStartListener());
        this.image6.setOnClickListener(this);
        this.image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image6.setClipToOutline(true);
        }
        this.image7 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image7);
        this.image7.setOnLongClickListener(new DragStartListener());
        this.image7.setOnClickListener(this);
        this.image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image7.setClipToOutline(true);
        }
        this.image8 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image8);
        this.image8.setOnLongClickListener(new DragStartListener());
        this.image8.setOnClickListener(this);
        this.image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image8.setClipToOutline(true);
        }
    }

    /**
     * The resource and the color are set on one view, so the color fills any area the resource
     * leaves transparent or uncovered.
     */
    public void setBackgroundImage(int background, int bgColor) {
        this.background.setImageResource(background);
        this.background.setBackgroundColor(bgColor);
    }

    public void setContainerMargin(int valMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        // Half the value goes on each side with integer division: 40 gives 20 per side and 41
        // gives 20 as well.
        int margin = valMargin / 2;
        params.setMargins(margin, margin, margin, margin);
        // Re-setting the modified params triggers a new layout pass with the changed margins.
        this.container.setLayoutParams(params);
    }

    /**
     * Every slot receives the same unchanged value; its effect is defined by TouchImageView.
     */
    public void setInnerMargin(int valMargin) {
        this.image1.setInnerMargin(valMargin);
        this.image2.setInnerMargin(valMargin);
        this.image3.setInnerMargin(valMargin);
        this.image4.setInnerMargin(valMargin);
        this.image5.setInnerMargin(valMargin);
        this.image6.setInnerMargin(valMargin);
        this.image7.setInnerMargin(valMargin);
        this.image8.setInnerMargin(valMargin);
    }

    public void setImagesRotation(int value) {
        // Math.abs folds negative input, so -30 rotates every slot 30 degrees clockwise, the same
        // as 30.
        value = Math.abs(value);
        this.image1.setRotation((float) value);
        this.image2.setRotation((float) value);
        this.image3.setRotation((float) value);
        this.image4.setRotation((float) value);
        this.image5.setRotation((float) value);
        this.image6.setRotation((float) value);
        this.image7.setRotation((float) value);
        this.image8.setRotation((float) value);
    }

    public void setImagesCornerRadius(int value) {
        // Truncating integer division happens before the float cast: 14 gives 3.0, and values 0 to
        // 3 all give 0.0.
        int pixelVal = value / 4;
        this.image1.setCORNER_RADIUS((float) pixelVal);
        this.image2.setCORNER_RADIUS((float) pixelVal);
        this.image3.setCORNER_RADIUS((float) pixelVal);
        this.image4.setCORNER_RADIUS((float) pixelVal);
        this.image5.setCORNER_RADIUS((float) pixelVal);
        this.image6.setCORNER_RADIUS((float) pixelVal);
        this.image7.setCORNER_RADIUS((float) pixelVal);
        this.image8.setCORNER_RADIUS((float) pixelVal);
    }

    /**
     * Requires at least eight URIs; fewer makes get throw IndexOutOfBoundsException during
     * onCreateView.
     */
    private void loadImages() {
        // The URI string is treated as a file path; ic_add shows while loading, no_image replaces
        // it if loading fails, and the result is scaled to 700 by 700 pixels.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image8);
        // Tags are assigned immediately and independently of the asynchronous loads, because
        // onClick and onDrag rely on them being present.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
        this.image4.setTag(imageUris.get(3));
        this.image5.setTag(imageUris.get(4));
        this.image6.setTag(imageUris.get(5));
        this.image7.setTag(imageUris.get(6));
        this.image8.setTag(imageUris.get(7));
    }

    /**
     * Each slot writes a key "img1" to "img8" that onActivityResult matches exactly, then starts
     * the editor; any other view id falls to the default and is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) this.image1.getTag();
                // 20 is the request code onActivityResult requires; no extras are put in the
                // Intent, so the slot key and URI exist only in CollageEditingActivity's static
                // fields.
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
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) this.image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) this.image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) this.image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) this.image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            default:
                return;
        }
    }

    /**
     * The replacement URI is read from CollageEditingActivity.imageUri; the returned Intent is not
     * used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because isFirstRun is set false below, only one result is
        // applied until it is set again. The flag is cleared whether or not imagePath matched a
        // slot.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Writing list index 0, the image1 drawable and its tag together keeps the slot
                // consistent for later edits and drops.
                imageUris.set(0, CollageEditingActivity.imageUri);
                // setImageURI puts the URI into the view directly, skipping the 700 by 700 resize
                // and placeholder used when the collage first loads.
                this.image1.setImageURI(CollageEditingActivity.imageUri);
                this.image1.setTag(CollageEditingActivity.imageUri);
                // With the key emptied, no later result can match this slot until another click
                // sets a key.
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
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4, CollageEditingActivity.imageUri);
                this.image5.setImageURI(CollageEditingActivity.imageUri);
                this.image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                this.image6.setImageURI(CollageEditingActivity.imageUri);
                this.image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                this.image7.setImageURI(CollageEditingActivity.imageUri);
                this.image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img8")) {
                imageUris.set(7, CollageEditingActivity.imageUri);
                this.image8.setImageURI(CollageEditingActivity.imageUri);
                this.image8.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    /**
     * Maps a slot view to its position 0 to 7 in image1 to image8 order, the same order loadImages
     * reads imageUris in; a view that is not a slot gives -1.
     */
    private int slotIndex(View v) {
        View[] slots = {this.image1, this.image2, this.image3, this.image4, this.image5, this.image6, this.image7, this.image8};
        // Arrays.asList wraps the array built above, and indexOf returns the first position whose
        // element equals v.
        return Arrays.asList(slots).indexOf(v);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Other events return true as well; answering true to
            // ACTION_DRAG_STARTED is what lets this view go on to receive the drop.
            case DragEvent.ACTION_DROP:
                // On drop, swap the images and their URI tags between the target and the dragged view
                ImageView target = (ImageView) v;
                // The wrapped view is the slot where the long press began; dropping a slot on
                // itself makes target and dragged identical, so each swap below leaves things
                // unchanged.
                ImageView dragged = (ImageView) ((DragData) event.getLocalState()).view;
                // The dragged drawable is kept in a temporary first, as the next line replaces it
                // before the target gets it.
                Drawable tempDrawable = dragged.getDrawable();
                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(tempDrawable);
                // URIs in the tags are exchanged the same way, so each view keeps the URI of the
                // picture it now shows.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(dragged.getTag());
                dragged.setTag(tempUri);
                // Positions come from the views rather than from the URIs, so equal URIs in two
                // slots do not affect which entries move. Example: dragging image2 onto image5
                // gives slotIndex(v) = 4 and slotIndex(dragged) = 1, so entries 4 and 1 change
                // places to match the drawables and tags just swapped.
                Collections.swap(imageUris, slotIndex(v), slotIndex(dragged));
                return true;
            default:
                return true;
        }
    }
}
