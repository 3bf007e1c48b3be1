/*
 * Shows four photo slots whose URIs come from the picker's list, shared through a static field.
 * onCreateView first binds that list and wires each slot's click, long-click and drag hooks, then
 * fills the slots with Picasso. The tap path goes through FrameEditActivity's static imagePath and
 * imageUri: onClick writes them, and onActivityResult reads them to refresh one slot and its list
 * entry. On a drop, slotIndex turns the two views into list positions so the list is reordered
 * along with the pictures and tags.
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

/**
 * Four-slot collage screen. Tapping a slot opens ImageEditActivity for that slot's photo.
 * Long-pressing starts a drag, and dropping on another slot swaps the two photos.
 */
public class Collage_4_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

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
    private View rootView;
    private ImageView previewView;

    /**
     * This is one list for every instance. After initViews it is the picker's own list object, and
     * index i holds the URI for slot i+1.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();

    /**
     * A public no-argument constructor is what Android uses to re-create a fragment.
     */
    public Collage_4_3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here, since the container adds what onCreateView returns.
        rootView = inflater.inflate(R.layout.fragment_collage_4_3_family, container, false);
        // initViews must come first, because loadImages uses the list and slot views it sets.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Assigning shares the picker's list instead of copying it, so edits and swaps here change
        // that list too.
        selectedUris = ImagePickerActivity.selectedImageUris;

        previewView = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(),previewView,
                "treepreview4/tree_4_4.png");

        // Each of the four backgrounds is a separate rectangle with a zero radius in colorPrimary.
        // It fills behind the photo and gives the outline used for clipping from API 21.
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
        // The same wiring is repeated for all four slots: long press to drag, tap to edit, and a
        // drag listener so the slot can be a drop target.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(frameDrawable1);
        // The call is guarded because setClipToOutline only exists from Lollipop. On earlier
        // devices the photo is simply not clipped.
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
     * This needs four or more list entries, or get throws. The loads finish later, while the tags
     * are assigned at once.
     */
    private void loadImages() {
        // The URI's string is used as a file path and scaled to 700x700. ic_add shows while
        // loading, and no_image shows if the file cannot be loaded.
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
        // Tags track the URI each slot currently shows, and onClick, onDrag and onActivityResult
        // all depend on them.
        imageView1.setTag(selectedUris.get(0));
        imageView2.setTag(selectedUris.get(1));
        imageView3.setTag(selectedUris.get(2));
        imageView4.setTag(selectedUris.get(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot key and its URI go to the editor through static fields, not Intent
                // extras, and onActivityResult reads them back from the same place.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) imageView1.getTag();
                // onActivityResult only reacts when the request code is 20.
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

        // The result is only used if it is OK, the request code is 20 and isFirstLaunch is set.
        // Resetting the flag below stops a repeat until it is set to true again.
        if(resultCode == Activity.RESULT_OK && requestCode == 20 && FrameEditActivity.isFirstLaunch) {
            if(FrameEditActivity.imagePath.equals("img1")) {
                // The list index follows slot position, and drop swaps reorder the list to match.
                selectedUris.set(0,FrameEditActivity.imageUri );
                // The edited URI is set straight on the view, without going through Picasso, so it
                // is not resized to 700x700.
                imageView1.setImageURI(FrameEditActivity.imageUri );
                imageView1.setTag(FrameEditActivity.imageUri);
                // The key is emptied so that no slot matches again until the next tap.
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
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps this slot eligible to
     * receive ACTION_DROP. Other actions are ignored.
     */
    @Override
    public boolean onDrag(View v, DragEvent e) {
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the drop target and the dragged view.
                ImageView receivedView = (ImageView) v;
                // The local state is the DragPayload made in DragStartListener, and it points at
                // the slot where the drag began.
                ImageView draggedView = (ImageView) ((DragPayload) e.getLocalState()).view;

                Drawable tempDrawable = draggedView.getDrawable();
                draggedView.setImageDrawable(receivedView.getDrawable());
                receivedView.setImageDrawable(tempDrawable);

                // The cast holds because tags only ever receive Uris from the list or from
                // onActivityResult.
                Uri tempTag = (Uri) v.getTag();

                v.setTag(draggedView.getTag());
                draggedView.setTag(tempTag);
                // Positions come from the views, not from URI values, so two slots holding equal
                // URIs still swap correctly. Example: dragging slot 2 onto slot 4 swaps indexes 3
                // and 1.
                Collections.swap(selectedUris, slotIndex(receivedView), slotIndex(draggedView));
                break;
        }

        return true;
    }

    /**
     * Maps a slot view to its list index by identity. Any view that is not slots 1 to 3 falls
     * through to 3.
     */
    private int slotIndex(View v) {
        if (v == imageView1) return 0;
        if (v == imageView2) return 1;
        if (v == imageView3) return 2;
        return 3;
    }

    /**
     * Holds the source view as the drag's local state, which only this app's drag listeners
     * receive.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }

    /**
     * Each slot gets its own instance of this listener, and it starts the drag from whichever view
     * was long-pressed.
     */
    final class DragStartListener implements View.OnLongClickListener {

        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the source view travels as local state. Flag 0 keeps
            // the drag within this app, and returning true consumes the long press.
            view.startDrag(ClipData.newPlainText("",""),
                    new View.DragShadowBuilder(view), new DragPayload(view), 0);
            return true;
        }
    }
}
