/*
 * Returns one typeface per numbered method, each built by load from a file name under the fonts/
 * asset folder. No result is cached, so every call reads and parses the asset again. A caller that
 * shows many fonts, such as a font spinner, should load each one once and keep it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text dialog's 23 fonts, read from the assets' fonts/ folder (copies of the DejaVu family;
 * the twenty-third shares the ninth's file).
 */
public class FontLoader {

    public static Typeface firstFont(Context context) {
        // Names passed to load are relative to fonts/, so this opens fonts/DejaVuSans.ttf.
        return load(context, "DejaVuSans.ttf");
    }

    public static Typeface secondFont(Context context) {
        return load(context, "DejaVuSerif.ttf");
    }

    public static Typeface thirdFont(Context context) {
        return load(context, "DejaVuSansMono.ttf");
    }

    public static Typeface fourthFont(Context context) {
        return load(context, "DejaVuSans-Bold.ttf");
    }

    public static Typeface fifthFont(Context context) {
        return load(context, "DejaVuSerif-Bold.ttf");
    }

    public static Typeface sixthFont(Context context) {
        return load(context, "DejaVuSansMono-Bold.ttf");
    }

    public static Typeface seventhFont(Context context) {
        return load(context, "DejaVuSans-Oblique.ttf");
    }

    public static Typeface eighthFont(Context context) {
        return load(context, "DejaVuSerif-Italic.ttf");
    }

    /**
     * Loads the same file as twentyThirdFont, so both return typefaces with identical glyphs,
     * though each call makes a separate Typeface object.
     */
    public static Typeface ninthFont(Context context) {
        return load(context, "DejaVuSansMono-Oblique.ttf");
    }

    public static Typeface tenthFont(Context context) {
        return load(context, "DejaVuSans-BoldOblique.ttf");
    }

    public static Typeface eleventhFont(Context context) {
        return load(context, "DejaVuSerif-BoldItalic.ttf");
    }

    public static Typeface twelfthFont(Context context) {
        return load(context, "DejaVuSansMono-BoldOblique.ttf");
    }

    public static Typeface thirteenthFont(Context context) {
        return load(context, "DejaVuSansCondensed.ttf");
    }

    public static Typeface fourteenthFont(Context context) {
        return load(context, "DejaVuSerifCondensed.ttf");
    }

    public static Typeface fifteenthFont(Context context) {
        return load(context, "DejaVuSansCondensed-Bold.ttf");
    }

    public static Typeface sixteenthFont(Context context) {
        return load(context, "DejaVuSerifCondensed-Bold.ttf");
    }

    public static Typeface seventeenthFont(Context context) {
        return load(context, "DejaVuSansCondensed-Oblique.ttf");
    }

    public static Typeface eighteenthFont(Context context) {
        return load(context, "DejaVuSerifCondensed-Italic.ttf");
    }

    public static Typeface nineteenthFont(Context context) {
        return load(context, "DejaVuSansCondensed-BoldOblique.ttf");
    }

    public static Typeface twentiethFont(Context context) {
        return load(context, "DejaVuSerifCondensed-BoldItalic.ttf");
    }

    public static Typeface twentyFirstFont(Context context) {
        return load(context, "DejaVuSans-ExtraLight.ttf");
    }

    public static Typeface twentySecondFont(Context context) {
        // The only file here outside the Sans, Serif and Mono styles.
        return load(context, "DejaVuMathTeXGyre.ttf");
    }

    public static Typeface twentyThirdFont(Context context) {
        // Repeats ninthFont's file name.
        return load(context, "DejaVuSansMono-Oblique.ttf");
    }

    /**
     * Prefixes "fonts/" to the name, so renaming that asset folder breaks every method in the
     * class. A name with no matching asset makes Typeface.createFromAsset fail instead of
     * returning a font.
     */
    private static Typeface load(Context context, String file) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
    }
}
