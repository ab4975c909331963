package com.dorderel.sensairy.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dorderel.sensairy.Common.ReadingDataBuilder;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Sensor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Pressure and temperature units (conversions, unit names and indexes), the vehicle limits that
 * depend on the altitude, the alarm tone assets, and the parsing of the server's sensor details.
 *
 * Units: pressure index 0 psi, 1 bar, 2 kpa, stored by name ("psi", "bar", "kpa"); temperature
 * true for Celsius, stored as "cel" or "fah". Readings arrive in psi and Celsius.
 */
public class UnitConverter {

    private static final String[] PRESSURE_UNIT_NAMES = {"psi", "bar", "kpa"};
    private static final String CELSIUS_NAME = "cel";
    private static final String FAHRENHEIT_NAME = "fah";

    private static final double PSI_PER_BAR = 14.5038;
    private static final double KPA_PER_PSI = 6.89476;

    // The per-device tyre limit shown by the "only 20 tyres" messages.
    private static final int MAX_TIRES = 20;

    // The gauge reading rises by about 1.45 psi per 1000 m of altitude, as the outside air thins.
    private static final double PSI_PER_METRE = 0.00145;

    // Limits used when a vehicle has no tyre with thresholds yet.
    private static final int DEFAULT_LOW_PRESSURE = 28;
    private static final int DEFAULT_HIGH_PRESSURE = 40;
    private static final float DEFAULT_HIGH_TEMPERATURE = 70f;

    private static final String DEFAULT_ALARM_TONE = "Alarms/Carbon.ogg";
    private static final String SETTINGS_PREFS = "Sensairyprefrences";

    private static UnitConverter instance;

    private final Context context;

    private UnitConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UnitConverter getInstance(Context context) {
        if (instance == null) {
            instance = new UnitConverter(context);
        }
        return instance;
    }

    /*
     * Units
     */

    public double toBar(float psi) {
        return psi / PSI_PER_BAR;
    }

    // Whole kPa, e.g. 32 psi -> 221.
    public long toKpa(float psi) {
        return Math.round(psi * KPA_PER_PSI);
    }

    // Whole degrees, e.g. 27 C -> 81.
    public long toFahrenheit(float celsius) {
        return Math.round(celsius * 9 / 5 + 32);
    }

    // The stored unit name for a pressure unit index; unknown indexes give psi.
    public String getPressureUnitName(int index) {
        if (index < 0 || index >= PRESSURE_UNIT_NAMES.length) {
            return PRESSURE_UNIT_NAMES[0];
        }
        return PRESSURE_UNIT_NAMES[index];
    }

    public String getTemperatureUnitName(boolean celsius) {
        return celsius ? CELSIUS_NAME : FAHRENHEIT_NAME;
    }

