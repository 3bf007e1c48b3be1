/*
 * Shows three picked photos in one collage layout and lets the user edit, restyle and rearrange
 * them. onCreateView inflates the layout, initViews wires each of the three TouchImageView slots
 * for click, long-press and drop, and loadImages fills them from the first three entries of the
 * shared selectedImages list, keeping each Uri in its view's tag. A click hands the slot's Uri to
 * ImageEditActivity through static fields on CollageEditingActivity, and onActivityResult writes
 * the edited Uri into the slot, its tag and the list. A drop swaps drawables, tags and list
 * entries between two slots, so the tags and the list order stay aligned.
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

public class Collage_3_11 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    ImageView background;
    LinearLayout container;
    /**
     * Each slot's tag is the Uri it currently shows; clicks, edit results and drops read and
     * rewrite these tags.
     */
    TouchImageView image1, image2, image3;

    /**
     * After initViews this points at the same list object as ImagePickerActivity.selectedImageUris,
     * so results saved in onActivityResult also change the picker's list.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<Uri>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_3_11, container, false);
        // Order matters: loadImages uses the views and the list that initViews sets up.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // Shares the picker's list object, so the sets and swaps below also change the picker's
        // selection.
        selectedImages = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        // One drag listener serves all three slots, so any slot can receive a drop from any other.
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21; older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

    }

    // Setters for the exposed properties
    public void setBackgroundImage(int resourceId, int color) {
        background.setImageResource(resourceId);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int px) {
        // The cast assumes the container's parent is a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer division puts half the value on each edge: 25 px gives 12 px per side.
        int margin = px / 2;
        params.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int px) {
        image1.setInnerMargin(px);
        image2.setInnerMargin(px);
        image3.setInnerMargin(px);
    }

    public void setImagesRotation(int rotation) {
        // Sign is dropped, so -45 and 45 both rotate every slot 45 degrees clockwise about its own
        // pivot.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius) {
        // Quarters the value with integer division: 10 becomes 2, and inputs 0 to 3 give 0.
        radius = radius / 4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
    }

    private void loadImages() {
        // Needs at least three entries in selectedImages, or get throws IndexOutOfBoundsException.
        // Each Uri's string form is read as a file path, decoded at 700 by 700, showing ic_add
        // while loading and no_image on failure.
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        // Tags are set at once, not when the bitmaps arrive, so an early click still passes the
        // right Uri.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
    }

    @Override
    public void onClick(View view) {
        // All three slots share request code 20; the static imagePath marker is what later tells
        // which slot to update. The editor gets the Uri from CollageEditingActivity.imageUri,
        // since the Intent carries no extras.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                Intent in = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                Intent intt = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intt, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the slot, its tag and the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                // The result applies only while isFirstRun is true, and the flag is cleared
                // afterwards, so until it is set true again, later results are ignored here.
                if (CollageEditingActivity.isFirstRun) {
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        selectedImages.set(0, CollageEditingActivity.imageUri);
                        // setImageURI loads directly, without Picasso's 700 by 700 resize or
                        // placeholder.
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img2")) {
                        selectedImages.set(1, CollageEditingActivity.imageUri);
                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img3")) {
                        selectedImages.set(2, CollageEditingActivity.imageUri);
                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }

                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP does work. Returning true for every event, including
        // ACTION_DRAG_STARTED, keeps the view receiving the drag so it can get the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView image = (ImageView) view;
                // The DragSource built on long press; Android only delivers local state to views
                // in the activity that started the drag.
                DragSource dragSource = (DragSource) event.getLocalState();
                ImageView draggingImage = (ImageView) dragSource.view;
                // The drawables swap through temp; a slot dropped on itself ends up unchanged.
                Drawable temp = draggingImage.getDrawable();
                draggingImage.setImageDrawable(image.getDrawable());
                image.setImageDrawable(temp);
                Uri temp_path = (Uri) view.getTag();
                view.setTag(draggingImage.getTag());
                draggingImage.setTag(temp_path);
                // Example: list [A, B, C], slot 3 (C) dropped on slot 1 (A). After the tag swap,
                // slot 1 holds C and slot 3 holds A; indexOf(C) is 2, indexOf(A) is 0, and the
                // swap gives [C, B, A], matching the slots. With duplicate Uris, indexOf finds the
                // first copy.
                Collections.swap(selectedImages, selectedImages.indexOf(view.getTag()),
                        selectedImages.indexOf(draggingImage.getTag()));
        }
        return true;
    }

    final class LongClickDragStarter implements View.OnLongClickListener {

        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(View view) {
            // The clip is empty plain text; the DragSource local state carries the real payload,
            // the pressed view.
            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view),
                    new DragSource(view),
                    0);
            // Consuming the long press stops the click listener from also firing when the finger
            // lifts.
            return true;
        }
    }

    /**
     * Wraps the dragged view for the DragEvent local state, so onDrag can find the source slot.
     */
    class DragSource {
        View view;

        DragSource(View view) {
            this.view = view;
        }
    }
}
