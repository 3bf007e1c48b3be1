package telvitia.pip.camera.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import appserver.AppServer;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;
import unnamed.AppHelper;
import unnamed.FontLoader;
import unnamed.HttpHelper;

/**
 * What the tests and the start share: the stand-in server, the looper, the next screen, an editor
 * on picked photos and the text dialogs' font choice.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server on a free port and points the app's settings at it. */
    public static AppServer startServer() throws IOException {
        AppServer server = new AppServer(0);
        HttpHelper.baseUrl = server.url();
        AppHelper.gcmServiceUrl = server.url() + "service/storeGCM/example_developers";
        return server;
    }

    /** Lets the main looper and the app's own threads run until the condition holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    /** Lets the screens lay out and draw, and Picasso deliver, for about half a second. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Starts the screen that the given one opened last, checking that it is of the given class. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the given editor on the photos, as a picker hands them on. */
    public static <T extends Activity> T openEditor(Class<T> type, List<Uri> photos) {
        ImagePickerActivity.selectedImageUris.clear();
        ImagePickerActivity.selectedImageUris.addAll(photos);
        T editor = Robolectric.buildActivity(type).setup().get();
        settle();
        return editor;
    }

    /** Picks the 13th and the 23rd font in a text dialog and checks that its preview takes each. */
    public static void checkFontChoice(Dialog dialog) {
        TextView preview = dialog.findViewById(R.id.TV_Text);
        Spinner fonts = dialog.findViewById(R.id.spinnerFont);
        fonts.setSelection(12);
        settle();
        assertSame(FontLoader.thirteenthFont(dialog.getContext()), preview.getTypeface());
        fonts.setSelection(22);
        settle();
        assertSame(FontLoader.twentyThirdFont(dialog.getContext()), preview.getTypeface());
    }
}
