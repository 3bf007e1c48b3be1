/*
 * Shows two picked photos in a two-slot collage and lets the user edit, restyle and reorder them.
 * onCreateView inflates the layout, initViews wires each TouchImageView for tap, long-press drag
 * and drop, and loadImages fills the slots from the first two entries of the picker's URI list,
 * storing each URI as the view's tag. Tapping a slot passes its URI to ImageEditActivity through
 * static fields on CollageEditingActivity, and onActivityResult writes the edited URI back into
 * that slot and the list. Dropping one slot on the other swaps pictures and tags, then rewrites
 * list positions 0 and 1 from the two tags.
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

public class Collage_2_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls{
    /**
     * Inflated root, kept so initViews can look up the child views.
     */
    private View rootView;

    /** Variables */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    public static int defaultSize = 100;

    /** Layout Views */
    LinearLayout container;
    ImageView background;
    /**
     * Slot for list position 0; its tag holds the URI it currently shows.
     */
    TouchImageView image1;
    /**
     * Slot for list position 1, tagged the same way.
     */
    TouchImageView image2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_2_1, container, false);
        // initViews must run first, because loadImages reads selectedUris and the image views it
        // sets.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Takes the picker's list object itself, so later set calls here also change the picker's
        // list.
        selectedUris = ImagePickerActivity.selectedImageUris;
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Long-press starts a drag carrying this view, and being its own drag listener lets it
        // take a drop from the other slot.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from Lollipop (API 21), so older devices skip outline
        // clipping.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            image1.setClipToOutline(true);
        }
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            image2.setClipToOutline(true);
        }
    }

    /**
     * The resource is drawn over the color, so transparent parts of resId show the color.
     */
    public void setBackgroundImage(int resId, int color){
        background.setImageResource(resId);
        background.setBackgroundColor(color);
    }

    public void setContainerMargin(int padding){
        // The cast needs the container's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Splits the value evenly: 40 gives a margin of 20 on each side.
        params.setMargins(padding/2, padding/2, padding/2, padding/2);
        container.setLayoutParams(params);
    }

    public void setInnerMargin(int padding){
        image1.setInnerMargin(padding);
        image2.setInnerMargin(padding);
    }

    public void setImagesRotation(int progress){
        // Negative progress acts like positive, so -30 and 30 both rotate 30 degrees; both slots
        // turn by the same angle about their own pivots.
        float rotation = Math.abs(progress);
        image1.setRotation(rotation);
        image2.setRotation(rotation);
    }

    public void setImagesCornerRadius(int radius){
        // Integer division scales the value down: 10 gives 2, and 3 gives 0.
        image1.setCORNER_RADIUS(radius/4);
        image2.setCORNER_RADIUS(radius/4);
    }

    private void loadImages(){
        // Needs at least two entries in selectedUris or get throws IndexOutOfBoundsException. Each
        // URI's string form is used as a file path; Picasso decodes it at 700x700 in the
        // background, showing ic_add meanwhile and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        // Tags are set at once, before the images arrive, so taps and drops can read each slot's
        // URI straight away.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
    }

    @Override
    public void onClick(View view) {
        // Records the slot name and URI in static fields that the edit screen and onActivityResult
        // read; request code 20 matches the check there.
        switch(view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the request started in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode==20) {
            // isFirstRun gates the update and is cleared below even when no slot matches, so later
            // results are ignored until it is set true again.
            if(CollageEditingActivity.isFirstRun){
                if(CollageEditingActivity.imagePath.equals("img1")){
                    // List, image and tag are updated together so later edits and drops use the
                    // edited URI.
                    selectedUris.set(0, CollageEditingActivity.imageUri);
                    image1.setImageURI(CollageEditingActivity.imageUri);
                    image1.setTag(CollageEditingActivity.imageUri);
                    // Clearing imagePath stops the same result from being applied to this slot
                    // again.
                    CollageEditingActivity.imagePath = "";
                }else if(CollageEditingActivity.imagePath.equals("img2")){
                    selectedUris.set(1, CollageEditingActivity.imageUri);
                    image2.setImageURI(CollageEditingActivity.imageUri);
                    image2.setTag(CollageEditingActivity.imageUri);
                    CollageEditingActivity.imagePath = "";
                }
                CollageEditingActivity.isFirstRun = false;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view receiving
        // drag events so the drop reaches it.
        switch (dragEvent.getAction()){
            case DragEvent.ACTION_DROP:
                // swap drawables and tags between the dragged view and the drop target
                ImageView dropTarget = (ImageView) view;
                // The local state is the DragData built by DragStarter, holding the slot where the
                // drag began; a drag started any other way fails this cast.
                ImageView dragTarget = (ImageView) ((DragData) dragEvent.getLocalState()).view;
                Drawable temp = dragTarget.getDrawable();
                dragTarget.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp);
                // Tags are swapped like the drawables so each view's tag still names the picture
                // it now shows.
                Uri tempUri = (Uri) view.getTag();
                view.setTag(dragTarget.getTag());
                dragTarget.setTag(tempUri);
                // Rebuilds positions 0 and 1 from the slots' tags: with [A, B], dropping image2 on
                // image1 leaves [B, A]. Dropping a slot on itself changes nothing.
                selectedUris.set(0, (Uri) image1.getTag());
                selectedUris.set(1, (Uri) image2.getTag());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag on long-press, with the pressed view as local state.
     */
    final class DragStarter implements View.OnLongClickListener {
        private DragStarter() {}

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the drop handler reads only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            DragData dragData = new DragData(v);
            v.startDrag(data, dragShadowBuilder, dragData, 0);
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }
    }

    /**
     * Carries the source view from DragStarter to onDrag.
     */
    class DragData{
        View view;
        DragData(View v){view = v;}
    }
}
