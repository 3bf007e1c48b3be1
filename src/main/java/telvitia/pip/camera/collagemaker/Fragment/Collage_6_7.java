/*
 * Shows six picked photos in one fixed collage layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates the layout, and initViews binds the six TouchImageView
 * slots and their listeners. loadImages then fills the slots from the shared imageUris list and
 * stores each Uri as its slot's tag. A tap passes the slot's name and Uri to ImageEditActivity
 * through static fields of CollageEditingActivity, and onActivityResult reads those fields back to
 * update that one slot. A long press starts a drag that onDrag turns into a swap of two slots;
 * both the edit path and the drag path update the list, the tags and the shown images together.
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

public class Collage_6_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so all instances share it. initViews points it at the picker's own list object, so
     * the set calls in onActivityResult also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Background picture behind the collage; only setBackgroundImage changes it.
     */
    ImageView backgroundView;
    /**
     * Its layout params must be FrameLayout.LayoutParams, or the cast in setContainerMargin throws
     * ClassCastException.
     */
    LinearLayout containerLayout;
    private View rootView;
    /**
     * Slot N shows imageUris entry N-1 and carries that Uri as its tag, which onClick and onDrag
     * read back.
     */
    TouchImageView image1,image2,image3,image4,image5,image6;

    /**
     * initViews must run before loadImages: until initViews repoints imageUris, the list is the
     * empty one created above and get(0) would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_7, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    /**
     * Adds nothing to the default resume; images are not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Each slot gets the same three listeners: a long press starts a drag, a tap opens the editor,
     * and drag events go to onDrag. Because every slot listens for drags, any slot can be both a
     * drag source and a drop target.
     */
    private void initViews(){
        imageUris = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21 (Lollipop), so on older devices the slot's
        // drawing is not clipped to its outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }
    }
    /**
     * The resource and the color go to the same view, so the color shows wherever the drawable is
     * transparent or does not cover the view.
     */
    public void setBackgroundImage(int drawable, int color){
        backgroundView.setImageResource(drawable);
        backgroundView.setBackgroundColor(color);
    }
    public void setContainerMargin(int margin){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Each of the four sides gets half the value, e.g. 40 gives 20 on every side; integer
        // division drops the remainder, so 5 gives 2.
        int half = margin / 2;
        layoutParams.setMargins(half, half, half, half);
        containerLayout.setLayoutParams(layoutParams);
    }
    /**
     * The same value goes unchanged to every slot; how it is applied is up to TouchImageView.
     */
    public void setInnerMargin(int margin){
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
    }
    public void setImagesRotation(int rotation){
        // Only the magnitude is used, so -30 and 30 both turn every slot by 30 degrees, which
        // View.setRotation applies clockwise.
        int angel =  Math.abs(rotation);
        image1.setRotation(angel);
        image2.setRotation(angel);
        image3.setRotation(angel);
        image4.setRotation(angel);
        image5.setRotation(angel);
        image6.setRotation(angel);
    }
    public void setImagesCornerRadius(int radius){
        // The value is quartered with integer division before it reaches the slots, e.g. 50 gives
        // 12 and 3 gives 0.
        int r = radius / 4;
        image1.setCORNER_RADIUS(r);
        image2.setCORNER_RADIUS(r);
        image3.setCORNER_RADIUS(r);
        image4.setCORNER_RADIUS(r);
        image5.setCORNER_RADIUS(r);
        image6.setCORNER_RADIUS(r);
    }
    private void loadImages(){
        // imageUris needs at least six entries, or get throws IndexOutOfBoundsException. Each
        // Uri's string form is used as a file path, so it must hold a bare path; a scheme-prefixed
        // string names no file and the slot shows no_image. Picasso scales each image to 700 by
        // 700 and shows ic_add while loading.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);

        // Tags are set as soon as the loads start rather than when they finish, so a slot holds
        // its Uri even if its image fails to load.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }
    @Override
    public void onClick(View v) {
        // The Intent carries no extras and all six slots share request code 20. The chosen slot
        // ("img1" to "img6") and its Uri therefore travel only in static fields, and
        // onActivityResult reads them back to find the slot.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Put the edited image back into the slot that was clicked
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun){
            // Nothing happens unless the edit returned RESULT_OK, the code is 20 and isFirstRun is
            // true. isFirstRun is cleared at the end even when imagePath matched no slot, so later
            // results are ignored until it is set true again.
            if(CollageEditingActivity.imagePath.equals("img1")){
                imageUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI loads the edited image directly rather than through Picasso, so it
                // skips the 700 by 700 resize that loadImages uses.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing imagePath keeps a repeated result from matching this slot again.
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img2")){
                imageUris.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img3")){
                imageUris.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img4")){
                imageUris.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img5")){
                imageUris.set(4,CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img6")){
                imageUris.set(5,CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }
    /**
     * onDrag gets only the drop target as its view, so the dragged view travels to it inside a
     * DragState.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);

            DragState dragState=new DragState(v);

            // The ClipData is empty plain text because the drop reads only the local state; flags
            // 0 keep the drag within this window.
            v.startDrag(ClipData.newPlainText("", ""), shadow, dragState, 0);

            // Returning true consumes the long press, so lifting the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot receiving the
     * rest of the drag, the drop among them.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the dragged view and the drop target
                ImageView imageView = (ImageView) v;
                // Drawables and tags are swapped, and imageUris with them, so list order and slot
                // contents still match after a drop. A view dropped on itself stays unchanged.
                DragState dragState = (DragState) event.getLocalState();
                // Only DragStartListener starts drags here, so the local state is a DragState
                // holding the slot being dragged.
                ImageView source = (ImageView) dragState.view;
                Drawable dragImage = source.getDrawable();

                // The source's drawable is kept in dragImage first, so neither picture is lost in
                // the swap.
                source.setImageDrawable(imageView.getDrawable());
                imageView.setImageDrawable(dragImage);

                // Example: dragging image1 (Uri A, index 0) onto image2 (Uri B, index 1) leaves
                // image2 tagged A and image1 tagged B. indexOf(A) is 0 and indexOf(B) is 1, so the
                // swap gives [B, A], matching the slots again.
                Uri dragUri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(dragUri);
                // indexOf compares with equals and returns the first match, so if the same Uri
                // sits in two entries, the first copy is the one moved. A Uri absent from the list
                // gives -1, and Collections.swap then throws.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(source.getTag()));
            // The drop case falls through to here; every other drag action does nothing beyond
            // returning true.
            default:
                break;
        }
        return true;
    }

    /**
     * Carries the dragged view from onLongClick to onDrag as the drag's local state.
     */
    class DragState{
        View view;

        DragState(View view){
            this.view=view;
        }

    }
}
