package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the flask colour picker library (not served here): a wheel of colour dots, white
 * in the middle and density rings out to the full hues at the rim. A tap picks the nearest dot's
 * colour and tells the listener. CIRCLE dots are all one size; FLOWER dots grow towards the rim.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final WHEEL_TYPE wheelType;
    private final int density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor) {
        super(context);
        this.wheelType = wheelType;
        this.density = Math.max(2, density);
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * density / (density + 0.5f);
    }

    /** Ring 0 is the white middle; ring k has 6k dots. */
    private static int dots(int ring) {
        return Math.max(1, 6 * ring);
    }

    private int colorAt(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dots(ring), (float) ring / density, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelRadius();
        float step = radius / density;
        for (int ring = 0; ring <= density; ring++) {
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.25f * ring / density) : step * 0.4f;
            for (int dot = 0; dot < dots(ring); dot++) {
                double angle = 2 * Math.PI * dot / dots(ring);
                float x = getWidth() / 2f + (float) Math.cos(angle) * step * ring;
                float y = getHeight() / 2f + (float) Math.sin(angle) * step * ring;
                int color = colorAt(ring, dot);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(x, y, dotRadius, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x, y, dotRadius + 2, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density, Math.round((float) Math.hypot(dx, dy) / (wheelRadius() / density)));
        double turn = (Math.atan2(dy, dx) / (2 * Math.PI) + 1) % 1;
        setSelectedColor(colorAt(ring, (int) Math.round(turn * dots(ring)) % dots(ring)));
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
