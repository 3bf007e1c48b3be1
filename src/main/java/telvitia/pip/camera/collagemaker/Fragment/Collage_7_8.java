/*
 * Shows seven picked photos in a fixed collage layout and lets each be edited, swapped or
 * restyled. onCreateView inflates the layout, initViews binds the seven TouchImageView slots and
 * wires their listeners, and loadImages fills each slot from imageUris and stores its URI as the
 * view tag. A click passes the slot key and tag URI through CollageEditingActivity's static fields
 * to ImageEditActivity, and onActivityResult reads those fields back to replace that slot.
 * Dropping one slot onto another swaps drawables, tags and list entries, so imageN, its tag and
 * imageUris.get(N - 1) stay matched.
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

public class Collage_7_8 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * Static, so every instance of this fragment shares it; initViews rebinds it to the picker's
     * list before any slot is filled.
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
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must exist before initViews looks up views in it, and initViews must run
        // before loadImages, which needs both the slots and the rebound imageUris.
        this.rootView = inflater.inflate(R.layout.fragment_collage_7_8, container, false);
        initViews();
        loadImages();
        return this.rootView;
    }

    /**
     * Wraps the view whose long press started a drag; it travels as the drag's local state so
     * onDrag can tell which slot the drop came from.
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
            // The clip data is empty because the drop handler reads only the local state; the
            // shadow is drawn from the pressed view itself.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragData(v), 0);
            // Returning true marks the long press as handled, so the slot's click listener is not
            // fired for the same press.
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Reference assignment, not a copy: imageUris and ImagePickerActivity.selectedImageUris
        // then name the same list, so the set and swap calls below also change the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;
        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, which
        // throws ClassCastException if they are of any other type.
        this.container = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.background = (ImageView) this.rootView.findViewById(R.id.iv_Background);
        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        // setClipToOutline exists only from API level 21, so the check keeps older devices from
        // calling it; there the slot is not clipped to its outline. The same guard repeats for
        // each slot.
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
    }

    /**
     * Both an image resource and a background color go on the same view, so the color shows
     * wherever the resource is transparent or does not cover the view.
     */
    public void setBackgroundImage(int background, int bgColor) {
        this.background.setImageResource(background);
        this.background.setBackgroundColor(bgColor);
    }

    public void setContainerMargin(int valMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        // Integer halving, applied to all four sides: 30 gives 15 on each side, and an odd 31 also
        // gives 15.
        int margin = valMargin / 2;
        params.setMargins(margin, margin, margin, margin);
        // Setting the changed params back is what makes the container lay out again with the new
        // margins.
        this.container.setLayoutParams(params);
    }

    /**
     * The value is passed unchanged to every slot; how it is drawn is decided inside
     * TouchImageView.
     */
    public void setInnerMargin(int valMargin) {
        this.image1.setInnerMargin(valMargin);
        this.image2.setInnerMargin(valMargin);
        this.image3.setInnerMargin(valMargin);
        this.image4.setInnerMargin(valMargin);
        this.image5.setInnerMargin(valMargin);
        this.image6.setInnerMargin(valMargin);
        this.image7.setInnerMargin(valMargin);
    }

    public void setImagesRotation(int value) {
        // A negative value is folded to its magnitude, so -45 and 45 both turn every slot 45
        // degrees clockwise, each around its own pivot.
        value = Math.abs(value);
        this.image1.setRotation((float) value);
        this.image2.setRotation((float) value);
        this.image3.setRotation((float) value);
        this.image4.setRotation((float) value);
        this.image5.setRotation((float) value);
        this.image6.setRotation((float) value);
        this.image7.setRotation((float) value);
    }

    public void setImagesCornerRadius(int value) {
        // Integer division truncates before the float cast: 10 gives a radius of 2.0, and any
        // value from 0 to 3 gives 0.0.
        int pixelVal = value / 4;
        this.image1.setCORNER_RADIUS((float) pixelVal);
        this.image2.setCORNER_RADIUS((float) pixelVal);
        this.image3.setCORNER_RADIUS((float) pixelVal);
        this.image4.setCORNER_RADIUS((float) pixelVal);
        this.image5.setCORNER_RADIUS((float) pixelVal);
        this.image6.setCORNER_RADIUS((float) pixelVal);
        this.image7.setCORNER_RADIUS((float) pixelVal);
    }

    /**
     * Needs at least seven entries in imageUris; a shorter list makes get throw
     * IndexOutOfBoundsException before onCreateView can return the view.
     */
    private void loadImages() {
        // Each URI's string form is used as a file path; Picasso shows ic_add while loading,
        // no_image if the file cannot be loaded, and scales the bitmap to 700 by 700 pixels.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image7);
        // Tags are set at once, not when loading finishes, since onClick and onDrag read them
        // whether or not Picasso succeeds.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
        this.image4.setTag(imageUris.get(3));
        this.image5.setTag(imageUris.get(4));
        this.image6.setTag(imageUris.get(5));
        this.image7.setTag(imageUris.get(6));
    }

    /**
     * The keys written to imagePath, "img1" to "img7", are the strings onActivityResult compares
     * against, so both methods must use matching keys; clicks from any other view fall to the
     * default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) this.image1.getTag();
                // Request code 20 is the one onActivityResult checks; the Intent carries no
                // extras, so the slot key and URI are left only in CollageEditingActivity's static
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
            default:
                return;
        }
    }

    /**
     * The new URI is taken from CollageEditingActivity.imageUri, not from the returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFirstRun is cleared below, so only one result is applied
        // until something sets it again. It is cleared even when imagePath matches no slot here.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Index 0 belongs to image1; updating the list, the drawable and the tag together
                // keeps all three in step for later clicks and drops.
                imageUris.set(0, CollageEditingActivity.imageUri);
                // setImageURI loads the URI straight into the view, without the 700 by 700 resize
                // or the placeholder and error images used in loadImages.
                this.image1.setImageURI(CollageEditingActivity.imageUri);
                this.image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the key stops later results from matching this slot until onClick sets
                // a key again.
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
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Every other event also returns true; returning true to
            // ACTION_DRAG_STARTED is what keeps this view eligible to receive the drop.
            case DragEvent.ACTION_DROP:
                // On drop, swap the images and their URI tags between the target and the dragged view
                ImageView target = (ImageView) v;
                // The local state is the DragData made in onLongClick, so its view is the slot
                // where the drag began; dropping a slot on itself makes target and dragged the
                // same view, and every swap below changes nothing.
                ImageView dragged = (ImageView) ((DragData) event.getLocalState()).view;
                // The dragged drawable is held in a temporary first, since the next line would
                // otherwise overwrite it before the target receives it.
                Drawable tempDrawable = dragged.getDrawable();
                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(tempDrawable);
                Uri tempUri = (Uri) v.getTag();
                v.setTag(dragged.getTag());
                dragged.setTag(tempUri);
                // Runs after the tag swap, so v's tag is the dragged URI and dragged's tag the
                // target's. Example: target at index 2 with URI A, dragged at index 5 with URI B;
                // indexOf(B) is 5 and indexOf(A) is 2, and swapping them puts B at 2 and A at 5,
                // matching the views. indexOf returns the first match, so if two slots hold equal
                // URIs both indices can be the same and the list stays unchanged.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(dragged.getTag()));
                return true;
            default:
                return true;
        }
    }
}
