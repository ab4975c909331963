package com.dorderel.sensairy.model;

/**
 * A sensor reading to store against a tyre: the sensor id, the tyre id, pressure and temperature,
 * battery text, firmware and hardware versions, sensor type and status. Built by the demo setup and
 * the pairing screen and saved with VehicleDatabase.insertSensorData and related calls.
 */
public class SensorData {

    private String sensorId;
    private Integer tireId;
    private float pressure;
    private float temperature;
    private String battery;
    private String firmwareVersion;
    private String hardwareVersion;
    private String sensorType;
    private int status;

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public Integer getTireId() {
        return tireId;
    }

    public void setTireId(Integer tireId) {
        this.tireId = tireId;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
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

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SensorData{" + sensorId + " tire " + tireId + " p " + pressure + " t " + temperature + '}';
    }
}
