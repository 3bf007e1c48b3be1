/*
 * Displays a six-slot photo collage in which each picture can be opened in an editor by a tap, or
 * moved by long-press dragging it onto another slot, which swaps the two. onCreateView inflates
 * the layout and then runs setupViews, which wires every slot to this fragment's listeners,
 * followed by loadImages, which fills the slots from the shared selectedImages list and tags each
 * slot with its Uri. A click passes the slot's key and Uri to the editor through static
 * FrameEditActivity fields, and onActivityResult writes the edited Uri back. On a drop, onDrag
 * swaps pictures and tags, and slotIndex turns each view into its list position so the list is
 * rewritten in slot order.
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

import unnamed.AppHelper;

public class Collage_6_0 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Shared by all instances because it is static. After setupViews it is the picker's list, and
     * position i belongs to slot iv_Image(i+1).
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    private View rootView;
    private ImageView previewImage;
    /**
     * Per-slot backgrounds: plain rectangles with zero radius filled with colorPrimary, created in
     * setupViews and set behind each picture.
     */
    GradientDrawable frame1Background;
    GradientDrawable frame2Background;
    GradientDrawable frame3Background;
    private TouchImageView image4, image5, image6;
    private GradientDrawable frame4Background, frame5Background, frame6Background;
    LinearLayout container;
    TouchImageView image1, image2, image3;
    ImageView background;

    /**
     * Inflation comes first because both helpers look views up in rootView. setupViews then has to
     * run before loadImages, because loadImages depends on the image fields and on the
     * selectedImages reference that setupViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_0_family, container, false);
        setupViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each of the six slots is wired the same way: a fresh DragStartListener for long press, this
     * fragment for clicks and drags, and its own background drawable.
     */
    private void setupViews() {

        // This assignment shares the picker's list object rather than copying it. Edits applied in
        // onActivityResult therefore show up in ImagePickerActivity.selectedImageUris too.
        selectedImages = ImagePickerActivity.selectedImageUris;

        previewImage = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview6/tree_6_1.png");

        frame1Background = new GradientDrawable();
        frame1Background.setShape(GradientDrawable.RECTANGLE);
        frame1Background.setCornerRadius(0);
        frame1Background.setColor(getResources().getColor(R.color.colorPrimary));

        frame2Background = new GradientDrawable();
        frame2Background.setShape(GradientDrawable.RECTANGLE);
        frame2Background.setCornerRadius(0);
        frame2Background.setColor(getResources().getColor(R.color.colorPrimary));

        frame3Background = new GradientDrawable();
        frame3Background.setShape(GradientDrawable.RECTANGLE);
        frame3Background.setCornerRadius(0);
        frame3Background.setColor(getResources().getColor(R.color.colorPrimary));

        frame4Background = new GradientDrawable();
        frame4Background.setShape(GradientDrawable.RECTANGLE);
        frame4Background.setCornerRadius(0);
        frame4Background.setColor(getResources().getColor(R.color.colorPrimary));

        frame5Background = new GradientDrawable();
        frame5Background.setShape(GradientDrawable.RECTANGLE);
        frame5Background.setCornerRadius(0);
        frame5Background.setColor(getResources().getColor(R.color.colorPrimary));

        frame6Background = new GradientDrawable();
        frame6Background.setShape(GradientDrawable.RECTANGLE);
        frame6Background.setCornerRadius(0);
        frame6Background.setColor(getResources().getColor(R.color.colorPrimary));


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frame1Background);

        // Clipping to the outline is only available from API 21. The outline comes from the
        // rectangular background, so the picture is confined to the slot's bounds.
        if (Build.VERSION.SDK_INT >= 21) {
            image1.setClipToOutline(true);
        }

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frame2Background);

        if (Build.VERSION.SDK_INT >= 21) {
            image2.setClipToOutline(true);
        }

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frame3Background);

        if (Build.VERSION.SDK_INT >= 21) {
            image3.setClipToOutline(true);
        }

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(frame4Background);

        if (Build.VERSION.SDK_INT >= 21) {
            image4.setClipToOutline(true);
        }

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(frame5Background);

        if (Build.VERSION.SDK_INT >= 21) {
            image5.setClipToOutline(true);
        }

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(frame6Background);

        if (Build.VERSION.SDK_INT >= 21) {
            image6.setClipToOutline(true);
        }
    }


    /**
     * Requires selectedImages to hold at least six entries; otherwise get throws
     * IndexOutOfBoundsException. The Uri's string form is used as a file path through new File, so
     * it must be a path Picasso can open. Pictures are resized to 700 by 700, with ic_add as the
     * placeholder while loading and no_image shown when loading fails.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(selectedImages.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(selectedImages.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(selectedImages.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(selectedImages.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(selectedImages.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        Picasso.with(getActivity()).load(new File(selectedImages.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);

        // The tag is where each slot keeps the Uri it shows. The click and drop handlers use the
        // tag rather than the list.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));
    }

    /**
     * Marks the tapped slot with a key from img1 to img6 and copies its tagged Uri into
     * FrameEditActivity's static fields before launching ImageEditActivity with request code 20.
     * The key is what tells onActivityResult which slot to update. Views other than the six slots
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1.getTag();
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
            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                FrameEditActivity.imagePath = "img6";
                FrameEditActivity.imageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }

    /**
     * Only a RESULT_OK for request 20, arriving while FrameEditActivity.isFirstLaunch is true, is
     * applied. Keys img1 to img6 map to list indices 0 to 5, and the matching list entry, picture
     * and tag all take the edited Uri. imagePath is then cleared so it matches no slot until the
     * next click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (FrameEditActivity.isFirstLaunch) {
                if (FrameEditActivity.imagePath.equals("img1")) {
                    selectedImages.set(0, FrameEditActivity.imageUri);
                    // setImageURI bypasses Picasso, so the edited picture is shown at its own
                    // size, without the 700 by 700 resize.
                    image1.setImageURI(FrameEditActivity.imageUri);
                    image1.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img2")) {
                    selectedImages.set(1, FrameEditActivity.imageUri);
                    image2.setImageURI(FrameEditActivity.imageUri);
                    image2.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img3")) {
                    selectedImages.set(2, FrameEditActivity.imageUri);
                    image3.setImageURI(FrameEditActivity.imageUri);
                    image3.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img4")) {
                    selectedImages.set(3, FrameEditActivity.imageUri);
                    image4.setImageURI(FrameEditActivity.imageUri);
                    image4.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img5")) {
                    selectedImages.set(4, FrameEditActivity.imageUri);
                    image5.setImageURI(FrameEditActivity.imageUri);
                    image5.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                } else if (FrameEditActivity.imagePath.equals("img6")) {
                    selectedImages.set(5, FrameEditActivity.imageUri);
                    image6.setImageURI(FrameEditActivity.imageUri);
                    image6.setTag(FrameEditActivity.imageUri);
                    FrameEditActivity.imagePath = "";
                }
                // The flag is cleared whether or not a key matched, so each OK result for request
                // 20 consumes it. A second result arriving before the flag is set true again is
                // ignored.
                FrameEditActivity.isFirstLaunch = false;
            }
        }
    }

    /**
     * Every event returns true, so each slot keeps getting events for the whole drag. Only
     * ACTION_DROP acts. A slot dropped on itself ends up unchanged, because source and target are
     * the same view.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // getLocalState returns the DragData made in DragStartListener.onLongClick, so
                // source is the view where the drag began.
                DragData state = (DragData) event.getLocalState();
                ImageView source = (ImageView) state.view;

                // The source's picture is parked in targetDrawable before source receives the
                // target's, and it then goes to the target.
                Drawable targetDrawable = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetDrawable);

                // The Uri tags swap together with the pictures, and selectedImages follows them
                // so that its order keeps matching the slots.
                Uri uri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(uri);
                // Entries are written by position, so the list follows the slots even if two slots
                // share a Uri. Example: the list is [A, B, C, D, E, F] and slot 2 (tag B) is
                // dropped on slot 5 (tag E). v is iv_Image5, now tagged B, so index 4 becomes B.
                // source is iv_Image2, now tagged E, so index 1 becomes E. The result is [A, E, C,
                // D, B, F].
                selectedImages.set(slotIndex(v), (Uri) v.getTag());
                selectedImages.set(slotIndex(source), (Uri) source.getTag());
                break;
        }
        return true;
    }

    /**
     * Maps a slot's id to its list index, from iv_Image1 to 0 through iv_Image5 to 4. Every other
     * id, including iv_Image6, gives 5. In this fragment it only receives views that setupViews
     * registered for drags, which are the six slots.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            default: return 5;
        }
    }

    /**
     * On a long press, begins a drag with an empty plain-text clip, a shadow drawn from the
     * pressed view, and a DragData holding that view as local state. Returning true consumes the
     * long press.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
            view.startDrag(ClipData.newPlainText("", ""), shadow, new DragData(view), 0);
            return true;
        }

    }

    /**
     * Holds the view being dragged, so that onDrag can tell from event.getLocalState() which slot
     * the drop came from.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
