/*
 * Checks rules that cover more than one screen, using HttpServers on the loopback address that
 * answer every request with a fixed body and count GETs. The server is stopped after each test.
 * The two cached replies are described in one table, CACHES, so each cache rule runs for both
 * StartActivity and BackActivity. open writes a reply and its fetch time into PrefStore, then
 * builds the screen; the grid then shows either the cached or the fetched list. The last tests
 * call ApiClient and ColorMatcher directly.
 */
package com.sybevan.carremotekey;

import static com.sybevan.carremotekey.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import appsserver.AppsServer;
import com.sun.net.httpserver.HttpServer;
import com.sybevan.carremotekey.Activity.BackActivity;
import com.sybevan.carremotekey.Activity.ColorMatcher;
import com.sybevan.carremotekey.Activity.MainsplshActivity;
import com.sybevan.carremotekey.Activity.StartActivity;
import com.sybevan.carremotekey.network.ApiClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: both reply caches, back while offline, ApiClient's failures, ColorMatcher. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A one-app reply; tests swap "Cached" for "Fetched" in the server's body to tell which source
     * the grid shows.
     */
    private static final String CACHED = "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"l\",\"icon\":\"i\"}]}";
    private static final String EMPTY = "{\"data\":[]}";

    /** Each cached reply: its screen, its keys in PrefStore, its grid and its list of names. */
    private static final Object[][] CACHES = {
            {StartActivity.class, "splash1_json", "time_of_get_app_splash", R.id.grid_More_Apps, StartActivity.appNames},
            {BackActivity.class, "exit_json", "time_of_get_app_EXIT", R.id.gvAppList, BackActivity.appNames},
    };

    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Caches json as fetched minutesAgo, then opens the cache's screen and returns its grid. */
    private GridView open(Object[] cache, String json, long minutesAgo) {
        // The cache is written before the screen is built so the screen finds it when it starts.
        cache((String) cache[1], (String) cache[2], json, minutesAgo);
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) cache[0]).setup().get();
        return screen.findViewById((Integer) cache[3]);
    }

    private String firstListed(Object[] cache, long minutesAgo) throws Exception {
        GridView grid = open(cache, CACHED, minutesAgo);
        waitFor(() -> grid.getAdapter() != null);
        return names(grid).get(0);
    }

    @Test
    public void repliesAreReusedForSixHoursOrOfflineAndRefetchedOtherwise() throws Exception {
        server = startReplyServer(CACHED.replace("Cached", "Fetched"), hits);
        for (Object[] cache : CACHES) {
            // Worked ages: 359 minutes is under six hours and keeps the cache, while 360 is
            // exactly six hours and refetches. A fetch time of -61 minutes, an hour in the future,
            // is also expected to refetch rather than count as fresh.
            assertEquals("5 h 59 min", "Cached", firstListed(cache, 359));
            assertEquals("6 h", "Fetched", firstListed(cache, 360));
            assertEquals("clock set back an hour", "Fetched", firstListed(cache, -61));
            setOnline(false);
            // Offline, even a day-old cache of 1440 minutes is shown.
            assertEquals("offline", "Cached", firstListed(cache, 24 * 60));
            // Restores connectivity before the next row of CACHES.
            setOnline(true);
        }
    }

    @Test
    public void emptyAppListKeepsThePreviousListAndIsFetchedOnlyOnce() throws Exception {
        server = startReplyServer(EMPTY, hits);
        for (Object[] cache : CACHES) {
            open(cache, CACHED, 0);
            hits.set(0);
            GridView grid = open(cache, EMPTY, 0);
            // The empty reply must be fetched once only. The test waits for the first GET, allows
            // half a second and a main looper pass for any repeat, then checks the count is still
            // 1.
            waitFor(() -> hits.get() == 1);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, hits.get());
            // The new grid has no adapter and the static list still holds the earlier name, so an
            // empty reply replaces nothing.
            assertNull(grid.getAdapter());
            assertEquals(Collections.singletonList("Cached"), cache[4]);
        }
    }

    @Test
    public void emptyReplyIsFetchedOnlyOnce() throws Exception {
        server = startReplyServer("", hits);
        for (Object[] cache : CACHES) {
            hits.set(0);
            // An empty cached string is fetched, and the empty body that comes back must not lead
            // to a second request.
            open(cache, "", 0);
            waitFor(() -> hits.get() >= 1);
            Thread.sleep(500);
            assertEquals(cache[0].toString(), 1, hits.get());
        }
    }

    @Test
    public void entryWithoutAKeyListsNothingAndIsNotRefetched() throws Exception {
        server = startReplyServer(CACHED, hits);
        for (Object[] cache : CACHES) {
            // Renaming "icon" to "image" leaves an entry without its icon key. The screen lists
            // nothing, and the hits count of 0 after both screens shows it was not refetched
            // either.
            assertNull(open(cache, CACHED.replace("\"icon\"", "\"image\""), 0).getAdapter());
        }
        assertEquals(0, hits.get());
    }

    @Test
    public void offlineWithoutExitAppsBackMustBePressedTwiceWithinTwoSeconds() throws Exception {
        server = startReplyServer(EMPTY, hits);
        setOnline(false);
        for (Class<? extends Activity> screen : Arrays.asList(StartActivity.class, MainsplshActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Offline with no exit apps, the first back press only shows a toast.
            activity.onBackPressed();
            assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
            // After two seconds the first press no longer counts. The next press starts over, and
            // a third right after it finishes the activity without starting anything.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.onBackPressed();
            assertFalse("a second press after 2 s starts over", activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertNull(nextStarted(activity));
        }
    }

    @Test
    public void apiClientReportsErrorStatusesAndUnreachableServersAsFailures() throws Exception {
        final List<String> results = new ArrayList<>();
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                results.add("success " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                results.add("failure " + statusCode);
            }
        };
        AppsServer apps = startAppsServer();
        // An unknown app code gets a 404, reported to onFailure with that status. After the server
        // stops, the connection fails with an IOException, reported as status 0.
        ApiClient.request("", "main_7/unknown", false, callback);
        apps.stop();
        ApiClient.request("", "main_7/carremotekey", false, callback);
        assertEquals(Arrays.asList("failure 404", "failure 0"), results);
    }

    @Test
    public void colorMatchingIsInclusiveAtTheToleranceAndIgnoresAlpha() {
        ColorMatcher matcher = new ColorMatcher();
        // Tolerance 25 per channel is inclusive: 230 against 255 differs by exactly 25 and
        // matches. 229 differs by 26 and does not, and neither does a green or blue channel off by
        // 26.
        assertTrue(matcher.isColorWithinTolerance(Color.RED, Color.rgb(230, 25, 25), 25));
        assertFalse(matcher.isColorWithinTolerance(Color.RED, Color.rgb(229, 0, 0), 25));
        assertFalse(matcher.isColorWithinTolerance(Color.RED, Color.rgb(255, 26, 0), 25));
        assertFalse(matcher.isColorWithinTolerance(Color.RED, Color.rgb(255, 0, 26), 25));
        // Alpha 0 against opaque red still matches, so the alpha channel is not compared.
        assertTrue(matcher.isColorWithinTolerance(Color.RED, Color.argb(0, 255, 0, 0), 25));
    }
}
