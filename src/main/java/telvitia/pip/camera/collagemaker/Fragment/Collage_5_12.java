/*
 * Shows five picked photos as a collage, lets the user tap a slot to edit its photo or long-press
 * and drag it onto another slot to swap the two, and applies margin, rotation, corner and
 * background settings through the CollageControls methods. onCreateView inflates the layout,
 * initViews binds the slots and their listeners, and only then does loadImages fill them from
 * imageUris. Each slot's tag holds its current Uri, and onClick, onActivityResult and onDrag keep
 * that tag and the matching imageUris entry in step. Editing passes data through static fields on
 * CollageEditingActivity: onClick sets them before starting ImageEditActivity, and
 * onActivityResult reads them when the result comes back.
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

public class Collage_5_12 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * Holds the five slots; setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    LinearLayout container;
    /**
     * Slot n shows imageUris entry n-1 and keeps that Uri as its view tag.
     */
    TouchImageView image1, image2, image3, image4, image5;
    ImageView backgroundImage;
    /**
     * Static, and after initViews it refers to the same list object as
     * ImagePickerActivity.selectedImageUris, so the set and swap calls below also change the
     * picker's list. It needs at least five entries, one for each slot.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private View rootView;

    /**
     * Inflates without attaching because the framework adds the returned view to container itself.
     * initViews must run before loadImages, which reads the bound views and the list that
     * initViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_5_12, container, false);

        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Each slot gets the same three listeners: a long press starts a drag, a tap opens the editor,
     * and onDrag handles drops onto it. The first line replaces the static list reference; it does
     * not copy the contents.
     */
    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the slots are not clipped
        // to their outline.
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
     * imgBG is a drawable resource id drawn over colorBG, which fills the view's background.
     */
    public void setBackgroundImage(int imgBG, int colorBG) {
        backgroundImage.setImageResource(imgBG);
        backgroundImage.setBackgroundColor(colorBG);
    }

    /**
     * Splits the margin between the two sides of each gap. marginPX 30 gives 15 px on every edge,
     * and integer division drops the remainder, so 5 gives 2.
     */
    public void setContainerMargin(int marginPX) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(marginPX / 2, marginPX / 2, marginPX / 2, marginPX / 2);
        container.setLayoutParams(lp);
    }

    /**
     * The same spacing goes to every slot, and TouchImageView applies it.
     */
    public void setInnerMargin(int marginPX) {

        image1.setInnerMargin(marginPX);
        image2.setInnerMargin(marginPX);
        image3.setInnerMargin(marginPX);
        image4.setInnerMargin(marginPX);
        image5.setInnerMargin(marginPX);
    }

    /**
     * Math.abs makes a negative setting turn the same way as a positive one: -15 and 15 both
     * rotate every slot 15 degrees clockwise.
     */
    public void setImagesRotation(int rotateDegree) {

        image1.setRotation(Math.abs(rotateDegree));
        image2.setRotation(Math.abs(rotateDegree));
        image3.setRotation(Math.abs(rotateDegree));
        image4.setRotation(Math.abs(rotateDegree));
        image5.setRotation(Math.abs(rotateDegree));
    }

    /**
     * Quarters the value with integer division before passing it on: 10 becomes 2, and anything
     * below 4 becomes 0.
     */
    public void setImagesCornerRadius(int radius) {
        image1.setCORNER_RADIUS(radius / 4);
        image2.setCORNER_RADIUS(radius / 4);
        image3.setCORNER_RADIUS(radius / 4);
        image4.setCORNER_RADIUS(radius / 4);
        image5.setCORNER_RADIUS(radius / 4);
    }


    /**
     * Uses each Uri's string form as a file path. Picasso loads in the background, scales to 700
     * by 700, shows ic_add until the bitmap arrives and shows no_image if loading fails. With
     * fewer than five entries, get throws IndexOutOfBoundsException.
     */
    private void loadImages() {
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

        // Tags are set at once, before the loads finish, so taps and drags find the right Uri even
        // while a placeholder is showing.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
    }

    /**
     * The Intent carries no extras. The tapped slot (img1 to img5) and its current Uri reach the
     * editor only through CollageEditingActivity's static fields, and request code 20 lets
     * onActivityResult recognise the reply.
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
     * Acts only on RESULT_OK with request code 20, and only while
     * CollageEditingActivity.isFirstRun is true; any other result is ignored. The slot comes from
     * imagePath and the new picture from imageUri, as those static fields stand when the result
     * arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {


                if (CollageEditingActivity.isFirstRun) {
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        // The list, the displayed image and the tag are updated together so that
                        // later drags and taps see the edited picture. setImageURI decodes here
                        // without Picasso's 700 by 700 resize.
                        imageUris.set(0, CollageEditingActivity.imageUri);

                        image1.setImageURI(CollageEditingActivity.imageUri);

                        image1.setTag(CollageEditingActivity.imageUri);

                        // Clearing imagePath means a repeated result matches no branch.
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


                    // Runs even when imagePath matched no slot, so later results are skipped until
                    // something sets isFirstRun back to true.
                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    /**
     * Starts a drag with empty clip data and carries the pressed view in a DragState as the drag's
     * local state, where onDrag reads it back. Returning true consumes the long press, so it does
     * not also count as a tap.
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
     * Returning true for every action, including ACTION_DRAG_STARTED, is what lets these views
     * receive ACTION_DROP. The drawables and tags are swapped, and imageUris follows them.
     * When a slot is dropped on itself, both swaps leave it unchanged.
     */
    @Override
    public boolean onDrag(View target, DragEvent event) {
        switch (event.getAction()) {

            // Only a drop needs work; every other action goes straight to the return.
            case DragEvent.ACTION_DROP: {
                // swap drawables and tags between the dragged view and the drop target
                ImageView targetImage, sourceImage;
                targetImage = (ImageView) target;
                // The local state must be the DragState handed to startDrag by DragStartListener,
                // or this cast fails.
                sourceImage = (ImageView) ((DragState) event.getLocalState()).view;

                Drawable sourceImageBackground = sourceImage.getDrawable();

                sourceImage.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(sourceImageBackground);

                Uri uri = (Uri) target.getTag();
                target.setTag(sourceImage.getTag());
                sourceImage.setTag(uri);
                // After the tag swap, the target's tag is the source's old Uri, so indexOf finds
                // both original positions. With A,B,C,D,E and slot 1 dropped on slot 3, the target
                // now has A at index 0 and the source has C at index 2, and the list becomes
                // C,B,A,D,E, which matches what the slots show.
                Collections.swap(imageUris, imageUris.indexOf(target.getTag()),
                        imageUris.indexOf(sourceImage.getTag()));
                break;
            }
        }

        return true;
    }

    /**
     * Carries the dragged view from onLongClick to onDrag through the drag's local state.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
