/*
 * Lays out eight picked photos as a collage. The user can tap a photo to edit it or long-press one
 * and drop it on another to swap the two, and host code can change background, margins, rotation
 * and corner radius through the public setters. onCreateView inflates the layout, then initViews
 * binds the eight views and points imageUris at the picker's list, and then loadImages fills each
 * view and stores its URI as the view's tag. From then on, each view's tag and the imageUris entry
 * at the matching index (view N at index N-1) name the same image. onActivityResult and onDrag
 * both update the tag and the list together to keep that link.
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

/**
 * The fragment is its own click and drag listener for all eight image views, so onClick and onDrag
 * tell them apart by view id or by the view passed in.
 */
public class Collage_8_2 extends Fragment implements View.OnClickListener,View.OnDragListener, CollageControls{

    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView touchImage1,touchImage2,touchImage3,touchImage4,touchImage5,touchImage6,touchImage7,touchImage8;
    /**
     * This field is static, so every instance of this class shares one list. After initViews it
     * refers to the picker's list object, so set and swap calls here also change the order the
     * picker's list holds.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * Carries the dragged view as the drag's local state, so the drop handler can find the source
     * view without parsing ClipData.
     */
    class DragPayload {
        View view;

        DragPayload(View v) {
            view = v;
        }
    }

    /**
     * Starts a drag from whichever image view is long-pressed. It returns true so the long press
     * counts as handled.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(view);

            // The ClipData is empty because onDrag reads only the local-state payload. Flags 0
            // keeps this an ordinary drag within the same window.
            view.startDrag(ClipData.newPlainText("", ""), dragShadow,
                    new DragPayload(view), 0); return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is handed back to the framework, which
        // attaches it itself.
        rootView = inflater.inflate(R.layout.fragment_collage_8_2, container, false);
        // initViews must run first: loadImages reads imageUris and the touchImage fields that
        // initViews assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This assigns a reference, not a copy, so later changes through imageUris are visible
        // through ImagePickerActivity.selectedImageUris too.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        touchImage1.setOnLongClickListener(new DragStartListener());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);
        // setClipToOutline exists only from API 21. On older devices the image is not clipped to
        // the view's outline, so rounded corners may not trim the bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage1.setClipToOutline(true);

        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new DragStartListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage2.setClipToOutline(true);

        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new DragStartListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage3.setClipToOutline(true);

        touchImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new DragStartListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage4.setClipToOutline(true);

        touchImage5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        touchImage5.setOnLongClickListener(new DragStartListener());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage5.setClipToOutline(true);

        touchImage6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        touchImage6.setOnLongClickListener(new DragStartListener());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage6.setClipToOutline(true);

        touchImage7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        touchImage7.setOnLongClickListener(new DragStartListener());
        touchImage7.setOnClickListener(this);
        touchImage7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage7.setClipToOutline(true);

        touchImage8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        touchImage8.setOnLongClickListener(new DragStartListener());
        touchImage8.setOnClickListener(this);
        touchImage8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            touchImage8.setClipToOutline(true);

    }

    /**
     * Sets both layers: the resource is drawn as the image, and bgcolor fills behind it, showing
     * wherever the resource is transparent or absent.
     */
    public void setBackgroundImage(int backgroundRes, int bgcolor) {
        backgroundView.setImageResource(backgroundRes);
        backgroundView.setBackgroundColor(bgcolor);
    }

    /**
     * Half the margin goes on each of the four sides, using integer division. For example, 30
     * gives 15 per side and 15 gives 7. The cast assumes the container's parent is a FrameLayout.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams containerParrams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParrams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(containerParrams);
    }

    /**
     * Passes the same inner margin to all eight views without changing it. How it is applied is up
     * to TouchImageView.
     */
    public void setInnerMargin(int margin){
        touchImage1.setInnerMargin(margin);
        touchImage2.setInnerMargin(margin);
        touchImage3.setInnerMargin(margin);
        touchImage4.setInnerMargin(margin);
        touchImage5.setInnerMargin(margin);
        touchImage6.setInnerMargin(margin);
        touchImage7.setInnerMargin(margin);
        touchImage8.setInnerMargin(margin);
    }

    /**
     * The sign is dropped before use, so -15 and 15 both tilt each view by 15 degrees. Each view
     * rotates on its own axis, not the whole collage together.
     */
    public void setImagesRotation(int rotation) {
        rotation = Math.abs(rotation);
        touchImage1.setRotation(rotation);
        touchImage2.setRotation(rotation);
        touchImage3.setRotation(rotation);
        touchImage4.setRotation(rotation);
        touchImage5.setRotation(rotation);
        touchImage6.setRotation(rotation);
        touchImage7.setRotation(rotation);
        touchImage8.setRotation(rotation);
    }

