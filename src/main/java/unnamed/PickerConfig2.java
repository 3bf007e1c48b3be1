/*
 * Holds fixed settings for an image picker, as resource ids and count limits, read only through
 * getters.
 */
package unnamed;

import telvitia.pip.camera.collagemaker.R;

/**
 * All fields are private and none has a setter, so every instance reports the same defaults:
 * minimum 0, maximum 9, single selection, and the resource ids below.
 */
public class PickerConfig2 {
    /**
     * Each field ending in Res stores an Android resource id, not the value itself, so the value
     * has to be resolved through Resources, for example with getString or getDimensionPixelSize.
     */
    private int toolbarTitleRes = R.string.toolbar_title;
    private int minCount;
    private int maxCount = 9;
    private int selectedCount = 0;
    private int cameraHeightRes = R.dimen.ted_picker_camera_height;
    private int cameraIconRes = R.drawable.ic_camera;
    private int buttonBackgroundRes = R.drawable.btn_bg;
    private int clearIconRes = R.drawable.ic_clear;
    private int selectedImageHeightRes = R.dimen.ted_picker_selected_image_height;
    private int defaultDirectoryRes = R.string.default_directory;
    private boolean allowMultiple = false;

    public int getCameraHeightRes() {
        return cameraHeightRes;
    }

    public int getDefaultDirectoryRes() {
        return defaultDirectoryRes;
    }

    public int getSelectedImageHeightRes() {
        return selectedImageHeightRes;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getToolbarTitleRes() {
        return toolbarTitleRes;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCameraIconRes() {
        return cameraIconRes;
    }

    public int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }

    public int getClearIconRes() {
        return clearIconRes;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

}
