/*
 * Shows the first picked image in the pip10 layout and lets the user replace it through the
 * editor. onCreateView binds the view first, then makes imageUris the PIP_multiselect picker's
 * selectedImageUris list, and loadImage reads entry 0 from it, so that order must hold. A tap puts
 * "img1" and the tagged Uri in static fields of CollageEditingActivity2 and starts
 * ImageEditActivity2 with request code 20. When it returns, onActivityResult writes the edited Uri
 * into entry 0, the view and its tag.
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

public class PIPCollage_1_10 extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * A raw list, so entries are cast to Uri on use. Once onCreateView has run it is the picker's
     * list itself, and set() here changes that list as well.
     */
    public static ArrayList imageUris = new ArrayList<>();
    public ImageView imageView;

    public PIPCollage_1_10() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip10, container, false);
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
     * get(0) throws IndexOutOfBoundsException on an empty list. The Uri's string form is treated
     * as a file path, and no_image is shown both while loading and if loading fails.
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

        // Only RESULT_OK for request 20 counts, and only while CollageEditingActivity2.enabled is
        // true. Afterwards enabled is cleared, so further results are skipped until it is set
        // again, and imagePath is emptied so an old slot name cannot match.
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
