/*
 * Lays out five picked photos in a five-slot collage and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, then bindViews wires each slot to click, long-click and
 * drag handlers, then loadImages fills the slots from the shared URI list and tags each view with
 * its URI. A click records the slot and its URI in static fields of CollageEditingActivity and
 * opens ImageEditActivity, and onActivityResult reads those same fields back to update that slot.
 * A long press starts a drag, and the drop swaps the two slots' pictures, tags and list entries,
 * so view tags and imageUris keep the same order. The public setters apply one styling value to
 * the container, the background or every slot.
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

//5 PHOTO COLLAGE 5 5
public class Collage_5_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{

    private View rootView;
    /**
     * Static, and reassigned in bindViews to the picker's own list, so swaps and edits made here
     * change that list as well.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * Each slot view's tag holds the Uri it currently shows, and onClick and onDrag both depend on
     * that.
     */
    TouchImageView image1, image2, image3, image4, image5;
    LinearLayout container;
    ImageView background;

    public Collage_5_5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment machinery adds the returned view to its
        // parent.
        rootView = inflater.inflate(R.layout.fragment_collage_5_5, container, false);
        // bindViews must run before loadImages, which uses the slot fields and the imageUris alias
        // set here.
        bindViews();

        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // initializing widgets and setting click events
    private void bindViews() {

        // Assigns the reference, not a copy, so both names point at one list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Cast to LinearLayout, while setContainerMargin casts its layout params to
        // FrameLayout.LayoutParams, so the layout must place this view inside a FrameLayout.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own listener; the long press starts a drag that carries this view,
        // and onDrag on the target slot receives it.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }
    }

    /**
     * BACKGROUND FOR COLLAGE
     */
    public void setBackgroundImage(int image, int color) {
        // Sets the picture and the color behind it; where the picture is transparent the color
        // shows through.
        background.setImageResource(image);
        background.setBackgroundColor(color);
    }

    /**
     * OUTSIDE SPACE OF COLLAGE
     */
    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the value goes on each side, so the value is the combined gap for opposite edges;
        // 10 gives 5 per side, and an odd 7 gives 3 because of integer division.
        mParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(mParams);
    }

    /**
     * INNER SPACE OF COLLAGE
     */
    public void setInnerMargin(int margin) {
        // Passes the value unchanged to every slot; TouchImageView decides how it is applied.
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
    }

    /**
     * ROTATE IMAGES
     */
    public void setImagesRotation(int degree) {
        // Negative angles are made positive, so -30 and 30 both rotate each slot by 30 degrees.
        int rotation = Math.abs(degree);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
        image3.setRotation(rotation);
        image4.setRotation(rotation);
        image5.setRotation(rotation);
    }

    /**
     * CORNER RADIUS OF IAMGES
     */
    public void setImagesCornerRadius(int radius) {
        // Divides the control value by four with integer division; 10 becomes 2 and anything from
        // 0 to 3 becomes 0.
        int rd = radius / 4;
        image1.setCORNER_RADIUS(rd);
        image2.setCORNER_RADIUS(rd);
        image3.setCORNER_RADIUS(rd);
        image4.setCORNER_RADIUS(rd);
        image5.setCORNER_RADIUS(rd);
    }



    private void loadImages() {


        // Slots read indexes 0 to 4, so imageUris must hold at least five entries or get throws
        // IndexOutOfBoundsException. The Uri text is used as a file path and the image is resized
        // to 700 by 700 pixels; the placeholder shows while loading and the error drawable if the
        // file cannot be loaded.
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

        // Tags are set at once rather than when Picasso finishes, so clicks and drags made during
        // loading already see the right Uri.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));

    }

    @Override
    public void onClick(View view) {
        // The five cases differ only in slot key and view; each key string must match one tested
        // in onActivityResult.
        switch (view.getId()) {

            case R.id.iv_Image1:
                // The key and Uri pass through static fields instead of the Intent, so
                // ImageEditActivity and onActivityResult both read them from
                // CollageEditingActivity.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                // Request code 20 is the one onActivityResult checks for.
                startActivityForResult(intent1,20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2,20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3,20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4,20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5,20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for request 20 while isFirstRun is true; isFirstRun is
        // set false below, so later results are ignored until something else sets it true again.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {

            // The key left by onClick picks the slot; the Uri now in
            // CollageEditingActivity.imageUri is written into the list, shown and stored as the
            // tag, so later clicks and drags use the edited image.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
                // Clearing the key means a repeated delivery matches no branch.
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

            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // receiving the rest of the drag, so any slot can be a drop target.
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
                break;

            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView)v;
                // The local state is the DragState created in DragStartListener; a drag started
                // without one would fail this cast.
                ImageView dropped = (ImageView)((DragState)event.getLocalState()).view;
                Drawable targetImage = target.getDrawable();
                Drawable droppedImage = dropped.getDrawable();
                // Swaps the already decoded drawables instead of reloading files; dropping a slot
                // onto itself puts each drawable back where it was.
                dropped.setImageDrawable(targetImage);
                target.setImageDrawable(droppedImage);


                // Tags are swapped along with the pictures so each view's tag still names the
                // image it shows.
                Uri targetUri = (Uri) v.getTag();             //Use to swap URI for images.
                Uri droppedUri = (Uri) dropped.getTag();
                v.setTag(droppedUri);
                dropped.setTag(targetUri);
                // After the tag swap v holds the dropped Uri and dropped holds the target Uri, and
                // swapping their list positions keeps the list in view order. For example, with
                // A,B,C,D,E and slot 2 dropped onto slot 4, indexes 1 and 3 swap to give
                // A,D,C,B,E. indexOf returns the first match, so duplicate Uris swap their first
                // copies.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(dropped.getTag()));

                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Carries the view where the drag began so onDrag can find the source slot from the event's
     * local state.
     */
    class DragState {
        View view;
        DragState(View v) {
            view = v;
        }
    }


    final class DragStartListener implements View.OnLongClickListener {

        private DragStartListener() {}

        @Override
        public boolean onLongClick(View v) {
            // The ClipData holds empty text; the useful data travels as local state, which only
            // views in this activity receive.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // Flag 0 keeps the drag within this window.
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press so the click listener does not also fire.
            return true;
        }

    }

}
