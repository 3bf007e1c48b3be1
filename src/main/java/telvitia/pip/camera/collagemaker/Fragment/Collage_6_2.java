/*
 * Lays out six picked photos with fragment_collage_6_2. Each slot opens an editor on tap and swaps
 * its picture with another slot when long-pressed and dropped there. onCreateView inflates the
 * layout, then initViews hooks every slot to this fragment's click and drag callbacks, then
 * loadImages places list entries 0 to 5 into slots 1 to 6 and tags each slot with its Uri. Clicks
 * record the chosen slot and Uri in static fields of CollageEditingActivity, and onActivityResult
 * reads them back to replace that slot. The remaining setters apply one style value to the
 * background, the outer margin or all six slots.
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

public class Collage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * initViews replaces this with the picker's selectedImageUris list itself, not a copy.
     * Collage_6_18 assigns its own field from the same source, and every set and swap here writes
     * into that shared list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView backgroundImage;
    LinearLayout container;
    TouchImageView image1,
            image2,
            image3,
            image4,
            image5,
            image6;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews expects this layout to hold fl_Container_Fragment, iv_Background and iv_Image1
        // to iv_Image6, and casts them to LinearLayout, ImageView and TouchImageView.
        rootView = inflater.inflate(R.layout.fragment_collage_6_2, container, false);

        // This order is required: loadImages reads imageUris and image1 to image6, all of which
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
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Each slot is set up identically: a fresh LongPressDragListener starts drags, this
        // fragment handles taps and drops, and the outline clips drawing. setClipToOutline is
        // available only from API 21, hence the check.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongPressDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongPressDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongPressDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image6.setClipToOutline(true);
    }

    /**
     * The resource id becomes the background picture, and the color fills the view behind it,
     * visible where the picture is transparent.
     */
    public void setBackgroundImage(int selectedImage, int selectedColor) {
        // Set Background Image and Color
        backgroundImage.setImageResource(selectedImage);
        backgroundImage.setBackgroundColor(selectedColor);
    }

    public void setContainerMargin(int selectedPadding) {
        // The params belong to the container's parent, so the cast holds only while that parent is
        // a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer division halves the value for each of the four sides; for example, 9 gives 4.
        int p = selectedPadding / 2;
        params.setMargins(p, p, p, p);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int selectedMargin) {
        int m = selectedMargin;
        image1.setInnerMargin(m);
        image2.setInnerMargin(m);
        image3.setInnerMargin(m);
        image4.setInnerMargin(m);
        image5.setInnerMargin(m);
        image6.setInnerMargin(m);
    }

    public void setImagesRotation(int selectedRotation) {
        // Math.abs makes -45 and 45 rotate every slot by the same 45 degrees clockwise, each about
        // its own pivot.
        int r = Math.abs(selectedRotation);

        image1.setRotation(r);
        image2.setRotation(r);
        image3.setRotation(r);
        image4.setRotation(r);
        image5.setRotation(r);
        image6.setRotation(r);
    }

    public void setImagesCornerRadius(int selectedRadius) {
        // The value is divided by 4 and rounded down; for example, 14 gives 3 and anything below 4
        // gives 0.
        int cr = selectedRadius / 4;
        image1.setCORNER_RADIUS(cr);
        image2.setCORNER_RADIUS(cr);
        image3.setCORNER_RADIUS(cr);
        image4.setCORNER_RADIUS(cr);
        image5.setCORNER_RADIUS(cr);
        image6.setCORNER_RADIUS(cr);
    }

    private void loadImages() {
        // Picasso reads each Uri's string as a file path, so the list needs at least six such
        // entries or get(5) throws. Each picture loads in the background, scaled to 700 by 700,
        // with ic_add shown meanwhile and no_image on failure.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);


        // To Swap the position of images
        image1.setTag(imageUris.get(0));
        // The tags hold the very Uris in the list, which lets onDrag find them again with indexOf
        // and lets onClick pass them to the editor.
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View v) {
        // A tap stores "img1" to "img6" and that slot's tagged Uri in CollageEditingActivity's
        // static fields, then starts ImageEditActivity under request code 20. Any view other than
        // the six slots falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                // The tag is read instead of a fixed list index, so after a drag the slot edits
                // the picture it now shows.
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
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the editor returned RESULT_OK for request code 20.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Re-Load Image After Edit
            if (CollageEditingActivity.isFirstRun) {
                // The recorded slot name picks which list index, picture and tag receive
                // CollageEditingActivity.imageUri. The picture is set from the Uri directly, with
                // no Picasso resize or placeholder. Resetting imagePath to an empty string means
                // no slot matches until another tap records one.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }

                // This runs whether or not a slot matched, so only one result is applied while
                // isFirstRun stays false.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event keeps the slot registered for the rest of the drag,
        // including the drop. Only ACTION_DROP changes anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the dragged view and the drop target
                ImageView iView = (ImageView) v;
                // The local state is the DragState created in onLongClick, pointing at the slot
                // the drag started from. If that is v itself, every swap below is a no-op.
                ImageView sView = (ImageView) ((DragState) event.getLocalState()).view;
                Drawable d = sView.getDrawable();
                sView.setImageDrawable(iView.getDrawable());
                iView.setImageDrawable(d);

                // Tags move with the drawables, so a later click edits the image now shown in that
                // slot. imageUris is reordered the same way, so a list index and its slot keep the
                // same Uri.
                final Uri ur = (Uri) v.getTag();
                v.setTag(sView.getTag());
                sView.setTag(ur);
                // Once the tags are exchanged, v holds the dragged slot's old Uri and sView holds
                // v's old one, so swapping their list positions keeps index and slot aligned.
                // Because indexOf compares with equals, two equal Uris give the same index and
                // leave the list as it was.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(sView.getTag()));

                break;
        }
        return true;
    }


    final class LongPressDragListener implements View.OnLongClickListener {

        private LongPressDragListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // No clip data is needed because the drop reads only the DragState local state.
            // Consuming the long press with true keeps the tap handler from also firing.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragState(v), 0);
            return true;
        }
    }

    /**
     * Holds the view a drag began on, handed from onLongClick to onDrag as the event's local
     * state.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
