/*
 * Shows an eight-slot photo collage. onCreateView inflates the layout, initViews binds each slot
 * and points the static imageUris at the picker's selected list, and loadImages fills slot N from
 * entry N-1, so that list must already hold at least eight entries. Tapping a slot stores its name
 * and Uri in static fields of CollageEditingActivity and opens ImageEditActivity; onActivityResult
 * reads those same fields back to replace that slot's picture. Long-pressing starts a drag, and
 * dropping on another slot swaps the two pictures, their tags and their list entries. The
 * CollageControls setters restyle the container or all eight slots at once.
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

/**
 * Throughout, each slot's tag holds the Uri it shows, and slot N's tag equals imageUris.get(N-1);
 * loadImages sets this up, and onActivityResult and onDrag both update tag and list together to
 * keep it.
 */
public class Collage_8_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {
    /**
     * Shared across instances; initViews points it at ImagePickerActivity.selectedImageUris itself,
     * so the set() calls in onActivityResult write into that same list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView background;
    /**
     * Holds the eight slots; setContainerMargin changes its outer margins.
     */
    LinearLayout container;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;
    private View rootView;

    /** Local state carried by a drag, pointing at the view the drag started from. */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    /**
     * Attached to every slot so a long press starts a drag instead of a tap.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler never reads it; the source view
            // travels in the DragData local state, and the shadow is a copy of the pressed view.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_collage_8_6, container, false);
        // initViews must run first: loadImages writes into the slot fields and reads imageUris,
        // both of which initViews assigns.
        initViews();
        loadImages();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;
        this.container = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.background = (ImageView) this.rootView.findViewById(R.id.iv_Background);
        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        // Each slot is wired the same three ways: long press drags it, tap edits it, and it also
        // accepts drops from other slots.
        this.image1.setOnLongClickListener(new LongClickDragStarter());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and the slot is drawn
        // unclipped.
        if (Build.VERSION.SDK_INT >= 21) {
            this.image1.setClipToOutline(true);
        }
        this.image2 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new LongClickDragStarter());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image2.setClipToOutline(true);
        }
        this.image3 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new LongClickDragStarter());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image3.setClipToOutline(true);
        }
        this.image4 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image4);
        this.image4.setOnLongClickListener(new LongClickDragStarter());
        this.image4.setOnClickListener(this);
        this.image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image4.setClipToOutline(true);
        }
        this.image5 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image5);
        this.image5.setOnLongClickListener(new LongClickDragStarter());
        this.image5.setOnClickListener(this);
        this.image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image5.setClipToOutline(true);
        }
        this.image6 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image6);
        this.image6.setOnLongClickListener(new LongClickDragStarter());
        this.image6.setOnClickListener(this);
        this.image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image6.setClipToOutline(true);
        }
        this.image7 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image7);
        this.image7.setOnLongClickListener(new LongClickDragStarter());
        this.image7.setOnClickListener(this);
        this.image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image7.setClipToOutline(true);
        }
        this.image8 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image8);
        this.image8.setOnLongClickListener(new LongClickDragStarter());
        this.image8.setOnClickListener(this);
        this.image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.image8.setClipToOutline(true);
        }
    }

    /**
     * The resource is drawn as the image and the color fills behind it, so a transparent resource
     * lets the color show.
     */
    public void setBackgroundImage(int resourceId, int color) {
        this.background.setImageResource(resourceId);
        this.background.setBackgroundColor(color);
    }

