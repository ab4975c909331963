package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;
import com.sensairy.library.scan.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading screens: each vehicle layout opened from the vehicle list, fed live readings by the scan.
 * Vehicles are stored as the add-vehicle and pairing screens leave them; the sign-in hands the stored sensors to the
 * scan (prepareHomeScreen) before the vehicle list opens, as it does for a returning user.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {

    static VehicleDatabase database;

    /** Resets the app's singletons and readies the device; done before every reading-screen test. */
    static void resetApp() throws Exception {
        com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity.identifyScreenEnabled = false;
        TestState.freshApp(VehicleDatabase.class, ScanManager.class, com.dorderel.sensairy.units.UnitConverter.class);
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    /**
     * A vehicle with its tyres, as the pairing screen stores them, and a sensor with the server's details (validated) on
     * each of the first `paired` tyres.
     */
    static int storeVehicle(String name, int image, int tyres, int paired, String pressureUnit, String temperatureUnit) {
        Vehicle vehicle = new Vehicle(name, String.valueOf(image), tyres);
        vehicle.setPressureUnit(pressureUnit);
        vehicle.setTemperatureUnit(temperatureUnit);
        int vehicleId = (int) database.insertVehicle(vehicle);
        database.insertTires(TestState.tyres(vehicleId, tyres));
        List<Integer> tireIds = database.getTireIds(vehicleId);
        for (int i = 0; i < paired; i++) {
            com.dorderel.sensairy.model.Sensor validated = new com.dorderel.sensairy.model.Sensor();
            validated.setSensorId(sensor(vehicleId, i));
            database.saveSensor(validated, tireIds.get(i));
        }
        return vehicleId;
    }

    /** The sensor id (as the scan reports it) on tyre `order` of the vehicle. */
    static String sensor(int vehicleId, int order) {
        return String.format("A1:B2:C3:D4:%02X:%02X", vehicleId, order);
    }

    static void idle(int seconds) {
        TestState.idle(seconds);
    }

    /** Opens the vehicle list and taps the vehicle at `position`; returns the reading screen it opens. */
    static FragmentActivity openFromList(int position) throws Exception {
        return (FragmentActivity) StartApp.run(tapInList(position));
    }

    /** The intent that the vehicle list starts for a tap on the vehicle at `position`. */
    static Intent tapInList(int position) throws Exception {
        ((SensairyApplication) RuntimeEnvironment.getApplication()).prepareHomeScreen();
        Activity list = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        GridView grid = list.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return shadowOf(list).getNextStartedActivity();
    }

    static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    static void dump(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
    }

    static TextView text(Activity screen, String text) {
        List<TextView> found = texts(screen.getWindow().getDecorView(), text);
        if (found.isEmpty()) { StringBuilder all = new StringBuilder(); dump(screen.getWindow().getDecorView(), all); System.out.println("SHOWN " + all); }
        assertTrue("no \"" + text + "\" shown", found.size() > 0);
        return found.get(0);
    }

    @Test
    public void everyLayoutShowsLiveReadingsInTheVehicleUnitsWithAlerts() throws Exception {
        // image, tyres -> the layout displayVehicleFragment picks
        Object[][] layouts = {{0, 2, "ReadingsBikeFragments"}, {1, 3, "ReadingAutoFragments"},
                {2, 4, "ReadingsFourWheelerFragments"}, {2, 5, "ReadingsCarFragments"}, {6, 7, "ReadingsPickupTruck"},
                {4, 10, "ReadingsScreenGraterTenTyres"}, {10, 6, "ReadingCaravanFragment"}, {11, 8, "ReadingCustomScreenLayout"}};
        int[] ids = new int[layouts.length];
        for (int k = 0; k < layouts.length; k++) {
            ids[k] = storeVehicle("Vehicle " + k, (int) layouts[k][0], (int) layouts[k][1], 2, "bar", "fah");
        }
        int alertColor = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.alert_reading_color);
        for (int k = 0; k < layouts.length; k++) {
            FragmentActivity screen = openFromList(k);
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(layouts[k][2], shown.getClass().getSimpleName());

            ScanManager.getInstance().presentReading(sensor(ids[k], 0), 20f, 31, 90, false);
            ScanManager.getInstance().presentReading(sensor(ids[k], 1), 32f, 25, 90, false);
            idle(2);
            // 20 psi = 1.38 bar, under the tyre's 27 psi minimum: an alert; 32 psi = 2.21 bar, 25 C = 77 F
            assertEquals((String) layouts[k][2], alertColor, text(screen, "1.38").getCurrentTextColor());
            assertTrue((String) layouts[k][2], text(screen, "2.21").getCurrentTextColor() != alertColor);
            text(screen, "77");
            text(screen, "bar");
            text(screen, "°F");
            screen.finish();
        }
    }

    @Test
    public void recreatedReadingScreenGoesOnShowingReadings() throws Exception {
        int auto = storeVehicle("Auto", 1, 3, 2, "psi", "cel");
        ActivityController<ReadingScreenActivity> screen = Robolectric.buildActivity(ReadingScreenActivity.class, tapInList(0)).setup();
        screen.recreate();
        idle(1);

        ScanManager.getInstance().presentReading(sensor(auto, 0), 20f, 31, 90, false);
        idle(2);
        text(screen.get(), "20");
    }
}
