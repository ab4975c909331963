package com.dorderel.sensairy.model;

/**
 * One day of a sensor's pressure history: the date ("yyyy-MM-dd") and the day's average, minimum,
 * middle and maximum values. VehicleDatabase.insertHistory stores a flat list of these, 31 days per
 * sensor.
 */
public class DailyReading {

    private String date;
    private double pressure;
    private double minPressure;
    private double midPressure;
    private double maxPressure;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public double getMinPressure() {
        return minPressure;
    }

    public void setMinPressure(double minPressure) {
        this.minPressure = minPressure;
    }

    public double getMidPressure() {
        return midPressure;
    }

    public void setMidPressure(double midPressure) {
        this.midPressure = midPressure;
    }

    public double getMaxPressure() {
        return maxPressure;
    }

    public void setMaxPressure(double maxPressure) {
        this.maxPressure = maxPressure;
    }

    @Override
    public String toString() {
        return "DailyReading{" + date + " " + minPressure + "/" + pressure + "/" + midPressure + "/" + maxPressure + '}';
    }
}
