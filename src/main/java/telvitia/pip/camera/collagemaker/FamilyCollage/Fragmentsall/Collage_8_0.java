/*
 * Shows an eight-slot photo collage in which each slot is a TouchImageView filled from the shared
 * list of picked image URIs. onCreateView inflates the layout, then initViews wires every slot for
 * click, long-click and drag and gives it a flat colored background, then loadImages draws the
 * first eight URIs and stores each URI as the slot's tag. A click hands the slot's key and URI to
 * ImageEditActivity through static fields of FrameEditActivity, and onActivityResult reads them
 * back to replace that slot. A long press starts a drag, and a drop swaps the two slots' images,
 * tags and list positions, so imageUris keeps the same order as the slots on screen.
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

public class Collage_8_0 extends Fragment implements View.OnClickListener,
        View.OnDragListener {

    /**
     * Static, so every instance of this fragment sees one list. initViews points it at the
     * picker's list object itself, so the set and swap calls here also change
     * ImagePickerActivity.selectedImageUris. Index i backs slot i+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView background;
    LinearLayout container;
    TouchImageView image1View;
    TouchImageView image2View;
    TouchImageView image3View;
    private View rootView;
    private ImageView previewImage;
    private TouchImageView image4View;
    private TouchImageView image5View;
    private TouchImageView image7View;
    private TouchImageView image8View;
    GradientDrawable border1, border2, border3;
    private GradientDrawable border4, border5, border6, border7, border8;

    private TouchImageView image6View;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // attachToRoot is false because the framework adds the fragment's view to the container
        // after onCreateView returns.
        rootView = layoutInflater.inflate(R.layout.fragment_collage_8_0_family, viewGroup, false);
        // initViews must run first, since it binds the slot views and takes the URI list that
        // loadImages reads.
        initViews();
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This is reassigned on every onCreateView, so a recreated fragment picks up the picker's
        // current list.
        imageUris = ImagePickerActivity.selectedImageUris;

        previewImage = (ImageView) rootView.findViewById(R.id.image);
        AppHelper.loadAssetImage(getActivity(), previewImage, "treepreview8/tree_8_1.png");

        // Eight identical flat rectangles are made, one per slot. Each view gets its own instance
        // because a Drawable keeps a single set of bounds and a single callback, so one instance
        // set on several views would be resized by each of them.
        border1 = new GradientDrawable();
        border1.setShape(GradientDrawable.RECTANGLE);
        border1.setCornerRadius(0f);
        border1.setColor(getResources().getColor(R.color.colorPrimary));


        border2 = new GradientDrawable();
        border2.setShape(GradientDrawable.RECTANGLE);
        border2.setCornerRadius(0f);
        border2.setColor(getResources().getColor(R.color.colorPrimary));

        border3 = new GradientDrawable();
        border3.setShape(GradientDrawable.RECTANGLE);
        border3.setCornerRadius(0f);
        border3.setColor(getResources().getColor(R.color.colorPrimary));


        border4 = new GradientDrawable();
        border4.setShape(GradientDrawable.RECTANGLE);
        border4.setCornerRadius(0f);
        border4.setColor(getResources().getColor(R.color.colorPrimary));

        border5 = new GradientDrawable();
        border5.setShape(GradientDrawable.RECTANGLE);
        border5.setCornerRadius(0f);
        border5.setColor(getResources().getColor(R.color.colorPrimary));

        border6 = new GradientDrawable();
        border6.setShape(GradientDrawable.RECTANGLE);
        border6.setCornerRadius(0f);
        border6.setColor(getResources().getColor(R.color.colorPrimary));

        border7 = new GradientDrawable();
        border7.setShape(GradientDrawable.RECTANGLE);
        border7.setCornerRadius(0f);
        border7.setColor(getResources().getColor(R.color.colorPrimary));

        border8 = new GradientDrawable();
        border8.setShape(GradientDrawable.RECTANGLE);
        border8.setCornerRadius(0f);
        border8.setColor(getResources().getColor(R.color.colorPrimary));

        container = (LinearLayout) rootView
                .findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1View = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // The long-click listener starts a drag from this slot, and the drag listener lets it
        // accept drops from another slot. The same pair is set on all eight slots, so any two
        // slots can trade images.
        image1View.setOnLongClickListener(new LongClickDragStarter());
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setBackground(border1);
        // setClipToOutline exists only from API 21. There it clips the image to the background's
        // outline, a plain rectangle here. On older versions the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image1View.setClipToOutline(true);

        image2View = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnLongClickListener(new LongClickDragStarter());
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setBackground(border2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image2View.setClipToOutline(true);

        image3View = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3View.setOnLongClickListener(new LongClickDragStarter());
        image3View.setOnClickListener(this);
        image3View.setOnDragListener(this);
        image3View.setBackground(border3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image3View.setClipToOutline(true);

        image4View = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4View.setOnLongClickListener(new LongClickDragStarter());
        image4View.setOnClickListener(this);
        image4View.setOnDragListener(this);
        image4View.setBackground(border4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image4View.setClipToOutline(true);

        image5View = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5View.setOnLongClickListener(new LongClickDragStarter());
        image5View.setOnClickListener(this);
        image5View.setOnDragListener(this);
        image5View.setBackground(border5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image5View.setClipToOutline(true);

        image6View = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6View.setOnLongClickListener(new LongClickDragStarter());
        image6View.setOnClickListener(this);
        image6View.setOnDragListener(this);
        image6View.setBackground(border6);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image6View.setClipToOutline(true);

        image7View = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7View.setOnLongClickListener(new LongClickDragStarter());
        image7View.setOnClickListener(this);
        image7View.setOnDragListener(this);
        image7View.setBackground(border7);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image7View.setClipToOutline(true);

        image8View = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8View.setOnLongClickListener(new LongClickDragStarter());
        image8View.setOnClickListener(this);
        image8View.setOnDragListener(this);
        image8View.setBackground(border8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image8View.setClipToOutline(true);

    }

    private void loadImages() {
        // Each URI's string form is used as a file path for Picasso. Picasso scales the picture to
        // 700 by 700 pixels, shows ic_add while loading and shows no_image if the file can't be
        // loaded. The list must hold at least eight entries, because ArrayList.get throws
        // IndexOutOfBoundsException on a shorter list; with six picks, for example, get(6) throws.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image1View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image2View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image3View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image4View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image5View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image6View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image7View);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image).into(image8View);

        // The tag holds the URI shown in each slot. onClick, onActivityResult and onDrag read and
        // rewrite it, so it must stay in step with the drawable and with imageUris.
        image1View.setTag(imageUris.get(0));
        image2View.setTag(imageUris.get(1));
        image3View.setTag(imageUris.get(2));
        image4View.setTag(imageUris.get(3));
        image5View.setTag(imageUris.get(4));
        image6View.setTag(imageUris.get(5));
        image7View.setTag(imageUris.get(6));
        image8View.setTag(imageUris.get(7));
    }

    @Override
    public void onClick(View v) {
        // Every case does the same three steps for its slot. It records the slot key, records the
        // slot's current URI from its tag, and opens ImageEditActivity with request code 20, which
        // onActivityResult checks for.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // This key string is matched by the equals chain in onActivityResult, so both
                // places must use the same spellings.
                FrameEditActivity.imagePath = "img1";
                FrameEditActivity.imageUri = (Uri) image1View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image2:
                FrameEditActivity.imagePath = "img2";
                FrameEditActivity.imageUri = (Uri) image2View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image3:
                FrameEditActivity.imagePath = "img3";
                FrameEditActivity.imageUri = (Uri) image3View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;

            case R.id.iv_Image4:
                FrameEditActivity.imagePath = "img4";
                FrameEditActivity.imageUri = (Uri) image4View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image5:
                FrameEditActivity.imagePath = "img5";
                FrameEditActivity.imageUri = (Uri) image5View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image6:
                FrameEditActivity.imagePath = "img6";
                FrameEditActivity.imageUri = (Uri) image6View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image7:
                FrameEditActivity.imagePath = "img7";
                FrameEditActivity.imageUri = (Uri) image7View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            case R.id.iv_Image8:
                FrameEditActivity.imagePath = "img8";
                FrameEditActivity.imageUri = (Uri) image8View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, leave the collage as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The slot is updated only while FrameEditActivity.isFirstLaunch is true, and
                    // the flag is cleared afterwards. A later result with code 20 therefore does
                    // nothing until other code sets the flag again. The edited URI comes from
                    // FrameEditActivity.imageUri, not from the returned Intent.
                    if (FrameEditActivity.isFirstLaunch) {
                        // Key img1 maps to index 0, img2 to index 1, and so on up to img8 at index
                        // 7. The list entry, the shown image and the tag are all replaced, then
                        // imagePath is emptied so the key can't match a second time. An unknown
                        // key changes no slot but still clears the flag.
                        if (FrameEditActivity.imagePath.equals("img1")) {
                            imageUris.set(0, FrameEditActivity.imageUri);
                            image1View.setImageURI(FrameEditActivity.imageUri);
                            image1View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img2")) {
                            imageUris.set(1, FrameEditActivity.imageUri);
                            image2View.setImageURI(FrameEditActivity.imageUri);
                            image2View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img3")) {
                            imageUris.set(2, FrameEditActivity.imageUri);
                            image3View.setImageURI(FrameEditActivity.imageUri);
                            image3View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img4")) {
                            imageUris.set(3, FrameEditActivity.imageUri);
                            image4View.setImageURI(FrameEditActivity.imageUri);
                            image4View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img5")) {
                            imageUris.set(4, FrameEditActivity.imageUri);
                            image5View.setImageURI(FrameEditActivity.imageUri);
                            image5View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img6")) {
                            imageUris.set(5, FrameEditActivity.imageUri);
                            image6View.setImageURI(FrameEditActivity.imageUri);
                            image6View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img7")) {
                            imageUris.set(6, FrameEditActivity.imageUri);
                            image7View.setImageURI(FrameEditActivity.imageUri);
                            image7View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        } else if (FrameEditActivity.imagePath.equals("img8")) {
                            imageUris.set(7, FrameEditActivity.imageUri);
                            image8View.setImageURI(FrameEditActivity.imageUri);
                            image8View.setTag(FrameEditActivity.imageUri);
                            FrameEditActivity.imagePath = "";
                        }
                        FrameEditActivity.isFirstLaunch = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Only ACTION_DROP does any work. Returning true for every event, including
        // ACTION_DRAG_STARTED, keeps this view receiving the later events of the drag, the drop
        // among them.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView currentView = (ImageView) view;
                // The local state is the DragState made by LongClickDragStarter, so startView is
                // the slot the drag began on. Local state is present only for drags started in
                // this activity.
                DragState dragState = (DragState) dragEvent.getLocalState();
                ImageView startView = (ImageView) dragState.view;
                // Dropped, swap the images of the source and target views
                Drawable sDrawable = startView.getDrawable();
                Drawable dDrawable = currentView.getDrawable();

                startView.setImageDrawable(dDrawable);
                currentView.setImageDrawable(sDrawable);

                // Swap the image Uri tags as well
                Uri sUri = (Uri) view.getTag();
                Uri dUri = (Uri) startView.getTag();
                view.setTag(dUri);
                startView.setTag(sUri);
                Collections.swap(imageUris, imageUris.indexOf(view.getTag()),
                        imageUris.indexOf(startView.getTag()));
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * This listener is attached to every slot. Returning true consumes the long press, which keeps
     * it from also counting as a click. The clip data is empty text because onDrag reads the local
     * state rather than the clip. Flags 0 keep the drag inside this app's window.
     */
    final class LongClickDragStarter implements View.OnLongClickListener {
        private LongClickDragStarter() {
        }

        @Override
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view), new DragState(view), 0);
            return true;
        }
    }

    /**
     * Carries the view a drag started on. It is passed as the drag's local state so onDrag can
     * find the source slot.
     */
    class DragState {
        View view;

        DragState(View imageView) {
            view = imageView;
        }
    }
}
