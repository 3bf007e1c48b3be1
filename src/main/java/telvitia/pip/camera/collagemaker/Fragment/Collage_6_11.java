/*
 * Shows six picked photos in a collage layout, fragment_collage_6_11, and lets the user restyle,
 * edit and reorder them. Creating the view wires the six TouchImageView slots first and then fills
 * them with the first six Uris of ImagePickerActivity.selectedImageUris via Picasso, keeping each
 * Uri as its slot's tag. Tapping a slot puts its key and Uri into static fields on
 * CollageEditingActivity before starting ImageEditActivity, and onActivityResult copies the Uri
 * held there back into the list, view and tag. Dragging one slot onto another swaps their
 * drawables, tags and list entries so all three stay in step.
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
 * The fragment serves as the click and drag listener of every slot, so one onClick and one onDrag
 * handle all six.
 */
public class Collage_6_11 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls
{
    private View rootView;
    LinearLayout containerLayout;
    ImageView backgroundImage;
    /**
     * Slot numbers 1 to 6 line up with list indexes 0 to 5 in loadImages, with the keys "img1" to
     * "img6" set in onClick, and in onActivityResult.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;

    /**
     * Static: all instances of this class share this one reference, which initViews points at the
     * picker's list before loading.
     */
    public static ArrayList<Uri> images = new ArrayList<>();


    public Collage_6_11()
    {
        // Required empty public constructor
    }

