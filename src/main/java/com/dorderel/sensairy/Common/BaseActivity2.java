package com.dorderel.sensairy.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;

/**
 * Base of the screens that run the app's start-up permission flow: Bluetooth on first, then the
 * location permission, then openPopup. Splash routes from openPopup (everything already in place),
 * from its EasyPermissions callbacks (the permission was asked) and from onBluetoothOn (Bluetooth
 * was switched on). The flow runs once per process; later screens go straight to openPopup.
 */
public class BaseActivity2 extends BaseActivity {

    /** Set by AlarmService while a pressure alarm is re-armed. */
    public static boolean alarmRescheduled;
    private static boolean permissionFlowDone;

    protected Context context;
    protected Context activityContext;
    protected VehicleDatabase dbHelper;
    private boolean bluetoothRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityContext = this;
        dbHelper = VehicleDatabase.getInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (permissionFlowDone) {
            openPopup();
        } else {
            continuePermissionFlow();
        }
    }

    private void continuePermissionFlow() {
        refreshConnectionState();
        if (!AppState.bluetoothEnabled && !bluetoothRequested && getBluetoothAdapter() != null) {
            bluetoothRequested = true;
            requestBluetoothEnable();
            return;
        }
        if (!((SensairyApplication) getApplicationContext()).hasLocationPermission()) {
            // The answer goes to the screen's EasyPermissions callbacks.
            permissionFlowDone = true;
            requestLocationPermission();
            return;
        }
        openPopup();
    }

    /**
     * Called once Bluetooth and the location permission are in place. Screens that start work at
     * that point override it and call super.
     */
    public void openPopup() {
        permissionFlowDone = true;
    }

    /**
     * Starts the screen's own session check; the splash screen routes from here.
     */
    public void startSessionCheck() {
    }

    /**
     * Bluetooth has just been switched on.
     */
    public void onBluetoothOn() {
        permissionFlowDone = true;
        refreshConnectionState();
    }

    public void onBluetoothStateChanged() {
        refreshConnectionState();
        if (AppState.bluetoothEnabled) {
            onBluetoothOn();
        }
    }

    public void onLocationStateChanged() {
        refreshConnectionState();
        ((SensairyApplication) getApplicationContext()).checkLocationPermission();
    }

    /** Height of the status bar above the content, in pixels. */
    public int getTopOffset() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the navigation bar below the content, in pixels. */
    public int getBottomOffset() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether Bluetooth was switched on or not, the flow goes on to the location permission once
     * the request returns. The state broadcast of a switch-on went out while the system dialog
     * covered the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == enableRequestCode && bluetoothRequested && !permissionFlowDone) {
            continuePermissionFlow();
        }
    }
}
