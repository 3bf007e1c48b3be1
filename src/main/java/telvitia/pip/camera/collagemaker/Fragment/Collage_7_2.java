/*
 * Shows a seven-cell collage. It inflates fragment_collage_7_2, loads the first seven URIs of the
 * picker's list into seven TouchImageView cells, and stores each cell's URI as that view's tag. A
 * tap writes a cell token and the tag URI into static fields of CollageEditingActivity and opens
 * ImageEditActivity; onActivityResult reads those same static fields to update one cell. A long
 * press starts a drag, and a drop swaps the two cells' drawables, tags and imageUris entries, so
 * all three stay in step. The setters apply one layout or style value to the container, the
 * background or every cell.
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

public class Collage_7_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {


    /**
     * Static, so every instance of this class shares one list; initViews points it at the picker's
     * list object itself, so set and swap calls here also change
     * ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    private View rootView;
    LinearLayout container;
    ImageView background;
    /**
     * Cells in display order: after loadImages, cell N shows and is tagged with imageUris entry
     * N-1, and onActivityResult maps the token imgN back to index N-1.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadImages, because loading reads the cell fields and
        // imageUris that initViews sets. Inside this method, container is the parent argument,
        // which hides the field of the same name.
        rootView = inflater.inflate(R.layout.fragment_collage_7_2, container, false);
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // A reference assignment, not a copy: the fragment and the picker now work on the same
        // list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // This sets the field; setContainerMargin later reads this view's layout params.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);

        // Every cell is wired the same way: a fresh DragStartListener for long press, this
        // fragment for taps, and this fragment as drop target, so any cell can be dragged and can
        // receive a drop.
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image2.setClipToOutline(true);


        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image3.setClipToOutline(true);


        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)   // Clip the image to its outline on Lollipop and above
            image7.setClipToOutline(true);
    }

    /**
     * The colour shows wherever the drawable is transparent or doesn't fill the view.
     */
    public void setBackgroundImage(int imgResourceID, int color) {
        background.setImageResource(imgResourceID);
        background.setBackgroundColor(color);
    }

    /**
     * The cast requires the container's parent to supply FrameLayout.LayoutParams; any other
     * parent type makes this line throw ClassCastException.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half of the value goes on each side, using integer division: 30 gives 15 on all four
        // sides, and 5 gives 2.
        margin = margin / 2;
        containerParams.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(containerParams);
    }


    /**
     * Unlike the other setters, this passes the value to every cell unchanged; its effect depends
     * on TouchImageView.
     */
    public void setInnerMargin(int margin) {
        image1.setInnerMargin(margin);
        image2.setInnerMargin(margin);
        image3.setInnerMargin(margin);
        image4.setInnerMargin(margin);
        image5.setInnerMargin(margin);
        image6.setInnerMargin(margin);
        image7.setInnerMargin(margin);
    }

    /**
     * Math.abs drops the sign, so -15 and 15 both turn every cell 15 degrees clockwise.
     * Integer.MIN_VALUE stays negative, because its absolute value overflows.
     */
    public void setImagesRotation(int rotaion) {
        image1.setRotation(Math.abs(rotaion));
        image2.setRotation(Math.abs(rotaion));
        image3.setRotation(Math.abs(rotaion));
        image4.setRotation(Math.abs(rotaion));
        image5.setRotation(Math.abs(rotaion));
        image6.setRotation(Math.abs(rotaion));
        image7.setRotation(Math.abs(rotaion));
    }

    /**
     * Each cell gets a quarter of the value, truncated: 10 becomes 2, and 3 becomes 0.
     */
    public void setImagesCornerRadius(int radius) {
        image1.setCORNER_RADIUS(radius / 4);
        image2.setCORNER_RADIUS(radius / 4);
        image3.setCORNER_RADIUS(radius / 4);
        image4.setCORNER_RADIUS(radius / 4);
        image5.setCORNER_RADIUS(radius / 4);
        image6.setCORNER_RADIUS(radius / 4);
        image7.setCORNER_RADIUS(radius / 4);
    }


    /**
     * Needs at least seven entries in imageUris; with fewer, get throws IndexOutOfBoundsException
     * before any tag is set. Any entries past the seventh are ignored.
     */
    private void loadImages() {


        // The URI's string form is used as a file path. Picasso loads it asynchronously and
        // resizes it to 700 by 700, showing ic_add until the load finishes and no_image if it
        // fails.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7);


        // The tag is each cell's record of the URI it shows: onClick reads it and onDrag swaps it,
        // so every cell needs one before any tap or drag.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));

    }

    /**
     * The cases differ only in the cell token. The token is the only thing that tells
     * onActivityResult which cell and index to update, because the result Intent is never read.
     */
    @Override
    public void onClick(View v) {
        TouchImageView img = null;
        switch (v.getId()) {

            case R.id.iv_Image1:
                // The editor gets no Intent extras; it receives the URI only through the static
                // CollageEditingActivity.imageUri set just below.
                CollageEditingActivity.imagePath = "img1";
                img = (TouchImageView) v;
                // This reads the tag, which a drag swap moves between cells.
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent a = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(a, 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent b = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(b, 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent c = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(c, 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent ab = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(ab, 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent e = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(e, 20);
                break;


            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                img = (TouchImageView) v;
                CollageEditingActivity.imageUri = (Uri) img.getTag();
                Intent f = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(f, 20);
                break;

        }
    }

    /**
     * Takes the new URI from CollageEditingActivity.imageUri rather than from data, and matches
     * the cell by the token that onClick left in imagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, after tapping cell 3 and a successful edit, imagePath is img3, so index 2,
        // image3's picture and image3's tag all take the URI now in imageUri.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            if (CollageEditingActivity.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity.imageUri);
                // Unlike loadImages, this decodes on the calling thread, with no 700 by 700 resize
                // and no error drawable.
                image1.setImageURI(CollageEditingActivity.imageUri);
                image1.setTag(CollageEditingActivity.imageUri);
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
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                image6.setImageURI(CollageEditingActivity.imageUri);
                image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                image7.setImageURI(CollageEditingActivity.imageUri);
                image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            // Cleared even when no branch matched, so later results are ignored until isFirstRun
            // becomes true again.
            CollageEditingActivity.isFirstRun = false;
        }
    }




    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps each cell receiving
     * events for the rest of the drag and reports each drop as handled; only ACTION_DROP changes
     * anything.
     */
    @Override
    public boolean onDrag(View layoutview, DragEvent dragevent) {
        int action = dragevent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Do nothing
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Do nothing
                break;
            // Dropping a cell on itself makes the source and target the same view, so each swap
            // below leaves everything unchanged.
            case DragEvent.ACTION_DROP:
                // Returns this drop location's image view
                ImageView target_view = (ImageView) layoutview;

                // Returns the image view being dragged
                ImageView source_view = (ImageView) ((DragData) dragevent.getLocalState()).view;

                // Swap their drawables
                Drawable target_drawable = source_view.getDrawable();
                // target_drawable actually holds the source's drawable, read before this line
                // replaces it; swapping the order of these two calls would leave both cells
                // showing the same picture.
                source_view.setImageDrawable(target_view.getDrawable());
                target_view.setImageDrawable(target_drawable);

                // Tags swap the same way, so each cell keeps the URI of the picture it now shows,
                // which onClick depends on.
                Uri temp = (Uri) layoutview.getTag();
                layoutview.setTag(source_view.getTag());
                source_view.setTag(temp);
                // Keeps the list in display order. For example, if cells 1 and 4 show A and D and
                // cell 1 is dropped on cell 4, the entries at indexes 0 and 3 become D and A.
                // indexOf matches by equals, so with duplicate URIs the first match moves, and two
                // equal URIs swap nothing.
                Collections.swap(imageUris, imageUris.indexOf(layoutview.getTag()),
                        imageUris.indexOf(source_view.getTag()));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Do nothing
            default:
                break;
        }
        return true;
    }

    /**
     * A single class serves all seven cells; each receives the long-pressed view as its argument.
     */
    final class DragStartListener implements View.OnLongClickListener {

        /**
         * We just set the corresponding data to be dragged with the item to be
         * swapped here, i.e. the ImageView / View instance.
         */
        @Override
        public boolean onLongClick(View containerview) {
            View.DragShadowBuilder shadow_builder = new View.DragShadowBuilder(containerview);

            // The ClipData is empty text. The dragged view travels as local state, which Android
            // delivers only to views in the same activity, and onDrag unwraps it from there.
            containerview.startDrag(ClipData.newPlainText("", ""),    // the data to be dragged
                    shadow_builder,    // the drag shadow builder
                    new DragData(containerview), // the dragged view, packaged as local state
                    0             // no needed flags
            );

            // Returning true consumes the long press, so the cell's click listener doesn't also
            // open the editor.
            return true;
        }
    }

    /**
     * onDrag casts the local state back to this type, so any drag started with a different local
     * state object fails that cast.
     */
    class DragData { // Carries the dragged view along with the drag

        View view;

        DragData(View v) {
            view = v;
        }
    }
}
