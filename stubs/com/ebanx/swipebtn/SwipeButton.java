// Stand-in for the com.ebanx swipe button library, which no registry here serves. See README.md.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** A drag across at least three quarters of the button's width flips its state. */
public class SwipeButton extends TextView {
    private OnStateChangeListener listener;
    private boolean active;
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) >= getWidth() * 0.75f) {
            active = !active;
            if (listener != null) {
                listener.onStateChange(active);
            }
        }
        return true;
    }
}