    public void setContainerMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout; any other parent's params
        // would throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        // The given margin is halved and applied to all four sides, e.g. 20 gives 10 on each side.
        int margin2 = margin / 2;
        params.setMargins(margin2, margin2, margin2, margin2);
        this.container.setLayoutParams(params);
    }

    /**
     * Passed through unchanged to every slot, unlike the container margin, which is halved.
     */
    public void setInnerMargin(int margin) {
        this.image1.setInnerMargin(margin);
        this.image2.setInnerMargin(margin);
        this.image3.setInnerMargin(margin);
        this.image4.setInnerMargin(margin);
        this.image5.setInnerMargin(margin);
        this.image6.setInnerMargin(margin);
        this.image7.setInnerMargin(margin);
        this.image8.setInnerMargin(margin);
    }

    public void setImagesRotation(int rotation) {
        // Negative input is made positive, so -30 and 30 both rotate every slot 30 degrees
        // clockwise.
        int abs = Math.abs(rotation);
        this.image1.setRotation(abs);
        this.image2.setRotation(abs);
        this.image3.setRotation(abs);
        this.image4.setRotation(abs);
        this.image5.setRotation(abs);
        this.image6.setRotation(abs);
        this.image7.setRotation(abs);
        this.image8.setRotation(abs);
    }

    public void setImagesCornerRadius(int radius) {
        // Integer division by four, so 10 gives a radius of 2 and anything below 4 gives 0.
        int radius2 = radius / 4;
        this.image1.setCORNER_RADIUS(radius2);
        this.image2.setCORNER_RADIUS(radius2);
        this.image3.setCORNER_RADIUS(radius2);
        this.image4.setCORNER_RADIUS(radius2);
        this.image5.setCORNER_RADIUS(radius2);
        this.image6.setCORNER_RADIUS(radius2);
        this.image7.setCORNER_RADIUS(radius2);
        this.image8.setCORNER_RADIUS(radius2);
    }

    private void loadImages() {
        // Each Uri's string form is read as a plain file path; Picasso scales it to 700x700, shows
        // ic_add while loading and no_image if the file cannot be read. Fewer than eight entries
        // makes get throw IndexOutOfBoundsException.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(this.image8);
        // Tags are set right away rather than when loading finishes, so a tap or drag before the
        // picture appears still carries the right Uri.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
        this.image4.setTag(imageUris.get(3));
        this.image5.setTag(imageUris.get(4));
        this.image6.setTag(imageUris.get(5));
        this.image7.setTag(imageUris.get(6));
        this.image8.setTag(imageUris.get(7));
    }

    @Override
    public void onClick(View v) {
        // Branches on the tapped view's id to find which slot to edit.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name and its current Uri are handed to the editor through static
                // fields, not the Intent; onActivityResult later reads the same fields to know
                // which slot to update.
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) this.image1.getTag();
                // Request code 20 is the one onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) this.image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) this.image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) this.image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image5:
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) this.image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image6:
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) this.image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image7:
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) this.image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image8:
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) this.image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 matches the request code used in onClick, so a cancelled
        // edit or any other request leaves the collage unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity.isFirstRun) {
            // imagePath, set in onClick, selects the slot; it is reset to an empty string
            // afterwards so a later result matches no branch.
            if (CollageEditingActivity.imagePath.equals("img1")) {
                // Writes through the shared list, so the picker's selected list sees the edited
                // Uri too. The edited Uri is read from the same static field onClick filled, now
                // replaced by the editor.
                imageUris.set(0, CollageEditingActivity.imageUri);
                // Decoded by the view itself rather than through Picasso, so the 700x700 resize
                // from loadImages does not apply to edited pictures.
                this.image1.setImageURI(CollageEditingActivity.imageUri);
                this.image1.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img2")) {
                imageUris.set(1, CollageEditingActivity.imageUri);
                this.image2.setImageURI(CollageEditingActivity.imageUri);
                this.image2.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img3")) {
                imageUris.set(2, CollageEditingActivity.imageUri);
                this.image3.setImageURI(CollageEditingActivity.imageUri);
                this.image3.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img4")) {
                imageUris.set(3, CollageEditingActivity.imageUri);
                this.image4.setImageURI(CollageEditingActivity.imageUri);
                this.image4.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img5")) {
                imageUris.set(4, CollageEditingActivity.imageUri);
                this.image5.setImageURI(CollageEditingActivity.imageUri);
                this.image5.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img6")) {
                imageUris.set(5, CollageEditingActivity.imageUri);
                this.image6.setImageURI(CollageEditingActivity.imageUri);
                this.image6.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img7")) {
                imageUris.set(6, CollageEditingActivity.imageUri);
                this.image7.setImageURI(CollageEditingActivity.imageUri);
                this.image7.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            } else if (CollageEditingActivity.imagePath.equals("img8")) {
                imageUris.set(7, CollageEditingActivity.imageUri);
                this.image8.setImageURI(CollageEditingActivity.imageUri);
                this.image8.setTag(CollageEditingActivity.imageUri);
                CollageEditingActivity.imagePath = "";
            }
            // Cleared after one result is applied, so further results are ignored until isFirstRun
            // is set true again.
            CollageEditingActivity.isFirstRun = false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            // Every other drag action is accepted and ignored.
            case DragEvent.ACTION_DROP:
                // On drop, swap drawables and URI tags between the dragged view and the target
                ImageView target = (ImageView) view;
                // Assumes the drag began in LongClickDragStarter, whose DragData names the slot
                // being moved.
                ImageView source = (ImageView) ((DragData) dragEvent.getLocalState()).view;
                // Drawables are swapped directly, so the move shows at once with no reload from
                // disk.
                Drawable currentBg = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(currentBg);
                Uri tempView = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(tempView);
                // The tags have already been swapped, so this swaps the list entries to match.
                // Example: list [A, B, ...], dragging slot 1 (A) onto slot 2 (B) leaves slot 2
                // tagged A and slot 1 tagged B; indexOf gives 0 and 1, and the list becomes [B, A,
                // ...]. A drop onto the same slot swaps an index with itself and changes nothing.
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(source.getTag()));
                break;
        }
        // Returning true, especially for ACTION_DRAG_STARTED, is what registers every slot to
        // receive the later drop event.
        return true;
    }
}
