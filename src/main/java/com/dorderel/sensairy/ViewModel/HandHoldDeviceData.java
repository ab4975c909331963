/*
 * Keeps one shared set of vehicle, tire and sensor collections and two flags, all reached through
 * getInstance(). Each setter stores the caller's collection reference as given, so later changes
 * the caller makes to that map or list are seen by every reader. Setters notify nobody. Code that
 * changes data and wants observers told must call triggerObservers() afterwards. The two flags
 * read false until they are set.
 */
package com.dorderel.sensairy.ViewModel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * This class is to maintain vehicle and tire information at central place.
 * This is a singleton class.
 * Observers are notified when triggerObservers() is called.
 */
public class  HandHoldDeviceData extends Observable {

    /**
     * Public and static, so besides getInstance() any code can read or reassign it directly.
     * getInstance() only builds a new object while it is null.
     */
    public static HandHoldDeviceData instance;
    private ArrayList<Integer> vehicleIds;
    private HashMap<Integer, String> vehicleNamesMaps;
    private HashMap<Integer, Integer> vehicleTypesMaps;
    /**
     * Keyed by String, unlike the vehicle and tire maps, which use Integer keys.
     */
    private HashMap<String, SensorDataModel> sensorData;
    private HashMap<Integer, VehicleInfoPojo>  vehicleData;
    /**
     * Two levels of Integer keys ending in a TireInfoPojo. Callers must check both the outer and
     * the inner get() for null.
     */
    private HashMap<Integer, HashMap<Integer, TireInfoPojo>> tireData;
    private MutableLiveData<HandHoldDeviceData> currentName;
    private ArrayList<Integer> vehicleId;
    private boolean signInStatus;
    private boolean isSyncDataWithMobile;

    /**
     * Builds the object on the first call. Later calls return that same object for as long as the
     * field is not replaced.
     */
    public static HandHoldDeviceData getInstance(){
        if (instance == null )
            instance = new HandHoldDeviceData();
        return  instance;
    }

    public void setVehicleIds(ArrayList<Integer> arrayList){
        vehicleIds = arrayList;
    }

    public ArrayList<Integer> getVehicleIds(){
        return  vehicleIds;
    }

    public void setVehicleNamesMaps(HashMap<Integer, String> vehicleNames){
        vehicleNamesMaps = vehicleNames;
    }

    public HashMap<Integer, String> getVehicleNamesMaps(){
        return vehicleNamesMaps;
    }

    public void setVehicleTypesMaps(HashMap<Integer, Integer> vehicleTypes){
        vehicleTypesMaps = vehicleTypes;
    }

    public HashMap<Integer, Integer> getVehicleTypesMaps(){
        return vehicleTypesMaps;
    }

    /**
     * Sets vehicleId, which is stored and returned apart from vehicleIds. Setting one list never
     * changes the other.
     */
    public void setVehicleId(ArrayList<Integer> list){
        vehicleId = list;
    }
    public ArrayList<Integer> getVehicleId(){
        return vehicleId;
    }

    public void setVehicleData(HashMap<Integer,VehicleInfoPojo> data){
        vehicleData = data;
    }

    public HashMap<Integer,VehicleInfoPojo> getVehicleData(){
        return vehicleData;
    }

    public void setTireData(HashMap<Integer, HashMap<Integer, TireInfoPojo>> infoPojo){
        tireData = infoPojo;
    }

    public HashMap<Integer,HashMap<Integer, TireInfoPojo>> getTireData(){
        return tireData;
    }

    public void setSensorData(HashMap<String, SensorDataModel> data){
        sensorData = data;
    }

    public HashMap<String, SensorDataModel> getSensorData(){
        return sensorData;
    }

    public void setSignInStatus(boolean status){
        signInStatus = status;
    }

    public boolean getSignInStatus(){
        return  signInStatus;
    }

    /**
     * notifyObservers() does nothing unless setChanged() ran first. It then clears the flag, so
     * each call notifies every registered observer once, passing a null argument.
     */
    public void triggerObservers(){
        setChanged();
        notifyObservers();
    }

    public void setIsSyncDataWithMobile(boolean status){
        isSyncDataWithMobile= status;
    }

    public boolean getIsSyncDataWithMobile(){
        return  isSyncDataWithMobile;
    }


}
