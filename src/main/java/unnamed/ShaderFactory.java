package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import telvitia.pip.camera.collagemaker.R;

/**
 * Three colour gradients for text, sized to the text view they paint.
 */
public class ShaderFactory {
    private final Point size;
    private final int[] colors;

    public ShaderFactory(Context context, Point size) {
        this.size = size;
        colors = new int[]{context.getColor(R.color.colorAccent), Color.YELLOW,
                context.getColor(R.color.colorPrimary), Color.CYAN};
    }

    /** A diagonal gradient across the view. */
    public Shader firstShader() {
        return new LinearGradient(0, 0, size.x, size.y, colors, null, Shader.TileMode.MIRROR);
    }

    /** Rings from the middle of the view out. */
    public Shader secondShader() {
        return new RadialGradient(size.x / 2f, size.y / 2f, Math.max(1, Math.max(size.x, size.y) / 2f),
                colors, null, Shader.TileMode.MIRROR);
    }

    /** A sweep around the middle of the view. */
    public Shader thirdShader() {
        return new SweepGradient(size.x / 2f, size.y / 2f, colors, null);
    }
}
