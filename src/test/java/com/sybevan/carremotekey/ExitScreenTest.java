/*
 * Drives BackActivity under Robolectric against the local apps server, which is started before
 * each test and stopped after it. One test checks the grid of exit apps and where a tap leads.
 * Another checks the rating bar and the No button of the dialog that back opens. The third checks
 * the Yes button on an activity built with only create() and on a fully set-up one, then the
 * thank-you dialog's buttons.
 */
package com.sybevan.carremotekey;

import static com.sybevan.carremotekey.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RatingBar;

import appsserver.AppsServer;
import com.sybevan.carremotekey.Activity.BackActivity;
import com.sybevan.carremotekey.Activity.StartActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 16: the exit screen (BackActivity) and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * The store page that each rating control here is expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.sybevan.carremotekey";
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
    public void exitScreenListsTheExitAppsAndTapsOpenTheAppLink() throws Exception {
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        // The list comes from a background request, so the main looper is run until the adapter
        // appears.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Flashlight", "QR Scanner", "Unit Converter"), names(grid));

        // Position 2 is the third listed app, Unit Converter, so its store link is expected next.
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.unitconverter", nextStarted(exit));
    }

    @Test
    public void exitDialogRatesOrGoesBackToStart() {
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.smile_rating);
        // Four stars is expected to open the store page. Three stars is expected to start nothing
        // and show only a thank-you toast.
        stars.setRating(4);
        assertEquals(STORE_PAGE, nextStarted(exit));
        stars.setRating(3);
        assertNull(nextStarted(exit));
        assertEquals("Thank you for given Review", ShadowToast.getTextOfLatestToast());

        // No is expected to both start StartActivity and finish the exit screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted(exit));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void yesLeavesOrShowsTheLoadedAdThenTheThankYouDialog() {
        // Built with create() alone, not setup(), so start and resume never run; in that state Yes
        // is expected to finish the activity directly.
        BackActivity beforeAnyAd = Robolectric.buildActivity(BackActivity.class).create().get();
        beforeAnyAd.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(beforeAnyAd.isFinishing());

        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertNotNull(thanks.findViewById(R.id.ok));
        // A full back press, down then up, must leave the thank-you dialog open and the activity
        // running, so back is expected not to dismiss it.
        thanks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        thanks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(thanks.isShowing());
        assertFalse(exit.isFinishing());

        // Rate opens the store page without closing anything; only OK finishes the activity.
        thanks.findViewById(R.id.rate).performClick();
        assertEquals(STORE_PAGE, nextStarted(exit));
        thanks.findViewById(R.id.ok).performClick();
        assertTrue(exit.isFinishing());
    }
}
