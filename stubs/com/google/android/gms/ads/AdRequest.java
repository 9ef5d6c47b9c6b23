// Stand-in for the Google Mobile Ads SDK (the members the app calls); no ad
// network here, so it serves a blank ad. See README.md.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
