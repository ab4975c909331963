package com.dorderel.sensairy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;

import com.dorderel.sensairy.Common.SensairyApplication;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * App-wide state and helpers: the preferences file that holds the login session, coach marks,
 * demo mode and disclaimer flags, the backend address, the Bluetooth/location switches the
 * screens keep up to date, the signed-in user, and small checks on sensor ids and types.
 */
public class AppState {

    /*
     * The login and app-state preferences file. Session (TOKEN, USERID, EMAIL, ISLOGEDIN),
     * DEMO_MODE and ENTERED_DEMO_MODE, the coach mark and illustration flags, NEW_INSTALLATION and
     * the disclaimer flags all live here. The daily alarm reads the session from the literal
     * "USER_INFO" file, so the name must stay "USER_INFO".
     */
    public static final String PREFS_NAME = "USER_INFO";

    // The settings file every screen spells out as a literal.
    private static final String SETTINGS_PREFS = "Sensairyprefrences";

    /*
     * Backend switch. Production builds post to the fixed hosts written at each call site; all
     * other builds post to baseUrl. baseUrl is taken from the system property "sensairy.baseUrl"
     * when set, otherwise it is the backend on this machine at 127.0.0.1 and the port in the
     * system property "sensairy.backend.port" (8080 when not set).
     */
    public static boolean isProduction = false;
    public static String baseUrl = System.getProperty("sensairy.baseUrl",
            "http://127.0.0.1:" + System.getProperty("sensairy.backend.port", "8080"));

    // The terms and the privacy policy are bundled with the app (assets/Legal).
    public static final String termsUrl = "file:///android_asset/Legal/terms_and_conditions.html";
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/Legal/privacy_policy.html";

    // Kept current by the Bluetooth and location receivers of the screens.
    public static boolean bluetoothEnabled = false;
    public static boolean locationEnabled = false;

    // Set while a sensor identify runs; a new identify is not started meanwhile.
    public static boolean identifyInProgress = false;

    // Number of the user's vehicles, used to pick the vehicle list or the first-vehicle screen.
    public static int vehicleCount = 0;
    // True when the database holds no vehicle at start.
    public static boolean noVehicles = true;
    // Set when the local data was wiped for a new login or a logout.
    public static boolean dataCleared = false;
    public static boolean openedAddFirstVehicle = false;

    // Request code of the settings screen opened from the vehicle screens.
    public static final int settingsRequestCode = 123;

    // The signed-in user.
    public static String userId;
    public static String userToken;
    public static String userEmail;
    public static String userName;
    public static String userType = "User";
    public static String authKey;
    public static String profilePhotoUrl;

    /*
     * Sensor types as the backend's sensor registry gives them: "iG1" and "iG2" are internal
     * sensors on the valve inside the tyre (iG2 can be woken by shaking), "eG1" is an external
     * valve-cap sensor that comes with calibration data, "bG1" is the two-wheeler sensor.
     * A hardware version is the hardware revision followed by the type, e.g. "4iG1".
     */
    private static final String EXTERNAL_TYPE_PREFIX = "e";
    private static final String TWO_WHEELER_TYPE_PREFIX = "b";
    private static final String INTERNAL_TYPE_PREFIX = "i";
    // Revisions below this one have no calibration record and cannot talk to the HUD.
    private static final int FIRST_CALIBRATED_REVISION = 4;

