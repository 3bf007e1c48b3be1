/*
 * Shows the first picked image in a single view and lets a tap send it to ImageEditActivity2 for
 * editing. onCreateView inflates the layout and wires the view before loadImages fills it. The tap
 * and its result exchange data only through static fields of CollageEditingActivity2: the slot
 * name and current Uri go out, and the edited Uri comes back to replace the view's picture, its
 * tag and list entry 0.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity2;
import telvitia.pip.camera.collagemaker.Activity.ImageEditActivity2;
import telvitia.pip.camera.collagemaker.PIP_multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PIPCollage_1_9 extends Fragment implements View.OnClickListener {
    public static ArrayList selectedImages = new ArrayList();
    private View rootView;
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip9, container, false);
        initViews();
        // This shares the picker's list object rather than copying it, so set() in
        // onActivityResult also changes ImagePickerActivity.selectedImageUris; an empty list makes
        // get(0) in loadImages throw.
        selectedImages = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void initViews()
    {
        imageView = (ImageView) rootView.findViewById(R.id.iv_Image);
        imageView.setOnClickListener(this);
    }

    private void loadImages()
    {
        // The Uri's string form is used as a file path; no_image shows while the file loads and
        // stays if loading fails.
        Picasso.with(getActivity()).load(new File(((Uri) selectedImages.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
        // The tag keeps the Uri now shown, which onClick hands to the editor.
        imageView.setTag(selectedImages.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_Image:
                // "img1" marks which slot is being edited, and request code 20 must match the case
                // in onActivityResult.
                CollageEditingActivity2.imagePath="img1";
                CollageEditingActivity2.pickedImageUri=(Uri)imageView.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditActivity2.class),20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 20:
                if(resultCode == Activity.RESULT_OK)
                {
                    // The returned Intent is unused, and the result applies only while enabled is
                    // true; resetting enabled and imagePath stops a later result from reapplying
                    // to this slot.
                    if(CollageEditingActivity2.enabled)
                    {
                        if(CollageEditingActivity2.imagePath.equals("img1"))
                        {
                            selectedImages.set(0,CollageEditingActivity2.pickedImageUri);
                            imageView.setImageURI(CollageEditingActivity2.pickedImageUri);
                            imageView.setTag(CollageEditingActivity2.pickedImageUri);
                            CollageEditingActivity2.imagePath="";
                        }
                        CollageEditingActivity2.enabled=false;
                    }
                }
                break;
        }
    }
}
