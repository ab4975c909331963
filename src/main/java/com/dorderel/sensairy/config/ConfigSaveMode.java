package com.dorderel.sensairy.config;

/**
 * What the app sends to the backend when vehicle data changes, as chosen on the data privacy
 * page. SensairyApplication.syncMode holds the current mode; AppState.setConfigSaveMode stores it.
 */
public enum ConfigSaveMode {
    SYNC_ALL_DATA,
    SYNC_VEHICLE_CONFIGURATION_ONLY,
    SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION
}
