package com.dorderel.sensairy.config;

/**
 * Keys of the "Sensairyprefrences" settings file, a few plain strings for support mail, and the
 * file name of the screen-exit preferences.
 */
public class PrefKeys {

    // Units and altitude: pressure unit index (0 psi, 1 bar, 2 kpa), true for Celsius, metres.
    public static final String PRESSURE_UNIT = "PRESSURE_UNIT";
    public static final String TEMPERATURE_UNIT = "TEMPERATURE_UNIT";
    public static final String ALTITUDE = "ALTITUDE";

    // Copies of the session written when the home screen opens.
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_TOKEN = "USER_TOKEN";
    public static final String TOKEN_EXPIRY_KEY = "TOKEN_EXPIRY";
    public static final String lastLoginKey = "LAST_LOGIN";

    // Written when the user logs out.
    public static final String USER_ROLE = "USER_ROLE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String authKeyPref = "AUTH_KEY";
    public static final String loggedInKey = "LOGGED_IN";

    // Sync timestamps, "yyyy-MM-dd HH:mm:ss".
    public static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";
    public static final String LAST_MODIFIED_TIME = "LAST_MODIFIED_TIME";

    // Alarm tone asset paths: the main tone, then one per alert level.
    public static final String ALARM_TONE = "ALARM_TONE";
    public static final String ALARM_TONE_MILD = "ALARM_TONE_MILD";
    public static final String ALARM_TONE_MODERATE = "ALARM_TONE_MODERATE";
    public static final String ALARM_TONE_SEVERE = "ALARM_TONE_SEVERE";
    public static final String ALARM_ENABLED = "ALARM_ENABLED";

    // Floating notification: on/off, and the chosen vehicle's id and column timestamp.
    public static final String FLOAT_NOTIFICATION_ENABLED = "FLOAT_NOTIFICATION_ENABLED";
    public static final String SELECTED_FLOATING_VEHICLE_ID = "SELECTED_FLOATING_VEHICLE_ID";
    public static final String SELECTED_FLOATING_VEHICLE_TIMESTAMP = "SELECTED_FLOATING_VEHICLE_TIMESTAMP";

    // Background monitoring and location permission pages.
    public static final String BACKGROUND_SCAN_MODE = "BACKGROUND_SCAN_MODE";
    public static final String BACKGROUND_ENABLED = "BACKGROUND_ENABLED";
    public static final String PROMPT_SHOWN = "PROMPT_SHOWN";
    public static final String LOCATION_PERMISSION_STATE = "LOCATION_PERMISSION_STATE";
    public static final String GPS_PERMISSION_DENIED = "GPS_PERMISSION_DENIED";
    public static final String BACKGROUND_LOCATION_DENIED = "BACKGROUND_LOCATION_DENIED";

    // Data privacy and notification choices (AppState stores them).
    public static final String SYNC_MODE = "SYNC_MODE";
    public static final String PRIVACY_OPTION_CONFIRMED = "PRIVACY_OPTION_CONFIRMED";
    public static final String NOTIFICATION_ALLOWED = "NOTIFICATION_ALLOWED";

    // Sensor ids removed from the demo vehicle, offered again when pairing (a string set).
    public static final String REMOVED_DEMO_SENSORS = "REMOVED_DEMO_SENSORS";

    // File name of the preferences holding "SCREEN_EXITS", the vehicle whose screen was last left.
    public static final String SCREEN_EXIT_PREFS = "SCREEN_EXIT_PREFS";

    public static final String supportEmail = "support@sensairy.example";
    public static final String supportSubject = "SensAiry support request";
    public static final String feedbackSubject = "SensAiry feedback";
}
