/*
 * Fills a five-slot collage layout with the photos chosen in the picker and lets the user
 * rearrange them by long-press drag or open one in the editor with a tap, while the
 * CollageControls methods adjust spacing, rotation, corner rounding and the backdrop. On creation
 * the layout is inflated, then initViews wires the slots and takes the shared Uri list, and
 * loadImages draws from it, in that order. A slot's tag always mirrors its entry in imageUris, and
 * every change updates both. Edit requests hand the slot name and Uri to ImageEditActivity through
 * static fields on CollageEditingActivity, which onActivityResult reads back.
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

public class Collage_5_13 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Draws the chosen background picture over a solid colour, both set by setBackgroundImage.
     */
    ImageView backgroundImage;

    /**
     * The slots' parent; its layout params are cast to FrameLayout.LayoutParams, so it has to sit
     * in a FrameLayout.
     */
    LinearLayout container;
    /**
     * Slot k displays imageUris index k-1 and stores that Uri in its tag.
     */
    TouchImageView image1, image2, image3, image4, image5;

    /**
     * Static, and initViews points it at ImagePickerActivity.selectedImageUris itself, so edits
     * and swaps here change the picker's list as well. Indices 0 to 4 must exist.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private View rootView;

    /**
     * The view is inflated unattached since the framework attaches the returned view. loadImages
     * depends on both the bound slot fields and the list reference set in initViews, so the two
     * calls cannot swap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_5_13, container, false);

        initViews();

        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives each slot a long-press drag start, a tap handler and a drop handler. The opening
     * assignment takes the picker's list by reference.
     */
    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // Clipping to the outline is only available from API 21, so earlier versions leave the
        // slots unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }
    }


    /**
     * imgBG is a drawable resource drawn over colorBG, which fills the view's background.
     */
    public void setBackgroundImage(int imgBG, int colorBG) {
        backgroundImage.setImageResource(imgBG);
        backgroundImage.setBackgroundColor(colorBG);
    }

    /**
     * Each edge gets half the value, so two neighbours together make up the full amount: 24 gives
     * 12 per side, and an odd 7 gives 3 because of integer division.
     */
    public void setContainerMargin(int marginPX) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(marginPX / 2, marginPX / 2, marginPX / 2, marginPX / 2);
        container.setLayoutParams(lp);
    }

    /**
     * Every slot receives the same spacing value, and TouchImageView applies it.
     */
    public void setInnerMargin(int marginPX) {

        image1.setInnerMargin(marginPX);
        image2.setInnerMargin(marginPX);
        image3.setInnerMargin(marginPX);
        image4.setInnerMargin(marginPX);
        image5.setInnerMargin(marginPX);
    }

    /**
     * The absolute value is taken first, so -20 and 20 both turn all slots 20 degrees clockwise;
     * the float cast matches setRotation's parameter type.
     */
    public void setImagesRotation(int rotateDegree) {

        image1.setRotation((float) Math.abs(rotateDegree));
        image2.setRotation((float) Math.abs(rotateDegree));
        image3.setRotation((float) Math.abs(rotateDegree));
        image4.setRotation((float) Math.abs(rotateDegree));
        image5.setRotation((float) Math.abs(rotateDegree));
    }

    /**
     * Integer division by 4 shrinks the value: 12 gives 3, 7 gives 1 and 0 to 3 give 0.
     */
    public void setImagesCornerRadius(int radius) {
        image1.setCORNER_RADIUS(radius / 4);
        image2.setCORNER_RADIUS(radius / 4);
        image3.setCORNER_RADIUS(radius / 4);
        image4.setCORNER_RADIUS(radius / 4);
        image5.setCORNER_RADIUS(radius / 4);
    }


    /**
     * Each Uri string is turned into a File path for Picasso, which decodes in the background at
     * 700 by 700, shows ic_add while loading and no_image on failure. A list shorter than five
     * throws IndexOutOfBoundsException.
     */
    private void loadImages() {
        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso
                .with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        // Tags are assigned before the asynchronous loads finish, so a tap or drag during loading
        // still carries the correct Uri.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
    }

    /**
     * Sets imagePath to the slot name and imageUri to that slot's tag on CollageEditingActivity,
     * because the Intent itself holds nothing; code 20 ties the reply to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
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

    /**
     * Proceeds only for RESULT_OK, request code 20 and a true CollageEditingActivity.isFirstRun;
     * other results are ignored. The branch comes from imagePath, and the new picture comes from
     * imageUri, as the static fields stand on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 20) {

                if (CollageEditingActivity.isFirstRun) {
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        // List entry, picture and tag change together, so swaps and later taps use
                        // the edited image. setImageURI shows it without Picasso's 700 by 700
                        // scaling.
                        imageUris.set(0, CollageEditingActivity.imageUri);

                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);

                        // An empty imagePath makes a repeated result fall through every branch.
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img2")) {
                        imageUris.set(1, CollageEditingActivity.imageUri);

                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);

                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img3")) {
                        imageUris.set(2, CollageEditingActivity.imageUri);

                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img4")) {
                        imageUris.set(3, CollageEditingActivity.imageUri);

                        image4.setImageURI(CollageEditingActivity.imageUri);
                        image4.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img5")) {
                        imageUris.set(4, CollageEditingActivity.imageUri);

                        image5.setImageURI(CollageEditingActivity.imageUri);
                        image5.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }


                    // Reset even if no slot name matched, so further results are dropped until
                    // isFirstRun is set true again.
                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    /**
     * Returning true for all actions, ACTION_DRAG_STARTED included, keeps this view eligible for
     * ACTION_DROP. The swap touches drawables and tags, and imageUris with them. A self-drop
     * changes nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // ACTION_DROP is the only case handled; all other actions fall through to the return.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP: {
                // swap drawables and tags between the dragged view and the drop target
                ImageView targetImage, sourceImage;

                targetImage = (ImageView) v;
                // Works only for drags begun by DragStartListener, whose DragState is the local
                // state; anything else fails this cast.
                sourceImage = (ImageView) ((DragState) event.getLocalState()).view;

                Drawable sourceImageBackground = sourceImage.getDrawable();

                sourceImage.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(sourceImageBackground);

                // Holds the target's old Uri while the tags trade places.
                Uri uri = (Uri) v.getTag();
                v.setTag(sourceImage.getTag());
                sourceImage.setTag(uri);
                // The two positions are found after the tag swap. For A,B,C,D,E with slot 2
                // dropped on slot 5, the target now has B at index 1 and the source has E at index
                // 4, so the list becomes A,E,C,D,B, in step with the slots.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(sourceImage.getTag()));

                break;
            }
        }

        return true;
    }

    /**
     * Builds an empty plain-text clip and a shadow of the pressed view, and wraps that view in a
     * DragState so onDrag can locate the source. Returning true consumes the long press, so no tap
     * fires as well.
     */
    final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder reuseShadowBuilder = new View.DragShadowBuilder(v);

            DragState drag = new DragState(v);

            // Flags 0 keep the drag inside this app's window.
            v.startDrag(data, reuseShadowBuilder, drag, 0);
            return true;
        }
    }

    /**
     * Wraps the source view as the drag's local state so the drop handler can reach it.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

}
