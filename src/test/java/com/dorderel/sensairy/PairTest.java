/*
 * Robolectric tests of the tyre-pairing screen. Each builds SetupPairingScreen with the extras the
 * calling screen sends, then drives it through its row buttons and its enter-ID dialog. setUp
 * resets the database, scan and unit singletons and marks the device ready before any activity is
 * built, so every test starts from a fresh VehicleDatabase. Tests that need an account start a
 * local BackendServer, which tearDown stops. Sensors are made to appear through ScanManager's
 * present methods, and results are checked in the database, the rows' text, dialogs, toasts and
 * the server's vehicle data.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Common.GeneralDialogFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.network.ApiClient;
import com.sensairy.library.scan.ScanManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PairTest {

    /**
     * Reassigned in every setUp after the singleton reset, so the helpers and tests always query
     * the current instance.
     */
    private VehicleDatabase database;
    /**
     * Stays null unless a test calls signIn, which is why tearDown checks it before stopping.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance below and before any screen is built; otherwise the
        // singletons could carry vehicles, sensors or units over from an earlier test.
        TestState.resetSingletons(VehicleDatabase.class, ScanManager.class, com.dorderel.sensairy.units.UnitConverter.class);
        StartApp.deviceReady();
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new 4-tyre car opens the pairing screen as the add-vehicle screen sends it. */
    private ActivityController<SetupPairingScreen> openPairing(String name) {
        // Type "2" and 4 tyres match the VEHICLE_TYPE and TOTAL_TIRE extras below, so the screen
        // lists four rows at adapter positions 0 to 3.
        Vehicle car = new Vehicle(name, "2", 4);
        // insertVehicle's long row id is narrowed to the int the V_ID extra carries; tests later
        // read it back from the screen's intent rather than keeping it.
        int vehicleId = (int) database.insertVehicle(car);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupPairingScreen.class)
                .putExtra("IS_FROM_SETUP_SCREEN", true).putExtra("VEHICLE_TYPE", 2).putExtra("TOTAL_TIRE", 4)
                .putExtra("V_ID", vehicleId).putExtra("VEHICLE_NAME", name);
        // setup() takes the activity through create, start and resume before the caller looks at
        // any row.
        ActivityController<SetupPairingScreen> controller = Robolectric.buildActivity(SetupPairingScreen.class, intent).setup();
        idle(1);
        return controller;
    }

    /**
     * RecyclerView has no view holders until it is measured and laid out, so every lookup forces a
     * layout on a 1080 by 4000 box first; a position that is not laid out gives a null holder and
     * fails here.
     */
    private static View row(SetupPairingScreen screen, int position) {
        RecyclerView list = screen.findViewById(R.id.list_vehicle);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The sensor id a row shows once it has typed it out. */
    private static String pairedText(SetupPairingScreen screen, int position) {
        // The first call binds the row, idle(2) gives the sensor id time to finish appearing, and
        // the second call fetches the holder again in case the row was rebound in between.
        row(screen, position);
        idle(2);
        return ((TextView) row(screen, position).findViewById(R.id.text_paired)).getText().toString();
    }

    /**
     * Returns the drawable resource the first tile's vehicle image came from, so tests can tell
     * the plain car from the alert car; GridView has no children until it is laid out.
     */
    private static int tileImage(ListVehicleScreenActivity list) {
        GridView grid = list.findViewById(R.id.gridview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ImageView image = grid.getChildAt(0).findViewById(R.id.vehicle_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Signs in against the backend stand-in and keeps the session where sign-in keeps it. */
    private void signIn() throws Exception {
        // Kept in the field so tearDown can stop it.
        server = TestState.startBackend();
        server.addAccount("driver@example.com", "Secret123");
        TestState.session("driver@example.com", "Secret123").commit();
    }

    /** Lets the background request answer and its result reach the screen. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart (about 10 seconds), draining the main looper each
        // time so the background request's callback can run; on timeout it returns quietly and
        // leaves the caller's assertion to report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens one row's enter-ID dialog and types the id without confirming, so the caller can press
     * allow or check how the field reacts.
     */
    private static Dialog typeSensorId(SetupPairingScreen screen, int position, String id) {
        row(screen, position).findViewById(R.id.btn_enter_id).performClick();
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_hud_name)).setText(id);
        return dialog;
    }

    @Test
    public void pairById_sensorFromServerSavedOnTyre() throws Exception {
        signIn();
        // The server holds the id in upper case without colons, while the user types it in lower
        // case; the checks below then look it up in the colon form the database uses.
        server.registerSensor("AABBCC000003", "iG1", null);
        ActivityController<SetupPairingScreen> controller = openPairing("Van");
        SetupPairingScreen screen = controller.get();
        int vehicleId = screen.getIntent().getIntExtra("V_ID", -1);

        Dialog dialog = typeSensorId(screen, 2, "aabbcc000003");
        dialog.findViewById(R.id.btn_allow).performClick();
        // getVehicleIdBySensor answers -1 until the server's reply has been saved.
        waitFor(() -> database.getVehicleIdBySensor("AA:BB:CC:00:00:03") != -1);

        assertEquals(vehicleId, database.getVehicleIdBySensor("AA:BB:CC:00:00:03"));
        // Row 2 is the third tyre; getTireIds gives ints but getTireIdForSensor gives a string,
        // hence the concatenation with "".
        assertEquals("" + database.getTireIds(vehicleId).get(2), database.getTireIdForSensor("AA:BB:CC:00:00:03"));
        // The row shows the sensor id without colons.
        assertEquals("AABBCC000003", pairedText(screen, 2));
    }

    @Test
    public void pairByButtonAndByShake_readingsReachVehicleList() throws Exception {
        ActivityController<SetupPairingScreen> controller = openPairing("My Car");
        SetupPairingScreen screen = controller.get();

        // The flag is true here and false in the other-account case of the scan-failure test, so
        // these sensors count as this user's.
        ScanManager.getInstance().presentSensor("AA:BB:CC:00:00:01", true);
        // Row 0 pairs through the pair button and row 1 through the shake button, so both paths
        // must end with a sensor on a tyre.
        row(screen, 0).findViewById(R.id.btn_pair).performClick();
        idle(2);
        ScanManager.getInstance().presentSensor("AA:BB:CC:00:00:02", true);
        row(screen, 1).findViewById(R.id.btn_shake).performClick();
        idle(2);

        int vehicleId = screen.getIntent().getIntExtra("V_ID", -1);
        Cursor paired = database.getPairedSensors(vehicleId);
        // Both sensors sit on this vehicle; the cursor is closed as soon as it has been counted.
        assertEquals(2, paired.getCount());
        paired.close();
        assertEquals("AABBCC000001", pairedText(screen, 0));

        // Leaves pairing as the user would, then destroys the screen so the vehicle list built
        // next is the only live activity.
        screen.findViewById(R.id.btn_next_pair).performClick();
        controller.pause().stop().destroy();

        ListVehicleScreenActivity list = Robolectric.buildActivity(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class)).setup().get();
        idle(1);
        // With no readings yet, the tile shows the plain car.
        assertEquals(R.drawable.dashboard_car, tileImage(list));
        // After readings of 32 and 18 the tile switches to the alert image, and the first sensor's
        // stored pressure is exactly the 32 sent.
        ScanManager.getInstance().presentReading("AA:BB:CC:00:00:01", 32f, 25, 90, false);
        ScanManager.getInstance().presentReading("AA:BB:CC:00:00:02", 18f, 25, 90, false);
        idle(1);
        assertEquals(32f, Float.parseFloat(database.getPressure("AA:BB:CC:00:00:01")), 0f);
        assertEquals(R.drawable.dashboard_car_alert, tileImage(list));
    }

    @Test
    public void unpairFromTyreMenu_sensorToDeletedListAndServer() throws Exception {
        signIn();
        ActivityController<SetupPairingScreen> setup = openPairing("Truck");
        int vehicleId = setup.get().getIntent().getIntExtra("V_ID", -1);
        // The setup screen is closed before the sensor id is written straight into the database,
        // so the screen opened next loads the tyre as already paired.
        setup.pause().stop().destroy();
        int tireId = database.getTireIds(vehicleId).get(0);
        database.updateSensorId("AA:BB:CC:00:00:07", tireId);

        // Opened again from the reading screen's tyre menu, as the reading screen sends it.
        Intent fromReadings = new Intent(RuntimeEnvironment.getApplication(), SetupPairingScreen.class)
                .putExtra("TOTAL_TIRE", 4).putExtra("VEHICLE_NAME", "Truck").putExtra("VEHICLE_TYPE", 2)
                .putExtra("V_ID", vehicleId).putExtra("IS_FROM_READINGS_SCREEN", true);
        SetupPairingScreen screen = Robolectric.buildActivity(SetupPairingScreen.class, fromReadings).setup().get();
        idle(1);
        // Tapping unpaire_layout asks for confirmation, and allow on that dialog carries out the
        // unpair.
        row(screen, 0).findViewById(R.id.unpaire_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow).performClick();

        assertEquals(null, database.getTireIdForSensor("AA:BB:CC:00:00:07"));
        // After unpairing, the sensor is on no tyre and is the one entry in the deleted list read
        // with false.
        assertEquals(java.util.Collections.singletonList("AA:BB:CC:00:00:07"), database.getDeletedSensorIds(false));
        assertEquals(screen.getString(R.string.not_yet_paired), pairedText(screen, 0));
        // The server update runs in the background, so the server is polled until the vehicle
        // appears; its first tyre must then keep tire_id but have no sensor_id.
        JSONObject tyre = waitForServerTyre(vehicleId, 0);
        assertTrue(tyre.toString(), tyre.has("tire_id") && !tyre.has("sensor_id"));
    }

    /** Tyre number order of the vehicle as the server holds it, once the app has sent it. */
    private JSONObject waitForServerTyre(int vehicleId, int order) throws Exception {
        // Reads the user id and token that sign-in saved, getting -1 and null if either is
        // missing.
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, 0);
        String request = new JSONObject().put("user_id", session.getInt("USERID", -1))
                .put("token_string", session.getString("TOKEN", null)).toString();
        // Up to 200 requests 50 ms apart; returns as soon as the vehicle is listed, otherwise the
        // loop ends in an AssertionError naming the vehicle.
        for (int i = 0; i < 200; i++) {
            org.json.JSONArray vehicles = new JSONObject(ApiClient.post(AppState.baseUrl + "/sensairy/get_vehicles_data", request))
                    .getJSONArray("vehicles");
            for (int v = 0; v < vehicles.length(); v++) {
                if (vehicles.getJSONObject(v).getInt("vehicle_id") == vehicleId) {
                    // order indexes the server's tires array, so 0 is the first tyre as the server
                    // lists it.
                    return vehicles.getJSONObject(v).getJSONArray("tires").getJSONObject(order);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("vehicle " + vehicleId + " never reached the server");
    }

    @Test
    public void pairingScan_failuresShowTheirMessagesAndFreeTheRow() throws Exception {
        SetupPairingScreen screen = openPairing("Jeep").get();

        // No sensor wakes up within the pairing window: the row can pair again.
        row(screen, 0).findViewById(R.id.btn_pair).performClick();
        // The progress indicator shows while the pairing scan runs.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.pair_progress).getVisibility());
        // idle(31) advances past the pairing window with no sensor presented, so the scan ends on
        // its own and the row is freed.
        idle(31);
        assertTrue(row(screen, 0).findViewById(R.id.btn_pair).isEnabled());
        assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.pair_progress).getVisibility());

        // A sensor bound to another account.
        ScanManager.getInstance().presentSensor("AA:BB:CC:00:00:08", false);
        // The shake scan finds the other account's sensor, and the screen reports it in the
        // authentication_alert fragment with the id quoted and without colons.
        row(screen, 0).findViewById(R.id.btn_shake).performClick();
        idle(1);
        GeneralDialogFragment failed = (GeneralDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("authentication_alert");
        assertEquals(screen.getString(R.string.pairing_error, "\"AABBCC000008\""),
                ((TextView) failed.getDialog().findViewById(R.id.dialog_content)).getText().toString());

        // A sensor already on one of the user's tyres.
        database.updateSensorId("AA:BB:CC:00:00:09", database.getTireIds(screen.getIntent().getIntExtra("V_ID", -1)).get(3));
        // Sensor 09 is put on the fourth tyre first, so pairing it to row 1 ends in the
        // already-present dialog.
        ScanManager.getInstance().presentSensor("AA:BB:CC:00:00:09", true);
        row(screen, 1).findViewById(R.id.btn_pair).performClick();
        idle(1);
        assertEquals(screen.getString(R.string.already_present),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_heading)).getText().toString());
        // Neither failed sensor was stored; the one active sensor is the one written straight to
        // the database.
        assertEquals(null, database.getTireIdForSensor("AA:BB:CC:00:00:08"));
        assertEquals(1, database.getActiveSensorIds().size());
    }

    @Test
    public void pairById_refusals() throws Exception {
        SetupPairingScreen screen = openPairing("Coupe").get();
        // This first attempt comes before any sign-in, so allow only shows the sign-in toast.
        Dialog dialog = typeSensorId(screen, 0, "AABBCC000004");
        dialog.findViewById(R.id.btn_allow).performClick();
        assertEquals(screen.getString(R.string.login_and_procces), ShadowToast.getTextOfLatestToast());

        signIn();
        server.registerSensor("AABBCC000005", "iG1", null);
        server.addAccount("other@example.com", "Secret123");
        // A second account signs in and asks the server about sensor 05 with its own token; the
        // driver's later attempt with that id then ends in the authentication alert.
        JSONObject other = new JSONObject(ApiClient.post(AppState.baseUrl + "/user/login", new JSONObject()
                .put("email", "other@example.com").put("password", "Secret123").toString()));
        ApiClient.post(AppState.baseUrl + "/sensairy/get_sensor_details", new JSONObject().put("user_id", other.getInt("user_id"))
                .put("token_string", other.getString("token_string")).put("sensairy_ids", new org.json.JSONArray().put("AABBCC000005")).toString());
        // Puts a sensor on the fourth tyre so the dialog can flag its id as already present.
        database.updateSensorId("AA:BB:CC:00:00:06", database.getTireIds(screen.getIntent().getIntExtra("V_ID", -1)).get(3));

        EditText id = dialog.findViewById(R.id.edit_hud_name);
        // An id that is too short leaves allow disabled.
        id.setText("AABBCC00");
        assertTrue(!dialog.findViewById(R.id.btn_allow).isEnabled());
        // Text typed with colons is cleared from the field, as the empty result shows.
        id.setText("AA:BB:CC:00:00:06");
        assertEquals("", id.getText().toString());
        // The colon-free form of the stored sensor is refused with the alert message, and allow
        // stays disabled.
        id.setText("AABBCC000006");
        assertEquals("Sensor is already present", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        assertTrue(!dialog.findViewById(R.id.btn_allow).isEnabled());

        // A well-formed id the server does not know ends in the not-found toast once the
        // background request answers.
        id.setText("AABBCC0000FF");
        dialog.findViewById(R.id.btn_allow).performClick();
        waitFor(() -> screen.getString(R.string.sensor_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.sensor_not_found), ShadowToast.getTextOfLatestToast());

        // A fresh dialog for the id the other account asked about.
        dialog = typeSensorId(screen, 0, "AABBCC000005");
        dialog.findViewById(R.id.btn_allow).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("authentication_alert") != null);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("authentication_alert") != null);
        // After all these refusals, only the sensor written straight to the database is active.
        assertEquals(1, database.getActiveSensorIds().size());
    }

    /**
     * Sets the shadow adapter's state and also broadcasts ACTION_STATE_CHANGED, so both a direct
     * check of the adapter and a receiver for the broadcast see the new state.
     */
    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle(1);
    }

    @Test
    public void pairWithBluetoothOff_promptsThenPairsOnceSwitchedOn() throws Exception {
        SetupPairingScreen screen = openPairing("Roadster").get();
        bluetooth(false);
        ScanManager.getInstance().presentSensor("AA:BB:CC:00:00:0A", true);

        // With Bluetooth off, pressing pair shows the allow-Bluetooth prompt and pairs nothing
        // yet.
        row(screen, 1).findViewById(R.id.btn_pair).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.allow_ble), ((TextView) prompt.findViewById(R.id.dialog_heading)).getText().toString());
        assertEquals(-1, database.getVehicleIdBySensor("AA:BB:CC:00:00:0A"));
        prompt.findViewById(R.id.btn_allow).performClick();
        // Allow starts the system's enable request; nothing answers it, and the adapter is instead
        // switched on by hand below.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());

        // Once Bluetooth is on, the press made earlier still takes effect, and the sensor ends on
        // row 1's tyre, the second one.
        bluetooth(true);
        idle(1);
        assertEquals("" + database.getTireIds(screen.getIntent().getIntExtra("V_ID", -1)).get(1),
                database.getTireIdForSensor("AA:BB:CC:00:00:0A"));
    }
}
