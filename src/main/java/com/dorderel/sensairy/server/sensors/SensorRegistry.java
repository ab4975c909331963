/*
 * Turns two server answers into app data. storeVehicleData inserts each vehicle, then its tyres in
 * order, then pairs each sensor with the tyre id the database assigned. parseSensorHistory only
 * builds a map for the caller and writes nothing. One instance, holding the application context,
 * serves the whole process, and missing fields are filled with defaults through the opt getters.
 */
package com.dorderel.sensairy.server.sensors;

import android.content.Context;

import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.model.SensorGroup;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.model.Vehicle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads what the server keeps for the signed-in user back into the app: the vehicles with their
 * tyres and sensors (get_vehicles_data) and the daily pressure history of the sensors
 * (get_sensor_updates).
 */
public class SensorRegistry {

    private static SensorRegistry instance;

    private final Context context;

    /**
     * Keeps the application context, so the singleton does not keep the first calling activity
     * alive.
     */
    private SensorRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; the context of later
     * calls is ignored.
     */
    public static synchronized SensorRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new SensorRegistry(context);
        }
        return instance;
    }

    /**
     * Stores every vehicle of a get_vehicles_data answer as a new local vehicle:
     * "vehicles": [{"name", "image", "tire_count", "pressure_unit", "temperature_unit",
     * "altitude", "tires": [{"name", "order", "min_pressure", "max_pressure", "max_temperature",
     * "sensor_id", "sensor_type", "calibration"}]}]. A tyre without "sensor_id" stays unpaired.
     */
    public void storeVehicleData(JSONObject data) {
        // A null answer, or one without a vehicles array, stores nothing.
        JSONArray vehicles = data == null ? null : data.optJSONArray("vehicles");
        if (vehicles == null) {
            return;
        }
        VehicleDatabase database = VehicleDatabase.getInstance(context);
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject item = vehicles.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONArray tires = item.optJSONArray("tires");
            // An explicit tire_count wins; otherwise the length of the tires array is used, e.g. 4
            // entries give 4.
            int tireCount = item.optInt("tire_count", tires == null ? 0 : tires.length());
            // The image number is stored as text, "0" when it is missing.
            Vehicle vehicle = new Vehicle(item.optString("name"), String.valueOf(item.optInt("image", 0)), tireCount);
            // The defaults are the stored names for psi and Celsius.
            vehicle.setPressureUnit(item.optString("pressure_unit", "psi"));
            vehicle.setTemperatureUnit(item.optString("temperature_unit", "cel"));
            vehicle.setAltitude((float) item.optDouble("altitude", 0));
            // A negative id is taken as a failed insert: that vehicle's tyres are skipped and the
            // loop goes on.
            int vehicleId = (int) database.insertVehicle(vehicle);
            if (vehicleId < 0 || tires == null) {
                continue;
            }
            storeTires(database, vehicleId, tires);
        }
    }

    private void storeTires(VehicleDatabase database, int vehicleId, JSONArray tires) {
        // Keyed by tyre order, so the tyres are stored and matched to their new ids in order.
        TreeMap<Integer, JSONObject> byOrder = new TreeMap<>();
        for (int j = 0; j < tires.length(); j++) {
            JSONObject tire = tires.optJSONObject(j);
            if (tire != null) {
                // A tyre without an order uses its array position; two tyres with the same order
                // keep only the later one.
                byOrder.put(tire.optInt("order", j), tire);
            }
        }
        Map<Integer, TireInfo4> tireInfos = new TreeMap<>();
        for (Map.Entry<Integer, JSONObject> entry : byOrder.entrySet()) {
            JSONObject tire = entry.getValue();
            TireInfo4 info = new TireInfo4();
            info.setVehicleId(vehicleId);
            // The order stands in the tyre id here; the ids the database assigns are read back
            // after the insert.
            info.setTireId(entry.getKey());
            info.setTireName(tire.optString("name"));
            info.setMinPressure(tire.optInt("min_pressure"));
            info.setMaxPressure(tire.optInt("max_pressure"));
            info.setMaxTemperature(tire.optInt("max_temperature"));
            tireInfos.put(entry.getKey(), info);
        }
        // When the tyre insert fails, no sensors are stored for this vehicle.
        if (!database.insertTires(tireInfos)) {
            return;
        }
        // The n-th tyre by order is paired with the n-th id in this list; tyres beyond the list's
        // length stay unpaired.
        List<Integer> tireIds = database.getTireIds(vehicleId);
        int index = 0;
        for (JSONObject tire : byOrder.values()) {
            if (index >= tireIds.size()) {
                break;
            }
            int tireId = tireIds.get(index++);
            String sensorId = tire.optString("sensor_id", "");
            // The index has already moved on, so a tyre without a sensor still uses up its id and
            // later tyres keep their match.
            if (sensorId.isEmpty()) {
                continue;
            }
            String sensorType = tire.optString("sensor_type", null);
            // External sensors are saved with their calibration text; others become Sensor objects
            // marked available.
            if (AppState.isExternalSensor(sensorType)) {
                database.saveExternalSensor(sensorId, tireId, 3, sensorType, tire.optString("calibration", null));
            } else {
                Sensor sensor = new Sensor();
                sensor.setSensorId(sensorId);
                sensor.setSensorType(sensorType);
                sensor.setAvailable(true);
                database.saveSensor(sensor, tireId);
            }
        }
    }

    /**
     * The days of a get_sensor_updates answer by sensor id:
     * "history": {"AABBCCDDEEFF": [{"date", "pressure", "min_pressure", "mid_pressure",
     * "max_pressure"}]}. Null when the answer has no history.
     */
    public Map<String, List<SensorGroup>> parseSensorHistory(JSONObject data) {
        // A null answer or one without a history object gives null, not an empty map.
        JSONObject history = data == null ? null : data.optJSONObject("history");
        if (history == null) {
            return null;
        }
        // Keeps sensor ids in the order the JSON keys are iterated.
        Map<String, List<SensorGroup>> groups = new LinkedHashMap<>();
        Iterator<String> sensorIds = history.keys();
        while (sensorIds.hasNext()) {
            String sensorId = sensorIds.next();
            JSONArray days = history.optJSONArray(sensorId);
            List<SensorGroup> readings = new ArrayList<>();
            // A sensor whose value is not an array gets an empty list, so its key still appears in
            // the map.
            for (int i = 0; days != null && i < days.length(); i++) {
                JSONObject day = days.optJSONObject(i);
                if (day == null) {
                    continue;
                }
                SensorGroup reading = new SensorGroup();
                reading.setDate(day.optString("date"));
                // Missing pressure values become 0.
                reading.setPressure(day.optDouble("pressure", 0));
                reading.setMinPressure(day.optDouble("min_pressure", 0));
                reading.setMidPressure(day.optDouble("mid_pressure", 0));
                reading.setMaxPressure(day.optDouble("max_pressure", 0));
                readings.add(reading);
            }
            groups.put(sensorId, readings);
        }
        return groups;
    }
}
