/*
 * Keeps the demo vehicle's values as plain fields with one getter and one setter each. Though it
 * extends ViewModel, it holds no LiveData and no logic, so nothing is observed or derived. Whoever
 * stores the vehicle reads every value back through the getters.
 */
package com.dorderel.sensairy.model;

import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * The demo vehicle as it is built before it goes into VehicleDatabase: name, type, tyre count,
 * units, altitude, the demo and sync flags, and the tyres, sensors and history stored with it.
 */
public class DemoVehicleViewModel extends ViewModel {

    /**
     * No setter checks its input. Each field keeps its Java default (null, 0, 0f or false) until
     * it is set, and tireCount is never compared with the size of the tires list.
     */
    private String vehicleName;
    private String vehicleType;
    private int tireCount;
    private String pressureUnit;
    private String temperatureUnit;
    private float altitude;
    private boolean demoVehicle;
    private boolean synced;
    private long lastUpdated;
    /**
     * The list setters keep the caller's list itself, not a copy, so later changes to that list
     * show through the getters; each list stays null until its setter runs.
     */
    private List<TireInfo> tires;
    private List<SensorData> sensors;
    private List<DailyReading> history;

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getTireCount() {
        return tireCount;
    }

    public void setTireCount(int tireCount) {
        this.tireCount = tireCount;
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

    public boolean isDemoVehicle() {
        return demoVehicle;
    }

    /**
     * The demo and synced flags are independent; setting one leaves the other flag and lastUpdated
     * as they were.
     */
    public void setDemoVehicle(boolean demoVehicle) {
        this.demoVehicle = demoVehicle;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public List<TireInfo> getTires() {
        return tires;
    }

    public void setTires(List<TireInfo> tires) {
        this.tires = tires;
    }

    public List<SensorData> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorData> sensors) {
        this.sensors = sensors;
    }

    public List<DailyReading> getHistory() {
        return history;
    }

    public void setHistory(List<DailyReading> history) {
        this.history = history;
    }
}
