/*
 * Shows a three-photo collage in which each slot displays one entry of the picker's shared Uri
 * list and can be edited or moved. onCreateView inflates the layout. initViews binds the views and
 * wires the listeners, and loadImages fills the slots from list entries 0 to 2. Each slot's tag
 * holds the Uri it currently shows. onClick hands that Uri to the image editor through static
 * fields on CollageEditingActivity, and onActivityResult writes the returned Uri back into the
 * list, the view and the tag. A drop swaps two slots' drawables and tags, then swaps the matching
 * list entries, so the list order keeps following what is on screen.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class Collage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    /**
     * Static, so every instance of this fragment shares it; initViews replaces the initial empty
     * list, and slot n shows entry n-1.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    /**
     * Each slot's tag holds the Uri it currently shows, and that tag is what onClick,
     * onActivityResult and onDrag read and write.
     */
    TouchImageView imageView1;
    TouchImageView imageView2;
    TouchImageView imageView3;
    /**
     * setContainerMargin casts its layout params to FrameLayout.LayoutParams, so the layout must
     * give it those params or the cast throws ClassCastException.
     */
    LinearLayout containerLayout;
    ImageView backgroundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself;
        // initViews looks every view up in rootView, so this must come first.
        rootView = inflater.inflate(R.layout.fragment_collage_3_6, container, false);
        // Must precede loadImages, which reads the images list and the slot fields that initViews
        // assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {

        // This assigns the reference, so images.set below also changes
        // ImagePickerActivity.selectedImageUris.
        images = ImagePickerActivity.selectedImageUris;


        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStarter, but this one fragment is the click and drag listener
        // for all three, so handlers tell slots apart by view id or by the view passed in.
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip clipping the slot to its
        // outline.
        if (Build.VERSION.SDK_INT >= 21) {
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            imageView2.setClipToOutline(true);
        }
        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            imageView3.setClipToOutline(true);
        }
    }

    //****** Method to set background image
    public void setBackgroundImage(int image, int color){
        backgroundView.setImageResource(image);
        backgroundView.setBackgroundColor(color);
    }
    /**
     * Puts half of margin on each of the four sides with integer division, so 20 gives 10 per side
     * and 5 gives 2.
     */
    public void setContainerMargin(int margin){

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        // Setting the params again is what makes the layout apply the changed margins.
        containerLayout.setLayoutParams(params);

    }

    //****** Method to set inner margin
    public void setInnerMargin(int innerMargin){
        imageView1.setInnerMargin(innerMargin);
        imageView2.setInnerMargin(innerMargin);
        imageView3.setInnerMargin(innerMargin);
    }

    /**
     * Math.abs makes -30 and 30 rotate all three slots the same way, 30 degrees clockwise.
     */
    public void setImagesRotation(int angle){
        imageView1.setRotation(Math.abs(angle));
        imageView2.setRotation(Math.abs(angle));
        imageView3.setRotation(Math.abs(angle));

    }

    /**
     * Passes a quarter of the radius with integer division, so 10 gives 2 and any value below 4
     * gives 0.
     */
    public void setImagesCornerRadius(int radius){
        imageView1.setCORNER_RADIUS(radius/4);
        imageView2.setCORNER_RADIUS(radius/4);
        imageView3.setCORNER_RADIUS(radius/4);
    }

    /**
     * Needs at least three entries in images, or get throws IndexOutOfBoundsException. Each
     * entry's string form is used as a file path, scaled by Picasso to 700 by 700 pixels, with
     * ic_add shown while loading and no_image on failure. Loading is asynchronous, so a slot may
     * still show the placeholder when this returns.
     */
    private void loadImages(){

        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView1);

        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView2);

        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView3);

        // Tags are set at once rather than when Picasso finishes, so a slot's tag is valid even
        // while its bitmap is still loading.
        imageView1.setTag(images.get(0));
        imageView2.setTag(images.get(1));
        imageView3.setTag(images.get(2));


    }

    @Override
    public void onClick(View v) {
        // Stores the tapped slot's marker and Uri in static fields on CollageEditingActivity, then
        // launches ImageEditActivity with request code 20. onActivityResult reads the same fields,
        // so anything that changes them before the result arrives changes which slot gets updated.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri)imageView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri)imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri)imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 20 is applied, and only while isFirstRun is true; the
        // returned Intent is not read, and the new Uri comes from CollageEditingActivity.imageUri.
        if (resultCode== Activity.RESULT_OK){
            if (requestCode==20 && CollageEditingActivity.isFirstRun){
                // The marker from onClick picks the slot, for example "img2" updates entry 1,
                // imageView2 and its tag together. Clearing the marker to "" stops a later result
                // from landing on the same slot.
                if (CollageEditingActivity.imagePath.equals("img1")) {

                    images.set(0, CollageEditingActivity.imageUri);
                    imageView1.setImageURI(CollageEditingActivity.imageUri);
                    imageView1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {

                    images.set(1, CollageEditingActivity.imageUri);
                    imageView2.setImageURI(CollageEditingActivity.imageUri);
                    imageView2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {

                    images.set(2, CollageEditingActivity.imageUri);
                    imageView3.setImageURI(CollageEditingActivity.imageUri);

                    imageView3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared even when no marker matched, so further results are ignored until
                // isFirstRun is set true again.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Starts a drag when a slot is long-pressed.
     */
    final class DragStarter implements View.OnLongClickListener {

        private DragStarter() {}

        @Override public boolean onLongClick(View view) {
            // The clip carries only an empty plain-text item; the dragged slot travels as local
            // state in a DragState, which onDrag reads on drop.
            final ClipData.Item item = new ClipData.Item((CharSequence) "");
            final ClipData dragData = new ClipData("", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);

// Instantiates the drag shadow builder.
            View.DragShadowBuilder myShadow =  new View.DragShadowBuilder(view);

            // Starts the drag
            view.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    new DragState(view),      // local state carrying the dragged view
                    0          // flags
            );

            // Returning true consumes the long press, so the slot's click listener does not also
            // fire for it.
            return true;
        }

    }

    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot receiving
     * this drag's events and lets it accept the drop.
     */
    @Override public boolean onDrag(View receivingView, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:

                // swap images and tags between the dragged and the receiving view
                ImageView view = (ImageView) receivingView;
                // The cast holds only for drags started by DragStarter, whose local state is a
                // DragState wrapping the dragged slot.
                ImageView transferringView = ((ImageView) ((DragState)event.getLocalState()).view);
                Drawable temp = transferringView.getDrawable();
                transferringView.setImageDrawable(view.getDrawable());
                view.setImageDrawable(temp);
                // Drawables and tags move, and the images list follows them.
                Uri uri = (Uri) receivingView.getTag();
                receivingView.setTag(transferringView.getTag());
                transferringView.setTag(uri);
                // Both tags must be in images, or indexOf returns -1 and swap throws. Example:
                // images [A, B, C] and slot 1 (tag A) dropped on slot 3 (tag C) leaves the tags C
                // and A, indexOf gives 2 and 0, and the list becomes [C, B, A]. Dropping a slot on
                // itself swaps an index with itself and changes nothing.
                Collections.swap(images, images.indexOf(receivingView.getTag()),
                        images.indexOf(transferringView.getTag()));
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Carries the dragged view from DragStarter to onDrag as the drag's local state.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
