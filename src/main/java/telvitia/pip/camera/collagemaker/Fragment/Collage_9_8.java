/*
 * Shows nine images in a fixed collage layout and lets the user edit, rearrange and style them.
 * onCreateView inflates the layout. initViews then binds the nine TouchImageView slots and points
 * imageUris at the picker's shared list, and loadImages fills slot n with list entry n-1 and tags
 * the slot with that Uri. A tap passes the slot's name and Uri to static fields on
 * CollageEditingActivity and opens ImageEditActivity, and onActivityResult reads those same fields
 * back to replace that slot. A long press starts a drag, and a drop swaps the picture, tag and
 * list entry between two slots, so list order, tags and what is shown stay aligned.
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

/**
 * The fragment is itself the click and drag listener, so one onClick and one onDrag serve all nine
 * slots, telling them apart by view id or by slotIndex.
 */
public class Collage_9_8 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * Every view field below stays null until onCreateView has run initViews, so the style setters
     * throw NullPointerException if they are called before the view exists.
     */
    private View rootView;

    /**
     * The layer behind the slots that setBackgroundImage paints.
     */
    ImageView backgroundView;
    /**
     * Slot n shows imageUris entry n-1, and initViews gives each slot its long-press, click and
     * drag listeners.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5,
            imageView6, imageView7, imageView8, imageView9;
    /**
     * Static, so every instance shares one list. After initViews it is the same object as
     * ImagePickerActivity.selectedImageUris, so set() here also changes the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * The view holding the slots; setContainerMargin changes its outer margin.
     */
    LinearLayout container;

    /**
     * Public no-argument constructor, which the framework needs when it recreates a fragment.
     */
    public Collage_9_8() {

    }


    /**
     * initViews must run before loadImages, because it binds the slot fields and switches
     * imageUris to the picker's list, and loadImages reads both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_9_8, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Each slot gets the same steps: its own DragStartListener for long press, this fragment as
     * click and drag listener, and clipping to the view's outline.
     */
    private void initViews() {

        imageUris = ImagePickerActivity.selectedImageUris;
        // The cast needs fl_Container_Fragment to be a LinearLayout, and setContainerMargin later
        // needs its parent to give it FrameLayout.LayoutParams.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, hence the version check repeated for every
        // slot.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView2.setClipToOutline(true);
        }

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView3.setClipToOutline(true);
        }

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView4.setClipToOutline(true);
        }

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView5.setClipToOutline(true);
        }

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStartListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView6.setClipToOutline(true);
        }

        imageView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStartListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView7.setClipToOutline(true);
        }

        imageView8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        imageView8.setOnLongClickListener(new DragStartListener());
        imageView8.setOnClickListener(this);
        imageView8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView8.setClipToOutline(true);
        }

        imageView9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        imageView9.setOnLongClickListener(new DragStartListener());
        imageView9.setOnClickListener(this);
        imageView9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            imageView9.setClipToOutline(true);
        }
    }

    /**
     * Sets both layers of the background view: asset as the image resource, and the second
     * argument as a color int for the view's background, which shows wherever the image does not
     * cover.
     */
    public void setBackgroundImage(int asset, int id) {
        backgroundView.setImageResource(asset);
        backgroundView.setBackgroundColor(id);
    }

    /**
     * Splits the margin evenly, giving each of the four sides margin / 2. For example, 20 gives 10
     * on every side, and an odd 5 gives 2 after integer division. The cast throws
     * ClassCastException unless the container's layout params are FrameLayout.LayoutParams.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
        p.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(p);
    }

    /**
     * Passes the same inner margin to all nine slots; how it is applied is up to TouchImageView.
     */
    public void setInnerMargin(int margin) {
        imageView1.setInnerMargin(margin);
        imageView2.setInnerMargin(margin);
        imageView3.setInnerMargin(margin);
        imageView4.setInnerMargin(margin);
        imageView5.setInnerMargin(margin);
        imageView6.setInnerMargin(margin);
        imageView7.setInnerMargin(margin);
        imageView8.setInnerMargin(margin);
        imageView9.setInnerMargin(margin);
    }

    /**
     * Math.abs turns negative input positive, so -15 and 15 both rotate every slot 15 degrees
     * clockwise. Each slot turns about its own pivot, not the collage's centre.
     */
    public void setImagesRotation(int rot) {
        rot = Math.abs(rot);
        imageView1.setRotation(rot);
        imageView2.setRotation(rot);
        imageView3.setRotation(rot);
        imageView4.setRotation(rot);
        imageView5.setRotation(rot);
        imageView6.setRotation(rot);
        imageView7.setRotation(rot);
        imageView8.setRotation(rot);
        imageView9.setRotation(rot);
    }

    /**
     * Quarters the input before handing it on, so 40 gives a corner radius of 10 and anything from
     * 0 to 3 gives 0.
     */
    public void setImagesCornerRadius(int rad) {
        rad = rad/4;
        imageView1.setCORNER_RADIUS(rad);
        imageView2.setCORNER_RADIUS(rad);
        imageView3.setCORNER_RADIUS(rad);
        imageView4.setCORNER_RADIUS(rad);
        imageView5.setCORNER_RADIUS(rad);
        imageView6.setCORNER_RADIUS(rad);
        imageView7.setCORNER_RADIUS(rad);
        imageView8.setCORNER_RADIUS(rad);
        imageView9.setCORNER_RADIUS(rad);
    }

    /**
     * Needs at least nine entries in imageUris, otherwise get throws IndexOutOfBoundsException.
     * Each Uri's string form is opened as a file path and resized by Picasso to 700 by 700 pixels,
     * with ic_add shown while loading and no_image if the file cannot be read.
     */
    private void loadImages() {

        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView6);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView7);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView8);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView9);

        // Tags hold each slot's current Uri. onClick reads these tags, and the drop swap moves
        // them along with the matching imageUris entries.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
        imageView7.setTag(imageUris.get(6));
        imageView8.setTag(imageUris.get(7));
        imageView9.setTag(imageUris.get(8));
    }


    /**
     * Each case records the tapped slot as img1 to img9, along with the Uri in its tag, in static
     * fields of CollageEditingActivity, then opens ImageEditActivity under request code 20.
     * onActivityResult uses that slot name to choose which slot to update. Reading the tag gives
     * the right Uri even after drag swaps, since swaps move the tags too.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:

                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:

                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:

                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:

                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:

                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) imageView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:

                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) imageView6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:

                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) imageView7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:

                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) imageView8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image9:

                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) imageView9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK for request 20 while CollageEditingActivity.isFirstRun is true, and
     * clears that flag afterwards, so any further result is ignored until the flag is true again.
     * The edited Uri replaces the matching list entry, picture and tag together so they stay in
     * step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {

            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                // setImageURI decodes the picture straight into the view, without the 700 pixel
                // resize that loadImages uses.
                imageView1.setImageURI(CollageEditingActivity.imageUri);
                imageView1.setTag(CollageEditingActivity.imageUri);
                // Clearing the slot name means a later result that comes without a new tap matches
                // no slot.
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1, CollageEditingActivity.imageUri);
                imageView2.setImageURI(CollageEditingActivity.imageUri);
                imageView2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2, CollageEditingActivity.imageUri);
                imageView3.setImageURI(CollageEditingActivity.imageUri);
                imageView3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3, CollageEditingActivity.imageUri);
                imageView4.setImageURI(CollageEditingActivity.imageUri);
                imageView4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4, CollageEditingActivity.imageUri);
                imageView5.setImageURI(CollageEditingActivity.imageUri);
                imageView5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                imageView6.setImageURI(CollageEditingActivity.imageUri);
                imageView6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                imageView7.setImageURI(CollageEditingActivity.imageUri);
                imageView7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img8")) {
                imageUris.set(7, CollageEditingActivity.imageUri);
                imageView8.setImageURI(CollageEditingActivity.imageUri);
                imageView8.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img9")) {
                imageUris.set(8, CollageEditingActivity.imageUri);
                imageView9.setImageURI(CollageEditingActivity.imageUri);
                imageView9.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    /**
     * Long-press handler that starts the drag; initViews gives each slot its own instance.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // The clip data is empty because the dragged slot travels as local state in a
            // DragData, which onDrag reads back. Returning true consumes the long press, so no
            // click follows it.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Local state is only visible to views in the same activity, which holds here because
            // all nine slots belong to this fragment.
            v.startDrag(data, shadowBuilder, new DragData(v), 0);
            return true;
        }
    }


    /**
     * Returns true for every event. Returning true from ACTION_DRAG_STARTED is what keeps a view
     * receiving the rest of the drag, including the drop. Only ACTION_DROP does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:

                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:

                // swap drawables and tags between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the DragData built on long press, so source is the slot the
                // drag began in.
                DragData data = (DragData) event.getLocalState();
                ImageView source = (ImageView) data.view;

                Drawable dr = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(dr);

                // The target's Uri is saved before its tag is overwritten; without this it would
                // be lost.
                Uri u1 = (Uri) v.getTag();

                v.setTag(source.getTag());
                source.setTag(u1);

                // For example, dragging slot 3 onto slot 7 gives sourceIndex 2 and targetIndex 6.
                // After the tag swap, entry 6 gets slot 3's old Uri and entry 2 gets slot 7's.
                // Dropping a slot on itself leaves everything as it was.
                int sourceIndex = slotIndex(source);
                int targetIndex = slotIndex(v);
                // A -1 means the view is not one of the nine slots, and the list is then left
                // unchanged.
                if (sourceIndex >= 0 && targetIndex >= 0) {
                    imageUris.set(targetIndex, (Uri) v.getTag());
                    imageUris.set(sourceIndex, (Uri) source.getTag());
                }

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                break;
        }
        return true;
    }

    /**
     * Maps a view to its position 0 to 8 in imageUris by identity comparison, or returns -1 when
     * the view is not a slot.
     */
    private int slotIndex(View v) {
        View[] slots = {imageView1, imageView2, imageView3, imageView4, imageView5,
                imageView6, imageView7, imageView8, imageView9};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps the view a drag started from and serves as that drag's local state.
     */
    class DragData {

        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
