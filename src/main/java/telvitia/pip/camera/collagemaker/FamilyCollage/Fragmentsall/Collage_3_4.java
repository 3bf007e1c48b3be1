/*
 * Shows a three-photo collage under its own frame preview, filling the slots from the picker's
 * shared Uri list. onCreateView inflates the layout, setupViews binds selectedImages to
 * ImagePickerActivity.selectedImageUris and wires three TouchImageView slots, and loadImages then
 * draws list entries 0 to 2 into them, tagging each slot with its Uri. Tapping a slot hands its
 * key and Uri to ImageEditActivity through FrameEditActivity's static fields, and onActivityResult
 * puts the returned Uri back into that slot and list position. Long-press dragging swaps two
 * slots' pictures, tags and list entries at once, keeping every tag aligned with its index in the
 * list.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvitia.pip.camera.collagemaker.FamilyCollage.activity.FrameEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.activity.ImageEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.Custom.TouchImageView;
import telvitia.pip.camera.collagemaker.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppHelper;

public class Collage_3_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Held so setupViews can find child views after onCreateView inflates the layout.
     */
    private View rootView;
    LinearLayout container;
    ImageView background;
    /**
     * Picture slots; slot n displays selectedImages entry n-1 and stores that Uri in its tag.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    /**
     * This is shared by all instances. setupViews points it at ImagePickerActivity.selectedImageUris itself, so
     * writes in onActivityResult change that same list.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    private ImageView previewImage;
    /**
     * A separate square-cornered primary-colour background for each slot; from API 21 the slot
     * clips its picture to this outline.
     */
    GradientDrawable drawable1;
    GradientDrawable drawable2;
    GradientDrawable drawable3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot stays false because the returned view is added to the container by the
        // framework.
        rootView = inflater.inflate(R.layout.fragment_collage_3_4_family, container, false);

        // Order matters: loadImages reads the list and image fields that setupViews assigns.
        setupViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setupViews() {
        // Bound by reference, so the picker's list must hold at least three Uris before loadImages
        // indexes it.
        selectedImages = ImagePickerActivity.selectedImageUris;

        previewImage = (ImageView) rootView.findViewById(R.id.image);
        // Passes this layout's frame preview asset path to AppHelper.loadAssetImage for the view
        // with id image.
        AppHelper.loadAssetImage(getActivity(), previewImage,"treepreview3/prevframe8.png");

        drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setCornerRadius(0);
        drawable1.setColor(getResources().getColor(R.color.colorPrimary));

        drawable2 = new GradientDrawable();
        drawable2.setShape(GradientDrawable.RECTANGLE);
        drawable2.setCornerRadius(0);
        drawable2.setColor(getResources().getColor(R.color.colorPrimary));

        drawable3 = new GradientDrawable();
        drawable3.setShape(GradientDrawable.RECTANGLE);
        drawable3.setCornerRadius(0);
        drawable3.setColor(getResources().getColor(R.color.colorPrimary));

        container = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView)rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView)rootView.findViewById(R.id.iv_Image1);
        // All three slots listen for drags, including the one being dragged, so a drag started
        // here may end on any slot.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(drawable1);
        // setClipToOutline was added in API 21, so earlier versions leave the picture unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView)rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(drawable2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView)rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(drawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }
    }


    private void loadImages() {
        // The Uri string is treated as a file path; Picasso scales to 700 by 700 pixels, showing
        // ic_add while loading and no_image on failure. Fewer than three picked Uris make get(0)
        // to get(2) throw IndexOutOfBoundsException.
        Picasso.with(getActivity()).load(new File(selectedImages.get(0)
                .toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(selectedImages.get(1)
                .toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(selectedImages.get(2)
                .toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);



        // Each tag records the Uri the slot shows; onClick reads it and onActivityResult and
        // onDrag rewrite it.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
    }

    @Override
    public void onClick(View view) {
        // Key and Uri go through static FrameEditActivity fields instead of Intent extras, so the
        // editor and onActivityResult share state there.
        switch (view.getId()) {
            case R.id.iv_Image1:
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1.getTag();
                // onActivityResult ignores any request code other than 20.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a successful return of request 20 while FrameEditActivity.isFirstLaunch is set. The
        // slot is picked by the key onClick stored in FrameEditActivity.imagePath.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && FrameEditActivity.isFirstLaunch) {
            // The stored key selects the slot; an unmatched key, for example an emptied one,
            // changes no slot but still resets isFirstLaunch below.
            if(FrameEditActivity.imagePath.equals("img1")){
                // selectedImages and ImagePickerActivity.selectedImageUris are one list, so the
                // picker's copy changes too.
                selectedImages.set(0,FrameEditActivity.imageUri);
                // The edited picture is shown directly with setImageURI, skipping Picasso's 700 by
                // 700 resize.
                image1.setImageURI(FrameEditActivity.imageUri);
                image1.setTag(FrameEditActivity.imageUri);
                // Emptying the key prevents a repeated result from overwriting this slot.
                FrameEditActivity.imagePath = "";
            }else if(FrameEditActivity.imagePath.equals("img2")){
                selectedImages.set(1,FrameEditActivity.imageUri);
                image2.setImageURI(FrameEditActivity.imageUri);
                image2.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }else if(FrameEditActivity.imagePath.equals("img3")){
                selectedImages.set(2,FrameEditActivity.imageUri);
                image3.setImageURI(FrameEditActivity.imageUri);
                image3.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            // Reset in every case, so later results are dropped until the flag is set true again.
            FrameEditActivity.isFirstLaunch = false;
        }
    }

    @Override
    public boolean onDrag(View target, DragEvent event) {
        int action = event.getAction();

        switch (action) {
            // Only ACTION_DROP is handled; other events fall through, and the true return keeps
            // this view getting events for the whole drag.
            case DragEvent.ACTION_DROP:
                ImageView thisImage = (ImageView) target;
                // Local state is the DragPayload from LongClickDragStarter, identifying the source
                // slot directly.
                ImageView otherImage = (ImageView) ((DragPayload) event.getLocalState()).view;

                Drawable temp;
                // A temporary drawable swaps the two pictures; a slot dropped on itself is left
                // showing the same picture.
                temp     = otherImage.getDrawable();
                otherImage.setImageDrawable(thisImage.getDrawable());
                thisImage.setImageDrawable(temp);

                // Swapping the tags keeps each Uri with its picture for later taps. Dropping onto
                // the same slot is a no-op, and selectedImages follows the tags.
                Uri tempTag = (Uri) target.getTag();
                target.setTag(otherImage.getTag());
                otherImage.setTag(tempTag);
                // Example with list [a, b, c]: dropping slot 3 onto slot 2 leaves slot 2 tagged c
                // and slot 3 tagged b, so indices 2 and 1 swap and the list becomes [a, c, b].
                // indexOf finds the first match, so a repeated Uri resolves to its earliest
                // position.
                Collections.swap(selectedImages, selectedImages.indexOf(target.getTag()),
                        selectedImages.indexOf(otherImage.getTag()));
                break;
        }
        return true;
    }

    /**
     * Wraps the dragged view as the drag's local state, which is available only to listeners in
     * the same activity.
     */
    class DragPayload {
        View view;

        DragPayload(View v) {
            view = v;
        }
    }

    /**
     * Each slot gets its own instance, which drags the pressed view as both shadow and payload.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data goes unused by onDrag; flags 0 make this a plain drag inside the app.
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v), new DragPayload(v), 0);
            // A true return consumes the long press, so onClick does not also fire.
            return true;
        }
    }
}
