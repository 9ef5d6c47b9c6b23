// Stand-in for the Facebook Audience Network SDK (the members the app calls);
// no ad network here, so it serves a blank ad. See README.md.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
