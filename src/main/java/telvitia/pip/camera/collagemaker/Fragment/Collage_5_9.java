/*
 * Shows a five-slot collage built from the picker's list of image Uris and lets the user restyle,
 * edit and rearrange the slots. onCreateView inflates the layout, initViews wires listeners on
 * each slot, and loadImages draws the first five Uris and stores each one as its slot's view tag.
 * A tap passes that tag to ImageEditActivity through static fields on CollageEditingActivity, and
 * onActivityResult writes the returned Uri back into the slot and the list. Long-pressing one slot
 * and dropping it on another swaps their pictures, tags and list entries, so tags and
 * selectedImages stay in slot order.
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
 * For every slot view, this fragment handles both the click and the drop, and each slot gets its
 * own LongPressDragStarter to begin a drag.
 */
public class Collage_5_9 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{
    /**
     * onCreateView sets this before initViews runs, because every findViewById lookup goes through
     * it.
     */
    private View rootView;
    TouchImageView image1,image2,image3,image4,image5;
    LinearLayout containerLayout;
    ImageView backgroundImage;

    /**
     * Static, so all instances share one reference. initViews replaces the empty starting list
     * with the picker's list, and loadImages, onActivityResult and onDrag index it by slot:
     * position 0 is image1 and position 4 is image5.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();   // List to store all the selected images form the activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_collage_5_9, container, false);

        // initViews must run first, because it fills selectedImages and the image fields that
        // loadImages reads.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews()
    {
        // This assigns a reference, so this field and ImagePickerActivity.selectedImageUris become
        // one list, and edits or swaps made here also appear there.
        selectedImages = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1) ;
        // A long press starts a drag that carries this view as local state. This fragment then
        // receives the click and drop events for the view.
        image1.setOnLongClickListener(new LongPressDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and the slot is not
        // clipped to its outline.
        if (Build.VERSION.SDK_INT >= 21)
        {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2) ;
        image2.setOnLongClickListener(new LongPressDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3) ;
        image3.setOnLongClickListener(new LongPressDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4) ;
        image4.setOnLongClickListener(new LongPressDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5) ;
        image5.setOnLongClickListener(new LongPressDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image5.setClipToOutline(true);
        }






    }

    public void setBackgroundImage(int RES , int COLOR)
    {
        // The resource is drawn as the image and the color fills the view's background behind it,
        // so any transparent area of RES shows COLOR.
        backgroundImage.setImageResource(RES);
        backgroundImage.setBackgroundColor(COLOR);
    }

    public void setContainerMargin(int contMargin)
    {
        // The cast assumes the container sits in a FrameLayout. Any other parent type would throw
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();

        // Half the value goes on each side, so 30 gives 15 on all four edges. Odd values truncate,
        // so 7 gives 3.
        contMargin /= 2;
        layoutParams.setMargins(contMargin, contMargin, contMargin, contMargin);

        // Assigning the params again is what makes the view lay itself out with the new margins.
        containerLayout.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin)
    {
        // The value reaches every slot unscaled, unlike the container margin, which is halved, and
        // the corner radius, which is quartered.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
    }

    public void setImagesRotation(int angle)
    {
        // Negative angles become positive, so -20 and 20 both turn every slot 20 degrees
        // clockwise.
        int val = Math.abs(angle);

        // rotating images by given angle
        image1.setRotation(val);
        image2.setRotation(val);
        image3.setRotation(val);
        image4.setRotation(val);
        image5.setRotation(val);
    }

    public void setImagesCornerRadius(int cornerRadius)
    {
        // Integer division by 4, so 50 gives 12 and any value under 4 gives 0.
        int radius = cornerRadius/4;

        // Applying radius to images
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
    }

    private void loadImages()
    {
        // Each slot loads a File built from its Uri's string form, scaled to 700 by 700 pixels. It
        // shows ic_add while loading and no_image if loading fails. The calls get(0) to get(4)
        // throw IndexOutOfBoundsException when the list holds fewer than five entries.
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(0).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(1).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(2).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(3).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(4).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);

        // The tags record which Uri each slot shows. onClick reads them, while onActivityResult
        // and onDrag replace them.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
    }

    @Override
    public void onClick(View v) {
        // Each case stores the tapped slot's key (img1 to img5) and its current Uri on
        // CollageEditingActivity, then opens ImageEditActivity with request code 20.
        // onActivityResult later uses the key to find the slot again.
        switch (v.getId())
        {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;
        }
    }

    // Overriding default onActivityResult to receive back the edited image.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only when it is OK, has request code 20 and
        // CollageEditingActivity.isFirstRun is true. The flag is cleared at the end, so later
        // results change nothing until it is set true again.
        if (resultCode == Activity.RESULT_OK && requestCode==20 && CollageEditingActivity.isFirstRun)
        {
            if(CollageEditingActivity.imagePath.equals("img1"))
            {
                // The slot's list entry, picture and tag all take CollageEditingActivity.imageUri,
                // the same field onClick filled. The picture is set directly with setImageURI,
                // without Picasso's 700 by 700 resize.
                selectedImages.set(0, CollageEditingActivity.imageUri);

                image1.setImageURI(CollageEditingActivity.imageUri);

                image1.setTag(CollageEditingActivity.imageUri);

                // Clearing the key means a later result that arrives without a new tap matches no
                // branch.
                CollageEditingActivity.imagePath = "";
            }

            else if(CollageEditingActivity.imagePath.equals("img2"))
            {
                selectedImages.set(1, CollageEditingActivity.imageUri);

                image2.setImageURI(CollageEditingActivity.imageUri);
                image2.setTag(CollageEditingActivity.imageUri);

                CollageEditingActivity.imagePath = "";
            }



            else if(CollageEditingActivity.imagePath.equals("img3"))
            {
                selectedImages.set(2, CollageEditingActivity.imageUri);

                image3.setImageURI(CollageEditingActivity.imageUri);
                image3.setTag(CollageEditingActivity.imageUri);

                CollageEditingActivity.imagePath = "";
            }

            else if(CollageEditingActivity.imagePath.equals("img4"))
            {
                selectedImages.set(3, CollageEditingActivity.imageUri);

                image4.setImageURI(CollageEditingActivity.imageUri);
                image4.setTag(CollageEditingActivity.imageUri);

                CollageEditingActivity.imagePath = "";
            }

            else if(CollageEditingActivity.imagePath.equals("img5"))
            {
                selectedImages.set(4, CollageEditingActivity.imageUri);

                image5.setImageURI(CollageEditingActivity.imageUri);
                image5.setTag(CollageEditingActivity.imageUri);

                CollageEditingActivity.imagePath = "";
            }



            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only the drop is acted on. Returning true for every action, ACTION_DRAG_STARTED
        // included, keeps this view receiving the drag's later events, so the drop reaches it.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                Uri uri;
                ImageView v = (ImageView) view;
                // Dragged state
                DragState state = (DragState) event.getLocalState();
                // iv is the slot where the long press began and v is the slot it was dropped on.
                // Dropping a slot on itself swaps it with itself, which changes nothing.
                ImageView iv = (ImageView) state.view;

                // Get the drawable from either views and set it
                Drawable temp = iv.getDrawable();
                iv.setImageDrawable(v.getDrawable());
                v.setImageDrawable(temp);

                // The tags are exchanged through uri the same way the drawables were, so each slot
                // keeps the Uri of the picture it now shows.
                uri = (Uri) view.getTag();

                view.setTag(iv.getTag());
                iv.setTag(uri);
                // This must follow the tag swap. Suppose slot 1 holds A and slot 3 holds C, and
                // slot 3 is dropped on slot 1. Then view's tag C is found at index 2 and iv's tag
                // A at index 0. Swapping those entries puts C first and A third, matching the
                // slots.
                Collections.swap(selectedImages, selectedImages.indexOf(view.getTag()),
                        selectedImages.indexOf(iv.getTag()));

                break;
        }
        return true;
    }


    final class LongPressDragStarter implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v) {
            // The clip text is empty because onDrag reads the source view from the local state,
            // not from the ClipData.
            ClipData dragData = ClipData.newPlainText("", "");

            // Flags 0 make this an ordinary, non-global drag. The DragState passed here is what
            // onDrag gets back from getLocalState.
            v.startDrag(

                    dragData, // the data to be dragged
                    new View.DragShadowBuilder(v), // the drag shadow builder
                    new DragState(v), // Local drag state
                    0
            );

            // Returning true consumes the long press, so the slot's click handler does not also
            // open the editor.
            return true;
        }

    }

    /**
     * Carries the view a drag started from over to the drop handler.
     */
    class DragState
    {
        View view;

        DragState(View v)
        {
            view = v;
        }
    }

}
