/*
 * Copies one tyre's values into plain fields. Order, name and sensor id have getters, while the
 * thresholds and the last update are set-only and are read back only through toString.
 */
package com.dorderel.sensairy.model;

/**
 * Snapshot of one tyre of a reading screen, taken from its TireReading before an interchange drag:
 * order, name, sensor id, thresholds and last update.
 */
public class TireInfo2 {

    private int tireOrder;
    private String tireName;
    private String sensorId;
    /**
     * The thresholds and the last update are kept as text, so nothing here parses them or checks
     * that the minimum is below the maximum.
     */
    private String maxPressure;
    private String minPressure;
    private String maxTemperature;
    private String lastUpdated;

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

    public void setMaxPressure(String maxPressure) {
        this.maxPressure = maxPressure;
    }

    public void setMinPressure(String minPressure) {
        this.minPressure = minPressure;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String toString() {
        // Order 2, name RL, sensor S, min 30, max 45, max temperature 80 and update T print as
        // TireInfo2{2 RL S 30-45 80 T}, with min before max.
        return "TireInfo2{" + tireOrder + " " + tireName + " " + sensorId + " " + minPressure + "-" + maxPressure
                + " " + maxTemperature + " " + lastUpdated + '}';
    }
}
