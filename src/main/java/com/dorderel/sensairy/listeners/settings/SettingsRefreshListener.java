package com.dorderel.sensairy.listeners.settings;

/**
 * Told by an alarm tone selection screen when a tone was chosen and when the screen closes.
 */
public interface SettingsRefreshListener {

    void onAlarmToneUpdated();

    void onAlarmSelectionClosed();
}