    /**
     * The order matters: loadImages uses the images list and slot fields that initViews has to
     * assign first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_6_11, container, false);

        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Initialize views
    private void initViews()
    {
        // Reference assignment, not a copy, so writes through images in onActivityResult also
        // change ImagePickerActivity.selectedImageUris.
        images = ImagePickerActivity.selectedImageUris;

        // Its layout params are later cast to FrameLayout.LayoutParams, so this container needs a
        // FrameLayout parent.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Every slot is wired the same way: long press to drag, tap to edit, and a drop target for
        // the other slots.
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);

        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);

        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView2.setClipToOutline(true);
        }

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);

        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView3.setClipToOutline(true);
        }

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);

        imageView4.setOnLongClickListener(new DragStarter());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView4.setClipToOutline(true);
        }

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);

        imageView5.setOnLongClickListener(new DragStarter());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView5.setClipToOutline(true);
        }

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);

        imageView6.setOnLongClickListener(new DragStarter());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);

        // Check if the runtime version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // It is supported. Set the clipToOutline property.
            imageView6.setClipToOutline(true);
        }
    }

    //Set background iamge
    public void setBackgroundImage(int image, int background)
    {
        // The resource fills the view's image and the colour sits behind it as the background.
        backgroundImage.setImageResource(image);
        backgroundImage.setBackgroundColor(background);
    }

    //Set contianer margin
    public void setContainerMargin(int margin)
    {
        // A ClassCastException results if the container's parent does not give it
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Each side gets half, so opposite sides total about the full value: 20 gives 10 per side,
        // and 7 gives 3 because of integer division.
        layoutParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(layoutParams);
    }

    //Set image margin
    public void setInnerMargin(int margin)
    {
        // Handed to all six slots as is, without any scaling here.
        imageView1.setInnerMargin(margin);
        imageView2.setInnerMargin(margin);
        imageView3.setInnerMargin(margin);
        imageView4.setInnerMargin(margin);
        imageView5.setInnerMargin(margin);
        imageView6.setInnerMargin(margin);
    }

    //Set image rotation
    public void setImagesRotation(int rotation)
    {
        // Only the size counts: -30 and 30 both rotate each slot 30 degrees clockwise about its
        // pivot.
        rotation = Math.abs(rotation);

        imageView1.setRotation(rotation);
        imageView2.setRotation(rotation);
        imageView3.setRotation(rotation);
        imageView4.setRotation(rotation);
        imageView5.setRotation(rotation);
        imageView6.setRotation(rotation);
    }

    //Set image corner radius
    public void setImagesCornerRadius(int corner_radius)
    {
        // Integer division by 4: 20 becomes 5, and values 0 to 3 become 0.
        corner_radius = corner_radius / 4;

        imageView1.setCORNER_RADIUS(corner_radius);
        imageView2.setCORNER_RADIUS(corner_radius);
        imageView3.setCORNER_RADIUS(corner_radius);
        imageView4.setCORNER_RADIUS(corner_radius);
        imageView5.setCORNER_RADIUS(corner_radius);
        imageView6.setCORNER_RADIUS(corner_radius);
    }

    /**
     * Needs at least six entries in images; get(5) throws IndexOutOfBoundsException otherwise, and
     * extra entries are not shown.
     */
    private void loadImages()
    {
        // The Uri string is treated as a file path; Picasso resizes the decoded image to 700 by
        // 700, shows ic_add meanwhile, and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(images.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity())
                .load(new File(images.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView2);
        Picasso.with(getActivity())
                .load(new File(images.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView3);
        Picasso.with(getActivity())
                .load(new File(images.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView4);
        Picasso.with(getActivity())
                .load(new File(images.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView5);
        Picasso.with(getActivity())
                .load(new File(images.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView6);

        // Picasso finishes later, so these tags are set before the images appear; onClick and
        // onDrag read the Uri back from them.
        imageView1.setTag(images.get(0));
        imageView2.setTag(images.get(1));
        imageView3.setTag(images.get(2));
        imageView4.setTag(images.get(3));
        imageView5.setTag(images.get(4));
        imageView6.setTag(images.get(5));

    }

    /**
     * Ids outside the six slots match no case and are ignored.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_Image1:
                // onActivityResult compares this string key to choose the slot and list index to
                // update.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
                // No extras go in the Intent; the key and Uri travel only through the static
                // fields set above. Code 20 is the only request code onActivityResult handles.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) imageView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) imageView6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    //Get result activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //Check for result
        if(resultCode == Activity.RESULT_OK && requestCode == 20)
        {
            // Only acts while CollageEditingActivity.isFirstRun is true, and clears it afterwards,
            // so later results do nothing until something sets it true again.
            if(CollageEditingActivity.isFirstRun)
            {
                // The matched key fixes the index: "img5" updates list index 4 and slot 5; an
                // unknown key updates nothing.
                if(CollageEditingActivity.imagePath.equals("img1"))
                {
                    // The same Uri goes into list, view and tag so later taps and drag swaps stay
                    // consistent.
                    images.set(0, CollageEditingActivity.imageUri);
                    imageView1.setImageURI(CollageEditingActivity.imageUri);
                    imageView1.setTag(CollageEditingActivity.imageUri);
                    // Emptying the key stops a later result from matching this slot again.
                    CollageEditingActivity.imagePath = "";
                }
                else if(CollageEditingActivity.imagePath.equals("img2"))
                {
                    images.set(1, CollageEditingActivity.imageUri);
                    imageView2.setImageURI(CollageEditingActivity.imageUri);
                    imageView2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if(CollageEditingActivity.imagePath.equals("img3"))
                {
                    images.set(2, CollageEditingActivity.imageUri);
                    imageView3.setImageURI(CollageEditingActivity.imageUri);
                    imageView3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if(CollageEditingActivity.imagePath.equals("img4"))
                {
                    images.set(3, CollageEditingActivity.imageUri);
                    imageView4.setImageURI(CollageEditingActivity.imageUri);
                    imageView4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if(CollageEditingActivity.imagePath.equals("img5"))
                {
                    images.set(4, CollageEditingActivity.imageUri);
                    imageView5.setImageURI(CollageEditingActivity.imageUri);
                    imageView5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                else if(CollageEditingActivity.imagePath.equals("img6"))
                {
                    images.set(5, CollageEditingActivity.imageUri);
                    imageView6.setImageURI(CollageEditingActivity.imageUri);
                    imageView6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared whether or not any key matched.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Answers true to every drag event; the true returned for ACTION_DRAG_STARTED is what keeps
     * this view receiving the later ACTION_DROP.
     */
    @Override
    public boolean onDrag(View view, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DROP:
                // The source comes from the DragData local state. A slot dropped onto itself is
                // both source and target, so nothing changes.
                ImageView target = (ImageView) view;
                ImageView source = (ImageView)((DragData)event.getLocalState()).view;

                // Swaps through a temporary so neither drawable is lost.
                Drawable targetDrawable = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetDrawable);

                // Tags are swapped with the drawables so a later tap edits the image now shown;
                // the images list follows them.
                Uri targetTag = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(targetTag);
                // Example: slot 2 holds B at index 1, slot 5 holds E at index 4; dropping 2 on 5
                // leaves tag B on slot 5 and E on slot 2, indexOf yields 1 and 4, and the swap
                // puts E at index 1 and B at index 4. Equal Uris give equal indexes and a no-op
                // swap.
                Collections.swap(images, images.indexOf(view.getTag()),
                        images.indexOf(source.getTag()));

                break;
        }

        // Every event counts as handled, not only ACTION_DROP.
        return true;
    }

    //Drag Data class
    class DragData
    {
        /**
         * Holds the view that began the drag; onDrag gets it back through getLocalState.
         */
        DragData(View view)
        {
            this.view = view;
        }

        View view;
    }

    //Dragstarter class
    final class DragStarter implements View.OnLongClickListener
    {
        private DragStarter()
        {
        }

        @Override
        public boolean onLongClick(View view)
        {
            // The ClipData is an empty placeholder; the source view goes as DragData local state
            // and also draws the shadow. Flags 0 means no special drag options.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);

            // Consuming the long press keeps onClick from also firing for the same touch.
            return true;
        }
    }
}
