// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The blank native ad: empty texts and no call to action. */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Load: the blank ad is ready at once. */
    public void i() {
        if (listener != null) {
            listener.b(this);
        }
    }

    /** Unregisters the views of an earlier registerViewForInteraction. */
    public void v() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /** Has a call to action. */
    public boolean k() {
        return false;
    }

    /** Title. */
    public String m() {
        return "";
    }

    /** Body. */
    public String n() {
        return "";
    }

    /** Call-to-action text. */
    public String o() {
        return "";
    }

    /** Social context. */
    public String p() {
        return "";
    }

    /** Sponsored label. */
    public String q() {
        return "";
    }

    /** A click on any of the clickable views reports the ad clicked. */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.c(NativeAd.this);
                    }
                }
            });
            registeredViews.add(view);
        }
    }
}
