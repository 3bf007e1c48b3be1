package telvitia.pip.camera.collagemaker.Fragment;

/**
 * The five controls that every grid collage fragment offers and CollageEditingActivity drives.
 */
public interface CollageControls {
    void setBackgroundImage(int resId, int color);

    void setContainerMargin(int margin);

    void setInnerMargin(int margin);

    void setImagesRotation(int rotation);

    void setImagesCornerRadius(int round);
}
