package com.dorderel.sensairy.SetThreshold;

/**
 * The pressure unit the threshold picker shows its values in. Exactly one flag is meant to be
 * set; psi is the default.
 */
public class PressureUnit {

    public static boolean psi = true;
    public static boolean bar = false;
    public static boolean kpa = false;
}
