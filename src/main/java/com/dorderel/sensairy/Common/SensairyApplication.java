package com.dorderel.sensairy.Common;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.dorderel.sensairy.Alarm.SensAiryAlaram_Reciver;
import com.dorderel.sensairy.FloatingNotification.FloatingWidgetService;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.Widget.WidgetDataModel.TyreModelWidget;
import com.dorderel.sensairy.Widget.WidgetDataModel.VehicleModelWidget;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.listener.HudOperationListener;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.pairing.PairingManager;
import com.dorderel.sensairy.service.ScanService;
import com.dorderel.sensairy.splash.SplashActivity;
import com.dorderel.sensairy.units.UnitConverter;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensairy.library.hud.HudDevice;
import com.sensairy.library.scan.CalculationThread;
import com.sensairy.library.scan.ScanManager;
import com.sensairy.library.scan.ThreadConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone app's Application. It holds the app-wide settings read from the preferences, runs the
 * pressure scan through the maker's scan library (readings are stored and broadcast as
 * blegatt.ACTION_DATA_AVAILABLE, tyre alerts as the pressure-change broadcasts), stores the sensor a
 * pairing scan found, links to the HUD, feeds the home-screen widget and uploads vehicle data.
 */
public class SensairyApplication extends Application implements PairingManager {

    private static final String logTag = "SensairyApplication";
    private static final String SETTINGS_PREFS = "Sensairyprefrences";
    private static final String WIDGET_PREFS = "Widget_Pref";
    private static final String WIDGET_DATA_KEY = "WIDGET_DATA";
    /** Broadcast of the scan library with one sensor reading. */
    private static final String ACTION_SENSOR_DATA = "SENSOR_DATA";
    private static final String ACTION_DATA_AVAILABLE = "com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE";
    private static final String ACTION_PRESSURE_CHANGE = "com.dorderel.sensairy.ACTION_SEND_NOTIFICATION_PRESSURE_CHANGE";
    private static final String ACTION_NORMAL_PRESSURE = "com.dorderel.sensairy.ACTION_SEND_NOW_NORMAL_PRESSURE";

    private static SensairyApplication instance;

    /** Global pressure unit: 0 psi, 1 bar, 2 kPa. */
    public static int pressureUnit;
    public static boolean isCelsius = true;
    /** Background scan mode: 1 scans in the background, 2 does not (0 until chosen). */
    public static int backgroundScanMode;
    public static double currentAltitude;
    public static String tyreLabel = "Tyre";
    public static String tyreLabelLower = "tyre";
    /** Number of tyres the app tracks per device. */
    public static int tireLimit = 20;
    public static boolean alarmStatusPlay = true;
    public static boolean notificationsAllowed;
    public static boolean floatingOptionsEnabled;
    public static ConfigSaveMode syncMode = ConfigSaveMode.SYNC_ALL_DATA;
    public static boolean demoMode;
    public static boolean locationPermissionGranted;
    public static boolean backgroundLocationGranted;
    public static int locationPermissionState;
    public static boolean permissionsGranted;
    public static boolean permissionScreenShown;
    public static boolean menuCloseState;
    /** Alert levels, growing with severity. */
    public static int levelNone = 0, levelMild = 1, levelModerate = 2, levelHigh = 3;
    public static Typeface appTypeface = Typeface.DEFAULT;
    public static String analyticsInfo;
    public static String deviceChannelId;
    /** Tyre name of each registered sensor, by sensor id. */
    public static final Map<String, String> sensorNames = new HashMap<>();

    /** Vehicle details kept by the dashboard, by vehicle id. */
    public final Map<String, VehicleCache> vehicleCache = new HashMap<>();
    public JobScheduler taskScheduler;
    public BluetoothAdapter bluetoothAdapter;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
    private final Map<String, ByteBuffer> scanSensors = new HashMap<>();
    /** Sensors that are out of their tyre's limits right now. */
    private final Set<String> sensorsInAlert = new HashSet<>();
    private boolean scanning;
    private int pairingTireId = -1;
    private Activity identifyActivity;
    private List<String> identifySensorIds;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Screens reach the application through FacebookSdk.getApplicationContext().
        FacebookSdk.sdkInitialize(this);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        taskScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        deviceChannelId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        analyticsInfo = "SensAiry " + getVersionName() + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE;
        loadSettings();
        checkLocationPermission();

