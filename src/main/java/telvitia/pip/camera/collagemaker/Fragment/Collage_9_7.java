/*
 * Shows nine picked photos in a fixed collage layout and lets the user edit or rearrange them.
 * onCreateView inflates the layout, initViews wires each of the nine TouchImageView slots, and
 * loadImages fills them from the first nine entries of the shared URI list, storing each slot's
 * URI as its view tag. Tapping a slot records the slot name and URI in static fields of
 * CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those same fields
 * back to replace that slot. Long-pressing a slot starts a drag, and dropping it on another slot
 * swaps their pictures, tags and list entries. The public setters apply margin, rotation and
 * corner settings to all nine slots at once.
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

public class Collage_9_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    /**
     * Static, so every instance shares one list; initViews points it at the picker's own list
     * object, so the set calls in onActivityResult and onDrag also change
     * ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay even though it does nothing.
     */
    public Collage_9_7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_7, container, false);
        // initViews must run first: loadImages reads the slot fields and imageUris, and both are
        // assigned there.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Plain reference assignment, not a copy, so both names refer to the same list.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Every slot gets the same wiring: a long press starts a drag, a tap opens the editor, and
        // the drag listener lets the slot act as a drop target.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw the slot
        // without outline clipping.
        if (Build.VERSION.SDK_INT >= 21) image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image8.setClipToOutline(true);

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new DragStartListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) image9.setClipToOutline(true);
    }

    /**
     * The resource is drawn by the image view, and the colour fills whatever the image leaves
     * uncovered behind it.
     */
    public void setBackgroundImage(int i, int col) {
        backgroundView.setImageResource(i);
        backgroundView.setBackgroundColor(col);
    }

    /**
     * The cast needs the container's parent to be a FrameLayout; any other parent throws
     * ClassCastException here.
     */
    public void setContainerMargin(int size) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The size is split across the edges, so 20 gives 10 on each side, and an odd 15 gives 7
        // because of integer division.
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int size) {
        image1.setInnerMargin(size);
        image2.setInnerMargin(size);
        image3.setInnerMargin(size);
        image4.setInnerMargin(size);
        image5.setInnerMargin(size);
        image6.setInnerMargin(size);
        image7.setInnerMargin(size);
        image8.setInnerMargin(size);
        image9.setInnerMargin(size);
    }

    /**
     * Math.abs makes a negative value behave like its positive one, so -15 and 15 both rotate
     * every slot by 15 degrees.
     */
    public void setImagesRotation(int rotation) {
        image1.setRotation(Math.abs(rotation));
        image2.setRotation(Math.abs(rotation));
        image3.setRotation(Math.abs(rotation));
        image4.setRotation(Math.abs(rotation));
        image5.setRotation(Math.abs(rotation));
        image6.setRotation(Math.abs(rotation));
        image7.setRotation(Math.abs(rotation));
        image8.setRotation(Math.abs(rotation));
        image9.setRotation(Math.abs(rotation));
    }

    /**
     * Integer division scales the value down by four, so 10 becomes 2 and anything from 0 to 3
     * gives square corners.
     */
    public void setImagesCornerRadius(int radius) {
        image1.setCORNER_RADIUS(radius / 4);
        image2.setCORNER_RADIUS(radius / 4);
        image3.setCORNER_RADIUS(radius / 4);
        image4.setCORNER_RADIUS(radius / 4);
        image5.setCORNER_RADIUS(radius / 4);
        image6.setCORNER_RADIUS(radius / 4);
        image7.setCORNER_RADIUS(radius / 4);
        image8.setCORNER_RADIUS(radius / 4);
        image9.setCORNER_RADIUS(radius / 4);
    }

    /**
     * Needs at least nine URIs in the list; with fewer, get throws IndexOutOfBoundsException
     * before the later slots are filled. The URI's string form is used directly as a filesystem
     * path for Picasso.
     */
    private void loadImages() {
        // Picasso loads asynchronously, scaling to 700 by 700, showing ic_add while loading and
        // no_image if the file cannot be read.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);

        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);

        Picasso.with(getActivity()).load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image9);

        // Tags are set at once, without waiting for the loads, because onClick and onDrag read the
        // URI from the tag rather than from the drawable.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
        image9.setTag(imageUris.get(8));
    }

    @Override
    public void onClick(View v) {
        // Each case records which slot was tapped and that slot's current URI in static fields,
        // then opens the editor with request code 20; onActivityResult relies on both fields being
        // set before the editor returns.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = ((Uri) image1.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = ((Uri) image2.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = ((Uri) image3.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = ((Uri) image4.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = ((Uri) image5.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = ((Uri) image6.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = ((Uri) image7.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = ((Uri) image8.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = ((Uri) image9.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 20 is handled; a cancelled edit leaves the
        // slot and the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // The result is applied only while isFirstRun is true and the flag is cleared at the
            // end, so any later result is ignored until that flag is set true again.
            if (CollageEditingActivity.isFirstRun) {
                // The slot name decides both the list index and the view: img1 maps to index 0 and
                // image1, up to img9 at index 8 and image9.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Clearing the name keeps a stale slot from matching if another result
                    // arrives.
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img7")) {
                    imageUris.set(6, CollageEditingActivity.imageUri);
                    image7.setImageURI(CollageEditingActivity.imageUri);
                    image7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img8")) {
                    imageUris.set(7, CollageEditingActivity.imageUri);
                    image8.setImageURI(CollageEditingActivity.imageUri);
                    image8.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img9")) {
                    imageUris.set(8, CollageEditingActivity.imageUri);
                    image9.setImageURI(CollageEditingActivity.imageUri);
                    image9.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared even when the name matched no slot, in which case nothing on screen
                // changes.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent e) {
        // Returning true for every action, including ACTION_DRAG_STARTED, is what keeps this view
        // receiving the later drop event.
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the drop target and the dragged view
                ImageView iv = (ImageView) v;
                // The local state is the DragData built in onLongClick, which holds the slot the
                // drag began from.
                ImageView droppedView = (ImageView) ((DragData) e.getLocalState()).view;
                // Drawables are exchanged through a temporary; dropping a slot onto itself swaps
                // it with itself and changes nothing.
                Drawable tempImage = droppedView.getDrawable();
                droppedView.setImageDrawable(iv.getDrawable());
                iv.setImageDrawable(tempImage);

                // Tags are swapped along with the pictures so a later tap on either slot opens the
                // URI now shown there.
                Uri tempUri = ((Uri) v.getTag());
                v.setTag(droppedView.getTag());
                droppedView.setTag(tempUri);

                // For example, dragging slot 3 onto slot 7 gives target index 6 and source index
                // 2, and the two list entries are exchanged to match the screen.
                int targetIndex = slotIndex(v);
                int sourceIndex = slotIndex(droppedView);
                // A view outside the nine slots yields -1, and then the list is left as it was.
                if (targetIndex >= 0 && sourceIndex >= 0) {
                    imageUris.set(targetIndex, (Uri) v.getTag());
                    imageUris.set(sourceIndex, (Uri) droppedView.getTag());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Linear search in slot order, so position i matches image(i+1) and index i of imageUris, with
     * -1 for any other id.
     */
    private int slotIndex(View v) {
        int[] ids = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5,
                R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == v.getId()) return i;
        }
        return -1;
    }

    /**
     * One instance per slot; the dragged view is not stored here but taken from the argument on
     * each long press.
     */
    final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is an empty plain-text item, the shadow is a copy of the pressed view,
            // and DragData is passed as local state, which only drag listeners inside this app
            // see.
            v.startDrag(
                    ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v), new DragData(v),
                    0);
            return true; // event is handled
        }
    }

    /**
     * Wraps the source view so onDrag can reach it through getLocalState and swap its picture and
     * tag with the drop target.
     */
    class DragData {
        View view;

        DragData(View v) {
            view = v;
        }
    }
}
