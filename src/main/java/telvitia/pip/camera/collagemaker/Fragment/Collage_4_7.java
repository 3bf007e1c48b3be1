/*
 * Shows a four-picture collage and lets the user restyle, edit and rearrange its slots. Each slot
 * is filled from the first four Uris of the picker's shared list, and its tag records the Uri it
 * currently shows. The CollageControls setters change the background, margins, rotation and corner
 * radius. A tap stores the slot name and Uri in static fields of CollageEditingActivity and starts
 * ImageEditActivity with request code 20, and onActivityResult reads those fields back. A long
 * press starts a drag, and dropping it on another slot swaps the pictures, tags and list entries.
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

public class Collage_4_7 extends Fragment implements View.OnClickListener,View.OnDragListener, CollageControls {

    private View rootView;
    ImageView backgroundView;
    /**
     * Static, so every instance of this class shares it. initViews replaces this empty list with
     * ImagePickerActivity.selectedImageUris itself, so the set and swap calls below change the
     * picker's list too.
     */
    public static ArrayList<Uri> selectedImages=new ArrayList<>();
    LinearLayout containerLayout;
    /**
     * The four slots. Each tag holds the Uri of the picture the slot shows; loadImages sets it,
     * and edits and drops update it.
     */
    TouchImageView image1,image2,image3,image4;
    public Collage_4_7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_collage_4_7, container, false);
        initViews();
        // Runs after initViews because it needs both the bound slot views and the selectedImages
        // reference that initViews assigns.
        loadImages();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Assigning copies the reference, not the entries, so both names point to one list from
        // here on.
        selectedImages=ImagePickerActivity.selectedImageUris;
        containerLayout=(LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView=(ImageView)rootView.findViewById(R.id.iv_Background);

        image1=(TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets the same three listeners: a long press starts a drag, a tap opens the
        // editor, and a drop from any slot is accepted.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and draw the slot
        // without clipping to its outline.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            image1.setClipToOutline(true);
        }

        image2=(TouchImageView)rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            image2.setClipToOutline(true);
        }
        image3=(TouchImageView)rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            image3.setClipToOutline(true);
        }
        image4=(TouchImageView)rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            image4.setClipToOutline(true);
        }
    }


    public void setBackgroundImage(final int background,final int backgroundColor){
        backgroundView.setImageResource(background);
        backgroundView.setBackgroundColor(backgroundColor);
    }
    /**
     * Half the value goes on each side: 30 gives 15 on all four sides, and 31 also gives 15
     * through integer division. The cast needs the container's parent to be a FrameLayout; any
     * other parent type throws ClassCastException.
     */
    public void setContainerMargin(final int containerMargin){
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(containerMargin/2, containerMargin/2, containerMargin/2, containerMargin/2);
        containerLayout.setLayoutParams(params);
    }
    public void setInnerMargin(final int innerMargin){
        image1.setInnerMargin(innerMargin);
        image2.setInnerMargin(innerMargin);
        image3.setInnerMargin(innerMargin);
        image4.setInnerMargin(innerMargin);
    }
    /**
     * Math.abs turns a negative angle positive, so -15 and 15 both turn every slot 15 degrees
     * clockwise.
     */
    public void setImagesRotation(final int rotation){
        image1.setRotation(Math.abs(rotation));
        image2.setRotation(Math.abs(rotation));
        image3.setRotation(Math.abs(rotation));
        image4.setRotation(Math.abs(rotation));
    }
    /**
     * The value is quartered with integer division before it reaches each slot, so 50 gives 12 and
     * anything from 0 to 3 gives 0.
     */
    public void setImagesCornerRadius(final int cornerRadius){
        image1.setCORNER_RADIUS(cornerRadius/4);
        image2.setCORNER_RADIUS(cornerRadius/4);
        image3.setCORNER_RADIUS(cornerRadius/4);
        image4.setCORNER_RADIUS(cornerRadius/4);
    }
    /**
     * Needs at least four entries in selectedImages; with fewer, get throws
     * IndexOutOfBoundsException partway through. Each Uri's string form is used as a file path and
     * decoded at 700 by 700. ic_add shows while the picture loads and no_image shows if loading
     * fails.
     */
    private void loadImages(){
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image1);
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image2);
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image3);
        Picasso.with(getActivity())
                .load(new File(selectedImages.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(image4);

        // Picasso loads asynchronously, so these tags are set before the pictures appear. The tags
        // are what onClick hands to the editor and what onDrag swaps.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));


    }

    /**
     * The slot name and Uri go through static fields of CollageEditingActivity rather than Intent
     * extras, so they are set before the activity starts. Request code 20 is the value
     * onActivityResult checks for.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.imagePath="img1";
                CollageEditingActivity.imageUri=(Uri)image1.getTag();
                intent=new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.imagePath="img2";
                CollageEditingActivity.imageUri=(Uri)image2.getTag();
                intent=new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent,20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.imagePath="img3";
                CollageEditingActivity.imageUri=(Uri)image3.getTag();
                intent=new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent,20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.imagePath="img4";
                CollageEditingActivity.imageUri=(Uri)image4.getTag();
                intent=new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent,20);
                break;
        }
    }

    /**
     * Acts only when the editor returns RESULT_OK for request 20 and
     * CollageEditingActivity.isFirstRun is true. Any other result leaves the slots as they are.
     */
    @Override
    public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                if (CollageEditingActivity.isFirstRun) {
                    // imagePath picks the slot. For example, "img3" writes the returned imageUri
                    // into index 2 of selectedImages, shows it in image3 and makes it that slot's
                    // tag, so later taps and drags use the edited picture. A value that matches
                    // none of the four changes no slot.
                    if (CollageEditingActivity.imagePath.equals("img1")) {
                        selectedImages.set(0,CollageEditingActivity.imageUri);
                        image1.setImageURI(CollageEditingActivity.imageUri);
                        image1.setTag(CollageEditingActivity.imageUri);
                        // Clearing the slot name stops a repeat of this callback from matching any
                        // branch.
                        CollageEditingActivity.imagePath = "";
                    }else if (CollageEditingActivity.imagePath.equals("img2")) {
                        selectedImages.set(1,CollageEditingActivity.imageUri);
                        image2.setImageURI(CollageEditingActivity.imageUri);
                        image2.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }else if (CollageEditingActivity.imagePath.equals("img3")) {
                        selectedImages.set(2,CollageEditingActivity.imageUri);
                        image3.setImageURI(CollageEditingActivity.imageUri);
                        image3.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }else if (CollageEditingActivity.imagePath.equals("img4")) {
                        selectedImages.set(3,CollageEditingActivity.imageUri);
                        image4.setImageURI(CollageEditingActivity.imageUri);
                        image4.setTag(CollageEditingActivity.imageUri);
                        CollageEditingActivity.imagePath = "";
                    }
                    // This is cleared whether or not a slot matched, so later results are ignored
                    // until isFirstRun is set true again.
                    CollageEditingActivity.isFirstRun = false;
                }
            }
        }
    }

    /**
     * Long-press handler that starts a system drag from the pressed slot. Each slot gets its own
     * instance, and it holds no state.
     */
    final class DragStarter implements View.OnLongClickListener {

        private DragStarter() {
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler never reads it; it finds the dragged
            // view through the local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    view);
            // The DragState passed here is what DragEvent.getLocalState returns during the drag.
            // Flags of 0 keep the drag within this app.
            view.startDrag(data, shadowBuilder, new DragState(view), 0);
            // Returning true consumes the long press, so the same gesture does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Carries the view a drag started from to the drop handler.
     */
    class DragState {
        View view;

        DragState(View pView){
            view = pView;
        }
    }

    /**
     * Every slot is both a drag source and a drop target, so v is the slot under the finger when
     * the drop happens.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. Returning true for ACTION_DRAG_STARTED is what asks the
        // framework for the rest of the drag's events, including the drop.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // swap images and tags between the drop target and the dragged view
                ImageView sender = (ImageView)v;
                // Despite the names, receiver is the slot the drag started from, and sender is the
                // drop target v.
                ImageView receiver = (ImageView)(((DragState)event.getLocalState()).view);

                Drawable senderDrawable = sender.getDrawable();
                Drawable receiverDrawable = receiver.getDrawable();
                receiver.setImageDrawable(senderDrawable);
                sender.setImageDrawable(receiverDrawable);

                // The tags swap along with the pictures, so a later tap edits the Uri now shown,
                // and selectedImages follows them. Dropping a slot on itself changes nothing.
                Uri receiverUri=(Uri) v.getTag();
                // The local-state view is the same object as receiver. This line gives v the
                // dragged slot's Uri, and the next gives the dragged slot v's old Uri.
                v.setTag(((ImageView)(((DragState)event.getLocalState()).view)).getTag());
                (((DragState)event.getLocalState()).view).setTag(receiverUri);
                // indexOf finds each Uri's first equal entry, so with distinct Uris the two list
                // positions trade places. If one Uri sits in two entries, both lookups can land on
                // the same index. A tag missing from the list yields -1, and swap then throws.
                Collections.swap(selectedImages, selectedImages.indexOf(v.getTag()),
                        selectedImages.indexOf(receiver.getTag()));

                break;

            default:
                break;
        }
        // Returned for every action, so drag start, enter, location and end events are accepted as
        // well.
        return true;
    }
}
