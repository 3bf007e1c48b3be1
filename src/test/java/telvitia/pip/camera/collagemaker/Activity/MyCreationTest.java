/*
 * Robolectric tests for the screen that lists saved collages and for the rate prompt it schedules.
 * The first test fills the collage folder with two real JPEGs and two decoys, opens the screen
 * from home and checks the list, the full-screen dialog and the back navigation. The other tests
 * count visits through the "dialog_count" preference. Each visit builds the screen and lets 3 s
 * pass on the main looper.
 */
package telvitia.pip.camera.collagemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Splash.Splesh.StartBtnActivity;
import telvitia.pip.camera.collagemaker.TestSupport;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Before
    public void setUp() {
        // firstRun is static and outlives a test, and the remind-later test turns it off, so each
        // test starts with it on again.
        AppHelper.firstRun = true;
    }

    /** Writes a real JPEG of noise, which compresses to well over 1024 bytes. */
    private static File jpeg(File folder, String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // A fixed seed writes the same noise every run.
        Random random = new Random(1);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(folder, name);
        ImageIO.write(image, "jpeg", file);
        return file;
    }

    @Test
    public void homeOpensTheSavedCollagesAndATapShowsOneFullScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Collage Maker");
        folder.mkdirs();
        File first = jpeg(folder, "collage1.jpeg");
        File second = jpeg(folder, "collage2.jpg");
        // One decoy has an image name but only 100 bytes; the other is large but not an image.
        // Both are expected to be left out, giving a count of 2.
        Files.write(new File(folder, "small.jpeg").toPath(), new byte[100]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[2000]);

        StartBtnActivity home = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        home.findViewById(R.id.btn_creation).performClick();
        MyCreation creation = TestSupport.startNext(home, MyCreation.class);
        GridView grid = creation.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // The paths are compared as sets, since the test does not fix the listing order.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())), new HashSet<>(MyCreation.imagePaths));

        grid.performItemClick(null, 1, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        creation.onBackPressed();
        Intent back = shadowOf(creation).getNextStartedActivity();
        assertEquals(StartBtnActivity.class.getName(), back.getComponent().getClassName());
        // The flags must be exactly new task plus clear task, so home opens as a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(creation.isFinishing());
    }

    /** Opens My Creation, lets 3 s pass and says whether the rate dialog came up. */
    private static Dialog visit() {
        // Clearing earlier dialogs keeps getLatestDialog from returning one left over from a
        // previous visit.
        ShadowDialog.reset();
        Robolectric.buildActivity(MyCreation.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null both when no dialog was made and when one was made but is not showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static int count() {
        return AppHelper.getIntPref(RuntimeEnvironment.getApplication(), "dialog_count");
    }

    @Test
    public void afterRatingThePromptComesBackEveryFifthVisit() {
        // The first visit shows the prompt, and rating sets the count to 2 and stores isRated.
        Dialog dialog = visit();
        dialog.findViewById(R.id.rate).performClick();
        assertEquals(2, count());
        assertTrue(AppHelper.getBooleanPref(RuntimeEnvironment.getApplication(), "isRated"));

        // The next four visits show nothing while the count goes 3, 4, 5 and wraps to 1. The fifth
        // visit after rating shows the prompt again and sets the count to 2.
        for (int expected : new int[]{3, 4, 5, 1}) {
            assertEquals(null, visit());
            assertEquals(expected, count());
        }
        assertNotNull(visit());
        assertEquals(2, count());
    }

    @Test
    public void aRotationWhileThePromptIsDueShowsItOnlyOnTheNewScreen() {
        // The screen is recreated before its 3 s pass, so only the new instance may bring up the
        // prompt, and exactly one dialog is shown across both.
        Robolectric.buildActivity(MyCreation.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void remindLaterKeepsTheCountAtOneButHidesThePromptForThisRun() {
        // Remind later turns firstRun off, which alone keeps the next visit silent, while the
        // count stays at 1.
        visit().findViewById(R.id.remindlater).performClick();
        assertFalse(AppHelper.firstRun);
        assertEquals(null, visit());
        assertEquals(1, count());
    }
}
