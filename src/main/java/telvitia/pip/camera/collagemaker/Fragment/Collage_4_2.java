/*
 * Shows four picked photos in a four-slot collage layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates the layout, initViews wires each TouchImageView to this
 * fragment's click and drag handlers, and loadImages fills the slots from the first four entries
 * of the picker's list, tagging each view with its Uri. A tap passes the slot's name and Uri
 * through CollageEditingActivity's static fields and opens ImageEditActivity; onActivityResult
 * reads those fields back to replace that slot. A long press starts a drag whose drop swaps
 * pictures, tags and list positions between two slots.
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

public class Collage_4_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls
{
    ImageView backgroundView;
    LinearLayout containerLayout;
    /**
     * The four slots, in the order of list indexes 0 to 3; each keeps its current Uri in its view
     * tag, which onClick reads and onDrag exchanges.
     */
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4;

    /**
     * Static, so every instance of this fragment shares one field; initViews points it at the
     * picker's list, so later set and swap calls change that same list object.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because initViews finds every view through it, so it must be assigned
        // before initViews runs.
        rootView = inflater.inflate(R.layout.fragment_collage_4_2, container, false);

        // initViews must come first, since it assigns imageUris and the slot views that loadImages
        // reads and tags.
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
        // Only the reference is copied, so edits made through imageUris are seen by anything else
        // holding ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener to start a drag, while click and drop events
        // from all four slots come back to this fragment's shared handlers.
        touchImage1.setOnLongClickListener(new LongClickDragListener());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and the slot is not
        // clipped to its outline.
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
        // The cast assumes the container's parent is a FrameLayout; under any other parent type it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Half the margin goes on each side by integer division: 30 gives 15 on all four sides,
        // and 31 also gives 15.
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
        // The sign is dropped, so -15 and 15 both turn every slot 15 degrees clockwise.
        rotation = Math.abs(rotation);
        touchImage1.setRotation(rotation);
        touchImage2.setRotation(rotation);
        touchImage3.setRotation(rotation);
        touchImage4.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius)
    {
        // Integer division by four: 40 becomes 10, and any value from 0 to 3 becomes 0.
        radius = radius / 4;
        touchImage1.setCORNER_RADIUS(radius);
        touchImage2.setCORNER_RADIUS(radius);
        touchImage3.setCORNER_RADIUS(radius);
        touchImage4.setCORNER_RADIUS(radius);
    }

    /**
     * Needs at least four entries in imageUris; with fewer, get throws IndexOutOfBoundsException
     * after the earlier slots were already queued.
     */
    private void loadImages()
    {
        // The Uri's string form is used as a file path; Picasso shows ic_add while loading,
        // resizes to 700 by 700 pixels, and shows no_image if the load fails.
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

        // Tags are set straight away, not when loading finishes, so a tap or drag during loading
        // already sees the slot's Uri.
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
                // The slot name and Uri travel through static fields rather than Intent extras;
                // onActivityResult uses imagePath to find the slot to replace.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) touchImage1.getTag();
                // Request code 20 is the only one onActivityResult acts on.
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

        // The result is applied only while isFirstRun is true, and the flag is cleared at the end,
        // so a later result is ignored unless something sets it true again.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun)
        {
            // "img1" to "img4" map to list indexes 0 to 3; any other value, including the empty
            // string left after a handled result, changes no slot.
            if(CollageEditingActivity.imagePath.equals("img1"))
            {  
                imageUris.set(0,CollageEditingActivity.imageUri);
                // setImageURI decodes directly instead of going through Picasso, so the edited
                // picture is not resized to 700 by 700.
                touchImage1.setImageURI(CollageEditingActivity.imageUri);
                touchImage1.setTag(CollageEditingActivity.imageUri);  
                // Clearing imagePath stops the same slot from being matched by a later result.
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
            // Cleared whether or not any slot matched.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent)
    {
        // Only ACTION_DROP does work, but true is returned for every action, including
        // ACTION_DRAG_STARTED, which the platform needs before it sends this view the drop.
        switch (dragEvent.getAction())
        {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the drop target and the dragged view
                ImageView targetView = (ImageView) view;
                // The local state is the DragTarget built in onLongClick; dropping a slot on
                // itself swaps each value with itself and changes nothing.
                ImageView draggedView = (ImageView) ((DragTarget) dragEvent.getLocalState()).view;

                // Both drawables are read before either is set, since setting one first would lose
                // it.
                Drawable dragDrawable = draggedView.getDrawable();
                Drawable dropDrawable = targetView.getDrawable();

                draggedView.setImageDrawable(dropDrawable);
                targetView.setImageDrawable(dragDrawable);
                
                // the tags move, and imageUris follows them
                Uri dragTag = (Uri) view.getTag();
                view.setTag(draggedView.getTag());
                draggedView.setTag(dragTag);
                // After the tag swap, view holds the dragged Uri and draggedView the target's, so
                // indexOf finds their old positions. Example: list [A, B, C, D], slot 1 (A)
                // dropped on slot 3 (C): indexOf(A) is 0, indexOf(C) is 2, and the swap gives [C,
                // B, A, D]. If a Uri appears twice, indexOf uses its first occurrence.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(draggedView.getTag()));

                break;
        }
        return true;
    }

    /**
     * Returning true from onLongClick consumes the press, so onClick does not also fire for it.
     */
    final class LongClickDragListener implements View.OnLongClickListener
    {
        private LongClickDragListener()
        {
            
        }

        @Override
        public boolean onLongClick(View view)
        {
            // The clip data is an empty placeholder; the drop reads only the DragTarget local
            // state, which is delivered only within this activity, and flags 0 keep the drag
            // inside this app.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragTarget(view), 0);
            return true;
        }
    }

    /**
     * Carries the view a drag started from, read back in onDrag through getLocalState.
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
