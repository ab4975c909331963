/*
 * Robolectric tests of adding a vehicle by scanning a kit's QR code. cameraSees draws the code
 * with ZXing into a PNG and names the file in the system property stubs.camera.image for the
 * camera to read. openScanner or scanner opens the scanner screen and raises its camera surface,
 * and scan idles until the screen either starts the next screen or shows its error view. setUp
 * starts each test from a fresh app with camera permission granted, a backend with one account and
 * four registered sensors, and that account signed in. The tests cover a kit that creates a
 * vehicle with its sensors, the same kit rescanned, and codes the server or app refuses.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.AddNewProfile.AddVehicleByQRCodeScan;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.network.ApiClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Adding a vehicle from its kit's QR code: the camera looks at a QR image made here with ZXing. */
@RunWith(RobolectricTestRunner.class)
public class VehicleQrTest {

    private BackendServer server;
    private VehicleDatabase database;

    @Before
    public void setUp() throws Exception {
        TestState.freshApp(VehicleDatabase.class, com.dorderel.sensairy.units.UnitConverter.class);
        // With the camera permission granted, the scanner goes straight to its camera instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server = TestState.startBackend();
        server.addAccount("driver@example.com", "Secret123");
        // Registers AABBCC000001 through AABBCC000004. The string concatenation only gives twelve
        // characters while i has a single digit.
        for (int i = 1; i <= 4; i++) {
            server.registerSensor("AABBCC00000" + i, "iG1", null);
        }
        TestState.signIn("driver@example.com", "Secret123");
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the image property so a later test's camera does not see this test's code.
        System.clearProperty("stubs.camera.image");
        server.stop();
    }

    /** A QR image of the text, as printed on a kit, for the camera to look at. */
    static void cameraSees(String text) throws Exception {
        // The file is removed when the JVM exits; the property keeps pointing at it until
        // tearDown.
        File image = File.createTempFile("kit-qr", ".png");
        image.deleteOnExit();
        // ZXing returns a 400 x 400 matrix in which a set module is true.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Set modules become black pixels and the rest white, giving a plain
                // black-on-white PNG.
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        javax.imageio.ImageIO.write(picture, "png", image);
        System.setProperty("stubs.camera.image", image.getPath());
    }

