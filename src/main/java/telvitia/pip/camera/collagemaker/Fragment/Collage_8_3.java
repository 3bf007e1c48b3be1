/*
 * Shows an eight-slot photo collage whose slots are filled from a shared list of picked image URIs
 * and can be edited, swapped and restyled. onCreateView inflates the layout, and initViews binds
 * the eight TouchImageView slots and the shared list. loadImages then fills slot N from list index
 * N-1 and stores that Uri as the slot's tag. A tap records the slot's name and Uri in static
 * fields of CollageEditingActivity and launches ImageEditActivity, and onActivityResult reads
 * those same fields back to replace that one slot. Long-pressing a slot starts a drag, and
 * dropping it on another slot swaps pictures, tags and list entries; the public setters restyle
 * all eight slots or the container at once.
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

public class Collage_8_3 extends android.app.Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    /**
     * Static, so it is shared by every instance of this fragment. After initViews it refers to the
     * same list object as ImagePickerActivity.selectedImageUris, so the set and swap calls below
     * change that list too. Index i belongs to slot i+1.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    private View rootView;

    /**
     * The eight collage slots. Each slot's tag holds the Uri of the picture it currently shows,
     * and the tap and drop handlers read that tag to know which image a slot holds.
     */
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6, touchImage7, touchImage8;
    ImageView backgroundImage;
    LinearLayout container;

    public Collage_8_3() {
        // Required empty public constructor
    }

    /**
     * initViews must run before loadImages, since loadImages writes into the slot fields and reads
     * selectedUris, which initViews sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_8_3, container, false);

        initViews();
        loadImages();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This assigns a reference, not a copy: later changes made here are seen through
        // ImagePickerActivity.selectedImageUris, and the other way round.
        selectedUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStartListener for long presses and this fragment as click and
        // drag listener, so every slot can be both dragged and dropped on.
        touchImage1.setOnLongClickListener(new DragStartListener());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so on older devices the slots are not clipped
        // to their outline.
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage1.setClipToOutline(true);
        }

        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new DragStartListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage2.setClipToOutline(true);
        }

        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new DragStartListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage3.setClipToOutline(true);
        }

        touchImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new DragStartListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage4.setClipToOutline(true);
        }

        touchImage5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        touchImage5.setOnLongClickListener(new DragStartListener());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage5.setClipToOutline(true);
        }

        touchImage6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        touchImage6.setOnLongClickListener(new DragStartListener());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage6.setClipToOutline(true);
        }

        touchImage7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        touchImage7.setOnLongClickListener(new DragStartListener());
        touchImage7.setOnClickListener(this);
        touchImage7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage7.setClipToOutline(true);
        }

        touchImage8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        touchImage8.setOnLongClickListener(new DragStartListener());
        touchImage8.setOnClickListener(this);
        touchImage8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage8.setClipToOutline(true);
        }
    }

    /**
     * Background
     */
    public void setBackgroundImage(int backdropResID, int backdropColor) {
        // The color fills the view behind any transparent areas of the backdrop resource.
        backgroundImage.setImageResource(backdropResID);
        backgroundImage.setBackgroundColor(backdropColor);
    }

    /**
     * Container Frame Layout Margin
     */
    public void setContainerMargin(int value) {
        // The cast requires the container's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException. Half the value goes on each side, in pixels: 40 gives 20 px on
        // every edge, so two opposite sides together total 40.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(value / 2, value / 2, value / 2, value / 2);
        container.setLayoutParams(params);
    }

    /**
     * Image Container Inner Margin
     */
    public void setInnerMargin(int value) {
        // The same inner margin goes to every slot; how it is drawn is up to TouchImageView.
        touchImage1.setInnerMargin(value);
        touchImage2.setInnerMargin(value);
        touchImage3.setInnerMargin(value);
        touchImage4.setInnerMargin(value);
        touchImage5.setInnerMargin(value);
        touchImage6.setInnerMargin(value);
        touchImage7.setInnerMargin(value);
        touchImage8.setInnerMargin(value);
    }

    /**
     * Image Rotation
     */
    public void setImagesRotation(int value) {
        // Negative input is folded to positive, so -30 and 30 both rotate each slot 30 degrees
        // clockwise about its own pivot.
        value = Math.abs(value);
        touchImage1.setRotation(value);
        touchImage2.setRotation(value);
        touchImage3.setRotation(value);
        touchImage4.setRotation(value);
        touchImage5.setRotation(value);
        touchImage6.setRotation(value);
        touchImage7.setRotation(value);
        touchImage8.setRotation(value);
    }

    /**
     * Image Corner Radius
     */
    public void setImagesCornerRadius(int value) {
        // Integer division by four: 50 gives 12, and inputs 0 to 3 give 0. The same radius goes to
        // every slot.
        int radius = value / 4;
        touchImage1.setCORNER_RADIUS(radius);
        touchImage2.setCORNER_RADIUS(radius);
        touchImage3.setCORNER_RADIUS(radius);
        touchImage4.setCORNER_RADIUS(radius);
        touchImage5.setCORNER_RADIUS(radius);
        touchImage6.setCORNER_RADIUS(radius);
        touchImage7.setCORNER_RADIUS(radius);
        touchImage8.setCORNER_RADIUS(radius);
    }

    /**
     * Requires at least eight entries in selectedUris; a shorter list throws
     * IndexOutOfBoundsException at the first missing index. Each Uri's string form is opened as a
     * file path and scaled to 700 by 700, with ic_add shown while loading and no_image if the load
     * fails. Picasso loads asynchronously, so the tags below are set before the pictures appear.
     */
    private void loadImages() {
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage1);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage2);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage3);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage4);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage5);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage6);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage7);

        Picasso.with(getActivity())
                .load(new File(selectedUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(touchImage8);

        // Tags are taken from the same indices as the loads, so slot N's tag matches list index
        // N-1 from the start. onClick and onDrag rely on this pairing.
        touchImage1.setTag(selectedUris.get(0));
        touchImage2.setTag(selectedUris.get(1));
        touchImage3.setTag(selectedUris.get(2));
        touchImage4.setTag(selectedUris.get(3));
        touchImage5.setTag(selectedUris.get(4));
        touchImage6.setTag(selectedUris.get(5));
        touchImage7.setTag(selectedUris.get(6));
        touchImage8.setTag(selectedUris.get(7));

    }

    @Override
    public void onClick(View view) {
        // The static imagePath names the tapped slot and imageUri carries its tag.
        // onActivityResult later uses imagePath to find which slot to update, and request code 20
        // marks this edit flow.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) touchImage1.getTag();

                Intent imgIntent1 = new Intent(getActivity(), ImageEditActivity.class);
                // Calling startActivityForResult on the fragment routes the result back to this
                // fragment's onActivityResult.
                startActivityForResult(imgIntent1, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) touchImage2.getTag();

                Intent imgIntent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent2, 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) touchImage3.getTag();

                Intent imgIntent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent3, 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) touchImage4.getTag();

                Intent imgIntent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent4, 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) touchImage5.getTag();

                Intent imgIntent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent5, 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) touchImage6.getTag();

                Intent imgIntent6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent6, 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) touchImage7.getTag();

                Intent imgIntent7 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent7, 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) touchImage8.getTag();

                Intent imgIntent8 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(imgIntent8, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 20 is handled, so a canceled edit leaves the
        // slot and the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // The update runs only while isFirstRun is true, and the flag is cleared at the end,
            // so a later result is ignored unless something sets it true again. The new picture
            // comes from the static imageUri, not from the returned Intent.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    // Example: after a tap on slot 1, imagePath is "img1". List index 0 is
                    // replaced, the slot shows the new Uri, and its tag is updated so later taps
                    // and drags use the edited image.
                    selectedUris.set(0, CollageEditingActivity.imageUri);

                    // setImageURI loads the picture directly, without Picasso's 700 by 700 resize,
                    // placeholder or error image.
                    touchImage1.setImageURI(CollageEditingActivity.imageUri);
                    touchImage1.setTag(CollageEditingActivity.imageUri);

                    // Clearing imagePath means a repeated result without a new tap matches no
                    // branch.
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    selectedUris.set(1, CollageEditingActivity.imageUri);

                    touchImage2.setImageURI(CollageEditingActivity.imageUri);
                    touchImage2.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    selectedUris.set(2, CollageEditingActivity.imageUri);

                    touchImage3.setImageURI(CollageEditingActivity.imageUri);
                    touchImage3.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    selectedUris.set(3, CollageEditingActivity.imageUri);

                    touchImage4.setImageURI(CollageEditingActivity.imageUri);
                    touchImage4.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    selectedUris.set(4, CollageEditingActivity.imageUri);

                    touchImage5.setImageURI(CollageEditingActivity.imageUri);
                    touchImage5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img6")) {
                    selectedUris.set(5, CollageEditingActivity.imageUri);

                    touchImage6.setImageURI(CollageEditingActivity.imageUri);
                    touchImage6.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img7")) {
                    selectedUris.set(6, CollageEditingActivity.imageUri);

                    touchImage7.setImageURI(CollageEditingActivity.imageUri);
                    touchImage7.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img8")) {
                    selectedUris.set(7, CollageEditingActivity.imageUri);

                    touchImage8.setImageURI(CollageEditingActivity.imageUri);
                    touchImage8.setTag(CollageEditingActivity.imageUri);

                    CollageEditingActivity.imagePath = "";
                }


                CollageEditingActivity.isFirstRun = false;
            }

        }
    }



    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Returning true for every action, including ACTION_DRAG_STARTED, tells the system that
        // each slot wants the rest of the events for this drag, so any slot can receive the drop.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // no action necessary
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // no action necessary
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // no action necessary
                break;
            case DragEvent.ACTION_DROP:
                // Dropped, swap the images and tags of the dragged view and the drop target

                //Get both views
                ImageView draggedViewPlacement = (ImageView) view;
                // The local state is the DragItem built in DragStartListener. It is how the drop
                // target learns which slot the drag came from, since the ClipData carries only
                // empty text.
                DragItem draggedItem = (DragItem) dragEvent.getLocalState();
                ImageView draggedImageView = (ImageView) draggedItem.view;

                //keep the dragged view's current drawable
                Drawable oldDraggableViewImage = draggedImageView.getDrawable();
                //give the dragged view the drop view's drawable
                draggedImageView.setImageDrawable(draggedViewPlacement.getDrawable());
                //set the dragged view's old drawable on the drop view
                draggedViewPlacement.setImageDrawable(oldDraggableViewImage);

                // Tags are swapped along with the drawables, so a later tap opens the image now
                // shown. The views change, and selectedUris follows them. Dropping a slot
                // onto itself swaps it with itself and leaves it unchanged.
                Uri oldTag = (Uri) view.getTag();
                view.setTag(draggedImageView.getTag());
                draggedImageView.setTag(oldTag);
                // Example: drop slot 2 (tag B at index 1) onto slot 5 (tag E at index 4). After
                // the tag swap the target's tag is B and the dragged view's tag is E, so indexOf
                // gives 1 and 4, and swapping puts B at index 4 and E at index 1, matching slots 5
                // and 2. indexOf finds the first match, and a tag missing from the list gives -1,
                // which makes swap throw.
                Collections.swap(selectedUris, selectedUris.indexOf(view.getTag()),
                        selectedUris.indexOf(draggedImageView.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // no action necessary
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag when a slot is long-pressed, using the view itself as the drag shadow and a
     * DragItem as local state. The annotation silences the deprecation warning for startDrag.
     */
    @SuppressWarnings("deprecation")
    final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new DragItem(view), 0);
            // Returning true consumes the long press, so the slot's click handler does not also
            // run and the edit screen does not open.
            return true;
        }
    }

    /**
     * Holds the view that started a drag. It travels as the drag's local state so that onDrag can
     * find the source slot.
     */
    class DragItem {
        View view;

        DragItem(View v) {
            view = v;
        }
    }
}
