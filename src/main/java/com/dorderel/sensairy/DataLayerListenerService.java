/*
 * Runs on the watch, receives Wearable data-layer updates and turns the handheld's sync payload
 * into vehicle, tire and sensor models. onDataChanged reads many nested DataMaps from one data
 * item, converts each into a typed HashMap through the fromDataMap and toDataMap helpers, then
 * rebuilds the field maps and hands them, with the sign-in status, to the HandHoldDeviceData
 * singleton before calling triggerObservers. onCreate allocates those maps and registers the
 * service as an observer of the same singleton, so it must run before any data event, and
 * onDestroy unregisters it. Unit strings become numeric or boolean codes, and two global unit
 * values are written into static fields of WearVehicleListScreen.
 */
package com.dorderel.sensairy;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.dorderel.sensairy.Activities.WearVehicleListScreen;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.SensorDataModel;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class DataLayerListenerService extends WearableListenerService implements Observer {

    private static final String TAG = "DataLayerService";

    private static final String START_ACTIVITY_PATH = "/start-activity";
    /**
     * Only data items at this path are parsed; items at any other path are logged and skipped.
     */
    public static final String COUNT_PATH = "/sensairywear";
    public static final String IMAGE_PATH = "/image";
    public static final String IMAGE_KEY = "photo";
    private static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";


    private HandHoldDeviceData handHoldDeviceData;


    /**
     * Field maps cleared and refilled on every sync; the same instances are handed to the
     * singleton each time.
     */
    HashMap<Integer, VehicleInfoPojo> mVehicleDataList;
    HashMap<Integer, TireInfoPojo> mTireDataMap;
    HashMap<String, SensorDataModel> mSensorData;
    HashMap<Integer, HashMap<Integer, TireInfoPojo>> mTireData;
    ArrayList<TireInfoPojo> mTireDataList;


    /**
     * Scratch references reassigned to a new object on each loop pass, so after a sync each holds
     * the last object built.
     */
    TireInfoPojo mTireInfoPojo;
    VehicleInfoPojo mVehicleInfoPojo;
    SensorDataModel mSensorDataModel;


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {

            // Deleted items fall through to an empty branch, so removing the data item leaves the
            // last synced state in place.
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                // DataItem changed
                String path = event.getDataItem().getUri().getPath();

                if (COUNT_PATH.equals(path)) {

                    boolean isSignedIn = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getBoolean("IS_SIGNED_IN", false);

                    // Per-vehicle maps are keyed by vehicle id, per-tire maps by tire id, and
                    // readings by sensor id string; every nested DataMap read below must be
                    // present in the payload for the helpers to iterate it.
                    ArrayList<Integer> vehicleIdMaps = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getIntegerArrayList("WEAR_VEHICLE_LIST");
                    HashMap<Integer, String> vehicleNamesMaps = fromDataMapIntString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_VEHICLE_NAMES"));
                    HashMap<Integer, Integer> vehicleTypesMaps = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_VEHICLE_TYPES"));
                    HashMap<Integer, Integer> maxTireCountMaps = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_MAX_TYRES_COUNT"));
                    HashMap<Integer, Integer> vehicleHasAlertMaps = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_VEHICLE_HAS_ALERT"));


                    handHoldDeviceData.setVehicleIds(vehicleIdMaps);

                    HashMap<Integer, Integer> tireCountMaps = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_TIRE_COUNTS"));
                    HashMap<Integer, Integer> TireOrderMaps = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_TIRE_ORDER"));
                    HashMap<Integer, String> TireNameMaps = fromDataMapIntString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_TIRE_NAMES"));


                    HashMap<Integer, ArrayList<Integer>> TireIdsMaps = toDataMapIntList(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_TIRE_IDS"));
                    HashMap<Integer, ArrayList<Integer>> vehicleTireOrders = toDataMapIntList(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_VEHICLES_TIRE_ORDERS"));

                    HashMap<Integer, String> sensorIds = fromDataMapIntString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_SENSOR_ID"));
                    HashMap<String, String> lastUpdatedTimeMaps = fromDataMapString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("WEAR_LASTUPDATEDTIME"));
                    HashMap<String, Float> pressureDataMaps = toDataMapPressure(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("PRESSURE"));
                    HashMap<String, Integer> temperatureDataMaps = toDataMapTemperature(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("TEMPERATURE"));

                    HashMap<Integer, Integer> tireDeviceMaxTemperature = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("TEMP_THRESHOLD_HIGH"));
                    HashMap<Integer, Integer> tireDeviceMinPressure = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("PRES_THRESHOLD_LOW"));
                    HashMap<Integer, Integer> tireDeviceMaxPressure = fromDataMapInt(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("PRES_THRESHOLD_HIGH"));

                    HashMap<Integer, String> pressureUnitMaps = fromDataMapIntString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("P_UNIT"));
                    HashMap<Integer, String> vTempeatureUnitMaps = fromDataMapIntString(DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getDataMap("V_UNIT"));

                    // State is replaced, not merged: a vehicle absent from the new
                    // WEAR_VEHICLE_LIST disappears from every published map.
                    mVehicleDataList.clear();
                    mTireDataMap.clear();
                    mTireData.clear();
                    mSensorData.clear();

                    Log.d(TAG, "[WEAR]: model vehicleTypesMaps " + vehicleTypesMaps + " vehicleIds " + vehicleIdMaps + " vehicleNamesMaps " + vehicleNamesMaps + " TireNameMaps " + TireNameMaps + " TireOrderMaps " + TireOrderMaps + " sensorIds " + sensorIds + " TireIdsMaps " + TireIdsMaps + " vehicleTireOrders " + vehicleTireOrders);
                    Log.d(TAG, "[WEAR]: model Pressure pressureDataMaps " + pressureDataMaps + " temperatureDataMaps " + temperatureDataMaps);
                    Log.d(TAG, "[WEAR]: model Pressure Unit  " + pressureUnitMaps + " vTempeatureUnit " + vTempeatureUnitMaps + " isSignedIn" + isSignedIn);
                    // Example: vehicle 7 with WEAR_TIRE_IDS {"7": [21, 22]}, tire 21 at order 1
                    // paired to sensor "S1", tire 22 at order 2 unpaired, yields mTireData {7: {1:
                    // tire21, 2: tire22}} and mSensorData {"S1": its readings}.
                    for (int vIds : vehicleIdMaps) {

                        mVehicleInfoPojo = new VehicleInfoPojo();

                        mVehicleInfoPojo.setVehicleName(vehicleNamesMaps.get(vIds));
                        mVehicleInfoPojo.setVehicleType(vehicleTypesMaps.get(vIds));
                        mVehicleInfoPojo.setIfVehicleHasAlert(vehicleHasAlertMaps.get(vIds));
                        mVehicleInfoPojo.setMaxTireCount(maxTireCountMaps.get(vIds));


                        // A missing or unrecognised unit string falls back to 0 for pressure and
                        // false for temperature.
                        mVehicleInfoPojo.setPressureUnit(getPressureUnitInInt(pressureUnitMaps.get(vIds)));
                        mVehicleInfoPojo.setTempeatureUnit(getTemperatureUnitInInt(vTempeatureUnitMaps.get(vIds)));
                        mVehicleInfoPojo.setTireOrdersList(vehicleTireOrders.get(vIds));


                        // Unboxing into int means every listed vehicle id needs an entry in
                        // WEAR_TIRE_COUNTS.
                        int tCount = tireCountMaps.get(vIds);
                        mVehicleInfoPojo.setTireCount(tCount);


                        ArrayList<Integer> tireData = TireIdsMaps.get(vIds);

                        Log.d(TAG, "[WEAR]: model tireData tireId " + tireData + " vIds " + vIds + " vehicleIds " + vehicleIdMaps + " sensorIds " + sensorIds + " TireOrders " + vehicleTireOrders.get(vIds));
                        mVehicleInfoPojo.setTireIds(tireData);

                        // tires of this vehicle, keyed by tire order
                        HashMap<Integer, TireInfoPojo> tireInfoMap;
                        tireInfoMap = new HashMap<>();

                        // Each vehicle id also needs a tire id list here, since the loop iterates
                        // it directly.
                        for (int i : tireData) {

                            mTireInfoPojo = new TireInfoPojo();

                            String sensorId = sensorIds.get(i);

                            mTireInfoPojo.setTireName(TireNameMaps.get(i));
                            mTireInfoPojo.setTireOrder(TireOrderMaps.get(i));

                            mTireInfoPojo.setPressureThresholdMin(tireDeviceMinPressure.get(i));
                            mTireInfoPojo.setPressureThresholdMax(tireDeviceMaxPressure.get(i));
                            mTireInfoPojo.setTempeatureThresholdMax(tireDeviceMaxTemperature.get(i));
                            mTireInfoPojo.setSensorPaired(sensorId);

                            // Tires are keyed by their order, not their id, so two tires with the
                            // same order leave only the later one in the map.
                            tireInfoMap.put(TireOrderMaps.get(i), mTireInfoPojo);

                            Log.d(TAG, "[WEAR]: model mTireData ==>1 " + tireInfoMap + "  vIds " + vIds + " tId " + i);

                            // Tires with no paired sensor get no reading entry; readings are
                            // looked up by sensor id, not tire id.
                            if (sensorId != null) {
                                mSensorDataModel = new SensorDataModel();

                                mSensorDataModel.setPressureValue(pressureDataMaps.get(sensorId));
                                mSensorDataModel.setTempeatureValue(temperatureDataMaps.get(sensorId));
                                mSensorDataModel.setLastUpdatedTime(lastUpdatedTimeMaps.get(sensorId));

                                // If two tires share a sensor id, the model built last replaces
                                // the earlier one.
                                mSensorData.put(sensorId, mSensorDataModel);
                            }


                        }

                        // Stored only after the inner loop, so the vehicle's tire map is complete
                        // when published.
                        mTireData.put(vIds, tireInfoMap);

                        mVehicleDataList.put(vIds, mVehicleInfoPojo);
                        Log.d(TAG, "[WEAR]: model mTireData==>2 " + mTireData + "  vIds " + vIds);

                    }


                    // All setters run before triggerObservers so observers see the whole new
                    // snapshot rather than a partial one.
                    handHoldDeviceData.setIsSyncDataWithMobile(true);
                    handHoldDeviceData.setSignInStatus(isSignedIn);
                    handHoldDeviceData.setVehicleData(mVehicleDataList);
                    handHoldDeviceData.setTireData(mTireData);
                    handHoldDeviceData.setSensorData(mSensorData);

                    handHoldDeviceData.triggerObservers();

                    // Assigned after triggerObservers returns, so anything that call runs
                    // synchronously still sees the previous sync's unit values.
                    WearVehicleListScreen.pressureUnit = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getInt("PRESSURE_UNIT");
                    WearVehicleListScreen.temperatureUnit = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getBoolean("TEMPERATURE_UNIT");

                    Log.d(TAG, " pressure & temp UNIT from handheld " + WearVehicleListScreen.pressureUnit + " temperatureUnit " + WearVehicleListScreen.temperatureUnit + " " + DataMapItem.fromDataItem(event.getDataItem()).getDataMap());


                } else {
                    Log.d(TAG, "Unrecognized path: " + path);
                }

            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }


    /**
     * Messages are only logged; no message path changes any state.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "[wear service]onMessageReceived: " + messageEvent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The reference is replaced by the singleton's instance, which the rest of the service
        // shares with its observers.
        handHoldDeviceData = handHoldDeviceData.getInstance();
        handHoldDeviceData.addObserver(this);


        // Allocated here rather than at declaration; onDataChanged clears these without null
        // checks.
        mVehicleDataList = new HashMap<>();
        mTireDataMap = new HashMap<>();
        mSensorData = new HashMap<>();
        mTireData = new HashMap<>();


        Log.d(TAG, "[WEAR]: Wear state :onCreate in DataLayerListenerService called");


    }


    @Override
    public void onDestroy() {
        // Unregistering stops the singleton from holding and notifying this destroyed service.
        if (handHoldDeviceData != null) {
            handHoldDeviceData.deleteObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Maps each key, kept as a string, to the list of nested DataMaps stored under it.
     */
    public static HashMap<String, ArrayList> fromDataMap(final DataMap dataMap) {
        HashMap<String, ArrayList> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(k, dataMap.getDataMapArrayList(k));
        }
        return map;
    }

    /**
     * Copies every key with its string value unchanged; same result as fromDataMapString.
     */
    private HashMap<String, String> fromDataMap_2(final DataMap dataMap) {
        HashMap<String, String> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(k, dataMap.getString(k));
        }
        return map;
    }

    /**
     * Keys must be decimal integer strings: key "12" with value 3 becomes 12 → 3, while a
     * non-numeric key throws NumberFormatException.
     */
    public HashMap<Integer, Integer> fromDataMapInt(final DataMap dataMap) {
        HashMap<Integer, Integer> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(Integer.valueOf(k), dataMap.getInt(k));
        }
        return map;
    }

    /**
     * Same key parsing as fromDataMapInt, with string values.
     */
    public HashMap<Integer, String> fromDataMapIntString(final DataMap dataMap) {
        HashMap<Integer, String> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(Integer.valueOf(k), dataMap.getString(k));
        }
        return map;
    }

    public HashMap<String, String> fromDataMapString(final DataMap dataMap) {
        HashMap<String, String> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(k, dataMap.getString(k));
        }
        return map;
    }

    /**
     * Turns keys like "7" into 7 and keeps each value as the integer list stored under that key.
     */
    private HashMap<Integer, ArrayList<Integer>> toDataMapIntList(final DataMap dataMap) {

        HashMap<Integer, ArrayList<Integer>> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(Integer.parseInt(k), dataMap.getIntegerArrayList(k));
        }
        return map;
    }

    /**
     * Pressure readings arrive as strings: "32.5" becomes 32.5f, and a non-numeric value throws
     * NumberFormatException.
     */
    private HashMap<String, Float> toDataMapPressure(final DataMap dataMap) {
        HashMap<String, Float> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(k, Float.valueOf(dataMap.getString(k)));
        }
        return map;
    }

    /**
     * Temperature strings must be whole numbers: "30" becomes 30, but "30.5" throws
     * NumberFormatException.
     */
    private HashMap<String, Integer> toDataMapTemperature(final DataMap dataMap) {
        HashMap<String, Integer> map = new HashMap<>();
        Set<String> keys = dataMap.keySet();
        for (String k : keys) {
            map.put(k, Integer.valueOf(dataMap.getString(k)));
        }
        return map;
    }

    /**
     * Called when the singleton notifies its observers, including after this service's own
     * triggerObservers; it only logs.
     */
    @Override
    public void update(Observable o, Object arg) {

        Log.d(TAG, "onChanged called ");
    }


    /**
     * Case-insensitive match: "BAR" gives 1 and "kPa" gives 2.
     */
    public int getPressureUnitInInt(final String pUnitText) {
        if (pUnitText != null) {
            if (pUnitText.compareToIgnoreCase("psi") == 0) {
                return 0;
            } else if (pUnitText.compareToIgnoreCase("bar") == 0) {
                return 1;
            } else if (pUnitText.compareToIgnoreCase("kpa") == 0) {
                return 2;
            }
        }
        // Null and unknown text both give 0, the same code as psi.
        return 0;// Default
    }

    /*
     * true if the temperature unit text is Celsius
     * */
    public boolean getTemperatureUnitInInt(final String vUnitText) {
        if (vUnitText != null) {
            // Whole-string match ignoring case, so "CEL" is true but "Celsius" is false.
            if (vUnitText.compareToIgnoreCase("cel") == 0) {
                return true;//celius
            } else {
                return false;// farenheit
            }
        }
        return false;// Default
    }
}
