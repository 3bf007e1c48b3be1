/*
 * Presents one photo in the fragment_collage_1_5 frame, loading the first URI of the picker's
 * shared list into a single touchable image view above a background image. The CollageControls
 * setters pass background, margin, rotation and corner radius changes to the matching views. A tap
 * saves "img1" and the tagged URI into CollageEditingActivity's static fields and starts the
 * editor with request code 20, and onActivityResult pulls the edited URI from those fields. A long
 * press begins a drag, and a drop trades images and URI tags between the two views.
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

public class Collage_1_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    private View rootView;
    ImageView backgroundView;
    LinearLayout containerLayout;
    /**
     * Shared by every instance since it is static; initViews replaces the empty list with the
     * picker's list before loadImage reads index 0.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    TouchImageView imageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_collage_1_5, container, false);
        // Keep this order, because loadImage reads imageUris and imageView and only initViews
        // assigns them.
        initViews();
        loadImage();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews()
    {
        // This assigns the picker's list itself, not a copy, so the set in onActivityResult
        // changes ImagePickerActivity.selectedImageUris too.
        imageUris = ImagePickerActivity.selectedImageUris;
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView=(TouchImageView)rootView.findViewById(R.id.iv_Image1);
        imageView.setOnLongClickListener(new LongClickListener());
        imageView.setOnClickListener(this);
        imageView.setOnDragListener(this);
        if(Build.VERSION.SDK_INT>=21)
            imageView.setClipToOutline(true);
    }

    public void setBackgroundImage(int resID, int colorID )
    {
        backgroundView.setImageResource(resID);
        backgroundView.setBackgroundColor(colorID);
    }

    public void setContainerMargin(int margin)
    {
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)containerLayout.getLayoutParams();
        // Integer halving puts 10 on each side for 20 and 7 for 15. The cast requires the
        // container's parent to be a FrameLayout.
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(params);
    }

    public void setInnerMargin(int margin)
    {
        imageView.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation)
    {
        // Math.abs drops the sign, so -60 and 60 both rotate by 60 degrees.
        int value= Math.abs(rotation);
        imageView.setRotation(value);
    }

    public void setImagesCornerRadius(int radius)
    {
        // Quarter of the radius, truncated: 8 gives 2, and below 4 gives 0.
        int value = radius/4;
        imageView.setCORNER_RADIUS(value);
    }

    private void loadImage()
    {
        // get(0) needs a non-empty list. The Uri's string is read as a file path, and the result
        // is scaled to 700x700, with ic_add while loading and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView);
        // The tag is set immediately, ahead of the asynchronous load, and keeps the Uri whether or
        // not the image loads.
        imageView.setTag(imageUris.get(0));
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.iv_Image1)
        {
            CollageEditingActivity.imagePath = "img1";
            CollageEditingActivity.imageUri =((Uri)imageView.getTag());
            Intent editImage = new Intent(getActivity(), ImageEditActivity.class);
            startActivityForResult(editImage,20);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode== Activity.RESULT_OK && requestCode==20)
        {
            // Only one result is applied per true value of isFirstRun, since this block sets it
            // false; later results are skipped until it is set true again.
            if(CollageEditingActivity.isFirstRun)
            {
                if(CollageEditingActivity.imagePath.equals("img1"))
                {
                    imageUris.set(0,CollageEditingActivity.imageUri);
                    imageView.setImageURI(CollageEditingActivity.imageUri);
                    imageView.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                CollageEditingActivity.isFirstRun =false;
            }
        }
    }
    @Override
    public boolean onDrag(View sourceView, DragEvent event)
    {
        // Every action returns true, including ACTION_DRAG_STARTED, which keeps the view listening
        // through to the drop.
        switch (event.getAction())
        {
            // sourceView is where the drop lands, the view this listener belongs to, while the
            // dragged one is taken from the local state.
            case DragEvent.ACTION_DROP:
                // swap images and their URI tags between the dragged view and the drop target
                ImageView targetImage = (ImageView) sourceView;

                DragData state =  (DragData)event.getLocalState();
                ImageView currentImageView = (ImageView)state.view;

                Drawable currentDraw =  currentImageView.getDrawable();

                currentImageView.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(currentDraw);

                // The same swap through a temporary is applied to the tags: A(u1) onto B(u2) gives
                // A(u2) and B(u1), and dropping a view on itself leaves it unchanged.
                Uri currentUri = (Uri) sourceView.getTag();
                sourceView.setTag(currentImageView.getTag());
                currentImageView.setTag(currentUri);
                break;

            default:
                break;
        }
        return true;
    }

    final class LongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("",""), new View.DragShadowBuilder(view), new DragData(view), 0);
            return true;
        }
    }

    class DragData
    {
        View view;
        DragData(View view)
        {
            this.view = view;
        }
    }
}
