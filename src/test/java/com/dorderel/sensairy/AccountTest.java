/*
 * Robolectric tests of the main account flows, each started from the screen where a user would
 * begin it, together with the static helpers that the other account test classes import.
 * startBackend clears the database and sensor singletons and the app flags, then starts the
 * server. serverSession and serverLogin make accounts and sessions by posting straight to it, and
 * storeLogin writes the preferences that an earlier sign-in would leave. openSignIn and
 * runAnswered launch the splash entry and follow the screens it starts, and waitFor repeatedly
 * idles the main looper and sleeps so that background requests can post their results.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.SignUpFragmentViewPager;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.server.sensors.SensorRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The account jobs, each from where the user starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The password meets every strength rule that the sign-up tests probe.
     */
    static final String EMAIL = "ana@example.com";
    static final String PASSWORD = "Secret123";

    /**
     * Package-private and set anew in every setUp.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpCreatesTheAccountAndReturnsToSignIn() throws Exception {
        Activity login = openSignIn();
        login.findViewById(R.id.sign_up_button).performClick();
        ((EditText) login.findViewById(R.id.user)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.desired_password)).setText(PASSWORD);
        ((EditText) login.findViewById(R.id.reenter_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
        login.findViewById(R.id.sign_up).performClick();

        ViewPager pager = login.findViewById(R.id.pager);
        // After a successful sign-up the pager returns to page 0, the sign-in page, and the login
        // below proves the account exists.
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals("success", new JSONObject(ApiClient.post(server.baseUrl() + "/user/login",
                new JSONObject().put("email", EMAIL).put("password", PASSWORD).toString())).getString("status"));
    }

    @Test
    public void signInRestoresTheVehiclesAndOpensTheList() throws Exception {
        JSONObject session = serverSession(server, EMAIL, PASSWORD);
        // The session is copied before the vehicles are added so that it stays a plain {user_id,
        // token_string}. Only the first of the two tires has a sensor.
        ApiClient.post(server.baseUrl() + "/sensairy/save_vehicles_data", new JSONObject(session.toString())
                .put("vehicles", new JSONArray().put(new JSONObject("{\"name\":\"Blue Van\",\"image\":2,"
                        + "\"tire_count\":2,\"tires\":[{\"name\":\"Front Left\",\"order\":0,"
                        + "\"sensor_id\":\"AABBCCDDEEFF\",\"sensor_type\":\"iG1\"},{\"name\":\"Front Right\",\"order\":1}]}")))
                .toString());
        // One history record for the one sensor, so one row is expected after restore.
        server.addHistory("AABBCCDDEEFF", "2025-01-30", 32, 28, 32, 38);

        Activity login = openSignIn();
        ((EditText) login.findViewById(R.id.username)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.type_password)).setText(PASSWORD);
        login.findViewById(R.id.signIn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Activity home = StartApp.run(shadowOf(login).getNextStartedActivity());
        assertEquals("ListVehicleScreenActivity", home.getClass().getSimpleName());
        assertTrue(loginPrefs().getBoolean("ISLOGEDIN", false));
        assertEquals(session.getInt("user_id"), loginPrefs().getInt("USERID", -1));
        assertEquals(EMAIL, loginPrefs().getString("EMAIL", null));
        Cursor vehicles = VehicleDatabase.getInstance(home).getVehicleList(false);
        assertTrue(vehicles.moveToNext());
        // Column 1 of the vehicle cursor holds the name.
        assertEquals("Blue Van", vehicles.getString(1));
        vehicles.close();
        assertEquals(1, VehicleDatabase.getInstance(home).getHistoryCursor("AABBCCDDEEFF").getCount());
    }

    @Test
    public void startWithAValidTokenOpensTheVehicleScreens() throws Exception {
        storeLogin(serverSession(server, EMAIL, PASSWORD));
        // Clearing the in-memory email means the name on screen must come from the stored login.
        AppState.userEmail = null;

        Activity shown = runAnswered(StartApp.launcher("com.dorderel.sensairy.splash."));

        assertEquals("AddFirstVehicleScreen", shown.getClass().getSimpleName());
        // "ana" is the local part of EMAIL, the same rule that yields "gina" for Google sign-in.
        assertEquals("ana", TestState.text(shown, R.id.user_name));
        assertTrue(loginPrefs().getBoolean("ISLOGEDIN", false));
    }

    @Test
    public void forgotPasswordMailsTheResetLink() throws Exception {
        server.addAccount(EMAIL, PASSWORD);
        Activity login = openSignIn();
        // btn_forget starts ForgetPassword, and the started intent is run to get that screen.
        login.findViewById(R.id.btn_forget).performClick();
        Activity forget = StartApp.run(shadowOf(login).getNextStartedActivity());
        assertEquals("ForgetPassword", forget.getClass().getSimpleName());

        ((EditText) forget.findViewById(R.id.email)).setText(EMAIL);
        forget.findViewById(R.id.reset_password).performClick();

        // The fragment with this tag appears only after the server has answered the reset.
        waitFor(() -> ((AppCompatActivity) forget).getSupportFragmentManager().findFragmentByTag("RESET_LINK_SENT") != null);
        assertNotNull(server.resetLinkFor(EMAIL));

        // Sign up on the same screen opens the sign-up page, and the pager takes that page's height.
        forget.findViewById(R.id.signUp).performClick();
        AppCompatActivity signUp = (AppCompatActivity) StartApp.run(shadowOf(forget).getNextStartedActivity());
        ViewPager pager = signUp.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // Keeps the view of the SignUpFragmentViewPager among the screen's fragments; the last
        // match wins.
        for (Fragment fragment : signUp.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof SignUpFragmentViewPager ? fragment.getView() : page;
        }
        // The page is measured at the pager's exact width with no height limit, which gives its
        // natural height.
        page.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The pager is sized to that height plus 20 pixels.
        assertEquals(page.getMeasuredHeight() + 20, pager.getHeight());
    }

    @Test
    public void logOutFromTheDrawerSyncsEndsTheSessionAndShowsSignIn() throws Exception {
        JSONObject session = serverSession(server, EMAIL, PASSWORD);
        storeLogin(session);
        // A vehicle that exists only on the phone, so finding it on the server proves that log-out
        // uploaded it.
        VehicleDatabase.getInstance(RuntimeEnvironment.getApplication()).insertVehicle(new Vehicle("Blue Van", "2", 2));
        Activity drawer = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), NavigationBarActivity.class));

        TestState.tapLastMenuRow(drawer);

        waitFor(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loginPrefs().getBoolean("ISLOGEDIN", true));
        // The old token is rejected after log-out, which shows the server session was ended and
        // not just forgotten locally.
        assertEquals("error", new JSONObject(ApiClient.post(server.baseUrl() + "/user/validate_token",
                session.toString())).getString("status"));
        // A fresh login with the same account fetches the vehicles the log-out synced.
        JSONObject vehicles = new JSONObject(ApiClient.post(server.baseUrl() + "/sensairy/get_vehicles_data",
                serverLogin(server, EMAIL, PASSWORD).toString()));
        assertEquals("Blue Van", vehicles.getJSONArray("vehicles").getJSONObject(0).getString("name"));
    }

    /*
     * Shared by the account tests.
     */

    /** The backend stand-in on a free port, the app pointed at it, the device ready and no state left over. */
    static BackendServer startBackend() throws Exception {
        // Dropping these instances makes the next getInstance call build new ones for this test.
        TestState.resetSingletons(VehicleDatabase.class, SensorRegistry.class);
        AppState.dataCleared = false;
        AppState.isProduction = false;
        SensairyApplication.demoMode = false;
        SensairyApplication.syncMode = ConfigSaveMode.SYNC_ALL_DATA;
        BackendServer server = TestState.startBackend();
        // Runs after the server has started, so the device setup sees the app already pointed at
        // it.
        StartApp.deviceReady();
        return server;
    }

    /** An account on the server and a live session for it, as {user_id, token_string}. */
    static JSONObject serverSession(BackendServer server, String email, String password) throws Exception {
        // The account is created first because serverLogin only signs into an existing one.
        server.addAccount(email, password);
        return serverLogin(server, email, password);
    }

    /** A new session of an existing account, as another phone would sign in. */
    static JSONObject serverLogin(BackendServer server, String email, String password) throws Exception {
        JSONObject login = new JSONObject(ApiClient.post(server.baseUrl() + "/user/login",
                new JSONObject().put("email", email).put("password", password).toString()));
        // Only user_id and token_string are kept, the shape that validate_token and storeLogin
        // expect.
        return new JSONObject().put("user_id", login.getInt("user_id")).put("token_string", login.getString("token_string"));
    }

    /** The login a previous sign-in left on the phone. */
    static void storeLogin(JSONObject session) throws Exception {
        // The walkthrough marker skips the illustrations. EMAIL is stored whatever account the
        // session belongs to, and commit writes at once, before the splash reads the preferences.
        loginPrefs().edit().putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED")
                .putString("TOKEN", session.getString("token_string")).putInt("USERID", session.getInt("user_id"))
                .putString("EMAIL", EMAIL).putBoolean("ISLOGEDIN", true).commit();
    }

    /** The launcher on a phone past the walkthrough and signed out: the sign-in screen. */
    static Activity openSignIn() throws Exception {
        // Only the walkthrough marker is set and no login, so the splash must lead to the sign-in
        // screen, which the assertion checks.
        loginPrefs().edit().putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED").commit();
        Activity login = StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        assertEquals("LoginMainActivity", login.getClass().getSimpleName());
        return login;
    }

    /** Starts the intent's screen and follows the screens it opens, once the server has answered it. */
    static Activity runAnswered(Intent intent) throws Exception {
        Activity shown = StartApp.run(intent);
        // When the launched screen has already been replaced by another one, that screen is
        // returned without waiting for the server.
        if (!shown.getClass().getName().equals(intent.getComponent().getClassName())) {
            return shown;
        }
        waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
        // Otherwise the screen that is started once the answer arrives is run and returned.
        return StartApp.run(shadowOf(shown).getNextStartedActivity());
    }

    static SharedPreferences loginPrefs() {
        return TestState.loginPrefs();
    }

    static void idle() {
        // Runs every task queued on the main looper, including results posted there by background
        // requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds, before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // A last idle and check, so a condition met during the final sleep still passes and
        // otherwise fails with "timed out".
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
