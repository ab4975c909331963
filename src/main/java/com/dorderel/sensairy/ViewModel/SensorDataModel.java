/*
 * Holds one sensor reading: temperature, pressure and a last-update time kept as text.
 */
package com.dorderel.sensairy.ViewModel;

public class SensorDataModel {

    private int tempeatureValue;
    private String lastUpdatedTime;
    private Float pressureValue;

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public  void setTempeatureValue(Integer temperatureValue){
        this.tempeatureValue = temperatureValue;
    }

    public int getTempeatureValue(){
        return  tempeatureValue;
    }

    /**
     * Pressure stays a boxed Float and can be null, while temperature reads 0 until set.
     */
    public void setPressureValue(Float pressureValue){
        this.pressureValue = pressureValue;
    }

    public Float getPressureValue(){
        return pressureValue;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }
}
