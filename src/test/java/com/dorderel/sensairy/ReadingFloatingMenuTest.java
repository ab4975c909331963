/*
 * Robolectric tests of the reading screen's floating menu. A helper taps the main button, finds
 * the menu fragment by its tag, clicks one item and idles after each step. One test walks through
 * the items in turn on a vehicle stored with sensors, checking popups by tag, started activities
 * and the vehicle id they carry, interchange mode and added fragments. The other checks that three
 * items refuse with a toast when the vehicle has no sensors.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Activity.HUDSendReceiveInfoScreen;
import com.dorderel.sensairy.Activity.SensorMappingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reading screen's "+" menu: each item opens what the code opens. */
@RunWith(RobolectricTestRunner.class)
public class ReadingFloatingMenuTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    /** Taps "+" on the reading screen, then the menu item. */
    private static void menuItem(FragmentActivity screen, int item) {
        // The menu fragment exists only after the main button is clicked and the looper has idled,
        // so it can only be looked up by tag after that.
        screen.findViewById(R.id.fab_main).performClick();
        ReadingScreensTest.idle(1);
        View menu = screen.getSupportFragmentManager().findFragmentByTag("Floating Menu").getView();
        menu.findViewById(item).performClick();
        ReadingScreensTest.idle(1);
    }

    private static Dialog dialog(FragmentActivity screen, String tag) {
        DialogFragment popup = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message, rather than a NullPointerException, when the popup
        // never opened.
        assertNotNull(tag, popup);
        return popup.getDialog();
    }

    private static void assertShown(FragmentActivity screen, String tag) {
        assertNotNull(tag, screen.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void eachItemOpensItsScreen() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);

        menuItem(screen, R.id.change_pressure);
        Dialog units = dialog(screen, "UNIT_CHANGE_POPUP");
        // The second unit option is bar, as the stored pressure unit and the screen text confirm
        // after allow.
        units.findViewById(R.id.unit_option_second).performClick();
        units.findViewById(R.id.btn_allow).performClick();
        ReadingScreensTest.idle(1);
        assertEquals("bar", ReadingScreensTest.database.getPressureUnit(carId));
        ReadingScreensTest.text(screen, "bar");
        menuItem(screen, R.id.set_altitude);
        // The altitude popup is only checked to open, then closed with deny.
        dialog(screen, "ALTITUDE_POPUP").findViewById(R.id.btn_deny).performClick();
        ReadingScreensTest.idle(1);

        menuItem(screen, R.id.sensor_setting);
        // getNextStartedActivity consumes the recorded intent, so each check sees only the
        // activity started by the latest item.
        Intent mapping = shadowOf(screen).getNextStartedActivity();
        assertEquals(SensorMappingActivity.class.getName(), mapping.getComponent().getClassName());
        assertEquals(carId, mapping.getIntExtra("VEHICLE_ID", -1));
        menuItem(screen, R.id.connect_device);
        Intent hud = shadowOf(screen).getNextStartedActivity();
        assertEquals(HUDSendReceiveInfoScreen.class.getName(), hud.getComponent().getClassName());
        assertEquals(carId, hud.getIntExtra("VEHICLE_ID_RECEIVER", -1));

        menuItem(screen, R.id.interchange_tyres);
        // Interchange mode shows the done button; cancel then asks for confirmation, which allow
        // accepts.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_done).getVisibility());
        screen.findViewById(R.id.btn_cancel).performClick();
        ReadingScreensTest.idle(1);
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.btn_allow).performClick();

        menuItem(screen, R.id.add_tyres);
        assertShown(screen, "Edit_Tyre_Fragment");
        // Back closes the edit fragment before the next item is tapped.
        screen.onBackPressed();
        ReadingScreensTest.idle(1);

        menuItem(screen, R.id.identify_sensors);
        assertShown(screen, "Identify Sensors Illustration");
    }

    @Test
    public void itemsNeedingSensorsRefuseWithoutThem() throws Exception {
        storeVehicle("My Car", 2, 4, 0, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        // The vehicle is stored with 0 where the test above passes 2; each of these items must
        // show the no-sensor toast and start no activity, and back is pressed before the next one.
        for (int item : new int[]{R.id.interchange_tyres, R.id.identify_sensors, R.id.sensor_setting}) {
            menuItem(screen, item);
            assertEquals(screen.getString(R.string.no_sensor_paired), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.onBackPressed();
        }
    }
}
