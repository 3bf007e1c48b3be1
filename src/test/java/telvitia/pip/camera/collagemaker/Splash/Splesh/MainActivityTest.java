/*
 * Tests the splash and main screens against a local AppServer started for each test, with
 * SharedPrefsManager on the test application used to read and seed the cache. The splash must hand
 * over to MainActivity after five seconds. MainActivity must fill its promoted-apps grid from the
 * server, or from a cached list under six hours old, and register once with a POST. When the
 * request fails, it must leave both the grid and the cache untouched.
 */
package telvitia.pip.camera.collagemaker.Splash.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.TestSupport;
import unnamed.HttpHelper;
import unnamed.SharedPrefsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppServer server;
    private SharedPrefsManager prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        prefs = SharedPrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainAfterFiveSecondsAndStartOpensHome() {
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        // At 4900 ms nothing has started yet; the next 100 ms reach 5000 ms, when the splash
        // starts MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        MainActivity main = TestSupport.startNext(splash, MainActivity.class);
        main.findViewById(R.id.llStart).performClick();
        TestSupport.startNext(main, StartBtnActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void promotedAppsComeFromTheServerAndTheInstallRegistersOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_More_Apps);
        // Polls because the list arrives asynchronously; 4 is how many apps the server's data
        // yields.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null));
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Sticker Camera", MainActivity.appNames.get(1));
        assertEquals("http://apps.example/images/stickercamera.png", MainActivity.iconUrls.get(1));
        // The raw answer is cached in prefs under splash1_json.
        assertTrue(prefs.getString("splash1_json").contains("Blur Background"));

        assertTrue(TestSupport.idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST"))));
        // The registration posts the app name and package form-encoded, with spaces as plus signs.
        assertTrue(server.requests.contains("POST /service/storeGCM/example_developers app_name=Photo+Collage+Maker&package=telvitia.pip.camera.collagemaker"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second MainActivity sends no second POST, so only one registration is ever sent.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("POST")).count());
    }

    @Test
    public void theCachedListIsKeptUnderSixHoursAndFetchedAgainAfter() {
        String cached = "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"https://apps.example/c\",\"icon\":\"c.png\"}]}";
        // Same pattern as the stored time_of_get_app_splash value; a timestamp 359 minutes old
        // falls one minute inside the six-hour window.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        prefs.putString("splash1_json", cached);
        prefs.putString("time_of_get_app_splash", format.format(new Date(System.currentTimeMillis() - Duration.ofMinutes(359).toMillis())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.grid_More_Apps);
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Cached App", MainActivity.appNames.get(0));
        // The cached one-app list is shown and no GET goes out.
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("GET")));

        // At exactly 360 minutes the cache counts as stale, and the four-app list is fetched
        // again.
        prefs.putString("time_of_get_app_splash", format.format(new Date(System.currentTimeMillis() - Duration.ofHours(6).toMillis())));
        RecyclerView fresh = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.grid_More_Apps);
        assertTrue(TestSupport.idleUntil(() -> fresh.getAdapter() != null));
        assertEquals(4, fresh.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestChangesNothing() {
        // Every request now goes under missing/, which the server answers with 404.
        HttpHelper.baseUrl = server.url() + "missing/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /missing/splash_41/"))));
        long settled = System.currentTimeMillis() + 500;
        // Waits another half second so that any late handling of the 404 has run before the
        // checks.
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);

        assertNull(((RecyclerView) main.findViewById(R.id.grid_More_Apps)).getAdapter());
        // Nothing was stored, so both prefs keys still read as empty strings.
        assertEquals("", prefs.getString("splash1_json"));
        assertEquals("", prefs.getString("time_of_get_app_splash"));
    }
}
