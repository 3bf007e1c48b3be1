/*
 * Shows seven chosen photos in one collage layout and lets the user edit, swap and style each one.
 * onCreateView inflates the layout, initViews wires every TouchImageView to this fragment's click
 * and drag listeners and to a DragStarter, and loadImages fills the views from images[0..6] with
 * Picasso while tagging each view with its Uri. A click stores the cell name and Uri in
 * CollageEditingActivity's static fields and opens ImageEditActivity; the returned Uri replaces
 * the list entry, view image and tag. Dragging one view onto another swaps the two pictures, their
 * tags and their list positions. The CollageControls setters apply background, margins, rotation
 * and corner radius to all seven views.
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
 * The fragment itself handles clicks and drops for all seven cells and tells them apart by view id
 * or by the view passed in, while each cell owns a DragStarter for long presses.
 */
public class Collage_7_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    LinearLayout container;
    ImageView background;
    TouchImageView image1,image2,image3,image4,image5,image6,image7;
    /**
     * Static, so all instances share one list, which initViews swaps for the picker's list; from
     * then on index i holds the Uri shown by image i+1, and onDrag and onActivityResult keep that
     * order matched to the tags.
     */
    public static ArrayList<Uri> images=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_7_1, container, false);
        // The order matters: loadImages reads images and the seven view fields that initViews
        // assigns, so calling it first would meet null views.
        initViews();
        loadImages();
        return rootView;
    }
    @Override
    public void onResume() {
        // Adds nothing to the default; pictures are loaded once in onCreateView, not on each
        // resume.
        super.onResume();
    }
    private void initViews() {
        // images becomes the same list object as ImagePickerActivity.selectedImageUris, not a copy,
        // so images.set in onActivityResult changes the picker's list as well.
        images=ImagePickerActivity.selectedImageUris;

        container = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView)rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView)rootView.findViewById(R.id.iv_Image1);
        // The DragStarter's long click returns true and consumes the press, so releasing it does
        // not also fire onClick and open the editor.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline is available only from API 21, so older devices skip it and draw
        // without clipping to the outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image1.setClipToOutline(true);
        image2 = (TouchImageView)rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image2.setClipToOutline(true);
        image3 = (TouchImageView)rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image3.setClipToOutline(true);
        image4 = (TouchImageView)rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image4.setClipToOutline(true);
        image5 = (TouchImageView)rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image5.setClipToOutline(true);
        image6 = (TouchImageView)rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image6.setClipToOutline(true);
        image7 = (TouchImageView)rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStarter());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image7.setClipToOutline(true);
    }
    /**
     * The resource is drawn as the image and the colour fills the view behind it, visible wherever
     * the image is transparent.
     */
    public void setBackgroundImage(int resId, int bgColor){
        background.setImageResource(resId);
        background.setBackgroundColor(bgColor);
    }
    public void setContainerMargin(int margin){
        // This cast needs the container to sit in a FrameLayout; under another parent type it
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each edge gets half the margin, rounded down by integer division: margin 40 gives 20 per
        // side, margin 7 gives 3.
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        container.setLayoutParams(params);
    }
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
    }
    public void setImagesRotation(int angle){
        // Math.abs turns a negative angle positive, so -45 rotates like 45; Integer.MIN_VALUE
        // stays negative because its absolute value overflows.
        angle = Math.abs(angle);
        image1.setRotation(angle);
        image2.setRotation(angle);
        image3.setRotation(angle);
        image4.setRotation(angle);
        image5.setRotation(angle);
        image6.setRotation(angle);
        image7.setRotation(angle);
    }
    public void setImagesCornerRadius(int radius){
        // Integer division quarters the radius: 60 becomes 15 and anything from 0 to 3 becomes 0,
        // which leaves square corners.
        image1.setCORNER_RADIUS(radius/4);
        image2.setCORNER_RADIUS(radius/4);
        image3.setCORNER_RADIUS(radius/4);
        image4.setCORNER_RADIUS(radius/4);
        image5.setCORNER_RADIUS(radius/4);
        image6.setCORNER_RADIUS(radius/4);
        image7.setCORNER_RADIUS(radius/4);
    }

    private void loadImages() {
        // Each Uri's toString is treated as a local file path; Picasso decodes it at 700 by 700,
        // shows ic_add meanwhile and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(images.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(images.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(images.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        // The seventh read means images needs at least seven entries; fewer make get throw
        // IndexOutOfBoundsException before any tag is set.
        Picasso.with(getActivity())
                .load(new File(images.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);

        // The tags record which Uri each view shows; onClick reads them for the editor and onDrag
        // swaps them when pictures move.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
        image6.setTag(images.get(5));
        image7.setTag(images.get(6));
    }
    @Override
    public void onClick(View v) {
        // The chosen cell reaches onActivityResult only through the static imagePath, "img1" to
        // "img7", set just before the editor opens.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult tests before accepting a result.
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
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 20)){
            // Results count only while isFirstRun is true; with it false an OK result changes
            // nothing.
            if(CollageEditingActivity.isFirstRun) {
                // The matching cell gets the edited Uri in three places at once, its list entry,
                // its image and its tag, so a later drag or click sees the new picture;
                // setImageURI here skips Picasso's 700 by 700 resize.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    images.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Emptying imagePath prevents a later result from being applied to this same
                    // cell again.
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")) {
                    images.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")) {
                    images.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img4")) {
                    images.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img5")) {
                    images.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img6")) {
                    images.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img7")) {
                    images.set(6, CollageEditingActivity.imageUri);
                    image7.setImageURI(CollageEditingActivity.imageUri);
                    image7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared whether or not a cell matched, so later results are ignored until
                // isFirstRun becomes true again.
                CollageEditingActivity.isFirstRun=false;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent e) {
        // Every action returns true; accepting ACTION_DRAG_STARTED is what keeps a cell receiving
        // events until ACTION_DROP.
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap drawables and tags between the dragged view and the drop target
                ImageView targetView = (ImageView) v;
                // The local state is the DragState created in DragStarter, so this recovers the
                // view that was long-pressed.
                ImageView sourceView = (ImageView) ((DragState) e.getLocalState()).view;
                Drawable sourceBitmap = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(sourceBitmap);
                // Tags are swapped along with the drawables, so each view's tag keeps naming the
                // image it shows, and the images list follows them. Dropping a view onto itself
                // leaves it unchanged.
                Uri temp = (Uri) v.getTag();
                v.setTag(sourceView.getTag());
                sourceView.setTag(temp);
                // Example: images [A, B, C, ...] with image3 tagged C and image1 tagged A;
                // dropping image3 on image1 tags image1 C and image3 A, indexOf gives 2 and 0, and
                // the swap makes [C, B, A, ...], matching the views again. A tag missing from
                // images makes indexOf return -1 and swap throw.
                Collections.swap(images, images.indexOf(v.getTag()),
                        images.indexOf(sourceView.getTag()));
                break;
            default:
                break;
        }
        // Returning true also for actions other than the drop keeps every cell in the drag.
        return true;
    }
    final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the drop handler relies only on the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The DragState is passed as local state, which only listeners in this activity can
            // read.
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            return true;
        }
    }
    /**
     * Carries the dragged view from startDrag to onDrag, where it is cast back to an ImageView.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
