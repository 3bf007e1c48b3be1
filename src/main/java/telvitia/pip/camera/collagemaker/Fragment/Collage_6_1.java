/*
 * Shows a six-slot collage from the picker's list of image Uris and lets the user restyle, edit
 * and rearrange the slots. After inflating the layout, initViews wires each slot and loadImages
 * draws the first six Uris, keeping each one as its slot's view tag. Tapping a slot passes its tag
 * to ImageEditActivity through static fields on CollageEditingActivity, and onActivityResult puts
 * the returned Uri into that slot and the list. A long press followed by a drop on another slot
 * exchanges the two slots' pictures and tags, and slotIndex turns each view id into the list
 * position to update.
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

/**
 * This fragment is the click and drop handler for all six slot views. Each slot gets its own
 * LongPressDragStarter.
 */
public class Collage_6_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{

    /**
     * Filled in onCreateView before initViews, which looks up every view through it.
     */
    private View rootView;
    TouchImageView image1,image2,image3,image4,image5,image6;
    LinearLayout containerLayout;
    ImageView backgroundImage;

    /**
     * Static, so one reference is shared by every instance. After initViews it is indexed by slot
     * everywhere, with image1 at 0 through image6 at 5.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();   // List to store all the selected images form the activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_collage_6_1, container, false);

        // Order matters: initViews fills selectedImages and the six image fields, and loadImages
        // reads both.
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
        // Assigns the picker's own list object, not a copy, so replacing an entry in
        // onActivityResult also changes ImagePickerActivity.selectedImageUris.
        selectedImages = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1) ;
        // A long press starts a drag whose local state is this view. Clicks and drops on the view
        // come back to this fragment.
        image1.setOnLongClickListener(new LongPressDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline was added in API 21, so below that the slot is left unclipped.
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

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6) ;
        image6.setOnLongClickListener(new LongPressDragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21)
        {
            image6.setClipToOutline(true);
        }


    }

    public void setBackgroundImage(int RES , int COLOR)
    {
        // The image comes from the resource and the color is painted behind it, showing through
        // any transparent part of RES.
        backgroundImage.setImageResource(RES);
        backgroundImage.setBackgroundColor(COLOR);
    }

    public void setContainerMargin(int contMargin)
    {
        // This only works while the container's parent is a FrameLayout. With another parent the
        // cast throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();

        // Each edge gets half the value, so 40 gives 20 per side and 25 truncates to 12.
        contMargin /= 2;
        layoutParams.setMargins(contMargin, contMargin, contMargin, contMargin);

        // Setting the params back is what triggers a new layout using the changed margins.
        containerLayout.setLayoutParams(layoutParams);
    }

    public void setInnerMargin(int margin)
    {
        // Every slot gets the value as given, with no halving or quartering.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
    }

    public void setImagesRotation(int angle)
    {
        // The sign is dropped, so -45 turns all six slots 45 degrees clockwise, the same as 45.
        int val = Math.abs(angle);

        // rotating images by given angle
        image1.setRotation(val);
        image2.setRotation(val);
        image3.setRotation(val);
        image4.setRotation(val);
        image5.setRotation(val);
        image6.setRotation(val);
    }

    public void setImagesCornerRadius(int cornerRadius)
    {
        // A quarter of the input, rounded down for positive values, so 10 gives 2 and 3 gives 0.
        int radius = cornerRadius/4;

        // Applying radius to images
        image1.setCORNER_RADIUS(radius);
        image2.setCORNER_RADIUS(radius);
        image3.setCORNER_RADIUS(radius);
        image4.setCORNER_RADIUS(radius);
        image5.setCORNER_RADIUS(radius);
        image6.setCORNER_RADIUS(radius);
    }

    private void loadImages()
    {
        // Each Uri's string is opened as a File and drawn at 700 by 700 pixels, with ic_add while
        // loading and no_image on failure. Indexes 0 to 5 must exist, or get throws
        // IndexOutOfBoundsException.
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

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(5).toString()))
                .resize(700 , 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);

        // Each tag holds the Uri its slot shows. onClick reads it, and onActivityResult and onDrag
        // overwrite it.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));
    }

    @Override
    public void onClick(View v) {
        // Each case saves a key from img1 to img6 and the slot's tag into CollageEditingActivity's
        // static fields, then starts ImageEditActivity with request code 20. The key is how
        // onActivityResult knows which slot to update.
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

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();

                startActivityForResult(new Intent(getActivity() , ImageEditActivity.class) , 20);

                break;
        }
    }

    // Overriding default onActivityResult to receive back the edited image.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is applied unless the result is OK, the request code is 20 and
        // CollageEditingActivity.isFirstRun is true. The flag is then cleared, so repeat results
        // do nothing until it becomes true again.
        if (resultCode == Activity.RESULT_OK && requestCode==20 && CollageEditingActivity.isFirstRun)
        {
            if(CollageEditingActivity.imagePath.equals("img1"))
            {
                // The list entry, displayed picture and tag for the slot all switch to
                // CollageEditingActivity.imageUri. setImageURI draws it directly, without
                // Picasso's 700 by 700 resize.
                selectedImages.set(0, CollageEditingActivity.imageUri);

                image1.setImageURI(CollageEditingActivity.imageUri);

                image1.setTag(CollageEditingActivity.imageUri);

                // With the key emptied, no branch matches a later result until a slot is tapped
                // again.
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

            else if(CollageEditingActivity.imagePath.equals("img6"))
            {
                selectedImages.set(5, CollageEditingActivity.imageUri);

                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);

                CollageEditingActivity.imagePath = "";
            }



            // Reached only when all three conditions above held, whether or not any key matched.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only the drop changes anything. Returning true for every action, ACTION_DRAG_STARTED
        // included, is what keeps drag events coming to this view until the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                Uri uri;
                ImageView v = (ImageView) view;
                // Dragged state
                DragState state = (DragState) event.getLocalState();
                // iv is the slot where the drag began and v is the slot under the drop. Dropping a
                // slot on itself leaves its drawable, tag and list entry as they were.
                ImageView iv = (ImageView) state.view;

                // Get the drawable from either views and set it
                Drawable temp = iv.getDrawable();
                iv.setImageDrawable(v.getDrawable());
                v.setImageDrawable(temp);

                uri = (Uri) view.getTag();

                // After this exchange, the two set calls below write each slot's new tag at that
                // slot's own index. For example, dragging image2 onto image5 stores image2's old
                // Uri at index 4 and image5's old Uri at index 1.
                view.setTag(iv.getTag());
                iv.setTag(uri);

                // Keep the shared list in slot order so reloads and edits match the swapped slots.
                selectedImages.set(slotIndex(view), (Uri) view.getTag());
                selectedImages.set(slotIndex(iv), (Uri) iv.getTag());

                break;
        }
        return true;
    }


    /**
     * Maps a slot view's id to its list position, from image1 at 0 to image6 at 5. onDrag never
     * gets -1, because only these six views are registered with the drag listener. A -1 passed to
     * set would throw.
     */
    private int slotIndex(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return -1;
        }
    }

    final class LongPressDragStarter implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v) {
            // The clip carries empty text because the swap reads the source view from DragState,
            // not from the ClipData.
            ClipData dragData = ClipData.newPlainText("", "");

            // With flags 0 the drag is not global, and the DragState given here is what onDrag
            // gets from getLocalState.
            v.startDrag(

                    dragData, // the data to be dragged
                    new View.DragShadowBuilder(v), // the drag shadow builder
                    new DragState(v), // Local drag state
                    0
            );

            // Returning true consumes the long press, so no click follows it to open the editor.
            return true;
        }

    }

    /**
     * Holds the view a drag started from, so the drop handler can reach it.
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
