/*
 * Drives a tyre's threshold settings through Robolectric screens against a local BackendServer,
 * then checks what the vehicle database holds and how readings are colored and alarmed. setUp
 * resets the app, starts the server, logs in over its HTTP API and writes the returned token and
 * user id to the app's preferences, so the screens behave as signed in. Each test opens the
 * vehicle list and uses tapTyre to reach the sensor info or pairing screen. It then uses page and
 * shown to find a fragment's view and read its text. Before any edit, the assertions show stored
 * defaults of 27 and 40 psi and 70 °C.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static com.dorderel.sensairy.ReadingScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorderel.sensairy.Activity.SensorInfoActivity;
import com.dorderel.sensairy.Alarm.Alarm_activity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.ReadingDisplay.PressureReadingView;
import com.dorderel.sensairy.ReadingDisplay.TemperatureReadingView;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.network.ApiClient;
import com.google.android.material.tabs.TabLayout;
import com.sensairy.library.scan.ScanManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tyre's low and high pressure and high temperature thresholds, set on its sensor info screen's pressure
 * and temperature pages or on the pairing screen's tyre editor, stored, and then used by the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsThresholdTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Reset runs first, so the static flags and preferences written below are the ones each
        // test starts with.
        ReadingScreensTest.resetApp();
        // Set before each test. The tests read the pressure page first and reach the temperature
        // page by selecting tab 1.
        SensorInfoActivity.showTemperatureTab = false;
        // Set before each test. The first test expects a reading below the low threshold to start
        // Alarm_activity.
        SensairyApplication.alarmStatusPlay = true;
        // The app reaches this server only through AppState.baseUrl, so it must be set before any
        // screen makes a request.
        server = new BackendServer().start(0);
        AppState.baseUrl = server.baseUrl();
        // The account must exist before the login call, whose answer supplies the token and user
        // id stored next.
        server.addAccount("driver@mail.example", "Secret123");
        JSONObject answer = new JSONObject(ApiClient.post(AppState.baseUrl + "/user/login",
                new JSONObject().put("email", "driver@mail.example").put("password", "Secret123").toString()));
        // commit writes synchronously, unlike apply, so the login values are in place before any
        // activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("TOKEN", answer.getString("token_string")).putInt("USERID", answer.getInt("user_id"))
                .putBoolean("ISLOGEDIN", true).putString("EMAIL", "driver@mail.example").commit();
    }

    @After
    public void tearDown() {
        // Stops the server so it does not outlive the test.
        server.stop();
    }

    /**
     * Returns the view of the first attached fragment of the given class. If none is attached, for
     * example before a ViewPager has created that page, it fails the test instead of returning
     * null.
     */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * A wrong id gives a NullPointerException here, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the tyre view of the reading screen and returns the screen it opens, after StartApp.run. */
    private static FragmentActivity tapTyre(FragmentActivity screen, int viewId) throws Exception {
        // The click only records the started intent under Robolectric, so the next line builds
        // that activity itself.
        screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(viewId).performClick();
        // StartApp.run starts the activity and each one it opens in turn, up to six, and returns
        // the last; the cast requires that last one to be a FragmentActivity.
        return (FragmentActivity) StartApp.run(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Sets pressure to 30-35 psi and temperature to 50 °C on the sensor info pages and checks the
     * stored strings. Then one reading inside the new limits stays uncolored with no alarm, and
     * one under the new low limit turns the alert color and starts the alarm screen.
     */
    @Test
    public void thresholdsSetOnTheTyreScreenPagesDriveItsAlerts() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        FragmentActivity details = tapTyre(screen, R.id.view1);
        details.onBackPressed(); // closes the coach mark

        // Kept to check the page index after the tab change.
        ViewPager pager = details.findViewById(R.id.viewPager);
        View pressure = page(details, PressureReadingView.class);
        // Before editing, the page shows the stored defaults.
        assertEquals("Low 27 psi, high 40 psi", shown(pressure, R.id.threshold_text));
        // The edit button is looked up on the activity rather than the page; here the pressure
        // page is the one shown.
        details.findViewById(R.id.edit_btn).performClick();
        ((EditText) pressure.findViewById(R.id.low_threshold_edit)).setText("30");
        ((EditText) pressure.findViewById(R.id.high_threshold_edit)).setText("35");
        pressure.findViewById(R.id.btn_save).performClick();
        // The saved values show at once, without idling the looper.
        assertEquals("Low 30 psi, high 35 psi", shown(pressure, R.id.threshold_text));

        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Runs pending work so the tab selection reaches the pager before its current item is
        // checked.
        idle(1);
        assertEquals(1, pager.getCurrentItem());
        View temperature = page(details, TemperatureReadingView.class);
        // The temperature page has only a high threshold, shown here at its default.
        assertEquals("High 70 °C", shown(temperature, R.id.threshold_text));
        details.findViewById(R.id.edit_btn).performClick();
        ((EditText) temperature.findViewById(R.id.high_threshold_edit)).setText("50");
        temperature.findViewById(R.id.btn_save).performClick();
        assertEquals("High 50 °C", shown(temperature, R.id.threshold_text));
        // Back finishes the details screen. Robolectric does not deliver its result, so the test
        // hands RESULT_OK to the reading screen, as the system would.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        shadowOf(screen).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        idle(1);

        // Thresholds are stored as strings per tyre, and the first tyre id is the one behind
        // view1, as the checks below rely on.
        int tireId = database.getTireIds(carId).get(0);
        assertEquals("30", database.getLowThreshold(tireId));
        assertEquals("35", database.getHighThreshold(tireId));
        assertEquals("50", database.getHighTemperature(tireId));

        // 29 psi lies inside the old 27-40 psi but under the new 30 psi; 33 psi and 45 C inside the new ones
        int alertColor = ContextCompat.getColor(screen, R.color.alert_reading_color);
        // Sensor 1 reads 33 psi and 45 °C, inside 30-35 psi and under 50 °C. Its text keeps a
        // non-alert color and no activity starts.
        ScanManager.getInstance().presentReading(sensor(carId, 1), 33f, 45, 90, false);
        idle(2);
        assertTrue(text(screen, "33").getCurrentTextColor() != alertColor);
        // Started activities are recorded on the application; null means no alarm screen has
        // opened yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Sensor 0 reads 29 psi. This turns red only if the stored 30 replaced the default 27, so
        // the check proves the saved value is the one in use.
        ScanManager.getInstance().presentReading(sensor(carId, 0), 29f, 25, 90, false);
        idle(2);
        assertEquals(alertColor, text(screen, "29").getCurrentTextColor());
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the alarm screen opens", alarm);
        assertEquals(Alarm_activity.class.getName(), alarm.getComponent().getClassName());
    }

    /**
     * An empty low value gives the enter_thresholds message. A low of 45 above the default high of
     * 40 gives invalid_thresholds and leaves the editor open. A high temperature of 0 is also
     * refused, and afterwards all three stored values are still the defaults.
     */
    @Test
    public void thresholdEditorsRefuseEmptyOrCrossedValues() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity details = tapTyre(openFromList(0), R.id.view1);
        // Closes the coach mark, as in the first test.
        details.onBackPressed();
        int tireId = database.getTireIds(carId).get(0);

        details.findViewById(R.id.edit_btn).performClick();
        View pressure = page(details, PressureReadingView.class);
        ((EditText) pressure.findViewById(R.id.low_threshold_edit)).setText("");
        pressure.findViewById(R.id.btn_save).performClick();
        assertEquals(details.getString(R.string.enter_thresholds), shown(pressure, R.id.threshold_error));
        ((EditText) pressure.findViewById(R.id.low_threshold_edit)).setText("45");
        pressure.findViewById(R.id.btn_save).performClick();
        assertEquals(details.getString(R.string.invalid_thresholds), shown(pressure, R.id.threshold_error));
        // A refused save keeps the editor visible so the values can be corrected.
        assertEquals(View.VISIBLE, pressure.findViewById(R.id.threshold_editor).getVisibility());

        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(1);
        details.findViewById(R.id.edit_btn).performClick();
        View temperature = page(details, TemperatureReadingView.class);
        ((EditText) temperature.findViewById(R.id.high_threshold_edit)).setText("0");
        temperature.findViewById(R.id.btn_save).performClick();
        assertEquals(details.getString(R.string.invalid_thresholds), shown(temperature, R.id.threshold_error));

        // No refused save wrote anything: 27, 40 and 70 remain.
        assertEquals("27", database.getLowThreshold(tireId));
        assertEquals("40", database.getHighThreshold(tireId));
        assertEquals("70", database.getHighTemperature(tireId));
    }

    /**
     * Opens the pairing screen from tyre view2 and edits the second row's tyre through the form
     * tagged Edit_Tyre_Fragment.
     */
    @Test
    public void pairingScreenTyreEditorStoresTheThresholds() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 1, "psi", "cel");
        SetupPairingScreen pairing = (SetupPairingScreen) tapTyre(openFromList(0), R.id.view2);
        RecyclerView rows = pairing.findViewById(R.id.list_vehicle);
        // The RecyclerView has no real window here, so it is measured and laid out by hand.
        // Without this, findViewHolderForAdapterPosition finds no row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Adapter position 1 is the second tyre, which the form names Tyre 2.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_tyre).performClick();
        idle(1);

        View form = pairing.getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment").getView();
        assertEquals("Tyre 2", ((EditText) form.findViewById(R.id.tyre_name_edit)).getText().toString());
        ((EditText) form.findViewById(R.id.min_pressure_edit)).setText("31");
        ((EditText) form.findViewById(R.id.max_pressure_edit)).setText("38");
        ((EditText) form.findViewById(R.id.max_temperature_edit)).setText("60");
        form.findViewById(R.id.btn_save).performClick();
        idle(1);

        // Saving removes the form fragment, so the tag no longer resolves.
        assertNull(pairing.getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment"));
        // Index 1 matches the row clicked at adapter position 1.
        int tireId = database.getTireIds(carId).get(1);
        assertEquals("31", database.getLowThreshold(tireId));
        assertEquals("38", database.getHighThreshold(tireId));
        assertEquals("60", database.getHighTemperature(tireId));
    }
}
