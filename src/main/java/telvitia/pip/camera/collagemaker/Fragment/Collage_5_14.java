/*
 * Shows five picked photos in a fixed collage layout and lets the user edit, restyle or rearrange
 * them. onCreateView inflates the layout. initViews wires each slot's listeners, and loadImages
 * then fills slots 1 to 5 from entries 0 to 4 of images, tagging each view with its Uri. A tap
 * stores the slot name and Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity; onActivityResult reads those fields back to replace that slot. A long press
 * starts a drag, and onDrag swaps pictures, tags and list entries between two slots, while the
 * CollageControls setters restyle all five slots at once.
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

public class Collage_5_14 extends Fragment implements
        View.OnClickListener, View.OnDragListener, CollageControls {
    private View rootView;

    /**
     * Static, so it is shared by every instance. initViews points it at the picker's list, so
     * changes through images.set also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> images = new ArrayList<Uri>();

    /**
     * image1 to image5 start out showing entries 0 to 4 of images; edits and drags keep each
     * view's tag and its list entry in step.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    /**
     * Its margins are set by setContainerMargin, whose cast needs these layout params to be
     * FrameLayout params.
     */
    LinearLayout container;
    ImageView background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_5_14, container, false);
        // initViews must run first, since it assigns images and the slot fields that loadImages
        // reads.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Rebinds the static list on every view creation, before any slot is filled.
        images = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices draw slot contents without
        // outline clipping.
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
     * The resource is drawn as the image and the color fills the view's background behind it, so
     * transparent parts of the image show the color.
     */
    public void setBackgroundImage(int imageResId, int color) {
        background.setImageResource(imageResId);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the margin goes on each of the four sides, e.g. 30 gives 15 px per side; integer
        // division drops the remainder, so 31 also gives 15.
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
        // Negative input is mirrored, e.g. -15 and 15 both turn every slot by 15 degrees about its
        // own pivot.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
    }

    public void setImagesCornerRadius( int radius ){
        // Integer division by four before the value reaches every slot, e.g. 10 becomes 2 and
        // anything from 0 to 3 becomes 0.
        radius = radius / 4;
        image1.setCORNER_RADIUS( radius );
        image2.setCORNER_RADIUS( radius );
        image3.setCORNER_RADIUS( radius );
        image4.setCORNER_RADIUS( radius );
        image5.setCORNER_RADIUS( radius );
    }

    /**
     * Needs at least five entries in images; get(4) throws IndexOutOfBoundsException on a shorter
     * list.
     */
    private void loadImages() {
        // Each Uri's string form is used as a file path. Picasso decodes at 700 by 700 px, shows
        // ic_add while loading and no_image if the file cannot be read; loading is asynchronous,
        // so the tags below are set before the pictures appear.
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

        // Each tag holds its slot's Uri; onClick hands it to the editor and onDrag swaps it and
        // looks it up in images.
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
                // The slot name and its Uri live in static fields rather than in the Intent, and
                // onActivityResult reads both back after ImageEditActivity finishes.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, another request code, or a cleared
        // isFirstRun leaves every slot and the flag unchanged.
        if ( resultCode != Activity.RESULT_OK || requestCode != 20 || !CollageEditingActivity.isFirstRun){
            return;
        }else {
            // Put the edited image back into the slot that was opened for editing
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Slot 1 maps to index 0; the list entry, the shown picture and the tag are all
                // replaced so later taps and drags see the edited Uri.
                images.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the slot name means a repeated result cannot match any branch and
                // replace the slot again.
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
        // Reached only when the early return is skipped; the flag is cleared even when imagePath
        // matched no slot, so later results return early while it stays false.
        CollageEditingActivity.isFirstRun = false;
    }

    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot registered
     * as a drop target for the rest of the drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch ( dragEvent.getAction() ) {
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the dragged view and the drop target
                ImageView targetImageView = (ImageView) view;
                // The local state is the DragState built in onLongClick, so source and target are
                // both slots of this fragment.
                DragState state = (DragState) dragEvent.getLocalState();
                ImageView sourceImageView = (ImageView) state.view;

                Drawable tempImage = sourceImageView.getDrawable();
                sourceImageView.setImageDrawable(targetImageView.getDrawable());
                targetImageView.setImageDrawable(tempImage);


                // Tags swap the same way as the drawables, so each view's tag again names the
                // picture it shows.
                Uri tempTag = (Uri) view.getTag();
                view.setTag(sourceImageView.getTag());
                sourceImageView.setTag(tempTag);
                // Example: images [A,B,C,D,E] with image2 dropped on image4. After the tag swap
                // image4 holds B and image2 holds D, so indexOf gives 1 and 3 and the list becomes
                // [A,D,C,B,E], matching the slots. Dropping a slot on itself swaps an index with
                // itself and changes nothing.
                Collections.swap(images, images.indexOf(view.getTag()),
                        images.indexOf(sourceImageView.getTag()));
                break;
        }
        return true;
    }

    final class LongClickDragListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip is empty; the dragged slot travels only as local state, which only
            // listeners in this activity can read.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            DragState dragState = new DragState(view);
            view.startDrag(clipData, shadowBuilder, dragState, 0);

            // Returning true consumes the long press, so the slot's click listener does not also
            // fire and open the editor.
            return true;
        }
    }

    /**
     * Carries the dragged view from onLongClick to onDrag through DragEvent.getLocalState.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

}
