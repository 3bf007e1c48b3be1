package telvitia.pip.camera.collagemaker.FamilyCollage.multiselect;

import android.app.Activity;

import telvitia.pip.camera.collagemaker.FamilyCollage.activity.FrameEditActivity;
import unnamed.PickerConfig;

/**
 * The family frame collage's picker: exactly as many photos as the chosen frame holds
 * (PickerConfig.selectionLimit), then the frame editor.
 */
public class ImagePickerActivity extends telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity {

    @Override
    protected int getMinCount() {
        return PickerConfig.selectionLimit;
    }

    @Override
    protected int getMaxCount() {
        return PickerConfig.selectionLimit;
    }

    @Override
    protected Class<? extends Activity> getEditor() {
        return FrameEditActivity.class;
    }
}
