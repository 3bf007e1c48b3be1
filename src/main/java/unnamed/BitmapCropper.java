/*
 * Crops a bitmap to a centered region no larger than the requested width and height.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapCropper {
    /**
     * Bitmap을 Crop함
     */
    public static Bitmap cropCenter(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The source comes back uncropped only when both sides are smaller than the target. If
        // just one side is smaller, that side is kept whole and the other is cropped: 500x800 to
        // 600x600 gives start (0,100) and a 500x600 result.
        if (sourceWidth < width && sourceHeight < height) {
            return source;
        }

        int startWidth = 0;

        // Integer halving centers the window: 1000 wide to 600 starts at 200, and an odd excess
        // such as 601 to 600 starts at 0, dropping the extra pixel on the right.
        if (sourceWidth > width) {
            startWidth = (sourceWidth - width) / 2;
        }

        int startHeight = 0;

        if (sourceHeight > height) {
            startHeight = (sourceHeight - height) / 2;
        }

        if (sourceWidth > width) {
            sourceWidth = width;
        }

        if (sourceHeight > height) {
            sourceHeight = height;
        }

        return Bitmap.createBitmap(source, startWidth, startHeight, sourceWidth, sourceHeight);
    }
}
