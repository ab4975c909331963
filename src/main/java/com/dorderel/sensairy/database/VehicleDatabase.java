package com.dorderel.sensairy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorderel.sensairy.data.model.TireStatus;
import com.dorderel.sensairy.model.DailyReading;
import com.dorderel.sensairy.model.DemoVehicleViewModel;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.SensorGroup;
import com.dorderel.sensairy.model.TireInfo;
import com.dorderel.sensairy.model.TireInfo3;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.model.Vehicle;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The app's SQLite store: vehicles, their tyres, the sensor on each tyre with its latest reading
 * (table "reading", also read by the widget's DataProvider), the daily history of each sensor and
 * the sensors that were unpaired or whose tyre was deleted.
 *
 * Sensor ids are stored upper case with colons ("AA:BB:CC:DD:EE:FF"); ids given as 12 hex digits
 * are converted. Pressures are stored in psi and temperatures in Celsius. Several screens read
 * cursor columns by position, so the column order of the tables below is part of the contract:
 * vehicle rows (0 id, 1 name, 2 image, 3 tyre count, 5 last update in ms, 8 vehicaletype), tyre
 * rows (0 name, 1 id, 3 order, 14 max pressure, 15 min pressure, 16 max temperature, 23 columns in
 * all so that a tyre joined with its reading has the sensor id at 23 and the secondary id at 24)
 * and reading rows (0 sensor id, 2 pressure, 3 status, 4 last update, 5-16 calibration, 17 flag,
 * 18 firmware version).
 */
public class VehicleDatabase extends SQLiteOpenHelper {

    private static final String TAG = "VehicleDatabase";
    private static final String DATABASE_NAME = "sensairy.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_VEHICLE = "vehicle";
    private static final String TABLE_TIRE = "tire";
    private static final String TABLE_READING = "reading";
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_DELETED_SENSOR = "deleted_sensor";

    private static final int DEFAULT_MIN_PRESSURE = 27;
    private static final int DEFAULT_MAX_PRESSURE = 40;
    private static final int DEFAULT_MAX_TEMPERATURE = 70;
    /** Calibration values of an external sensor, stored in reading columns 5 to 16. */
    private static final int CALIBRATION_COUNT = 12;

    private static final String CREATE_VEHICLE = "CREATE TABLE " + TABLE_VEHICLE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, "
            + "image TEXT DEFAULT '0', "
            + "tirecount INTEGER DEFAULT 0, "
            + "pressure_alert INTEGER DEFAULT 0, "
            + "last_update INTEGER DEFAULT 0, "
            + "is_demo INTEGER DEFAULT 0, "
            + "is_deleted INTEGER DEFAULT 0, "
            + "vehicaletype INTEGER DEFAULT 0, "
            + "v_p_unit TEXT, "
            + "v_t_unit TEXT, "
            + "v_altitude REAL DEFAULT 0, "
            + "receiver_id TEXT, "
            + "target_pressure REAL DEFAULT 0, "
            + "pairing_done INTEGER DEFAULT 0, "
            + "synced INTEGER DEFAULT 0, "
            + "deleted_time INTEGER DEFAULT 0)";

    // Columns 9-13 and 17-22 hold bookkeeping that no screen reads; they keep the positions that
    // the pairing screen reads (14-16) and the length of 23 that the paired-sensors join needs.
    private static final String CREATE_TIRE = "CREATE TABLE " + TABLE_TIRE + " ("
            + "tirename TEXT, "
            + "tireid INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "vehicalid INTEGER, "
            + "tireorder INTEGER DEFAULT 0, "
            + "alert INTEGER DEFAULT 0, "
            + "hud_byte1 TEXT DEFAULT '0', "
            + "hud_byte2 TEXT DEFAULT '0', "
            + "hud_byte3 TEXT DEFAULT '0', "
            + "hud_byte4 TEXT DEFAULT '0', "
            + "created_at TEXT, "
            + "updated_at TEXT, "
            + "cloud_id INTEGER DEFAULT 0, "
            + "synced INTEGER DEFAULT 0, "
            + "target_pressure INTEGER DEFAULT 0, "
            + "max_pressure INTEGER DEFAULT " + DEFAULT_MAX_PRESSURE + ", "
            + "min_pressure INTEGER DEFAULT " + DEFAULT_MIN_PRESSURE + ", "
            + "max_temperature INTEGER DEFAULT " + DEFAULT_MAX_TEMPERATURE + ", "
            + "low_pressure_alert INTEGER DEFAULT 0, "
            + "high_pressure_alert INTEGER DEFAULT 0, "
            + "high_temperature_alert INTEGER DEFAULT 0, "
            + "alert_time TEXT, "
            + "tire_brand TEXT, "
            + "tire_size TEXT)";

    private static final String CREATE_READING = "CREATE TABLE " + TABLE_READING + " ("
            + "sensor_id TEXT PRIMARY KEY, "
            + "secondary_id TEXT, "
            + "pressure TEXT DEFAULT '0', "
            + "status TEXT DEFAULT '0', "
            + "last_update TEXT DEFAULT '0', "
            + "cal_1 TEXT DEFAULT '0', cal_2 TEXT DEFAULT '0', cal_3 TEXT DEFAULT '0', "
            + "cal_4 TEXT DEFAULT '0', cal_5 TEXT DEFAULT '0', cal_6 TEXT DEFAULT '0', "
            + "cal_7 TEXT DEFAULT '0', cal_8 TEXT DEFAULT '0', cal_9 TEXT DEFAULT '0', "
            + "cal_10 TEXT DEFAULT '0', cal_11 TEXT DEFAULT '0', cal_12 TEXT DEFAULT '0', "
            + "flag TEXT DEFAULT '0', "
            + "firmware_version TEXT, "
            + "tireid INTEGER, "
            + "pressure_float REAL DEFAULT 0, "
            + "temperature REAL DEFAULT 0, "
            + "battery TEXT, "
            + "hardware_version TEXT, "
            + "sensor_type TEXT, "
            + "auth_date TEXT, "
            + "auth_failed INTEGER DEFAULT 0)";

    private static final String CREATE_HISTORY = "CREATE TABLE " + TABLE_HISTORY + " ("
            + "sensor_id TEXT, "
            + "date TEXT, "
            + "pressure REAL, "
            + "min_pressure REAL, "
            + "mid_pressure REAL, "
            + "max_pressure REAL, "
            + "PRIMARY KEY (sensor_id, date))";

    private static final String CREATE_DELETED_SENSOR = "CREATE TABLE " + TABLE_DELETED_SENSOR + " ("
            + "sensor_id TEXT PRIMARY KEY, "
            + "tireid INTEGER, "
            + "vehicalid INTEGER, "
            + "deleted_time TEXT)";

    /** The reading row of every tyre of one vehicle, with the tyre's order and name, in tyre order. */
    private static final String SENSORS_OF_VEHICLE = "SELECT r.*, t.tireorder, t.tirename FROM " + TABLE_READING
            + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder";

    private static VehicleDatabase instance;
    private static String sessionKey;

    public VehicleDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized VehicleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VehicleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", the format of every stored reading time.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A random key made once per process, identifying this run of the app.
     */
    public static synchronized String getSessionKey() {
        if (sessionKey == null) {
            sessionKey = UUID.randomUUID().toString();
        }
        return sessionKey;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_VEHICLE);
        db.execSQL(CREATE_TIRE);
        db.execSQL(CREATE_READING);
        db.execSQL(CREATE_HISTORY);
        db.execSQL(CREATE_DELETED_SENSOR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIRE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_READING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELETED_SENSOR);
        onCreate(db);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Upper case with colons: "aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF". Other forms are only
     * trimmed and upper-cased.
     */
    private static String toStoredId(String sensorId) {
        if (sensorId == null) {
            return null;
        }
        String id = sensorId.trim().toUpperCase(Locale.US);
        if (!id.contains(":") && id.length() == 12) {
            id = id.replaceAll("..(?!$)", "$0:");
        }
        return id;
    }

    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    private int queryInt(String sql, String[] selectionArgs, int fallback) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
            return fallback;
        } finally {
            cursor.close();
        }
    }

    private String queryString(String sql, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private List<String> queryStrings(String sql, String[] selectionArgs) {
        List<String> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    result.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Cursor atFirstRow(Cursor cursor) {
        cursor.moveToFirst();
        return cursor;
    }

    // ---------------------------------------------------------------- vehicles

    /**
     * The vehicles that are (true) or are not (false) marked deleted, in creation order.
     */
    public Cursor getVehicleList(boolean deleted) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_VEHICLE + " WHERE is_deleted = ? ORDER BY id",
                args(deleted ? 1 : 0));
    }

    /** Every vehicle row, deleted ones included. */
    public Cursor getAllVehicles() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_VEHICLE + " ORDER BY id", null);
    }

    /** Deletes every vehicle listed in column 0 of the cursor, and closes it. */
    public void deleteVehicles(Cursor vehicles) {
        if (vehicles == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        while (vehicles.moveToNext()) {
            ids.add(vehicles.getInt(0));
        }
        vehicles.close();
        for (int vehicleId : ids) {
            deleteVehicle(vehicleId);
        }
    }

    public Cursor getVehicleCursor(int vehicleId) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
    }

    public int getVehicleCount() {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_VEHICLE + " WHERE is_deleted = 0", null, 0);
    }

    public LinkedList<Integer> getVehicleIds() {
        LinkedList<Integer> ids = new LinkedList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_VEHICLE + " WHERE is_deleted = 0 ORDER BY id", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    /** Null when there is no such vehicle. */
    public String getVehicleName(int vehicleId) {
        return queryString("SELECT name FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
    }

    /** -1 when no vehicle has the name. */
    public int getVehicleIdByName(String name) {
        return queryInt("SELECT id FROM " + TABLE_VEHICLE + " WHERE name = ? ORDER BY id DESC LIMIT 1", args(name), -1);
    }

    public boolean isVehicleNameExists(String name) {
        return getVehicleIdByName(name) != -1;
    }

    /** The vehicle's image index 0..11; 11 is the custom layout. */
    public int getVehicleImage(int vehicleId) {
        return queryInt("SELECT image FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId), 0);
    }

    public int getVehicleType(int vehicleId) {
        return queryInt("SELECT vehicaletype FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId), 0);
    }

    private static int parseType(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Stores a new vehicle and returns its id, or -1 on failure.
     */
    public long insertVehicle(Vehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put("name", vehicle.getName());
        values.put("image", vehicle.getType());
        values.put("vehicaletype", parseType(vehicle.getType()));
        values.put("tirecount", vehicle.getTireCount());
        values.put("v_p_unit", vehicle.getPressureUnit());
        values.put("v_t_unit", vehicle.getTemperatureUnit());
        values.put("v_altitude", vehicle.getAltitude());
        return getWritableDatabase().insert(TABLE_VEHICLE, null, values);
    }

    /**
     * Stores the demo (or restored) vehicle and returns its id, or -1 on failure. With useId and
     * a positive vehicleId the row gets that id, replacing any row that has it.
     */
    public long insertVehicle(DemoVehicleViewModel vehicle, int vehicleId, boolean useId) {
        ContentValues values = new ContentValues();
        if (useId && vehicleId > 0) {
            values.put("id", vehicleId);
        }
        values.put("name", vehicle.getVehicleName());
        values.put("image", vehicle.getVehicleType());
        values.put("vehicaletype", parseType(vehicle.getVehicleType()));
        values.put("tirecount", vehicle.getTireCount());
        values.put("v_p_unit", vehicle.getPressureUnit());
        values.put("v_t_unit", vehicle.getTemperatureUnit());
        values.put("v_altitude", vehicle.getAltitude());
        values.put("is_demo", vehicle.isDemoVehicle() ? 1 : 0);
        values.put("synced", vehicle.isSynced() ? 1 : 0);
        values.put("last_update", vehicle.getLastUpdated());
        return getWritableDatabase().insertWithOnConflict(TABLE_VEHICLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the vehicle's name, image (its type) and tyre count, and the given vehicle type.
     */
    public void updateVehicle(Vehicle vehicle, int vehicleId, int vehicleType) {
        ContentValues values = new ContentValues();
        values.put("name", vehicle.getName());
        values.put("image", vehicle.getType());
        values.put("tirecount", vehicle.getTireCount());
        values.put("vehicaletype", vehicleType);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    public void updateTireCount(int vehicleId, int tireCount) {
        ContentValues values = new ContentValues();
        values.put("tirecount", tireCount);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /**
     * Sets the layout the vehicle is shown with (its image index); 11 is the custom layout used
     * once the tyre count no longer fits the vehicle's own layout.
     */
    public void updateVehicleStatus(int vehicleId, int status) {
        ContentValues values = new ContentValues();
        values.put("image", String.valueOf(status));
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /**
     * Moves the vehicle to the deleted vehicles, where it can be restored from; its tyres and
     * sensors stay with it. deletedTime is when it was deleted, in ms.
     */
    public void deleteVehicle(int vehicleId, Context context, long deletedTime) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        values.put("deleted_time", deletedTime);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /** Brings a deleted vehicle back to the vehicle list. */
    public void restoreVehicle(int vehicleId) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", 0);
        values.put("deleted_time", 0);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    public void renameVehicle(int vehicleId, String name) {
        updateVehicleColumn("name", name, vehicleId);
    }

    /** Removes the vehicle and everything stored for it. */
    public void deleteVehicle(int vehicleId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            clearVehicleData(db, vehicleId);
            db.delete(TABLE_VEHICLE, "id = ?", args(vehicleId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.d(TAG, "Vehicle deleted " + vehicleId);
    }

    private void clearVehicleData(SQLiteDatabase db, int vehicleId) {
        String tiresOfVehicle = "SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ?";
        db.delete(TABLE_HISTORY, "sensor_id IN (SELECT sensor_id FROM " + TABLE_READING + " WHERE tireid IN (" + tiresOfVehicle + "))", args(vehicleId));
        db.delete(TABLE_READING, "tireid IN (" + tiresOfVehicle + ")", args(vehicleId));
        db.delete(TABLE_DELETED_SENSOR, "vehicalid = ?", args(vehicleId));
        db.delete(TABLE_TIRE, "vehicalid = ?", args(vehicleId));
    }

    /**
     * The vehicle that reported most recently, or -1 when there is none.
     */
    public int getSelectedVehicleId() {
        return queryInt("SELECT id FROM " + TABLE_VEHICLE + " WHERE is_deleted = 0 ORDER BY last_update DESC, id DESC LIMIT 1", null, -1);
    }

    public String getPressureUnit(int vehicleId) {
        return queryString("SELECT v_p_unit FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
    }

    public String getTemperatureUnit(int vehicleId) {
        return queryString("SELECT v_t_unit FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
    }

    public float getAltitude(int vehicleId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT v_altitude FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
        try {
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0f;
        } finally {
            cursor.close();
        }
    }

    private void updateVehicleColumn(String column, String value, int vehicleId) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    public void savePressureUnit(String pressureUnit, int vehicleId) {
        updateVehicleColumn("v_p_unit", pressureUnit, vehicleId);
    }

    public void saveTemperatureUnit(String temperatureUnit, int vehicleId) {
        updateVehicleColumn("v_t_unit", temperatureUnit, vehicleId);
    }

    public void saveAltitude(float altitude, int vehicleId) {
        ContentValues values = new ContentValues();
        values.put("v_altitude", altitude);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /** Applies the app-wide pressure unit to every vehicle. */
    public void setPressureUnit(String pressureUnit) {
        ContentValues values = new ContentValues();
        values.put("v_p_unit", pressureUnit);
        getWritableDatabase().update(TABLE_VEHICLE, values, null, null);
    }

    /** Applies the app-wide temperature unit to every vehicle. */
    public void setTemperatureUnit(String temperatureUnit) {
        ContentValues values = new ContentValues();
        values.put("v_t_unit", temperatureUnit);
        getWritableDatabase().update(TABLE_VEHICLE, values, null, null);
    }

    /** Applies the app-wide altitude to every vehicle. */
    public void setAltitude(float altitude) {
        ContentValues values = new ContentValues();
        values.put("v_altitude", altitude);
        getWritableDatabase().update(TABLE_VEHICLE, values, null, null);
    }

    public void setPairingDone(boolean done, int vehicleId) {
        ContentValues values = new ContentValues();
        values.put("pairing_done", done ? 1 : 0);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    public void setPressureAlert(int vehicleId, boolean alert) {
        ContentValues values = new ContentValues();
        values.put("pressure_alert", alert ? 1 : 0);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /**
     * The vehicle's pressure setting, passed with its sensors to the scan library.
     */
    public float getVehiclePressure(int vehicleId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT target_pressure FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
        try {
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0f;
        } finally {
            cursor.close();
        }
    }

    /** Stores the pressure setting received from the HUD. */
    public void savePendingSettingValue(float value, int vehicleId) {
        ContentValues values = new ContentValues();
        values.put("target_pressure", value);
        getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId));
    }

    /**
     * For every sensor of the vehicle that still waits for authentication: its tyre id and the
     * date ("yyyy-MM-dd HH:mm:ss") since when it waits.
     */
    public HashMap<Long, String> getAuthenticationDates(int vehicleId) {
        HashMap<Long, String> dates = new HashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT r.tireid, r.auth_date FROM " + TABLE_READING + " r INNER JOIN "
                + TABLE_TIRE + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? AND r.auth_date IS NOT NULL", args(vehicleId));
        while (cursor.moveToNext()) {
            dates.put(cursor.getLong(0), cursor.getString(1));
        }
        cursor.close();
        return dates;
    }

    /** True when the server reported a waiting sensor of the vehicle as not available to this account. */
    public boolean hasFailedValidation(int vehicleId) {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid"
                + " WHERE t.vehicalid = ? AND r.auth_date IS NOT NULL AND r.auth_failed = 1", args(vehicleId), 0) > 0;
    }

    /** The highest tyre order of the vehicle, -1 without tyres. */
    public int getMaxTireOrder(int vehicleId) {
        return queryInt("SELECT MAX(tireorder) FROM " + TABLE_TIRE + " WHERE vehicalid = ?", args(vehicleId), -1);
    }

    // ---------------------------------------------------------------- HUD receiver

    /** The HUD receiver stored on the vehicle, or null. */
    public String getReceiverId(int vehicleId) {
        return queryString("SELECT receiver_id FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId));
    }

    public boolean updateReceiver(int vehicleId, String receiverId) {
        ContentValues values = new ContentValues();
        values.put("receiver_id", receiverId);
        return getWritableDatabase().update(TABLE_VEHICLE, values, "id = ?", args(vehicleId)) > 0;
    }

    public boolean isReceiverUpdated(int vehicleId, String receiverId) {
        String stored = getReceiverId(vehicleId);
        return stored != null && stored.equals(receiverId);
    }

    /** Removes the receiver from the vehicle; false when the vehicle did not hold it. */
    public boolean deleteReceiver(int vehicleId, String receiverId) {
        ContentValues values = new ContentValues();
        values.putNull("receiver_id");
        return getWritableDatabase().update(TABLE_VEHICLE, values, "id = ? AND receiver_id = ?", args(vehicleId, receiverId)) > 0;
    }

    /** -1 when no vehicle holds the receiver. */
    public int getVehicleIdByReceiver(String receiverId) {
        return queryInt("SELECT id FROM " + TABLE_VEHICLE + " WHERE receiver_id = ?", args(receiverId), -1);
    }

    public List<String> getOtherVehicleReceiverIds(int vehicleId) {
        return queryStrings("SELECT receiver_id FROM " + TABLE_VEHICLE + " WHERE id != ? AND receiver_id IS NOT NULL", args(vehicleId));
    }

    /**
     * Stores what a HUD sent for the vehicle: the receiver id, and for the tyres in order the
     * sensors of the calibration map (in its order; each buffer starts with the sensor's 6 MAC
     * bytes and, for an external sensor, its calibration values) and the tyre data buffers (byte 6
     * and 7 the firmware version, bytes 8 to 11 the HUD bytes of the tyre).
     */
    public boolean saveReceiverData(String receiverId, Map<Integer, ByteBuffer> tireData, Map<String, ByteBuffer> calibrationData, int vehicleId) {
        List<Integer> tireIds = getTireIds(vehicleId);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues vehicleValues = new ContentValues();
            vehicleValues.put("receiver_id", receiverId);
            db.update(TABLE_VEHICLE, vehicleValues, "id = ?", args(vehicleId));

            int index = 0;
            for (Map.Entry<String, ByteBuffer> entry : calibrationData.entrySet()) {
                if (index >= tireIds.size()) {
                    break;
                }
                int tireId = tireIds.get(index);
                String sensorId = toStoredId(entry.getKey());
                db.delete(TABLE_READING, "tireid = ? OR sensor_id = ?", args(tireId, sensorId));
                ContentValues values = new ContentValues();
                values.put("sensor_id", sensorId);
                values.put("tireid", tireId);
                ByteBuffer buffer = entry.getValue();
                if (buffer != null && buffer.capacity() >= 24 && hasCalibration(buffer)) {
                    values.put("cal_1", String.valueOf(buffer.get(6)));
                    values.put("cal_2", String.valueOf(buffer.get(7)));
                    values.put("cal_3", String.valueOf(buffer.getShort(8)));
                    values.put("cal_4", String.valueOf(buffer.getShort(10)));
                    values.put("cal_5", String.valueOf(buffer.get(12)));
                    values.put("cal_6", String.valueOf(buffer.get(13)));
                    values.put("cal_7", String.valueOf(buffer.get(14)));
                    values.put("cal_8", String.valueOf(buffer.get(15)));
                    values.put("cal_9", String.valueOf(buffer.getShort(16)));
                    values.put("cal_10", String.valueOf(buffer.getShort(18)));
                    values.put("cal_11", String.valueOf(buffer.getShort(20)));
                    values.put("cal_12", String.valueOf(buffer.getShort(22)));
                }
                ByteBuffer data = tireData.get(index);
                if (data != null && data.capacity() >= 12) {
                    values.put("firmware_version", data.get(6) + "." + data.get(7));
                    ContentValues tireValues = new ContentValues();
                    tireValues.put("hud_byte1", String.valueOf(data.get(8)));
                    tireValues.put("hud_byte2", String.valueOf(data.get(9)));
                    tireValues.put("hud_byte3", String.valueOf(data.get(10)));
                    tireValues.put("hud_byte4", String.valueOf(data.get(11)));
                    db.update(TABLE_TIRE, tireValues, "tireid = ?", args(tireId));
                }
                db.insert(TABLE_READING, null, values);
                db.delete(TABLE_DELETED_SENSOR, "sensor_id = ?", args(sensorId));
                index++;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "HUD data not saved", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static boolean hasCalibration(ByteBuffer buffer) {
        for (int i = 6; i < 24; i++) {
            if (buffer.get(i) != 0) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- tyres

    private ContentValues tireValues(String name, int vehicleId, int order, int minPressure, int maxPressure, int maxTemperature) {
        ContentValues values = new ContentValues();
        values.put("tirename", name);
        values.put("vehicalid", vehicleId);
        values.put("tireorder", order);
        values.put("min_pressure", minPressure);
        values.put("max_pressure", maxPressure);
        values.put("max_temperature", maxTemperature);
        values.put("created_at", getCurrentDateTime());
        return values;
    }

    /**
     * Stores the tyres of the map, in key order; each belongs to its own vehicle id and takes its
     * tyre id as its order.
     */
    public boolean insertTires(Map<Integer, TireInfo4> tires) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (TireInfo4 tire : new TreeMap<>(tires).values()) {
                if (db.insert(TABLE_TIRE, null, tireValues(tire.getTireName(), tire.getVehicleId(), tire.getTireId(),
                        tire.getMinPressure(), tire.getMaxPressure(), tire.getMaxTemperature())) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the demo tyres of the vehicle. With replace the vehicle's tyres and their sensors are
     * removed first.
     */
    public boolean insertTires(List<TireInfo> tires, int vehicleId, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (replace) {
                db.delete(TABLE_READING, "tireid IN (SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ?)", args(vehicleId));
                db.delete(TABLE_TIRE, "vehicalid = ?", args(vehicleId));
            }
            for (TireInfo tire : tires) {
                ContentValues values = tireValues(tire.getName(), vehicleId, tire.getPosition(),
                        tire.getLowThreshold(), tire.getHighPressureThreshold(), tire.getHighTemperatureThreshold());
                values.put("alert", tire.isAlert() ? 1 : 0);
                if (db.insert(TABLE_TIRE, null, values) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** The vehicle's tyre ids in tyre order. */
    public List<Integer> getTireIds(int vehicleId) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ? ORDER BY tireorder, tireid", args(vehicleId));
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    /** The vehicle's tyre orders, ascending. */
    public ArrayList<Integer> getTireOrders(int vehicleId) {
        ArrayList<Integer> orders = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT tireorder FROM " + TABLE_TIRE + " WHERE vehicalid = ? ORDER BY tireorder, tireid", args(vehicleId));
        while (cursor.moveToNext()) {
            orders.add(cursor.getInt(0));
        }
        cursor.close();
        return orders;
    }

    /** The order of the tyre, -1 when it does not exist. */
    public int getTireOrder(int tireId) {
        return queryInt("SELECT tireorder FROM " + TABLE_TIRE + " WHERE tireid = ?", args(tireId), -1);
    }

    /** The number of tyres stored for the vehicle. */
    public int getTireCount(int vehicleId) {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_TIRE + " WHERE vehicalid = ?", args(vehicleId), 0);
    }

    /** The tyre count the vehicle was set up with. */
    public int getWheelCount(int vehicleId) {
        return queryInt("SELECT tirecount FROM " + TABLE_VEHICLE + " WHERE id = ?", args(vehicleId), 0);
    }

    /** The number of tyres of all vehicles together. */
    public int getTotalTireCount() {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_TIRE + " t INNER JOIN " + TABLE_VEHICLE
                + " v ON t.vehicalid = v.id WHERE v.is_deleted = 0", null, 0);
    }

    /** The vehicle's tyres in order, with the HUD bytes stored for each. */
    public List<TireInfo3> getTireDetailsList(int vehicleId) {
        List<TireInfo3> tires = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT tireid, hud_byte1, hud_byte2, hud_byte3, hud_byte4 FROM " + TABLE_TIRE
                + " WHERE vehicalid = ? ORDER BY tireorder, tireid", args(vehicleId));
        while (cursor.moveToNext()) {
            TireInfo3 tire = new TireInfo3();
            tire.tireId = cursor.getInt(0);
            tire.hudByte1 = cursor.getString(1);
            tire.hudByte2 = cursor.getString(2);
            tire.hudByte3 = cursor.getString(3);
            tire.hudByte4 = cursor.getString(4);
            tires.add(tire);
        }
        cursor.close();
        return tires;
    }

    /** The vehicle's tyre rows in order. */
    public Cursor getTiresCursor(int vehicleId) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_TIRE + " WHERE vehicalid = ? ORDER BY tireorder, tireid", args(vehicleId));
    }

    /**
     * Columns: tyre id, tyre name, vehicle id, sensor id, firmware version and sensor type (the
     * last three null for a tyre without sensor).
     */
    public Cursor getTiresForVehicle(String vehicleId) {
        return getReadableDatabase().rawQuery("SELECT t.tireid, t.tirename, t.vehicalid, r.sensor_id, r.firmware_version, r.sensor_type FROM "
                + TABLE_TIRE + " t LEFT JOIN " + TABLE_READING + " r ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder", new String[]{vehicleId});
    }

    /** The first sensor of the vehicle in tyre order, or null. */
    public String getSensorForDevice(String vehicleId) {
        return queryString("SELECT r.sensor_id FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder LIMIT 1", new String[]{vehicleId});
    }

    /** The id of the first tyre of the vehicle that has a sensor, or null. */
    public String getTireForDevice(String vehicleId) {
        return queryString("SELECT t.tireid FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder LIMIT 1", new String[]{vehicleId});
    }

    /** Removes the vehicle's tyres and the readings of their sensors. */
    public void deleteTires(int vehicleId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_READING, "tireid IN (SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ?)", args(vehicleId));
        db.delete(TABLE_TIRE, "vehicalid = ?", args(vehicleId));
    }

    /**
     * Removes the tyre and its reading, numbers the remaining tyres 0..n-1 again in their order,
     * and stores tireCount as the vehicle's tyre count.
     */
    public boolean deleteTire(int vehicleId, int tireId, int tireCount) {
        SQLiteDatabase db = getWritableDatabase();
        boolean deleted;
        db.beginTransaction();
        try {
            db.delete(TABLE_READING, "tireid = ?", args(tireId));
            deleted = db.delete(TABLE_TIRE, "tireid = ? AND vehicalid = ?", args(tireId, vehicleId)) > 0;
            List<Integer> remaining = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ? ORDER BY tireorder, tireid", args(vehicleId));
            while (cursor.moveToNext()) {
                remaining.add(cursor.getInt(0));
            }
            cursor.close();
            for (int order = 0; order < remaining.size(); order++) {
                ContentValues values = new ContentValues();
                values.put("tireorder", order);
                db.update(TABLE_TIRE, values, "tireid = ?", args(remaining.get(order)));
            }
            ContentValues vehicleValues = new ContentValues();
            vehicleValues.put("tirecount", tireCount);
            db.update(TABLE_VEHICLE, vehicleValues, "id = ?", args(vehicleId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }

    /** Adds a tyre with the default thresholds at the given order and returns its id. */
    public long addTire(int vehicleId, int order) {
        return getWritableDatabase().insert(TABLE_TIRE, null, tireValues("Tyre " + (order + 1), vehicleId, order,
                DEFAULT_MIN_PRESSURE, DEFAULT_MAX_PRESSURE, DEFAULT_MAX_TEMPERATURE));
    }

    /**
     * Stores the name and thresholds of the map's tyre under key for the vehicle's tyre with that
     * tyre's order.
     */
    public void updateTire(Map<Integer, TireInfo4> tires, int vehicleId, int key) {
        TireInfo4 tire = tires.get(key);
        if (tire == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("tirename", tire.getTireName());
        values.put("min_pressure", tire.getMinPressure());
        values.put("max_pressure", tire.getMaxPressure());
        values.put("max_temperature", tire.getMaxTemperature());
        values.put("updated_at", getCurrentDateTime());
        getWritableDatabase().update(TABLE_TIRE, values, "vehicalid = ? AND tireorder = ?", args(vehicleId, tire.getTireId()));
    }

    public boolean renameTire(int vehicleId, int tireId, String name) {
        ContentValues values = new ContentValues();
        values.put("tirename", name);
        values.put("updated_at", getCurrentDateTime());
        return getWritableDatabase().update(TABLE_TIRE, values, "vehicalid = ? AND tireid = ?", args(vehicleId, tireId)) > 0;
    }

    /** Whether another tyre of the vehicle already has the name, ignoring case. */
    public boolean isTireNameExists(String name, int vehicleId) {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_TIRE + " WHERE vehicalid = ? AND tirename = ? COLLATE NOCASE",
                args(vehicleId, name), 0) > 0;
    }

    private String getTireValue(String column, int tireId) {
        String value = queryString("SELECT " + column + " FROM " + TABLE_TIRE + " WHERE tireid = ?", args(tireId));
        return value == null ? "0" : value;
    }

    /** The tyre's low pressure threshold as text, "0" for an unknown tyre. */
    public String getLowThreshold(int tireId) {
        return getTireValue("min_pressure", tireId);
    }

    /** The tyre's high pressure threshold as text, "0" for an unknown tyre. */
    public String getHighThreshold(int tireId) {
        return getTireValue("max_pressure", tireId);
    }

    /** The tyre's high temperature threshold as text, "0" for an unknown tyre. */
    public String getHighTemperature(int tireId) {
        return getTireValue("max_temperature", tireId);
    }

    /** The high (max true) or low pressure threshold of each tyre, keyed by tyre id. */
    public Map<Integer, String> getThresholds(List<Integer> tireIds, boolean max) {
        Map<Integer, String> thresholds = new HashMap<>();
        for (int tireId : tireIds) {
            thresholds.put(tireId, max ? getHighThreshold(tireId) : getLowThreshold(tireId));
        }
        return thresholds;
    }

    public Map<Integer, String> getTireNames(List<Integer> tireIds) {
        Map<Integer, String> names = new HashMap<>();
        for (int tireId : tireIds) {
            names.put(tireId, queryString("SELECT tirename FROM " + TABLE_TIRE + " WHERE tireid = ?", args(tireId)));
        }
        return names;
    }

    public void updatePressureThreshold(int lowThreshold, int highThreshold, int hudId, int tireId) {
        ContentValues values = new ContentValues();
        values.put("min_pressure", lowThreshold);
        values.put("max_pressure", highThreshold);
        values.put("updated_at", getCurrentDateTime());
        getWritableDatabase().update(TABLE_TIRE, values, "tireid = ?", args(tireId));
    }

    public void updateTemperatureThreshold(int maxTemperature, int hudId, int tireId) {
        ContentValues values = new ContentValues();
        values.put("max_temperature", maxTemperature);
        values.put("updated_at", getCurrentDateTime());
        getWritableDatabase().update(TABLE_TIRE, values, "tireid = ?", args(tireId));
    }

    /**
     * The alarm view of the tyre that holds the sensor, from its latest reading; null when the
     * sensor is on no tyre.
     */
    public TireStatus getTireStatus(String sensorId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT t.tirename, t.tireorder, r.pressure_float, r.temperature, t.min_pressure, "
                + "t.max_pressure, t.max_temperature, t.vehicalid FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE r.sensor_id = ?", new String[]{toStoredId(sensorId)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            float pressure = cursor.getFloat(2);
            float temperature = cursor.getFloat(3);
            int low = cursor.getInt(4);
            int high = cursor.getInt(5);
            int maxTemperature = cursor.getInt(6);
            return new TireStatus(cursor.getString(0), cursor.getInt(1), pressure < low, pressure > high,
                    temperature > maxTemperature, high, low, (low + high) / 2, cursor.getInt(7));
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the alert flag of each demo tyre (matched by position) and raises the vehicle's
     * pressure alert when any tyre has one.
     */
    public void updateSensorData(List<SensorData> sensors, List<TireInfo> tires, int vehicleId) {
        boolean anyAlert = false;
        for (TireInfo tire : tires) {
            ContentValues values = new ContentValues();
            values.put("alert", tire.isAlert() ? 1 : 0);
            getWritableDatabase().update(TABLE_TIRE, values, "vehicalid = ? AND tireorder = ?", args(vehicleId, tire.getPosition()));
            anyAlert |= tire.isAlert();
        }
        setPressureAlert(vehicleId, anyAlert);
    }

    // ---------------------------------------------------------------- sensors and readings

    /**
     * The reading row of every tyre of the vehicle that has a sensor, in tyre order, with the
     * tyre's "tireorder" and "tirename".
     */
    public Cursor getSensorCursor(int vehicleId) {
        return getReadableDatabase().rawQuery(SENSORS_OF_VEHICLE, args(vehicleId));
    }

    /** The reading row of the tyre's sensor, already on its row. */
    public Cursor getTireSensorCursor(int tireId) {
        return atFirstRow(getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_READING + " WHERE tireid = ?", args(tireId)));
    }

    /**
     * The reading rows of the vehicle's tyres with the given orders, in tyre order, already on the
     * first row.
     */
    public Cursor getCalibrationCursor(List<Integer> tireOrders, int vehicleId) {
        String[] selection = new String[tireOrders.size() + 1];
        selection[0] = String.valueOf(vehicleId);
        for (int i = 0; i < tireOrders.size(); i++) {
            selection[i + 1] = String.valueOf(tireOrders.get(i));
        }
        return atFirstRow(getReadableDatabase().rawQuery("SELECT r.* FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? AND t.tireorder IN (" + placeholders(tireOrders.size())
                + ") ORDER BY t.tireorder", selection));
    }

    /**
     * Every tyre of the vehicle that has a sensor: the tyre's columns followed by its reading, so
     * the sensor id is column 23 and the secondary id column 24.
     */
    public Cursor getPairedSensors(int vehicleId) {
        return getReadableDatabase().rawQuery("SELECT t.*, r.* FROM " + TABLE_TIRE + " t INNER JOIN " + TABLE_READING
                + " r ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder", args(vehicleId));
    }

    /** Sensor id, tyre id and "pressure_float" of every sensor of the vehicle. */
    public Cursor getPressureCursor(int vehicleId) {
        return getReadableDatabase().rawQuery("SELECT r.sensor_id, r.tireid, r.pressure_float FROM " + TABLE_READING
                + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid WHERE t.vehicalid = ? ORDER BY t.tireorder", args(vehicleId));
    }

    /** The sensor's latest pressure in psi as text, "0" when it is unknown. */
    public String getPressure(String sensorId) {
        String value = queryString("SELECT pressure_float FROM " + TABLE_READING + " WHERE sensor_id = ?", new String[]{toStoredId(sensorId)});
        return value == null ? "0" : value;
    }

    /** The reading rows of every sensor on a tyre of a vehicle that is not deleted. */
    public Cursor getLatestReadings() {
        return getReadableDatabase().rawQuery("SELECT r.* FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid INNER JOIN " + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE v.is_deleted = 0", null);
    }

    /** The reading rows of the sensors of real (not demo, not deleted) vehicles. */
    public Cursor getSensorsCursor() {
        return getReadableDatabase().rawQuery("SELECT r.* FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid INNER JOIN " + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE v.is_demo = 0 AND v.is_deleted = 0", null);
    }

    /** Every stored reading row, already on the first row. */
    public Cursor getAllSensors() {
        return atFirstRow(getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_READING + " WHERE tireid IS NOT NULL", null));
    }

    /** The sensors that were unpaired or whose tyre was deleted; column 0 is the sensor id. */
    public Cursor getExcludedSensors() {
        return getReadableDatabase().rawQuery("SELECT sensor_id FROM " + TABLE_DELETED_SENSOR, null);
    }

    /** The sensors on the given tyres, in the order of the ids. */
    public List<String> getSensorIds(List<Integer> tireIds) {
        List<String> sensorIds = new ArrayList<>();
        for (int tireId : tireIds) {
            String sensorId = queryString("SELECT sensor_id FROM " + TABLE_READING + " WHERE tireid = ?", args(tireId));
            if (sensorId != null) {
                sensorIds.add(sensorId);
            }
        }
        return sensorIds;
    }

    /** The sensors of the demo vehicle, in tyre order. */
    public List<String> getDemoSensorIds() {
        return queryStrings("SELECT r.sensor_id FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid INNER JOIN "
                + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE v.is_demo = 1 ORDER BY t.tireorder", null);
    }

    /** The sensors on tyres of vehicles that are not deleted. */
    public List<String> getActiveSensorIds() {
        return queryStrings("SELECT r.sensor_id FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid INNER JOIN "
                + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE v.is_deleted = 0", null);
    }

    /** The sensors on tyres of deleted vehicles. */
    public List<String> getDeletedVehicleSensorIds() {
        return queryStrings("SELECT r.sensor_id FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid INNER JOIN "
                + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE v.is_deleted = 1", null);
    }

    /**
     * The sensors that were unpaired or whose tyre was deleted, newest first; with stripColons as
     * 12 hex digits.
     */
    public List<String> getDeletedSensorIds(boolean stripColons) {
        List<String> ids = queryStrings("SELECT sensor_id FROM " + TABLE_DELETED_SENSOR + " ORDER BY deleted_time DESC", null);
        if (stripColons) {
            for (int i = 0; i < ids.size(); i++) {
                ids.set(i, ids.get(i).replace(":", ""));
            }
        }
        return ids;
    }

    public boolean isInUnpairedList(String sensorId) {
        return queryInt("SELECT COUNT(*) FROM " + TABLE_DELETED_SENSOR + " WHERE sensor_id = ?", new String[]{toStoredId(sensorId)}, 0) > 0;
    }

    public void deleteFromUnpairedList(String sensorId) {
        getWritableDatabase().delete(TABLE_DELETED_SENSOR, "sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /** The vehicle whose tyre holds the sensor, -1 when none does. */
    public int getVehicleIdBySensor(CharSequence sensorId) {
        return queryInt("SELECT t.vehicalid FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE r.sensor_id = ?", new String[]{toStoredId(sensorId.toString())}, -1);
    }

    /** The name of the vehicle whose tyre holds the sensor, or null. */
    public String getVehicleNameBySensor(String sensorId) {
        return queryString("SELECT v.name FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE + " t ON r.tireid = t.tireid INNER JOIN "
                + TABLE_VEHICLE + " v ON t.vehicalid = v.id WHERE r.sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    private String getReadingValue(String column, String sensorId) {
        return queryString("SELECT " + column + " FROM " + TABLE_READING + " WHERE sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /** The id of the tyre that holds the sensor, as text, or null. */
    public String getTireIdForSensor(String sensorId) {
        return getReadingValue("tireid", sensorId);
    }

    /** The name of the tyre that holds the sensor, or null. */
    public String getTireNameForSensor(String sensorId) {
        return queryString("SELECT t.tirename FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE r.sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /** "yyyy-MM-dd HH:mm:ss" of the sensor's last reading, "0" before the first, null when unknown. */
    public String getLastUpdateTime(String sensorId) {
        return getReadingValue("last_update", sensorId);
    }

    /** The sensor's latest temperature in Celsius as text, or null. */
    public String getTemperatureData(String sensorId) {
        return getReadingValue("temperature", sensorId);
    }

    /**
     * Puts the sensor on the tyre: any other sensor of the tyre goes to the deleted list, and the
     * sensor leaves that list and any other tyre.
     */
    private void pairSensor(SQLiteDatabase db, String sensorId, int tireId, ContentValues extra) {
        Cursor cursor = db.rawQuery("SELECT r.sensor_id, t.vehicalid FROM " + TABLE_READING + " r INNER JOIN " + TABLE_TIRE
                + " t ON r.tireid = t.tireid WHERE r.tireid = ? AND r.sensor_id != ?", args(tireId, sensorId));
        while (cursor.moveToNext()) {
            addToDeletedList(db, cursor.getString(0), tireId, cursor.getInt(1));
        }
        cursor.close();
        db.delete(TABLE_READING, "tireid = ? OR sensor_id = ?", args(tireId, sensorId));
        db.delete(TABLE_DELETED_SENSOR, "sensor_id = ?", new String[]{sensorId});
        ContentValues values = extra == null ? new ContentValues() : extra;
        values.put("sensor_id", sensorId);
        values.put("tireid", tireId);
        db.insert(TABLE_READING, null, values);
    }

    private void addToDeletedList(SQLiteDatabase db, String sensorId, int tireId, int vehicleId) {
        ContentValues values = new ContentValues();
        values.put("sensor_id", sensorId);
        values.put("tireid", tireId);
        values.put("vehicalid", vehicleId);
        values.put("deleted_time", getCurrentDateTime());
        db.insertWithOnConflict(TABLE_DELETED_SENSOR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Pairs a sensor from the server's sensor details to the tyre. */
    public void saveSensor(Sensor sensor, int tireId) {
        ContentValues values = new ContentValues();
        values.put("sensor_type", sensor.getSensorType());
        pairSensor(getWritableDatabase(), toStoredId(sensor.getSensorId()), tireId, values);
    }

    /**
     * Pairs an external sensor to the tyre with its status and calibration (the twelve values
     * separated by commas, stored in columns 5 to 16).
     */
    public void saveExternalSensor(String sensorId, int tireId, int status, String sensorType, String calibration) {
        ContentValues values = new ContentValues();
        values.put("status", String.valueOf(status));
        values.put("sensor_type", sensorType);
        if (calibration != null) {
            String[] parts = calibration.split(",");
            for (int i = 0; i < CALIBRATION_COUNT && i < parts.length; i++) {
                values.put("cal_" + (i + 1), parts[i].trim());
            }
        }
        pairSensor(getWritableDatabase(), toStoredId(sensorId), tireId, values);
    }

    /**
     * Pairs the sensor to the tyre without the server's sensor details: from now it waits for the
     * server to validate it (its authentication date).
     */
    public void updateSensorId(String sensorId, int tireId) {
        ContentValues values = new ContentValues();
        values.put("auth_date", getCurrentDateTime());
        pairSensor(getWritableDatabase(), toStoredId(sensorId), tireId, values);
    }

    /** The sensors waiting for the server to validate them. */
    public List<String> getUnvalidatedSensorIds() {
        return queryStrings("SELECT sensor_id FROM " + TABLE_READING + " WHERE auth_date IS NOT NULL", null);
    }

    /** The server validated the sensor: it no longer waits. */
    public void setSensorValidated(String sensorId) {
        ContentValues values = new ContentValues();
        values.putNull("auth_date");
        getWritableDatabase().update(TABLE_READING, values, "sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /** The server reported the waiting sensor as not available to this account: it fails validation. */
    public void setSensorValidationFailed(String sensorId) {
        ContentValues values = new ContentValues();
        values.put("auth_failed", 1);
        getWritableDatabase().update(TABLE_READING, values, "sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /** Takes the sensor off its tyre and puts it on the deleted list. */
    public void unpairSensor(String sensorId, int tireId, int vehicleId) {
        String id = toStoredId(sensorId);
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_READING, "sensor_id = ?", new String[]{id});
        addToDeletedList(db, id, tireId, vehicleId);
    }

    /** Puts the sensor of a deleted tyre on the deleted list. */
    public void addDeletedSensor(String sensorId, int tireId, int vehicleId) {
        unpairSensor(sensorId, tireId, vehicleId);
    }

    /**
     * Identify found sensorId on tyre fromTireId while the user asked for tyre toTireId: the two
     * tyres exchange sensors (targetSensorId is the sensor that was on toTireId, or null).
     */
    public void moveSensor(int fromTireId, int toTireId, String sensorId, String targetSensorId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("tireid", toTireId);
            db.update(TABLE_READING, values, "sensor_id = ?", new String[]{toStoredId(sensorId)});
            if (targetSensorId != null && !toStoredId(targetSensorId).equals(toStoredId(sensorId))) {
                values.put("tireid", fromTireId);
                db.update(TABLE_READING, values, "sensor_id = ?", new String[]{toStoredId(targetSensorId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Exchanges the sensors of the vehicle's tyres with the record's source and target orders. */
    public void saveInterchange(InterchangeRecord record, int vehicleId) {
        int sourceTireId = queryInt("SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ? AND tireorder = ?", args(vehicleId, record.getSourceOrder()), -1);
        int targetTireId = queryInt("SELECT tireid FROM " + TABLE_TIRE + " WHERE vehicalid = ? AND tireorder = ?", args(vehicleId, record.getTargetOrder()), -1);
        if (sourceTireId == -1 || targetTireId == -1 || sourceTireId == targetTireId) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("tireid", -1);
            db.update(TABLE_READING, values, "tireid = ?", args(sourceTireId));
            values.put("tireid", sourceTireId);
            db.update(TABLE_READING, values, "tireid = ?", args(targetTireId));
            values.put("tireid", targetTireId);
            db.update(TABLE_READING, values, "tireid = ?", args(-1));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A demo sensor reports again: its last update becomes now. */
    public void updateDemoReading(String sensorId) {
        ContentValues values = new ContentValues();
        values.put("last_update", getCurrentDateTime());
        getWritableDatabase().update(TABLE_READING, values, "sensor_id = ?", new String[]{toStoredId(sensorId)});
    }

    /**
     * Stores a reading that a sensor just sent, and marks its vehicle as updated now.
     */
    public void saveReading(String sensorId, float pressure, float temperature, int battery) {
        String id = toStoredId(sensorId);
        ContentValues values = new ContentValues();
        values.put("pressure", String.valueOf(pressure));
        values.put("pressure_float", pressure);
        values.put("temperature", temperature);
        values.put("battery", String.valueOf(battery));
        values.put("last_update", getCurrentDateTime());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_READING, values, "sensor_id = ?", new String[]{id}) > 0) {
            ContentValues vehicleValues = new ContentValues();
            vehicleValues.put("last_update", System.currentTimeMillis());
            db.update(TABLE_VEHICLE, vehicleValues, "id = (SELECT t.vehicalid FROM " + TABLE_TIRE + " t INNER JOIN " + TABLE_READING
                    + " r ON r.tireid = t.tireid WHERE r.sensor_id = ?)", new String[]{id});
        }
    }

    /** Pairs each sensor to its tyre with its reading, reported now. */
    public boolean insertSensorData(List<SensorData> sensors) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SensorData sensor : sensors) {
                if (sensor.getSensorId() == null || sensor.getTireId() == null) {
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("pressure", String.valueOf(sensor.getPressure()));
                values.put("pressure_float", sensor.getPressure());
                values.put("temperature", sensor.getTemperature());
                values.put("battery", sensor.getBattery());
                values.put("firmware_version", sensor.getFirmwareVersion());
                values.put("hardware_version", sensor.getHardwareVersion());
                values.put("sensor_type", sensor.getSensorType());
                values.put("status", String.valueOf(sensor.getStatus()));
                values.put("last_update", getCurrentDateTime());
                pairSensor(db, toStoredId(sensor.getSensorId()), sensor.getTireId(), values);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a flat list of daily readings: the same number of days for each sensor, the sensors
     * in the order of sensorIds.
     */
    public boolean insertHistory(List<DailyReading> readings, List<String> sensorIds) {
        if (sensorIds == null || sensorIds.isEmpty()) {
            return false;
        }
        int days = readings.size() / sensorIds.size();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < readings.size(); i++) {
                int sensorIndex = days == 0 ? 0 : Math.min(i / days, sensorIds.size() - 1);
                insertDay(db, toStoredId(sensorIds.get(sensorIndex)), readings.get(i));
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the server's history, keyed by sensor id. */
    public boolean saveSensorGroups(Map<String, List<SensorGroup>> sensorGroups) {
        if (sensorGroups == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<String, List<SensorGroup>> entry : sensorGroups.entrySet()) {
                for (SensorGroup day : entry.getValue()) {
                    insertDay(db, toStoredId(entry.getKey()), day);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private void insertDay(SQLiteDatabase db, String sensorId, DailyReading reading) {
        ContentValues values = new ContentValues();
        values.put("sensor_id", sensorId);
        values.put("date", reading.getDate());
        values.put("pressure", reading.getPressure());
        values.put("min_pressure", reading.getMinPressure());
        values.put("mid_pressure", reading.getMidPressure());
        values.put("max_pressure", reading.getMaxPressure());
        db.insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The sensor's daily history, oldest day first: date, pressure, min_pressure, mid_pressure,
     * max_pressure.
     */
    public Cursor getHistoryCursor(String sensorId) {
        return getReadableDatabase().rawQuery("SELECT date, pressure, min_pressure, mid_pressure, max_pressure FROM " + TABLE_HISTORY
                + " WHERE sensor_id = ? ORDER BY date", new String[]{toStoredId(sensorId)});
    }
}
