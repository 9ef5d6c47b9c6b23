/*
 * Robolectric tests for the splash and start screens, run against a local apps server that is
 * started before each test and stopped after it. Each test builds fresh activities, drives the
 * main looper or a widget, and checks the next activity started, shared preferences, dialogs or
 * toasts. The network tests flip connectivity with setOnline and poll with waitFor, because the
 * server's answers and install counts arrive after activity setup returns.
 */
package com.sybevan.carremotekey;

import static com.sybevan.carremotekey.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import appsserver.AppsServer;
import com.sybevan.carremotekey.Activity.BackActivity;
import com.sybevan.carremotekey.Activity.MainsplshActivity;
import com.sybevan.carremotekey.Activity.SplashActivity;
import com.sybevan.carremotekey.Activity.StartActivity;
import com.sybevan.carremotekey.network.AppConfig;
import com.sybevan.carremotekey.prefs.PrefStore;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 7: the splash and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * A new server per test, so its install counts start at zero for every test.
     */
    private AppsServer server;

    @Before
    public void setUp() throws Exception {
        server = startAppsServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashShowsTheBlinkingTitleThenOpensStartAfterFiveSeconds() {
        long opened = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.text);
        assertNotNull(title.getAnimation());

        // Idles until 4990 ms after the splash opened: if setup used 40 ms of uptime, this idles
        // 4950 ms, landing 10 ms before the five-second launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 4990 - SystemClock.uptimeMillis()));
        assertNull(nextStarted(splash));
        // One more second reaches 5990 ms, past the launch time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(StartActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // The second splash is backed out and destroyed before its delay ends; idling six seconds
        // then proves its pending launch never fires.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("back during the splash", nextStarted(left.get()));
    }

    @Test
    public void firstLaunchIsReportedOnceAndRetriedAfterAnOfflineStart() throws Exception {
        // Mode 0 is the private preferences file named after the package; the test expects "gm" to
        // hold "0" after an offline start and "1" once the launch is reported.
        SharedPreferences prefs = app().getSharedPreferences(app().getPackageName(), 0);
        setOnline(false);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("0", prefs.getString("gm", ""));

        setOnline(true);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("1", prefs.getString("gm", ""));
        // The install count is polled, not read at once, because the report may reach the server
        // after setup returns.
        waitFor(() -> server.getInstalls(AppConfig.appCode) == 1);

        Robolectric.buildActivity(StartActivity.class).setup();
        // Gives any repeated report time to arrive, so the next assertion shows a third start
        // doesn't count a second install.
        Thread.sleep(300);
        assertEquals(1, server.getInstalls(AppConfig.appCode));
    }

    @Test
    public void moreAppsGridFillsFromTheServerAndTapsOpenTheAppLink() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.grid_More_Apps);
        waitFor(() -> grid.getAdapter() != null);
        // The server lists every app in its data file except the one whose code was asked for, so
        // this app never appears in its own grid.
        assertEquals(Arrays.asList("Flashlight", "QR Scanner", "Unit Converter"), names(grid));
        // Both links are copied from the "links" object that the server puts in its main_7 answer.
        assertEquals("http://apps.example/privacy-policy.html", AppConfig.privacyLink);
        assertEquals("http://apps.example/images/fullscreen.png", AppConfig.fullscreenAdUrl);
        assertNotNull(PrefStore.getInstance(app()).getString("time_of_get_app_splash"));

        // Position 1 is the second entry, "QR Scanner", whose link is opened as a store URL.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.qrscanner", nextStarted(start));
        // With activity checking on, an intent that no activity resolves fails, so the second tap
        // takes the app's failure path and shows a toast.
        shadowOf(start.getApplication()).checkActivities(true);
        grid.performItemClick(null, 1, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeOpensTheMenuAndFinishesStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View swipe = start.findViewById(R.id.swipe_btn);
        // Down at x=2 and up at width-2 drags width-4 pixels; for a 400-pixel button that is 396,
        // above the 300 that three quarters of its width requires.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, swipe.getWidth() - 2, 10, 0));
        assertEquals(MainsplshActivity.class.getName(), nextStarted(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void missingPermissionsAreRequestedWithCode10() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(9, request.requestedPermissions.length);

        // Once all nine permissions are granted, a new instance has nothing left to request.
        shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
        StartActivity granted = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void onlyAResultWithCode512OpensTheRatingDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent other = new Intent("other");
        // A result for request code 7 must leave no dialog; only 512 shows one.
        start.startActivityForResult(other, 7);
        shadowOf(start).receiveResult(other, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());

        Intent rate = new Intent("rate");
        start.startActivityForResult(rate, 512);
        shadowOf(start).receiveResult(rate, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backFromStartOrMenuOpensTheExitScreenWhenOnlineOrWithCachedExitApps() {
        for (Class<? extends Activity> screen : Arrays.asList(StartActivity.class, MainsplshActivity.class)) {
            setOnline(true);
            Activity online = Robolectric.buildActivity(screen).setup().get();
            online.onBackPressed();
            assertEquals(BackActivity.class.getName(), nextStarted(online));
            assertTrue(online.isFinishing());

            setOnline(false);
            // An empty cached "data" list is enough for an offline back press to reach the exit
            // screen.
            PrefStore.getInstance(app()).putString("exit_json", "{\"data\":[]}");
            Activity cached = Robolectric.buildActivity(screen).setup().get();
            cached.onBackPressed();
            assertEquals(BackActivity.class.getName(), nextStarted(cached));
            // Clears the cache so the next screen's checks don't depend on this one.
            PrefStore.getInstance(app()).putString("exit_json", null);
        }
    }
}
