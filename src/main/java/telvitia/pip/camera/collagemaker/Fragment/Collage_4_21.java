/*
 * Places four picked photos in a four-slot collage and lets the user restyle, edit and swap them.
 * onCreateView inflates the layout, initViews attaches this fragment's click and drag handlers to
 * each TouchImageView, and loadImages fills the slots from the first four picker entries, storing
 * each Uri in its view's tag. A tap writes the slot's name and Uri into CollageEditingActivity's
 * static fields and opens ImageEditActivity; onActivityResult reads them back to replace that
 * slot. A long press starts a drag, and the drop exchanges pictures, tags and list positions
 * between the two slots.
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

public class Collage_4_21 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls
{
    ImageView backgroundView;
    LinearLayout containerLayout;
    /**
     * Slots 1 to 4 correspond to list indexes 0 to 3; each view's tag holds its current Uri, read
     * by onClick and exchanged by onDrag.
     */
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4;

    /**
     * Shared by all instances because it is static; initViews makes it refer to the picker's own
     * list, so changes here change that list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored so initViews can find every child view through it; it must be set before
        // initViews runs.
        rootView = inflater.inflate(R.layout.fragment_collage_4_21, container, false);

        // Order matters: loadImages uses imageUris and the slot views that initViews assigns.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void initViews()
    {
        // Only the reference is copied; set and swap through imageUris are visible through
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot gets its own long-click listener for dragging, and routes taps and drops to
        // this fragment's shared handlers.
        touchImage1.setOnLongClickListener(new LongClickDragListener());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);
        // setClipToOutline is only available from API 21; older devices skip outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            touchImage1.setClipToOutline(true);
        }

        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new LongClickDragListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            touchImage2.setClipToOutline(true);
        }

        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new LongClickDragListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            touchImage3.setClipToOutline(true);
        }

        touchImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new LongClickDragListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            touchImage4.setClipToOutline(true);
        }
    }

    public void setBackgroundImage(int res, int color)
    {
        backgroundView.setImageResource(res);
        backgroundView.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin)
    {
        // The container's parent must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Each side gets half the margin by integer division: 30 yields 15 per side, and so does
        // 31.
        lp.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        containerLayout.setLayoutParams(lp);
    }

    public void setInnerMargin(int margin)
    {
        touchImage1.setInnerMargin(margin);
        touchImage2.setInnerMargin(margin);
        touchImage3.setInnerMargin(margin);
        touchImage4.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation)
    {
        // Taking the absolute value means -15 and 15 both rotate each slot 15 degrees clockwise.
        rotation = Math.abs(rotation);
        touchImage1.setRotation(rotation);
        touchImage2.setRotation(rotation);
        touchImage3.setRotation(rotation);
        touchImage4.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius)
    {
        // Integer division by four: 40 gives 10, and values 0 to 3 give 0.
        radius = radius / 4;
        touchImage1.setCORNER_RADIUS(radius);
        touchImage2.setCORNER_RADIUS(radius);
        touchImage3.setCORNER_RADIUS(radius);
        touchImage4.setCORNER_RADIUS(radius);
    }

    /**
     * Requires at least four entries; fewer make get throw IndexOutOfBoundsException after the
     * earlier slots were queued.
     */
    private void loadImages()
    {
        // The Uri's string is treated as a file path; Picasso shows ic_add during the load,
        // resizes to 700 by 700 pixels and shows no_image if it fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage1);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage2);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage3);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage4);

        // Set immediately rather than after loading, so taps and drags during loading still see
        // the right Uri.
        touchImage1.setTag(imageUris.get(0));
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
        touchImage4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_Image1:
                // Static fields carry the slot name and Uri to the editor; onActivityResult checks
                // imagePath to know which slot to update.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) touchImage1.getTag();
                // 20 is the only request code onActivityResult handles.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) touchImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) touchImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) touchImage4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);  

        // Applied only while isFirstRun is true; the flag is cleared afterwards, so further
        // results are ignored unless it is reset to true.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun)
        {
            // "img1" to "img4" select indexes 0 to 3; any other value, such as the empty string
            // left by a handled result, leaves every slot as it is.
            if(CollageEditingActivity.imagePath.equals("img1"))
            {  
                imageUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI bypasses Picasso, so the edited picture is shown without the 700 by
                // 700 resize.
                touchImage1.setImageURI(CollageEditingActivity.imageUri);
                touchImage1.setTag(CollageEditingActivity.imageUri);  
                // Cleared so a later result cannot match this slot again.
                CollageEditingActivity.imagePath = "";  
            }  
            else if(CollageEditingActivity.imagePath.equals("img2"))
            {
                imageUris.set(1,CollageEditingActivity.imageUri);

                touchImage2.setImageURI(CollageEditingActivity.imageUri);
                touchImage2.setTag(CollageEditingActivity.imageUri);  
                CollageEditingActivity.imagePath = "";  
            } 
            else if(CollageEditingActivity.imagePath.equals("img3"))
            { 
                imageUris.set(2,CollageEditingActivity.imageUri);

                touchImage3.setImageURI(CollageEditingActivity.imageUri);
                touchImage3.setTag(CollageEditingActivity.imageUri);  
                CollageEditingActivity.imagePath = "";  
            } 
            else if(CollageEditingActivity.imagePath.equals("img4"))
            { 
                imageUris.set(3,CollageEditingActivity.imageUri);

                touchImage4.setImageURI(CollageEditingActivity.imageUri);
                touchImage4.setTag(CollageEditingActivity.imageUri);  
                CollageEditingActivity.imagePath = "";  
            }
            // Reset even when imagePath matched no slot.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent)
    {
        // Only ACTION_DROP does work, but every action returns true, including
        // ACTION_DRAG_STARTED, which is required for this view to receive the drop.
        switch (dragEvent.getAction())
        {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the drop target and the dragged view
                ImageView targetView = (ImageView) view;
                // The local state is the DragTarget made in onLongClick; dropping a slot onto
                // itself swaps values with themselves and changes nothing.
                ImageView draggedView = (ImageView) ((DragTarget) dragEvent.getLocalState()).view;

                // Both drawables are saved before either is replaced, so neither is lost.
                Drawable dragDrawable = draggedView.getDrawable();
                Drawable dropDrawable = targetView.getDrawable();

                draggedView.setImageDrawable(dropDrawable);
                targetView.setImageDrawable(dragDrawable);
                
                // the tags trade places, and imageUris follows them
                Uri dragTag = (Uri) view.getTag();
                view.setTag(draggedView.getTag());
                draggedView.setTag(dragTag);
                // After the tag exchange, view holds the dragged Uri and draggedView the target's,
                // so indexOf locates their old positions. Example: list [A, B, C, D], slot 4 (D)
                // dropped on slot 2 (B): indexOf(D) is 3, indexOf(B) is 1, and the swap gives [A,
                // D, C, B]. A Uri present twice is found at its first occurrence.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(draggedView.getTag()));

                break;
        }
        return true;
    }

    /**
     * Returning true consumes the long press, so the slot's onClick does not also run.
     */
    final class LongClickDragListener implements View.OnLongClickListener
    {
        private LongClickDragListener()
        {
            
        }

        @Override
        public boolean onLongClick(View view)
        {
            // The clip data is an empty placeholder; onDrag reads only the DragTarget local state,
            // which reaches views in this activity only, and flags 0 keep the drag within this
            // app.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragTarget(view), 0);
            return true;
        }
    }

    /**
     * Holds the view the drag began on, for onDrag to read back through getLocalState.
     */
    class DragTarget
    {
        View view;
        DragTarget(View tView)
        {
            view = tView;
        }
    }
}
