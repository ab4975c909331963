/*
 * Each test signs in against a local BackendServer started in setUp and stopped in tearDown, so
 * accepting the disclaimer has a server to reach. The test saves a sensor on the first tyre, opens
 * the reading screen, accepts the disclaimer and waits for the server's answer to reach the login
 * preferences. It then reopens the screen to check the disclaimer no longer appears.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.model.Sensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The temperature disclaimer on the reading screen: shown for a sensor that needs it until the signed-in user
 * accepts it once; the acceptance reaches the server through DisclaimerHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingDisclaimerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
        server = TestState.startBackend();
        server.addAccount(TestState.DRIVER, TestState.PASSWORD);
        TestState.signIn(TestState.DRIVER, TestState.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void disclaimerShownUntilAcceptedOnce() throws Exception {
        int carId = storeVehicle("My Car", 2, 5, 0, "psi", "cel");
        Sensor flagged = new Sensor();
        flagged.setSensorId("98:7B:F3:4F:00:01");
        // Only the sensor id is set before the sensor is saved on the vehicle's first tyre.
        database.saveSensor(flagged, database.getTireIds(carId).get(0));

        FragmentActivity screen = openFromList(0);
        Dialog disclaimer = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("disclaimer_alert")).getDialog();
        assertEquals(String.format(screen.getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabelLower),
                ((TextView) disclaimer.findViewById(R.id.dialog_content)).getText().toString());
        disclaimer.findViewById(R.id.btn_allow).performClick();
        // Up to 50 waits of 100 ms (about five seconds), ending as soon as the server's answer has
        // stored DISCLAIMER_IS_AUTHENTICATED; DISCLAIMER_STATUS is checked separately below.
        for (int wait = 0; wait < 50 && !TestState.loginPrefs().contains("DISCLAIMER_IS_AUTHENTICATED"); wait++) {
            Thread.sleep(100);
            idle(1);
        }
        assertTrue(TestState.loginPrefs().getBoolean("DISCLAIMER_STATUS", false));
        assertTrue("accepted on the server", TestState.loginPrefs().getBoolean("DISCLAIMER_IS_AUTHENTICATED", false));
        // Finishes the first screen so the one opened next from the list is the one checked.
        screen.finish();

        screen = openFromList(0);
        // Once acceptance is saved, opening the screen again adds no disclaimer fragment.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("disclaimer_alert"));
    }
}
