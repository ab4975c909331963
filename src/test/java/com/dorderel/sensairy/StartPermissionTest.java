/*
 * Walks the permission pager that follows vehicle creation under Robolectric and checks what each
 * page stores. That covers location state and refusals, notifications, the data sync mode and its
 * confirmation, and the readings screen opened at the end. Activities are built through
 * ActivityController so answerSystemDialog can pause and resume them around a simulated system
 * permission dialog. pagerAfterCreation builds the extras the pager gets after vehicle creation,
 * and click presses a view on a given page and drains the main looper.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.BackgroundPermissionAndroidQ;
import com.dorderel.sensairy.Fragment.BluetoothPermissionFragment;
import com.dorderel.sensairy.Fragment.DataPrivacyPermissionFragment;
import com.dorderel.sensairy.Fragment.NotificationPermissionFragment;
import com.dorderel.sensairy.Fragment.VehicleSuccessFragment;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

/** The permission pager after a vehicle is created: each page's choice stored. */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionTest {

    @Before
    public void setUp() throws Exception {
        TestState.resetStart();
        StartApp.deviceReady();
    }

    /** The pager as the QR screen opens it once the vehicle is created. */
    static Intent pagerAfterCreation(int vehicleId) {
        // The extra keys, including the one with spaces, must match the pager's strings exactly.
        // The VEHICLE_ID given here is the one the readings screen must receive at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionViewPager.class);
        intent.putExtra("VEHICLE_ID", vehicleId);
        intent.putExtra("TOTAL_TIRE", 4);
        intent.putExtra("VEHICLE_NAME", "Family car");
        intent.putExtra("SELECTED_VEHICLE", 2);
        intent.putExtra("VEHICLE_TYPE", 2);
        intent.putExtra("FROM READING SCREEN", true);
        intent.putExtra("IS_FROM_VEHICLE_CREATION", true);
        return intent;
    }

    /**
     * Idles after the click so page changes and started intents exist before the caller checks
     * them.
     */
    static void click(AppCompatActivity activity, Class<? extends Fragment> page, int id) {
        Fragment fragment = StartDemoTest.fragment(activity, page);
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's permission dialog covers the screen while the user answers. */
    static void answerSystemDialog(ActivityController<? extends Activity> controller, boolean allow) {
        // Pausing before the answer and resuming after it mirrors the dialog covering the
        // activity, so anything the pager checks on resume sees the new answer.
        controller.pause();
        StartTest.answerPermissions(controller.get(), allow);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Location refused for good on the pager opened for missing permissions: the refusal is
    // stored, and the page's button then leads to the app's system settings.
    @Test
    public void locationRefusedForGoodLeadsToAppSettings() throws Exception {
        // Both location permissions are denied before the pager is built, so the location page
        // starts refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionViewPager.class);
        // false opens the pager for missing permissions, not as the step after vehicle creation.
        intent.putExtra("IS_FROM_VEHICLE_CREATION", false);
        ActivityController<PermissionViewPager> controller = Robolectric.buildActivity(PermissionViewPager.class, intent).setup();
        PermissionViewPager pager = controller.get();
        click(pager, BackgroundPermissionAndroidQ.class, R.id.background_scan_switch);
        // Refusing the dialog stores both the location and background refusal flags.
        answerSystemDialog(controller, false);
        assertTrue(StartTest.settings().getBoolean(PrefKeys.GPS_PERMISSION_DENIED, false));
        assertTrue(StartTest.settings().getBoolean(PrefKeys.BACKGROUND_LOCATION_DENIED, false));

        // With the refusal stored, a second press opens the app's details settings for a result
        // instead of asking again.
        click(pager, BackgroundPermissionAndroidQ.class, R.id.background_scan_switch);
        ShadowActivity.IntentForResult settings = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Pins the request code the pager starts the settings screen with.
        assertEquals(356, settings.requestCode);
    }

    // Success page, location (asked and granted), Bluetooth, notifications, data privacy: each
    // Next or choice moves on, and the end opens the new vehicle's readings.
    @Test
    public void pagerStoresEachChoiceAndOpensReadings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications start disabled, so the notification page must send the user to system
        // settings.
        notifications.setNotificationsEnabled(false);
        int vehicleId = StartTest.storeVehicle("Family car");
        ActivityController<PermissionViewPager> controller = Robolectric.buildActivity(PermissionViewPager.class,
                pagerAfterCreation(vehicleId)).setup();
        PermissionViewPager pager = controller.get();

        // Next on the success page moves to page 1, the location page.
        click(pager, VehicleSuccessFragment.class, R.id.next_btn_bottom);
        assertEquals(1, pager.mViewPager.getCurrentItem());

        click(pager, BackgroundPermissionAndroidQ.class, R.id.background_scan_switch);
        // Granting stores LOCATION_PERMISSION_STATE as 1 and moves the pager on to page 2.
        answerSystemDialog(controller, true);
        assertTrue(SensairyApplication.locationPermissionGranted);
        assertEquals(1, StartTest.settings().getInt(PrefKeys.LOCATION_PERMISSION_STATE, 0));
        assertEquals(2, pager.mViewPager.getCurrentItem());

        // Bluetooth was enabled by deviceReady in setUp; Next moves on to the notification page.
        click(pager, BluetoothPermissionFragment.class, R.id.next_btn_bottom);
        // Notifications are off: the switch opens the system's settings, where the user allows them.
        click(pager, NotificationPermissionFragment.class, R.id.notification_permission_switch);
        Intent notificationSettings = shadowOf(pager).getNextStartedActivityForResult().intent;
        // Notifications are enabled before the result is delivered, so the pager finds them
        // allowed when it checks on return. It then stores NOTIFICATION_ALLOWED and moves to page
        // 4.
        notifications.setNotificationsEnabled(true);
        shadowOf(pager).receiveResult(notificationSettings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.settings().getBoolean(PrefKeys.NOTIFICATION_ALLOWED, false));
        assertEquals(4, pager.mViewPager.getCurrentItem());

        // The vehicle-data option stores SYNC_VEHICLE_CONFIGURATION_ONLY, and the Next press after
        // it stores the confirmation.
        click(pager, DataPrivacyPermissionFragment.class, R.id.sync_vehicle_data_layout);
        assertEquals(ConfigSaveMode.SYNC_VEHICLE_CONFIGURATION_ONLY.name(), StartTest.settings().getString(PrefKeys.SYNC_MODE, null));
        click(pager, DataPrivacyPermissionFragment.class, R.id.next_btn);
        assertTrue(StartTest.settings().getBoolean(PrefKeys.PRIVACY_OPTION_CONFIRMED, false));

        // The last Next starts the readings screen with the same VEHICLE_ID the pager was given.
        Intent readings = shadowOf(pager).getNextStartedActivity();
        assertEquals(ReadingScreenActivity.class.getName(), readings.getComponent().getClassName());
        assertEquals(vehicleId, readings.getIntExtra("VEHICLE_ID", -1));
    }
}