    // The index of a stored pressure unit name, in any case; unknown or null names give 0 (psi).
    public int getPressureUnitIndex(String unitName) {
        if (unitName != null) {
            for (int i = 0; i < PRESSURE_UNIT_NAMES.length; i++) {
                if (PRESSURE_UNIT_NAMES[i].equalsIgnoreCase(unitName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // True unless the stored name is Fahrenheit; a missing name counts as Celsius.
    public boolean isCelsius(String unitName) {
        return unitName == null || !FAHRENHEIT_NAME.equalsIgnoreCase(unitName);
    }

    // The place of a stored temperature unit in the unit lists: 0 Celsius, 1 Fahrenheit.
    public int getTemperatureUnitPosition(String unitName) {
        return isCelsius(unitName) ? 0 : 1;
    }

    /*
     * Tyres
     */

    public int getTotalTireCount() {
        return VehicleDatabase.getInstance(context).getTotalTireCount();
    }

    public boolean isTireLimitReached() {
        return getTotalTireCount() >= MAX_TIRES;
    }

    // The sensors the scan listens to: those on the tyres of the user's vehicles.
    public List<String> getTvsSensors(Context context) {
        return VehicleDatabase.getInstance(context).getActiveSensorIds();
    }

    /*
     * Limits and altitude
     *
     * Pressure limits map "low_pressure" and "high_pressure" to psi, temperature limits map
     * "high_temperature" to Celsius, and the unit maps give "pressure_unit" and
     * "temperature_unit" (names, or index and 1 for Celsius) plus "vehicle_id" or "altitude".
     * Vehicle id -1, or global true, stands for the app-wide settings.
     */

    // A vehicle follows the app-wide settings while its units are the app-wide ones.
    public boolean followsGlobalAltitude(int vehicleId) {
        VehicleDatabase database = VehicleDatabase.getInstance(context);
        return getPressureUnitIndex(database.getPressureUnit(vehicleId)) == SensairyApplication.pressureUnit
                && isCelsius(database.getTemperatureUnit(vehicleId)) == SensairyApplication.isCelsius;
    }

    // A vehicle given units of its own on its reading screen has limits of its own.
    public boolean hasCustomLimits(int vehicleId) {
        return !followsGlobalAltitude(vehicleId);
    }

    // The vehicle's pressure thresholds, taken from its first tyre; defaults for the app-wide ones.
    public LinkedHashMap<String, Integer> getPressureLimits(int vehicleId, boolean global) {
        int low = DEFAULT_LOW_PRESSURE;
        int high = DEFAULT_HIGH_PRESSURE;
        Integer tireId = firstTire(vehicleId, global);
        if (tireId != null) {
            VehicleDatabase database = VehicleDatabase.getInstance(context);
            low = parseInt(database.getLowThreshold(tireId), low);
            high = parseInt(database.getHighThreshold(tireId), high);
        }
        LinkedHashMap<String, Integer> limits = new LinkedHashMap<>();
        limits.put("low_pressure", low);
        limits.put("high_pressure", high);
        return limits;
    }

    // The pressure thresholds raised by what the gauge gains at the given altitude in metres.
    public LinkedHashMap<String, Integer> getThresholdsForAltitude(int vehicleId, int altitude, boolean global) {
        int gain = (int) Math.round(Math.max(0, altitude) * PSI_PER_METRE);
        LinkedHashMap<String, Integer> limits = getPressureLimits(vehicleId, global);
        for (String key : limits.keySet()) {
            limits.put(key, limits.get(key) + gain);
        }
        return limits;
    }

    public LinkedHashMap<String, Float> getTemperatureLimits(int vehicleId, boolean global) {
        float high = DEFAULT_HIGH_TEMPERATURE;
        Integer tireId = firstTire(vehicleId, global);
        if (tireId != null) {
            high = parseInt(VehicleDatabase.getInstance(context).getHighTemperature(tireId), (int) high);
        }
        LinkedHashMap<String, Float> limits = new LinkedHashMap<>();
        limits.put("high_temperature", high);
        return limits;
    }

    // The vehicle and its unit names; the app-wide unit names for the app-wide settings.
    public LinkedHashMap<String, String> getGlobalMeasurementUnits(int vehicleId, boolean global) {
        LinkedHashMap<String, String> units = new LinkedHashMap<>();
        units.put("vehicle_id", String.valueOf(global ? -1 : vehicleId));
        if (global || vehicleId < 0) {
            units.put("pressure_unit", getPressureUnitName(SensairyApplication.pressureUnit));
            units.put("temperature_unit", getTemperatureUnitName(SensairyApplication.isCelsius));
        } else {
            VehicleDatabase database = VehicleDatabase.getInstance(context);
            units.put("pressure_unit", database.getPressureUnit(vehicleId));
            units.put("temperature_unit", database.getTemperatureUnit(vehicleId));
        }
        return units;
    }

    // Unit index, 1 for Celsius, and the altitude in metres, of the vehicle or the app.
    public LinkedHashMap<String, Integer> getMeasurementUnits(int vehicleId, boolean global) {
        LinkedHashMap<String, Integer> units = new LinkedHashMap<>();
        if (global || vehicleId < 0) {
            units.put("pressure_unit", SensairyApplication.pressureUnit);
            units.put("temperature_unit", SensairyApplication.isCelsius ? 1 : 0);
            units.put("altitude", (int) SensairyApplication.currentAltitude);
        } else {
            VehicleDatabase database = VehicleDatabase.getInstance(context);
            units.put("pressure_unit", getPressureUnitIndex(database.getPressureUnit(vehicleId)));
            units.put("temperature_unit", isCelsius(database.getTemperatureUnit(vehicleId)) ? 1 : 0);
            units.put("altitude", (int) database.getAltitude(vehicleId));
        }
        return units;
    }

    /**
     * Writes the thresholds to every tyre of the vehicle named in the data's labels. Data for the
     * app-wide settings (vehicle id -1) or without a vehicle is not stored.
     */
    public void saveReadingData(ReadingDataBuilder.ReadingData data) {
        int vehicleId = parseInt(data.getLabels().get("vehicle_id"), -1);
        if (vehicleId < 0) {
            return;
        }
        VehicleDatabase database = VehicleDatabase.getInstance(context);
        Integer low = data.getPressureLimits().get("low_pressure");
        Integer high = data.getPressureLimits().get("high_pressure");
        Float highTemperature = data.getTemperatureLimits().get("high_temperature");
        for (int tireId : database.getTireIds(vehicleId)) {
            if (low != null && high != null) {
                database.updatePressureThreshold(low, high, 0, tireId);
            }
            if (highTemperature != null) {
                database.updateTemperatureThreshold(Math.round(highTemperature), 0, tireId);
            }
        }
    }

    private Integer firstTire(int vehicleId, boolean global) {
        if (global || vehicleId < 0) {
            return null;
        }
        List<Integer> tireIds = VehicleDatabase.getInstance(context).getTireIds(vehicleId);
        return tireIds == null || tireIds.isEmpty() ? null : tireIds.get(0);
    }

    private static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            int value = (int) Float.parseFloat(text);
            return value == 0 ? fallback : value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /*
     * Alarm tones
     */

    // An asset such as "Alarms/Carbon.ogg"; null when it cannot be opened.
    public AssetFileDescriptor openAsset(String path) {
        if (path == null) {
            return null;
        }
        try {
            return context.getAssets().openFd(path);
        } catch (IOException e) {
            return null;
        }
    }

    // The tone path stored under an alarm tone key, "Alarms/Carbon.ogg" when none is stored.
    public String getToneName(String toneKey) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return settings.getString(toneKey, DEFAULT_ALARM_TONE);
    }

    // The tone's length as "mm:ss"; empty when the tone cannot be read.
    public CharSequence formatDuration(String path) {
        AssetFileDescriptor descriptor = openAsset(path);
        if (descriptor == null) {
            return "";
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            long duration = player.getDuration();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            player.release();
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // Closing a read-only asset descriptor has nothing to lose.
            }
        }
    }

    // Whether time lies from start up to end, all as "HH:mm:ss" of one day.
    public boolean isBetweenTimes(String start, String end, String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        long startMillis = format.parse(start).getTime();
        long endMillis = format.parse(end).getTime();
        long timeMillis = format.parse(time).getTime();
        return timeMillis >= startMillis && timeMillis < endMillis;
    }

    /*
     * Server data
     */

    /**
     * The sensors of a get_sensor_details answer ("sensors": [{"sensor_id", "sensor_type",
     * "available", "calibration"}]), in the order given, with ids in the colon form the database
     * uses. Null when the answer has no sensor list, or an external sensor comes without its twelve
     * calibration values.
     */
    public static List<Sensor> parseSensorDetails(JSONObject response) {
        JSONArray array = response == null ? null : response.optJSONArray("sensors");
        if (array == null) {
            return null;
        }
        List<Sensor> sensors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                return null;
            }
            Sensor sensor = new Sensor();
            sensor.setSensorId(withColons(item.optString("sensor_id")));
            sensor.setSensorType(item.optString("sensor_type"));
            sensor.setAvailable(item.optBoolean("available", false));
            String calibration = item.isNull("calibration") ? null : item.optString("calibration", null);
            if (AppState.isExternalSensor(sensor.getSensorType()) && !isCalibration(calibration)) {
                return null;
            }
            sensor.setCalibration(calibration);
            sensors.add(sensor);
        }
        return sensors;
    }

    // "AABBCCDDEEFF" -> "AA:BB:CC:DD:EE:FF"; ids already with colons stay as they are.
    private static String withColons(String sensorId) {
        String plain = sensorId.replace(":", "").toUpperCase(Locale.US);
        StringBuilder id = new StringBuilder();
        for (int i = 0; i + 1 < plain.length(); i += 2) {
            if (id.length() > 0) {
                id.append(':');
            }
            id.append(plain, i, i + 2);
        }
        return id.toString();
    }

    private static boolean isCalibration(String calibration) {
        if (calibration == null) {
            return false;
        }
        String[] values = calibration.split(",");
        if (values.length != 12) {
            return false;
        }
        for (String value : values) {
            try {
                Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
