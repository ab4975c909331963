package com.dorderel.sensairy.model;

/**
 * A sensor as the server describes it in get_sensor_details (UnitConverter.parseSensorDetails):
 * its id (12 hex digits without colons), its type, its calibration text for external sensors
 * (the twelve calibration values separated by commas) and whether it may be paired to this
 * account.
 */
public class Sensor {

    private String sensorId;
    private String sensorType;
    private String calibration;
    private boolean available;

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    /**
     * False when the server reports the sensor as bound to another account.
     */
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "Sensor{" + sensorId + ", type " + sensorType + ", available " + available + '}';
    }
}
