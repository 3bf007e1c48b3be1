/*
 * Presents one picked photo in the fragment_collage_1_13 layout. onCreateView inflates, initViews
 * binds the views and wires listeners, then loadImage lets Picasso draw the first picked Uri and
 * records that Uri as the image view's tag. That tag carries the state between paths. Clicking
 * passes it to ImageEditActivity via static fields of CollageEditingActivity. onActivityResult
 * copies the edited Uri into the view, the tag and the picker's list. A drop trades drawable and
 * tag between the dragged view and the target. The public setters set margins, rotation and corner
 * radius.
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

public class Collage_1_13 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * The cast in setContainerMargin means this view must be a direct child of a FrameLayout.
     */
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView;
    /**
     * Static, so instances share it; initViews points it at the picker's list in place of this
     * empty one.
     */
    public static ArrayList<Uri> selectedImages=new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadImage reads fields set in initViews, so the two must run in this order.
        rootView = inflater.inflate(R.layout.fragment_collage_1_13, container, false);
        initViews();
        loadImage();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // Since this is the picker's list object, onActivityResult's update at index 0 is visible
        // there.
        selectedImages=ImagePickerActivity.selectedImageUris;
        containerLayout=(LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView=(ImageView)rootView.findViewById(R.id.iv_Background);
        imageView=(TouchImageView) rootView.findViewById(R.id.iv_Image1);
        imageView.setOnLongClickListener(new LongClickDragStarter());
        imageView.setOnClickListener(this);
        imageView.setOnDragListener(this);

        // The outline call is limited to API 21 and newer.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setClipToOutline(true);
        }

    }


    public void setBackgroundImage(int resourceId, int color) {
        backgroundView.setImageResource(resourceId);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Each edge takes half the margin, e.g. 6 gives 3; integer division drops an odd
        // remainder.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin){
        imageView.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Only the magnitude is used: -60 and 60 both mean 60 degrees.
        imageView.setRotation(Math.abs(rotation));
    }

    public void setImagesCornerRadius(int radius){
        // Truncated quarter: 24 becomes 6, and 0 through 3 become 0.
        imageView.setCORNER_RADIUS(radius/4);
    }


    private void loadImage() {

        // get(0) throws on an empty list; the Uri string is opened as a file path, resized to 700
        // by 700, with ic_add during loading and no_image on failure.
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView);

        // Assigned before Picasso finishes, so the Uri is available to clicks and drops right
        // away.
        imageView.setTag(selectedImages.get(0));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_Image1:
                // Slot and Uri go to the editor path through static fields; "img1" is compared in
                // onActivityResult.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView.getTag();
                // The result handler acts only on request code 20.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFirstRun is cleared even when the path does not match, so
        // later results are ignored unless it is set again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // The edited Uri is taken from the static imageUri; the result Intent is not used.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                selectedImages.set(0,CollageEditingActivity.imageUri);
                // Loads directly from the Uri, so no 700 by 700 resize is applied.
                imageView.setImageURI(CollageEditingActivity.imageUri);
                imageView.setTag(CollageEditingActivity.imageUri);
                // The cleared marker blocks later results from this slot until onClick sets it
                // once more.
                CollageEditingActivity.imagePath = "";

            }

            CollageEditingActivity.isFirstRun = false;


        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for each action, including ACTION_DRAG_STARTED, keeps the view subscribed
        // so ACTION_DROP is delivered.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // swap images and tags between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // Local state is the DragPayload from LongClickDragStarter; when the drag ends on
                // its own view, source and target coincide and the swap leaves all as it was.
                DragPayload dragData = (DragPayload) event.getLocalState();

                ImageView source = (ImageView) dragData.view;
                Drawable temp = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);


                // Swapping the Uri tags keeps them matched to the swapped drawables.
                Uri sourcePath = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(sourcePath);
                break;

            default:
                break;
        }

        return true;


    }


    /**
     * On long press, begins a drag with the pressed view as local state.
     */
    final class LongClickDragStarter implements View.OnLongClickListener
    {
        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(final View v)
        {
            v.startDrag(
                    ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v),
                    new DragPayload(v),
                    0);

            return true;
        }
    }

    /**
     * Holds the dragged view so onDrag can find the drop source.
     */
    class DragPayload
    {View view;

        DragPayload(final View v)
        {
            view = v;
        }
    }


}
