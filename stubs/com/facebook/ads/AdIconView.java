// Stand-in for the Facebook Audience Network SDK (the members the app calls);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
