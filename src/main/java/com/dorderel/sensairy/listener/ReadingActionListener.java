package com.dorderel.sensairy.listener;

/**
 * Receives what the user changes on the pressure and temperature pages of the sensor detail
 * screen. The threshold calls carry the tire's HUD position, wheel index and vehicle id, so the
 * listener can store the values for the right tire.
 */
public interface ReadingActionListener {

    void onPressureUnitChanged(int pressureUnit);

    void onTemperatureUnitChanged(int temperatureUnit);

    void updatePressureThresholds(int pressureLowThreshold, int pressureHighThreshold, int hudId, int wheelIndex, int vehicleId);

    void updateTemperatureThreshold(int temperatureThreshold, int hudId, int wheelIndex, int vehicleId);
}
