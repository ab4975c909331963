package com.dorderel.sensairy.SetThreshold;

/**
 * Which pages of WrapContentHeightViewPager may be scrolled to by swiping.
 */
public enum ScrollMode {
    all
}
