// Stand-in for the Facebook Audience Network SDK (the members the app calls);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
