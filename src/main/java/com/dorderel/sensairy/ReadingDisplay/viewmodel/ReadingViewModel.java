package com.dorderel.sensairy.ReadingDisplay.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.oem.OemPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tyres of the vehicle shown on a reading screen, loaded from VehicleDatabase. tireReadings
 * holds one TireReading per tyre keyed by its index in tyre order (0..n-1), tireViewIndex maps a
 * tyre id to that index, sensorIds lists the paired sensors and hasPairedSensors tells whether
 * there is any (identify needs one). After each load the view model itself is delivered to the
 * observers of getReadings() on the main thread.
 */
public class ReadingViewModel extends AndroidViewModel {

    public final HashMap<Integer, TireReading> tireReadings = new HashMap<>();
    public final HashMap<Integer, Integer> tireViewIndex = new HashMap<>();
    public final List<String> sensorIds = new ArrayList<>();
    public boolean hasPairedSensors;

    private final MutableLiveData<ReadingViewModel> liveReadings = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable deliverReadings = new Runnable() {
        @Override
        public void run() {
            liveReadings.setValue(ReadingViewModel.this);
        }
    };

    public ReadingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ReadingViewModel> getReadings() {
        return liveReadings;
    }

    /**
     * Reads the vehicle's tyres, their sensors' latest readings and their history, then delivers
     * the result to the observers.
     */
    public void loadReadings(int vehicleId) {
        VehicleDatabase database = VehicleDatabase.getInstance(getApplication());
        Map<Integer, TireReading> byTireId = new HashMap<>();
        List<TireReading> ordered = new ArrayList<>();

        Cursor tires = database.getTiresCursor(vehicleId);
        while (tires.moveToNext()) {
            TireReading reading = new TireReading();
            reading.setTireId(tires.getInt(tires.getColumnIndex("tireid")));
            reading.setTireOrder(tires.getInt(tires.getColumnIndex("tireorder")));
            reading.setTireName(tires.getString(tires.getColumnIndex("tirename")));
            reading.setMinPressure(tires.getString(tires.getColumnIndex("min_pressure")));
            reading.setMaxPressure(tires.getString(tires.getColumnIndex("max_pressure")));
            reading.setMaxTemperature(tires.getString(tires.getColumnIndex("max_temperature")));
            reading.setLastUpdated("0");
            byTireId.put(reading.getTireId(), reading);
            ordered.add(reading);
        }
        tires.close();

        List<String> pairedSensors = new ArrayList<>();
        Cursor sensors = database.getSensorCursor(vehicleId);
        while (sensors.moveToNext()) {
            TireReading reading = byTireId.get(sensors.getInt(sensors.getColumnIndex("tireid")));
            if (reading == null) {
                continue;
            }
            String sensorId = sensors.getString(0);
            reading.setSensorId(sensorId);
            reading.setPressure(Math.round(sensors.getFloat(sensors.getColumnIndex("pressure_float"))));
            reading.setTemperature(Math.round(sensors.getFloat(sensors.getColumnIndex("temperature"))));
            reading.setLastUpdated(sensors.getString(4));
            reading.setBatteryLevel(sensors.getString(sensors.getColumnIndex("battery")));
            reading.setFirmwareVersion(sensors.getString(sensors.getColumnIndex("firmware_version")));
            reading.setModel(sensors.getString(sensors.getColumnIndex("hardware_version")));
            reading.setSensorType(sensors.getString(sensors.getColumnIndex("sensor_type")));
            Map<String, OemPackage> packages = new HashMap<>();
            packages.put(sensorId, OemPackage.DEFAULT_PACKAGE);
            reading.setOemPackages(packages);
            loadHistory(database, reading);
            pairedSensors.add(sensorId);
        }
        sensors.close();

        tireReadings.clear();
        tireViewIndex.clear();
        for (int index = 0; index < ordered.size(); index++) {
            tireReadings.put(index, ordered.get(index));
            tireViewIndex.put(ordered.get(index).getTireId(), index);
        }
        sensorIds.clear();
        sensorIds.addAll(pairedSensors);
        hasPairedSensors = !sensorIds.isEmpty();

        mainHandler.removeCallbacks(deliverReadings);
        mainHandler.post(deliverReadings);
    }

