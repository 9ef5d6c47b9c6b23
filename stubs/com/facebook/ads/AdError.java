// Stand-in for the Facebook Audience Network SDK (its obfuscated members as the app calls them);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String b() {
        return message;
    }
}
