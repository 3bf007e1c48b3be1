/*
 * Shows the first picked image in the pip2 layout and lets the user swap it for an edited version.
 * onCreateView binds the image view and then points imageUris at the shared selectedImageUris list
 * of the PIP_multiselect picker, before loadImage reads entry 0 from it. A tap records "img1" and
 * the view's tagged Uri in static fields of CollageEditingActivity2, then opens ImageEditActivity2
 * under request code 20. onActivityResult takes the edited Uri back from those fields and applies
 * it to entry 0, the picture and the tag.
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

public class PIPCollage_1_2 extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * Raw ArrayList whose entries are cast to Uri where read. From onCreateView on it refers to
     * the picker's list, so a set() here is visible there too.
     */
    public static ArrayList imageUris = new ArrayList<>();
    public ImageView imageView;

    public PIPCollage_1_2() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pip2, container, false);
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
     * An empty list makes get(0) throw IndexOutOfBoundsException. Picasso opens the Uri's string
     * form as a file path and shows no_image during loading and on error.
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

        // Only RESULT_OK for request code 20 is acted on, and only while
        // CollageEditingActivity2.enabled is true. The flag is then cleared so extra results do
        // nothing until it is set again, and imagePath is emptied so a stale slot name cannot
        // match.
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
