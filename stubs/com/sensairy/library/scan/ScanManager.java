// Stand-in for com.sensairy.library.scan.ScanManager (the maker's scan library, not public). It cannot
// reach a real sensor: a test presents sensors, otherwise the scans hear nothing. Results go out as
// broadcasts on the configuration's context, in the app's package.
// Pairing scan (startPairing, or startTriggerPairing for pair-by-shake) listens for
// PAIRING_WINDOW_MILLIS for a sensor in pairing mode:
// - no sensor in range for the whole window: PARING_FAILED (what a scan with no sensor in range reports);
// - a sensor in range: PARING_DEVICE_FOUND (extra DEVICE_ID), then
//   DEVICE_ALREADY_PAIRED if it is one of the configuration's known sensors,
//   AUTHENTICATE_PARING_FAILED (extra FAILED_SENSOR_ID) if it fails authentication,
//   else PAIRING_DONE (extra DEVICE_ID, the paired sensor's id).
//   A test puts a sensor in pairing mode in range with presentSensor(id, authentic), before or during
//   the scan; it stays in range until a pairing scan takes it.
// Pressure scan (startScan .. stopScan) reports the readings of the configuration's sensors as
// SENSOR_DATA (extras DEVICE_ID, PRESSURE float, TEMPERATURE int, BATTERY int, TRIGGERED boolean = the
// sensor was shaken). A test makes a sensor advertise a reading with presentReading(...); readings of
// other sensors, or while no pressure scan runs, are not heard.
// Timing runs on the main looper, so a test moves it on by idling the main looper. The calculation
// thread is kept but not started: the stand-in has nothing to calculate.
package com.sensairy.library.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanManager {

    static final long PAIRING_WINDOW_MILLIS = 30000;

    private static ScanManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // Sensors in range and in pairing mode: id -> whether it passes authentication.
    private final Map<String, Boolean> sensorsInRange = new LinkedHashMap<>();
    private final Runnable pairingWindowEnd = () -> finishPairing(new Intent("PARING_FAILED"));
    private ThreadConfiguration pairing;
    private ThreadConfiguration pressureScan;

    private ScanManager() {
    }

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void startPairing(ThreadConfiguration configuration) {
        beginPairing(configuration);
    }

    public void startTriggerPairing(ThreadConfiguration configuration) {
        beginPairing(configuration);
    }

    public void startScan(ThreadConfiguration configuration) {
        pressureScan = configuration;
    }

    public void stopScan() {
        pressureScan = null;
    }

    /** Stand-in only: a sensor in pairing mode comes within range. */
    public void presentSensor(String sensorId, boolean authentic) {
        sensorsInRange.put(sensorId, authentic);
        if (pairing != null) {
            handler.post(this::pairWithSensorInRange);
        }
    }

    /** Stand-in only: a sensor advertises a reading (pressure in psi, temperature in degrees C). */
    public void presentReading(String sensorId, float pressure, int temperature, int battery, boolean triggered) {
        ThreadConfiguration scan = pressureScan;
        if (scan != null && isKnownSensor(scan, sensorId)) {
            send(scan.context, new Intent("SENSOR_DATA").putExtra("DEVICE_ID", sensorId)
                    .putExtra("PRESSURE", pressure).putExtra("TEMPERATURE", temperature)
                    .putExtra("BATTERY", battery).putExtra("TRIGGERED", triggered));
        }
    }

    private void beginPairing(ThreadConfiguration configuration) {
        handler.removeCallbacks(pairingWindowEnd);
        pairing = configuration;
        handler.postDelayed(pairingWindowEnd, PAIRING_WINDOW_MILLIS);
        if (!sensorsInRange.isEmpty()) {
            handler.post(this::pairWithSensorInRange);
        }
    }

    private void pairWithSensorInRange() {
        if (pairing == null || sensorsInRange.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, Boolean>> inRange = sensorsInRange.entrySet().iterator();
        Map.Entry<String, Boolean> sensor = inRange.next();
        inRange.remove();
        String sensorId = sensor.getKey();
        send(pairing.context, new Intent("PARING_DEVICE_FOUND").putExtra("DEVICE_ID", sensorId));
        if (isKnownSensor(pairing, sensorId)) {
            finishPairing(new Intent("DEVICE_ALREADY_PAIRED"));
        } else if (!sensor.getValue()) {
            finishPairing(new Intent("AUTHENTICATE_PARING_FAILED").putExtra("FAILED_SENSOR_ID", sensorId));
        } else {
            finishPairing(new Intent("PAIRING_DONE").putExtra("DEVICE_ID", sensorId));
        }
    }

    private static boolean isKnownSensor(ThreadConfiguration configuration, String sensorId) {
        if (configuration.sensorMap != null) {
            for (String known : configuration.sensorMap.keySet()) {
                if (known.equalsIgnoreCase(sensorId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void finishPairing(Intent result) {
        handler.removeCallbacks(pairingWindowEnd);
        ThreadConfiguration finished = pairing;
        pairing = null;
        if (finished != null) {
            send(finished.context, result);
        }
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
