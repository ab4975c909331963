/*
 * Holds one vehicle's name, units, tire counts, tire lists and an alert marker as plain fields.
 * Setters keep the caller's list references, so later edits to those lists show through the
 * getters. Unlike TireInfoPojo it does not implement Serializable.
 */
package com.dorderel.sensairy.ViewModel;

import java.util.ArrayList;

public class VehicleInfoPojo {
    private String vehicleName;
    /**
     * The pressure unit is an int code and the temperature unit a boolean. Neither meaning is
     * defined in this class.
     */
    private int pressureUnit;
    private boolean tempeatureUnit;
    private int tireCount;
    /**
     * Boxed, so it can be null. Assigning getMaxTireCount() to an int while it is null throws
     * NullPointerException, whereas tireCount reads 0.
     */
    private Integer maxTireCount;
    private Integer vehicleType;
    /**
     * An int, not a boolean. It is written by setIfVehicleHasAlert(), read by isVehicleHasAlert(),
     * and reads 0 until set.
     */
    private int isHavingAlert;

    private ArrayList<Integer> vehicleTire;
    /**
     * A list, not a single id, and separate from tireIds and vehicleTire.
     */
    private ArrayList<Integer> vehicleId;
    private ArrayList<Integer> tireIds;

    private ArrayList<Integer> tireOrdersList;

    public void setVehicleName(String vehicleName){
        this.vehicleName = vehicleName;
    }
    public String getVehicleName(){
        return vehicleName;
    }

    public void setVehicleId(ArrayList<Integer> vehicleId){
        this.vehicleId = vehicleId;
    }

    public ArrayList<Integer> getVehicleId(){
        return  vehicleId;
    }

    public void setVehicleTire(ArrayList<Integer> vehicleTire){
        this.vehicleTire = vehicleTire;
    }

    public ArrayList<Integer> getVehicleTire(){
        return vehicleTire;
    }

    public void setVehicleType(Integer vehicleType){
        this.vehicleType = vehicleType;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setTireCount(int tireCount){
        this.tireCount = tireCount;
    }

    public int getTireCount(){
        return tireCount;
    }

    public void setMaxTireCount(Integer maxTireCount){
        this.maxTireCount = maxTireCount;
    }
    public Integer getMaxTireCount(){
        return maxTireCount;
    }

    public void setTireIds(ArrayList<Integer> tireIds){
        this.tireIds = tireIds;
    }
    public ArrayList<Integer> getTireIds(){
        return this.tireIds;
    }

    public void setPressureUnit(int pressureUnit){
        this.pressureUnit = pressureUnit;
    }
    public int getPressureUnit(){
        return pressureUnit;
    }

    public void setTempeatureUnit(boolean tempeatureUnit){
        this.tempeatureUnit = tempeatureUnit;
    }
    public boolean getTempeatureUnit(){
        return tempeatureUnit;
    }

    public void setTireOrdersList(ArrayList<Integer> ordersList){
        this.tireOrdersList = ordersList;
    }

    public ArrayList<Integer> getTireOrdersList(){
        return this.tireOrdersList;
    }

    public void  setIfVehicleHasAlert(int isHavingAlert){
        this.isHavingAlert = isHavingAlert;
    }

    public int isVehicleHasAlert(){
        return this.isHavingAlert;
    }
}
