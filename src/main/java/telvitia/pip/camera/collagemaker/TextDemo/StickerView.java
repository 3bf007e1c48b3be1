package telvitia.pip.camera.collagemaker.TextDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import telvitia.pip.camera.collagemaker.R;

/**
 * A sticker laid over the whole frame. Its picture starts in the middle, its longer side half the
 * frame's shorter side; dragging the picture moves it, and the handle at its bottom-right corner
 * (or two fingers) scales and turns it about its middle. In edit mode it shows a frame, the
 * handle and a delete control at its top-left corner.
 * Touches that miss the picture (and, in edit mode, its controls) are not taken, so the views
 * underneath get them.
 * The listener hears of a tap on the delete control (onDeleteClick), of a touch on the picture
 * while the sticker is not in edit mode (onEdit), and, on every touch on the picture, of the
 * sticker coming to the front of its siblings (onTop).
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0, MOVE = 1, TURN = 2, PINCH = 3, DELETE = 4;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** True once the picture has its place: it needs the view's size. */
    private boolean place() {
        if (!placed && bitmap != null && getWidth() > 0) {
            float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        return placed;
    }

    /** The picture's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!place()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            framePaint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            framePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], controlRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            canvas.drawLine(c[0] - controlRadius / 2, c[1] - controlRadius / 2, c[0] + controlRadius / 2, c[1] + controlRadius / 2, framePaint);
            canvas.drawLine(c[0] - controlRadius / 2, c[1] + controlRadius / 2, c[0] + controlRadius / 2, c[1] - controlRadius / 2, framePaint);
            framePaint.setColor(getContext().getColor(R.color.colorAccent));
            canvas.drawCircle(c[4], c[5], controlRadius, framePaint);
        }
    }

    /** Scales and turns the picture about its middle as the vector (dx, dy) changed since last. */
    private void turn(float dx, float dy) {
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float[] c = corners();
        float midX = (c[0] + c[4]) / 2, midY = (c[1] + c[5]) / 2;
        if (lastDistance > 0 && distance > 0) {
            matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
            matrix.postRotate(angle - lastAngle, midX, midY);
        }
        lastDistance = distance;
        lastAngle = angle;
    }

    private void turnAboutMiddle(float x, float y) {
        float[] c = corners();
        turn(x - (c[0] + c[4]) / 2, y - (c[1] + c[5]) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!place()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDistance = 0;
                if (inEdit && near(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (inEdit && near(x, y, c[4], c[5])) {
                    mode = TURN;
                    turnAboutMiddle(x, y);
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    lastX = x;
                    lastY = y;
                    bringToFront();
                    if (listener != null) {
                        listener.onTop(this);
                        if (!inEdit) {
                            listener.onEdit(this);
                        }
                    }
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MOVE || mode == PINCH) {
                    mode = PINCH;
                    lastDistance = 0;
                    turn(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == TURN) {
                    turnAboutMiddle(x, y);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    turn(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && near(x, y, c[0], c[1]) && listener != null) {
                    listener.onDeleteClick();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
