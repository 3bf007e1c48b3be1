/*
 * Tests the back-navigation screen BackActivity against a local AppServer. Before each test the
 * server starts and the app's base URLs point at it, and the static exitPanelMode and
 * rateDialogEnabled are reset to 0 and true, since the tests change them; the server stops after
 * each test. The tests cover the more-apps grid loaded from the server and the order of the rate
 * prompt and the exit panel as exitPanelMode moves between 0 and 1. They also cover the exit
 * dialog with no network.
 */
package telvitia.pip.camera.collagemaker.Splash.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.TestSupport;
import unnamed.AppHelper;
import unnamed.SharedPrefsManager;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    /**
     * A fresh server per test, so requests holds only this test's calls and get(0) is its first.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AppHelper.exitPanelMode = 0;
        AppHelper.rateDialogEnabled = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ShadowDialog keeps the latest dialog even after it is dismissed, so this returns null unless
     * that dialog is still showing.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void homeBackOpensTheOtherAppsFromTheServerAndATapOpensOne() {
        StartBtnActivity home = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        home.onBackPressed();
        // Back on the home screen finishes it and starts BackActivity.
        assertTrue(home.isFinishing());
        BackActivity back = TestSupport.startNext(home, BackActivity.class);

        GridView grid = back.findViewById(R.id.grid_More_Apps);
        // The adapter is set only once the server's answer arrives asynchronously, so the test
        // polls for up to 10 seconds.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Text on Photo", BackActivity.appNames.get(2));
        assertTrue(SharedPrefsManager.getInstance(back).getString("exit_json").contains("Blur Background"));
        // The first request is a GET of exit_41 followed by the app's package.
        assertTrue(server.requests.get(0).startsWith("GET /exit_41/telvitia.pip.camera.collagemaker"));

        // Position 1 opens that app's link with ACTION_VIEW.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/details?id=com.example.stickercamera", open.getDataString());
    }

    @Test
    public void backOffersTheRatePromptFirstThenTheExitPanelWhoseNoGoesHome() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        View panel = back.findViewById(R.id.exit_dialog);
        back.onBackPressed();
        Dialog rate = shownDialog();
        // With exitPanelMode 0 and the prompt enabled, back shows the rate dialog and keeps the
        // panel hidden.
        assertEquals(View.GONE, panel.getVisibility());

        rate.findViewById(R.id.remindlater).performClick();
        assertFalse(rate.isShowing());
        // Remind later dismisses the prompt and moves exitPanelMode to 1, so the next back shows
        // the panel.
        assertEquals(1, AppHelper.exitPanelMode);
        back.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The panel's rate button goes back to the rate flow, where "remind later" keeps the prompt away.
        back.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=telvitia.pip.camera.collagemaker", shadowOf(back).getNextStartedActivity().getDataString());
        assertEquals(0, AppHelper.exitPanelMode);
        // Clears the last dialog so that shownDialog sees only a dialog this back opens.
        ShadowDialog.reset();
        back.onBackPressed();
        assertNull(shownDialog());

        // Set directly to reopen the panel, because the rate button reset it to 0.
        AppHelper.exitPanelMode = 1;
        back.onBackPressed();
        back.findViewById(R.id.txtNo).performClick();
        TestSupport.startNext(back, StartBtnActivity.class);
        assertTrue(back.isFinishing());
        assertEquals(0, AppHelper.exitPanelMode);
    }

    @Test
    public void backShowsTheExitPanelWhenTheRatePromptIsNotDue() {
        // With the prompt disabled, the first back skips it even at exitPanelMode 0.
        AppHelper.rateDialogEnabled = false;
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.onBackPressed();
        assertNull(shownDialog());
        assertEquals(View.VISIBLE, back.findViewById(R.id.exit_dialog).getVisibility());
    }

    @Test
    public void yesOpensTheExitDialogWhoseButtonEndsTheAppEvenOffline() {
        // No active network, to show that the exit flow still works offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        AppHelper.exitPanelMode = 1;
        back.onBackPressed();
        back.findViewById(R.id.txtYes).performClick();
        assertEquals(0, AppHelper.exitPanelMode);

        Dialog exit = shownDialog();
        // With no network, the exit view stays hidden while btn_exit shows.
        assertEquals(View.GONE, exit.findViewById(R.id.exit).getVisibility());
        assertTrue(exit.findViewById(R.id.btn_exit).isShown());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(back.isFinishing());
        assertFalse(exit.isShowing());
    }
}
