package com.dorderel.sensairy.SetThreshold;

/**
 * Observer of a SelecterViewThreshold: the value the wheel stops on, and whether the enclosing
 * scroll view may scroll while the wheel is dragged.
 */
public interface ReadingObserver {

    void onReading(int reading);

    void onEnableScroll(boolean enable);
}
