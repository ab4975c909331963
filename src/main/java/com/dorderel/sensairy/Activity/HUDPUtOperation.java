/*
 * Receives a receiver's pairing data through the application object, checks it against the
 * vehicle's stored tires and sensors, and shows one result fragment in place of the progress
 * layout. onCreate reads the vehicle id and flags from the intent, then startReceiving either
 * enters demo mode or asks the application to start the put operation with this activity as
 * listener, and arms a timeout. Data arrives in onGetSuccess and is checked on the UI thread in
 * handlePutData, which either saves it or keeps it in fields and shows a mismatch screen.
 * startOverwrite and overwriteReceiver then resolve the conflict from those kept fields. The
 * screenShown flag stops a second result fragment from replacing the first until one of those
 * methods, or onRetry, clears it.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.Fragment.AddDeviceSuccessFragment;
import com.dorderel.sensairy.listener.HudOperationListener;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Receives library callbacks through HudOperationListener (state events and received data) and
 * retry requests from the result fragment through RetryCallback.
 */
public class HUDPUtOperation extends BaseActivity implements AddDeviceSuccessFragment.RetryCallback,
        HudOperationListener {

    /**
     * Each show method creates a new fragment here, replacing the last one.
     */
    AddDeviceSuccessFragment resultFragment;
    private TextView progressText;
    private Handler timeoutHandler;
    private Handler overwriteHandler;
    /**
     * Length of the real-mode wait for a result, restarted in full when the HUD reports a
     * connection.
     */
    private int connectionTimeoutMs = 60000; //60 sec
    /**
     * Delay between startOverwrite and the tire count overwrite.
     */
    private int overwriteTimeoutMs = 5000; //5sec
    /**
     * Set after each result fragment is committed. Every show method does nothing while it is
     * true.
     */
    private boolean screenShown;
    /**
     * Set only in startReceiving, when the vehicle name is exactly "Demo Vehicle". It selects the
     * countdown over the handler timeout and skips the connection teardown in onStop.
     */
    private boolean isDemoMode = false;
    private boolean fromSetupScreen;
    CountDownTimer countDownTimer;

    /**
     * These pending fields are filled by handlePutData only on its mismatch paths (receiver held
     * by another vehicle, or tire count mismatch). The overwrite methods read them later. Until
     * then the maps and receiverId are null.
     */
    private int pendingSettingValue;
    private Map<Integer, ByteBuffer> tireDataByIndex;
    private Map<String, ByteBuffer> calibrationDataBySensor;
    private boolean tireCountMismatch;
    private int vehicleId;
    private boolean receiverExistsAlready;
    private VehicleDatabase database;
    private String receiverId = null;
    String logTag = this.getClass().getName();

    /**
     * In demo mode this shows success with the fixed demo receiver id. Otherwise it stops
     * advertising and shows the error screen.
     */
    Runnable connectionTimeoutTask = new Runnable() {
        public void run() {
            if(isDemoMode) {
                showSuccessScreen("DE:MO:12:34:56:67");
            }else{
                SensairyApplication application = ((SensairyApplication) getApplicationContext());
                application.abortAdvertisement();
                showErrorScreen();
            }
        }
    };

    /**
     * Posted by startOverwrite so that the tire count overwrite runs after overwriteTimeoutMs.
     */
    Runnable overwriteTimeoutTask = new Runnable() {
        public void run() {
            overwriteTireCount();
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_discovering_device);
        AppLog.info(" discover device ", " on create called ");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView appName = toolbar.findViewById(R.id.screen_name);
        progressText = findViewById(R.id.progress_text);
        getIntent();
        appName.setText(getResources().getString(R.string.receive_pairing_info));
        // Falls back to -1 when the intent carries no vehicle id.
        vehicleId = getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1);
        database = VehicleDatabase.getInstance(this);
        receiverExistsAlready = getIntent().getBooleanExtra("RECEIVER_EXITS_ALREADY", false);
        fromSetupScreen = getIntent().getBooleanExtra("IS_FROM_SETUP_SCREEN", false);
        // Starts the operation at once, so every field above must be set before this call.
        startReceiving();
    }

    private void startReceiving() {
        String vehicleName = database.getVehicleName(vehicleId);
        // Demo mode is chosen by exact name match alone. No library call is made for that vehicle.
        if(vehicleName.compareTo("Demo Vehicle") == 0){
            AppLog.debug(logTag, " Do Get for demo Vehicle screen ");
            isDemoMode = true;
        }else {
            SensairyApplication application = ((SensairyApplication) getApplicationContext());
            // The application is prepared before the put operation starts. Passing this as
            // listener routes onHudStateChanged and onGetSuccess back to this activity.
            application.prepareHudOperation();
            List<Integer> tyreIdList = database.getTireIds(vehicleId);
            application.startHudPutOperation(this, tyreIdList, vehicleId);
        }
        // A timeout is armed in both modes, so the screen always ends on some result even if no
        // data arrives.
        startTimeout();
    }

    public void startTimeout() {
        if(isDemoMode) {
            // Demo flow is a 10 second countdown with 1 second ticks that steps the progress text
            // and then reports success.
            countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    runOnUiThread(() -> {
                        updateText(millisUntilFinished);
                    });
                }

                private void updateText(long millisUntilFinished) {
                    // Traced with remaining times of about 8000 ms, the connection text shows. At
                    // 7000 and 6000 ms the pairing text shows. At 4000 and 3000 ms onFinish is
                    // called directly, so success appears before the timer ends. screenShown turns
                    // the later calls, and the timer's own finish, into no-ops.
                    if (millisUntilFinished > 7000 && millisUntilFinished < 9000) {
                        progressText.setText(R.string.HUDConnection);
                    } else if (millisUntilFinished > 5000) {
                        progressText.setText(R.string.HUDPairingInfo);
                    } else if (millisUntilFinished > 2000) {
                        countDownTimer.onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    if(isDemoMode){
                        showSuccessScreen("DE:MO:12:34:56:67");
                    }
                }
            };
            countDownTimer.start();
        }else{
            // This Handler is bound to the looper of the thread calling startTimeout.
            // connectionTimeoutTask runs there after 60 seconds unless it is removed first.
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(connectionTimeoutTask, connectionTimeoutMs);
        }
    }

    /**
     * Called first by every show method, so no pending timeout can replace a result screen. The
     * demo CountDownTimer is not touched here.
     */
    public void cancelTimeouts() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(connectionTimeoutTask);
        }
        if(overwriteHandler != null){
            overwriteHandler.removeCallbacks(overwriteTimeoutTask);
        }
    }

    /**
     * Restarts the full window. It does nothing in demo mode, where timeoutHandler stays null.
     */
    public void resetTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(connectionTimeoutTask);
            timeoutHandler.postDelayed(connectionTimeoutTask, connectionTimeoutMs);
        }
    }

    /**
     * Makes the stored tire count equal the received tire data count, by deleting tires from the
     * end or adding new ones, then saves the pending receiver data. screenShown is cleared first
     * so a new result can be shown.
     */
    private void overwriteTireCount() {
        screenShown = false;
        List<Integer> tireCOuntList = database.getTireIds(vehicleId);
        AppLog.debug(logTag," overWriteTirecount called "+tireDataByIndex.size()+" "+
                calibrationDataBySensor.size()+" tireCount"+tireCOuntList.size()+" tireCount "+tireCOuntList);

        // If the stored count already equals either received map, this returns without showing any
        // screen.
        if(tireCOuntList.size() == calibrationDataBySensor.size() || tireCOuntList.size() == tireDataByIndex.size()){
            return;
        }else{
            if(tireCOuntList.size() > tireDataByIndex.size()){
                List<Integer> tireIdList = database.getTireIds(vehicleId);
                // Worked example with 6 stored tires and 4 received: reduceTireCount is 2. i=1
                // deletes list index 5 and i=2 deletes index 4. The indices refer to the list read
                // before the loop, so each delete targets a different tire.
                int reduceTireCount = tireIdList.size() - tireDataByIndex.size();
                AppLog.debug(logTag," Tire count need to reduce to"+(tireIdList.size() - tireDataByIndex.size()));
                for(int i=1;i<=reduceTireCount;i++){
                    AppLog.debug(logTag," loop called fo delete tire "+i+" reduceTireCount "+reduceTireCount+" "+tireIdList.size());

                    database.deleteTire(vehicleId,tireIdList.get(tireIdList.size()-i), tireIdList.size()-i);
                }
                List<Integer> afterDeleteTyreIdList = database.getTireIds(vehicleId);
                AppLog.debug(logTag," tire count after deted "+afterDeleteTyreIdList.size()+" "+tireDataByIndex.size());

                // The count written is the one read back after the deletes, not the expected one.
                // The vehicle status is then set to 11.
                database.updateTireCount(vehicleId,afterDeleteTyreIdList.size());
                database.updateVehicleStatus(vehicleId, 11);

                // Only an exact match after deleting moves on to saving. Otherwise no screen is
                // shown and the fields stay as they were.
                if(afterDeleteTyreIdList.size() == tireDataByIndex.size()){
                    AppLog.debug(logTag,"Tire count overwrite done");
                    // A receiver already held by another vehicle is not saved here. A receiver
                    // mismatch screen is shown instead, without the tire count flag.
                    if(isReceiverInOtherVehicle(receiverId)){
                        tireCountMismatch = false;
                        showMismatchScreen(tireCountMismatch, false, false);
                        return;
                    }
                    boolean result = database.saveReceiverData(receiverId, tireDataByIndex, calibrationDataBySensor, vehicleId);
                    // The pending setting value is saved and success shown only when the receiver
                    // data save reports true.
                    if(result){
                        database.savePendingSettingValue((float) pendingSettingValue, vehicleId);
                        showSuccessScreen(receiverId);
                    }
                }
            }else{
                // This branch runs when fewer tires are stored than received, since the equal case
                // returned above.
                List<Integer> tireIdList = database.getTireIds(vehicleId);
                int newTireCount = tireDataByIndex.size() - tireIdList.size();
                // Collections.max in the log below throws on an empty list, so this branch needs at
                // least one stored tire. The added tires take the orders after the highest one. With
                // a highest order of 1 and 2 missing tires, they get orders 2 and 3.
                int order = database.getMaxTireOrder(vehicleId);

                // The new count is written before the tires are added, using the received size.
                database.updateTireCount(vehicleId,tireDataByIndex.size());
                AppLog.debug(logTag," Tire count need to increase "+newTireCount+"order "+tireIdList+" "+ Collections.max(tireIdList));

                for(int i=0;i<newTireCount;i++){
                    long tireId = database.addTire(vehicleId,order+1+i);
                    AppLog.debug(logTag,"Tire created for tire with order "+ order +" state "+tireId);
                }
                List<Integer> afterDeleteTyreIdList = database.getTireIds(vehicleId);
                AppLog.debug(logTag," tire count after deted "+afterDeleteTyreIdList+" "+tireDataByIndex.size());

                // Data is saved only if the adds produced exactly the received count. Otherwise
                // the method ends without a screen.
                if(afterDeleteTyreIdList.size() == tireDataByIndex.size()){
                    AppLog.debug(logTag,"Tire count overwrite done.Check receiver id exits or not.");
                    boolean isReceiverAlreadyExits = isReceiverInOtherVehicle(receiverId);
                    if(isReceiverAlreadyExits){
                        AppLog.debug(logTag,"Tire count overwrite done.Data Valitation success.");
                        tireCountMismatch = false;
                        showMismatchScreen(tireCountMismatch, false, false);
                    }else if(!isReceiverAlreadyExits){
                        boolean result = database.saveReceiverData(receiverId, tireDataByIndex, calibrationDataBySensor, vehicleId);
                        if(result){
                            database.savePendingSettingValue((float) pendingSettingValue, vehicleId);
                            showSuccessScreen(receiverId);
                        }
                    }
                }else{
                    return;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        AppLog.info(" discover device ", " on pause called ");
        super.onPause();
    }

    /**
     * Whenever the activity stops, real mode stops advertising, closes the HUD connection and
     * releases its resources, and both modes cancel the handler timeouts. The error screen then
     * appears only if no result screen was shown yet, because showErrorScreen checks screenShown.
     */
    @Override
    protected void onStop() {
        AppLog.info(" discover device ", " on stop called ");
        if(!isDemoMode){
            SensairyApplication application = ((SensairyApplication) getApplicationContext());
            application.abortAdvertisement();
            application.closeHudConnection();
            application.releaseHudResources();
        }
        cancelTimeouts();
        showErrorScreen();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppLog.info(" discover device ", " on destroy called ");
        super.onDestroy();
    }

    /**
     * The body is empty and super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Maps library event strings to UI steps. A connection resets the timeout and shows the
     * connection text. Receiving shows the pairing text. A put failure or advertising start
     * failure stops advertising and shows the error screen. Other events, and unknown strings,
     * change nothing.
     */
    @Override
    public void onHudStateChanged(String event) {
        switch (event) {
            case "TYM_SA_LIB_HUD_CONNECTED":
                // Text changes go through runOnUiThread, so they run on the UI thread whatever
                // thread delivers the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(R.string.HUDConnection);
                    }
                });
                // Each connection event starts a fresh 60 second window for the data to arrive.
                resetTimeout();
                break;
            case "TYM_SA_LIB_HUD_RECEIVING_DATA":
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        progressText.setText(R.string.HUDPairingInfo);
                    }
                });
                break;
            case "TYM_SA_LIB_HUD_DISCONNECTED":
                AppLog.debug(logTag," Disconnected device successfully");
                break;
            case "TYM_SA_LIB_HUD_RECEIVE_DONE":
                break;
            case "TYM_SA_LIB_HUD_PUT_FAILED":
            case "TAM_SA_LIB_HUD_ADV_START_FAILED":
                SensairyApplication application = ((SensairyApplication) getApplicationContext());
                application.abortAdvertisement();
                runOnUiThread(() -> showErrorScreen());
                break;
            case "TAM_SA_LIB_HUD_ADV_START_SUCCESS":
                break;
        }
    }

    /**
     * Passes the data to the UI thread, so every check, database write and fragment change in
     * handlePutData runs there.
     */
    @Override
    public void onGetSuccess(String receiver, Map<Integer, ByteBuffer> tireInfoDataMap,
                               Map<String, ByteBuffer> calibrationData, int pendingSettingValue) {
        AppLog.debug(logTag," PUt data receiver for library of "+receiver+" tireInfoDataMap" +
                " "+tireInfoDataMap+" "+calibrationData);
        runOnUiThread(() -> {
            handlePutData(calibrationData, tireInfoDataMap, receiver, pendingSettingValue);
        });
    }

    /**
     * Checks run in this order. With a valid tire count: a sensor in an active vehicle, then a
     * sensor in a deleted vehicle, then a receiver held by another vehicle, and only if none apply
     * the data is saved. With an invalid count, only the active sensor check comes before the tire
     * count mismatch.
     */
    private void handlePutData(Map calibrationData, Map map, String receiver, int pendingSettingValue) {
        boolean isDataValid = isTireCountValid(vehicleId, calibrationData,
                map, receiver);

        if(isDataValid) {
            AppLog.debug(logTag,"Put operation success from app side "+receiver);
            // The sensor ids checked are the keys of the calibration map.
            ArrayList<String> sensorList = new ArrayList(calibrationData.keySet());

            //Check any sensor inside this get operation exists inside active vehicle or not.
            boolean isSensorExitsinActive = containsActiveSensor(sensorList);

            //If any sensor exits is acive state then overwrite can't be done.Display error
            if(isSensorExitsinActive){
                AppLog.debug(logTag," Sensor Exits in active vehicle.Display error screen");

                // The tire count is valid on this path, so no tire count mismatch is passed.
                showMismatchScreen(false, true, false);
            }else{
                //Sensor not exists in active vehicle then check any sensot exists inside
                //deleted vehicle or not
                boolean isSensorExitsinDeleted = containsDeletedSensor(sensorList);

                if(isSensorExitsinDeleted){

                    showMismatchScreen(false, false, true);
                }else {
                    //No sensor exits for this receiver.Now check data validation is success or not.
                    boolean isReceiverAlreadyExits = isReceiverInOtherVehicle(receiver);
                    if (isReceiverAlreadyExits) {

                        // Only this path and the tire count mismatch path below keep the received
                        // data in fields, which the overwrite methods need later.
                        tireCountMismatch = false;
                        calibrationDataBySensor = calibrationData;
                        tireDataByIndex = map;
                        receiverId = receiver.toString();
                        this.pendingSettingValue = pendingSettingValue;

                        AppLog.debug(logTag, " PUt operation data Mismatch receiver id already exits in other account ");
                        showMismatchScreen(tireCountMismatch, false, false);
                    }else {
                        AppLog.debug(logTag, " PUt operation data validation success data will update in db " + receiver
                                + " tireInfoDataMap " + map + " calibrationData" + calibrationData
                                + " mVehicleId" + vehicleId);
                        // Saves the receiver data and the pending setting value for this vehicle,
                        // then shows success with the received receiver id.
                        database.saveReceiverData(receiver, map, calibrationData, vehicleId);
                        database.savePendingSettingValue((float) pendingSettingValue, vehicleId);
                        showSuccessScreen(receiver);
                    }
                }

            }
        } else {
            // On an invalid count, a sensor in an active vehicle still takes priority over the
            // tire count mismatch.
            ArrayList<String> sensorList = new ArrayList(calibrationData.keySet());
            if(containsActiveSensor(sensorList)){
                showMismatchScreen(false, true, false);
                return;
            }
            // The mismatch flag and the data are kept so that startOverwrite can later fix the
            // tire count and save this data.
            tireCountMismatch = true;
            calibrationDataBySensor = calibrationData;
            tireDataByIndex = map;
            receiverId = receiver;
            this.pendingSettingValue = pendingSettingValue;

            AppLog.debug(logTag," PUt operation tire count mismatch found.");
            showMismatchScreen(tireCountMismatch, false, false);
        }
    }

    /**
     * Returns true on the first received sensor id found among deleted vehicles' sensors. An empty
     * sensor list gives false.
     */
    private boolean containsDeletedSensor(ArrayList<String> sensorList) {

        List<String> deletedVehicleSensorList = database.getDeletedVehicleSensorIds();

        AppLog.debug(logTag,"Sensor lists with deleted vehicles"+deletedVehicleSensorList+" sensorList "+sensorList);

        for(String str: sensorList) {
            if(deletedVehicleSensorList.contains(str)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same test against the ids returned by getActiveSensorIds.
     */
    private boolean containsActiveSensor(ArrayList<String> sensorList) {
        List<String> sensorListInDeletedState = database.getActiveSensorIds();

        AppLog.debug(logTag," All active sensor lists "+sensorListInDeletedState+" sensorList "+sensorList);

        for(String str: sensorList) {
            if(sensorListInDeletedState.contains(str)){
                return true;
            }
        }
        return false;
    }

    /**
     * The three flags tell the fragment which conflict to describe. The receiver id is passed as
     * an empty string, and this screen is not added to the back stack.
     */
    private void showMismatchScreen(boolean tireCountMismatch, boolean sensorExitsInActive, boolean sensorExitsInDeleted) {
        AppLog.debug(logTag," Display Mismatch screen");
        if(!screenShown) {
            cancelTimeouts();
            Bundle bundle = new Bundle();
            bundle.putString("RECEIVER_ID", "");
            bundle.putBoolean("IS_GET",false);
            bundle.putBoolean("IS_SUCCESS",false);
            bundle.putBoolean("IS_MISMATCH",true);
            bundle.putBoolean("IS_TIRE_COUNT_MISMATCH", tireCountMismatch);
            bundle.putBoolean("SENSOR_EXITS_ACTIVE_STATE",sensorExitsInActive);
            bundle.putBoolean("SENSOR_EXITS_DELETED_STATE",sensorExitsInDeleted);

            resultFragment = new AddDeviceSuccessFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            resultFragment.setArguments(bundle);
            transaction.replace(R.id.root_layout, resultFragment);
            // commitAllowingStateLoss lets the commit go ahead after the activity state is saved,
            // as when this is reached from onStop, without throwing.
            transaction.commitAllowingStateLoss();
            screenShown = true;
        }
    }

    /**
     * Passes the vehicle id and the existing receiver flag so the fragment can offer a retry,
     * while RECEIVER_ID is set to null.
     */
    private void showErrorScreen() {
        if(!screenShown) {
            AppLog.debug(logTag, " Display Error screen");
            cancelTimeouts();
            Bundle bundle = new Bundle();
            bundle.putString("RECEIVER_ID", null);
            bundle.putBoolean("IS_GET",false);
            bundle.putBoolean("IS_SUCCESS",false);
            bundle.putBoolean("IS_MISMATCH",false);
            bundle.putInt("VEHICLE_ID",vehicleId);
            bundle.putBoolean("RECEIVER_EXITS_ALREADY",receiverExistsAlready);
            bundle.putBoolean("IS_HUD_SUPPORT_EXTERNAL_SENSOR",true);

            resultFragment = new AddDeviceSuccessFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            resultFragment.setArguments(bundle);

            transaction.replace(R.id.root_layout, resultFragment);
            transaction.commitAllowingStateLoss();
            screenShown = true;
        }
    }

    /**
     * Both branches add the fragment to the back stack. The demo branch first writes the receiver
     * id to the vehicle through updateReceiver, and leaves out the setup screen and external
     * sensor keys.
     */
    private void showSuccessScreen(String receiver) {
        if(!screenShown) {
            AppLog.debug(logTag, " Display Success screen " + isDemoMode);

            cancelTimeouts();

            if(!isDemoMode) {
                Bundle bundle = new Bundle();
                bundle.putString("RECEIVER_ID", receiver);
                bundle.putBoolean("IS_GET", false);
                bundle.putBoolean("IS_SUCCESS", true);
                bundle.putInt("VEHICLE_ID", vehicleId);
                bundle.putBoolean("IS_MISMATCH", false);
                bundle.putBoolean("IS_DEMO_MODE", isDemoMode);
                bundle.putBoolean("RECEIVER_EXITS_ALREADY", receiverExistsAlready);
                bundle.putBoolean("IS_FROM_SETUP_SCREEN", fromSetupScreen);
                bundle.putBoolean("IS_HUD_SUPPORT_EXTERNAL_SENSOR", true);

                resultFragment = new AddDeviceSuccessFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                resultFragment.setArguments(bundle);

                transaction.replace(R.id.root_layout, resultFragment);
                transaction.addToBackStack((String) null);
                transaction.commitAllowingStateLoss();
                screenShown = true;
            }else{
                VehicleDatabase database = VehicleDatabase.getInstance(this);
                database.updateReceiver(vehicleId, receiver);

                Bundle bundle = new Bundle();
                bundle.putString("RECEIVER_ID", receiver);
                bundle.putBoolean("IS_GET", false);
                bundle.putBoolean("IS_SUCCESS", true);
                bundle.putInt("VEHICLE_ID", vehicleId);
                bundle.putBoolean("IS_MISMATCH", false);
                bundle.putBoolean("IS_DEMO_MODE", isDemoMode);
                bundle.putBoolean("RECEIVER_EXITS_ALREADY", receiverExistsAlready);

                resultFragment = new AddDeviceSuccessFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                resultFragment.setArguments(bundle);
                transaction.replace(R.id.root_layout, resultFragment);
                transaction.addToBackStack((String) null);
                transaction.commitAllowingStateLoss();
                screenShown = true;
            }
        }
    }

    /**
     * Validation fails only when the stored tire count differs from both received maps. With 4
     * stored tires, 4 calibration entries and 6 tire entries it passes. With 4 stored, 3 and 5
     * entries it fails.
     */
    private boolean isTireCountValid(int vehicleId, Map calibrationData,
                                     Map map, String receiver) {
        List<Integer>tireLists = database.getTireIds(vehicleId);

        AppLog.debug(logTag," total tire count of PUt operation vehicle "+tireLists);

        if (tireLists.size() != calibrationData.size() && tireLists.size() != map.size()) {
            AppLog.verbose(logTag,"PUt Data validation failed for  tire count");
            return false;
        } else {
            AppLog.verbose(logTag,"PUt Data validation success ");
            return true;
        }
    }

    @Override
    public void onHudMessage(String event) {
        }

    /**
     * Shows the overwrite text, then runs overwriteTireCount after 5 seconds. It relies on the
     * fields kept by handlePutData's tire count mismatch path.
     */
    public void startOverwrite() {
        progressText.setText(R.string.HUDOverwrite);
        overwriteHandler = new Handler();
        overwriteHandler.postDelayed(overwriteTimeoutTask, overwriteTimeoutMs);
            }

    /**
     * Compares against the receiver ids of every vehicle except the current one, so a receiver
     * already on this vehicle does not count as a conflict.
     */
    private boolean isReceiverInOtherVehicle(String receiver) {

        List<String> receiverIdList = database.getOtherVehicleReceiverIds(vehicleId);

        AppLog.debug(logTag,"Receiver presents in other vehicles are :"
                +receiverIdList+" "+receiverIdList.contains(receiver));

        if(receiverIdList.contains(receiver)){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Moves the pending receiver from the vehicle that holds it to this one. It deletes it there,
     * links it here, saves the kept tire and calibration data, and shows success.
     */
    public void overwriteReceiver() {

        screenShown = false;
        progressText.setText(R.string.HUDOverwrite);
        boolean isReceiverAlreadyExits = isReceiverInOtherVehicle(receiverId);

        if(isReceiverAlreadyExits){
            int vehicleId1 = database.getVehicleIdByReceiver(receiverId);

            AppLog.debug(logTag,"Receiver already exits in other account. Overwrite will start vehicle id "+vehicleId1);

            // A holder id of -1 means no owning vehicle was found, and the error screen is shown.
            if(vehicleId1 != -1){

                boolean result = database.deleteReceiver(vehicleId1,receiverId);
                if(result){
                    result = database.updateReceiver(vehicleId,receiverId);
                    if(result){
                        AppLog.debug(logTag,"Receiver Id overwrite done");
                    }else{
                        // If linking the receiver to this vehicle fails, the method returns with
                        // no screen shown, and screenShown stays cleared.
                        return;
                    }
                }else{
                    AppLog.info(logTag," Failed delete exits receiver.Can't overwrite data");
                    showErrorScreen();
                    return;
                }

                result = database.saveReceiverData(receiverId, tireDataByIndex, calibrationDataBySensor, vehicleId);
                if(result){
                    database.savePendingSettingValue((float) pendingSettingValue, vehicleId);
                    showSuccessScreen(receiverId);
                }
            }else{
                AppLog.info(logTag," Invalid vehicle id found.Can't overwrite data");
                showErrorScreen();
                return;
            }

        }else{
            AppLog.debug(logTag," Receiver did not excite any vehicle still now");
            // If no other vehicle holds the receiver, success is shown without saving the kept
            // data.
            showSuccessScreen(receiverId);
        }
            }

    /**
     * Clears screenShown and the progress text, then runs startReceiving again, which repeats the
     * demo check, restarts the library operation and arms a new timeout.
     */
    @Override
    public void onRetry() {
        AppLog.debug(logTag," Advertisement will restart again");
        screenShown = false;
        progressText.setText(R.string.hud_connection_waiting);
        startReceiving();
    }
}
