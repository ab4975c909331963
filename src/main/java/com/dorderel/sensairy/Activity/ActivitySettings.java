/*
 * Hosts settings in a dual-pane layout. container1 holds the settings list. container2 holds one
 * detail screen at a time (deleted vehicles, notification settings or privacy), each swapped in
 * with replace and tagged. The settings list reports back through the listener callbacks. Those
 * callbacks open the detail screens, and they write unit and altitude changes to dbHelper while
 * remembering a result code for each. Back closes the topmost tagged screen. When only the
 * settings list remains, back leaves the activity and returns those codes. Whether the
 * deleted-vehicle pane was open is kept across recreation through the saved state.
 */
package com.dorderel.sensairy.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.DataPrivacyPermissionFragment;
import com.dorderel.sensairy.Fragment.DualPaneFragment;
import com.dorderel.sensairy.Fragment.NavigationDrawerFragment;
import com.dorderel.sensairy.Fragment.NotificationSettingsScreen;
import com.dorderel.sensairy.NavigationDrawer.Info.SettingsScreen;
import com.dorderel.sensairy.NavigationDrawer.vehicles.RestoreVehicleFragment;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listeners.CoachMarkListener;
import com.dorderel.sensairy.popup.AltitudePopupFragment;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.config.AppState;

public class ActivitySettings extends BaseActivity2 implements CoachMarkListener {

    String className = "ActivitySettings";
    /**
     * Codes put into the back-press result to mark which setting changed. For example, changing
     * only the pressure unit returns PRESSURE_UNIT_CHANGE 901, TEMP_UNIT_CHANGE -1 and
     * ALTITUDE_CHANGE -1.
     */
    public static int pressureUnitCode = 901;
    public static int tempUnitCode = 902;
    public static int altitudeCode = 903;
    FrameLayout firstPane, secondPane;
    RestoreVehicleFragment restoreVehicleFragment;
    SettingsScreen settingsScreen;
    /**
     * Whether the deleted-vehicle pane is open; saved in onSaveInstanceState and passed to the
     * settings list as FRAGMENT_OPEN.
     */
    boolean restoreVehicleOpen;
    private NotificationSettingsScreen notificationFragment;
    private DataPrivacyPermissionFragment privacyFragment;
    DualPaneFragment dualPaneFragment;
    private boolean isFromVehicleList;

