/*
 * Shows five picked photos in slots over a tree frame picture and lets the user edit one slot by
 * tapping it, or swap two slots by long-pressing one and dropping it on another. onCreateView
 * inflates the layout and then calls setupViews before loadImages, so the slot views and the
 * shared list are in place before anything is loaded into them. selectedImages is the same list
 * object as ImagePickerActivity.selectedImageUris, and each slot view's tag holds the Uri that
 * slot shows. Taps, edit results and drops update the list entry, the tag and the picture
 * together. Editing hands the slot marker and Uri to ImageEditActivity through static fields of
 * FrameEditActivity and reads them back in onActivityResult.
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

public class Collage_5_0 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Reassigned in setupViews to the picker's list itself, so every set and swap here also
     * changes ImagePickerActivity.selectedImageUris. Index 0 to 4 belongs to iv_Image1 to
     * iv_Image5.
     */
    public static ArrayList<Uri> selectedImages= new ArrayList<>();
    ImageView backgroundView;
    LinearLayout container;
    TouchImageView image1View;
    TouchImageView image2View;
    TouchImageView image3View;
    GradientDrawable image1Background;
    GradientDrawable image2Background;
    GradientDrawable image3Background;

    private View rootView;
    private ImageView backgroundImage;
    private TouchImageView image4View;
    private GradientDrawable image4Background;
    private GradientDrawable image5Background;
    private TouchImageView image5View;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_0_family, container, false);

        setupViews();
        // Must run after setupViews, which binds the five slot views and points selectedImages at
        // the picker's list.
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews() {

        // This is a reference assignment, not a copy; the fragment and the picker share one list
        // from here on.
        selectedImages= ImagePickerActivity.selectedImageUris;

        backgroundImage = (ImageView)rootView.findViewById(R.id.image);
        // Passes the frame asset path and the background view to AppHelper.loadAssetImage; the
        // other layout differs only in this asset name.
        AppHelper.loadAssetImage(getActivity(), backgroundImage, "treepreview5/tree_5_1.png");


        // Each slot gets its own rectangle with square corners and the primary colour. This fills
        // the slot area wherever the photo does not cover it.
        image1Background = new GradientDrawable();
        image1Background.setShape(GradientDrawable.RECTANGLE);
        image1Background.setCornerRadius(0f);
        image1Background.setColor(getResources().getColor(R.color.colorPrimary));

        image2Background = new GradientDrawable();
        image2Background.setShape(GradientDrawable.RECTANGLE);
        image2Background.setCornerRadius(0f);
        image2Background.setColor(getResources().getColor(R.color.colorPrimary));

        image3Background = new GradientDrawable();
        image3Background.setShape(GradientDrawable.RECTANGLE);
        image3Background.setCornerRadius(0f);
        image3Background.setColor(getResources().getColor(R.color.colorPrimary));

        image4Background = new GradientDrawable();
        image4Background.setShape(GradientDrawable.RECTANGLE);
        image4Background.setCornerRadius(0f);
        image4Background.setColor(getResources().getColor(R.color.colorPrimary));

        image5Background = new GradientDrawable();
        image5Background.setShape(GradientDrawable.RECTANGLE);
        image5Background.setCornerRadius(0f);
        image5Background.setColor(getResources().getColor(R.color.colorPrimary));

        container = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView)rootView.findViewById(R.id.iv_Background);

        // The five slots are wired identically. A long press starts a drag, a tap opens the
        // editor, and this fragment receives drops for each slot.
        image1View = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1View.setOnLongClickListener(new LongClickListener());
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setBackground(image1Background);

        // View.setClipToOutline exists only from API 21. On older devices the content is drawn
        // without clipping to the background outline.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1View.setClipToOutline(true);
        }

        image2View = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnLongClickListener(new LongClickListener());
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setBackground(image2Background);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2View.setClipToOutline(true);
        }

        image3View = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3View.setOnLongClickListener(new LongClickListener());
        image3View.setOnClickListener(this);
        image3View.setOnDragListener(this);
        image3View.setBackground(image3Background);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3View.setClipToOutline(true);
        }

        image4View = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4View.setOnLongClickListener(new LongClickListener());
        image4View.setOnClickListener(this);
        image4View.setOnDragListener(this);
        image4View.setBackground(image4Background);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4View.setClipToOutline(true);
        }

        image5View = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5View.setOnLongClickListener(new LongClickListener());
        image5View.setOnClickListener(this);
        image5View.setOnDragListener(this);
        image5View.setBackground(image5Background);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5View.setClipToOutline(true);
        }
    }

    /**
     * Needs at least five entries in selectedImages; a shorter list makes get throw
     * IndexOutOfBoundsException while the view is being created.
     */
    private void loadImages() {

        // Each Uri's string form is used as a file path. Picasso decodes the file at 700 by 700
        // pixels, shows ic_add while loading and no_image if the file cannot be read.
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1View);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2View);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3View);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4View);

        Picasso.with(getActivity())
                .load(new File(selectedImages.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5View);

        // Picasso loads asynchronously, but the tags are set at once, so taps and drags see the
        // right Uri before the pictures arrive.
        image1View.setTag(selectedImages.get(0));
        image2View.setTag(selectedImages.get(1));
        image3View.setTag(selectedImages.get(2));
        image4View.setTag(selectedImages.get(3));
        image5View.setTag(selectedImages.get(4));
    }

    /**
     * Every slot follows the same path. It records the slot marker and the slot's current Uri in
     * FrameEditActivity's static fields, then starts ImageEditActivity with request code 20.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: {
                // The marker string is what onActivityResult matches to choose the slot to update,
                // so the two sets of strings must stay equal.
                FrameEditActivity.imagePath="img1";
                FrameEditActivity.imageUri= (Uri) image1View.getTag();
                Intent in= new Intent(getActivity(), ImageEditActivity.class);
                // Called on the fragment rather than the activity, so the result is delivered to
                // this fragment's onActivityResult.
                startActivityForResult(in,20);
                break;
            }
            case R.id.iv_Image2: {
                FrameEditActivity.imagePath="img2";
                FrameEditActivity.imageUri= (Uri) image2View.getTag();
                Intent in= new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in,20);
                break;
            }
            case R.id.iv_Image3: {
                FrameEditActivity.imagePath="img3";
                FrameEditActivity.imageUri= (Uri) image3View.getTag();
                Intent in= new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in,20);
                break;
            }
            case R.id.iv_Image4: {
                FrameEditActivity.imagePath="img4";
                FrameEditActivity.imageUri= (Uri) image4View.getTag();
                Intent in= new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in,20);
                break;
            }
            case R.id.iv_Image5: {
                FrameEditActivity.imagePath="img5";
                FrameEditActivity.imageUri= (Uri) image5View.getTag();
                Intent in= new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in,20);
                break;
            }
        }
    }

    /**
     * Applies an edit only for RESULT_OK with request code 20, and only while
     * FrameEditActivity.isFirstLaunch is true. The edited Uri then replaces the list entry, the
     * picture and the tag of the slot named by imagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK && requestCode==20){
            if(FrameEditActivity.isFirstLaunch){
                // Example: after a tap on iv_Image3, imagePath is "img3", so index 2, image3View
                // and its tag take the returned Uri.
                if(FrameEditActivity.imagePath.equals("img1")){
                    selectedImages.set(0,FrameEditActivity.imageUri);
                    image1View.setImageURI(FrameEditActivity.imageUri);
                    image1View.setTag(FrameEditActivity.imageUri);
                    // Clearing the marker means a second result with no new tap matches no slot.
                    FrameEditActivity.imagePath="";
                }else if(FrameEditActivity.imagePath.equals("img2")) {
                    selectedImages.set(1,FrameEditActivity.imageUri);
                    image2View.setImageURI(FrameEditActivity.imageUri);
                    image2View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath="";
                }else if(FrameEditActivity.imagePath.equals("img3")) {
                    selectedImages.set(2,FrameEditActivity.imageUri);
                    image3View.setImageURI(FrameEditActivity.imageUri);
                    image3View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath="";
                }else if(FrameEditActivity.imagePath.equals("img4")) {
                    selectedImages.set(3,FrameEditActivity.imageUri);
                    image4View.setImageURI(FrameEditActivity.imageUri);
                    image4View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath="";
                }else if(FrameEditActivity.imagePath.equals("img5")) {
                    selectedImages.set(4,FrameEditActivity.imageUri);
                    image5View.setImageURI(FrameEditActivity.imageUri);
                    image5View.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath="";
                }
                // Reset in every case where the flag was true, even if no marker matched. Further
                // results are ignored while it stays false.
                FrameEditActivity.isFirstLaunch=false;
            }
        }
    }

    /**
     * Returns true for every action, including ACTION_DRAG_STARTED, which keeps the slot receiving
     * later drag events such as ACTION_DROP. Only ACTION_DROP does any work.
     */
    @Override
    public boolean onDrag(View dropView, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                // Swap images and their Uri tags between the dragged view and the drop target
                ImageView target = (ImageView) dropView;
                // The local state is the DragState built in LongClickListener. It is reachable
                // only because the drag started inside this activity.
                ImageView source = (ImageView) ((DragState) event.getLocalState()).view;

                // The source drawable is held first because the next line replaces it. The result
                // is a two-way swap, not a copy.
                Drawable sourceDrawable = source.getDrawable();

                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(sourceDrawable);

                // Tags are swapped the same way, so each view's Uri follows the picture it now
                // shows.
                Uri s= (Uri) dropView.getTag();
                dropView.setTag(source.getTag());
                source.setTag(s);
                // The tags are already swapped, so the drop view now holds the source's old Uri.
                // Example: list [A,B,C,D,E], drag slot 1 onto slot 3. indexOf(A) is 0 and
                // indexOf(C) is 2, giving [C,B,A,D,E]. Dropping a view on itself finds the same
                // index twice and changes nothing.
                Collections.swap(selectedImages, selectedImages.indexOf(dropView.getTag()),
                        selectedImages.indexOf(source.getTag()));

                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Installed on each of the five slots; it is the only place a drag starts.
     */
    final class LongClickListener implements View.OnLongClickListener {

        private LongClickListener() {}

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler reads only the local state. The
            // shadow is drawn from the pressed view, and flags 0 keep the drag within this app.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            // Returning true consumes the long press, so releasing the finger does not also
            // trigger onClick and open the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged view as the drag's local state so onDrag can find which slot the drag came
     * from.
     */
    class DragState {

        View view;

        DragState(View view) {
            this.view = view;
        }

    }
}
