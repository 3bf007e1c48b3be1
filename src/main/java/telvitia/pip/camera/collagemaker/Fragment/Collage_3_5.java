/*
 * Lays out three picked images in a three-slot collage that can be restyled, edited per slot, and
 * rearranged by dragging. onCreateView inflates the layout, and initViews binds the slots and
 * takes the static images list from ImagePickerActivity.selectedImageUris. loadImages then draws
 * the first three entries into slots one to three and tags each view with its Uri. Tapping a slot
 * passes its name and Uri through static fields of CollageEditingActivity to ImageEditActivity,
 * and the result is written back into that slot. Dropping one slot on another swaps their
 * pictures, tags and list entries.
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
 * Every slot's tag is kept equal to the Uri it displays, and the click, result and drop code read
 * Uris from these tags.
 */
public class Collage_3_5 extends Fragment implements View.OnClickListener,View.OnDragListener, CollageControls{

    private View rootView;
    ImageView background;
    LinearLayout container;
    TouchImageView image1,image2,image3;
    /**
     * One static list for all instances; after initViews it is the picker's list object itself, so
     * set and swap here also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    /**
     * Kept public and argument-free so the framework can re-create the fragment.
     */
    public Collage_3_5(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_3_5,container,false);
        // Depends on initViews having bound the views and the list first.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        images = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);


        // Each slot is wired the same way: long press drags, tap edits, and this fragment handles
        // drops onto it.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // Outline clipping is an API 21 call, so it is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            image3.setClipToOutline(true);
        }

    }
    /**
     * The first argument is used as a drawable resource id, and the second as the color behind
     * that drawable.
     */
    public void setBackgroundImage(int blurLevel,int p){
        background.setImageResource(blurLevel);
        background.setBackgroundColor(p);
    }
    public void setContainerMargin(int p){
        // The cast assumes a FrameLayout parent; any other layout params throw ClassCastException.
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets p / 2 with truncation: 30 gives 15, and 9 gives 4.
        mParams.setMargins(p/2,p/2,p/2,p/2);
        container.setLayoutParams(mParams);
    }
    public void setInnerMargin(int i) {
        image1.setInnerMargin(i);
        image2.setInnerMargin(i);
        image3.setInnerMargin(i);
    }
    public void setImagesRotation(int r){
        // Only the magnitude is used: -60 and 60 both rotate every slot by 60.
        int a = Math.abs(r);
        image1.setRotation(a);
        image2.setRotation(a);
        image3.setRotation(a);
    }
    public void setImagesCornerRadius(int r){
        // A quarter of the input, truncated: r = 50 gives 12, and r = 2 gives 0.
        int a =r/4;
        image1.setCORNER_RADIUS(a);
        image2.setCORNER_RADIUS(a);
        image3.setCORNER_RADIUS(a);
    }

    /**
     * Fewer than three list entries makes get throw IndexOutOfBoundsException. Each Uri string is
     * opened as a file, scaled to 700 by 700, with ic_add while loading and no_image on failure.
     */
    private void loadImages(){
        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        // Tags are set now, not when the asynchronous Picasso loads finish, so taps and drags
        // already find the Uri.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
    }

    @Override
    public void onClick(View view) {
        // The slot name and Uri stored here are what onActivityResult uses to pick the slot to
        // replace.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 20 is acted on.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // Slots change only while isFirstRun is true, and every handled result clears it
            // below, matched or not.
            if (CollageEditingActivity.isFirstRun) {
                // The saved slot name selects the index, and the returned Uri updates the list,
                // the view and the tag together.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    images.set(0,CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Reset so that a later result with no new tap matches no slot.
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")){
                    images.set(1,CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")){
                    images.set(2,CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
            }
            CollageEditingActivity.isFirstRun = false;
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for all events keeps the view in the drag so ACTION_DROP arrives; only
        // the drop does work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap image and tag between the dragged view and the drop target
                ImageView destination = (ImageView) v;
                // The local state is the DragState that LongPressDragListener attached, naming the
                // dragged view.
                DragState state = (DragState) event.getLocalState();
                ImageView source = (ImageView) state.view;
                Drawable buffer = source.getDrawable();

                source.setImageDrawable(destination.getDrawable());
                destination.setImageDrawable(buffer);
                Uri temp = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(temp);
                // The swapped Uris are looked up in the list and their entries exchanged. With [A,
                // B, C], dropping slot 2 on slot 1 gives indexOf(B) = 1 and indexOf(A) = 0, so the
                // list becomes [B, A, C]. Equal Uris give equal indices and no change.
                Collections.swap(images, images.indexOf(v.getTag()),
                        images.indexOf(source.getTag()));
                break;
        }
        return true;
    }

    final class LongPressDragListener implements View.OnLongClickListener {
        private LongPressDragListener() {}

        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            // The clip data is left empty because the view itself travels as local state.
            ClipData clipData = ClipData.newPlainText("", "");
            DragState state = new DragState(v);
            v.startDrag(clipData, shadow, state, 0);
            // The long press is consumed so releasing the finger does not also trigger onClick.
            return true;
        }
    }
    /**
     * Passes the view that began a drag from onLongClick to onDrag.
     */
    @SuppressWarnings("WeakerAccess")
    class DragState {
        View view;
        DragState(View view) {
            this.view = view;
        }
    }
}
