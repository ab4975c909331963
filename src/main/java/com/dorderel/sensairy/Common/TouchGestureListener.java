/*
 * Turns horizontal flings on a view into two callbacks that subclasses supply. Each touch event
 * goes to a GestureDetector, whose fling handler compares horizontal and vertical travel and calls
 * onPrimaryGesture for a rightward swipe or onSecondaryGesture for a leftward one.
 */
package com.dorderel.sensairy.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a horizontal swipe into a gesture: a swipe to the right is the
 * primary gesture, a swipe to the left the secondary one.
 */
public abstract class TouchGestureListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public TouchGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed, or the view stops receiving the rest of the
                // gesture and no fling is seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Example: dx -150, dy 40, velocityX -800 passes every test and is a left swipe;
                // dx 120, dy 130 is mostly vertical and ignored.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_DISTANCE
                        && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (diffX > 0) {
                        onPrimaryGesture();
                    } else {
                        onSecondaryGesture();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public abstract void onPrimaryGesture();

    public abstract void onSecondaryGesture();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