    public void setImagesCornerRadius(int cornerRadius) {
        // The slider value is scaled down by four with integer division. For example, 40 becomes
        // 10, and any value from 0 to 3 becomes 0.
        cornerRadius = cornerRadius / 4;
        touchImage1.setCORNER_RADIUS(cornerRadius);
        touchImage2.setCORNER_RADIUS(cornerRadius);
        touchImage3.setCORNER_RADIUS(cornerRadius);
        touchImage4.setCORNER_RADIUS(cornerRadius);
        touchImage5.setCORNER_RADIUS(cornerRadius);
        touchImage6.setCORNER_RADIUS(cornerRadius);
        touchImage7.setCORNER_RADIUS(cornerRadius);
        touchImage8.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Needs at least eight entries in imageUris; with fewer, get throws IndexOutOfBoundsException.
     * Each URI string is read as a file path, so it must be a plain path rather than a content
     * URI.
     */
    private void loadImages() {
        /* Loading Images in each imageView using PICASSO */
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage1);
        // Each view shows ic_add while Picasso loads, and no_image if the file can't be decoded.
        // resize(700, 700) limits the decoded bitmap size in memory.
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage8);

        /* Assigning image uri as tag to use it later */
        touchImage1.setTag(imageUris.get(0));
        // The tag set here is what onClick sends for editing and what onDrag swaps, so it must
        // match imageUris at the same index.
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
        touchImage4.setTag(imageUris.get(3));
        touchImage5.setTag(imageUris.get(4));
        touchImage6.setTag(imageUris.get(5));
        touchImage7.setTag(imageUris.get(6));
        touchImage8.setTag(imageUris.get(7));
    }

    /**
     * Hands the tapped slot to ImageEditActivity through static fields, not Intent extras.
     * imagePath records which slot ("img1" to "img8") and imageUri records that slot's current
     * image. Both must be set before the activity starts, because onActivityResult uses imagePath
     * to find the view to update.
     */
    @Override
    public void onClick(View view) {
        /* Set Image Path & Uri in its Static variables and then send those to ImageEditActivity */
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri)touchImage1.getTag();
                // Request code 20 is the only code onActivityResult handles; results with any
                // other code are ignored.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri)touchImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri)touchImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri)touchImage4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri)touchImage5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri)touchImage6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri)touchImage7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri)touchImage8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /* Get the edited image from ImageEditActivity and then accordingly replace it in particular imageView */
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20 && CollageEditingActivity.isFirstRun) {
                // For example, after tapping the third view, imagePath is "img3", so index 2 of
                // imageUris and touchImage3 get the new URI.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    // setImageURI decodes the image at full size, skipping Picasso's 700x700
                    // resize used in loadImages.
                    touchImage1.setImageURI(CollageEditingActivity.imageUri);
                    touchImage1.setTag(CollageEditingActivity.imageUri);
                    // Clearing imagePath means a later result with no new tap matches no branch
                    // and changes no slot.
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    touchImage2.setImageURI(CollageEditingActivity.imageUri);
                    touchImage2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    touchImage3.setImageURI(CollageEditingActivity.imageUri);
                    touchImage3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    touchImage4.setImageURI(CollageEditingActivity.imageUri);
                    touchImage4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    touchImage5.setImageURI(CollageEditingActivity.imageUri);
                    touchImage5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    touchImage6.setImageURI(CollageEditingActivity.imageUri);
                    touchImage6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img7")) {
                    imageUris.set(6, CollageEditingActivity.imageUri);
                    touchImage7.setImageURI(CollageEditingActivity.imageUri);
                    touchImage7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img8")) {
                    imageUris.set(7, CollageEditingActivity.imageUri);
                    touchImage8.setImageURI(CollageEditingActivity.imageUri);
                    touchImage8.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared even when no branch matched, so further results are dropped until
                // something outside this class sets isFirstRun true again.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Get the View, the Image, and the Tag for the View
                ImageView vw = (ImageView)v;
                ImageView iv2 = (ImageView)((DragPayload)event.getLocalState()).view;
                // Swap the Drawable
                Drawable img1 = iv2.getDrawable();
                iv2.setImageDrawable(vw.getDrawable());
                vw.setImageDrawable(img1);
                // Swap the Tags
                Uri t = (Uri) v.getTag();
                v.setTag(iv2.getTag());
                iv2.setTag(t);
                // indexOf runs on the tags after they have been swapped. For example, dragging
                // from view 2 (tag B, index 1) onto view 5 (tag E, index 4) leaves v tagged B and
                // iv2 tagged E. indexOf gives 1 and 4, and the swap puts E at index 1 and B at
                // index 4, matching views 2 and 5. Dropping a view onto itself swaps an index with
                // itself and changes nothing. If the same URI appears twice, indexOf returns the
                // first match, which may not be the slot being swapped.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(iv2.getTag()));
                break;
            default:
                break;
        }
        return true;
    }
}
