/*
 * Robolectric tests of the check a paired sensor must pass before its vehicle opens. Each test
 * pairs a sensor to a new vehicle's first tyre with addAndPair, opens the list with openList, and
 * taps a tile through VehicleListTest.tap. When the app shows its notice, noticeThenOk reads it
 * and presses OK, and the test then checks whether the reading screen was started. Whether the
 * backend answers during pairing and during the list's check decides the outcome. The first test
 * does this by stopping the server, the second by pointing AppState.baseUrl elsewhere.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Common.GeneralDialogFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.network.ApiClient;
import com.sensairy.library.scan.ScanManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The sensor-validation gate before a vehicle opens: a sensor paired by the scan waits for the
 * server to validate it; its vehicle opens after a notice for 3 days, then no more, and not at all
 * once the server reports the sensor as another account's.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleGateTest {

    /**
     * Local backend with a signed-in account from TestState.signedInApp, created fresh for each
     * test and stopped in tearDown.
     */
    private BackendServer server;
    private VehicleDatabase database;

    @Before
    public void setUp() throws Exception {
        server = TestState.signedInApp("driver@example.com", "Secret123");
        // Database singleton the screens under test write to, so tests can read pairing and
        // validation state or rewrite it directly.
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the main looper by 400 ms of virtual time and then sleeps 50 ms of real time, five
     * times over: about 2 s virtual and 250 ms real. The sleeps give background threads (network,
     * database) time to post their results, and the next idle runs what they posted.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(50);
        }
    }

    /** A new vehicle whose first tyre gets a sensor by the pairing scan, on the pairing screen. */
    private int addAndPair(String name, int type, int tyres, String sensorId) throws Exception {
        // The row id comes back as a long and is narrowed to the int the screens take as V_ID; the
        // type is stored as its decimal string.
        int vehicleId = (int) database.insertVehicle(new Vehicle(name, String.valueOf(type), tyres));
        // Extras the pairing screen reads to show this vehicle's tyres in setup mode; type and
        // tyre count must match the stored vehicle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupPairingScreen.class)
                .putExtra("IS_FROM_SETUP_SCREEN", true).putExtra("VEHICLE_TYPE", type).putExtra("TOTAL_TIRE", tyres)
                .putExtra("V_ID", vehicleId).putExtra("VEHICLE_NAME", name);
        ActivityController<SetupPairingScreen> pairing = Robolectric.buildActivity(SetupPairingScreen.class, intent).setup();
        idle();
        RecyclerView rows = pairing.get().findViewById(R.id.list_vehicle);
        // The RecyclerView has no size until it is measured and laid out, and until then
        // findViewHolderForAdapterPosition(0) finds no row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // Makes the sensor visible to the scan before Pair is pressed, so the press pairs this id.
        ScanManager.getInstance().presentSensor(sensorId, true);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pair).performClick();
        idle();
        // Tears the pairing screen down before the list opens, so only the list is left running.
        pairing.pause().stop().destroy();
        return vehicleId;
    }

    private static ListVehicleScreenActivity openList() throws Exception {
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        idle();
        return list;
    }

    /** The gate's notice on the list: its text; OK is pressed. */
    private static String noticeThenOk(ListVehicleScreenActivity list) throws Exception {
        // The notice is found by its fragment tag. If none was shown this is null and the next
        // line fails the test.
        GeneralDialogFragment notice = (GeneralDialogFragment) list.getSupportFragmentManager().findFragmentByTag("authentication_alert");
        String text = ((TextView) notice.alertDialog.findViewById(R.id.dialog_content)).getText().toString();
        // OK is pressed and the looper idled, so any screen the notice starts on OK is queued
        // before the caller looks.
        notice.alertDialog.findViewById(R.id.btn_allow).performClick();
        idle();
        return text;
    }

    @Test
    public void pairedOffline_opensAfterNoticeWithinGrace_refusedPastIt() throws Exception {
        // With the server down, both sensors are paired without being validated and keep an
        // authentication date in the reading table.
        server.stop();
        addAndPair("My Car", 2, 4, "AA:BB:CC:00:00:01");
        addAndPair("My Bike", 0, 2, "AA:BB:CC:00:00:02");
        // Three days pass for the bike's sensor without the server being reached.
        database.getWritableDatabase().execSQL("UPDATE reading SET auth_date = datetime(auth_date, '-3 days') WHERE sensor_id = ?",
                new Object[]{"AA:BB:CC:00:00:02"});

        // The car at position 0 was paired just now, inside the grace period. The tap shows the
        // notice and starts nothing until OK is pressed, which the null peek confirms.
        ListVehicleScreenActivity list = openList();
        VehicleListTest.tap(list, 0);
        assertNull(shadowOf(list).peekNextStartedActivity());
        // The expected text is the validation_failed_alert resource formatted with "3 days are";
        // after OK the reading screen starts for "My Car".
        assertEquals(list.getString(R.string.validation_failed_alert, "3 days are"), noticeThenOk(list));
        Intent reading = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadingScreenActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("My Car", reading.getStringExtra("VEHICLE_NAME"));

        // The bike's date was moved back three days, which puts it past the grace period. Its
        // notice is validation_not_done, and OK starts nothing.
        list = openList();
        VehicleListTest.tap(list, 1);
        assertEquals(list.getString(R.string.validation_not_done), noticeThenOk(list));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pairedOffline_sensorOfAnotherAccount_failsValidationOnceServerIsBack() throws Exception {
        // The sensor is made known to the server, and another account claims it through
        // get_sensor_details. From then on the server reports it as that account's.
        server.registerSensor("AABBCC000003", "iG1", null);
        server.addAccount("other@example.com", "Secret123");
        ApiClient.post(server.baseUrl() + "/sensairy/get_sensor_details", AccountTest.serverLogin(server, "other@example.com",
                "Secret123").put("sensairy_ids", new JSONArray().put("AABBCC000003")).toString());
        // A second backend is started and stopped at once, and its address is made the app's
        // server, so pairing happens while nothing answers.
        BackendServer unreachable = new BackendServer().start(0);
        AppState.baseUrl = unreachable.baseUrl();
        unreachable.stop();
        int car = addAndPair("My Car", 2, 4, "AA:BB:CC:00:00:03");

        // The real server's address is restored before the list opens, so the check the list runs
        // can reach it.
        AppState.baseUrl = server.baseUrl();
        ListVehicleScreenActivity list = openList();
        // Idles for up to 50 rounds until the database records the failed check for the car, then
        // once more so the list can act on it.
        for (int i = 0; i < 50 && !database.hasFailedValidation(car); i++) {
            idle();
        }
        idle();
        VehicleListTest.tap(list, 0);
        assertEquals(list.getString(R.string.validation_failed_already_paired), noticeThenOk(list));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pairedOnline_serverValidates_opensDirectly() throws Exception {
        // The sensor is registered and the server is up, so validation succeeds during pairing.
        server.registerSensor("AABBCC000001", "iG1", null);
        int car = addAndPair("My Car", 2, 4, "AA:BB:CC:00:00:01");
        // Idles for up to 50 rounds while authentication dates remain; the assertion below fails
        // if they were not cleared in that time.
        for (int i = 0; i < 50 && !database.getAuthenticationDates(car).isEmpty(); i++) {
            idle();
        }
        assertTrue(database.getAuthenticationDates(car).isEmpty());

        ListVehicleScreenActivity list = openList();
        VehicleListTest.tap(list, 0);
        // With no pending check, the tap starts the reading screen directly, with no notice in
        // between.
        assertEquals(ReadingScreenActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
