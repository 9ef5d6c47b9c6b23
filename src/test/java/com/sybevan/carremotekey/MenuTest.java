/*
 * Builds a fresh MainsplshActivity for each test and clicks its buttons, checking what it started
 * through nextStarted and what it showed through the latest toast. Connectivity is switched with
 * setOnline, which replaces the active network info on the shadow ConnectivityManager. One test
 * also builds WebActivity from the intent the privacy button started and calls its WebViewClient
 * directly.
 */
package com.sybevan.carremotekey;

import static com.sybevan.carremotekey.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevan.carremotekey.Activity.MainActivity;
import com.sybevan.carremotekey.Activity.MainsplshActivity;
import com.sybevan.carremotekey.Activity.WebActivity;
import com.sybevan.carremotekey.network.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 12: the menu (MainsplshActivity) and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainsplshActivity openMenu() {
        return Robolectric.buildActivity(MainsplshActivity.class).setup().get();
    }

    @Test
    public void rateOpensTheStorePageOnlineAndToastsOffline() {
        MainsplshActivity menu = openMenu();
        menu.findViewById(R.id.rate1).performClick();
        // Relies on the default network state counting as online, since setOnline has not been
        // called yet.
        assertEquals("market://details?id=com.sybevan.carremotekey", nextStarted(menu));

        setOnline(false);
        menu.findViewById(R.id.rate1).performClick();
        // Offline, the rate button starts nothing and only shows a toast.
        assertNull(nextStarted(menu));
        assertEquals("Chek Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyLoadsThePrivacyLinkKeepingWebLinksInThePage() {
        MainsplshActivity menu = openMenu();
        menu.findViewById(R.id.pravicy).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        // Building from the captured intent passes on whatever the menu put in it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyLink, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // false from shouldOverrideUrlLoading lets the WebView load a web link itself without
        // starting anything. true means the client handled the link, here by starting an intent
        // for the mailto address.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://apps.example/terms"));
        assertNull(nextStarted(web));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@apps.example"));
        assertEquals("mailto:help@apps.example", nextStarted(web));
        // A load error is expected to show its description text as a toast.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "Host not found", AppConfig.privacyLink);
        assertEquals("Host not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensTheBrandList() {
        MainsplshActivity menu = openMenu();
        menu.findViewById(R.id.Start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(menu));
    }

    @Test
    public void moreOpensTheMakersAppsOrToastsWhenNothingHandlesIt() {
        MainsplshActivity menu = openMenu();
        menu.findViewById(R.id.More).performClick();
        assertEquals(AppConfig.MORE_APPS_URL, nextStarted(menu));

        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; the menu is expected to catch it and show a toast.
        shadowOf(menu.getApplication()).checkActivities(true);
        menu.findViewById(R.id.More).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineShowsTheNativeAdAndOfflineTheBanner() {
        MainsplshActivity online = openMenu();
        View nativeAds = online.findViewById(R.id.native_ad_container);
        // Online, the native ad shows and the banner is INVISIBLE, which keeps its space. Offline,
        // the native container is GONE and the banner visible.
        assertEquals(View.VISIBLE, nativeAds.getVisibility());
        assertNotNull(online.findViewById(R.id.native_ad_call_to_action));
        assertEquals(View.INVISIBLE, online.findViewById(R.id.banner_layout).getVisibility());

        setOnline(false);
        MainsplshActivity offline = openMenu();
        assertEquals(View.GONE, offline.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.banner_layout).getVisibility());
    }
}
