package com.dorderel.sensairy.ReadingDisplay.viewmodel;

import com.dorderel.sensairy.oem.OemPackage;

import java.util.Map;

/**
 * One tyre of a vehicle as the reading screens show it, filled by ReadingViewModel from
 * VehicleDatabase: the tyre (id, order, name, thresholds as text) and the latest reading of its
 * sensor (pressure in psi, temperature in Celsius, last update "yyyy-MM-dd HH:mm:ss" or "0" when
 * the sensor has not reported, battery, versions), plus its daily history for the chart screen.
 * The pressures/lowPressures/midPressures/highPressures arrays hold history built from cloud or
 * demo data.
 */
public class TireReading {

    private int tireId;
    private int tireOrder;
    private String tireName;
    private String sensorId;
    private int pressure;
    private int temperature;
    private String maxPressure;
    private String minPressure;
    private String maxTemperature;
    private String lastUpdated;
    private String batteryLevel;
    private String signalStrength;
    private String firmwareVersion;
    private String model;
    private String sensorType;
    private Map<String, OemPackage> oemPackages;

    /** Daily pressure values: rows minimum, average, middle and maximum, one column per day. */
    public String[][] pressureHistory;
    /** Daily temperature values, one column per day. */
    public String[][] temperatureHistory;
    /** The dates ("yyyy-MM-dd") of the pressure history columns. */
    public String[][] pressureTimes;
    /** The dates ("yyyy-MM-dd") of the temperature history columns. */
    public String[][] temperatureTimes;

    public String[][] pressures;
    public String[][] lowPressures;
    public String[][] midPressures;
    public String[][] highPressures;

    public int getTireId() {
        return tireId;
    }

    public void setTireId(int tireId) {
        this.tireId = tireId;
    }

    public int getTireOrder() {
        return tireOrder;
    }

    public void setTireOrder(int tireOrder) {
        this.tireOrder = tireOrder;
    }

    public String getTireName() {
        return tireName;
    }

    public void setTireName(String tireName) {
        this.tireName = tireName;
    }

    /** Null when no sensor is paired to the tyre. */
    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(String maxPressure) {
        this.maxPressure = maxPressure;
    }

    public String getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(String minPressure) {
        this.minPressure = minPressure;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the last reading; null, "" or "0" when there is none. */
    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /** The sensor's hardware version, such as "4iG1". */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    /** The OEM package of this tyre's sensor, keyed by sensor id. */
    public Map<String, OemPackage> getOemPackages() {
        return oemPackages;
    }

    public void setOemPackages(Map<String, OemPackage> oemPackages) {
        this.oemPackages = oemPackages;
    }

    @Override
    public String toString() {
        return "TireReading{" + tireId + " order " + tireOrder + " " + tireName + " sensor " + sensorId + " p " + pressure
                + " t " + temperature + " updated " + lastUpdated + '}';
    }
}
