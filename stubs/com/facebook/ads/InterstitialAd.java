// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Load: the blank ad is ready at once. */
    public void a() {
        loaded = true;
        if (listener != null) {
            listener.b(this);
        }
    }

    /** Is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Show: displayed, then dismissed; a shown ad is used up. */
    public void c() {
        loaded = false;
        if (listener != null) {
            listener.c(this);
            listener.a(this);
        }
    }
}
