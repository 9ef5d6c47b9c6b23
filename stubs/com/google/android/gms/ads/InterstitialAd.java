// Stand-in for the Google Mobile Ads SDK (its obfuscated members as the app calls them); no ad
// network here, so it serves a blank ad. See README.md.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The blank ad is ready at once. */
    public void loadAd(AdRequest request) {
        loaded = true;
        listener.b();
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show: opened, then closed; a shown ad is used up. */
    public void b() {
        loaded = false;
        listener.c();
        listener.a();
    }
}
