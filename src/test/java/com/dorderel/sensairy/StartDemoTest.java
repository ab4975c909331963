/*
 * Checks demo mode from sign-in back to sign-in under Robolectric. Skipping sign-in and confirming
 * the dialog creates a five-tyre demo vehicle, sets DEMO_MODE and opens the first-vehicle screen,
 * which forwards to the vehicle list. The list's add button, once confirmed, deletes the demo
 * vehicle, clears the flag and returns to sign-in. clickInLatestDialog and fragment are also used
 * by other test classes.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.Fragment.SignInFragmentViewPager;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.database.VehicleDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Demo mode: entering it from sign-in with the demo vehicle, and leaving it at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartDemoTest {

    @Before
    public void setUp() throws Exception {
        TestState.resetStart();
        StartApp.deviceReady();
    }

    static void clickInLatestDialog(int id) {
        // Idles first so a dialog shown by the earlier click exists before getLatestDialog reads
        // it, then idles again so the button's handler finishes.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the type, already cast; fails the test if none is
     * attached.
     */
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // "Skip now" on sign-in, confirmed, creates the demo vehicle and opens the app without an
    // account; "Go to sign in" from the vehicle list's add button removes it and opens sign-in.
    @Test
    public void demoModeEnteredFromSignInAndLeftAtSignIn() throws Exception {
        LoginMainActivity login = TestState.start(LoginMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginMainActivity.class));
        fragment(login, SignInFragmentViewPager.class).getView().findViewById(R.id.skip_btn).performClick();
        clickInLatestDialog(R.id.btn_allow);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AddFirstVehicleScreen.class.getName(), next.getComponent().getClassName());
        // The default is false, so a missing key fails the check as well.
        assertTrue(StartTest.userPrefs().getBoolean("DEMO_MODE", false));
        VehicleDatabase database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
        int demoId = database.getVehicleIdByName("Demo Vehicle");
        assertEquals(5, database.getTireIds(demoId).size());
        // The demo pressures 42, 35, 34, 26 and 32 psi against 27-40 psi: the first and fourth tyres are out.
        android.database.Cursor alerts = database.getReadableDatabase()
                .rawQuery("SELECT alert FROM tire WHERE vehicalid = ? ORDER BY tireorder", new String[]{"" + demoId});
        // Appends one digit per tyre in tireorder, so the string reads each tyre's alert flag from
        // first to last.
        StringBuilder flags = new StringBuilder();
        while (alerts.moveToNext()) {
            flags.append(alerts.getInt(0));
        }
        alerts.close();
        assertEquals("10010", flags.toString());
        // The first tyre's stored high threshold is the 40 psi upper bound the alert flags were
        // set against.
        assertEquals("40", database.getHighThreshold(database.getTireIds(demoId).get(0)));

        // The first-vehicle screen moves on to the list, as a vehicle exists.
        AddFirstVehicleScreen first = TestState.start(AddFirstVehicleScreen.class, next);
        next = shadowOf(first).getNextStartedActivity();
        assertEquals(ListVehicleScreenActivity.class.getName(), next.getComponent().getClassName());

        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class, next);
        list.findViewById(R.id.btn_next).performClick();
        clickInLatestDialog(R.id.btn_allow);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // -1 from getVehicleIdByName means no vehicle of that name is left.
        assertEquals(-1, database.getVehicleIdByName("Demo Vehicle"));
        // The default is true here, so this passes only if DEMO_MODE was written as false, not
        // merely removed.
        assertFalse(StartTest.userPrefs().getBoolean("DEMO_MODE", true));
    }
}
