/*
 * Builds a collage screen of nine image slots, fills them from the picker's shared URI list, and
 * lets the user edit, reorder and restyle them. onCreateView inflates the layout, initViews binds
 * each slot and its listeners, and loadImages then fills the slots, so it needs at least nine
 * URIs. A tap puts the slot's label and URI in static CollageEditingActivity fields and opens
 * ImageEditActivity with request code 20; onActivityResult reads those fields back and writes the
 * returned URI into the view, its tag and the list. A long press starts a drag that carries a
 * DragSource, and a drop swaps drawables, tags and list entries between two slots. The public
 * setters apply one style value to all nine slots or to the container.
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
 * Each slot's tag holds the URI it currently shows. onClick reads it, and onDrag and
 * onActivityResult keep it in step with imageUris at the same index.
 */
public class Collage_9_3 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    LinearLayout container;
    /**
     * Static, so every instance of this fragment sees the same list. initViews replaces it on each
     * view creation, so the empty list created here is only used if something reads it before
     * then.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    TouchImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9;
    ImageView backgroundView;
    /**
     * Kept so initViews can look up the slot views after inflation. It must be set before
     * initViews runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_9_3, container, false);
        // Order matters here: loadImages reads imageUris and the slot fields, and both are
        // assigned only in initViews.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews ()
    {
        // This assigns the picker's list by reference, not a copy. The set calls in
        // onActivityResult therefore change ImagePickerActivity.selectedImageUris as well.
        imageUris = ImagePickerActivity.selectedImageUris;

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStarter. Its onLongClick returns true, which consumes the
        // long press, so a long press starts a drag and does not also count as a click.
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        // setClipToOutline exists only from API 21 (Lollipop). On older devices the slots are
        // drawn without clipping to their outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView1.setClipToOutline(true);
        }
        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView2.setClipToOutline(true);
        }
        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView3.setClipToOutline(true);
        }
        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStarter());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView4.setClipToOutline(true);
        }
        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStarter());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView5.setClipToOutline(true);
        }
        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStarter());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView6.setClipToOutline(true);
        }
        imageView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStarter());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView7.setClipToOutline(true);
        }
        imageView8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        imageView8.setOnLongClickListener(new DragStarter());
        imageView8.setOnClickListener(this);
        imageView8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView8.setClipToOutline(true);
        }
        imageView9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        imageView9.setOnLongClickListener(new DragStarter());
        imageView9.setOnClickListener(this);
        imageView9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView9.setClipToOutline(true);
        }
    }

    /**
     * Sets both the image resource and the background colour of the same view. Where the resource
     * is transparent or does not fill the view, the colour shows through.
     */
    public void setBackgroundImage(int Res, int color) {
        backgroundView.setImageResource(Res);
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Throws ClassCastException unless the container sits in a FrameLayout, because its layout
     * params are cast to FrameLayout.LayoutParams.
     */
    public void setContainerMargin(int margin)
    {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer halving is applied on each side, so a margin of 15 gives 7 on all four sides and
        // a margin of 1 gives none.
        layoutParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * The value goes unchanged to all nine slots, unlike setContainerMargin, which halves it
     * first.
     */
    public void setInnerMargin(int margin) {
        imageView1.setInnerMargin(margin);
        imageView2.setInnerMargin(margin);
        imageView3.setInnerMargin(margin);
        imageView4.setInnerMargin(margin);
        imageView5.setInnerMargin(margin);
        imageView6.setInnerMargin(margin);
        imageView7.setInnerMargin(margin);
        imageView8.setInnerMargin(margin);
        imageView9.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotationDegrees)
    {
        // Negative input is flipped, so -30 and 30 both rotate every slot by 30 degrees.
        // Integer.MIN_VALUE is the one exception, since Math.abs returns it unchanged.
        int abs_rotationDegrees = Math.abs(rotationDegrees);
        imageView1.setRotation(abs_rotationDegrees);
        imageView2.setRotation(abs_rotationDegrees);
        imageView3.setRotation(abs_rotationDegrees);
        imageView4.setRotation(abs_rotationDegrees);
        imageView5.setRotation(abs_rotationDegrees);
        imageView6.setRotation(abs_rotationDegrees);
        imageView7.setRotation(abs_rotationDegrees);
        imageView8.setRotation(abs_rotationDegrees);
        imageView9.setRotation(abs_rotationDegrees);
    }

    public void setImagesCornerRadius(int pixels)
    {
        // Integer division by four, so 10 gives a radius of 2 and anything below 4 gives 0.
        int radius = pixels/4;
        imageView1.setCORNER_RADIUS(radius);
        imageView2.setCORNER_RADIUS(radius);
        imageView3.setCORNER_RADIUS(radius);
        imageView4.setCORNER_RADIUS(radius);
        imageView5.setCORNER_RADIUS(radius);
        imageView6.setCORNER_RADIUS(radius);
        imageView7.setCORNER_RADIUS(radius);
        imageView8.setCORNER_RADIUS(radius);
        imageView9.setCORNER_RADIUS(radius);
    }

    private void loadImages()
    {
        // Each URI's string form is used as a file path. Picasso loads asynchronously and decodes
        // to 700 by 700. It shows ic_add until the load finishes and no_image if the file can't be
        // read. imageUris.get throws if the list has fewer than nine entries.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView2);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView3);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView4);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView5);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView6);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView7);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView8);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView9);

        // Tags are set at once rather than after loading, so a tap works even while a slot still
        // shows its placeholder.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
        imageView7.setTag(imageUris.get(6));
        imageView8.setTag(imageUris.get(7));
        imageView9.setTag(imageUris.get(8));
    }

    /**
     * Long-press handler that starts a drag from whichever slot was pressed.
     */
    final class DragStarter implements View.OnLongClickListener {
        private DragStarter() {}

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty text. The real payload is the DragSource passed as local
            // state, which onDrag reads to find the slot the drag came from. Returning true
            // consumes the long press.
            v.startDrag(ClipData.newPlainText("",""), new View.DragShadowBuilder(v), new DragSource(v), 0);
            return true;
        }
    }

    /**
     * Wraps the view a drag started from, so onDrag can tell the source apart from the drop
     * target.
     */
    class DragSource {
        View view;
        DragSource(View view) {
            this.view = view;
        }
    }

    @Override
    public void onClick(View v) {
        // All nine cases share request code 20. Which slot was tapped travels to onActivityResult
        // only through the static imagePath label, img1 to img9.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                // The slot's current URI comes from its tag, which tracks swaps and edits, not
                // from its original position in imageUris.
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) imageView2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) imageView3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) imageView4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent4, 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) imageView5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent5, 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) imageView6.getTag();
                Intent intent6 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent6, 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) imageView7.getTag();
                Intent intent7 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent7, 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) imageView8.getTag();
                Intent intent8 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent8, 20);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) imageView9.getTag();
                Intent intent9 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent9, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 20 is handled. Cancelled edits and other request
        // codes leave every slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                    if (CollageEditingActivity.isFirstRun) {
                        if (CollageEditingActivity.imagePath.equals("img1")) {
                            imageUris.set(0,CollageEditingActivity.imageUri);
                            // setImageURI decodes the image directly, without the 700 by 700
                            // resize or the placeholder and error drawables that loadImages uses
                            // through Picasso.
                            imageView1.setImageURI(CollageEditingActivity.imageUri);
                            imageView1.setTag(CollageEditingActivity.imageUri);
                            // Clearing the label means a later result that arrives without a new
                            // tap matches none of the nine branches.
                            CollageEditingActivity.imagePath = "";
                        } else if (CollageEditingActivity.imagePath.equals("img2")) {
                            imageUris.set(1,CollageEditingActivity.imageUri);
                            imageView2.setImageURI(CollageEditingActivity.imageUri);
                            imageView2.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img3")) {
                            imageUris.set(2,CollageEditingActivity.imageUri);
                            imageView3.setImageURI(CollageEditingActivity.imageUri);
                            imageView3.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img4")) {
                            imageUris.set(3,CollageEditingActivity.imageUri);
                            imageView4.setImageURI(CollageEditingActivity.imageUri);
                            imageView4.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img5")) {
                            imageUris.set(4,CollageEditingActivity.imageUri);
                            imageView5.setImageURI(CollageEditingActivity.imageUri);
                            imageView5.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img6")) {
                            imageUris.set(5,CollageEditingActivity.imageUri);
                            imageView6.setImageURI(CollageEditingActivity.imageUri);
                            imageView6.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img7")) {
                            imageUris.set(6,CollageEditingActivity.imageUri);
                            imageView7.setImageURI(CollageEditingActivity.imageUri);
                            imageView7.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img8")) {
                            imageUris.set(7,CollageEditingActivity.imageUri);
                            imageView8.setImageURI(CollageEditingActivity.imageUri);
                            imageView8.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }else if (CollageEditingActivity.imagePath.equals("img9")) {
                            imageUris.set(8,CollageEditingActivity.imageUri);
                            imageView9.setImageURI(CollageEditingActivity.imageUri);
                            imageView9.setTag(CollageEditingActivity.imageUri);
                            CollageEditingActivity.imagePath = "";
                        }
                        // This runs whether or not a branch matched, so even an unknown or empty
                        // label uses up the flag.
                        CollageEditingActivity.isFirstRun = false;
                    }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP changes anything. Every other event falls through to return true.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView target = (ImageView)v;
                // The cast assumes the drag was started by DragStarter. Dropping a slot onto
                // itself swaps a view with itself and leaves everything unchanged.
                DragSource source = (DragSource)event.getLocalState();
                ImageView source_view = (ImageView)(source.view);
                Drawable drawable = source_view.getDrawable();
                // The source's drawable is saved in a local variable first, because the next two
                // lines overwrite one view's drawable with the other's.
                source_view.setImageDrawable(target.getDrawable());
                target.setImageDrawable(drawable);
                // The views' drawables and tags are exchanged, and imageUris follows the swap so
                // that slot i and imageUris.get(i) stay the same.
                Uri uri = (Uri)v.getTag();
                v.setTag(source_view.getTag());
                source_view.setTag(uri);
                // Indexes are looked up after the tags have been exchanged. For example, dragging
                // slot 2 (index 1) onto slot 5 (index 4) sets list entry 4 to slot 2's old URI and
                // entry 1 to slot 5's old URI.
                int targetIndex = slotIndex(v);
                int sourceIndex = slotIndex(source_view);
                // A view that is not one of the nine slots returns -1, and its list write is
                // skipped rather than throwing.
                if (targetIndex >= 0) {
                    imageUris.set(targetIndex, (Uri) v.getTag());
                }
                if (sourceIndex >= 0) {
                    imageUris.set(sourceIndex, (Uri) source_view.getTag());
                }
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot
        // registered for the rest of the drag, so it receives the drop.
        return true;
    }

    /**
     * Maps a view to its 0-based slot position by reference identity, in the same order as
     * imageUris. It returns -1 for any other view.
     */
    private int slotIndex(View v) {
        // The array is rebuilt on each call from the current fields. Since initViews assigns all
        // nine, a lookup made after it can find any slot.
        View[] slots = {imageView1, imageView2, imageView3, imageView4, imageView5,
                imageView6, imageView7, imageView8, imageView9};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        return -1;
    }
}
