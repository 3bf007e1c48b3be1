/*
 * Displays a single chosen image in a TouchImageView placed over a background ImageView, and
 * exposes CollageControls setters that change background, margins, rotation and corner radius.
 * onCreateView inflates the layout and calls initViews before loadImage, since loading needs the
 * URI list and image view that initViews assigns. Tapping the image stores its URI in static
 * fields on CollageEditingActivity and opens ImageEditActivity; onActivityResult takes the edited
 * URI back from those fields. Long-pressing starts a drag carrying the pressed view, and a drop
 * swaps the image and URI tag between source and target.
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

public class Collage_1_7 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    private View rootView;

    TouchImageView touchImage;
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * Shared by every instance because it is static; initViews makes it point to the picker's
     * list, so editing it edits that list.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<Uri>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_collage_1_7, container, false);

        initViews();

        // Reads element 0 of the picker list, which must not be empty or get(0) throws.
        loadImage();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        selectedUris = ImagePickerActivity.selectedImageUris;
        // Its layout params are later cast to FrameLayout.LayoutParams, which needs a FrameLayout
        // parent in the layout.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        touchImage = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // The view can start drags (long press), open the editor (tap) and receive drops, all
        // through this fragment.
        touchImage.setOnLongClickListener(new DragStarter() );
        touchImage.setOnClickListener(this);
        touchImage.setOnDragListener(this);

        // API 21 added setClipToOutline; the check keeps older devices from hitting a missing
        // method.
        if (Build.VERSION.SDK_INT >= 21) {
            touchImage.setClipToOutline(true);
        }
    }

    //set background image
    public void setBackgroundImage(int resId, int shadowwidth){
        backgroundView.setImageResource(resId);
        // Despite the parameter name, the value is applied as a background color int.
        backgroundView.setBackgroundColor(shadowwidth);
    }

    //set margin to root container
    public void setContainerMargin(int margin){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Each edge gets margin/2, for example 12 gives 6 px; odd input loses its remainder, 9
        // gives 4.
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(params);
    }

    //set margin to view
    public void setInnerMargin(int margin){
        touchImage.setInnerMargin(margin);
    }

    //set rotation
    public void setImagesRotation(int rotation){
        // Negative angles become positive, so -45 rotates the same as 45 degrees.
        rotation = Math.abs(rotation);
        touchImage.setRotation(rotation      );
    }

    //set CORNER radius
    public void setImagesCornerRadius(int cornerRadius){
        // Divided by four with integer math: 20 gives 5, and inputs below 4 give 0.
        cornerRadius = cornerRadius/4;
        touchImage.setCORNER_RADIUS(cornerRadius);
    }

    // set image from Uri to ImageView
    private void loadImage() {
        // The URI is turned into a string and opened as a file, decoded to 700x700, with ic_add as
        // placeholder and no_image on error.
        Picasso.with(getActivity()).load(new File(selectedUris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(touchImage);
        // Stores the URI on the view so tap and drop handlers can read and exchange it.
        touchImage.setTag(selectedUris.get(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_Image1) {
            // Records which slot is being edited so the result is written back to the right view.
            CollageEditingActivity.imagePath = "img1";
            CollageEditingActivity.imageUri = (Uri) touchImage.getTag();
            // Code 20 is the value onActivityResult checks for.
            startActivityForResult((new Intent(getActivity(), ImageEditActivity.class)), 20);
        }
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Needs a RESULT_OK reply, request code 20 and isFirstRun true; clearing isFirstRun
        // afterwards stops a second application.
        if ((paramInt2 == Activity.RESULT_OK) && (paramInt1 == 20) && (CollageEditingActivity.isFirstRun)) {
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Because selectedUris is the picker's list object, this write also updates the
                // picker's list.
                selectedUris.set(0, CollageEditingActivity.imageUri);
                touchImage.setImageURI(CollageEditingActivity.imageUri);
                touchImage.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            CollageEditingActivity.isFirstRun = false;
        }
    }



    /****************************** drag and drop implement************************************/

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Uri imageUriTemp;
        // Only a drop changes anything; always returning true keeps the view registered for the
        // rest of the drag after ACTION_DRAG_STARTED.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Getting the view that is being dragged
                ImageView target = ((ImageView) v);
                // Recovers the view where the long press began from the DragData passed to
                // startDrag.
                ImageView source = ((ImageView) ((DragData) event.getLocalState()).view);
                // Swap via a temporary drawable; a drop onto the same view swaps it with itself
                // and changes nothing.
                Drawable drawableTemp = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(drawableTemp);

                //swap uri value
                imageUriTemp = (Uri)v.getTag();
                // The URI tags move with the drawables so each view's tag still names what it
                // shows.
                v.setTag(source.getTag());
                source.setTag(imageUriTemp);

                break;
            default:
                break;
        }
        return true;
    }


    final class DragStarter implements View.OnLongClickListener {
        private DragStarter() {}

        @Override
        public boolean onLongClick( View v ) {
            // No clip data is needed; the payload is the view passed as local state.
            final ClipData dragData = ClipData.newPlainText("","");

            // Instantiates the drag shadow builder.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);


            // Starts the drag

            v.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    new DragData(v),      // the dragged view as local state
                    0          // flags
            );

            return true;
        }
    }

    /**
     * Wraps the dragged view so onDrag can retrieve it from the event's local state.
     */
    class DragData {
        View view;
        DragData(View view){
            this.view = view;
        }
    }
}
