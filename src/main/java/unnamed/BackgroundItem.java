package unnamed;

/**
 * A background: the thumbnail shown in the list and the picture put behind the collage.
 */
public class BackgroundItem {
    private final int thumbResId;
    private final int imageResId;

    public BackgroundItem(int thumbResId, int imageResId) {
        this.thumbResId = thumbResId;
        this.imageResId = imageResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
