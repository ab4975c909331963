package com.dorderel.sensairy.listeners;

/**
 * The delegate of the settings screen: the rows that open another screen, the unit and altitude
 * changes, and the removal of the deleted vehicles coach mark.
 */
public interface CoachMarkListener {

    void onBackgroundScanClicked();

    void showPrivacySettings();

    void showDeletedVehicles();

    void showNotificationSettings();

    void onPressureUnitChanged();

    void onTemperatureUnitChanged();

    void onAltitudeChanged();

    void dismissCoachMark();
}
