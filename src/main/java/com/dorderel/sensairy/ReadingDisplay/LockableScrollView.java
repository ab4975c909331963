/*
 * A ScrollView whose scrolling can be switched off through a flag; when it is off, the view
 * refuses the start of each touch gesture both as handler and as interceptor, and every other
 * event goes to ScrollView unchanged.
 */
package com.dorderel.sensairy.ReadingDisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    String logTag = "LockableScrollView";
    private boolean scrollingEnabled = true; // true if you want default state

    public LockableScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setScrollingEnabled(boolean flag) {
        scrollingEnabled = flag;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(logTag, "onTouchEvent called "+scrollingEnabled);


        // Only ACTION_DOWN checks the flag, and the disabled branch returns false, so this view
        // does not claim the gesture and gets none of its later events; changing the flag
        // mid-gesture leaves a gesture already claimed alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(isScrollingEnabled()) {
                return super.onTouchEvent(ev);
            }
            else {
                Log.d(logTag, "onTouchEvent called false state called"+scrollingEnabled);
                return scrollingEnabled;

            }
            // if scrolling is enabled, scroll
        } else {
            return super.onTouchEvent(ev);
        }


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not scrolling
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Not intercepting the down while locked leaves child views free to take the gesture.
            if (scrollingEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
            else {
                return scrollingEnabled;

            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
