package com.dorderel.sensairy.data.model;

/**
 * Alarm view of one tyre, from VehicleDatabase.getTireStatus(sensorId): the tyre's name and
 * position, its pressure thresholds, which limits its latest reading breaks, and its vehicle.
 */
public class TireStatus {

    private final String tireName;
    private final int tirePosition;
    private final boolean flatTire;
    private final boolean higherPressure;
    private final boolean highTemperature;
    private final int highThreshold;
    private final int lowThreshold;
    private final int optimalThreshold;
    private final int vehicleId;

    public TireStatus(String tireName, int tirePosition, boolean flatTire, boolean higherPressure,
                      boolean highTemperature, int highThreshold, int lowThreshold,
                      int optimalThreshold, int vehicleId) {
        this.tireName = tireName;
        this.tirePosition = tirePosition;
        this.flatTire = flatTire;
        this.higherPressure = higherPressure;
        this.highTemperature = highTemperature;
        this.highThreshold = highThreshold;
        this.lowThreshold = lowThreshold;
        this.optimalThreshold = optimalThreshold;
        this.vehicleId = vehicleId;
    }

    public String getTireName() {
        return tireName;
    }

    public int getTirePosition() {
        return tirePosition;
    }

    /** The latest pressure is below the low threshold. */
    public boolean isFlatTire() {
        return flatTire;
    }

    /** The latest pressure is above the high threshold. */
    public boolean isHigherPressure() {
        return higherPressure;
    }

    /** The latest temperature is above the temperature threshold. */
    public boolean isHighTemperature() {
        return highTemperature;
    }

    public int getHighThreshold() {
        return highThreshold;
    }

    public int getLowThreshold() {
        return lowThreshold;
    }

    /** Middle of the pressure range. */
    public int getOptimalThreshold() {
        return optimalThreshold;
    }

    public int getVehicleId() {
        return vehicleId;
    }
}
