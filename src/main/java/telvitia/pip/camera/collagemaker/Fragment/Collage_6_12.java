/*
 * Shows a six-photo collage. onCreateView inflates the layout, initViews wires the six
 * TouchImageView slots and points the static imageUris at the picker's selection, and loadImages
 * draws the first six Uris into the slots, keeping each Uri as that slot's tag. Tapping a slot
 * hands its Uri to ImageEditActivity through static fields of CollageEditingActivity, and
 * onActivityResult writes the returned Uri back into the same slot and list index. Dropping one
 * slot on another swaps pictures, tags and list entries, so slot N, its tag and imageUris index
 * N-1 stay in step.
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

public class Collage_6_12 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    LinearLayout container;
    ImageView background;
    TouchImageView image1, image2, image3, image4,image5,image6;
    /**
     * Static, so every instance shares it; initViews makes it the same list object as
     * ImagePickerActivity.selectedImageUris, so set and swap calls here change the picker's list
     * too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_12, container, false);
        // initViews must run before loadImages, which reads imageUris and the image fields that
        // initViews fills.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every slot gets the same wiring: a long-click listener that starts a drag, and this fragment
     * as click listener (opens the editor) and drag listener (accepts drops).
     */
    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the call and draw the
        // slot unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image6.setClipToOutline(true);
        }

    }

    /**
     * The resource is drawn as the picture, and the color fills the view's background behind it.
     */
    public void setBackgroundImage(int resource, int color) {
        background.setImageResource(resource);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int size) {
        // The cast requires the container's parent to be a FrameLayout; other layout params would
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Halved, then applied to all four sides: 40 gives 20 pixels on each edge.
        size = size / 2;
        layoutParams.setMargins(size, size, size, size);
        container.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int size) {
        image1.setInnerMargin(size);
        image2.setInnerMargin(size);
        image3.setInnerMargin(size);
        image4.setInnerMargin(size);
        image5.setInnerMargin(size);
        image6.setInnerMargin(size);
    }

    public void setImagesRotation(int size) {
        // Negative input is folded to positive, so -15 and 15 both turn every slot 15 degrees
        // clockwise.
        size = Math.abs(size);
        image1.setRotation(size);
        image2.setRotation(size);
        image3.setRotation(size);
        image4.setRotation(size);
        image5.setRotation(size);
        image6.setRotation(size);
    }

    public void setImagesCornerRadius(int size) {
        // Integer quarter of the input: 30 becomes 7, given alike to all six slots.
        size= size/4;
        image1.setCORNER_RADIUS(size);
        image2.setCORNER_RADIUS(size);
        image3.setCORNER_RADIUS(size);
        image4.setCORNER_RADIUS(size);
        image5.setCORNER_RADIUS(size);
        image6.setCORNER_RADIUS(size);
    }

    /**
     * Needs at least six entries in imageUris; get(5) throws IndexOutOfBoundsException with fewer.
     * Each Uri's string form is opened as a file path, scaled to 700x700, showing ic_add while
     * loading and no_image if it cannot be decoded.
     */
    private void loadImages() {

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        // The tag is the Uri a slot holds; onClick, onActivityResult and onDrag all read it
        // instead of the drawable.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View view) {

        // Each case stores the tapped slot's name and current Uri in CollageEditingActivity's
        // static fields, which is how the editor and onActivityResult know the target; 20 is the
        // request code checked on return.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only for an OK result to request 20 while isFirstRun is true; isFirstRun is then
        // cleared, so further results are ignored until it is set true again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                if (CollageEditingActivity.isFirstRun) {

                    // img1 to img6 map to list index 0 to 5 and to image1 to image6. The new Uri
                    // is drawn with setImageURI, not Picasso, and becomes the tag so a later tap
                    // or drag uses it. If imagePath matches none of the six, no slot changes but
                    // isFirstRun is still cleared.
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        imageUris.set(0, CollageEditingActivity.imageUri);
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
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
                    }

                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Only ACTION_DROP does work, but returning true for every event, ACTION_DRAG_STARTED
        // included, keeps this view receiving the later drop.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DROP: {

                Drawable tmpDrawable = null;
                ImageView targetView = (ImageView) view;
                // The source is the view that LongClickDragStarter wrapped in DragLocalState.
                ImageView sourceView = (ImageView) ((DragLocalState) dragEvent.getLocalState()).view;

                // Swap the drawables
                tmpDrawable = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(tmpDrawable);

                // Tags swap like the drawables, then the list entries are swapped by looking up
                // the new tags. Example: image1 holds A at index 0 and is dropped on image4
                // holding B at index 3; after the tag swap indexOf gives 0 and 3, and the list
                // ends with B at 0 and A at 3, matching the slots again. A slot dropped on itself
                // swaps an index with itself and changes nothing.
                Uri tmpTag = (Uri) view.getTag();
                view.setTag(sourceView.getTag());
                sourceView.setTag(tmpTag);
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(sourceView.getTag()));
            }
            default:
                break;

        }
        return true;
    }

    /**
     * Starts a system drag with an empty plain-text clip, a shadow drawn from the pressed view,
     * and a DragLocalState holding that view for onDrag.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {}

        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new DragLocalState(v), 0);

            // Returning true consumes the long press, so releasing the finger does not also run
            // onClick and open the editor.
            return true;
        }
    }

    // Carries the dragged view to the drop target.
    class DragLocalState {
        View view;

        DragLocalState(View v) {
            view = v;
        }
    }
}
