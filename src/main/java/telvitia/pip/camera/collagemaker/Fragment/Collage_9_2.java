/*
 * Shows a nine-cell photo collage built from the images chosen in the multi-picker. onCreateView
 * inflates the layout, then bindViews wires the cells, then loadImages fills them with Picasso and
 * tags each cell with its Uri. A tap stores the cell's key and Uri in static fields on
 * CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those fields back to
 * replace that cell's image. A long press starts a drag, and a drop on another cell swaps the two
 * cells' drawables, tags and list entries. The public setters apply the same margin, rotation or
 * corner radius to all nine cells, and they rely on fields that bindViews sets.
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

public class Collage_9_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;
    LinearLayout containerLayout;
    ImageView backgroundView;

    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5,
            imageView6, imageView7, imageView8, imageView9;
    /**
     * Static and shared: bindViews points it at the picker's own list, so the set and swap calls
     * below also change ImagePickerActivity.selectedImageUris. Index i always belongs to cell i+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_9_2, container,
                false);

        // Must run before loadImages, which reads imageUris and the nine cell fields that
        // bindViews assigns.
        bindViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void bindViews() {
        // Assigns a reference, not a copy. The list needs at least nine entries, or loadImages
        // throws IndexOutOfBoundsException at the first missing index.
        imageUris = ImagePickerActivity.selectedImageUris; //get from Multi picker.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every cell gets the same trio: its own long-press listener to start a drag, plus this
        // fragment as click and drag listener. That lets any cell accept a drop from any other.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        // setClipToOutline exists only from API level 21, so older devices skip it and draw
        // without outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView2.setClipToOutline(true);
        }

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView3.setClipToOutline(true);
        }

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView4.setClipToOutline(true);
        }

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView5.setClipToOutline(true);
        }

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStartListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView6.setClipToOutline(true);
        }

        imageView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStartListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView7.setClipToOutline(true);
        }

        imageView8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        imageView8.setOnLongClickListener(new DragStartListener());
        imageView8.setOnClickListener(this);
        imageView8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView8.setClipToOutline(true);
        }

        imageView9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        imageView9.setOnLongClickListener(new DragStartListener());
        imageView9.setOnClickListener(this);
        imageView9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView9.setClipToOutline(true);
        }

    }

    /**
     * Both calls apply, so the colour shows through any transparent areas of the resource image.
     */
    public void setBackgroundImage(int ResourceId, int backgroundColor) {
        backgroundView.setImageResource(ResourceId);
        backgroundView.setBackgroundColor(backgroundColor);
    }

    /**
     * The value is halved with integer division and used on all four sides. For example, 30 gives
     * 15 px each side and 7 gives 3. The cast requires the container's parent to hand out
     * FrameLayout.LayoutParams, or it throws ClassCastException.
     */
    public void setContainerMargin(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(position / 2, position / 2, position / 2, position / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Passes the value unchanged to each of the nine cells in turn.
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

    public void setImagesRotation(int rotateFactor) {
        // A negative input turns into the same positive angle, so -15 and 15 both give 15 degrees.
        // Every cell turns about its own pivot, not about the collage.
        rotateFactor = Math.abs(rotateFactor);

        imageView1.setRotation(rotateFactor);
        imageView2.setRotation(rotateFactor);
        imageView3.setRotation(rotateFactor);
        imageView4.setRotation(rotateFactor);
        imageView5.setRotation(rotateFactor);
        imageView6.setRotation(rotateFactor);
        imageView7.setRotation(rotateFactor);
        imageView8.setRotation(rotateFactor);
        imageView9.setRotation(rotateFactor);

    }

    public void setImagesCornerRadius(int cornerRadius) {
        // Quartered with integer division before use. For example, 10 becomes 2, and any value
        // from 0 to 3 becomes 0.
        cornerRadius = cornerRadius / 4;
        imageView1.setCORNER_RADIUS(cornerRadius);
        imageView2.setCORNER_RADIUS(cornerRadius);
        imageView3.setCORNER_RADIUS(cornerRadius);
        imageView4.setCORNER_RADIUS(cornerRadius);
        imageView5.setCORNER_RADIUS(cornerRadius);
        imageView6.setCORNER_RADIUS(cornerRadius);
        imageView7.setCORNER_RADIUS(cornerRadius);
        imageView8.setCORNER_RADIUS(cornerRadius);
        imageView9.setCORNER_RADIUS(cornerRadius);
    }

    /**
     * Each Uri's string form is used directly as a file path, so the picker's entries are expected
     * to be plain paths. Picasso decodes each image at 700x700, shows ic_add while loading and
     * no_image if the load fails. Loading is asynchronous, so the tags below are set before the
     * images appear.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView8);
        Picasso.with(getActivity()).load(new File(imageUris.get(8).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image)
                .into(imageView9);

        // The tag is the cell's current Uri: onClick reads it, and onDrag and onActivityResult
        // replace it. It must stay in step with the matching imageUris index.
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
     * Each branch writes the key "imgN" and the cell's tag into static fields before launching,
     * because onActivityResult uses them to find the cell again. Request code 20 must match the
     * check there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // Tapping the third cell, for example, stores "img3" and imageView3's tag. Only
                // the digit and the view differ between branches.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) imageView1.getTag();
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
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) imageView7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) imageView8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) imageView9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code passed by onClick. Only a result
        // that arrives while isFirstRun is true is applied, and this method sets it to false
        // afterwards.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (CollageEditingActivity.isFirstRun) {
                // The key picks the cell, and the list index is its digit minus one: "img4"
                // updates index 3 and imageView4. Clearing the key to an empty string means a
                // repeated result matches no branch. setImageURI loads directly, without Picasso's
                // 700x700 resize or placeholder.
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    imageView1.setImageURI(CollageEditingActivity.imageUri);
                    imageView1.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img2")) {
                    imageUris.set(1, CollageEditingActivity.imageUri);
                    imageView2.setImageURI(CollageEditingActivity.imageUri);
                    imageView2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img3")) {
                    imageUris.set(2, CollageEditingActivity.imageUri);
                    imageView3.setImageURI(CollageEditingActivity.imageUri);
                    imageView3.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img4")) {
                    imageUris.set(3, CollageEditingActivity.imageUri);
                    imageView4.setImageURI(CollageEditingActivity.imageUri);
                    imageView4.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img5")) {
                    imageUris.set(4, CollageEditingActivity.imageUri);
                    imageView5.setImageURI(CollageEditingActivity.imageUri);
                    imageView5.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img6")) {
                    imageUris.set(5, CollageEditingActivity.imageUri);
                    imageView6.setImageURI(CollageEditingActivity.imageUri);
                    imageView6.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img7")) {
                    imageUris.set(6, CollageEditingActivity.imageUri);
                    imageView7.setImageURI(CollageEditingActivity.imageUri);
                    imageView7.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img8")) {
                    imageUris.set(7, CollageEditingActivity.imageUri);
                    imageView8.setImageURI(CollageEditingActivity.imageUri);
                    imageView8.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                } else if (CollageEditingActivity.imagePath.equals("img9")) {
                    imageUris.set(8, CollageEditingActivity.imageUri);
                    imageView9.setImageURI(CollageEditingActivity.imageUri);
                    imageView9.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                // Cleared even when no key matched, so any later result is ignored until the flag
                // is set to true again.
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    /**
     * Long-pressing a cell starts a drag that carries that cell as local state.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip is empty because the dragged cell travels in the local state, not in the
            // clip data.
            ClipData data = ClipData.newPlainText("", "");
            // Instantiates the drag shadow builder.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // Starts the drag
            view.startDrag(data, shadowBuilder, new DragLocalState(view), 0);

            // Returning true consumes the long press, so lifting the finger afterwards does not
            // also fire the cell's click and open the editor.
            return true;
        }
    }

    /**
     * Wrapper that lets onDrag recover the source cell from DragEvent.getLocalState.
     */
    class DragLocalState {
        View view;

        DragLocalState(View View) {
            this.view = View;
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED. That is what keeps each cell
     * registered for the rest of the drag, so it can receive ACTION_DROP. Only the drop does any
     * work.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Both casts assume the drag began in DragStartListener on one of these cells.
                // Local state of any other type would throw ClassCastException here.
                ImageView target = (ImageView) view;
                Object obj = event.getLocalState();
                View vw = ((DragLocalState) obj).view;
                ImageView viewImageView = (ImageView) vw;

                // Swaps the two cells' pictures through a temporary variable. Dropping a cell on
                // itself leaves it unchanged.
                Drawable dr;
                dr = viewImageView.getDrawable();
                viewImageView.setImageDrawable(target.getDrawable());
                target.setImageDrawable(dr);

                // The tags are swapped the same way, so each cell's Uri moves with its picture.
                Uri uri;
                uri = (Uri) view.getTag();
                view.setTag(viewImageView.getTag());
                viewImageView.setTag(uri);
                // After the tag swap, view holds the source's old Uri and viewImageView holds the
                // target's. Example: drag cell 2 (Uri B at index 1) onto cell 5 (Uri E at index
                // 4). The target's tag becomes B and the source's becomes E, indexOf gives 1 and
                // 4, and the swap leaves E at index 1 and B at index 4. indexOf returns the first
                // match, so duplicate Uris resolve to their earliest position.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(viewImageView.getTag()));
                break;
        }

        return true;
    }
}
