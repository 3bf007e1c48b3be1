/*
 * Preset color effects for an ImageView. Each public method builds a 4x5 color matrix, wraps it in
 * a ColorMatrixColorFilter and sets it as the view's color filter, replacing any filter set
 * before. It then returns the same view for chaining. Each matrix row gives one output channel in
 * R, G, B, A order as a*R + b*G + c*B + d*A + e on 0-255 values, clamped to that range. The filter
 * changes only how the view draws; the bitmap itself is not altered.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageFilters {
    /**
     * 원본
     */
    public static ImageView applyOriginal(ImageView image) {
        // Identity matrix: every channel passes through unchanged, so calling this removes the
        // look of an earlier preset.
        float[] colorMatrix = new float[]{
                1.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
                0.000000f, 1.000000f, 0.000000f, 0.000000f, 0.000000f,
                0.000000f, 0.000000f, 1.000000f, 0.000000f, 0.000000f,
                0.000000f, 0.000000f, 0.000000f, 1.000000f, 0.000000f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 흑백
     */
    public static ImageView applyGrayscale(ImageView image){
        // Every output channel gets the same luminance sum, and its weights add up to 1.0. White
        // stays 255, and a pixel (100,200,50) becomes 21.3 + 143 + 3.6 = 167.9 in all three
        // channels.
        float[] colorMatrix = new float[]{
                0.213f, 0.715f, 0.072f, 0.000000f, 0.000000f,
                0.213f, 0.715f, 0.072f, 0.000000f, 0.000000f,
                0.213f, 0.715f, 0.072f, 0.000000f, 0.000000f,
                0.000000f, 0.000000f, 0.000000f, 1.000000f, 0.000000f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 탈채도 + 웜톤
     * 파란기가 전체적으로 감소하여 전체적으로 웜톤기가 도는 효과
     */
    public static ImageView applyDesaturateWarm(ImageView image) {
        image.setColorFilter(new ColorMatrixColorFilter(buildDesaturateMatrix()));

        return image;
    }

    /**
     * postConcat applies the blue scale after the desaturation. The gray is computed from the full
     * color first, and then blue is cut by 20%, so a gray of 200 ends up as (200,200,160).
     */
    private static ColorMatrix buildDesaturateMatrix() {
        ColorMatrix saturateMatrix = new ColorMatrix();
        saturateMatrix.setSaturation(0);

        ColorMatrix blueScaleMatrix = new ColorMatrix();
        blueScaleMatrix.setScale(1, 1, 0.8f, 1);
        saturateMatrix.postConcat(blueScaleMatrix);

        return saturateMatrix;
    }

    /**
     * 다크톤
     * 빨간색 채널 감소 + 색상 채널의 절대적인 감면
     */
    public static ImageView applyDarkTone(ImageView image) {
        // Red is halved and green is scaled by 0.2, while the negative blue factor turns any blue
        // value into 0 after clamping. Alpha becomes A minus R, so an opaque pixel with red 200
        // ends with alpha 55 and pure red turns fully transparent.
        float[] colorMatrix = new float[]{
                0.5f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.2f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, -1.8f, 0.0f, 0.0f,
                -1.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 과노출
     * 색상 채널의 절대적인 감면
     * 곱, 더 효과
     */
    public static ImageView applyOverexpose(ImageView image) {
        // Output is 3.2x minus 280.5 per channel. Inputs up to 87 clamp to 0, 100 becomes 39.5,
        // and inputs from 168 up clamp to 255, so only a narrow middle band keeps any detail.
        float[] colorMatrix = new float[]{
                3.2f, 0.0f, 0.0f, 0.0f, -280.5f,
                0.0f, 3.2f, 0.0f, 0.0f, -280.5f,
                0.0f, 0.0f, 3.2f, 0.0f, -280.5f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 당기기
     */
    public static ImageView applyBrightenSoft(ImageView image) {
        // Output is 1.5x minus 63.75, which leaves 127.5 fixed and spreads values away from it.
        // For example, 50 becomes 11.25 and 200 becomes 236.25. Inputs below 42.5 clamp to 0 and
        // inputs above 212.5 clamp to 255.
        float[] colorMatrix = new float[]{
                1.5f, 0.0f, 0.0f, 0.0f, -63.75f,
                0.0f, 1.5f, 0.0f, 0.0f, -63.75f,
                0.0f, 0.0f, 1.5f, 0.0f, -63.75f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 하이라이트
     */
    public static ImageView applyHighlight(ImageView image) {
        // Color channels are doubled, so anything from 128 up clamps to 255. Alpha is halved, so
        // an opaque pixel draws at about half opacity (127.5).
        float[] colorMatrix = new float[]{
                2.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 2.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 2.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.5f, 0.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 하이라이트 그림자
     */
    public static ImageView applyHighlightShadow(ImageView image) {
        // Color channels are doubled as in applyHighlight, but alpha keeps its input value, so
        // opaque pixels stay opaque.
        float[] colorMatrix = new float[]{
                2.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 2.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 2.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                -0.1f, -0.1f, -0.1f, 0.0f, 1.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 냉장고 Tone
     * 흰색 적용 + 파란색 톤
     */
    public static ImageView applyCoolTone(ImageView image) {
        // The color columns are all zero, so every pixel draws as the fixed color (60,60,90). The
        // alpha row is 255 minus luminance and ignores input alpha: white pixels vanish, black
        // ones show the tint fully, and a gray of 100 gets alpha 155.
        float[] colorMatrix = new float[]{
                0.0f, 0.0f, 0.0f, 0.0f, 60.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 60.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 90.0f,
                -0.213f, -0.715f, -0.072f, 0.0f, 255.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 난로 Tone
     * 파란색 감소 + 빨간톤
     */
    public static ImageView applyWarmTone(ImageView image) {
        // Each channel keeps its value less a fixed offset, 60 for red and green and 90 for blue,
        // so blue drops most; values below the offset clamp to 0.
        float[] colorMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 1.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 0.0f, 1.0f, 0.0f, -90.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 벽난로 Gray Tone
     * 녹색 적용 + 파란색 감소 + 노란톤
     */
    public static ImageView applyWarmGrayTone(ImageView image) {
        // Same color rows as applyWarmTone. The alpha row adds luminance to 255, which never falls
        // below 255, so every pixel draws fully opaque, transparent ones included.
        float[] colorMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 1.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 0.0f, 1.0f, 0.0f, -90.0f,
                0.213f, 0.715f, 0.072f, 0.0f, 255.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 냉장고 Gray Tone
     * 녹색 적용 + 파란색 감소 + 보라톤
     */
    public static ImageView applyCoolGrayTone(ImageView image) {
        // Same color rows as applyWarmTone, but alpha is 255 minus luminance. A gray of 200 draws
        // as (140,140,110) at alpha 55, so lighter areas fade out.
        float[] colorMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 1.0f, 0.0f, 0.0f, -60.0f,
                0.0f, 0.0f, 1.0f, 0.0f, -90.0f,
                -0.213f, -0.715f, -0.072f, 0.0f, 255.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 청록색
     * 파란톤 + 녹색 적용
     */
    public static ImageView applyCyanTone(ImageView image) {
        // Only blue changes, raised by 90: 100 becomes 190, and 200 becomes 255 after clamping. As
        // in applyWarmGrayTone, the alpha row forces full opacity.
        float[] colorMatrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f, 90.0f,
                0.213f, 0.715f, 0.072f, 0.0f, 255.0f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * Black, with alpha taken from the red channel
     */
    public static ImageView applyAlphaOnly(ImageView image) {
        // An opaque pixel with red 255 draws solid black; red 0 makes it fully transparent,
        // whatever its other channels are.
        float[] colorMatrix = new float[]{
                0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
                0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
                0.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f,
                1.000000f, 0.000000f, 0.000000f, 0.000000f, 0.000000f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 잔잔한 톤
     */
    public static ImageView applyVintage(ImageView image) {
        // This and the presets after it scale each channel, alpha included, by its own factor with
        // no offset. Here red 100 becomes 137.5 and blue 100 becomes 116.4. For an opaque pixel an
        // alpha factor above 1 clamps back to 255, so it only changes partly transparent pixels.
        float[] colorMatrix = new float[]{
                1.375f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.390625f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.1640625f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.6796875f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 필름카메라 광학 Tone
     */
    public static ImageView applyFilmTone(ImageView image) {
        // Red is raised most (1.52x) and blue barely (1.02x), giving a warmer cast; a red of 170
        // already reaches 255 (259 before clamping).
        float[] colorMatrix = new float[]{
                1.5234375f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.203125f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.015625f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.28125f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 금색 Tone
     */
    public static ImageView applyGoldTone(ImageView image) {
        // Blue gets the largest gain (1.5x) and red almost none (1.04x), so a neutral gray of 100
        // becomes about (104,137,150).
        float[] colorMatrix = new float[]{
                1.0390625f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.3671875f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.5f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.4921875f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 안개 Tone
     */
    public static ImageView applyMistTone(ImageView image) {
        // Red and green are raised by about 1.56x while blue is unchanged, so a gray of 100
        // becomes about (156,157,100).
        float[] colorMatrix = new float[]{
                1.5625f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.565625f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.5234375f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 부드러운 Tone
     */
    public static ImageView applySoftTone(ImageView image) {
        // The alpha factor is below 1, so an opaque pixel draws at 255 * 0.8046875, about 205.
        // Green gets the largest gain (1.62x) and red is slightly reduced.
        float[] colorMatrix = new float[]{
                0.9609375f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.6171875f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.40625f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 0.8046875f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 흐리게 Tone
     */
    public static ImageView applyFadeTone(ImageView image) {
        // Red is reduced (0.71x) while green and blue rise by about 1.35x, so a gray of 100
        // becomes about (71,134,136).
        float[] colorMatrix = new float[]{
                0.7109375f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.34375f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.35625f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.9921875f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 레트로 Tone
     */
    public static ImageView applyRetroTone(ImageView image) {
        // Moderate gains of 1.07x, 1.25x and 1.14x; a gray of 100 becomes about (107,125,114).
        float[] colorMatrix = new float[]{
                1.0703125f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 1.25f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 1.140625f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.4140625f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 흑색 Tone
     */
    public static ImageView applyNoirTone(ImageView image) {
        // Red is raised while green and blue are cut, blue to about 0.4x. Alpha falls to about 185
        // of 255 for an opaque pixel, so the view partly shows what lies behind it.
        float[] colorMatrix = new float[]{
                1.1953125f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.671875f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.3984375f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 0.7265625f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }

    /**
     * 밝은 흑색 Tone
     */
    public static ImageView applyNoirBright(ImageView image) {
        // Same color factors as applyNoirTone; only the alpha factor differs, 1.87 instead of
        // 0.73, so opaque pixels stay fully opaque.
        float[] colorMatrix = new float[]{
                1.1953125f, 0.0f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.671875f, 0.0f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.3984375f, 0.00f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.8671875f, 0.00f
        };

        image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        return image;
    }
}
