// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

/** a: dismissed, b: loaded, c: displayed, d: clicked, e: impression logged. */
public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
