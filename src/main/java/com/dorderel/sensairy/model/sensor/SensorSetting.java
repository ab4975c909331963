package com.dorderel.sensairy.model.sensor;

/**
 * One row of the sensor-to-tyre list: the tyre's id, order and name and the sensor paired to it.
 */
public class SensorSetting {

    private int tireId;
    private int tireOrder;
    private String tireName;
    private String sensorId;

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

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }
}