    /**
     * -1 means unchanged; the change callbacks below overwrite these fields with the matching
     * code.
     */
    private int altitudeChange = -1;
    private int pressureUnitChange = -1, tempUnitChange = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dualpane);
        isFromVehicleList = getIntent().getBooleanExtra("IS_FROM_VEHICLE_LIST_SCREEN", false);
        firstPane = findViewById(R.id.container1);
        secondPane = findViewById(R.id.container2);

        // On recreation both branches show the settings list; the restored flag matters only
        // through the FRAGMENT_OPEN argument that showSettingsScreen builds.
        if (savedInstanceState != null) {

            restoreVehicleOpen = savedInstanceState.getBoolean("Restore Vehicle Fragment");
            Log.e(" got ", " not null in saved instance state " + restoreVehicleOpen);
            if (restoreVehicleOpen) {
                Log.e(" got ", " restore fragment open ");
                showSettingsScreen ();
            } else {
                Log.e(" got ", " else called ");
                showSettingsScreen();
            }

        } else {
            // A layout without container1 leaves the first pane unfilled; the same applies to
            // container2 below.
            if (firstPane != null) {
                showSettingsScreen ();
            }

            if (secondPane != null) {
                // Fills the second pane with DualPaneFragment, which the detail screens later
                // replace in the same container.
                dualPaneFragment = new DualPaneFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container2, dualPaneFragment, "Dual Pane Layout");
                transaction.commit();
            }

        }
    }


    /**
     * Runs at most once per activity instance: after the first call the field is set and later
     * calls return early. A recreated activity starts with the field null, so it builds a fresh
     * fragment.
     */
    public void showSettingsScreen () {
        if (settingsScreen != null) {
            return;
        }
        settingsScreen = new SettingsScreen();
        // Hands this activity to the settings list as its delegate.
        settingsScreen.setDelegate(this, false);
        Bundle args = new Bundle();
        // Carries the current restore-pane flag, which is false on a fresh start and the saved
        // value after recreation.
        args.putBoolean("FRAGMENT_OPEN", restoreVehicleOpen);
        settingsScreen.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.default_animation );
        transaction.replace(R.id.container1, settingsScreen, "Settings fragment");
        transaction.commit();
    }

    /**
     * Each detail screen replaces whatever occupies container2. The tag lets onBackPressed find
     * and remove it.
     */
    public void showRestoreVehicleScreen () {
        Log.e(" got ", " openDeleteVehicleFragment fragment ");
        restoreVehicleFragment = new RestoreVehicleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, 0);
        transaction.replace(R.id.container2, restoreVehicleFragment, "RESTORE_VEHICLE_SCREEN");
        transaction.commit();
    }

    public void showNotificationSettingsScreen () {
        Log.e(className, " Notification settings fragment remove alarm screen create");
        // A new fragment is built on every call, so reopening shows a fresh instance.
        notificationFragment = new NotificationSettingsScreen();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, 0);
        transaction.replace(R.id.container2, notificationFragment, "NOTIFICATION_SETTING_SCREEN");
        transaction.commit();
    }

    public void showPrivacySettingsScreen () {
        privacyFragment = new DataPrivacyPermissionFragment();
        Bundle bundle = new Bundle();
        // Tells the privacy fragment that it was opened from settings.
        bundle.putBoolean("IS_FROM_SETTINGS_SCREEN", true);
        privacyFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, 0);
        transaction.replace(R.id.container2, privacyFragment, "PRIVACY_SETTINGS_SCREEN");
        transaction.commit();
    }

    /** The GPS fix that the settings screen's altitude popup asked for, unless it was closed meanwhile. */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        AltitudePopupFragment altitudePopup = (AltitudePopupFragment) getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP");
        if (altitudePopup != null) {
            // getAltitude is in meters; the popup receives the fix only while it is still attached
            // under its tag.
            altitudePopup.setAltitude(location.getAltitude());
        }
    }

    @Override
    public void onBackPressed() {

        Log.e(" called ", " on back pressed " + isFromVehicleList);
        // Back checks fragments by tag in a fixed priority: deleted vehicles, alarm selection,
        // privacy, advanced alarms, notification settings, then the settings list. Only the first
        // one found is handled on each press.
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag
                ("Settings fragment");
        Fragment tmpFragment = getSupportFragmentManager().findFragmentByTag ("RESTORE_VEHICLE_SCREEN");
        Fragment notificationSettingsScreen = getSupportFragmentManager().findFragmentByTag("NOTIFICATION_SETTING_SCREEN");
        Fragment alarmScreen = getSupportFragmentManager().findFragmentByTag("ADVANCE_ALARM_SELECTION_SCREEN");
        Fragment selectAlarmsScreen = getSupportFragmentManager().findFragmentByTag("ALARM_SELECTION_SCREEN");
        Fragment privacySettingsScreen = getSupportFragmentManager().findFragmentByTag("PRIVACY_SETTINGS_SCREEN");
        getSupportFragmentManager()
                .findFragmentByTag("Dual Pane Layout");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (tmpFragment != null) {
                    Log.e(" tag ", " removed restore vehicle fragment ");
                    RestoreVehicleFragment vehicleFragment = (RestoreVehicleFragment)tmpFragment;
                    // In edit mode, the first back press only leaves edit mode; a second press
                    // removes the pane.
                    if (vehicleFragment.isInEditMode()) {
                        Log.e(" tag ", " got edit state value " + vehicleFragment.isInEditMode());
                        vehicleFragment.exitEditMode();
                    } else {
                        transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                        transaction.remove(tmpFragment).commit();
                        // Cleared so that a later onSaveInstanceState no longer reports the pane
                        // as open.
                        restoreVehicleOpen = false;
                        if (findViewById(R.id.deleted_vehicle_layout) != null) {
                            // Resets that view's background to the dark gray rgb(16, 16, 16) if it
                            // is still in the view tree.
                            findViewById(R.id.deleted_vehicle_layout).setBackgroundColor(Color.rgb(16, 16, 16));
                        }
                    }
                } else if (selectAlarmsScreen != null) {
                    Log.e(" tag ", " Notification settings fragment remove alarm screen");
                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                    transaction.remove(selectAlarmsScreen);
                    transaction.commit();
                } else if (privacySettingsScreen != null) {
                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                    transaction.remove(privacySettingsScreen);
                    transaction.commit();
                } else if (alarmScreen != null) {
                    Log.e(className, " Notification settings fragment remove advance alarm screen");
                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                    transaction.remove(alarmScreen);
                    transaction.commit();
                } else if (notificationSettingsScreen != null) {
                    Log.e(" tag ", " Notification settings fragment remove notification setting screen");
                    transaction.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                    transaction.remove(notificationSettingsScreen);
                    transaction.commit();
                } else if (settingsFragment != null) {
                    Log.e(className, " removed settings fragment ");
                    Log.e(className, " [UNITTEST] onBack presed ListVehicleActivity_new" + pressureUnitChange);
                    // Coming from the vehicle list, with getVehicleList(false) returning at least
                    // one row, back leaves without a result. Otherwise RESULT_OK carries the three
                    // change codes.
                    if (isFromVehicleList && VehicleDatabase.getInstance(this).getVehicleList(false).getCount() > 0) {
                        super.onBackPressed();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("PRESSURE_UNIT_CHANGE", pressureUnitChange);
                        intent.putExtra("TEMP_UNIT_CHANGE", tempUnitChange);
                        intent.putExtra("ALTITUDE_CHANGE", altitudeChange);
                        setResult(RESULT_OK, intent);
                        super.onBackPressed();
                    }
                    // After leaving, the drawer singleton, if it exists, is given position -1.
                    if (NavigationDrawerFragment.getInstance() != null) {
                        NavigationDrawerFragment.getInstance().selectPosition(-1);
                    }
                } else {
                    // Fallback when none of the tagged fragments is found: returns RESULT_OK with
                    // no extras.
                    setResult(RESULT_OK);
                    super.onBackPressed();
                    finish();
                }

    }

    @Override
    public void finish() {
        super.finish();

        // Applied after super.finish, so the closing activity uses slide_in_down and the revealed
        // one gets no animation.
        overridePendingTransition(0,R.anim.slide_in_down);
    }

    @Override
    public void dismissCoachMark() {
        Fragment coachmarkFragment = getSupportFragmentManager().findFragmentByTag
                ("CoachMark Fragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The preference is written only when a coach mark fragment was actually found and
        // removed.
        if (coachmarkFragment != null) {
            transaction.remove(coachmarkFragment).commit();
            getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putBoolean("DELETED_VEHICLE_COACHMARK", false).apply();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putBoolean("Restore Vehicle Fragment", restoreVehicleOpen);

    }

    @Override
    public void onPressureUnitChanged() {
        // Stores the new unit label and records the change for the result sent on back.
        dbHelper.setPressureUnit(UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(SensairyApplication.pressureUnit));
        // Recorded so the result built on back reports 901 for the pressure unit.
        pressureUnitChange = pressureUnitCode;
    }

    @Override
    public void onTemperatureUnitChanged() {
        // Stores the unit name picked from SensairyApplication.isCelsius and records 902 for the
        // back-press result.
        dbHelper.setTemperatureUnit(UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName((SensairyApplication.isCelsius)));
        tempUnitChange = tempUnitCode;
    }

    @Override
    public void onAltitudeChanged() {
        // currentAltitude is narrowed to float for storage; the back-press result then reports
        // 903.
        dbHelper.setAltitude((float) SensairyApplication.currentAltitude);
        altitudeChange = altitudeCode;
    }

    @Override
    public void showDeletedVehicles() {
        showRestoreVehicleScreen();
    }

    @Override
    public void showNotificationSettings() {
        showNotificationSettingsScreen();
    }

    @Override
    public void showPrivacySettings() {
        showPrivacySettingsScreen();
    }

    @Override
    public void onBackgroundScanClicked() {
        AppLog.debug(className, " displayLocationPermission called ");
        launchPermissionPager();
    }

    /**
     * Opens PermissionViewPager from settings with the location permission page on, the
     * notification page off, and the vehicle-creation and pairing modes off.
     */
    private void launchPermissionPager() {
        Intent permissionScreenIntent = new Intent(ActivitySettings.this, PermissionViewPager.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_VEHICLE_CREATION", false);
        bundle.putBoolean("IS_PAIRING_TIME", false);
        bundle.putBoolean("IS_FROM_SETTINGS_SCREEN", true);
        bundle.putBoolean("IS_SHOW_LOCATION_PERMISSION_SCREEN", true);
        bundle.putBoolean("IS_SHOW_NOTIFICATION_PERMISSION_SCREEN", false);
        permissionScreenIntent.putExtras(bundle);
        startActivity(permissionScreenIntent);
    }

}
