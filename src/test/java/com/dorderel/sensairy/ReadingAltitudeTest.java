/*
 * Robolectric tests of the altitude popup, opened from the reading screen's menu for one vehicle
 * and from Settings for the default altitude. The value comes either from typed text or from a GPS
 * fix simulated through Robolectric's shadow LocationManager. Each test resets the app, stores a
 * vehicle and opens its reading screen from the list. The checks read the stored altitude, the
 * tyre limits it moves, or the preference that Settings writes.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.config.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vehicle's altitude from the reading screen's "+" menu and the default altitude in Settings. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAltitudeTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    /**
     * Finds the popup by fragment tag, so it must be open when this is called; otherwise the cast
     * succeeds on null and getDialog throws NullPointerException.
     */
    private static Dialog altitudePopup(FragmentActivity screen) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP")).getDialog();
    }

    /** "Use current location" in the popup, and the GPS fix the device then reports; returns the popup's field. */
    private static String useCurrentLocation(Dialog popup, double altitude) {
        popup.findViewById(R.id.altitude_location_button).performClick();
        gpsFix(altitude);
        return ((EditText) popup.findViewById(R.id.altitude_edit)).getText().toString();
    }

    /**
     * The shadow LocationManager passes the fix to listeners registered for the GPS provider, so
     * the popup only receives it while it is still listening.
     */
    private static void gpsFix(double altitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(altitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).simulateLocation(fix);
        idle(1);
    }

    private static void confirm(Dialog popup) {
        popup.findViewById(R.id.btn_allow).performClick();
        idle(1);
    }

    @Test
    public void currentLocationFillsTheAltitudeOnTheReadingScreenAndInSettings() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "bar", "cel");
        int tireId = database.getTireIds(carId).get(0);
        FragmentActivity screen = openFromList(0);
        // A popup closed while it searches: the fix that comes later is dropped.
        ReadingTyresTest.menuItem(screen, R.id.set_altitude);
        // The location search starts and deny closes the popup before any fix arrives, so the 300
        // m fix below must leave the stored altitude at 0.
        altitudePopup(screen).findViewById(R.id.altitude_location_button).performClick();
        altitudePopup(screen).findViewById(R.id.btn_deny).performClick();
        idle(1);
        gpsFix(300);
        assertEquals(0f, database.getAltitude(carId), 0f);

        ReadingTyresTest.menuItem(screen, R.id.set_altitude);
        Dialog popup = altitudePopup(screen);
        // A fix of 820.6 shows as "820", so the field drops the fraction rather than rounding it
        // to 821.
        assertEquals("820", useCurrentLocation(popup, 820.6));
        confirm(popup);
        assertEquals(820f, database.getAltitude(carId), 0f);
        // 820 m raise the tyre's 27-40 psi limits by 1 psi.
        assertEquals(28f, Float.parseFloat(database.getLowThreshold(tireId)), 0f);
        assertEquals(41f, Float.parseFloat(database.getHighThreshold(tireId)), 0f);

        FragmentActivity settings = TestState.openSettings();
        settings.findViewById(R.id.default_altitude_layout).performClick();
        idle(1);
        popup = altitudePopup(settings);
        // Settings opens the same popup under the same tag, but the confirmed value goes to the
        // shared preferences file instead of a vehicle.
        assertEquals("1500", useCurrentLocation(popup, 1500));
        confirm(popup);
        // The altitude is stored as a float under PrefKeys.ALTITUDE, and 0 is read back if the key
        // is absent.
        assertEquals(1500f, RuntimeEnvironment.getApplication().getSharedPreferences("Sensairyprefrences",
                Context.MODE_PRIVATE).getFloat(PrefKeys.ALTITUDE, 0f), 0f);
    }

    @Test
    public void altitudeOfAVehicleOnTheAppWideUnitsMovesItsLimits() throws Exception {
        // Unlike the bar vehicle above, this one uses psi, and the altitude is typed rather than
        // taken from a fix.
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        ReadingTyresTest.menuItem(screen, R.id.set_altitude);
        Dialog popup = altitudePopup(screen);
        ((EditText) popup.findViewById(R.id.altitude_edit)).setText("1250");
        confirm(popup);
        assertEquals(1250f, database.getAltitude(carId), 0f);
        // 1250 m raise the tyres' 27-40 psi limits by 2 psi.
        for (int tireId : database.getTireIds(carId)) {
            assertEquals(29f, Float.parseFloat(database.getLowThreshold(tireId)), 0f);
            assertEquals(42f, Float.parseFloat(database.getHighThreshold(tireId)), 0f);
        }
    }
}
