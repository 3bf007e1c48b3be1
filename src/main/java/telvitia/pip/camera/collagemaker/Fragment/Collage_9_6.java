/*
 * Shows nine picked images in a collage grid and lets the user restyle, swap and re-edit them.
 * onCreateView inflates the layout, initViews wires each TouchImageView for tap, long-press drag
 * and drop, and loadImages then fills the slots from the static imageUris list, so that list must
 * already hold nine entries. Each view's tag holds the Uri it currently shows. A tap passes that
 * Uri to ImageEditActivity through static fields of CollageEditingActivity, and onActivityResult
 * writes the edited Uri back into the same slot. Dropping one image on another swaps pictures,
 * tags and list positions together, while the public setters apply background, margins, rotation
 * and corner radius to every slot.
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
 * Slot index i (0 to 8) in imageUris matches view image(i+1) and the label "img(i+1)" used by
 * onClick and onActivityResult. Every method that changes a slot updates the list entry, the
 * picture and the tag together so the three stay aligned.
 */
public class Collage_9_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

    View rootView;
    /**
     * Each tag holds the Uri that slot currently shows. loadImages sets it first, and
     * onActivityResult and onDrag replace it; onClick and onDrag read it back.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    LinearLayout container;
    ImageView backgroundView;
    /**
     * Static, so one list is shared by all instances of this class and outlives any single
     * fragment.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_9_6, container, false);

        // initViews must run first because loadImages reads both the view fields and imageUris,
        // which initViews assigns.
        initViews();
        loadImages();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // This assigns a reference, not a copy. The set() calls in onActivityResult therefore also
        // change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        // Every slot gets the same three listeners: a long press starts a drag, a tap opens the
        // editor, and the view itself accepts drops. The same wiring repeats for images 2 to 9.
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline was added in API 21 (LOLLIPOP), so older devices skip the call and draw
        // the slot without clipping to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image1.setClipToOutline(true);
        }

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image2.setClipToOutline(true);
        }

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image3.setClipToOutline(true);
        }

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image4.setClipToOutline(true);
        }

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image5.setClipToOutline(true);
        }

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image6.setClipToOutline(true);
        }

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image7.setClipToOutline(true);
        }

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image8.setClipToOutline(true);
        }

        image9 = rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new DragStartListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image9.setClipToOutline(true);
        }

    }

    public void setBackgroundImage(int imageRes, int imageBackGround) {
        // The resource image draws over the view's background color, so the color shows wherever
        // the image is transparent or leaves space uncovered.
        backgroundView.setImageResource(imageRes);
        this.backgroundView.setBackgroundColor(imageBackGround);
    }

    public void setContainerMargin(int margin) {
        // The cast needs container's parent to be a FrameLayout. Half the input goes on each of
        // the four sides, so 20 gives 10 per side, and 5 gives 2 by integer division.
        FrameLayout.LayoutParams containerParam = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParam.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        // Setting the params again is what makes the view lay itself out with the new margins.
        container.setLayoutParams(containerParam);
    }

    public void setInnerMargin(int progress) {
        // The same value goes unchanged to all nine slots; TouchImageView decides how to apply it.
        image1.setInnerMargin(progress);
        image2.setInnerMargin(progress);
        image3.setInnerMargin(progress);
        image4.setInnerMargin(progress);
        image5.setInnerMargin(progress);
        image6.setInnerMargin(progress);
        image7.setInnerMargin(progress);
        image8.setInnerMargin(progress);
        image9.setInnerMargin(progress);
    }

    public void setImagesRotation(int progress) {
        // Math.abs makes a negative value rotate the same way as its positive, so -30 and 30 both
        // give 30 degrees. Each slot turns by that angle around its own pivot.
        image1.setRotation(Math.abs(progress));
        image2.setRotation(Math.abs(progress));
        image3.setRotation(Math.abs(progress));
        image4.setRotation(Math.abs(progress));
        image5.setRotation(Math.abs(progress));
        image6.setRotation(Math.abs(progress));
        image7.setRotation(Math.abs(progress));
        image8.setRotation(Math.abs(progress));
        image9.setRotation(Math.abs(progress));
    }

    public void setImagesCornerRadius(int progress) {
        // The radius is a quarter of the input by integer division: 10 gives 2, and any value from
        // 0 to 3 gives 0.
        image1.setCORNER_RADIUS(progress / 4);
        image2.setCORNER_RADIUS(progress / 4);
        image3.setCORNER_RADIUS(progress / 4);
        image4.setCORNER_RADIUS(progress / 4);
        image5.setCORNER_RADIUS(progress / 4);
        image6.setCORNER_RADIUS(progress / 4);
        image7.setCORNER_RADIUS(progress / 4);
        image8.setCORNER_RADIUS(progress / 4);
        image9.setCORNER_RADIUS(progress / 4);
    }

    private void loadImages() {
        // Reads indices 0 to 8, so get() throws IndexOutOfBoundsException if imageUris holds fewer
        // than nine entries. Each Uri's string is used as a file path and the image is scaled to
        // 700 by 700 pixels. ic_add shows while the image loads and no_image if loading fails.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image5);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image6);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image7);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image8);
        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image9);

        // The tags are set right away while Picasso loads in the background, so a tap or drag
        // before a picture appears still finds the right Uri.
        image1.setTag(imageUris.get(0));

        image2.setTag(imageUris.get(1));

        image3.setTag(imageUris.get(2));

        image4.setTag(imageUris.get(3));

        image5.setTag(imageUris.get(4));

        image6.setTag(imageUris.get(5));

        image7.setTag(imageUris.get(6));

        image8.setTag(imageUris.get(7));

        image9.setTag(imageUris.get(8));
    }

    @Override
    public void onClick(View v) {
        // Each case stores the tapped slot's label and its current Uri in CollageEditingActivity's
        // static fields. It then opens ImageEditActivity with request code 20, which
        // onActivityResult checks. A click from any other view id does nothing.
        switch (v.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.imagePath = "img1";
                CollageEditingActivity.imageUri = (Uri) image1.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image2: {
                CollageEditingActivity.imagePath = "img2";
                CollageEditingActivity.imageUri = (Uri) image2.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image3: {
                CollageEditingActivity.imagePath = "img3";
                CollageEditingActivity.imageUri = (Uri) image3.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image4: {
                CollageEditingActivity.imagePath = "img4";
                CollageEditingActivity.imageUri = (Uri) image4.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image5: {
                CollageEditingActivity.imagePath = "img5";
                CollageEditingActivity.imageUri = (Uri) image5.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image6: {
                CollageEditingActivity.imagePath = "img6";
                CollageEditingActivity.imageUri = (Uri) image6.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image7: {
                CollageEditingActivity.imagePath = "img7";
                CollageEditingActivity.imageUri = (Uri) image7.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image8: {
                CollageEditingActivity.imagePath = "img8";
                CollageEditingActivity.imageUri = (Uri) image8.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
            case R.id.iv_Image9: {
                CollageEditingActivity.imagePath = "img9";
                CollageEditingActivity.imageUri = (Uri) image9.getTag();
                Intent iImageEdit = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(iImageEdit, 20);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only if it is OK, has request code 20 and isFirstRun is true. The
        // edited Uri is read from the static CollageEditingActivity.imageUri, not from data, and
        // the label in imagePath picks the slot.
        if (Activity.RESULT_OK == resultCode) {
            if (20 == requestCode) {
                if (CollageEditingActivity.isFirstRun) {
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        // The list entry, picture and tag change together so later taps and drags
                        // see the edited image. Clearing imagePath means no branch matches again
                        // until a new tap sets the label.
                        Collage_9_6.imageUris.set(0, CollageEditingActivity.imageUri);
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img2")) {
                        Collage_9_6.imageUris.set(1, CollageEditingActivity.imageUri);
                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img3")) {
                        Collage_9_6.imageUris.set(2, CollageEditingActivity.imageUri);
                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img4")) {
                        Collage_9_6.imageUris.set(3, CollageEditingActivity.imageUri);
                        image4.setImageURI(CollageEditingActivity.imageUri);
                        image4.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img5")) {
                        Collage_9_6.imageUris.set(4, CollageEditingActivity.imageUri);
                        image5.setImageURI(CollageEditingActivity.imageUri);
                        image5.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img6")) {
                        Collage_9_6.imageUris.set(5, CollageEditingActivity.imageUri);
                        image6.setImageURI(CollageEditingActivity.imageUri);
                        image6.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img7")) {
                        Collage_9_6.imageUris.set(6, CollageEditingActivity.imageUri);
                        image7.setImageURI(CollageEditingActivity.imageUri);
                        image7.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img8")) {
                        Collage_9_6.imageUris.set(7, CollageEditingActivity.imageUri);
                        image8.setImageURI(CollageEditingActivity.imageUri);
                        image8.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    } else if (CollageEditingActivity.imagePath.equals("img9")) {
                        Collage_9_6.imageUris.set(8, CollageEditingActivity.imageUri);
                        image9.setImageURI(CollageEditingActivity.imageUri);
                        image9.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }
                    // This runs whether or not a label matched, so no later result is applied
                    // until isFirstRun is set true again.
                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returns true for every event, including ACTION_DRAG_STARTED, so each slot keeps
        // receiving events for the current drag and can accept the drop. Only ACTION_DROP changes
        // anything.
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // The view the item is dropped on
                ImageView dropView = (ImageView) v;
                // Gets the item containing the dragged data
                ImageView dragView = (ImageView) ((DragData) event.getLocalState()).view;

                //Swapping image between dragged and dropped
                Drawable drawable = dragView.getDrawable();
                // The drag view's drawable was saved in a local first, so overwriting it here
                // doesn't lose it before it moves to the drop view.
                dragView.setImageDrawable(dropView.getDrawable());
                dropView.setImageDrawable(drawable);

                //Swaping uris
                Uri u1 = (Uri) v.getTag();
                // The tags swap along with the pictures so each view's tag still names the image
                // it shows.
                Uri u2 = (Uri) dragView.getTag();
                v.setTag(u2);
                dragView.setTag(u1);
                // This runs after the tags swap, so it exchanges the list positions of the two
                // Uris. Example: imageUris is [A, B, C] and image1 (tag A) is dropped on image3
                // (tag C). The tags become A on image3 and C on image1, indexOf gives 0 and 2, and
                // the list becomes [C, B, A], matching the pictures. A view dropped on itself
                // swaps an index with itself, so nothing changes. indexOf compares with equals and
                // returns the first match.
                Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
                        imageUris.indexOf(dragView.getTag()));
                break;
        }
        return true;
    }

    /**
     * Starts a drag on long press. The ClipData is empty because onDrag finds the source view
     * through the local state instead. Returning true consumes the long press, so a tap isn't also
     * delivered for it.
     */
    final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            DragData localState = new DragData(v);
            // With flags 0 the drag is not global, and getLocalState returns the DragData only to
            // listeners in this activity.
            v.startDrag(clipData, shadowBuilder, localState, 0);
            return true;
        }
    }

    /**
     * Carries the dragged view to onDrag through getLocalState. onDrag casts that view to
     * ImageView, so every drag has to start from an ImageView such as the nine slots.
     */
    class DragData {
        View view;

        DragData(View v) {
            view = v;
        }
    }

}
