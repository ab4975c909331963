// Stand-in for the SensAiry HUD (head-up display), a device the phone reaches over Bluetooth LE; the
// device itself is not rebuilt. It keeps the pairing data a GET operation sends it (tyre records by
// HUD slot, calibration records by sensor id, tyre count) and hands them back on a PUT operation,
// answering on the main looper through the app's HudOperationListener with the library's
// TAM_/TYM_SA_LIB_HUD_* states, as the device link would. A PUT with nothing stored fails with
// TYM_SA_LIB_HUD_PUT_FAILED. A test moves the link on by idling the main looper, and can give the HUD
// its own data with store(...) or another address with setReceiverId(...).
package com.sensairy.library.hud;

import android.os.Handler;
import android.os.Looper;

import com.dorderel.sensairy.listener.HudOperationListener;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class HudDevice {

    static final long STEP_MILLIS = 500;

    private static HudDevice instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String receiverId = "C8:FD:19:4A:00:01";
    private final Map<Integer, ByteBuffer> tireData = new LinkedHashMap<>();
    private final Map<String, ByteBuffer> calibrationData = new LinkedHashMap<>();
    private int settingValue;
    private HudOperationListener listener;

    private HudDevice() {
    }

    public static synchronized HudDevice getInstance() {
        if (instance == null) {
            instance = new HudDevice();
        }
        return instance;
    }

    /** GET: the HUD takes the phone's tyre records (keyed by sensor id) and calibration records. */
    public void startGet(HudOperationListener listener, Map<String, ByteBuffer> calibration,
                         Map<String, ByteBuffer> tireInfo, int tireCount) {
        begin(listener);
        step(1, "TYM_SA_LIB_HUD_CONNECTED");
        step(2, "TYM_SA_LIB_HUD_SENDING_DATA");
        handler.postDelayed(() -> {
            tireData.clear();
            for (ByteBuffer record : tireInfo.values()) {
                // Byte 0 carries the tyre order in its upper bits.
                tireData.put((record.get(0) & 0xFF) >> 3, copy(record));
            }
            calibrationData.clear();
            for (Map.Entry<String, ByteBuffer> entry : calibration.entrySet()) {
                calibrationData.put(entry.getKey(), copy(entry.getValue()));
            }
            settingValue = tireCount;
            state("TYM_SA_LIB_HUD_SEND_DONE");
            answer();
        }, 3 * STEP_MILLIS);
    }

    /** PUT: the HUD hands back the pairing data it holds. */
    public void startPut(HudOperationListener listener) {
        begin(listener);
        step(1, "TYM_SA_LIB_HUD_CONNECTED");
        step(2, "TYM_SA_LIB_HUD_RECEIVING_DATA");
        handler.postDelayed(() -> {
            if (tireData.isEmpty()) {
                state("TYM_SA_LIB_HUD_PUT_FAILED");
                return;
            }
            state("TYM_SA_LIB_HUD_RECEIVE_DONE");
            answer();
        }, 3 * STEP_MILLIS);
    }

    /** Stops advertising; a running operation ends without an answer. */
    public void abort() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void disconnect() {
        HudOperationListener connected = listener;
        abort();
        if (connected != null) {
            connected.onHudStateChanged("TYM_SA_LIB_HUD_DISCONNECTED");
        }
    }

    /** Stand-in only: pairing data the HUD already holds. */
    public void store(Map<Integer, ByteBuffer> tires, Map<String, ByteBuffer> calibration, int setting) {
        tireData.clear();
        tireData.putAll(tires);
        calibrationData.clear();
        calibrationData.putAll(calibration);
        settingValue = setting;
    }

    /** Stand-in only: the HUD's address, reported as its receiver id. */
    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public Map<Integer, ByteBuffer> getTireData() {
        return new LinkedHashMap<>(tireData);
    }

    public Map<String, ByteBuffer> getCalibrationData() {
        return new LinkedHashMap<>(calibrationData);
    }

    private void begin(HudOperationListener listener) {
        abort();
        this.listener = listener;
        handler.post(() -> state("TAM_SA_LIB_HUD_ADV_START_SUCCESS"));
    }

    private void step(int number, String state) {
        handler.postDelayed(() -> state(state), number * STEP_MILLIS);
    }

    private void state(String state) {
        if (listener != null) {
            listener.onHudStateChanged(state);
        }
    }

    private void answer() {
        HudOperationListener answered = listener;
        if (answered != null) {
            answered.onGetSuccess(receiverId, getTireData(), getCalibrationData(), settingValue);
        }
    }

    private static ByteBuffer copy(ByteBuffer record) {
        ByteBuffer copy = ByteBuffer.allocate(record.capacity());
        for (int i = 0; i < record.capacity(); i++) {
            copy.put(i, record.get(i));
        }
        return copy;
    }
}