    /**
     * Pressure history rows: minimum, average, middle and maximum; one column per day, with the
     * dates as labels. No temperature history is kept, so its series is empty.
     */
    private void loadHistory(VehicleDatabase database, TireReading reading) {
        Cursor history = database.getHistoryCursor(reading.getSensorId());
        int days = history.getCount();
        String[][] pressure = new String[4][days];
        String[][] dates = new String[1][days];
        for (int day = 0; history.moveToNext(); day++) {
            dates[0][day] = history.getString(0);
            pressure[0][day] = history.getString(2);
            pressure[1][day] = history.getString(1);
            pressure[2][day] = history.getString(3);
            pressure[3][day] = history.getString(4);
        }
        history.close();
        reading.pressureHistory = pressure;
        reading.pressureTimes = dates;
        reading.temperatureHistory = new String[1][0];
        reading.temperatureTimes = new String[1][0];
    }

    /** Drops a delivery that a load queued but the main thread has not run yet. */
    public void stopUpdates() {
        mainHandler.removeCallbacks(deliverReadings);
    }

    @Override
    protected void onCleared() {
        stopUpdates();
        super.onCleared();
    }

    /** The id of the tyre that holds the sensor (with or without colons), -1 when none does. */
    public int getTireIdForSensor(String sensorId) {
        if (sensorId == null) {
            return -1;
        }
        String wanted = sensorId.replace(":", "");
        for (TireReading reading : tireReadings.values()) {
            if (reading.getSensorId() != null && reading.getSensorId().replace(":", "").equalsIgnoreCase(wanted)) {
                return reading.getTireId();
            }
        }
        return -1;
    }

    /** The highest tyre index, -1 without tyres. */
    public int getLastTirePosition() {
        return tireReadings.size() - 1;
    }

    /**
     * Interchange on screen: the tyres at the two indexes exchange their sensors with their
     * readings; names, ids and thresholds stay with the positions.
     */
    public void swapTires(int firstIndex, int secondIndex) {
        TireReading first = tireReadings.get(firstIndex);
        TireReading second = tireReadings.get(secondIndex);
        if (first == null || second == null || first == second) {
            return;
        }
        TireReading sensorOfFirst = new TireReading();
        copySensor(first, sensorOfFirst);
        copySensor(second, first);
        copySensor(sensorOfFirst, second);
    }

    private static void copySensor(TireReading from, TireReading to) {
        to.setSensorId(from.getSensorId());
        to.setPressure(from.getPressure());
        to.setTemperature(from.getTemperature());
        to.setLastUpdated(from.getLastUpdated());
        to.setBatteryLevel(from.getBatteryLevel());
        to.setSignalStrength(from.getSignalStrength());
        to.setFirmwareVersion(from.getFirmwareVersion());
        to.setModel(from.getModel());
        to.setSensorType(from.getSensorType());
        to.setOemPackages(from.getOemPackages());
        to.pressureHistory = from.pressureHistory;
        to.temperatureHistory = from.temperatureHistory;
        to.pressureTimes = from.pressureTimes;
        to.temperatureTimes = from.temperatureTimes;
    }

    /** The tyres' orders, by index. */
    public int[] getTireOrders() {
        int[] orders = new int[tireReadings.size()];
        for (int index = 0; index < orders.length; index++) {
            TireReading reading = tireReadings.get(index);
            orders[index] = reading == null ? index : reading.getTireOrder();
        }
        return orders;
    }

    /** The tyres' database ids, by index. */
    public List<Integer> getTireIds() {
        List<Integer> ids = new ArrayList<>();
        for (int index = 0; index < tireReadings.size(); index++) {
            TireReading reading = tireReadings.get(index);
            if (reading != null) {
                ids.add(reading.getTireId());
            }
        }
        return ids;
    }

    /** The sensor on the tyre with this id, or null. */
    public String getTireDetails(int tireId) {
        Integer index = tireViewIndex.get(tireId);
        if (index == null || tireReadings.get(index) == null) {
            return null;
        }
        return tireReadings.get(index).getSensorId();
    }
}
