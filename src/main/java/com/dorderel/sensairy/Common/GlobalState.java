package com.dorderel.sensairy.Common;

/**
 * State shared by the alarm screens while the app process lives.
 */
public class GlobalState {

    // True while Alarm_activity has a snoozed alarm waiting to ring again.
    public static boolean alarmScheduled = false;
}
