/*
 * Shows a five-photo collage in which a tap on a slot opens that picture for editing, and a long
 * press lets the user drag it onto another slot to swap the two. onCreateView inflates the layout,
 * setupViews wires the five TouchImageView slots to this fragment's click and drag handlers, and
 * loadImages fills them from the static selectedImages list, which is the picker's own list. Each
 * slot's tag holds the Uri it currently shows. Clicks hand that Uri to the editor through static
 * fields on FrameEditActivity, and onActivityResult writes the edited Uri back into the list, the
 * view and its tag. Drops swap pictures, tags and list entries together, so all three keep the
 * same order.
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

public class Collage_5_4 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Static, so every instance of this fragment shares it. setupViews replaces the initial empty
     * list, and index i is expected to hold the Uri of slot iv_Image(i+1).
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    private View rootView;
    private ImageView previewImage;
    /**
     * One background per slot: a rectangle with zero corner radius filled with colorPrimary, built
     * in setupViews and set behind its slot's picture.
     */
    GradientDrawable frame1Background;
    GradientDrawable frame2Background;
    GradientDrawable frame3Background;
    private TouchImageView image4, image5;
    private GradientDrawable frame4Background, frame5Background;
    LinearLayout container;
    TouchImageView image1, image2, image3;
    ImageView background;

    /**
     * Order matters here: rootView must be inflated before either helper looks views up in it.
     * setupViews must also run before loadImages, because loadImages reads selectedImages and the
     * image fields that setupViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_5_4_family, container, false);
        setupViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All five slots get the same wiring: their own new DragStartListener for long press, this
     * fragment as click and drag listener, and their own background drawable.
     */
    private void setupViews() {
        // selectedImages becomes the same list object as ImagePickerActivity.selectedImageUris, not a
        // copy, so later set() calls here also change the picker's list.
        selectedImages = ImagePickerActivity.selectedImageUris;

        previewImage = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview5/tree_5_5.png");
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

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frame1Background);
        // setClipToOutline exists only from API 21. With it, the slot's drawing is clipped to its
        // outline, which is taken from the rectangular background set just above.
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


    }


    /**
     * Needs at least five entries in selectedImages; with fewer, get throws
     * IndexOutOfBoundsException. Each Uri's toString() is passed to new File, so that string must
     * itself be a file path for Picasso to find the picture. Each picture is decoded resized to
     * 700 by 700, with ic_add shown while it loads and no_image shown if the load fails.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(selectedImages.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);
        Picasso.with(getActivity()).load(new File(selectedImages.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);
        Picasso.with(getActivity()).load(new File(selectedImages.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);
        Picasso.with(getActivity()).load(new File(selectedImages.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);
        Picasso.with(getActivity()).load(new File(selectedImages.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);
        // Each slot carries the Uri it displays as its tag. onClick and onDrag read the Uri from
        // the tag, not from the list.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
    }

    /**
     * Stores a slot key from img1 to img5 and that slot's current Uri in FrameEditActivity's
     * static fields, then starts ImageEditActivity with request code 20. onActivityResult relies
     * on that key to know which slot to update. Any other view falls through the switch and does
     * nothing.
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
        }
    }

    /**
     * Acts only on RESULT_OK for request 20, and only while FrameEditActivity.isFirstLaunch is
     * true. The key img1 to img5 selects list index 0 to 4. Once a slot is updated, imagePath is
     * cleared so that it no longer matches any slot key until the next click sets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (FrameEditActivity.isFirstLaunch) {
                if (FrameEditActivity.imagePath.equals("img1")) {
                    selectedImages.set(0, FrameEditActivity.imageUri);
                    // The edited picture is set with setImageURI directly rather than through
                    // Picasso, so it is not resized to 700 by 700.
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
                }
                // Cleared even when imagePath matched no slot, so any OK result for request 20
                // uses up the flag. A later result arriving while the flag is still false changes
                // nothing.
                FrameEditActivity.isFirstLaunch = false;
            }
        }
    }

    /**
     * Returns true for every event, which keeps each slot receiving the rest of a drag after
     * ACTION_DRAG_STARTED. Only ACTION_DROP changes anything. Dropping a slot on itself swaps it
     * with itself and leaves everything as it was.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The local state is the DragData built in DragStartListener.onLongClick, so
                // source is the slot where the long press started.
                DragData state = (DragData) event.getLocalState();
                ImageView source = (ImageView) state.view;

                // targetDrawable holds the source's picture before source takes the target's, so
                // that picture can then be given to the target.
                Drawable targetDrawable = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetDrawable);

                // The tags swap along with the pictures, so a later click edits the Uri now shown.
                // selectedImages follows them.
                Uri uri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(uri);
                // Both entries are found by value with indexOf, which returns the first equal
                // element; the swap needs both tags to be present in the list. Example: the list
                // is [A, B, C, D, E] and slot 1 (tag A) is dropped on slot 3 (tag C). After the
                // tag swap v holds A and source holds C, indexOf gives 0 and 2, and the list
                // becomes [C, B, A, D, E], matching the slots.
                Collections.swap(selectedImages, selectedImages.indexOf(v.getTag()),
                        selectedImages.indexOf(source.getTag()));
                break;
        }
        return true;
    }

    /**
     * Starts a drag on long press with an empty plain-text clip, a shadow drawn from the pressed
     * view, and a DragData carrying that view as local state. Returning true marks the long press
     * as handled.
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
     * Wraps the dragged view so that onDrag can recover the drop's source from
     * event.getLocalState().
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
