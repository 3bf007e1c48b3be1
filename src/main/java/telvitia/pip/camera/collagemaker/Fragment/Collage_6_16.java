/*
 * Shows a six-photo collage in the fragment_collage_6_16 layout and lets the user edit, swap and
 * restyle each photo. onCreateView inflates the layout, initViews binds the six slots and their
 * listeners, and loadImages then fills them from the shared imageUris list, so that list must hold
 * at least six entries before the fragment is shown. Each slot keeps its current Uri in its view
 * tag. Tapping a slot passes that Uri to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult writes the edited Uri back into both the tag and
 * the list. Long-pressing starts a drag, and a drop swaps pictures, tags and list entries between
 * two slots, while the public setters restyle all six slots together.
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
 * Serves as the click and drag listener for all six slots; long presses go to the inner
 * LongClickListener instead.
 */
public class Collage_6_16 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    LinearLayout container;
    ImageView backgroundImage;
    /**
     * Slots one to six correspond to list indices 0 to 5 and to the keys img1 to img6 used by
     * onClick and onActivityResult.
     */
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6;
    private View rootView;
    /**
     * Static, so it outlives any single fragment instance; initViews points it at the same list
     * object as ImagePickerActivity.selectedImageUris, so the swaps and edits made here change
     * that list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_16, container, false);

        // initViews must run before loadImages, because it sets imageUris and the touchImage
        // fields that loadImages reads.
        initViews();

        loadImages();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up each slot, attaches the long-press, click and drag handlers, and clips the slot's
     * drawing to its outline; setClipToOutline exists only from API 21, which is why each call is
     * behind the version check.
     */
    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);
        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        touchImage1.setOnLongClickListener(new LongClickListener());
        touchImage1.setOnClickListener(this);
        // Every slot is also a drop target, because onDrag runs on the view that receives the drop
        // and finds the source view through the drag's local state.
        touchImage1.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage1.setClipToOutline(true);
        }
        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new LongClickListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage2.setClipToOutline(true);
        }
        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new LongClickListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage3.setClipToOutline(true);
        }
        touchImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new LongClickListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage4.setClipToOutline(true);
        }
        touchImage5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        touchImage5.setOnLongClickListener(new LongClickListener());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage5.setClipToOutline(true);
        }
        touchImage6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        touchImage6.setOnLongClickListener(new LongClickListener());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage6.setClipToOutline(true);
        }
    }

    /**
     * pos is used as a drawable resource id, and the color fills the view's background behind that
     * drawable.
     */
    public void setBackgroundImage(int pos, int backgroundColor) {
        backgroundImage.setImageResource(pos);
        backgroundImage.setBackgroundColor(backgroundColor);
    }

    public void setContainerMargin(int margins) {
        // The cast requires the container's parent to be a FrameLayout; with any other parent this
        // line throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the value goes on each edge; for example, 40 gives 20 on every side, and 5 gives 2
        // after integer division.
        params.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        container.setLayoutParams(params);
    }

    /**
     * Passes the same value to every slot; TouchImageView decides how it is applied.
     */
    public void setInnerMargin(int margins) {
        touchImage1.setInnerMargin(margins);
        touchImage2.setInnerMargin(margins);
        touchImage3.setInnerMargin(margins);
        touchImage4.setInnerMargin(margins);
        touchImage5.setInnerMargin(margins);
        touchImage6.setInnerMargin(margins);
    }

    public void setImagesRotation(int angle) {
        // Negative input is mirrored, so -30 and 30 both rotate every slot by 30 degrees;
        // View.setRotation takes degrees, and positive values turn clockwise.
        angle = Math.abs(angle);
        touchImage1.setRotation(angle);
        touchImage2.setRotation(angle);
        touchImage3.setRotation(angle);
        touchImage4.setRotation(angle);
        touchImage5.setRotation(angle);
        touchImage6.setRotation(angle);
    }

    public void setImagesCornerRadius(int radius) {
        // Divided by four with integer division before use, so 50 becomes 12 and any value from 0
        // to 3 becomes 0.
        radius = radius / 4;
        touchImage1.setCORNER_RADIUS(radius);
        touchImage2.setCORNER_RADIUS(radius);
        touchImage3.setCORNER_RADIUS(radius);
        touchImage4.setCORNER_RADIUS(radius);
        touchImage5.setCORNER_RADIUS(radius);
        touchImage6.setCORNER_RADIUS(radius);
    }

    /**
     * Reads indices 0 to 5 without checking, so a list with fewer than six Uris throws
     * IndexOutOfBoundsException before any tag is set.
     */
    private void loadImages() {

        // Each Uri's string form is used as a file path. Picasso decodes in the background,
        // resizes to 700 by 700 pixels, shows ic_add while loading and no_image on failure; a
        // failed load does not affect the other slots or the tags.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString()))
                .resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(touchImage6);

        // Tags hold the Uri objects themselves. onClick, onActivityResult and onDrag read a slot's
        // current Uri from its tag rather than from the list.
        touchImage1.setTag(imageUris.get(0));
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
        touchImage4.setTag(imageUris.get(3));
        touchImage5.setTag(imageUris.get(4));
        touchImage6.setTag(imageUris.get(5));
    }

    /**
     * Stores the tapped slot's imgN key and current Uri in static fields of
     * CollageEditingActivity, because the Intent carries no extras. Request code 20 is the code
     * that onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) touchImage1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) touchImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) touchImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) touchImage4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) touchImage5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) touchImage6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    /**
     * Applies an edit only when the result is OK, the request code is 20 and
     * CollageEditingActivity.isFirstRun is true, and imagePath chooses the slot. After one applied
     * result isFirstRun is false, so later results are ignored until that flag becomes true again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20 && CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // Replaces the list entry, the shown image and the tag, so later taps and
                    // drags see the edited Uri. setImageURI loads on the calling thread and skips
                    // the 700 by 700 resize used in loadImages.
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    touchImage1.setImageURI(CollageEditingActivity.imageUri);
                    touchImage1.setTag(CollageEditingActivity.imageUri);
                    // Clearing the key stops a stale slot choice from matching a later result.
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    touchImage2.setImageURI(CollageEditingActivity.imageUri);
                    touchImage2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    touchImage3.setImageURI(CollageEditingActivity.imageUri);
                    touchImage3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    touchImage4.setImageURI(CollageEditingActivity.imageUri);
                    touchImage4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    touchImage5.setImageURI(CollageEditingActivity.imageUri);
                    touchImage5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    touchImage6.setImageURI(CollageEditingActivity.imageUri);
                    touchImage6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // This runs even when imagePath matched none of the six keys.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Returns true for every event type, which tells the framework the view accepts the drag and
     * should keep getting its events; only ACTION_DROP does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView drophere = (ImageView) v;
                // The local state is the DragData created in LongClickListener, so the source is
                // the slot that was long-pressed.
                DragData data = (DragData) event.getLocalState();
                ImageView dragitem = (ImageView) data.view;

                // Drawables are exchanged through a temporary, so the two images trade places;
                // dropping a slot on itself changes nothing.
                Drawable tempImg = dragitem.getDrawable();
                dragitem.setImageDrawable(drophere.getDrawable());
                drophere.setImageDrawable(tempImg);

                // Tags are exchanged the same way, and then the list entries are swapped by
                // looking up the new tags. Example: slot 1 holds u0 at index 0 and slot 4 holds u3
                // at index 3; dropping slot 1 onto slot 4 tags slot 4 with u0 and slot 1 with u3,
                // and swap(0, 3) leaves the list matching the slots. indexOf uses equals, so
                // duplicate Uris resolve to the first match.
                Uri drophereImagePath = (Uri) v.getTag();
                v.setTag(dragitem.getTag());
                dragitem.setTag(drophereImagePath);
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(dragitem.getTag()));
                break;
        }
        return true;
    }

    /**
     * Starts a drag from a long press. Returning true consumes the press, so the slot's click
     * handler does not also fire on release.
     */
    final class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            DragData dragData = new DragData(v);

            // The shadow is drawn from the pressed view, and flags 0 keep the drag inside this
            // app.
            v.startDrag(data, shadowBuilder, dragData, 0);
            return true;
        }
    }

    /**
     * Wraps the source view so onDrag can find it through DragEvent.getLocalState.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }


}
