package com.dorderel.sensairy.config;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * The IntentFilters the screens register their broadcast receivers with. Each filter holds every
 * action the receivers registered with it check for.
 */
public class ReceiverFilters {

    private static final String ACTION_DATA_AVAILABLE = "com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE";
    private static final String ACTION_SEND_NOTIFICATION_PRESSURE_CHANGE = "com.dorderel.sensairy.ACTION_SEND_NOTIFICATION_PRESSURE_CHANGE";
    private static final String ACTION_SEND_NOW_NORMAL_PRESSURE = "com.dorderel.sensairy.ACTION_SEND_NOW_NORMAL_PRESSURE";
    private static final String ACTION_REFRESH_DASHBOARD = "com.dorderel.sensairy.ACTION_REFRESH_DASHBOARD";

    /**
     * Reading screens, the HUD screen and the alarm screen: new sensor data, a pressure back to
     * normal, and Bluetooth or location switched on or off.
     */
    public static IntentFilter createFilter() {
        IntentFilter filter = bluetoothAndLocationFilter();
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_SEND_NOW_NORMAL_PRESSURE);
        return filter;
    }

    // Bluetooth or location switched on or off.
    public static IntentFilter bluetoothAndLocationFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return filter;
    }

    // The vehicle list: sensor data, pressure alerts and their end, dashboard refresh, Bluetooth
    // and location.
    public static IntentFilter vehicleListFilter() {
        IntentFilter filter = bluetoothAndLocationFilter();
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_SEND_NOTIFICATION_PRESSURE_CHANGE);
        filter.addAction(ACTION_SEND_NOW_NORMAL_PRESSURE);
        filter.addAction(ACTION_REFRESH_DASHBOARD);
        return filter;
    }
}
