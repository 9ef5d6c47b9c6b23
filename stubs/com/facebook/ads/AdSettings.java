// Stand-in for the Facebook Audience Network SDK (the members the app calls);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

/** Test settings. */
public class AdSettings {
    /** Adds a test device id: the blank ad is the same for every device, so nothing changes. */
    public static void addTestDevice(String deviceId) {
    }
}
