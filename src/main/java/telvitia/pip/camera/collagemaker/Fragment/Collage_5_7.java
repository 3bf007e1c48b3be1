/*
 * Displays a five-photo collage from the fragment_collage_5_7 layout. It keeps three things in
 * step for each of its five slots: the image drawn in the slot, the slot's view tag, and the
 * matching entry in a URI list shared with the picker. onCreateView runs initViews to wire
 * listeners and then loadImages to fill the slots, and that order is required. A click sends the
 * slot's URI to ImageEditActivity through static fields on CollageEditingActivity, and
 * onActivityResult writes the edited URI back. A long press starts a drag, and a drop swaps two
 * slots; the CollageControls setters restyle every slot at once.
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
 * This one instance serves as the click listener and the drag listener for all five slots, so
 * onClick and onDrag tell the slots apart by view id or by the view passed in.
 */
public class Collage_5_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{

        private View rootView;
        /**
         * Slots 1 to 5 map to list indexes 0 to 4 of selectedImages, and each slot's tag holds the
         * Uri it currently shows.
         */
        TouchImageView image1,image2,image3,image4,image5;
        ImageView background;
        LinearLayout container;

        /**
         * This field is static, so every instance of this class shares it. initViews replaces it
         * with the picker's own list object, which means later set and swap calls here also change
         * ImagePickerActivity.selectedImageUris.
         */
        public static ArrayList<Uri> selectedImages= new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the host adds the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_collage_5_7, container, false);
            // loadImages reads selectedImages and the image fields, and initViews assigns both, so
            // initViews has to come first.
            initViews();
            loadImages();
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        private void initViews() {
            // This assigns a reference, not a copy, so this fragment and the picker share one
            // list.
            selectedImages = ImagePickerActivity.selectedImageUris;
            container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

            background = (ImageView) rootView.findViewById(R.id.iv_Background);
            image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
            // A long press starts a drag; onDrag on the slot where it is dropped finishes the
            // swap.
            image1.setOnLongClickListener(new LongClickDragStarter());
            image1.setOnClickListener(this);
            image1.setOnDragListener(this);
            // setClipToOutline only exists from API 21, so the check keeps the call away from
            // older devices. It clips the slot's drawing to its outline, which lets the corner
            // radius show.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                image1.setClipToOutline(true);
            }

            image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
            image2.setOnLongClickListener(new LongClickDragStarter());
            image2.setOnClickListener(this);
            image2.setOnDragListener(this);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                image2.setClipToOutline(true);
            }

            image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
            image3.setOnLongClickListener(new LongClickDragStarter());
            image3.setOnClickListener(this);
            image3.setOnDragListener(this);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                image3.setClipToOutline(true);
            }

            image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
            image4.setOnLongClickListener(new LongClickDragStarter());
            image4.setOnClickListener(this);
            image4.setOnDragListener(this);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                image4.setClipToOutline(true);
            }

            image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
            image5.setOnLongClickListener(new LongClickDragStarter());
            image5.setOnClickListener(this);
            image5.setOnDragListener(this);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                image5.setClipToOutline(true);
            }

        }

    /**
     * The resource is drawn as the image and the color fills the area behind it, so the color
     * shows through any transparent parts.
     */
    public void setBackgroundImage(int id,int color){
        background.setImageResource(id);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin){
        // The cast only works if the container's parent is a FrameLayout; any other parent would
        // throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The value is halved and applied to all four sides, so 30 gives a margin of 15 on each
        // edge.
        margin = margin/2;
        lp.setMargins(margin,margin,margin,margin);
        container.setLayoutParams(lp);
    }

    /**
     * The padding is passed through unchanged; TouchImageView decides how to apply it.
     */
    public void setInnerMargin(int pad){
        image1.setInnerMargin(pad);
        image2.setInnerMargin(pad);
        image3.setInnerMargin(pad);
        image4.setInnerMargin(pad);
        image5.setInnerMargin(pad);
    }

    public void setImagesRotation(int rot) {
        // The sign is dropped before rotating, so -15 and 15 both turn every slot 15 degrees the
        // same way.
        rot=Math.abs(rot);
        image1.setRotation(rot);
        image2.setRotation(rot);
        image3.setRotation(rot);
        image4.setRotation(rot);
        image5.setRotation(rot);
    }

    public void setImagesCornerRadius(int radius) {
        // Integer division by four: 40 becomes 10, and any value from 0 to 3 becomes 0.
        radius=radius/4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
    }


    /**
     * selectedImages must hold at least five entries, since index 4 is read; with fewer, get
     * throws IndexOutOfBoundsException.
     */
    private void loadImages() {
            // The Uri's string form is used as a file path. Picasso loads it in the background,
            // scaled to 700x700, showing ic_add while loading and no_image if loading fails.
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

            Picasso.with(getActivity())
                    .load(new File(selectedImages.get(3).toString()))
                    .resize(700, 700)
                    .placeholder(R.drawable.ic_add)
                    .error(R.drawable.no_image)
                    .into(image4);

            Picasso.with(getActivity())
                    .load(new File(selectedImages.get(4).toString()))
                    .resize(700, 700)
                    .placeholder(R.drawable.ic_add)
                    .error(R.drawable.no_image)
                    .into(image5);

            // The tags are set right away, not when Picasso finishes, so onClick and onDrag can
            // use them while images are still loading.
            image1.setTag(selectedImages.get(0));
            image2.setTag(selectedImages.get(1));
            image3.setTag(selectedImages.get(2));
            image4.setTag(selectedImages.get(3));
            image5.setTag(selectedImages.get(4));
        }

    @Override
    public void onClick(View v) {
        // Every branch stores a slot key and that slot's Uri in static fields, then opens the
        // editor with request code 20. onActivityResult later uses the key to know which slot to
        // update.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath="img1";
                CollageEditingActivity.imageUri=(Uri)image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath="img2";
                CollageEditingActivity.imageUri=(Uri)image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath="img3";
                CollageEditingActivity.imageUri=(Uri)image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath="img4";
                CollageEditingActivity.imageUri=(Uri)image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath="img5";
                CollageEditingActivity.imageUri=(Uri)image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only handled when the user confirms and the request code is the 20 used in
        // onClick; any other result leaves the slots as they were.
        if (resultCode == Activity.RESULT_OK && requestCode==20){
            // Work is only done while the shared isFirstRun flag is true, and the flag is cleared
            // at the end, so one result is applied once until the flag is set true again.
            if (CollageEditingActivity.isFirstRun==true){
                if (CollageEditingActivity.imagePath.equals("img1")){
                    selectedImages.set(0,CollageEditingActivity.imageUri);
                    // setImageURI decodes the image directly, without Picasso's 700x700 resize, so
                    // an edited slot shows its image at its own size.
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Clearing the key means that if no new key is set, a later result matches no
                    // slot.
                    CollageEditingActivity.imagePath="";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")){
                    selectedImages.set(1,CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath="";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")){
                    selectedImages.set(2,CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath="";
                }
                else if (CollageEditingActivity.imagePath.equals("img4")){
                    selectedImages.set(3,CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath="";
                }
                else if (CollageEditingActivity.imagePath.equals("img5")){
                    selectedImages.set(4,CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath="";
                }
                // This runs even when the key matched no slot, so the flag is also cleared in that
                // case.
                CollageEditingActivity.isFirstRun=false;
            }

        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                ImageView targetView =  (ImageView)v;

                // The local state is the DragState made in onLongClick, so a drop only works for
                // drags started by these slots.
                ImageView draggedView = (ImageView)((DragState)event.getLocalState()).view;


                Drawable draggedImage = draggedView.getDrawable();
                // The drawables are swapped directly, so nothing is reloaded from disk and any
                // edits already shown stay in place.
                draggedView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(draggedImage);

                Uri uri = (Uri) v.getTag();
                // The tags are swapped before the list is updated. For example, say the target was
                // tagged A at index 2 and the dragged view B at index 0. After the tag swap,
                // indexOf gives 0 for B and 2 for A, and swapping them puts B at index 2, matching
                // what the target slot now shows.
                v.setTag(draggedView.getTag());
                draggedView.setTag(uri);
                // If a view is dropped onto itself, both lookups give the same index and the swap
                // does nothing. Both tags must be in the list, because indexOf returns -1
                // otherwise and swap would throw.
                Collections.swap(selectedImages, selectedImages.indexOf(v.getTag()),
                        selectedImages.indexOf(draggedView.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot receiving
        // events for the whole drag, so ACTION_DROP reaches it.
        return true;
    }

    /**
     * One new instance is made for each slot; it holds no state and only starts the drag.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the source view travels in the local state and
            // nothing else is read from the drag.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, dragShadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press, so lifting the finger does not also trigger
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Carries the view a drag started from to onDrag on the view where it is dropped.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    }
