/*
 * Runs the pairing-info transfer from the phone to a HUD receiver for one vehicle and shows the
 * result. On start it reads the vehicle's tires and sensor rows from VehicleDatabase, packs a
 * 12-byte record per tire and a 32-byte calibration record per sensor, stops pressure scanning and
 * hands both maps to the application's get operation. A one-minute Handler timeout, restarted when
 * the HUD connects, turns silence into an error. HUD state callbacks update the progress text or
 * show the error screen, and onGetSuccess stores the receiver id and shows success. The errorShown
 * flag lets only one result fragment appear per attempt until onRetry clears it and starts over.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.AddDeviceSuccessFragment;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listener.HudOperationListener;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.TireInfo3;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Gets HUD progress through HudOperationListener callbacks and retry requests from the
 * AddDeviceSuccessFragment it shows through RetryCallback.
 */
public class HUDGEtOperation extends BaseActivity implements AddDeviceSuccessFragment.RetryCallback, HudOperationListener {
    private String logTag = this.getClass().getName();
    private AddDeviceSuccessFragment successFragment;
    private boolean receiverExistsAlready = false;
    private VehicleDatabase deviceDatabase;
    /**
     * Delay before timeoutRunnable fires, counted from startTimeout or from the latest
     * restartTimeout.
     */
    private int timeoutMillis = 60000; // 1 minute(s)
    private int vehicleId;
    private Handler handler;
    private boolean isDemoMode = false;
    /**
     * Set once either result fragment is shown, so a later timeout, failure callback or onStop
     * cannot replace it; onRetry clears it.
     */
    private boolean errorShown;
    private TextView progressText;
    CountDownTimer hudTimer;
    /**
     * Posted only on the non-demo path, where it aborts advertising and shows the error screen if
     * no result arrived within timeoutMillis.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDemoMode) {
                showSuccessScreen(vehicleId,"DE:MO:12:34:56:67");
            } else {
                Log.d(logTag, " display erroe ==>1");
                ((SensairyApplication) getApplicationContext()).abortAdvertisement();
                showErrorScreen(true);
            }
        }
    };
    /**
     * Stays null until onGetSuccess, so an error screen shown before that passes a null
     * RECEIVER_ID.
     */
    String receiverId = null;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(logTag, " onCreate called in GEt screen");
        setContentView(R.layout.layout_discovering_device);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleText = toolbar.findViewById(R.id.screen_name);
        // Falls back to -1 when the extra is missing, and that id is then used for every database
        // lookup.
        vehicleId = getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1);
        receiverExistsAlready = getIntent().getBooleanExtra("RECEIVER_EXITS_ALREADY", false);
        titleText.setText(getResources().getString(R.string.send_pairing_info));
        deviceDatabase = VehicleDatabase.getInstance(this);
        progressText = findViewById(R.id.progress_text);

        progressText.setText(getResources().getString(R.string.hud_connection_waiting));
        // Called last, after progressText is set, because the HUD callbacks and the demo timer
        // write to that view.
        sendTireData();
    }

    private void sendTireData() {
        byte data;
        // A vehicle with this exact name takes the demo path: nothing is read from the sensors or
        // sent, and only the demo timer runs.
        if ((deviceDatabase.getVehicleName(vehicleId)).compareTo("Demo Vehicle") == 0) {
            AppLog.debug(logTag, " Do Get for demo Vehicle screen ");
            isDemoMode = true;
        } else {
            isDemoMode = false;
            List<TireInfo3> tireDetailsList = deviceDatabase.getTireDetailsList(vehicleId);
            AppLog.verbose(logTag, " tireDetailsList called " + tireDetailsList.size() + " isHUDConnectedAlready " + receiverExistsAlready + " tireDetailsList " + tireDetailsList);

            Map<String, ByteBuffer> tireInfo = new HashMap<>();
            for (int i = 0; i < tireDetailsList.size(); i++) {
                Cursor c = deviceDatabase.getTireSensorCursor(tireDetailsList.get(i).tireId);
                Log.d(logTag, " setBit " + AppState.setBit(i, 0));
                // Tire order goes into the upper bits, the hardware version flag into bit 0
                data = (byte) ((byte) i << 3);
                // A null hardware_version counts as 0 (not internal), otherwise
                // AppState.isInternalSensor decides between 1 and 0.
                int hardwareVersion = ((c.getString(c.getColumnIndex("hardware_version")) == null) ? 0 : AppState.isInternalSensor(c.getString(c.getColumnIndex("hardware_version"))) ? 1 : 0);
                // Example: the third tire (i = 2) with an internal sensor gives 2 << 3 = 16, then
                // 16 | 1 = 17, binary 00010001.
                byte tireHard = (byte) (data | hardwareVersion);
                String tireOrdeBinarry = String.format("%8s", Integer.toBinaryString(data & 0xFF)).replace(' ', '0');
                String hareWareVersion = String.format("%8s", Integer.toBinaryString(hardwareVersion & 0xFF)).replace(' ', '0');
                String tireHardBin = String.format("%8s", Integer.toBinaryString(tireHard & 0xFF)).replace(' ', '0');
                Log.d(logTag, " tire order and count vesion tireOrderByte " + data + " hardwareVersion " + hardwareVersion + " tireHard " + tireHard + " tire id " + tireDetailsList.get(i).tireId);
                Log.d(logTag, " tire order and count vesion tireOrdeBinarry " + tireOrdeBinarry + " hardwareVersion " + hareWareVersion + " tireHard " + tireHardBin);
                // Twelve bytes in order: order/flag byte, pressure, column 3, seconds plus column
                // 17, minutes, days plus hours, firmware major and minor, and four HUD bytes.
                ByteBuffer tireData = ByteBuffer.allocate(12);
                tireData.put(tireHard);
                // The float pressure is cut toward zero by the int cast (32.9 becomes 32), and
                // Byte.parseByte throws NumberFormatException if the result is outside -128 to
                // 127.
                tireData.put(Byte.parseByte(String.valueOf((int) c.getFloat(c.getColumnIndex("pressure_float")))));
                tireData.put(Byte.parseByte(c.getString(3)));
                // Age of the sensor's last update in milliseconds, computed from the date-time
                // text in column 4.
                long timer = millisSinceUpdate(c.getString(4), System.currentTimeMillis());

                Log.d(logTag, " GEt error state " + timer + "  " + c.getString(4) + " " + System.currentTimeMillis());
                // The elapsed seconds shifted left by six are ORed with column 17 and cast to
                // byte, so only the low eight bits of that value are sent.
                tireData.put((byte) ((elapsedSeconds(timer) << 6) | Byte.parseByte(c.getString(17))));
                // Minutes within the hour are 0 to 59, so shifting by two gives at most 236 and
                // fits in the byte.
                tireData.put((byte) ((elapsedMinutes(timer) << 2)));
                // Days are capped at 7 and hours within the day are 0 to 23, so they fit in the
                // top three and low five bits; 2 days 7 hours gives 64 | 7 = 71.
                tireData.put((byte) ((elapsedDays(timer) << 5) | (elapsedHours(timer))));
                // Appending the file version
                String version = c.getString(18);
                Log.d(logTag, " firmwareVersion version " + version);
                // The version must contain a dot, since indexOf returns -1 otherwise and
                // substring(0, -1) throws; null or blank versions send 0 and 0.
                if (version != null && version.trim().length() > 0) {
                    int index = version.indexOf(".");
                    String majorStr = version.substring(0, index);
                    String minorStr = version.substring(index + 1);
                    tireData.put(Byte.parseByte(majorStr));
                    tireData.put(Byte.parseByte(minorStr));
                } else {
                    tireData.put(Byte.parseByte("0"));
                    tireData.put(Byte.parseByte("0"));
                }
                // The four HUD bytes fill the last four of the twelve positions, each parsed from
                // the tire's stored string.
                tireData.put(Byte.parseByte(tireDetailsList.get(i).hudByte1));
                tireData.put(Byte.parseByte(tireDetailsList.get(i).hudByte2));
                tireData.put(Byte.parseByte(tireDetailsList.get(i).hudByte3));
                tireData.put(Byte.parseByte(tireDetailsList.get(i).hudByte4));
                // Keyed by the sensor id in column 0, so two tires with the same id leave only the
                // later record.
                tireInfo.put(c.getString(0), tireData);

                // Closed on every pass, but an exception earlier in the loop body leaves this
                // cursor open.
                c.close();
            }
            AppLog.verbose(logTag, " tireinfo for get data " + tireInfo);
            ((SensairyApplication) getApplicationContext()).stopPressureScan();
            SensairyApplication application1 = (SensairyApplication) getApplicationContext();
            // The calibration map is built at this point, so it reflects the database as it is
            // when the operation starts.
            application1.startGetOperation(this, buildCalibrationData(vehicleId), tireInfo, deviceDatabase.getTireCount(vehicleId));
        }
        // Runs on both paths, after the get operation has been started on the non-demo one.
        startTimeout();
    }

    public void startTimeout() {
        if (isDemoMode) {
            // Demo only: a 10-second countdown with one-second ticks stands in for the HUD
            // transfer.
            hudTimer = new CountDownTimer(10000, 1000) {
                public void onTick(final long millis) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Ticks strictly between 7000 and 9000 ms show the connection text;
                            // ticks at or above 9000 or between 5000 and 7000 show the pairing
                            // text.
                            if (millis > 7000 && millis < 9000) {
                                progressText.setText(R.string.HUDConnection);
                            } else if (millis > 5000) {
                                progressText.setText(R.string.HUDPairingInfo);
                            } else if (millis > 2000) {
                                // The first tick at or below 5000 ms but above 2000 cancels the
                                // timer and calls onFinish directly, so the success screen appears
                                // about five seconds in, not at ten.
                                hudTimer.cancel();
                                hudTimer.onFinish();
                            }
                        }
                    });
                }

                public void onFinish() {
                    if (isDemoMode) {
                        showSuccessScreen(vehicleId,"DE:MO:12:34:56:67");
                    }
                }
            };
            hudTimer.start();
        } else {
            // A new Handler is created on each start, so cancelTimeout and restartTimeout act only
            // on the one from the latest attempt.
            handler = new Handler();
            // Wait for a minute and see the status in case if its still advertising means, it was not successful
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    /**
     * Removes only the Handler timeout; the demo CountDownTimer is cancelled separately in onStop.
     */
    public void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Does nothing in demo mode, where handler stays null until a non-demo start creates it.
     */
    public void restartTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    /**
     * Builds one 32-byte calibration buffer per sensor row, keyed by sensor id; the LinkedHashMap
     * keeps the cursor's row order, which follows the vehicle's tire order list.
     */
    private Map<String, ByteBuffer> buildCalibrationData(int vehicleId) {
        Map<String, ByteBuffer> calibrationMap = new LinkedHashMap<>();
        List tireOrder = deviceDatabase.getTireOrders(vehicleId);
        Log.d(logTag, "Order by tire order " + tireOrder);
        Cursor cursor = deviceDatabase.getCalibrationCursor(tireOrder, this.vehicleId);

        // A null or empty cursor yields an empty map, closing the cursor first if it exists.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)
                cursor.close();
            return calibrationMap;
        }

        // Rows are read from the cursor's current position, so the cursor must already be on its
        // first row when returned.
        while (!cursor.isAfterLast()) {

            // Unwritten positions stay zero: internal sensors fill 6 of the 32 bytes and external
            // sensors fill 24.
            ByteBuffer calibrationData = ByteBuffer.allocate(32);
            int hardwareVersion = ((cursor.getString(cursor.getColumnIndex("hardware_version")) == null) ? 0 : AppState.isInternalSensor(cursor.getString(cursor.getColumnIndex("hardware_version"))) ? 1 : 0);

            // Internal sensors send only the six address bytes taken from column 0.
            if (hardwareVersion != 0) {
                StringBuilder builder = new StringBuilder();

                // The mac string data must begin from 0 and then the sensor calibration objects
                builder.append(cursor.getString(0));

                Log.i(logTag, "sensor id for GEt for internal sensor" + builder);
                // Column 0 is read as colon-separated hex pairs like "AA:BB:CC:DD:EE:FF"; the
                // substrings skip the colons at positions 2, 5, 8, 11 and 14.
                calibrationData.put(hexStringToBytes(builder.substring(0, 2)));
                calibrationData.put(hexStringToBytes(builder.substring(3, 5)));
                calibrationData.put(hexStringToBytes(builder.substring(6, 8)));
                calibrationData.put(hexStringToBytes(builder.substring(9, 11)));
                calibrationData.put(hexStringToBytes(builder.substring(12, 14)));
                calibrationData.put(hexStringToBytes(builder.substring(15, 17)));
            } else {
                StringBuilder builder = new StringBuilder();

                // The mac string data must begin from 0 and then the sensor calibration objects
                Log.i(logTag, "sensor id for GEt " + cursor.getCount());
                builder.append(cursor.getString(0));

                Log.i(logTag, "sensor id for GEt for external sensor" + builder);
                calibrationData.put(hexStringToBytes(builder.substring(0, 2)));
                calibrationData.put(hexStringToBytes(builder.substring(3, 5)));
                calibrationData.put(hexStringToBytes(builder.substring(6, 8)));
                calibrationData.put(hexStringToBytes(builder.substring(9, 11)));
                calibrationData.put(hexStringToBytes(builder.substring(12, 14)));
                calibrationData.put(hexStringToBytes(builder.substring(15, 17)));
                // After the six address bytes come columns 5 and 6 as single bytes, 7 and 8 as two
                // bytes each, 9 to 12 as single bytes and 13 to 16 as two bytes each.
                calibrationData.put(Byte.parseByte(cursor.getString(5)));
                calibrationData.put(Byte.parseByte(cursor.getString(6)));

                // Only the first two bytes of the array AppState.intToBytes returns are sent for
                // each of these columns.
                byte[] data = AppState.intToBytes(Integer.parseInt(cursor.getString(7)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);

                data = AppState.intToBytes(Integer.parseInt(cursor.getString(8)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);

                calibrationData.put(Byte.parseByte(cursor.getString(9)));
                calibrationData.put(Byte.parseByte(cursor.getString(10)));
                calibrationData.put(Byte.parseByte(cursor.getString(11)));
                calibrationData.put(Byte.parseByte(cursor.getString(12)));

                data = AppState.intToBytes(Integer.parseInt(cursor.getString(13)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);

                data = AppState.intToBytes(Integer.parseInt(cursor.getString(14)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);

                data = AppState.intToBytes(Integer.parseInt(cursor.getString(15)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);

                data = AppState.intToBytes(Integer.parseInt(cursor.getString(16)));
                calibrationData.put(data[0]);
                calibrationData.put(data[1]);
            }
            // A repeated sensor id replaces the earlier buffer but keeps the key's first position
            // in the map.
            calibrationMap.put(cursor.getString(0), calibrationData);
            // The cursor moves forward only after the row has been fully read and stored.
            cursor.moveToNext();
            AppLog.verbose(logTag, "  calibration data for sensors " + calibrationMap);
        }
        cursor.close();
        return calibrationMap;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        AppLog.info(logTag, " on pause called ");
        super.onPause();
    }

    @Override
    protected void onStop() {
        // On a real run, leaving the screen stops advertising and brings back the pressure
        // scanning that sendTireData stopped.
        if (!isDemoMode) {
            ((SensairyApplication) getApplicationContext()).abortAdvertisement();
            ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) getApplicationContext()).startPressureScan();
        }
        cancelTimeout();
        if (hudTimer != null)
            hudTimer.cancel();
        // Does nothing once a result screen is up, because errorShown is already set; otherwise
        // leaving mid-transfer records a failure.
        showErrorScreen(true);
        Log.d(logTag, " Scan will start from GEt");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppLog.info(logTag, " on destroy called ");
        super.onDestroy();
    }


    /**
     * Turns each pair of hex digits into one byte, for example "A3" gives (10 << 4) + 3 = 163,
     * stored as -93; the input must have even length, and a non-hex digit counts as -1.
     */
    public byte[] hexStringToBytes(String data) {
        int len = data.length();
        byte[] output = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            output[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4)
                    + Character.digit(data.charAt(i + 1), 16));
        }
        return output;
    }

    /**
     * Returns the milliseconds between the database's current date-time text and updDateTime, both
     * parsed as "yyyy-MM-dd HH:mm:ss".
     */
    private long millisSinceUpdate(String updDateTime, long currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = null;
        Date updatedDate = null;
        long elaspsedTime = 0;

        Calendar currentCalValues = Calendar.getInstance();
        currentCalValues.setTimeInMillis(currentTime);

        try {
            AppLog.debug(logTag, "getLastedUpdatedTime called  curreent " + VehicleDatabase.getCurrentDateTime() + " " + updDateTime);
            // The current time comes from VehicleDatabase.getCurrentDateTime, so both sides use
            // the same text format.
            currentDate = sdf.parse(VehicleDatabase.getCurrentDateTime());
            updatedDate = sdf.parse(updDateTime);
            elaspsedTime = (currentDate.getTime()) - (updatedDate.getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return elaspsedTime;
    }

    /**
     * Whole days, capped at 7 so they fit three bits; 200000000 ms gives 2, and the formatting
     * round trip returns the same number.
     */
    public int elapsedDays(long time) {
        int days = Integer.parseInt(String.valueOf(Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toDays(time)))));
        return ((days) > 7) ? 7 : days;
    }

    /**
     * Hours left after whole days are removed, 0 to 23; 200000000 ms gives 55 total hours minus
     * 48, so 7.
     */
    @SuppressLint("DefaultLocale")
    public int elapsedHours(long elapsedTime) {
        AppLog.debug(logTag, "elapsedTimeHours called " + String.format("%02d", TimeUnit.MILLISECONDS.toHours(elapsedTime)));
        return Integer.parseInt(String.valueOf(Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toHours(elapsedTime) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(elapsedTime))))));
    }

    /**
     * Minutes left after whole hours are removed, 0 to 59; 200000000 ms gives 33.
     */
    @SuppressLint("DefaultLocale")
    public int elapsedMinutes(long elapsedTime) {
        return Integer.parseInt(String.valueOf(Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(elapsedTime) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTime))))));
    }

    /**
     * Seconds left after whole minutes are removed, 0 to 59; 200000000 ms gives 20.
     */
    @SuppressLint("DefaultLocale")
    public int elapsedSeconds(long elapsedTime) {

        return Integer.parseInt(String.valueOf(Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(elapsedTime) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTime))))));
    }

    /**
     * Saves the receiver id for this vehicle and shows success only if the database then reports
     * it as updated; otherwise the screen waits until the timeout shows an error.
     */
    @Override
    public void onGetSuccess(String receiverId, Map<Integer, ByteBuffer> data, Map<String, ByteBuffer> calibrationData, int hudAddedTireCount) {
        this.receiverId = receiverId;
        AppLog.debug(logTag, "GEt  operation success. Update receiver id in db");
        deviceDatabase.updateReceiver(vehicleId, receiverId);
        VehicleDatabase vehicleDatabase = VehicleDatabase.getInstance(this);
        if (vehicleDatabase.isReceiverUpdated(vehicleId, receiverId)) {
            showSuccessScreen(vehicleId,receiverId);
        }
    }

    /**
     * Shows the success fragment on both paths with the same arguments; only the demo path also
     * writes the receiver id, since onGetSuccess never runs in demo mode.
     */
    private void showSuccessScreen(int vehicleId,String receiverId) {
        cancelTimeout();
        AppLog.debug(logTag, "display GEt operation Screen success");
        // Set here so that the error screen cannot replace success afterward, including the call
        // onStop makes.
        errorShown = true;
        if (!isDemoMode) {
            Bundle args = new Bundle();
            args.putString("RECEIVER_ID", receiverId);
            args.putBoolean("IS_GET", true);
            args.putBoolean("IS_SUCCESS", true);
            args.putBoolean("RECEIVER_EXITS_ALREADY", receiverExistsAlready);
            args.putBoolean("IS_MISMATCH", false);
            args.putBoolean("IS_DEMO_MODE", isDemoMode);
            args.putInt("VEHICLE_ID", vehicleId);
            successFragment = new AddDeviceSuccessFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            successFragment.setArguments(args);
            ft.replace(R.id.root_layout, successFragment);
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // commitAllowingStateLoss lets this run after the activity's state has been saved,
            // which happens when a callback arrives late.
            ft.commitAllowingStateLoss();
        } else {
            VehicleDatabase.getInstance(this).updateReceiver(vehicleId, receiverId);
            Bundle args = new Bundle();
            args.putString("RECEIVER_ID", receiverId);
            args.putBoolean("IS_GET", true);
            args.putBoolean("IS_SUCCESS", true);
            args.putBoolean("IS_DEMO_MODE", isDemoMode);
            args.putBoolean("RECEIVER_EXITS_ALREADY", receiverExistsAlready);
            args.putBoolean("IS_MISMATCH", false);
            args.putInt("VEHICLE_ID", vehicleId);
            successFragment = new AddDeviceSuccessFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            successFragment.setArguments(args);
            ft.replace(R.id.root_layout, successFragment);
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onHudMessage(String message) {

    }

    /**
     * Back navigation never leaves this screen, so the onStop cleanup runs only when the activity
     * stops for other reasons.
     */
    @Override
    public void onBackPressed() {
        // Don't do anything
    }

    /**
     * Maps the HUD library's state strings to progress text, timeout handling or the error screen;
     * strings not listed here are ignored.
     */
    @Override
    public void onHudStateChanged(String st) {
        AppLog.verbose(logTag, " GEstates called " + st + " thread name " + Thread.currentThread().getName());
        switch (st) {
            case "TAM_SA_LIB_HUD_ADV_START_SUCCESS":
                AppLog.verbose(logTag, "Advertisement start success");
                break;
            case "TAM_SA_LIB_HUD_DISCONNECTED":
                break;
            case "TYM_SA_LIB_HUD_CONNECTED":
                progressText.setText(R.string.HUDConnection);
                // The connection resets the one-minute wait, so the data transfer gets a full
                // timeoutMillis from the moment the HUD connects.
                restartTimeout();
                break;
            case "TYM_SA_LIB_HUD_SENDING_DATA":
                progressText.setText(R.string.HUDPairingInfo);
                break;
            case "TYM_SA_LIB_HUD_SEND_DONE":
                AppLog.debug(logTag, " Transferring data done ");
                break;
            case "TAM_SA_LIB_HUD_ADV_START_FAILED":
                AppLog.verbose(logTag, "Advertisement start file");
                ((SensairyApplication) getApplicationContext()).abortAdvertisement();
                Log.d(logTag, " display erroe ==>3");
                showErrorScreen(true);
                break;
            case "TYM_SA_LIB_HUD_GET_FAILED":
                ((SensairyApplication) getApplicationContext()).abortAdvertisement();
                Log.d(logTag, " display erroe ==>1");
                showErrorScreen(true);
                break;
            case "TYM_SA_LIB_GET_MISCONSTRUED_VERSION":
                Log.d(logTag, " display error==>3");
                // Passes false as IS_HUD_SUPPORT_EXTERNAL_SENSOR and, unlike the other failures,
                // leaves advertising running.
                showErrorScreen(false);
                break;
        }
    }

    /**
     * Shows the failure fragment at most once per attempt and cancels the Handler timeout so it
     * cannot fire again.
     */
    private void showErrorScreen(boolean msgStatus) {
        if (errorShown == false) {
            errorShown = true;
            cancelTimeout();
            AppLog.debug(logTag, "display GEt operation error success");
            Bundle args = new Bundle();
            args.putString("RECEIVER_ID", receiverId);
            args.putBoolean("IS_GET", true);
            args.putBoolean("IS_SUCCESS", false);
            args.putBoolean("IS_MISMATCH", false);
            args.putBoolean("IS_DEMO_MODE", isDemoMode);
            args.putInt("VEHICLE_ID", vehicleId);
            args.putBoolean("RECEIVER_EXITS_ALREADY", receiverExistsAlready);
            // msgStatus is true for timeouts, advertising failures, get failures and onStop, and
            // false only for the version case.
            args.putBoolean("IS_HUD_SUPPORT_EXTERNAL_SENSOR", msgStatus);
            successFragment = new AddDeviceSuccessFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            successFragment.setArguments(args);
            ft.replace(R.id.root_layout, successFragment);
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Clears the one-result guard and resets the text before sendTireData, which rechecks demo
     * mode, rebuilds both maps and starts a new timeout.
     */
    @Override
    public void onRetry() {
        errorShown = false;
        AppLog.debug(logTag, " Advertisement will restart again ");
        progressText.setText(R.string.hud_connection_waiting);
        sendTireData();
    }

}
