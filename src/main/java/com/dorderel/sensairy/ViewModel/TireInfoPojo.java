/*
 * Holds one tire's settings and readings as plain get/set fields. It mixes camelCase fields
 * (tireName, tireOrder, scalar thresholds) with snake_case ones (tire_order, vehicle_id,
 * tire_id_cloud, the threshold maps). Fields with similar meaning are separate, and setting one
 * never updates another. It implements Serializable, so a whole instance can go through Java
 * serialization, but only if every object in its maps and lists is also serializable.
 */
package com.dorderel.sensairy.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * fields changes it, and instances serialized under the old shape can no longer be read back.
 */
public class TireInfoPojo implements Serializable {

    private String tireName;
    /**
     * An Integer order, kept apart from the String tire_order below. The two are not linked.
     */
    private Integer tireOrder;
    /**
     * Scalar thresholds held alongside the threshold maps below. Nothing here keeps them in
     * agreement.
     */
    private Integer pressureThresholdMin;
    private Integer pressureThresholdMax;
    private Integer tempeatureThresholdMax;
    private String sensorPaired;
    private HashMap<String, String> temperature;
    private HashMap<String, String> pressure;
    private HashMap<Integer, Integer> tire_threshold_MAX;
    private HashMap<Integer, Integer> tire_threshold_MIN;
    private HashMap<Integer, Integer> tire_temperature_limit;
    private boolean is_flat;
    private boolean is_paired;
    /**
     * The list values are raw ArrayLists, so their element type is unchecked and readers must
     * cast.
     */
    private HashMap<String, ArrayList> tire_id;
    /**
     * A primitive long, so it reads 0 until set, while the map and String fields read null.
     */
    private long tire_id_cloud;
    private int vehicle_id;
    private String tire_order;

    public HashMap<Integer, Integer> getTire_temperature_limit(){
        return tire_temperature_limit;
    }
    public void setTire_temperature_limit (HashMap<Integer, Integer> temperatures){
        tire_temperature_limit = temperatures;
    }

    public HashMap<Integer, Integer> getTire_threshold_MIN(){
        return tire_threshold_MIN;
    }
    public void setTire_threshold_MIN (HashMap<Integer, Integer> thresholds) {
        tire_threshold_MIN = thresholds;
    }

    public HashMap<Integer, Integer> getTire_threshold_MAX(){
        return tire_threshold_MAX;
    }
    public void setTire_threshold_MAX (HashMap<Integer, Integer> thresholds) {
        tire_threshold_MAX = thresholds;
    }

    public long getTire_id_cloud(){
        return tire_id_cloud;
    }
    public void setTire_id_cloud(long tire_id_cloud){
        this.tire_id_cloud = tire_id_cloud;
    }

    public HashMap<String, ArrayList> getTire_id(){
        return tire_id;
    }
    public void setTire_id(HashMap<String, ArrayList> tire_id){
        this.tire_id = tire_id;
    }

    public int getVehicle_id(){
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id){
        this.vehicle_id = vehicle_id;
    }

    public String getTire_order(){
        return tire_order;
    }

    public void setTire_order(String tire_order){
        this.tire_order = tire_order;
    }


    public HashMap<String, String> getTemperature() {
        return temperature;
    }

    public void setTemperature(HashMap<String, String> temperature) {
        this.temperature = temperature;
    }

    public HashMap<String, String> getPressure() {
        return pressure;
    }

    public void setPressure(HashMap<String, String> pressure) {
        this.pressure = pressure;
    }

    /**
     * Reads false until setIs_flat() is called, as does is_paired().
     */
    public boolean is_flat() {
        return is_flat;
    }

    public void setIs_flat(boolean is_flat) {
        this.is_flat = is_flat;
    }

    public boolean is_paired() {
        return is_paired;
    }

    public void setIs_paired(boolean is_paired) {
        this.is_paired = is_paired;
    }


    public void setTireName(String tireName){
        this.tireName = tireName;
    }

    public String getTireName(){
        return tireName;
    }

    public void setTireOrder(Integer tireOrder){
        this.tireOrder = tireOrder;
    }

    public Integer getTireOrder(){
        return tireOrder;
    }

    public void setSensorPaired(String sensorPaired){
        this.sensorPaired = sensorPaired;
    }

    public String getSensorPaired(){
        return sensorPaired;
    }

    public void setPressureThresholdMin(Integer pressureThreshold){
        this.pressureThresholdMin = pressureThreshold;
    }

    public Integer getPressureThresholdMin(){
        return pressureThresholdMin;
    }

    public void setPressureThresholdMax(Integer pressureThreshold){
        this.pressureThresholdMax = pressureThreshold;
    }

    public Integer getPressureThresholdMax(){
        return pressureThresholdMax;
    }

    public void setTempeatureThresholdMax (Integer tempeatureThreshold){
        this.tempeatureThresholdMax = tempeatureThreshold;
    }

    public Integer getTempeatureThresholdMax (){
        return tempeatureThresholdMax;
    }
}
