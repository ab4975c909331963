/*
 * Runs the screen where a vehicle's HUD receiver can be sent, received or deleted. It reads the
 * vehicle id from the launching intent and asks VehicleDatabase whether a receiver id is stored,
 * which sets the header texts, the image and the delete button. The send and receive clicks check
 * the AppState Bluetooth and location flags and the pairing counts in order, then open the
 * matching screen or a denial or permission popup. All popups come from one builder method, and
 * the popup's type and visibility go into the saved state. A FINISH_ACTIVITY broadcast closes the
 * screen; its receiver is registered in onStart and unregistered in onDestroy.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.util.List;

public class HUDSendReceiveInfoScreen extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these six fields by view id, through the generated
     * binding class.
     */
    @BindView(R.id.screen_name)
    TextView screenName;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    @BindView(R.id.btn_send)
    Button btnsend;
    @BindView(R.id.image_hud)
    ImageView imageConnectHud;
    @BindView(R.id.heading)
    TextView receiverHeading;
    @BindView(R.id.text_1)
    TextView receiverContent;


    /**
     * Holds only the dialog built by the latest showPopup call, because each call replaces it; the
     * popup button handlers and onDestroy dismiss this one.
     */
    private androidx.appcompat.app.AlertDialog popupDialog;

    Toolbar toolbar;
    Button deleteButton;
    ImageView backButton;

    VehicleDatabase deviceDatabase;
    TextView toolbarTitle;
    String receiverName;
    /**
     * Comes from the VEHICLE_ID_RECEIVER extra, or -1 when the extra is absent, and is the key for
     * every database query on this screen.
     */
    int vehicleId;
    private String logTag = getClass().getName();
    /**
     * updateReceiverHeader sets this true when a non-empty receiver id is stored, and
     * resetReceiverState sets it false after a delete; it is forwarded to the send and receive
     * screens as RECEIVER_EXITS_ALREADY.
     */
    private boolean receiverExists;
    /**
     * popupType and popupShown are the two values saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public int popupType;
    private boolean popupShown;

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored. compareTo returning 0 means the action string
            // equals FINISH_ACTIVITY exactly.
            if (intent != null) {
                if (intent.getAction() != null) {
                    Log.d(logTag, " mBoadcastReceiver called " + intent.getAction());
                    if (intent.getAction().compareTo("FINISH_ACTIVITY") == 0) {
                        HUDSendReceiveInfoScreen.this.finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(logTag, " mBoadcastReceiver called registered");
        // The filter lets only the FINISH_ACTIVITY action through, so that is the only broadcast
        // onReceive sees.
        registerReceiver(finishReceiver, new IntentFilter("FINISH_ACTIVITY"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_receiveinfo);

        // Binding must come before updateReceiverHeader and the listener setup, which write to or
        // attach to bound fields such as screenName and btnsend.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.tool_bar);
        // The database must be set before updateReceiverHeader, which queries it.
        deviceDatabase = VehicleDatabase.getInstance(this);

        // The toolbar lookups come before updateReceiverHeader because it can make deleteButton
        // visible.
        deleteButton = toolbar.findViewById(R.id.btn_delete);
        backButton = toolbar.findViewById(R.id.back_btn);
        toolbarTitle = toolbar.findViewById(R.id.screen_name);
        backButton.setVisibility(View.VISIBLE);

        btnReceive = findViewById(R.id.btn_receive);
        imageConnectHud = findViewById(R.id.image_hud);

        vehicleId = getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1);

        updateReceiverHeader(vehicleId);

        // The popup is restored only after updateReceiverHeader has loaded receiverName, since the
        // rename and delete popups put that name into the edit field.
        if (savedInstanceState != null) {
            popupShown = savedInstanceState.getBoolean("IS_POPUP_DISPLAYED");
            popupType = savedInstanceState.getInt("POPUP_TYPE");
            if (popupShown)
                showPopup(popupType);
        }

        btnsend.setOnClickListener(view -> onSendClicked(view));
        btnReceive.setOnClickListener(view -> onReceiveClicked(view));
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));
        backButton.setOnClickListener(view -> onBackClicked(view));

        setupTouchFeedback();
    }

    /**
     * Checks run in a fixed order, and the first failure picks the popup. Bluetooth off gives 7
     * whatever the pairing is. Bluetooth on with location off gives 8. Both on with a position not
     * yet paired gives 3, and all paired with a legacy sensor gives 5. The button is disabled
     * first so a double tap cannot start two screens; onResume or the popup handlers enable it
     * again.
     */
    private void onSendClicked(View view) {
        btnsend.setEnabled(false);
        // Called before the AppState flags below are read.
        refreshConnectionState();
        if (AppState.bluetoothEnabled && AppState.locationEnabled) {

            if (allReceiversPaired()) {
                if (isHardwareCompatible()) {
                    Intent intent = new Intent(this, ActivityHUDSendInfoScreen.class);
                    // Passes on the raw intent extra, the same value that is held in vehicleId.
                    intent.putExtra("VEHICLE_ID_RECEIVER", getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1));
                    intent.putExtra("RECEIVER_EXITS_ALREADY", receiverExists);
                    startActivity(intent);
                } else {
                    // A sensor of a revision without calibration data cannot be sent to the HUD.
                    showPopup(5);
                }
            } else
                showPopup(3);
        } else if (!AppState.bluetoothEnabled)
            showPopup(7);
        else if (!AppState.locationEnabled)
            showPopup(8);
    }

    /**
     * Receiving is allowed only when the vehicle has no paired sensors. For example, a count of 2
     * leads to popup 4. The Bluetooth and location checks come first and use their own popup
     * numbers, 10 and 11, so the send and receive paths stay distinct.
     */
    private void onReceiveClicked(View view) {
        btnReceive.setEnabled(false);
        refreshConnectionState();
        if (AppState.bluetoothEnabled && AppState.locationEnabled) {
            if (countPairedReceivers() == 0) {
                Intent intent = new Intent(this, ActivityHUDReceiveInfoScreen.class);
                intent.putExtra("RECEIVER_EXITS_ALREADY", receiverExists);
                intent.putExtra("VEHICLE_ID_RECEIVER", getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1));
                startActivity(intent);
            } else
                showPopup(4);
        } else if (!AppState.bluetoothEnabled)
            showPopup(10);
        else if (!AppState.locationEnabled)
            showPopup(11);
    }

    private void onDeleteClicked(View view) {
        Log.d(logTag, " Delete the receiver name");
        deleteButton.setEnabled(false);
        showPopup(1);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Scans each sensor row of the vehicle and returns false at the first one whose
     * hardware_version AppState.isLegacyHardware accepts, closing the cursor before returning. A
     * null cursor or no rows gives true.
     */
    private boolean isHardwareCompatible() {
        Cursor cursor = deviceDatabase.getSensorCursor(vehicleId);
        String versionNumber = "";
        if (cursor != null) {

            while (cursor.moveToNext()) {
                versionNumber = cursor.getString(cursor.getColumnIndex("hardware_version"));
                 if (AppState.isLegacyHardware(versionNumber)) {
                       cursor.close();
                       return false;
                 }
            }
            cursor.close();

        }
        return true;
    }

    /**
     * Each view gets its own listener instance. Because the listener returns false, the click
     * listeners set in onCreate still fire.
     */
    public void setupTouchFeedback() {
        backButton.setOnTouchListener(new PressFeedbackListener());
        deleteButton.setOnTouchListener(new PressFeedbackListener());
        btnsend.setOnTouchListener(new PressFeedbackListener());
        btnReceive.setOnTouchListener(new PressFeedbackListener());
    }


    @Override
    protected void onResume() {
        super.onResume();
        btnsend.setEnabled(true);
        btnReceive.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    private void updateReceiverHeader(int vehicleId) {
        receiverName = deviceDatabase.getReceiverId(vehicleId);
        if (receiverName != null && receiverName.length() > 0) {
            receiverExists = true;
            screenName.setText(receiverName.replace(":", "").trim());
            imageConnectHud.setImageResource(R.drawable.hud_already_present);
            receiverHeading.setText(getResources().getString(R.string.trasfer_pairing_data));
            receiverContent.setText(getResources().getString(R.string.receive_pairing_des));
            Log.d(logTag, " receiver already exits in that vehicle " + receiverName);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            imageConnectHud.setImageResource(R.drawable.connect_hud);
            receiverHeading.setText(getResources().getString(R.string.connect_hud_sync_data));
            receiverContent.setText(getResources().getString(R.string.sync_data_description));
            screenName.setText(getResources().getString(R.string.connect_hud));
        }
    }

    /**
     * Returns the number of rows that getPairedSensors yields for the vehicle, closing the cursor
     * before returning.
     */
    private int countPairedReceivers() {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        Cursor items;
        List<Integer> listPositions = database.getTireOrders(vehicleId);
        items = database.getPairedSensors(vehicleId);
        Log.d(logTag, "checkAllieNotPaired called " + items.getCount());
        int count = items.getCount();
        items.close();
        return count;
    }

    /**
     * True only when the number of paired sensors equals the number of tire positions from
     * getTireOrders. For example, 4 positions with 4 paired gives true, and 4 with 3 gives false.
     * A null cursor gives false, and zero positions with zero paired gives true.
     */
    private boolean allReceiversPaired() {
        VehicleDatabase database = VehicleDatabase.getInstance(this);
        Cursor items;
        List<Integer> listPositions = database.getTireOrders(vehicleId);
        items = database.getPairedSensors(vehicleId);
        if (items != null) {
            boolean allPaired = items.getCount() == listPositions.size();
            items.close();
            if (allPaired)
                return true;
        }

        return false;
    }

    // Popup types: 0 rename, 1 delete, 3 send denied, 4 receive denied, 5 failed,
    // 7/10 Bluetooth off, 8/11 location off.
    @SuppressLint("SetTextI18n")
    public void showPopup(int type) {
        // Each call inflates a fresh popup layout and builds a new dialog, so no state carries
        // over from an earlier popup.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.permission_popup_new, null);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dividerLine = popupView.findViewById(R.id.divider_line);

        popupDialog = dialogBuilder.create();
        popupDialog.setView(popupView);

        // The back key cancels the dialog, which runs the cancel listener below. A touch outside
        // does not.
        popupDialog.setCancelable(true);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setOnCancelListener(dialog -> {
            btnsend.setEnabled(true);
            btnReceive.setEnabled(true);
            deleteButton.setEnabled(true);
            popupShown = false;
        });
        // Docks the popup at the bottom of the screen.
        popupDialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView heading = popupView.findViewById(R.id.dialog_heading);
        TextView content = popupView.findViewById(R.id.dialog_content);

        // These two fields are written to the saved state. After the activity is recreated,
        // onCreate reopens the same popup type. Only the cancel and confirm handlers and a
        // back-key cancel set popupShown back to false.
        popupShown = true;
        popupType = type;

        Button cancelButton = popupView.findViewById(R.id.btn_deny);
        Button confirmButton = popupView.findViewById(R.id.btn_allow);

        EditText receiverNameText = popupView.findViewById(R.id.edit_hud_name);
        TextView alertMessage = popupView.findViewById(R.id.alert_message);

        // Rename shows the edit field with the current name and places the cursor at its end.
        if (type == 0) {
            heading.setText("Rename Device");
            receiverNameText.setVisibility(View.VISIBLE);
            receiverNameText.setText(receiverName);
            receiverNameText.setSelection(receiverName.length());

            content.setVisibility(View.GONE);

            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));

        } else if (type == 1) {
            heading.setText("Delete Device");
            receiverNameText.setText(receiverName);
            receiverNameText.setSelection(receiverName.length());
            receiverNameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText("The device will be deleted and the configuration will be lost. Are you sure to delete the device?");

            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));
        } else if (type == 3) {
            heading.setText(getString(R.string.send_operation_denied));
            receiverNameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            // Inserts SensairyApplication.tyreLabelLower into the connect_pair_issue format
            // string.
            content.setText(String.format(getString(R.string.connect_pair_issue), SensairyApplication.tyreLabelLower));
            confirmButton.setText(getResources().getString(R.string.ok_got_it));
            confirmButton.setTextSize(16);
            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));
        } else if (type == 4) {
            heading.setText(getString(R.string.receive_opration_denied));
            receiverNameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            content.setText(getString(R.string.receive_opration_alert));
            confirmButton.setText(getResources().getString(R.string.ok_got_it));
            confirmButton.setTextSize(16);
            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));
        } else if (type == 5) {
            heading.setText(getString(R.string.cant_perfome));
            receiverNameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            content.setText(getString(R.string.oprtation_failed));
            confirmButton.setText(getResources().getString(R.string.ok_got_it));
            confirmButton.setTextSize(16);
            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));
        }
        else if (type == 6 || type == 7 || type == 8 ||
                 type == 9 || type == 10 || type == 11) {
            heading.setText(getString(R.string.cant_perfome));
            receiverNameText.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            if (type == 7 || type == 10) {
                heading.setText(getString(R.string.allow_ble));
                content.setText(getString(R.string.hud_operation_alert_ble));
            } else if (type == 8 || type == 11) {
                heading.setText(getString(R.string.allow_gps));
                content.setText(getString(R.string.hud_operation_alert_gps));
            }
            confirmButton.setText(getResources().getString(R.string.confirm));
            cancelButton.setText(getResources().getString(R.string.cancel));
            confirmButton.setTextSize(16);
            confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.confirm_text_color));
            cancelButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.textcolorwhite));
        }


        // Both popup buttons re-enable the three buttons that the click handlers disabled. No
        // onResume follows a popup, so only they and the cancel listener re-enable them.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnsend.setEnabled(true);
                btnReceive.setEnabled(true);
                deleteButton.setEnabled(true);
                Log.d(logTag, " cancelButton pressed ");
                // dismiss() does not run the OnCancelListener, so this handler clears popupShown
                // itself.
                popupDialog.dismiss();
                popupShown = false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnsend.setEnabled(true);
                btnReceive.setEnabled(true);
                deleteButton.setEnabled(true);
                Log.d(logTag, " confirmButton pressed ");
                // Deletion order: remove the stored receiver, clear receiverExists and hide the
                // delete button, then re-read the header, which now finds no receiver and shows
                // the connect texts. It then starts the unpair task and broadcasts
                // REFRESH_UI_AFTER_HUD_DONE for other screens that listen.
                if (type == 1) {
                    Log.d(logTag, " deleted HUD Device name " );
                    deviceDatabase.deleteReceiver(vehicleId, deviceDatabase.getReceiverId(vehicleId));
                    resetReceiverState();
                    updateReceiverHeader(vehicleId);
                    deleteVehicleData();
                    Intent intent = new Intent();
                    intent.setAction("REFRESH_UI_AFTER_HUD_DONE");
                    sendBroadcast(intent);
                }
                else if (type == 7 || type == 10)
                    requestBluetoothEnable();
                else if (type == 8 || type == 11)
                    requestLocationEnable();
                popupDialog.dismiss();
                popupShown = false;
            }
        });

        receiverNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty name shows the prompt and tints the field with the error color. Typing
                // again hides the prompt but keeps the tint. This has a visible effect only for
                // rename, because the field is hidden in every other type.
                if (s.toString().length() == 0) {
                    alertMessage.setVisibility(View.VISIBLE);
                    alertMessage.setText("Please enter the device name.");
                    alertMessage.setTextColor(Color.parseColor("#FF4848"));
                    receiverNameText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                    receiverNameText.setHighlightColor(Color.parseColor("#FF4848"));
                } else {
                    alertMessage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        popupDialog.show();
    }

    /**
     * Hides the delete button and clears receiverExists; this must run before
     * updateReceiverHeader, whose no-receiver branch leaves the button visibility alone.
     */
    private void resetReceiverState() {
        deleteButton.setVisibility(View.GONE);
        receiverExists = false;
    }

    private void deleteVehicleData() {
        // Hands this context and the vehicle id to SensorUnpairTask and starts it.
        new SensorUnpairTask(this, vehicleId).start();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_POPUP_DISPLAYED", popupShown);
        outState.putInt("POPUP_TYPE", popupType);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, " mBoadcastReceiver called unregistered");
        unregisterReceiver(finishReceiver);
        // Dismissing a showing dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if (popupDialog != null && popupDialog.isShowing())
            popupDialog.dismiss();
    }

    // Dims a view while it is pressed.
    public class PressFeedbackListener implements View.OnTouchListener {
        /**
         * The empty ACTION_UP case falls through to ACTION_CANCEL, so both restore full opacity.
         * Returning false leaves the event to the view's own handling, so clicks still register.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setAlpha(0.5f);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                }
                case MotionEvent.ACTION_CANCEL: {
                    v.setAlpha(1.0f);
                    break;
                }
            }
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void requestBluetoothEnable() {
        if (!AppState.bluetoothEnabled) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, enableRequestCode);
        }
    }

    @Override
    public void requestLocationEnable() {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(100)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            // Location settings are enabled.
                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        resolvable.startResolutionForResult(HUDSendReceiveInfoScreen.this, enableRequestCode);
                                    } catch (IntentSender.SendIntentException e) {
                                    } // Ignore the error.
                                    break;
                            }
                        }
                    }
                });
    }
}
