package com.dorderel.sensairy.model;

/**
 * A demo vehicle's tyre before it is stored with VehicleDatabase.insertTires: name, position and
 * the three thresholds (low pressure, high pressure and high temperature), plus whether its demo
 * reading is outside them.
 */
public class TireInfo {

    private String name;
    private int position;
    /** Lowest allowed pressure. */
    private int lowThreshold;
    private int highPressureThreshold;
    private int highTemperatureThreshold;
    private boolean alert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLowThreshold() {
        return lowThreshold;
    }

    public void setLowThreshold(int lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public int getHighPressureThreshold() {
        return highPressureThreshold;
    }

    public void setHighPressureThreshold(int highPressureThreshold) {
        this.highPressureThreshold = highPressureThreshold;
    }

    public int getHighTemperatureThreshold() {
        return highTemperatureThreshold;
    }

    public void setHighTemperatureThreshold(int highTemperatureThreshold) {
        this.highTemperatureThreshold = highTemperatureThreshold;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
