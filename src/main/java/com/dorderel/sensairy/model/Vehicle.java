/*
 * Plain holder of a vehicle's values, with a getter and setter for each; nothing is validated, and
 * type stays text rather than a number.
 */
package com.dorderel.sensairy.model;

/**
 * A vehicle to store with VehicleDatabase.insertVehicle or updateVehicle: name, type (the icon
 * index "0".."11" as text, "11" being the custom layout), units, altitude and tyre count.
 */
public class Vehicle {

    private String name;
    private String type;
    private String pressureUnit;
    private String temperatureUnit;
    private float altitude;
    private int tireCount;

    /**
     * Leaves every field at its default, so each value has to come from a setter.
     */
    public Vehicle() {
    }

    /**
     * Fills only name, type and tire count; both unit strings stay null and altitude stays 0f
     * until their setters run.
     */
    public Vehicle(String name, String type, int tireCount) {
        this.name = name;
        this.type = type;
        this.tireCount = tireCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(String pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public int getTireCount() {
        return tireCount;
    }

    public void setTireCount(int tireCount) {
        this.tireCount = tireCount;
    }
}
