// Stand-in for the com.ebanx swipe button library, which no registry here serves. See README.md.
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
