package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensairy.library.scan.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Identify sensors: after the illustration each tyre in turn waits for its sensor to be shaken; a sensor found
 * on another tyre than the one waiting is moved there, as the sensor-to-tyre list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingIdentifyTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    private static String mappedSensor(Activity mapping, int row) {
        ListView list = mapping.findViewById(R.id.settings_sensor_list);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.sensor_id_text)).getText().toString();
    }

    @Test
    public void shakenSensorsAreMappedToTheTyresWaitingForThem() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        ReadingTyresTest.menuItem(screen, R.id.identify_sensors);
        screen.getSupportFragmentManager().findFragmentByTag("Identify Sensors Illustration").getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Identify Sensors Illustration"));

        screen.findViewById(R.id.help_icon).performClick();
        idle(1);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Identify sensors help screen"));
        screen.getSupportFragmentManager().findFragmentByTag("Identify sensors help screen").getView().findViewById(R.id.ok_btn).performClick();
        idle(1);

        // tyre 1 waits: the user shakes the sensor that was stored on tyre 2, then tyre 2 waits for the other one;
        // then the user stops identifying
        ScanManager.getInstance().presentReading(sensor(carId, 1), 32f, 25, 90, true);
        idle(1);
        ScanManager.getInstance().presentReading(sensor(carId, 0), 32f, 25, 90, true);
        idle(1);
        screen.onBackPressed();
        ReadingTyresTest.confirmPopup();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.help_icon).getVisibility());

        ReadingTyresTest.menuItem(screen, R.id.sensor_setting);
        Activity mapping = StartApp.run(shadowOf(screen).getNextStartedActivity());
        assertEquals(sensor(carId, 1).replace(":", ""), mappedSensor(mapping, 0));
        assertEquals(sensor(carId, 0).replace(":", ""), mappedSensor(mapping, 1));
    }
}
