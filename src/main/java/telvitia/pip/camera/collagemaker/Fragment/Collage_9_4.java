/*
 * Shows a collage of nine touch image views that are filled from the list of image URIs the picker
 * selected, with one placeholder and error image for every slot. Each view's tag holds the URI of
 * the image it shows, and the tag is kept in step with the static list. A tap records the slot key
 * and URI in static fields of CollageEditingActivity and opens ImageEditActivity; the result
 * handler reads those same fields back to replace that slot. A long press starts a drag, and
 * dropping on another slot swaps the two images, their tags and their list positions. Public
 * setters change the background, margins, rotation and corner radius of the whole layout.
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

public class Collage_9_4 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{

    TouchImageView image1,image2,image3,image4,image5,image6,image7,image8,image9;
    ImageView  backgroundImage;
    LinearLayout container;
    private View rootView;

    /**
     * Static, so every instance of this fragment shares it; initViews replaces it with the
     * picker's own list object, so later set and swap calls also change that list as seen from
     * ImagePickerActivity.
     */
    public static ArrayList<Uri> imageUris=new ArrayList<Uri>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment returns it and the
        // framework adds it to the container.
        rootView =inflater.inflate(R.layout.fragment_collage_9_4, container, false);

        // initViews must run first, because loadImages reads both the list it assigns and the nine
        // views it looks up.
        initViews();
        loadImages();


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {


        // This assigns a reference and does not copy, so this class and the picker work on one
        // list object.
        imageUris= ImagePickerActivity.selectedImageUris;


        container= (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage= (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);

        // Every slot gets the same three listeners, so a slot can be tapped to edit, long-pressed
        // to start a drag, and act as a drop target for any other slot.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip it and their drawing is
        // not clipped to the view outline.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }



        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }


        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }


        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }


        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }



        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image6.setClipToOutline(true);
        }


        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image7.setClipToOutline(true);
        }


        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new ImageLongClickListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image8.setClipToOutline(true);
        }


        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new ImageLongClickListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image9.setClipToOutline(true);
        }



    }

    public void setBackgroundImage(int image, int color) {
        // The color fills the view's background and shows wherever the resource image is
        // transparent or does not cover the view.
        backgroundImage.setImageResource(image);
        backgroundImage.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // set layout margin
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the margin is applied on each side, using integer division: a margin of 9 gives 4
        // pixels on each of the four sides. The cast needs the container's parent to be a
        // FrameLayout.
        int mar = margin / 2;
        params.setMargins(mar, mar, mar, mar);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {

        // The same inner margin goes to all nine views, so the gaps between slots stay even.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
        image8.setInnerMargin(margin);
        image9.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // A negative value is turned positive, so -15 and 15 both rotate every view 15 degrees
        // around its pivot.
        int abs=Math.abs(rotation);
        image1.setRotation(abs);
        image2.setRotation(abs);
        image3.setRotation(abs);
        image4.setRotation(abs);
        image5.setRotation(abs);
        image6.setRotation(abs);
        image7.setRotation(abs);
        image8.setRotation(abs);
        image9.setRotation(abs);
    }

    public void setImagesCornerRadius(int radius) {

        // The value is divided by four with integer division: 30 gives 7 and any value from 0 to 3
        // gives 0.
        int rad=radius/4;

        image1.setCORNER_RADIUS(rad);
        image2.setCORNER_RADIUS(rad);
        image3.setCORNER_RADIUS(rad);
        image4.setCORNER_RADIUS(rad);
        image5.setCORNER_RADIUS(rad);
        image6.setCORNER_RADIUS(rad);
        image7.setCORNER_RADIUS(rad);
        image8.setCORNER_RADIUS(rad);
        image9.setCORNER_RADIUS(rad);
    }

    private void loadImages() {


        // The list must hold at least nine URIs, because get throws IndexOutOfBoundsException for
        // an index past its end. Each URI's string form is used as a file path, and Picasso loads
        // it in the background at 700 by 700. The add icon shows while it loads, and the no-image
        // drawable shows if the load fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);



        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);


        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700,700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image9);



        // The tags are set as soon as the loads are queued, not when they finish, so the slot URI
        // is known at once. onClick and onDrag read these tags instead of the list.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
        image9.setTag(imageUris.get(8));
    }

    @Override
    public void onClick(View v) {
        // Every case does the same thing for its slot: it stores a key and the slot's tag URI in
        // static fields, then starts the editor with request code 20. The static fields, not the
        // intent, are what onActivityResult later reads to find the slot.
        switch (v.getId()){

            case R.id.iv_Image1:

                CollageEditingActivity.imagePath="img1";
                CollageEditingActivity.imageUri=(Uri)image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

            case R.id.iv_Image2:

                CollageEditingActivity.imagePath="img2";
                CollageEditingActivity.imageUri=(Uri)image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

            case R.id.iv_Image3:

                CollageEditingActivity.imagePath="img3";
                CollageEditingActivity.imageUri=(Uri)image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

            case R.id.iv_Image4:

                CollageEditingActivity.imagePath="img4";
                CollageEditingActivity.imageUri=(Uri)image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

            case R.id.iv_Image5:

                CollageEditingActivity.imagePath="img5";
                CollageEditingActivity.imageUri=(Uri)image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

            case R.id.iv_Image6:

                CollageEditingActivity.imagePath="img6";
                CollageEditingActivity.imageUri=(Uri)image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;


            case R.id.iv_Image7:

                CollageEditingActivity.imagePath="img7";
                CollageEditingActivity.imageUri=(Uri)image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;


            case R.id.iv_Image8:

                CollageEditingActivity.imagePath="img8";
                CollageEditingActivity.imageUri=(Uri)image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;


            case R.id.iv_Image9:

                CollageEditingActivity.imagePath="img9";
                CollageEditingActivity.imageUri=(Uri)image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with any other request code, or a result that is not RESULT_OK such as a cancel,
        // leave every slot as it is.
        if ((Activity.RESULT_OK == resultCode) && (requestCode == 20)) {

            // The slot is only updated while this flag is true; the flag is cleared after the
            // first accepted result.
            if (CollageEditingActivity.isFirstRun) {

                // The key is matched against the nine slot names. The list entry, the shown image
                // and the tag are all replaced, so the three stay in step, and the key is then
                // reset to an empty string. A key that matches none of the nine names changes
                // nothing.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);

                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);

                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    image3.setImageURI(CollageEditingActivity.imageUri);
                    image3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    image4.setImageURI(CollageEditingActivity.imageUri);
                    image4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    image5.setImageURI(CollageEditingActivity.imageUri);
                    image5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    image6.setImageURI(CollageEditingActivity.imageUri);
                    image6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img7")) {
                    imageUris.set(6, CollageEditingActivity.imageUri);
                    image7.setImageURI(CollageEditingActivity.imageUri);
                    image7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img8")) {
                    imageUris.set(7, CollageEditingActivity.imageUri);
                    image8.setImageURI(CollageEditingActivity.imageUri);
                    image8.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if (CollageEditingActivity.imagePath.equals("img9")) {
                    imageUris.set(8, CollageEditingActivity.imageUri);
                    image9.setImageURI(CollageEditingActivity.imageUri);
                    image9.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }

            }

            // The flag is cleared even when no key matched. Later results skip the slot update
            // unless something sets the flag to true again.
            CollageEditingActivity.isFirstRun = false;

        }

    }


    @Override
    public boolean onDrag(View dest_view, DragEvent event) {
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot receiving
        // the rest of the drag, ACTION_DROP among them.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DROP:
                ImageView view = (ImageView) dest_view;
                // The local state is the DragState built by the long-click listener, which is how
                // the drop target finds the view the drag started from.
                ImageView src = (ImageView) ((DragState) event.getLocalState()).view;
                // swap the images of the dragged view and the drop target
                Drawable drawable = src.getDrawable();
                Drawable drawable2 = view.getDrawable();

                src.setImageDrawable(drawable2);
                view.setImageDrawable(drawable);

                // swap the image uris kept in the tags
                Uri imageUri = (Uri) dest_view.getTag();
                dest_view.setTag(src.getTag());
                src.setTag(imageUri);
                Collections.swap(imageUris, imageUris.indexOf(dest_view.getTag()),
                        imageUris.indexOf(src.getTag()));
                break;
        }
        return true;
    }





    /**
     * Carries the source view through the drag as its local state, so that onDrag can get it back
     * on the drop.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }

    }

    final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data holds an empty label and empty text; the drop handler uses only the
            // local state, never the clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The shadow is a copy of the pressed view, and flag 0 keeps the drag within this app.
            // Returning true consumes the long press, so no click fires after it.
            v.startDrag(data, shadowBuilder, new DragState(v), 0);

            return true;
        }


    }


}
