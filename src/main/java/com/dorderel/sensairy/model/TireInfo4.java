package com.dorderel.sensairy.model;

import java.io.Serializable;

/**
 * A tyre of the pairing screen and of a vehicle created from a QR code: vehicle id, tyre id (its
 * position when it is created), name and thresholds. The pairing screen keeps a map of these in its
 * saved state, hence Serializable.
 */
public class TireInfo4 implements Serializable {

    private int vehicleId;
    private int tireId;
    private String tireName;
    private int minPressure;
    private int maxPressure;
    private int maxTemperature;

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getTireId() {
        return tireId;
    }

    public void setTireId(int tireId) {
        this.tireId = tireId;
    }

    public String getTireName() {
        return tireName;
    }

    public void setTireName(String tireName) {
        this.tireName = tireName;
    }

    public int getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(int minPressure) {
        this.minPressure = minPressure;
    }

    public int getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(int maxPressure) {
        this.maxPressure = maxPressure;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }
}
