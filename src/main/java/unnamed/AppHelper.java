/*
 * Process-wide static state and helpers. Mutable static fields carry values between screens. Four
 * preference helpers read and write one private SharedPreferences file named after the package.
 * Three asset helpers list an asset folder, decode an asset image into an ImageView and set an
 * asset font on a TextView. The static fields have no locking, so reads and writes from different
 * threads are not coordinated.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppHelper {
    public static String appName = "Photo Collage Maker";
    public static boolean firstRun = true;
    public static int counter = 0;
    public static int requestCode = 1332;

    /**
     * Shared mutable statics; they start as null or zero and keep whatever was last stored in them
     * for the life of the process.
     */
    public static Bitmap lastBitmap;
    public static int lastValue;
    public static String selectedPath;
    public static String lastAssetPath;
    public static String currentDirectory;
    public static Typeface fontTypeface;

    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.collagemaker";
    public static String developerPageUrl = "https://play.google.com/store/apps/developer?id=Example+Developers";
    public static String blogUrl = "https://blog.example/";
    public static String gcmServiceUrl = "http://service.example/service/storeGCM/example_developers";
    // Sent as the last part of the promoted-apps paths; the server answers for this app's key.
    public static String requestKey = "telvitia.pip.camera.collagemaker";
    /**
     * Both start as null.
     */
    public static String acLink;
    public static String privacyLink;
    // BackActivity: 1 once the rate dialog is answered, so the next back shows the exit panel;
    // each panel button sets it back to 0.
    public static int exitPanelMode = 0;
    // BackActivity shows its rate dialog only while this is true; "remind later" clears it.
    public static boolean rateDialogEnabled = true;

    /**
     * Returns false when the key has never been written. Every preference helper here opens the
     * same file, named by the package name, so all keys share one namespace.
     */
    public static boolean getBooleanPref(final Context context, final String name) {
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return preferences.getBoolean(name, false);
    }

    /**
     * Returns 1, not 0, for a key never written, so a caller cannot tell an unset key from a
     * stored 1.
     */
    public static int getIntPref(final Context context, final String name) {
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        return preferences.getInt(name, 1);
    }

    /**
     * apply() updates the in-memory preferences at once and writes the file in the background, so
     * a read right after this call already sees the new value.
     */
    public static void putBooleanPref(final Context context, final String name, final boolean value) {
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void putIntPref(final Context context, final String name, final int value) {
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Replaces the list contents with paths of the form directory/name: for directory "frames" and
     * an entry "a.png" it adds "frames/a.png". On a null listing or an IOException the list is
     * left empty, because it was cleared first.
     */
    public static void listAssetFiles(final Context context, final ArrayList<String> assets, final String directory) {
        assets.clear();

        AssetManager assetManager = context.getResources().getAssets();

        try {
            final String[] files = assetManager.list(directory);

            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                assets.add(directory + "/" + files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Try-with-resources closes the stream. If the bytes cannot be decoded, decodeStream gives
     * null and the view is cleared; if the asset cannot be opened, the view keeps its previous
     * image.
     */
    public static void loadAssetImage(final Context context, final ImageView imageView, final String filePath) {
        try (InputStream stream = context.getAssets().open(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the static fontTypeface, so it holds the font applied last.
     */
    public static void applyAssetFont(final TextView textView, final String fontPath) {
        Context context = textView.getContext();
        AssetManager assetManager = context.getAssets();

        fontTypeface = Typeface.createFromAsset(assetManager, fontPath);
        textView.setTypeface(fontTypeface);
    }
}
