/*
 * Builds a second six-slot family collage in a Fragment, using its own layout and preview asset
 * but the same wiring: six TouchImageView slots filled from the picker's shared URI list, each
 * slot's tag holding its current URI. Tapping a slot passes the slot key and URI through static
 * FrameEditActivity fields into ImageEditActivity, and an accepted result replaces that slot's
 * list entry, image and tag. Long-press drag and drop swaps two slots' images and tags, then swaps
 * the matching list entries by looking up the swapped tags' positions.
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

public class Collage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Points at the picker's list after initViews, so changes here reach
     * ImagePickerActivity.selectedImageUris too; entry i feeds photo slot i+1.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<Uri>();
    ImageView backgroundImage;
    LinearLayout containerLayout;
    GradientDrawable background1, background2, background3;
    TouchImageView photo1, photo2, photo3;
    private View rootView;
    private ImageView previewImage;
    private TouchImageView photo4;
    private GradientDrawable background4;
    private GradientDrawable background5;
    private TouchImageView photo5;
    private GradientDrawable background6;
    private TouchImageView photo6;

    public Collage_6_2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching (false); the Fragment host attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_collage_6_2_family, container, false);

        // Order matters: loadImages uses the list and photo views that initViews has just
        // assigned.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        // Only forwards to the base class.
        super.onResume();
    }

    private void initViews() {

        // Shares the picker's list by reference; nothing is copied.
        selectedUris = ImagePickerActivity.selectedImageUris;
        previewImage = (ImageView) rootView.findViewById(R.id.image);
        // The preview image comes from a fixed asset path, separate from the user's photos.
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview6/tree_6_3.png");

        //Customized Shape
        background1 = new GradientDrawable();
        // Zero-radius rectangle in the primary colour, used as the slot's background.
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0);
        background1.setColor(getResources().getColor(R.color.colorPrimary));

        // Every slot has a distinct background instance.
        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0);
        background2.setColor(getResources().getColor(R.color.colorPrimary));

        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0);
        background3.setColor(getResources().getColor(R.color.colorPrimary));

        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0);
        background4.setColor(getResources().getColor(R.color.colorPrimary));

        background5 = new GradientDrawable();
        background5.setShape(GradientDrawable.RECTANGLE);
        background5.setCornerRadius(0);
        background5.setColor(getResources().getColor(R.color.colorPrimary));

        background6 = new GradientDrawable();
        background6.setShape(GradientDrawable.RECTANGLE);
        background6.setCornerRadius(0);
        background6.setColor(getResources().getColor(R.color.colorPrimary));


        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        photo1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot is wired alike: long press to drag, tap to edit, and drop target for other
        // slots.
        photo1.setOnLongClickListener(new LongClickDragStarter());
        photo1.setOnClickListener(this);
        photo1.setOnDragListener(this);
        photo1.setBackground(background1);
        // Outline clipping is only available from API 21; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo1.setClipToOutline(true);
        }

        photo2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        photo2.setOnLongClickListener(new LongClickDragStarter());
        photo2.setOnClickListener(this);
        photo2.setOnDragListener(this);
        photo2.setBackground(background2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo2.setClipToOutline(true);
        }

        photo3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        photo3.setOnLongClickListener(new LongClickDragStarter());
        photo3.setOnClickListener(this);
        photo3.setOnDragListener(this);
        photo3.setBackground(background3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo3.setClipToOutline(true);
        }

        photo4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        photo4.setOnLongClickListener(new LongClickDragStarter());
        photo4.setOnClickListener(this);
        photo4.setOnDragListener(this);
        photo4.setBackground(background4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo4.setClipToOutline(true);
        }

        photo5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        photo5.setOnLongClickListener(new LongClickDragStarter());
        photo5.setOnClickListener(this);
        photo5.setOnDragListener(this);
        photo5.setBackground(background5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo5.setClipToOutline(true);
        }

        photo6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        photo6.setOnLongClickListener(new LongClickDragStarter());
        photo6.setOnClickListener(this);
        photo6.setOnDragListener(this);
        photo6.setBackground(background6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photo6.setClipToOutline(true);
        }
    }

    private void loadImages() {

        // Reads indices 0 to 5, so fewer than six selected URIs throw IndexOutOfBoundsException.
        // Each URI's string form is loaded as a file, scaled to 700x700, with ic_add as
        // placeholder and no_image on error.
        Picasso.with(getActivity()).load(new File(selectedUris.get(0).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo1);
        Picasso.with(getActivity()).load(new File(selectedUris.get(1).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo2);
        Picasso.with(getActivity()).load(new File(selectedUris.get(2).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo3);
        Picasso.with(getActivity()).load(new File(selectedUris.get(3).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo4);
        Picasso.with(getActivity()).load(new File(selectedUris.get(4).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo5);
        Picasso.with(getActivity()).load(new File(selectedUris.get(5).toString())).resize(700,700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(photo6);
        // Each slot remembers its URI in its tag for the click and drop handlers.
        photo1.setTag((Uri) selectedUris.get(0));
        photo2.setTag((Uri) selectedUris.get(1));
        photo3.setTag((Uri) selectedUris.get(2));
        photo4.setTag((Uri) selectedUris.get(3));
        photo5.setTag((Uri) selectedUris.get(4));
        photo6.setTag((Uri) selectedUris.get(5));
    }

    @Override
    public void onClick(View v) {
        // Only the six slot ids start the editor; any other id does nothing.
        switch (v.getId()) {

            case R.id.iv_Image1:
                // The key in imagePath is what onActivityResult later matches to pick the slot to
                // update.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) photo1.getTag();
                // Code 20 has to match the check in onActivityResult for the result to be applied.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) photo2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) photo3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) photo4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image5:
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) photo5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image6:
                FrameEditActivity.imagePath = "img6";
                FrameEditActivity.imageUri = (Uri) photo6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies a result only when it is RESULT_OK for code 20 and
        // FrameEditActivity.isFirstLaunch is still true.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && FrameEditActivity.isFirstLaunch){
            if(FrameEditActivity.imagePath.equals("img1")){
                // List entry, shown image and tag all take the edited URI, keeping the three in
                // step.
                selectedUris.set(0, FrameEditActivity.imageUri);
                photo1.setImageURI(FrameEditActivity.imageUri);
                photo1.setTag((Uri) FrameEditActivity.imageUri);
                // The key is emptied once it has been used.
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img2")){
                selectedUris.set(1, FrameEditActivity.imageUri);
                photo2.setImageURI(FrameEditActivity.imageUri);
                photo2.setTag((Uri) FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img3")){
                selectedUris.set(2, FrameEditActivity.imageUri);
                photo3.setImageURI(FrameEditActivity.imageUri);
                photo3.setTag((Uri) FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img4")){
                selectedUris.set(3, FrameEditActivity.imageUri);
                photo4.setImageURI(FrameEditActivity.imageUri);
                photo4.setTag((Uri) FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img5")){
                selectedUris.set(4, FrameEditActivity.imageUri);
                photo5.setImageURI(FrameEditActivity.imageUri);
                photo5.setTag((Uri) FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img6")){
                selectedUris.set(5, FrameEditActivity.imageUri);
                photo6.setImageURI(FrameEditActivity.imageUri);
                photo6.setTag((Uri) FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            // Reset whether or not a slot matched; while it stays false, further results are
            // skipped.
            FrameEditActivity.isFirstLaunch = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Work happens only on ACTION_DROP; every action returns true so the slot keeps getting
        // the drag's later events.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:

                break;
            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView) view;
                // getLocalState() returns the DragData built when the drag began, holding the
                // source view.
                ImageView dropped = (ImageView) ((DragData) dragEvent.getLocalState()).view;

                // Swap drawables
                Drawable temp = dropped.getDrawable();
                // The two slots trade the drawables already on screen; nothing is reloaded.
                dropped.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);

                // Swap uris
                Uri tempUri = (Uri) view.getTag();
                // The tags move, and selectedUris follows them.
                view.setTag(dropped.getTag());
                dropped.setTag(tempUri);
                // Runs after the tags have been swapped, while the list still holds the old order.
                // Example: dragging photo2 (URI B, index 1) onto photo5 (URI E, index 4): view's
                // tag is now B, found at 1, and dropped's tag is E, found at 4, so entries 1 and 4
                // swap. indexOf returns the first equal entry, so this relies on the URIs in the
                // list being distinct.
                Collections.swap(selectedUris, selectedUris.indexOf(view.getTag()),
                        selectedUris.indexOf(dropped.getTag()));

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Carries the drag's source view from onLongClick to onDrag.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // An empty clip; only the local state is used on drop.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder sb = new View.DragShadowBuilder(view);
            // The drag shadow copies the pressed view, and the new DragData becomes the local
            // state seen by each onDrag of this drag.
            view.startDrag(data, sb, new DragData(view), 0);
            // Consumes the long press so no click follows it.
            return true;
        }
    }


}
