/*
 * Lays out four photo slots from the image picker's shared URI list, each slot a TouchImageView
 * over a flat colorPrimary rectangle, with an asset preview image beside them. onCreateView
 * inflates the layout, runs initViews to bind the list and wire every slot, then runs loadImages.
 * Tapping a slot sends its key and URI to the editor through static fields on FrameEditActivity,
 * and onActivityResult reads those fields back to replace that slot. A long press starts a drag,
 * and the drop exchanges drawables, tags and list entries between the two slots.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

public class Collage_4_2 extends Fragment implements View.OnClickListener,
        View.OnDragListener {

    ImageView backgroundView;
    TouchImageView imageView1;
    TouchImageView imageView2;
    TouchImageView imageView3;
    private TouchImageView imageView4;
    LinearLayout containerLayout;
    GradientDrawable frameDrawable1;
    GradientDrawable frameDrawable2;
    GradientDrawable frameDrawable3;
    private GradientDrawable frameDrawable4;
    /**
     * Static, so every instance of this fragment sees one list. initViews replaces it with the
     * picker's list, and the entry at index i is the URI of slot i+1.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    private View rootView;
    private ImageView previewView;

    /**
     * Android re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public Collage_4_2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_4_2_family, container, false);
        // Order matters: initViews sets selectedUris and the slot fields, and loadImages reads
        // both.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        // This copies a reference, not the list, so later set and swap calls here also change the
        // picker's list.
        selectedUris = ImagePickerActivity.selectedImageUris;

        previewView = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(),previewView,
                "treepreview4/tree_4_3.png");


        // Each slot gets its own square-cornered rectangle filled with colorPrimary. It is the
        // colour seen behind the photo and, on API 21 and later, the outline the photo is clipped
        // to.
        frameDrawable1 = new GradientDrawable();
        frameDrawable1.setShape(GradientDrawable.RECTANGLE);
        frameDrawable1.setCornerRadius(0.0f);
        frameDrawable1.setColor(getResources().getColor(R.color.colorPrimary));

        frameDrawable2 = new GradientDrawable();
        frameDrawable2.setShape(GradientDrawable.RECTANGLE);
        frameDrawable2.setCornerRadius(0.0f);
        frameDrawable2.setColor(getResources().getColor(R.color.colorPrimary));

        frameDrawable3 = new GradientDrawable();
        frameDrawable3.setShape(GradientDrawable.RECTANGLE);
        frameDrawable3.setCornerRadius(0.0f);
        frameDrawable3.setColor(getResources().getColor(R.color.colorPrimary));

        frameDrawable4 = new GradientDrawable();
        frameDrawable4.setShape(GradientDrawable.RECTANGLE);
        frameDrawable4.setCornerRadius(0.0f);
        frameDrawable4.setColor(getResources().getColor(R.color.colorPrimary));

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets the same three hooks: a long press starts a drag, a tap opens the editor,
        // and the drag listener lets the slot take drops.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(frameDrawable1);
        // setClipToOutline exists only from API 21, so on older devices the photo is drawn without
        // being clipped to its background's outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imageView1.setClipToOutline(true);
        }

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(frameDrawable2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imageView2.setClipToOutline(true);
        }

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(frameDrawable3);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imageView3.setClipToOutline(true);
        }

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(frameDrawable4);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imageView4.setClipToOutline(true);
        }
    }

    /**
     * The list needs at least four entries, or get throws IndexOutOfBoundsException. Picasso loads
     * asynchronously, so the tags are set before any bitmap arrives.
     */
    private void loadImages() {
        // The URI's string form is used as a file path. The image is decoded at 700x700, with
        // ic_add shown while loading and no_image shown if the load fails.
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView1);
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView2);
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView3);
        Picasso.with(getActivity())
                .load(new File(selectedUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(imageView4);
        // A slot's tag is its current URI. onClick reads it, onDrag swaps it and onActivityResult
        // overwrites it.
        imageView1.setTag(selectedUris.get(0));
        imageView2.setTag(selectedUris.get(1));
        imageView3.setTag(selectedUris.get(2));
        imageView4.setTag(selectedUris.get(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The keys "img1" to "img4" in the static imagePath field, plus the URI in
                // imageUri, are how the editor learns which slot it is editing; onActivityResult
                // matches on the same keys.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) imageView1.getTag();
                // Request code 20 is the value onActivityResult checks.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);

                break;
            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three must hold: an OK result, request 20, and isFirstLaunch set. The flag is
        // cleared at the end, so a second result is ignored until something sets it again.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && FrameEditActivity.isFirstLaunch) {
            if(FrameEditActivity.imagePath.equals("img1")) {
                // The list index follows slot position, and drop swaps reorder the list to match.
                selectedUris.set(0,FrameEditActivity.imageUri );
                // setImageURI loads the image directly, so the edited photo gets no 700x700 resize
                // and no placeholder.
                imageView1.setImageURI(FrameEditActivity.imageUri );
                imageView1.setTag(FrameEditActivity.imageUri);
                // Clearing the key stops a later result that had no new tap from matching any
                // slot.
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img2")) {
                selectedUris.set(1,FrameEditActivity.imageUri);
                imageView2.setImageURI(FrameEditActivity.imageUri);
                imageView2.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img3")) {
                selectedUris.set(2,FrameEditActivity.imageUri );
                imageView3.setImageURI(FrameEditActivity.imageUri);
                imageView3.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }
            else if(FrameEditActivity.imagePath.equals("img4")) {
                selectedUris.set(3,FrameEditActivity.imageUri );
                imageView4.setImageURI(FrameEditActivity.imageUri);
                imageView4.setTag(FrameEditActivity.imageUri);
                FrameEditActivity.imagePath = "";
            }

            FrameEditActivity.isFirstLaunch = false;
        }
    }

    /**
     * Returning true for every action, ACTION_DRAG_STARTED included, keeps each slot receiving the
     * drag's events so it gets ACTION_DROP. Every other action does nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent e) {
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the drop target and the dragged view.
                ImageView receivedView = (ImageView) v;
                // The local state is the DragPayload made in DragStartListener, and it holds the
                // view where the drag began.
                ImageView draggedView = (ImageView) ((DragPayload) e.getLocalState()).view;

                Drawable tempDrawable = draggedView.getDrawable();
                draggedView.setImageDrawable(receivedView.getDrawable());
                receivedView.setImageDrawable(tempDrawable);

                // Tags are always Uris here, because loadImages and onActivityResult set them from
                // the list.
                Uri tempTag = (Uri) v.getTag();

                v.setTag(draggedView.getTag());
                draggedView.setTag(tempTag);
                // After the tag swap, indexOf finds each URI's old position. Example: with
                // [A,B,C,D], dragging slot 1 onto slot 3 gives tags A and C, indexes 0 and 2, and
                // the list becomes [C,B,A,D]. Dropping a slot on itself swaps an index with
                // itself, which changes nothing.
                Collections.swap(selectedUris, selectedUris.indexOf(v.getTag()),
                        selectedUris.indexOf(draggedView.getTag()));
                break;
        }

        return true;
    }

    /**
     * Carries the dragged view as the drag's local state. That state is only seen in this app's
     * drag events, so the drop handler can reach the source view.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }

    final class DragStartListener implements View.OnLongClickListener {

        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The ClipData is empty because the source travels as local state. Flag 0 keeps the
            // drag inside this app, and returning true consumes the long press.
            view.startDrag(ClipData.newPlainText("",""),
                    new View.DragShadowBuilder(view), new DragPayload(view), 0);
            return true;
        }
    }
}
