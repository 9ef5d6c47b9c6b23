// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

/** Test settings. */
public class e {
    /** Adds a test device id: the blank ad is the same for every device, so nothing changes. */
    public static void a(String deviceId) {
    }
}
