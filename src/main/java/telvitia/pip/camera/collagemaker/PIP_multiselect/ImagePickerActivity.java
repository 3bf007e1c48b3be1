package telvitia.pip.camera.collagemaker.PIP_multiselect;

import android.app.Activity;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity2;
import telvitia.pip.camera.collagemaker.Activity.SelectCollageActivity;

/**
 * The PIP collage's picker: the same picker, taking exactly as many photos as the chosen template
 * holds (SelectCollageActivity.selectedCollage, kept within PickerConfig2's bounds), then opening
 * the PIP editor. The photos go into the same selectedImageUris.
 */
public class ImagePickerActivity extends telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity {

    @Override
    protected int getMinCount() {
        return Math.min(Math.max(SelectCollageActivity.selectedCollage, super.getMinCount()), super.getMaxCount());
    }

    @Override
    protected int getMaxCount() {
        return getMinCount();
    }

    @Override
    protected Class<? extends Activity> getEditor() {
        return CollageEditingActivity2.class;
    }
}
