package com.dorderel.sensairy.Common;

/**
 * Build-wide switches read while the splash screen routes to the first screen.
 */
public class AppConfig {

    // Whether screen changes use the activity transition animations.
    public static boolean transitionsEnabled = true;
}
