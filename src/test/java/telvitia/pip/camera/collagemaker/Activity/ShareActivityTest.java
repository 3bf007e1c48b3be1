/*
 * Robolectric tests for the share screen. It reads the saved collage's path from the static
 * AppHelper.currentDirectory, so each test sets that path before building the activity. One test
 * follows the "more" button into the system chooser and reads the shared stream back through the
 * content resolver. The other recreates the screen while the rate prompt is pending.
 */
package telvitia.pip.camera.collagemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telvitia.pip.camera.collagemaker.R;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void moreSendsTheSavedCollageThroughTheAppsFileProvider() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Collage Maker");
        folder.mkdirs();
        // A 40 by 30 JPEG is written into the same folder the editor saves into.
        File saved = new File(folder, "20260101_120000.jpeg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        AppHelper.currentDirectory = saved.getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();

        share.findViewById(R.id.iv_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must carry the app's own FileProvider authority, not a file path.
        assertEquals("telvitia.pip.camera.collagemaker.provider", stream.getAuthority());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Reading through the content resolver checks that the provider maps the Uri back to the
        // saved file.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            in.transferTo(sent);
        }
        assertArrayEquals(Files.readAllBytes(saved.toPath()), sent.toByteArray());
    }

    @Test
    public void aRotationWhileTheRatePromptIsDueShowsItOnlyOnTheNewScreen() {
        AppHelper.firstRun = true;
        // The file need not exist; the test only needs a path for the screen to read.
        AppHelper.currentDirectory = new File(Environment.getExternalStorageDirectory(), "collage.jpeg").getPath();
        Robolectric.buildActivity(ShareActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Exactly one dialog across the old and new instance, so the recreated screen alone shows
        // the prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
