package telvitia.pip.camera.collagemaker.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collage slot: an ImageView whose picture is inset by the inner margin and drawn with rounded
 * corners. Touches are left to ImageView, so clicks and long clicks reach their listeners.
 */
public class TouchImageView extends ImageView {
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF pictureBounds = new RectF();

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Insets the picture by margin pixels on every side. */
    public void setInnerMargin(int margin) {
        setPadding(margin, margin, margin, margin);
    }

    /** Rounds the picture's corners by radius pixels. */
    public void setCORNER_RADIUS(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pictureBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(pictureBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