    // Demo sensors: the seeded demo vehicle's ids and the ids made by demo pairing ("DEMO...").
    private static final String[] DEMO_SENSOR_PREFIXES = {"987BF34F", "DEMO"};

    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final SecureRandom random = new SecureRandom();

    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Signed in: a stored session token with the logged-in flag.
    public static boolean isAuthenticated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString("TOKEN", null);
        return prefs.getBoolean("ISLOGEDIN", false) && token != null && !token.isEmpty();
    }

    public static void setLoggingOut(Context context, boolean loggingOut) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("LOGGING_OUT", loggingOut).apply();
    }

    public static void setPrivacyOptionConfirmed(Context context, boolean confirmed) {
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.PRIVACY_OPTION_CONFIRMED, confirmed).apply();
    }

    // Makes the mode current in SensairyApplication.syncMode and stores it.
    public static void setConfigSaveMode(Context context, ConfigSaveMode mode) {
        SensairyApplication.syncMode = mode;
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(PrefKeys.SYNC_MODE, mode == null ? null : mode.name()).apply();
    }

    public static void saveNotificationAllowed(Context context, boolean allowed) {
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.NOTIFICATION_ALLOWED, allowed).apply();
    }

    // From Android 10 an alarm screen can only be opened from the background with the overlay
    // permission.
    public static boolean isOverlayRequiredForAlarm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // Readings of demo sensors are made up, so their temperature needs the disclaimer.
    public static boolean needsTemperatureDisclaimer(String sensorId) {
        if (sensorId == null) {
            return false;
        }
        String id = sensorId.replace(":", "").toUpperCase();
        for (String prefix : DEMO_SENSOR_PREFIXES) {
            if (id.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExternalSensor(String sensorType) {
        return sensorType != null && sensorType.startsWith(EXTERNAL_TYPE_PREFIX);
    }

    public static boolean isTwoWheelerSensorType(String sensorType) {
        return sensorType != null && sensorType.startsWith(TWO_WHEELER_TYPE_PREFIX);
    }

    public static boolean isInternalSensor(String hardwareVersion) {
        return hardwareVersion != null && typeOf(hardwareVersion).startsWith(INTERNAL_TYPE_PREFIX);
    }

    // True for a hardware revision older than the first one with calibration data.
    public static boolean isLegacyHardware(String hardwareVersion) {
        if (hardwareVersion == null) {
            return false;
        }
        String revision = hardwareVersion.substring(0, hardwareVersion.length() - typeOf(hardwareVersion).length());
        if (revision.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(revision) < FIRST_CALIBRATED_REVISION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // The type part of a hardware version: everything from the first letter on.
    private static String typeOf(String hardwareVersion) {
        for (int i = 0; i < hardwareVersion.length(); i++) {
            if (Character.isLetter(hardwareVersion.charAt(i))) {
                return hardwareVersion.substring(i);
            }
        }
        return "";
    }

    // Little-endian: index 0 holds the low byte.
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int setBit(int value, int bit) {
        return value | (1 << bit);
    }

    // Random upper-case hex digits, e.g. randomString(8) -> "3FA09C1E".
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(HEX_DIGITS.charAt(random.nextInt(HEX_DIGITS.length())));
        }
        return builder.toString();
    }

    /**
     * The 32-byte record the scan library gets for a sensor that is not legacy hardware, read by
     * absolute index: bytes 0-5 the MAC from the id, 6-23 the calibration columns 5-16 of the
     * sensor row (columns 7, 8 and 13-16 as two little-endian bytes each, the others as one
     * byte), byte 24 the vehicle's target pressure in psi, byte 25 the legacy flag (0 here).
     */
    public static ByteBuffer buildSensorBuffer(Cursor cursor, StringBuilder sensorId, float pressure) {
        ByteBuffer buffer = ByteBuffer.allocate(32);
        String mac = sensorId.toString().replace(":", "");
        for (int i = 0; i < 6; i++) {
            buffer.put(i, (byte) hexPair(mac, i * 2));
        }
        int position = 6;
        for (int column = 5; column <= 16; column++) {
            int value = intColumn(cursor, column);
            if (column == 7 || column == 8 || column >= 13) {
                byte[] bytes = intToBytes(value);
                buffer.put(position++, bytes[0]);
                buffer.put(position++, bytes[1]);
            } else {
                buffer.put(position++, (byte) value);
            }
        }
        buffer.put(24, (byte) Math.max(0, Math.min(255, Math.round(pressure))));
        buffer.put(25, (byte) 0);
        return buffer;
    }

    private static int hexPair(String text, int start) {
        if (text.length() < start + 2) {
            return 0;
        }
        try {
            return Integer.parseInt(text.substring(start, start + 2), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A missing or non-numeric calibration value counts as 0.
    private static int intColumn(Cursor cursor, int column) {
        if (cursor == null || column >= cursor.getColumnCount() || cursor.isNull(column)) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(cursor.getString(column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
