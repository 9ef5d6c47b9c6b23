// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

/** a: media downloaded, b: loaded, c: clicked, d: impression logged. */
public interface NativeAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onError(Ad ad, AdError adError);
}
