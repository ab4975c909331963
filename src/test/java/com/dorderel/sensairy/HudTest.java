/*
 * Robolectric tests of the HUD screen cover sending a vehicle's pairing data to a HUD, receiving
 * it into another vehicle, the cases that are refused or need an overwrite, and removing the HUD
 * from a vehicle. setUp replaces the database, scan and HUD singletons with new instances, so no
 * test sees another's vehicles or HUD data. car builds vehicles straight in the database, hub
 * opens the HUD screen for one vehicle, and send and receive walk from that screen through the
 * screens each button starts. They stop at the operation screen, whose text the tests read. The
 * tests expect the HUD id in two forms: with colons in the database and without them on screen.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static com.dorderel.sensairy.TestState.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.HUDSendReceiveInfoScreen;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.Vehicle;
import com.sensairy.library.hud.HudDevice;
import com.sensairy.library.scan.ScanManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HudTest {

    /**
     * Assigned in setUp after the singletons are reset, so it is the fresh instance every helper
     * and test writes to.
     */
    private VehicleDatabase database;

    @Before
    public void setUp() throws Exception {
        TestState.resetSingletons(VehicleDatabase.class, ScanManager.class, HudDevice.class);
        StartApp.deviceReady();
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A car with its tyres as the pairing screen stores them, the given sensors on the first tyres. */
    private int car(String name, int tires, String... sensors) {
        // insertVehicle returns a long row id, which is narrowed to int because the screens pass
        // vehicle ids as int extras.
        int vehicleId = (int) database.insertVehicle(new Vehicle(name, "2", tires));
        database.insertTires(TestState.tyres(vehicleId, tires));
        List<Integer> tireIds = database.getTireIds(vehicleId);
        // Sensor i is written to the i-th id from getTireIds, and tyres beyond the given sensors
        // stay unpaired. For example, car("Half paired", 4, one sensor) pairs only the first tyre.
        // More sensors than tyres would fail in tireIds.get.
        for (int i = 0; i < sensors.length; i++) {
            database.updateSensorId(sensors[i], tireIds.get(i));
        }
        return vehicleId;
    }

    /** The HUD screen as the reading screen's HUD button opens it. */
    private static HUDSendReceiveInfoScreen hub(int vehicleId) {
        // The screen reads the vehicle id from the extra "VEHICLE_ID_RECEIVER".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HUDSendReceiveInfoScreen.class)
                .putExtra("VEHICLE_ID_RECEIVER", vehicleId);
        return Robolectric.buildActivity(HUDSendReceiveInfoScreen.class, intent).setup().get();
    }

    /** Starts the screen the activity opened, taps its button, and goes on to the one that opens. */
    private static Activity follow(Activity from, int buttonId) throws Exception {
        // follow recurses once. With a non-zero button id it builds the started screen, clicks
        // that button, and then calls itself with 0. That second call builds the screen this click
        // started, runs idle(2) and returns it. So send and receive return the second screen after
        // the HUD screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        if (buttonId != 0) {
            shown.findViewById(buttonId).performClick();
            return follow(shown, 0);
        }
        idle(2);
        return shown;
    }

    private static Activity send(int vehicleId) throws Exception {
        HUDSendReceiveInfoScreen hub = hub(vehicleId);
        hub.findViewById(R.id.btn_send).performClick();
        return follow(hub, R.id.next_btn);
    }

    private static Activity receive(int vehicleId) throws Exception {
        HUDSendReceiveInfoScreen hub = hub(vehicleId);
        hub.findViewById(R.id.btn_receive).performClick();
        return follow(hub, R.id.next_btn);
    }

    @Test
    public void sendPairingDataToHud() throws Exception {
        int car = car("Sedan", 4, "AA:BB:CC:00:01:01", "AA:BB:CC:00:01:02", "AA:BB:CC:00:01:03", "AA:BB:CC:00:01:04");
        // Stores a reading for the second sensor only. The assertion that the HUD's tyre data at
        // index 1 holds 33 therefore ties that reading to the second tyre.
        database.saveReading("AA:BB:CC:00:01:02", 33f, 24f, 90);

        Activity operation = send(car);

        // The same HUD id is shown without colons and stored with colons against the vehicle.
        assertEquals("C8FD194A0001", text(operation, R.id.device_id_text));
        assertEquals("C8:FD:19:4A:00:01", database.getReceiverId(car));
        assertEquals(4, HudDevice.getInstance().getTireData().size());
        assertEquals(33, HudDevice.getInstance().getTireData().get(1).get(1));
        assertEquals(4, HudDevice.getInstance().getCalibrationData().size());
        // One calibration entry per paired sensor gives four entries, keyed by sensor id.
        assertTrue(HudDevice.getInstance().getCalibrationData().containsKey("AA:BB:CC:00:01:04"));

        // Finishing the success screen returns to the vehicle list, with the vehicle to notify
        // passed as "Notify_V_ID".
        operation.findViewById(R.id.success_next_button).performClick();
        Intent list = shadowOf(operation).getNextStartedActivity();
        assertEquals(ListVehicleScreenActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(car, list.getIntExtra("Notify_V_ID", -1));
    }

    @Test
    public void receivePairingDataIntoAnotherVehicle() throws Exception {
        int first = car("Old car", 4, "AA:BB:CC:00:02:01", "AA:BB:CC:00:02:02", "AA:BB:CC:00:02:03", "AA:BB:CC:00:02:04");
        send(first);
        // The old car is deleted for good; its sensors and HUD go to a new car.
        database.deleteVehicle(first);
        int second = car("New car", 4);

        Activity operation = receive(second);

        assertEquals("C8FD194A0001", text(operation, R.id.device_id_text));
        assertEquals("C8:FD:19:4A:00:01", database.getReceiverId(second));
        List<Integer> tires = database.getTireIds(second);
        // Sensors land on the new car's tyres in the same positions: the first sensor on tyre 0
        // and the fourth on tyre 3. getTireIdForSensor returns a String, so the tyre id is
        // concatenated to "" for the comparison.
        assertEquals("" + tires.get(0), database.getTireIdForSensor("AA:BB:CC:00:02:01"));
        assertEquals("" + tires.get(3), database.getTireIdForSensor("AA:BB:CC:00:02:04"));
    }

    /**
     * Reads the heading of the latest popup, which is how each refusal below is told apart.
     */
    private static String popupHeading() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_heading)).getText().toString();
    }

    @Test
    public void sendAndReceiveRefusals() throws Exception {
        // Only one of four tyres has a sensor, so sending is denied. Receiving is also denied,
        // because the vehicle already has a paired sensor.
        int halfPaired = car("Half paired", 4, "AA:BB:CC:00:03:01");
        HUDSendReceiveInfoScreen hub = hub(halfPaired);
        hub.findViewById(R.id.btn_send).performClick();
        assertEquals(hub.getString(R.string.send_operation_denied), popupHeading());
        // The back key closes the popup and gives the buttons back.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(hub.findViewById(R.id.btn_send).isEnabled());
        hub.findViewById(R.id.btn_receive).performClick();
        assertEquals(hub.getString(R.string.receive_opration_denied), popupHeading());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()
                .contains("needs a vehicle with no paired sensors"));

        // With Bluetooth off, the send popup asks for Bluetooth. With location off, the receive
        // popup asks for GPS, and neither case starts a screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        hub.findViewById(R.id.btn_send).performClick();
        assertEquals(hub.getString(R.string.allow_ble), popupHeading());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) hub.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        hub.findViewById(R.id.btn_receive).performClick();
        assertEquals(hub.getString(R.string.allow_gps), popupHeading());
        assertNull(shadowOf(hub).getNextStartedActivity());
        shadowOf(location).setLocationEnabled(true);

        // Every tyre paired, one sensor of a revision without calibration data: sending is refused.
        int legacy = car("Old sensors", 2, "AA:BB:CC:00:03:02");
        // The second tyre gets its sensor through insertSensorData with a hardware version set, so
        // every tyre is paired but one sensor has no calibration data.
        SensorData old = new SensorData();
        old.setSensorId("AA:BB:CC:00:03:03");
        old.setTireId(database.getTireIds(legacy).get(1));
        old.setHardwareVersion("3iG1");
        database.insertSensorData(Arrays.asList(old));
        HUDSendReceiveInfoScreen legacyHub = hub(legacy);
        legacyHub.findViewById(R.id.btn_send).performClick();
        assertEquals(hub.getString(R.string.cant_perfome), popupHeading());
        assertNull(shadowOf(legacyHub).getNextStartedActivity());
    }

    @Test
    public void receiveMismatches_overwriteOrRefuse() throws Exception {
        int first = car("Old car", 4, "AA:BB:CC:00:04:01", "AA:BB:CC:00:04:02", "AA:BB:CC:00:04:03", "AA:BB:CC:00:04:04");
        send(first);

        // The HUD's sensors are still on an active vehicle: only cancel.
        int second = car("Second car", 4);
        Activity refused = receive(second);
        assertEquals(refused.getString(R.string.active_hud_error), text(refused, R.id.error_description));
        refused.findViewById(R.id.next_btn_hud).performClick();
        assertTrue(refused.isFinishing());
        assertNull(database.getReceiverId(second));

        // Sensors off the old car, which keeps the HUD: overwrite moves the HUD to this car.
        List<Integer> firstTires = database.getTireIds(first);
        for (int i = 0; i < 4; i++) {
            // The sensor ids are built as "AA:BB:CC:00:04:0" plus 1 to 4, matching the four
            // sensors paired on the first car.
            database.unpairSensor("AA:BB:CC:00:04:0" + (i + 1), firstTires.get(i), first);
        }
        Activity conflict = receive(second);
        assertEquals(conflict.getString(R.string.hud_already_exits), text(conflict, R.id.error_description));
        conflict.findViewById(R.id.next_btn_hud).performClick();
        // Overwriting moves the receiver to the second car and takes it off the first. The HUD's
        // third sensor lands on the second car's third tyre.
        idle(1);
        assertEquals("C8:FD:19:4A:00:01", database.getReceiverId(second));
        assertNull(database.getReceiverId(first));
        assertEquals("" + database.getTireIds(second).get(2), database.getTireIdForSensor("AA:BB:CC:00:04:03"));

        // A car with fewer tyres than the HUD holds: overwrite adds the missing tyres.
        database.deleteVehicle(second);
        // A two-tyre car receiving four-tyre data gets the mismatch screen. Overwriting adds two
        // tyres with orders 0 to 3 and places the fourth sensor on the new fourth tyre.
        int small = car("Small car", 2);
        Activity mismatch = receive(small);
        assertEquals(mismatch.getString(R.string.mismatch_hud), text(mismatch, R.id.error_description));
        mismatch.findViewById(R.id.next_btn_hud).performClick();
        idle(6);
        assertEquals(4, database.getTireIds(small).size());
        assertEquals(Arrays.asList(0, 1, 2, 3), database.getTireOrders(small));
        assertEquals("" + database.getTireIds(small).get(3), database.getTireIdForSensor("AA:BB:CC:00:04:04"));
    }

    @Test
    public void receiveMismatch_fewerTyresAndSensorsOnAnActiveVehicle_onlyCancel() throws Exception {
        int first = car("Old car", 4, "AA:BB:CC:00:06:01", "AA:BB:CC:00:06:02", "AA:BB:CC:00:06:03", "AA:BB:CC:00:06:04");
        send(first);
        int small = car("Small car", 2);

        // Even though the tyre counts also differ, the active-vehicle refusal is shown instead of
        // the mismatch. Its button only cancels: the small car keeps two tyres and the first car
        // keeps its sensors.
        Activity refused = receive(small);
        assertEquals(refused.getString(R.string.active_hud_error), text(refused, R.id.error_description));
        refused.findViewById(R.id.next_btn_hud).performClick();
        idle(6);
        assertTrue(refused.isFinishing());
        assertEquals(2, database.getTireIds(small).size());
        assertEquals("" + database.getTireIds(first).get(0), database.getTireIdForSensor("AA:BB:CC:00:06:01"));
    }

    @Test
    public void removeHudFromVehicle() throws Exception {
        // A backend server is started for this test only and stopped in finally, whatever the
        // outcome.
        BackendServer server = TestState.startBackend();
        try {
            server.addAccount("driver@example.com", "Secret123");
            TestState.session("driver@example.com", "Secret123").commit();
            int car = car("Hatchback", 2, "AA:BB:CC:00:05:01", "AA:BB:CC:00:05:02");
            // A second vehicle without a HUD is added, so the server holds two vehicles and the
            // check after removal can tell that only the receiver was cleared.
            car("Bike", 2);
            database.updateReceiver(car, "C8:FD:19:4A:00:01");
            ((SensairyApplication) RuntimeEnvironment.getApplication()).syncVehicleData();
            // serverVehicles is given a condition on the server's vehicle array, here that it
            // holds two entries. The first entry must carry the receiver id after the sync.
            assertEquals("C8:FD:19:4A:00:01", TestState.serverVehicles(v -> v.length() == 2).getJSONObject(0).optString("receiver_id"));

            HUDSendReceiveInfoScreen hub = hub(car);
            assertEquals("C8FD194A0001", text(hub, R.id.screen_name));
            // Removal needs two taps: the delete button, then the allow button in the confirmation
            // popup.
            hub.findViewById(R.id.btn_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow).performClick();

            assertNull(database.getReceiverId(car));
            assertEquals(hub.getString(R.string.connect_hud), text(hub, R.id.screen_name));
            assertEquals(View.GONE, hub.findViewById(R.id.btn_delete).getVisibility());
            // Every broadcast the app sent is scanned, and |= keeps the result true once any of
            // them is the refresh action.
            boolean refreshed = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                refreshed |= "REFRESH_UI_AFTER_HUD_DONE".equals(sent.getAction());
            }
            assertTrue(refreshed);
            // The condition here waits for the first server vehicle to have no receiver_id. The
            // assertion then also requires that both vehicles are still held, so removal cleared
            // only the HUD.
            JSONArray held = TestState.serverVehicles(v -> !v.optJSONObject(0).has("receiver_id"));
            assertTrue(held.toString(), !held.getJSONObject(0).has("receiver_id") && held.length() == 2);
        } finally {
            server.stop();
        }
    }
}
