/*
 * Presents five selected photos in a collage layout where each slot can be edited, restyled or
 * swapped with another. onCreateView inflates the layout, initViews binds the slots and their
 * listeners, and loadImages fills slots 1 to 5 from entries 0 to 4 of images and tags each view
 * with its Uri. Tapping a slot records its name and Uri in static fields of CollageEditingActivity
 * before opening ImageEditActivity, and onActivityResult uses those fields to put the edited
 * picture back. Long-press drags swap pictures, tags and list order between slots, and the
 * CollageControls setters apply one style value to all five slots.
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

public class Collage_5_15 extends Fragment implements
        View.OnClickListener, View.OnDragListener, CollageControls {
    private View rootView;

    /**
     * Static and shared by all instances. After initViews it refers to the picker's own list, so
     * images.set also writes into ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> images = new ArrayList<Uri>();

    /**
     * Slots 1 to 5 first show entries 0 to 4 of images; edits and drags update view, tag and list
     * entry together.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    /**
     * setContainerMargin casts this view's layout params to FrameLayout params, so its parent must
     * supply that type.
     */
    LinearLayout container;
    ImageView background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_15, container, false);
        // Order matters: initViews sets images and the slot fields before loadImages reads them.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Points the static list at the picker's selection again on each view creation.
        images = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);

        // setClipToOutline was added in API 21; below that the check skips it and slots are not
        // clipped to their outline.
        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);

        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);

        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);

        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);

        if( android.os.Build.VERSION.SDK_INT >= 21 ){
            image5.setClipToOutline(true);
        }
    }

    /**
     * Sets both the drawn resource and the fill color behind it, so the color shows through
     * transparent areas.
     */
    public void setBackgroundImage(int imageResId, int color) {
        background.setImageResource(imageResId);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the value, e.g. 20 gives 10 px on all four sides and 21 also gives
        // 10 because of integer division.
        int mg = margin / 2;
        params.setMargins(mg, mg, mg, mg);
        container.setLayoutParams(params);
    }

    public void setInnerMargin( int margin ){
        image1.setInnerMargin( margin );
        image2.setInnerMargin( margin );
        image3.setInnerMargin( margin );
        image4.setInnerMargin( margin );
        image5.setInnerMargin( margin );
    }

    public void setImagesRotation(int rotation) {
        // The sign is dropped, e.g. -30 and 30 both rotate every slot 30 degrees about its own
        // pivot.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
    }

    public void setImagesCornerRadius( int radius ){
        // Divided by four with integer division, e.g. 12 becomes 3 and 0 to 3 become 0, before
        // every slot gets it.
        radius = radius / 4;
        image1.setCORNER_RADIUS( radius );
        image2.setCORNER_RADIUS( radius );
        image3.setCORNER_RADIUS( radius );
        image4.setCORNER_RADIUS( radius );
        image5.setCORNER_RADIUS( radius );
    }

    /**
     * images must hold at least five entries; a shorter list makes get throw
     * IndexOutOfBoundsException.
     */
    private void loadImages() {
        // The Uri's string form is treated as a file path. Picasso scales to 700 by 700 px, shows
        // ic_add until loaded and no_image on failure; the request is asynchronous, so the tag
        // lines below run before the pictures arrive.
        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity())
                .load(new File(images.get(3).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);
        Picasso.with(getActivity())
                .load(new File(images.get(4).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        // Tags carry each slot's Uri for onClick, which sends it to the editor, and onDrag, which
        // swaps it and finds it in images.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.iv_Image1:
                // Slot name and Uri are kept in static fields, not passed in the Intent, and
                // onActivityResult reads them back after the editor returns.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri)image1.getTag();
                // 20 is the only request code onActivityResult acts on.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri)image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri)image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri)image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri)image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 20 while isFirstRun is set gets through. Otherwise
        // nothing changes, including the flag.
        if ( resultCode != Activity.RESULT_OK || requestCode != 20 || !CollageEditingActivity.isFirstRun){
            return;
        }else {
            // Put the edited image back into the slot that was opened for editing
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Slot 1 uses index 0; list entry, displayed picture and tag all take the edited
                // Uri so later taps and drags use it.
                images.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Emptying the slot name stops a second result from matching a branch and writing
                // the slot again.
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                images.set(1, CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                images.set(2, CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                images.set(3, CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                images.set(4, CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
        }
        // Runs only after the early return is passed; the flag is cleared even if no slot name
        // matched, so later results return early while it remains false.
        CollageEditingActivity.isFirstRun = false;
    }

    /**
     * Answering true to every action, ACTION_DRAG_STARTED included, keeps the slot receiving
     * events until the drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch ( dragEvent.getAction() ) {
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the dragged view and the drop target
                ImageView targetImageView = (ImageView) view;
                // The local state comes from the DragState made in onLongClick, so both views are
                // slots of this fragment.
                DragState state = (DragState) dragEvent.getLocalState();
                ImageView sourceImageView = (ImageView) state.view;

                Drawable tempImage = sourceImageView.getDrawable();
                sourceImageView.setImageDrawable(targetImageView.getDrawable());
                targetImageView.setImageDrawable(tempImage);


                // Swapping tags too keeps each view's tag naming the picture it now shows.
                Uri tempTag = (Uri) view.getTag();
                view.setTag(sourceImageView.getTag());
                sourceImageView.setTag(tempTag);
                // Example: images [A,B,C,D,E] and image5 dropped on image1. After the tag swap
                // image1 holds E and image5 holds A, so indexOf gives 4 and 0 and the list becomes
                // [E,B,C,D,A], matching the slots. A drop on the same slot swaps an index with
                // itself, so nothing changes.
                Collections.swap(images, images.indexOf(view.getTag()),
                        images.indexOf(sourceImageView.getTag()));
                break;
        }
        return true;
    }

    final class LongClickDragListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // No real clip data is sent; the dragged slot is passed only as local state, readable
            // only by listeners in this activity.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            DragState dragState = new DragState(view);
            view.startDrag(clipData, shadowBuilder, dragState, 0);

            // Consuming the long press with true keeps the click listener from also firing and
            // opening the editor.
            return true;
        }
    }

    /**
     * Holds the dragged view so onDrag can fetch it from DragEvent.getLocalState.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

}
