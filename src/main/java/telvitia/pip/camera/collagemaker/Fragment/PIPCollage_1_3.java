/*
 * Shows the first picked image in the pip3 layout and lets the user replace it through the editor.
 * onCreateView binds the view, then assigns imageUris the PIP_multiselect picker's
 * selectedImageUris list, and loadImage, which reads entry 0, runs only after that. Tapping sets
 * "img1" and the view's tagged Uri in static fields of CollageEditingActivity2 and starts
 * ImageEditActivity2 with request code 20. onActivityResult copies the edited Uri from those
 * fields into entry 0, the view and its tag.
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

public class PIPCollage_1_3 extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * Raw list, with entries cast to Uri on use. After onCreateView it is the picker's own list
     * object, so changes made through set() appear there as well.
     */
    public static ArrayList imageUris = new ArrayList<>();
    public ImageView imageView;

    public PIPCollage_1_3() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip3, container, false);
        initViews();
        imageUris = ImagePickerActivity.selectedImageUris;
        loadImage();
        return rootView;
    }

    private void initViews() {
        imageView = (ImageView) rootView.findViewById(R.id.iv_Image);
        imageView.setOnClickListener(this);
    }


    /**
     * Throws IndexOutOfBoundsException if the list is empty. The Uri's string form serves as a
     * file path, and no_image stands in while the file loads and if it cannot be read.
     */
    private void loadImage() {
        Picasso.with(getActivity())
                .load(new File(((Uri) imageUris.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(imageView);
        imageView.setTag(imageUris.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image:
                CollageEditingActivity2.imagePath = "img1";
                CollageEditingActivity2.pickedImageUri = (Uri) imageView.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity2.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts on RESULT_OK for request 20 only while CollageEditingActivity2.enabled is true,
        // then clears the flag so later results are ignored until it is set again. Emptying
        // imagePath keeps an old slot name from matching.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && CollageEditingActivity2.enabled) {
            if (CollageEditingActivity2.imagePath.equals("img1")) {
                imageUris.set(0, CollageEditingActivity2.pickedImageUri);
                imageView.setImageURI(CollageEditingActivity2.pickedImageUri);
                imageView.setTag(CollageEditingActivity2.pickedImageUri);
                CollageEditingActivity2.imagePath = "";
            }
            CollageEditingActivity2.enabled = false;
        }
    }

}
