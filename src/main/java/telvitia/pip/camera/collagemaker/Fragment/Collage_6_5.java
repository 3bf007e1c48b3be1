/*
 * Shows six user-chosen photos in a collage layout and lets each one be edited, restyled or moved
 * to another slot. onCreateView inflates the layout, initViews wires every image slot to this
 * fragment's click and drag handlers, and loadImages then fills slots 1 to 6 from entries 0 to 5
 * of selectedUris and tags each view with its Uri. The CollageControls setters change the
 * background, margins, rotation and corner radius of all slots at once. A tap hands the slot name
 * and Uri to the editor through static fields of CollageEditingActivity, and onActivityResult
 * writes the returned Uri back into that same slot and list index. A long press drags one slot
 * onto another, swapping their pictures, tags and list entries.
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

public class Collage_6_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;

    /**
     * Static, so one list is shared by every instance of this fragment. initViews replaces it on
     * each view creation.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    LinearLayout container;
    TouchImageView image1,image2,image3,image4,image5,image6;
    ImageView background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Views must exist before any setter below is called, because every setter dereferences
        // fields that initViews assigns here.
        rootView = inflater.inflate(R.layout.fragment_collage_6_5,container,false);
        initViews();
        // Must run after initViews, because it writes into the image fields and reads the list
        // assigned there.
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(){
        // The field now points at the same list object as ImagePickerActivity.selectedImageUris,
        // so the set and swap calls in this class also change that list.
        selectedUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // Outline clipping exists only from API 21, so older devices skip it and draw the images
        // unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }
    }

    /**
     * The image resource is drawn over the solid colour set as the view's background.
     */
    public void setBackgroundImage(int image, int color){
        background.setImageResource(image);
        background.setBackgroundColor(color);
    }

    /**
     * The cast requires the container's parent to be a FrameLayout. Each side gets half of c,
     * truncated, so c = 30 gives 15 on every side and c = 31 also gives 15.
     */
    public void setContainerMargin(int c){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(c/2,c/2,c/2,c/2);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int spacing){
        image1.setInnerMargin(spacing);
        image2.setInnerMargin(spacing);
        image3.setInnerMargin(spacing);
        image4.setInnerMargin(spacing);
        image5.setInnerMargin(spacing);
        image6.setInnerMargin(spacing);
    }

    public void setImagesRotation(int rotation){
        // Negative input is mirrored, so -15 and 15 both turn every slot 15 degrees the same way.
        rotation = Math.abs(rotation);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
        image6.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius){
        // Integer division by four, so 40 gives 10 and anything below 4 gives 0, which means
        // square corners.
        radius = radius/4;
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
    }



    private void loadImages(){
        // The list must hold at least six entries, or get throws. Each Uri's string form is used
        // as a plain file path. Picasso decodes the file at 700 by 700, shows ic_add while loading
        // and no_image if the load fails.
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(5).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        // Tags are set right away, without waiting for Picasso, so onClick and onDrag can read
        // each slot's Uri even before its picture appears.
        image1.setTag(Collage_6_5.selectedUris.get(0));
        image2.setTag(Collage_6_5.selectedUris.get(1));
        image3.setTag(Collage_6_5.selectedUris.get(2));
        image4.setTag(Collage_6_5.selectedUris.get(3));
        image5.setTag(Collage_6_5.selectedUris.get(4));
        image6.setTag(Collage_6_5.selectedUris.get(5));
    }

    @Override
    public void onClick(View v) {
        // The slot name and its current Uri go through static fields because the editor Intent
        // carries no extras. Request code 20 is what onActivityResult checks for.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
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

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity.class),20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only when the editor returned RESULT_OK for request 20 and
        // isFirstRun is still true. The slot is chosen by the name stored in onClick, and the Uri
        // read is whatever imageUri holds when the result arrives.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun){
            if(CollageEditingActivity.imagePath.equals("img1")){
                selectedUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI loads the image directly, without Picasso's 700 by 700 resize or its
                // placeholder and error images.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the name keeps a later result from matching this slot again.
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img2")){
                selectedUris.set(1,CollageEditingActivity.imageUri);
                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img3")){
                selectedUris.set(2,CollageEditingActivity.imageUri);
                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img4")){
                selectedUris.set(3,CollageEditingActivity.imageUri);
                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img5")){
                selectedUris.set(4,CollageEditingActivity.imageUri);
                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }else if(CollageEditingActivity.imagePath.equals("img6")){
                selectedUris.set(5,CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            // Set to false even when no slot name matched, so any further result is ignored until
            // other code sets the flag back to true.
            CollageEditingActivity.isFirstRun = false;
        }

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does work. Every other event, including drag start, falls through and
        // returns true.
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // swap image and uri tag between the drop target and the dragged view
                ImageView target = (ImageView) v;
                ImageView dropped = (ImageView) ((DragData)event.getLocalState()).view;
                Drawable drawable = dropped.getDrawable();
                dropped.setImageDrawable(target.getDrawable());
                target.setImageDrawable(drawable);
                // The tag is swapped the same way: the target's Uri is kept in r before it is
                // replaced. selectedUris is reordered the same way, so it follows the new slot
                // order.
                Uri r = (Uri) v.getTag();
                v.setTag(dropped.getTag());
                dropped.setTag(r);
                // Worked example: the target holds A at index 0 and the dragged view holds B at
                // index 1. After the tag swap the target holds B and the dragged view holds A, so
                // indexOf gives 1 and 0 and the list becomes [B, A]. A drop onto the same slot
                // swaps an index with itself and changes nothing. With duplicate Uris, indexOf
                // picks the first match.
                Collections.swap(selectedUris, selectedUris.indexOf(v.getTag()),
                        selectedUris.indexOf(dropped.getTag()));
                break;
        }
        // Returning true on ACTION_DRAG_STARTED is what lets each slot receive the later drop
        // event.
        return true;

    }

    /**
     * A long press starts a drag with an empty plain-text clip, a shadow copied from the pressed
     * view, and DragData as local state. onDrag reads that local state to find the source view.
     * Returning true consumes the long press, so it does not also count as a click.
     */
    final class DragStarter implements View.OnLongClickListener {

        private DragStarter() {}

        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v), new DragData(v), 0);
            return true;
        }
    }

    /**
     * Holds the view a drag started from. It travels as local state, which the system gives only
     * to views in the same activity.
     */
    class DragData {

        View view;

        DragData(View v) {
            view = v;
        }
    }
}
