/*
 * Robolectric tests of what the launcher's splash screen opens on each start. Each test begins
 * from statics reset as in a fresh process and a local BackendServer that the app is pointed at.
 * The test then stores whatever state should decide the route: walkthrough seen, login, vehicles,
 * demo mode or sync times. It runs the splash screen, answers any permission or dialog prompts,
 * and asserts which activity it starts and what it leaves in the preferences.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NewInstallationWalkthroughScreens;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import java.time.Duration;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

/** Start and first run: the launcher's routes and the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The backend for this test, created fresh in setUp and stopped in tearDown.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the start-up statics and singletons, starts a new server, and points
        // AppState.baseUrl at it, so no test sees another's login or vehicles.
        server = TestState.freshStart();
    }

    @After
    public void tearDown() {
        // Stops the per-test server so its port and threads do not outlive the test.
        server.stop();
    }

    static SharedPreferences userPrefs() {
        // The login preferences file: session, e-mail, walkthrough flag and the permission
        // answers.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences settings() {
        // A second preferences file, the one holding the sync and modification times that
        // loginExpiresWhenDataLeftUnsynced writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
    }

    /** Signs in at the backend stand-in and stores the session as the sign-in screen does. */
    static void storeLogin(BackendServer server, String email) throws Exception {
        // The account must exist on the server before TestState.session can sign in with it.
        server.addAccount(email, "Secret123");
        // Setting NEW_INSTALLATION to ILLUSTRATION_DISPLAYED marks the walkthrough as seen, so the
        // start routes on the login instead of opening the walkthrough.
        TestState.session(email, "Secret123").putString("EMAIL", email)
                .putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED").commit();
    }

    /**
     * Stores only the vehicle row, with no tyre rows; that is enough for the start to count a
     * vehicle.
     */
    static int storeVehicle(String name) {
        Vehicle vehicle = new Vehicle(name, "2", 4);
        vehicle.setPressureUnit("psi");
        vehicle.setTemperatureUnit("celsius");
        // insertVehicle returns a long row id, narrowed here to the int id the app uses.
        return (int) VehicleDatabase.getInstance(RuntimeEnvironment.getApplication()).insertVehicle(vehicle);
    }

    /** Lets the main looper and background work (server calls) run until the screen opens another. */
    static Intent awaitNext(Activity activity) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper 100 ms and sleeping 100 ms of real
        // time. That gives server calls on background threads up to about 10 seconds, and the
        // method returns null if nothing starts.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peeks rather than pops, so the caller can still read the started intent from the
            // shadow.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real sleep lets background threads finish; idling the looper alone only runs
            // main-thread work.
            Thread.sleep(100);
        }
        return null;
    }

    static Activity startSplash() throws Exception {
        Intent launcher = StartApp.launcher("com.dorderel.sensairy.splash.");
        // Loads the launcher's activity class by name, so the test does not name the splash class.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs work the splash screen posted during create, start and resume, such as its
        // permission request.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Starts the launcher activity and returns the screen it opens. */
    static Intent launch() throws Exception {
        return awaitNext(startSplash());
    }

    /** The user's answer to the system's permission dialog. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application as well makes later permission checks see the
            // grant, not just the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void denyLocation() {
        // Without these grants, the splash screen asks for location on start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    // A new install opens the walkthrough with its animated image; Next through the seven
    // slides opens sign-in and the next start goes straight to sign-in.
    @Test
    public void newInstallShowsWalkthroughThenSignIn() throws Exception {
        // No login or walkthrough flag is stored, so the start treats the install as new.
        Activity shown = StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        assertTrue(shown instanceof NewInstallationWalkthroughScreens);
        ImageView image = shown.findViewById(R.id.main_layout);
        assertTrue(image.getDrawable() instanceof GifDrawable);
        // Seven presses of Next step through the seven slides; the last one starts sign-in and
        // stores the walkthrough flag.
        for (int i = 0; i < 7; i++) {
            shown.findViewById(R.id.next_btn).performClick();
        }
        assertEquals(LoginMainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ILLUSTRATION_DISPLAYED", userPrefs().getString("NEW_INSTALLATION", null));

        // The second start reads the stored flag and skips the walkthrough.
        assertEquals(LoginMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    // First start without location access: asked for it, then for the overlay and the power
    // saver; the answers are stored and the app routes on.
    @Test
    public void firstStartAsksPermissionsOverlayAndPowerSaverThenRoutes() throws Exception {
        denyLocation();
        Activity splash = startSplash();
        answerPermissions(splash, true);
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        // The overlay prompt is declined, yet the flag asserted below is still set, so any answer
        // counts as responded.
        overlay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog powerSaver = ShadowAlertDialog.getLatestAlertDialog();
        // Ensures the power-saver prompt is a new dialog and not the overlay one still showing.
        assertNotSame(overlay, powerSaver);
        powerSaver.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no login stored, the route after the prompts is the walkthrough.
        assertEquals(NewInstallationWalkthroughScreens.class.getName(), awaitNext(splash).getComponent().getClassName());
        assertTrue(userPrefs().getBoolean("IS_USER_RESPONDED_OVERLAY", false));
        assertTrue(userPrefs().getBoolean("IS_USER_RESPONDED_POWER_SAVER", false));
    }

    // Location refused: once the app may ask again it routes on; refused for good it shows
    // "Functionality limited" and stays.
    @Test
    public void locationRefusedRoutesOrShowsFunctionalityLimited() throws Exception {
        denyLocation();
        Activity splash = startSplash();
        // A rationale of true means Android would still let the app ask again, so a refusal is not
        // final.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermissions(splash, false);
        assertEquals(NewInstallationWalkthroughScreens.class.getName(), awaitNext(splash).getComponent().getClassName());

        // Pops every queued started intent, so later checks see only what the second start opens.
        while (shadowOf(splash).getNextStartedActivity() != null) {
        }
        // Resets the permission-flow flag and the other statics, so the next splash runs its
        // prompts again.
        TestState.resetStart();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        splash = startSplash();
        answerPermissions(splash, false);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        // Gives the splash screen time to route; the loop below then asserts that no started
        // intent targets one of the app's own screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent() != null
                    && started.getComponent().getClassName().startsWith("com.dorderel.sensairy."));
        }
    }

    // In stored demo mode: no account needed, the app opens on the demo's screens.
    @Test
    public void storedDemoModeOpensAppWithoutSignIn() throws Exception {
        // Demo mode with the walkthrough seen and no vehicles stored routes to the
        // add-first-vehicle screen.
        userPrefs().edit().putBoolean("DEMO_MODE", true).putString("NEW_INSTALLATION", "ILLUSTRATION_DISPLAYED").commit();
        assertEquals(AddFirstVehicleScreen.class.getName(), launch().getComponent().getClassName());
        // The start copies the stored demo flag into the static that the rest of the app reads.
        assertTrue(SensairyApplication.demoMode);
    }

    // A stored login the server accepts, with a vehicle, opens the vehicle list.
    @Test
    public void storedLoginWithVehicleOpensVehicleList() throws Exception {
        storeLogin(server, "driver@mail.example");
        storeVehicle("Family car");
        assertEquals(ListVehicleScreenActivity.class.getName(), launch().getComponent().getClassName());

        // Back on the splash screen, before its check has run, opens nothing.
        Activity splash = startSplash();
        // Clears the intents left by the launch above, so only this splash screen's starts are
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        splash.onBackPressed();
        // Idles the looper for 3 s, sleeps 1 s of real time, then idles again. Any pending check
        // or server answer therefore gets its chance to run before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    // Changes left unsynced more than 30 days end the login: cleared, and sign-in opens.
    @Test
    public void loginExpiresWhenDataLeftUnsynced() throws Exception {
        storeLogin(server, "driver@mail.example");
        storeVehicle("Family car");
        // The stored sync and modification times are 60 days apart, past the 30-day limit, so the
        // start ends the login.
        settings().edit().putString(PrefKeys.LAST_SYNC_TIME, "2024-01-01 10:00:00")
                .putString(PrefKeys.LAST_MODIFIED_TIME, "2024-03-01 10:00:00").commit();
        assertEquals(LoginMainActivity.class.getName(), launch().getComponent().getClassName());
        // A default of true makes the assertion fail if the key were simply missing; only an
        // explicit false passes.
        assertFalse(userPrefs().getBoolean("ISLOGEDIN", true));
        assertNull(userPrefs().getString("TOKEN", null));
    }
}