    /** Add on the empty home opens the scanner; its camera surface comes up as the host brings it. */
    static AddVehicleByQRCodeScan openScanner() throws Exception {
        AddFirstVehicleScreen home = TestState.start(AddFirstVehicleScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFirstVehicleScreen.class));
        home.findViewById(R.id.add_btn).performClick();
        return scanner(VehicleAddTest.next(home, AddVehicleByQRCodeScan.class));
    }

    static AddVehicleByQRCodeScan scanner(Intent intent) {
        // Calls surfaceCreated on every callback registered with Robolectric's fake surface
        // holder, as a device would when the surface appears, so the scanner starts its camera.
        AddVehicleByQRCodeScan qr = TestState.start(AddVehicleByQRCodeScan.class, intent);
        SurfaceView surface = qr.findViewById(R.id.camera_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return qr;
    }

    /** Lets the camera, the detector and the server call run until the scanner moves on or shows an error. */
    static Intent scan(AddVehicleByQRCodeScan qr) throws Exception {
        // Each of up to 100 rounds advances the main looper 100 ms and sleeps 100 ms of real time,
        // about 10 s in all.
        View error = qr.findViewById(R.id.qr_error_view);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peeks rather than pops, so the started intent stays queued for the test. The result
            // is null when the error view showed first or time ran out.
            Intent next = shadowOf(qr).peekNextStartedActivity();
            if (next != null || error.getVisibility() == View.VISIBLE) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static String errorText(AddVehicleByQRCodeScan qr) {
        return ((TextView) qr.findViewById(R.id.qr_error_text)).getText().toString();
    }

    @Test
    public void scanKitCode_vehicleWithSensorsCreated() throws Exception {
        // A kit code as the tests use it: a leading field, then four entries, each a tyre position
        // prefix followed by a sensor id without separators.
        cameraSees("p1001,FLAABBCC000001,FRAABBCC000002,RLAABBCC000003,RRAABBCC000004");
        AddVehicleByQRCodeScan qr = openScanner();
        Intent next = scan(qr);

        // If nothing was started, the on-screen error text becomes the failure message.
        assertNotNull(errorText(qr), next);
        // A successful scan leads to the permission pager with the new vehicle's id and a tyre
        // count of 4.
        assertEquals(PermissionViewPager.class.getName(), next.getComponent().getClassName());
        int vehicleId = next.getIntExtra("VEHICLE_ID", -1);
        assertEquals("My Car", database.getVehicleName(vehicleId));
        assertEquals(4, next.getIntExtra("TOTAL_TIRE", 0));
        // The cursor has one row per sensor paired to the vehicle and is closed after counting.
        Cursor paired = database.getPairedSensors(vehicleId);
        assertEquals(4, paired.getCount());
        paired.close();
        // FL is stored as Front Left and RR as Rear Right, looked up by the colon form of each
        // sensor id.
        assertEquals("Front Left", database.getTireNameForSensor("AA:BB:CC:00:00:01"));
        assertEquals("Rear Right", database.getTireNameForSensor("AA:BB:CC:00:00:04"));
    }

    /** A kit whose sensors are already on a vehicle is refused, whatever the case of its code. */
    @Test
    public void scanKitCodeAgain_inLowerCase_refused() throws Exception {
        cameraSees("p1001,FLAABBCC000001,FRAABBCC000002,RLAABBCC000003,RRAABBCC000004");
        // The first scan of the kit must succeed. Clearing the started activities makes sure the
        // rescan below is judged only by what it starts.
        assertNotNull(scan(openScanner()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The same kit again in lower case: it is refused as already active, and the vehicle count
        // stays at one.
        cameraSees("p1001,FLaabbcc000001,FRaabbcc000002,RLaabbcc000003,RRaabbcc000004");
        AddVehicleByQRCodeScan qr = scanner(new Intent(RuntimeEnvironment.getApplication(), AddVehicleByQRCodeScan.class));
        assertNull(scan(qr));
        assertEquals(qr.getString(R.string.qr_error_active), errorText(qr));
        assertEquals(1, database.getAllVehicles().getCount());
    }

    /**
     * A code that is not a kit's, a kit whose sensor the server does not know or another account has, or a server that
     * does not answer: no vehicle is left.
     */
    @Test
    public void badCodes_errorShownNoVehicle() throws Exception {
        // A link that is not a kit code gets the invalid-QR message.
        cameraSees("https://example.com/not-a-kit");
        AddVehicleByQRCodeScan qr = openScanner();
        assertNull(scan(qr));
        assertEquals("QR Invalid. Try scanning a different QR code", errorText(qr));

        // The last sensor was never registered in setUp, so the server has no details for it and
        // no vehicle is created.
        cameraSees("p1003,FLAABBCC000001,FRAABBCC000002,RLAABBCC000003,RRDDEEFF000009");
        qr = openScanner();
        assertNull(scan(qr));
        assertEquals("Sensor details not found", errorText(qr));
        assertEquals(0, database.getAllVehicles().getCount());

        // Another account's phone added this kit first.
        server.addAccount("other@example.com", "Secret123");
        // Logs the other account in directly against the server and uses its user_id and
        // token_string to claim the first sensor, as that account's phone would.
        JSONObject other = new JSONObject(ApiClient.post(AppState.baseUrl + "/user/login",
                new JSONObject().put("email", "other@example.com").put("password", "Secret123").toString()));
        ApiClient.post(AppState.baseUrl + "/sensairy/get_sensor_details", new JSONObject().put("user_id", other.getInt("user_id"))
                .put("token_string", other.getString("token_string")).put("sensairy_ids", new org.json.JSONArray().put("AABBCC000001")).toString());
        cameraSees("p1001,FLAABBCC000001,FRAABBCC000002,RLAABBCC000003,RRAABBCC000004");
        qr = openScanner();
        assertNull(scan(qr));
        // The kit is refused because one of its sensors belongs to another account.
        assertEquals(qr.getString(R.string.qr_failed_exits_another_account), errorText(qr));
        assertEquals(0, database.getAllVehicles().getCount());

        // With the server stopped, the same kit image, still set, gets the no-response message and
        // again creates no vehicle.
        server.stop();
        qr = openScanner();
        assertNull(scan(qr));
        assertEquals(qr.getString(R.string.qr_server_not_responce), errorText(qr));
        assertEquals(0, database.getAllVehicles().getCount());
    }
}
