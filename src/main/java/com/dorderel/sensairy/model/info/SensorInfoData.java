/*
 * Carries one tyre's details to the info screen as a Serializable bean, so every field, including
 * the four String[][] chart arrays, must itself be serializable for the intent extra to be
 * written. Many setters are named after the reading's properties but fill fields named for the
 * info screen, so a field's getter often has a different name from its setter. The pairings are
 * noted at the fields.
 */
package com.dorderel.sensairy.model.info;

import java.io.Serializable;
import java.util.Arrays;

/**
 * What a reading screen hands to SensorInfoActivity (intent extra "SensorInfoData") about one
 * tyre: the vehicle and its units, the tyre (database id as wheel index, order as position, name,
 * thresholds), the latest reading of its sensor and the history for the pressure and temperature
 * charts. Each setter is fed from the TireReading getter of the same property.
 */
public class SensorInfoData implements Serializable {

    private long vehicleId;
    private int pressureUnit;
    /**
     * Set through setTemperatureInCelsius but read through getTemperatureUnit, which returns this
     * boolean rather than a unit index.
     */
    private boolean temperatureInCelsius;
    /**
     * Only setPressure writes this field, and it takes an int, so the stored float is always a
     * whole number: 32 is kept as 32.0.
     */
    private float currentPressure;
    /**
     * Filled by setLastUpdated and read by getLastReadingTime.
     */
    private String lastReadingTime;
    /**
     * Filled by setTireId and read by getWheelIndex; tirePosition below pairs setTireOrder with
     * getTirePosition.
     */
    private int wheelIndex;
    private int tirePosition;
    private String tireName;
    private String sensorId;
    private String batteryLevel;
    /**
     * Signal strength and sensor type have setters but no getters, so they leave this object only
     * through toString or serialization.
     */
    private String signalStrength;
    private String firmwareVersion;
    /**
     * hardwareVersion is filled by setModel and read by getHardwareVersion.
     */
    private String hardwareVersion;
    private String sensorType;
    /**
     * The three thresholds are filled by setMaxPressure, setMinPressure and setMaxTemperature and
     * read by getHighPressureThreshold, getLowPressureThreshold and getTemperatureThreshold; no
     * check keeps low below high.
     */
    private int highPressureThreshold;
    private int lowPressureThreshold;
    private int temperatureThreshold;
    /**
     * The four chart arrays are stored as passed, not copied. setPressureHistory and
     * setPressureTimes fill the pressure data and labels, and setTemperatureHistory and
     * setTemperatureTimes fill the temperature ones. The getters return the same arrays, so edits
     * made before serialization show up on the receiving side.
     */
    private String[][] pressureChartData;
    private String[][] pressureChartLabels;
    private String[][] temperatureChartData;
    private String[][] temperatureChartLabels;

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    /** Index of the vehicle's pressure unit. */
    public int getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(int pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    /** True when temperatures are shown in Celsius. */
    public boolean getTemperatureUnit() {
        return temperatureInCelsius;
    }

    public void setTemperatureInCelsius(boolean temperatureInCelsius) {
        this.temperatureInCelsius = temperatureInCelsius;
    }

    public float getCurrentPressure() {
        return currentPressure;
    }

    public void setPressure(int pressure) {
        this.currentPressure = pressure;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the last reading; null, "" or "0" when there is none. */
    public String getLastReadingTime() {
        return lastReadingTime;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastReadingTime = lastUpdated;
    }

    /** The tyre's database id. */
    public int getWheelIndex() {
        return wheelIndex;
    }

    public void setTireId(int tireId) {
        this.wheelIndex = tireId;
    }

    /** The tyre's order on the vehicle. */
    public int getTirePosition() {
        return tirePosition;
    }

    public void setTireOrder(int tireOrder) {
        this.tirePosition = tireOrder;
    }

    public String getTireName() {
        return tireName;
    }

    public void setTireName(String tireName) {
        this.tireName = tireName;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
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

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setModel(String model) {
        this.hardwareVersion = model;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public int getHighPressureThreshold() {
        return highPressureThreshold;
    }

    public void setMaxPressure(int maxPressure) {
        this.highPressureThreshold = maxPressure;
    }

    public int getLowPressureThreshold() {
        return lowPressureThreshold;
    }

    public void setMinPressure(int minPressure) {
        this.lowPressureThreshold = minPressure;
    }

    public int getTemperatureThreshold() {
        return temperatureThreshold;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.temperatureThreshold = maxTemperature;
    }

    public String[][] getPressureChartData() {
        return pressureChartData;
    }

    public void setPressureHistory(String[][] pressureHistory) {
        this.pressureChartData = pressureHistory;
    }

    public String[][] getPressureChartLabels() {
        return pressureChartLabels;
    }

    public void setPressureTimes(String[][] pressureTimes) {
        this.pressureChartLabels = pressureTimes;
    }

    public String[][] getTemperatureChartData() {
        return temperatureChartData;
    }

    public void setTemperatureHistory(String[][] temperatureHistory) {
        this.temperatureChartData = temperatureHistory;
    }

    public String[][] getTemperatureChartLabels() {
        return temperatureChartLabels;
    }

    public void setTemperatureTimes(String[][] temperatureTimes) {
        this.temperatureChartLabels = temperatureTimes;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints the chart contents rather than array identities: data
        // {{"30","31"}} appears as [[30, 31]], and an unset array appears as null.
        return "SensorInfoData{vehicle " + vehicleId + ", tire " + wheelIndex + " (" + tirePosition + ") " + tireName
                + ", sensor " + sensorId + " " + sensorType + " fw " + firmwareVersion + " hw " + hardwareVersion
                + ", pressure " + currentPressure + " unit " + pressureUnit + ", celsius " + temperatureInCelsius
                + ", last " + lastReadingTime + ", battery " + batteryLevel + ", signal " + signalStrength
                + ", limits " + lowPressureThreshold + "-" + highPressureThreshold + "/" + temperatureThreshold
                + ", pressure chart " + Arrays.deepToString(pressureChartData) + " " + Arrays.deepToString(pressureChartLabels)
                + ", temperature chart " + Arrays.deepToString(temperatureChartData) + " " + Arrays.deepToString(temperatureChartLabels) + '}';
    }
}
