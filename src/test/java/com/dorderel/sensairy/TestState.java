package com.dorderel.sensairy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.units.UnitConverter;
import com.sensairy.library.scan.ScanManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;

/** Set-up and small view helpers the tests share: fresh app state, the backend stand-in, sign-in, stored vehicles. */
final class TestState {

    /** The account the widget and settings tests sign in with. */
    static final String DRIVER = "driver@mail.example";
    static final String PASSWORD = "Secret123";

    private TestState() {
    }

    /** Drops the singletons' instances, as a fresh process has none. */
    static void resetSingletons(Class<?>... singletons) throws Exception {
        for (Class<?> single : singletons) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Statics and singletons the start relies on, as a fresh process has them. */
    static void resetStart() throws Exception {
        resetSingletons(VehicleDatabase.class);
        Field flow = BaseActivity2.class.getDeclaredField("permissionFlowDone");
        flow.setAccessible(true);
        flow.set(null, false);
        AppState.noVehicles = true;
        AppState.vehicleCount = 0;
        SensairyApplication.demoMode = false;
        SensairyApplication.syncMode = ConfigSaveMode.SYNC_ALL_DATA;
    }

    /** A fresh start (see resetStart) with the backend stand-in running and the device ready. */
    static BackendServer freshStart() throws Exception {
        resetStart();
        BackendServer server = startBackend();
        StartApp.deviceReady();
        return server;
    }

    /** The singletons dropped, demo mode off and the device ready. */
    static void freshApp(Class<?>... singletons) throws Exception {
        resetSingletons(singletons);
        SensairyApplication.demoMode = false;
        StartApp.deviceReady();
    }

    /**
     * A fresh app (vehicle database, scan and units dropped) signed in to a new account at the backend stand-in, which
     * it returns running.
     */
    static BackendServer signedInApp(String email, String password) throws Exception {
        freshApp(VehicleDatabase.class, ScanManager.class, UnitConverter.class);
        BackendServer server = startBackend();
        server.addAccount(email, password);
        signIn(email, password);
        return server;
    }

    /** A ButterKnife click re-enables clicks from the main looper, which a test ending leaves unrun. */
    static void enableClicks() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** The backend stand-in on a free port, the app pointed at it. */
    static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        AppState.baseUrl = server.baseUrl();
        return server;
    }

    static SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Signs the existing account in against the backend stand-in; returns the login preferences being edited with the
     * session (TOKEN, USERID, ISLOGEDIN) as the sign-in screen stores it, for the caller to add to and commit.
     */
    static SharedPreferences.Editor session(String email, String password) throws Exception {
        JSONObject answer = new JSONObject(ApiClient.post(AppState.baseUrl + "/user/login",
                new JSONObject().put("email", email).put("password", password).toString()));
        return loginPrefs().edit()
                .putString("TOKEN", answer.getString("token_string")).putInt("USERID", answer.getInt("user_id"))
                .putBoolean("ISLOGEDIN", true);
    }

    /** Signs in against the server and keeps the session and the e-mail as the sign-in screen keeps them. */
    static void signIn(String email, String password) throws Exception {
        session(email, password).putString("EMAIL", email).commit();
    }

    /** A new account of DRIVER signed in on a new installation, stored as the sign-in screen stores it. */
    static void signInDriver(BackendServer server) throws Exception {
        server.addAccount(DRIVER, PASSWORD);
        session(DRIVER, PASSWORD).putString("EMAIL", DRIVER).putBoolean("NEW_INSTALLATION", true).commit();
    }

    /** A vehicle with its tyres as pairing leaves it; the first tyre carries the sensor when one is given. */
    static int vehicle(String name, String type, int tyres, String sensor) {
        VehicleDatabase database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
        Vehicle vehicle = new Vehicle(name, type, tyres);
        vehicle.setPressureUnit("psi");
        vehicle.setTemperatureUnit("celsius");
        int vehicleId = (int) database.insertVehicle(vehicle);
        for (int order = 0; order < tyres; order++) {
            int tireId = (int) database.addTire(vehicleId, order);
            if (order == 0 && sensor != null) {
                database.updateSensorId(sensor, tireId);
            }
        }
        return vehicleId;
    }

    /** The vehicle's tyres as the add and pairing screens store them: named in order, thresholds 27-40 psi, 70 C. */
    static Map<Integer, TireInfo4> tyres(int vehicleId, int count) {
        Map<Integer, TireInfo4> tires = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            TireInfo4 tire = new TireInfo4();
            tire.setVehicleId(vehicleId);
            tire.setTireId(i);
            tire.setTireName("Tyre " + (i + 1));
            tire.setMinPressure(27);
            tire.setMaxPressure(40);
            tire.setMaxTemperature(70);
            tires.put(i, tire);
        }
        return tires;
    }

    static void idle() {
        idle(1);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the activity of the intent and lets it settle for a second. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The settings screen as the drawer opens it. */
    static ActivitySettings openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class);
        return start(ActivitySettings.class, intent);
    }

    /** The settings screen with its notification settings opened. */
    static ActivitySettings openNotificationSettings() {
        ActivitySettings settings = openSettings();
        settings.findViewById(R.id.notificatin_settings_layout).performClick();
        idle();
        return settings;
    }

    /** With Bluetooth off, the screen's Bluetooth button opens the popup with the Bluetooth texts. */
    static void assertBluetoothPopup(Class<? extends Activity> type) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity screen = start(type, new Intent(RuntimeEnvironment.getApplication(), type));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_bluetooth).getVisibility());
        screen.findViewById(R.id.permission_bluetooth).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.allow_ble), ((TextView) popup.findViewById(R.id.dialog_heading)).getText().toString());
        assertEquals(screen.getString(R.string.bluetooth_access_new),
                ((TextView) popup.findViewById(R.id.dialog_content)).getText().toString());
        popup.dismiss();
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The vehicles the server holds for the signed-in user, once check accepts them. */
    static JSONArray serverVehicles(Predicate<JSONArray> check) throws Exception {
        SharedPreferences session = loginPrefs();
        String request = new JSONObject().put("user_id", session.getInt("USERID", -1))
                .put("token_string", session.getString("TOKEN", null)).toString();
        JSONArray vehicles = null;
        for (int i = 0; i < 200 && (vehicles == null || !check.test(vehicles)); i++) {
            Thread.sleep(50);
            vehicles = new JSONObject(ApiClient.post(AppState.baseUrl + "/sensairy/get_vehicles_data", request)).getJSONArray("vehicles");
        }
        return vehicles;
    }

    /** Scrolls the drawer's menu to its last row (Logout) and taps it. */
    static void tapLastMenuRow(Activity drawer) {
        ListView menu = drawer.findViewById(R.id.list_slidermenu);
        int last = menu.getAdapter().getCount() - 1;
        menu.setSelection(last);
        shadowOf(Looper.getMainLooper()).idle();
        menu.getChildAt(last - menu.getFirstVisiblePosition()).performClick();
    }
}
