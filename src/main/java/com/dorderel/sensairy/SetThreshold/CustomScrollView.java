package com.dorderel.sensairy.SetThreshold;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling abilities can be disabled, so that
 * touches inside a child view are not taken over by the scroll view.
 */

public class CustomScrollView extends ScrollView{

    private boolean scrollEnabled = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean getScrollEnabled(){
        return scrollEnabled;
    }

    /**
     * Takes effect from the next touch event delivered to this view.
     */
    public void setEnableScrolling( boolean enable ) {
        this.scrollEnabled = enable;
    }

    /**
     * When disabled, both touch methods return false, so the scroll view neither takes a drag away
     * from its child nor scrolls itself.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        if ( getScrollEnabled() ) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        if ( getScrollEnabled() ) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }


}
