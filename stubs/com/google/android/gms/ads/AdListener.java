// Stand-in for the Google Mobile Ads SDK (the members the app calls); no ad
// network here, so it serves a blank ad. See README.md.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