        IntentFilter scanFilter = new IntentFilter(ACTION_SENSOR_DATA);
        scanFilter.addAction("PAIRING_DONE");
        scanFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanReceiver, scanFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanReceiver, scanFilter);
        }
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Reads the global settings back from the preferences into the static fields.
     */
    private void loadSettings() {
        SharedPreferences settings = getSharedPreferences(SETTINGS_PREFS, MODE_PRIVATE);
        pressureUnit = settings.getInt(PrefKeys.PRESSURE_UNIT, 0);
        isCelsius = settings.getBoolean(PrefKeys.TEMPERATURE_UNIT, true);
        currentAltitude = settings.getFloat(PrefKeys.ALTITUDE, 0f);
        backgroundScanMode = settings.getInt(PrefKeys.BACKGROUND_SCAN_MODE, 0);
        alarmStatusPlay = settings.getBoolean(PrefKeys.ALARM_ENABLED, true);
        floatingOptionsEnabled = settings.getBoolean(PrefKeys.FLOAT_NOTIFICATION_ENABLED, false);
        locationPermissionState = settings.getInt(PrefKeys.LOCATION_PERMISSION_STATE, 0);
        notificationsAllowed = settings.getBoolean(PrefKeys.NOTIFICATION_ALLOWED, false);
        String mode = settings.getString(PrefKeys.SYNC_MODE, null);
        syncMode = mode == null ? ConfigSaveMode.SYNC_ALL_DATA : ConfigSaveMode.valueOf(mode);
        SharedPreferences login = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        demoMode = login.getBoolean("DEMO_MODE", false);
    }

    private boolean isLoggedIn() {
        SharedPreferences login = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        return login.getBoolean("ISLOGEDIN", false) && login.getString("TOKEN", null) != null
                && login.getInt("USERID", -1) != -1;
    }

    /*
     * Session and screens
     */

    /**
     * Brings a stored login back to life: settings, the sensors to scan for, the pressure scan and
     * the daily sync.
     */
    public void restoreSession() {
        loadSettings();
        registerSensorsForScan();
        startPressureScan();
        refreshLoginState();
    }

    /**
     * Arms the daily sync (Common.AlarmReceiver) while a user is logged in and disarms it
     * otherwise.
     */
    public void refreshLoginState() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent dailySync = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager == null) {
            return;
        }
        if (isLoggedIn()) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, dailySync);
        } else {
            alarmManager.cancel(dailySync);
        }
    }

    /**
     * Before the first-vehicle screens: the coach marks and illustrations are switched on once, on
     * the first run.
     */
    public void prepareFirstRun() {
        SharedPreferences prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        if (prefs.contains("DASHBOARD_COACHMARK")) {
            return;
        }
        prefs.edit()
                .putBoolean("DASHBOARD_COACHMARK", true)
                .putBoolean("DELETE_TYRES_COACHMARK", true)
                .putBoolean("INTERCHANGE_TYRES_COACHMARK", true)
                .putBoolean("DELETED_VEHICLE_COACHMARK", true)
                .putBoolean("PAIRING_SENSORS_COACHMARK", true)
                .putBoolean("PAIR_MANUALLY_ILLUSTRATION", true)
                .putBoolean("PAIR_BY_ID_ILLUSTRATION", true)
                .putBoolean("PAIR_BY_SHAKE_ILLUSTRATION", true)
                .putBoolean("GRAPH_DETAILS_ILLUSTRATION", true)
                .apply();
    }

    /** Before the vehicle list opens: the stored sensors are registered for the scan. */
    public void prepareHomeScreen() {
        registerSensorsForScan();
    }

    /**
     * With the vehicle list open: the pressure scan runs, and in background mode (1) ScanService
     * keeps it running when the app is left.
     */
    public void startHomeScreenTasks() {
        startPressureScan();
        // Once the list is resumed, so that its receiver hears the refresh that validation sends.
        mainHandler.post(() -> syncExecutor.execute(this::validatePairedSensors));
        if (backgroundScanMode == 1) {
            startService(new Intent(this, ScanService.class));
        }
    }

    /** Leaving demo mode: the demo vehicle's data is gone, so the scan and widget start over. */
    public void onDemoModeExit() {
        demoMode = false;
        stopPressureScan();
        vehicleCache.clear();
        sensorsInAlert.clear();
        updateWidgetData();
    }

    /**
     * The vehicle whose reading screen the vehicle list reopens by itself; -1 for none.
     */
    public void setScreenExitVehicleId(int vehicleId) {
        getSharedPreferences(PrefKeys.SCREEN_EXIT_PREFS, MODE_PRIVATE).edit().putInt("SCREEN_EXITS", vehicleId).apply();
    }

    /** Shows the floating pressure widget for one vehicle. */
    public void startFloatingWidget(int vehicleId) {
        Intent intent = new Intent(this, FloatingWidgetService.class);
        intent.putExtra("VEHICLE_ID", vehicleId);
        startService(intent);
    }

    /*
     * Permissions
     */

    /** Fine (foreground) location. */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Location while in the background: its own permission from Android 10, fine location before.
     */
    public boolean checkBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            backgroundLocationGranted = hasLocationPermission();
        }
        return backgroundLocationGranted;
    }

    /**
     * Everything the scan needs from location: foreground and background access. Also refreshes
     * permissionsGranted, which adds the notification permission.
     */
    public boolean checkLocationPermission() {
        boolean background = checkBackgroundLocationPermission();
        locationPermissionGranted = hasLocationPermission() && background;
        permissionsGranted = locationPermissionGranted && androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled();
        return locationPermissionGranted;
    }

    /*
     * Pressure scan
     */

    /**
     * Loads the stored sensors (except the demo vehicle's) into the scan configuration as 32-byte
     * records, the same records the pairing scan gets.
     */
    public void registerSensorsForScan() {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        List<String> demoSensors = database.getDemoSensorIds();
        scanSensors.clear();
        sensorNames.clear();
        Cursor cursor = database.getAllSensors();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (!cursor.isAfterLast()) {
                    StringBuilder id = new StringBuilder(cursor.getString(0));
                    if (demoSensors == null || !demoSensors.contains(id.toString())) {
                        ByteBuffer record;
                        if (AppState.isLegacyHardware(cursor.getString(cursor.getColumnIndex("hardware_version")))) {
                            record = ByteBuffer.allocate(32);
                            record.put(25, (byte) 1);
                        } else {
                            float pressure = database.getVehiclePressure(database.getVehicleIdBySensor(id));
                            record = AppState.buildSensorBuffer(cursor, id, pressure);
                        }
                        scanSensors.put(id.toString(), record);
                        String tireId = database.getTireIdForSensor(id.toString());
                        if (tireId != null) {
                            sensorNames.put(id.toString(), database.getTireNameForSensor(id.toString()));
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        AppLog.debug(logTag, "Sensors registered for scan " + scanSensors.keySet());
    }

    /**
     * Starts the library's pressure scan for the registered sensors. Nothing happens while it runs
     * already, in demo mode, or with no sensor registered.
     */
    public void startPressureScan() {
        if (scanning || demoMode || scanSensors.isEmpty()) {
            return;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AppLog.debug(logTag, "Bluetooth off, pressure scan waits for it");
            return;
        }
        ScanManager.getInstance().startScan(buildScanConfiguration());
        scanning = true;
    }

    public void stopPressureScan() {
        if (scanning) {
            ScanManager.getInstance().stopScan();
            scanning = false;
        }
    }

    /**
     * After a pairing scan, which stopped the pressure scan: the sensors, possibly with a new one,
     * are registered again and the pressure scan goes on.
     */
    public void resumePressureScan() {
        registerSensorsForScan();
        startPressureScan();
    }

    private ThreadConfiguration buildScanConfiguration() {
        ThreadConfiguration configuration = new ThreadConfiguration();
        configuration.setSensorMap(new HashMap<>(scanSensors));
        configuration.setContext(this);
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        configuration.setPendingIntent(PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        configuration.setThread(new CalculationThread("calculationthread"));
        configuration.setAltitude(currentAltitude);
        return configuration;
    }

    /**
     * The altitude-adjusted limits (pressure, lean, units) of the app-wide settings: stored as the
     * thresholds of every vehicle that follows them, as a vehicle with units of its own stores its
     * own; the caller restarts the scan to pick them up.
     */
    public void updateGlobalSettings(LinkedHashMap<String, Integer> pressureLimits, LinkedHashMap<String, Float> leanLimits,
                                     LinkedHashMap<String, Integer> unitLimits) {
        UnitConverter converter = UnitConverter.getInstance(this);
        for (int vehicleId : VehicleDatabase.getInstance(this).getVehicleIds()) {
            if (converter.followsGlobalAltitude(vehicleId)) {
                converter.saveReadingData(new ReadingDataBuilder().build(pressureLimits, leanLimits,
                        converter.getGlobalMeasurementUnits(vehicleId, false), unitLimits));
            }
        }
        AppLog.debug(logTag, "Limits updated " + pressureLimits + " " + leanLimits + " " + unitLimits);
    }

    /**
     * Identify mode of the reading screen: the next sensor among sensorIds that is triggered on
     * its tyre is reported to the screen.
     */
    public void startIdentifyScan(Activity activity, List<String> sensorIds) {
        identifyActivity = activity;
        identifySensorIds = sensorIds;
        registerSensorsForScan();
        startPressureScan();
    }

    /** Ends identify mode. */
    public void stopPairingScan() {
        identifyActivity = null;
        identifySensorIds = null;
    }

    /**
     * After a sensor moved to another tyre of the vehicle: the scan learns the new places, and each
     * of the vehicle's sensors is checked against its new tyre's limits.
     */
    public void sendTireAlert(int vehicleId) {
        registerSensorsForScan();
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        for (String sensorId : new ArrayList<>(scanSensors.keySet())) {
            String tireId = database.getTireIdForSensor(sensorId);
            if (tireId == null || database.getVehicleIdBySensor(sensorId) != vehicleId) {
                continue;
            }
            String lastUpdate = database.getLastUpdateTime(sensorId);
            float pressure = parseFloat(database.getPressure(sensorId), -1);
            int temperature = (int) parseFloat(database.getTemperatureData(sensorId), 0);
            if (lastUpdate != null && !"0".equals(lastUpdate) && pressure >= 0) {
                checkTireLimits(sensorId, Integer.parseInt(tireId), pressure, temperature);
            }
        }
    }

    @Override
    public void setPairingTireId(int tireId) {
        pairingTireId = tireId;
    }

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SENSOR_DATA.equals(action)) {
                onSensorReading(intent.getStringExtra("DEVICE_ID"), intent.getFloatExtra("PRESSURE", 0f),
                        intent.getIntExtra("TEMPERATURE", 0), intent.getIntExtra("BATTERY", 0),
                        intent.getBooleanExtra("TRIGGERED", false));
            } else if ("PAIRING_DONE".equals(action)) {
                // The pairing screen refreshes from the database on the same broadcast, so the new
                // sensor is stored against its tyre first.
                String sensorId = intent.getStringExtra("DEVICE_ID");
                if (sensorId != null && pairingTireId != -1) {
                    VehicleDatabase.getInstance(context).updateSensorId(sensorId, pairingTireId);
                }
                pairingTireId = -1;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON && isLoggedIn()) {
                    registerSensorsForScan();
                    startPressureScan();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    scanning = false;
                }
            }
        }
    };

    private void onSensorReading(String deviceId, float pressure, int temperature, int battery, boolean triggered) {
        final String sensorId = deviceId == null ? null : deviceId.toUpperCase(Locale.US);
        if (sensorId == null || !scanSensors.containsKey(sensorId)) {
            return;
        }
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        database.saveReading(sensorId, pressure, temperature, battery);

        Intent reading = new Intent(ACTION_DATA_AVAILABLE);
        reading.putExtra("DEVICE_ID", sensorId);
        reading.putExtra("pressure", String.valueOf(pressure));
        reading.putExtra("temperature", String.valueOf(temperature));
        reading.putExtra("batteryLavel", String.valueOf(battery));
        sendBroadcast(reading.setPackage(getPackageName()));

        String tireId = database.getTireIdForSensor(sensorId);
        if (tireId != null) {
            checkTireLimits(sensorId, Integer.parseInt(tireId), pressure, temperature);
        }
        if (triggered && identifyActivity != null && identifySensorIds != null && identifySensorIds.contains(sensorId)) {
            final Activity activity = identifyActivity;
            if (activity instanceof ReadingScreenActivity) {
                activity.runOnUiThread(() -> ((ReadingScreenActivity) activity).setScreenTitle(sensorId));
            }
        }
        updateWidgetData();
    }

    /**
     * A sensor leaving its tyre's limits raises the pressure-change broadcast and, with the alarm
     * switched on, the pressure alarm; coming back inside them raises the normal-pressure
     * broadcast.
     */
    private void checkTireLimits(String sensorId, int tireId, float pressure, int temperature) {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        float low = parseFloat(database.getLowThreshold(tireId), Float.NEGATIVE_INFINITY);
        float high = parseFloat(database.getHighThreshold(tireId), Float.MAX_VALUE);
        float maxTemperature = parseFloat(database.getHighTemperature(tireId), Float.MAX_VALUE);
        boolean inAlert = pressure < low || pressure > high || temperature > maxTemperature;
        if (inAlert && sensorsInAlert.add(sensorId)) {
            sendBroadcast(new Intent(ACTION_PRESSURE_CHANGE).putExtra("DEVICE_ID", sensorId).setPackage(getPackageName()));
            if (alarmStatusPlay && !demoMode) {
                Intent alarm = new Intent("Pressure_Change");
                alarm.setClass(this, SensAiryAlaram_Reciver.class);
                sendBroadcast(alarm);
            }
        } else if (!inAlert && sensorsInAlert.remove(sensorId)) {
            sendBroadcast(new Intent(ACTION_NORMAL_PRESSURE).putExtra("DEVICE_ID", sensorId).setPackage(getPackageName()));
        }
    }

    private static float parseFloat(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /*
     * HUD link
     */

    /**
     * GET: the HUD takes this vehicle's tyre records and sensor calibration; the answer comes to
     * the listener. The caller has stopped the pressure scan.
     */
    public void startGetOperation(HudOperationListener listener, Map<String, ByteBuffer> calibrationData,
                                  Map<String, ByteBuffer> tireInfo, int hudTireCount) {
        HudDevice.getInstance().startGet(listener, calibrationData, tireInfo, hudTireCount);
    }

    /** Frees the radio for the HUD link. */
    public void prepareHudOperation() {
        stopPressureScan();
    }

    /**
     * PUT: the HUD hands the pairing data it holds to this vehicle; the answer comes to the
     * listener.
     */
    public void startHudPutOperation(HudOperationListener listener, List<Integer> tireIds, int vehicleId) {
        AppLog.debug(logTag, "HUD put for vehicle " + vehicleId + " tyres " + tireIds);
        HudDevice.getInstance().startPut(listener);
    }

    /** Stops advertising to the HUD; a running operation ends without an answer. */
    public void abortAdvertisement() {
        HudDevice.getInstance().abort();
    }

    public void closeHudConnection() {
        HudDevice.getInstance().disconnect();
    }

    /** The HUD link is over: the pressure scan goes on. */
    public void releaseHudResources() {
        registerSensorsForScan();
        startPressureScan();
    }

    /*
     * Widget
     */

    /**
     * Rebuilds the widget's vehicles and tyres from the database, stores them as JSON for
     * readWidgetData and tells the widget.
     */
    public void updateWidgetData() {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        LinkedHashMap<String, VehicleModelWidget> vehicles = new LinkedHashMap<>();
        Cursor cursor = database.getVehicleList(false);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int vehicleId = Integer.parseInt(cursor.getString(0));
                VehicleModelWidget vehicle = new VehicleModelWidget();
                vehicle.setVehicleID(vehicleId);
                vehicle.setVehicleName(cursor.getString(1));
                vehicle.setVehicleImage(Integer.parseInt(cursor.getString(2)));
                vehicle.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicaletype")));
                vehicle.setTyreCount(Integer.parseInt(cursor.getString(3)));
                String pressureUnitName = database.getPressureUnit(vehicleId);
                String temperatureUnitName = database.getTemperatureUnit(vehicleId);
                vehicle.setPressureUnit(pressureUnitName);
                vehicle.setTempUnit(temperatureUnitName);
                vehicle.setTires(buildWidgetTires(database, vehicleId, pressureUnitName, temperatureUnitName));
                vehicles.put("" + vehicleId, vehicle);
            }
            cursor.close();
        }
        getSharedPreferences(WIDGET_PREFS, MODE_PRIVATE).edit()
                .putString(WIDGET_DATA_KEY, new Gson().toJson(vehicles)).apply();

        Intent update = new Intent(this, SensAiryAppWidgetProvider.class);
        update.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        update.putExtra("V_DELETED", false);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this)
                .getAppWidgetIds(new ComponentName(this, SensAiryAppWidgetProvider.class)));
        sendBroadcast(update);
    }

    private List<TyreModelWidget> buildWidgetTires(VehicleDatabase database, int vehicleId, String pressureUnitName,
                                                   String temperatureUnitName) {
        List<TyreModelWidget> tires = new ArrayList<>();
        Cursor cursor = database.getTiresForVehicle("" + vehicleId);
        if (cursor == null) {
            return tires;
        }
        boolean celsius = temperatureUnitName == null || temperatureUnitName.toLowerCase(Locale.US).startsWith("cel");
        while (cursor.moveToNext()) {
            TyreModelWidget tire = new TyreModelWidget();
            tire.setTyreID(cursor.getInt(0));
            tire.setTireName(cursor.getString(1));
            tire.setPreunit(pressureUnitName);
            tire.setTempUnit(celsius ? "°C" : "°F");
            tire.setPressureLabel("--");
            tire.setTemperatureLabel("--");
            String sensorId = toSensorId(cursor.getString(3));
            if (sensorId != null) {
                tire.setSensorId(sensorId);
                String lastUpdate = database.getLastUpdateTime(sensorId);
                float pressure = parseFloat(database.getPressure(sensorId), -1);
                if (lastUpdate != null && !"0".equals(lastUpdate) && pressure >= 0) {
                    int temperature = (int) parseFloat(database.getTemperatureData(sensorId), 0);
                    tire.setPressure(pressure);
                    tire.setPressureLabel(formatPressure(pressure, pressureUnitName));
                    tire.setTemperature(temperature);
                    tire.setTemperatureLabel("" + (celsius ? temperature : Math.round(temperature * 9f / 5f + 32f)));
                    tire.setLastUpdateTime(lastUpdate);
                }
                tire.setNotificationType(sensorsInAlert.contains(sensorId) ? 1 : 0);
            }
            tires.add(tire);
        }
        cursor.close();
        return tires;
    }

    /** Sensor ids are stored upper case with colons; a 12-digit id gets them. */
    private static String toSensorId(String id) {
        if (id == null || id.trim().isEmpty() || "null".equals(id)) {
            return null;
        }
        String plain = id.replace(":", "").toUpperCase(Locale.US);
        if (plain.length() != 12) {
            return id;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(plain, i, i + 2);
        }
        return builder.toString();
    }

    /** Pressure is read in psi and shown in the vehicle's unit. */
    private static String formatPressure(float psi, String unit) {
        String name = unit == null ? "psi" : unit.toLowerCase(Locale.US);
        if (name.equals("bar")) {
            return String.format(Locale.US, "%.1f", psi * 0.0689476f);
        } else if (name.equals("kpa")) {
            return "" + Math.round(psi * 6.89476f);
        }
        return "" + Math.round(psi);
    }

    /**
     * The widget's vehicles by vehicle id, as updateWidgetData stored them; empty before the first
     * update.
     */
    public LinkedHashMap<String, VehicleModelWidget> readWidgetData() {
        String json = getSharedPreferences(WIDGET_PREFS, MODE_PRIVATE).getString(WIDGET_DATA_KEY, null);
        if (json == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, VehicleModelWidget> vehicles = new Gson().fromJson(json,
                new TypeToken<LinkedHashMap<String, VehicleModelWidget>>() {
                }.getType());
        return vehicles == null ? new LinkedHashMap<>() : vehicles;
    }

    /*
     * Server sync
     */

    /**
     * Uploads the settings and all vehicles, unless only the initial configuration may be saved.
     */
    public void syncVehicleData() {
        if (syncMode == ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            return;
        }
        syncExecutor.execute(() -> uploadVehicleData(-1, true));
    }

    /**
     * Uploads all vehicles with their tyres and paired sensors after a pairing change, unless only
     * the initial configuration may be saved.
     */
    public void startPairingSync() {
        syncExecutor.execute(this::validatePairedSensors);
        if (syncMode == ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            return;
        }
        syncExecutor.execute(() -> uploadVehicleData(-1, false));
    }

    /**
     * Sensors paired without the server's sensor details wait for validation (the vehicle list
     * opens their vehicle only within the grace period). The server's get_sensor_details
     * validates those that are available to this account and fails those that are not. Blocks;
     * nothing without a login or a connection.
     */
    void validatePairedSensors() {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        List<String> waiting = database.getUnvalidatedSensorIds();
        SharedPreferences login = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        String token = login.getString("TOKEN", null);
        int userId = login.getInt("USERID", -1);
        if (waiting.isEmpty() || demoMode || token == null || userId == -1) {
            return;
        }
        try {
            JSONArray ids = new JSONArray();
            for (String sensorId : waiting) {
                ids.put(sensorId.replace(":", ""));
            }
            JSONObject body = new JSONObject();
            body.put("user_id", userId);
            body.put("token_string", token);
            body.put("sensairy_ids", ids);
            String response = ApiClient.post(AppState.baseUrl + "/sensairy/get_sensor_details", body.toString());
            JSONObject answer = response == null ? null : new JSONObject(response);
            List<Sensor> sensors = answer == null || !"success".equals(answer.optString("status")) ? null
                    : UnitConverter.parseSensorDetails(answer);
            boolean validated = false;
            for (int i = 0; sensors != null && i < sensors.size(); i++) {
                if (sensors.get(i).isAvailable()) {
                    database.setSensorValidated(sensors.get(i).getSensorId());
                } else {
                    database.setSensorValidationFailed(sensors.get(i).getSensorId());
                }
                validated = true;
            }
            // The vehicle list reads the validation states again.
            if (validated) {
                sendBroadcast(new Intent("com.dorderel.sensairy.ACTION_REFRESH_DASHBOARD").setPackage(getPackageName()));
            }
        } catch (JSONException e) {
            AppLog.warn(logTag, "Sensor validation failed " + e);
        }
    }

    void runInBackground(Runnable task) {
        syncExecutor.execute(task);
    }

    void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Posts one vehicle (or all, for -1) to the server's save_vehicles_data. Blocks; returns the
     * response's status, or null without a login, in demo mode or without a connection.
     */
    String uploadVehicleData(int vehicleId, boolean withSettings) {
        SharedPreferences login = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        String token = login.getString("TOKEN", null);
        int userId = login.getInt("USERID", -1);
        if (demoMode || token == null || userId == -1) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("user_id", userId);
            body.put("token_string", token);
            body.put("sync_mode", syncMode == null ? ConfigSaveMode.SYNC_ALL_DATA.name() : syncMode.name());
            body.put("vehicles", buildVehiclesJson(vehicleId));
            if (withSettings) {
                JSONObject settings = new JSONObject();
                settings.put("pressure_unit", pressureUnit);
                settings.put("temperature_celsius", isCelsius);
                settings.put("altitude", currentAltitude);
                settings.put("background_scan_mode", backgroundScanMode);
                settings.put("alarm_enabled", alarmStatusPlay);
                body.put("settings", settings);
            }
            String response = ApiClient.post(AppState.baseUrl + "/sensairy/save_vehicles_data", body.toString());
            if (response == null) {
                return null;
            }
            String status = new JSONObject(response).optString("status");
            AppLog.debug(logTag, "Vehicle data sync " + status);
            return status;
        } catch (JSONException e) {
            AppLog.warn(logTag, "Vehicle data sync failed " + e);
            return null;
        }
    }

    private JSONArray buildVehiclesJson(int onlyVehicleId) throws JSONException {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        JSONArray vehicles = new JSONArray();
        Cursor cursor = database.getVehicleList(false);
        if (cursor == null) {
            return vehicles;
        }
        while (cursor.moveToNext()) {
            int vehicleId = Integer.parseInt(cursor.getString(0));
            if (onlyVehicleId != -1 && vehicleId != onlyVehicleId) {
                continue;
            }
            JSONObject vehicle = new JSONObject();
            vehicle.put("vehicle_id", vehicleId);
            vehicle.put("name", cursor.getString(1));
            vehicle.put("image", Integer.parseInt(cursor.getString(2)));
            vehicle.put("type", cursor.getInt(cursor.getColumnIndex("vehicaletype")));
            vehicle.put("tire_count", Integer.parseInt(cursor.getString(3)));
            vehicle.put("pressure_unit", cursor.getString(cursor.getColumnIndex("v_p_unit")));
            vehicle.put("temperature_unit", cursor.getString(cursor.getColumnIndex("v_t_unit")));
            vehicle.put("altitude", cursor.getFloat(cursor.getColumnIndex("v_altitude")));
            vehicle.put("receiver_id", cursor.getString(cursor.getColumnIndex("receiver_id")));
            JSONArray tires = new JSONArray();
            Cursor tireCursor = database.getTiresForVehicle("" + vehicleId);
            if (tireCursor != null) {
                int order = 0;
                while (tireCursor.moveToNext()) {
                    int tireId = tireCursor.getInt(0);
                    JSONObject tire = new JSONObject();
                    tire.put("tire_id", tireId);
                    tire.put("name", tireCursor.getString(1));
                    tire.put("order", order++);
                    tire.put("min_pressure", database.getLowThreshold(tireId));
                    tire.put("max_pressure", database.getHighThreshold(tireId));
                    tire.put("max_temperature", database.getHighTemperature(tireId));
                    String sensorId = tireCursor.getString(3);
                    if (sensorId != null) {
                        tire.put("sensor_id", sensorId.replace(":", ""));
                        tire.put("firmware_version", tireCursor.getString(4));
                        tire.put("sensor_type", tireCursor.getString(5));
                    }
                    tires.put(tire);
                }
                tireCursor.close();
            }
            vehicle.put("tires", tires);
            vehicles.put(vehicle);
        }
        cursor.close();
        return vehicles;
    }

    /** Today's date in the "yyyy-MM-dd" form the sync dates use. */
    static String today() {
        Calendar now = Calendar.getInstance();
        return String.format(Locale.US, "%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }
}
