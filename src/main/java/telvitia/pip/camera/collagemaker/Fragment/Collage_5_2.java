/*
 * Lays out five picked photos in a collage whose slots can be styled together, swapped by
 * dragging, and opened one by one for editing. onCreateView inflates the layout, initViews looks
 * up the five TouchImageView slots and takes the picker's selected list as imageUris, and
 * loadImages then draws the first five URIs and stores each as its slot's tag. Tapping a slot
 * hands its key and URI to ImageEditActivity through static fields of CollageEditingActivity,
 * which onActivityResult reads back on return. A drop onto another slot swaps the two drawables,
 * tags and list entries, so position i of imageUris keeps naming the URI shown in slot i+1.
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

public class Collage_5_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls
{
    /**
     * Inflated view that initViews searches; it is assigned before initViews runs.
     */
    private View rootView;
    LinearLayout container;
    ImageView background;
    TouchImageView image1,image2,image3,image4,image5;
    /**
     * Static field replaced in initViews by the picker's list object, so edits and swaps made here
     * land in that same list.
     */
    public static ArrayList<Uri> imageUris=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_collage_5_2, container, false);
        // Order matters: initViews assigns imageUris and the slot fields that loadImages reads.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Initialize Views
     */
    private void initViews()
    {
        // Only the reference is taken; no copy of the picker's list is made.
        imageUris = ImagePickerActivity.selectedImageUris;
        container=(LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background=(ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press on a slot starts a drag, a tap opens the editor, and drops onto it reach
        // onDrag in this fragment.
        image1.setOnLongClickListener(new Collage_5_2.LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // Outline clipping is available from API 21, so the call is skipped on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new Collage_5_2.LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new Collage_5_2.LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new Collage_5_2.LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new Collage_5_2.LongClickDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }
    }
    /**
     * Set Background
     * @param Res_id
     * @param color_id
     */
    public void setBackgroundImage(int Res_id, int color_id)
    {
        // The drawable resource sits on top of the color used as the view's background fill.
        background.setImageResource(Res_id);
        background.setBackgroundColor(color_id);
    }
    /**
     * Set Margin (Outside) of Container.
     * @param margin
     */
    public void setContainerMargin(int margin)
    {
        // Works only while the container sits in a FrameLayout; under any other parent the cast
        // throws ClassCastException.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)container.getLayoutParams();
        // The value is split in two for each edge: 20 gives 10 on every side, 7 gives 3 after
        // integer division.
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        container.setLayoutParams(params);
    }
    /**
     * Set Margin (Inside)
     * @param margin
     */
    public void setInnerMargin(int margin)
    {
        // Each of the five slots gets the same value unchanged.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
    }
    /**
     * Set Images Rotation Angle
     * @param angle
     */
    public void setImagesRotation(int angle)
    {
        // Math.abs makes -30 and 30 the same tilt; every slot turns by that one angle.
        angle=Math.abs(angle);
        image1.setRotation(angle);
        image2.setRotation(angle);
        image3.setRotation(angle);
        image4.setRotation(angle);
        image5.setRotation(angle);
    }
    /**
     * Set Images Corner Radius
     * @param radius
     */
    public void setImagesCornerRadius(int radius)
    {
        // Only a quarter reaches the slots: 20 becomes 5, and values from -3 to 3 become 0.
        radius=radius/4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
    }
    /**
     * Load Images In ImageView
     */
    private void loadImages()
    {
        // imageUris must hold at least five entries, or get(4) throws IndexOutOfBoundsException.
        // Each URI's text is read as a file path and scaled to 700 by 700, showing ic_add until
        // loaded and no_image on failure.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);
        // Each slot's tag holds the URI it shows; onClick and onDrag rely on it, so it is set
        // before any tap or drag.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
    }
    /**
     * OnClick event to each image
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The slot key and URI are written to static fields of CollageEditingActivity rather than
        // Intent extras; request code 20 marks the return for onActivityResult.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri)image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri)image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri)image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri)image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri)image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
        }

    }

    /**
     * onActivityResult Called after ImageEditActivity closed
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Changes apply only for RESULT_OK with request code 20 while isFirstRun is true, and the
        // flag is cleared after, so later results are ignored until it is set true again.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun){
            // The saved key chooses the slot; for img1, list index 0, the shown image and the tag
            // all take the new URI at once, then the key is cleared.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0,CollageEditingActivity.imageUri);
                // The edited image is shown straight from its URI, skipping the 700 by 700 resize
                // loadImages applies.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4,CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }

    /**
     * Long-press handler attached to each slot, starting a drag that carries the pressed view.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(View view) {
            // start the drag
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The drag shadow comes from the pressed slot, and the slot itself rides along as
            // local state for the drop side to read with getLocalState.
            view.startDrag(data, shadowBuilder, new Collage_5_2.DragPayload(view), 0);
            // Consuming the long press keeps the tap handler from also opening the editor.
            return true;
        }
    }
    /**
     * Carries the drag's source view to onDrag.
     */
    class DragPayload
    {
        View view;
        DragPayload(View v)
        {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // ACTION_DROP is the only action with work; all others hit the default break.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DROP: {

                // The listener's view is the drop target, and the payload gives the slot the drag
                // began on.
                ImageView destinationImageView = (ImageView) view;
                Collage_5_2.DragPayload payload  = (Collage_5_2.DragPayload) dragEvent.getLocalState();
                ImageView sourceImageView = (ImageView) payload.view;

                Drawable sourceImageDrawable = sourceImageView.getDrawable();
                Drawable destinationImageDrawable = destinationImageView.getDrawable();

                // Pictures are exchanged by swapping drawables, with no reload; a slot dropped on
                // itself ends up unchanged.
                sourceImageView.setImageDrawable(destinationImageDrawable);
                destinationImageView.setImageDrawable(sourceImageDrawable);

                // Tags are exchanged, then the list entries are swapped by finding each new tag's
                // index. Example: with [A,B,C,D,E], dropping slot 3 on slot 5 gives slot 5 tag C
                // and slot 3 tag E, indexOf returns 2 and 4, and the list becomes [A,B,E,D,C], in
                // step with the slots.
                Uri sourceImageUri = (Uri)view.getTag();
                view.setTag(sourceImageView.getTag());
                sourceImageView.setTag(sourceImageUri);
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(sourceImageView.getTag()));
            }

            break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DRAG_STARTED included, is what lets Android keep
        // delivering later events such as ACTION_DROP to this view.
        return true;
    }
}
