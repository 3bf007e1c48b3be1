/*
 * Shows three images from the picker's shared URI list in one collage layout, and lets the user
 * edit or rearrange them. onCreateView inflates the layout, wires each of the three cells in
 * initViews, then loadImages draws the first three URIs and tags each cell with its URI. A tap
 * stores that cell's slot key and URI in static fields of CollageEditingActivity and opens
 * ImageEditActivity, and onActivityResult writes the edited URI back into the list, the cell and
 * its tag. A long press starts a drag, and a drop swaps images, tags and list entries between two
 * cells. The public setters restyle the container and cells.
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

public class Collage_3_2 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    ImageView backgroundView;
    private View rootView;
    LinearLayout containerLayout;
    /**
     * The three collage cells. Each cell's tag holds the Uri it currently shows, which is what
     * onClick and onDrag read.
     */
    TouchImageView touchImage1, touchImage2, touchImage3;


    /**
     * Static, so it is shared by every instance of this fragment. initViews points it at the
     * picker's list object, so a set or swap here also changes
     * ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    public Collage_3_2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_3_2, container, false);
        // initViews must run first, because loadImages reads the views and imageUris it assigns.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews() {
        // Plain reference assignment, so both names refer to one list.
        imageUris = ImagePickerActivity.selectedImageUris;

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        touchImage1.setOnLongClickListener(new LongClickDragStarter());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);

        // setClipToOutline only exists from API 21, so older devices skip the outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage1.setClipToOutline(true);
        }

        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new LongClickDragStarter());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage2.setClipToOutline(true);
        }

        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new LongClickDragStarter());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage3.setClipToOutline(true);
        }
    }

    /**
     * The drawable resource is drawn over a solid fill of the given color.
     */
    public void setBackgroundImage(int drawable, int color) {
        backgroundView.setImageResource(drawable);
        backgroundView.setBackgroundColor(color);
   }

    /**
     * Half the value goes on each of the four sides, so 30 gives 15 per side and 31 also gives 15.
     * The cast assumes the container's parent is a FrameLayout.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(params);
    }

    public void setInnerMargin(int margin) {
        touchImage1.setInnerMargin(margin);
        touchImage2.setInnerMargin(margin);
        touchImage3.setInnerMargin(margin);
    }

    /**
     * Negative angles are made positive, so -45 rotates each cell by 45 degrees.
     */
    public void setImagesRotation(int rotation) {
        touchImage1.setRotation(Math.abs(rotation));
        touchImage2.setRotation(Math.abs(rotation));
        touchImage3.setRotation(Math.abs(rotation));
    }

    /**
     * Integer quarter of the input, so 40 gives 10 and 3 gives 0.
     */
    public void setImagesCornerRadius(int radius) {
        touchImage1.setCORNER_RADIUS(radius/4);
        touchImage2.setCORNER_RADIUS(radius/4);
        touchImage3.setCORNER_RADIUS(radius/4);
    }

    /**
     * Needs at least three entries, otherwise get throws IndexOutOfBoundsException. Each URI's
     * string form is used as a file path. Picasso decodes it at 700 by 700, shows ic_add while
     * loading and no_image if the load fails.
     */
    private void loadImages() {

        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage1);

        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage2);

        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700)
                .placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage3);

        // Tags are set right away, even though Picasso loads the images asynchronously.
        touchImage1.setTag(imageUris.get(0));
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
    }

    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {}

        @Override
        public boolean onLongClick(View v) {
            // startDrag needs ClipData, so an empty one is passed. The real payload is the
            // DragState local state, which only listeners in this process can see.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press, so no click fires when it ends.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // The slot key and URI go into static fields because the edit screen gets no extras.
        // Request code 20 is matched again in onActivityResult.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) touchImage1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) touchImage2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) touchImage3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 20 is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 ) {
            // Only applies while the flag is true, and it is cleared below. A later result is
            // ignored until other code sets the flag again.
            if (CollageEditingActivity.isFirstRun) {
                if (CollageEditingActivity.imagePath.equals("img1")) {
                    imageUris.set(0, CollageEditingActivity.imageUri);
                    // setImageURI loads the edited image directly, without Picasso's resize or
                    // placeholder.
                    touchImage1.setImageURI(CollageEditingActivity.imageUri);
                    touchImage1.setTag(CollageEditingActivity.imageUri);
                    // The key is blanked so a repeated result cannot reapply to this cell.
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
                }
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action keeps the cell receiving events after the drag starts,
        // which it needs in order to get ACTION_DROP. Only the drop does any work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap image and tag between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the DragState built in onLongClick, and it holds the view
                // being dragged.
                DragState state = (DragState) event.getLocalState();
                ImageView source = (ImageView) state.view;

                // Swaps the two drawables through tmp.
                Drawable tmp = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(tmp);

                // Swaps the two tags the same way.
                Uri imageUri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(imageUri);
                // After the tag swap, indexOf finds each Uri's old position, and swapping those
                // positions keeps the list in cell order. Example: list [A,B,C], cell 3 (C)
                // dropped on cell 2 (B) gives indexOf(C)=2 and indexOf(B)=1, so the list becomes
                // [A,C,B]. Dropping a cell on itself swaps an index with itself and nothing
                // changes. With duplicate URIs, indexOf picks the first one.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(source.getTag()));
                break;
        }
        return true;
    }

    /**
     * Carries the dragged view from onLongClick to the drop target's onDrag.
     */
    class DragState {
        View view;
        DragState(View v) {
            view = v;
        }
    }
}
