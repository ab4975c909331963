package com.dorderel.sensairy.Common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.logging.AppLog;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: keeps AppState's Bluetooth and location flags current, asks the
 * system to switch Bluetooth or location on, requests the location permission, and gets a GPS fix
 * when a screen asks for one (the altitude popups read it in onLocationChanged).
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {

    private static final String logTag = "BaseActivity";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1002;

    /** Request code of the Bluetooth-enable and location-settings screens. */
    protected int enableRequestCode = 1001;
    private boolean gpsFixRequested;

    @Override
    protected void onResume() {
        super.onResume();
        refreshConnectionState();
    }

    /**
     * Reads the adapter and the location providers into AppState.bluetoothEnabled and
     * AppState.locationEnabled.
     */
    public void refreshConnectionState() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        AppState.bluetoothEnabled = adapter != null && adapter.isEnabled();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        AppState.locationEnabled = locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Opens the system dialog that switches Bluetooth on; the answer comes back under
     * enableRequestCode. Nothing happens when Bluetooth is already on or missing.
     */
    public void requestBluetoothEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), enableRequestCode);
        }
    }

    /**
     * Opens the system location settings while location is off; the return comes back under
     * enableRequestCode.
     */
    public void requestLocationEnable() {
        refreshConnectionState();
        if (!AppState.locationEnabled) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), enableRequestCode);
        }
    }

    /**
     * Switches location on if needed and then asks for one GPS fix, delivered to onLocationChanged.
     */
    public void enableGps() {
        gpsFixRequested = true;
        refreshConnectionState();
        if (AppState.locationEnabled) {
            requestGpsFix();
        } else {
            requestLocationEnable();
        }
    }

    private void requestGpsFix() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
    }

    /**
     * One fix is enough: updates stop after the first location.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        gpsFixRequested = false;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Asks for fine location, and on Android 10 also for background location, which that version
     * grants together with it.
     */
    public void requestLocationPermission() {
        String[] permissions = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        EasyPermissions.requestPermissions(this,
                "Since location access has not been granted, this app will not be able to discover Sensairy",
                LOCATION_PERMISSION_REQUEST_CODE, permissions);
    }

    /**
     * Mirrors the answer into SensairyApplication's permission flags. Screens that implement
     * EasyPermissions' callbacks pass the result on to EasyPermissions themselves.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ((SensairyApplication) getApplicationContext()).checkLocationPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == enableRequestCode) {
            refreshConnectionState();
            if (gpsFixRequested && AppState.locationEnabled) {
                requestGpsFix();
            }
        }
    }

    public boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * Shares the app's analytics summary (SensairyApplication.analyticsInfo) as plain text.
     */
    public void shareAnalytics() {
        AppLog.info(logTag, "share analytics " + SensairyApplication.analyticsInfo);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, SensairyApplication.analyticsInfo);
        startActivity(Intent.createChooser(share, "Share analytics"));
    }

    @Override
    protected void onDestroy() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
