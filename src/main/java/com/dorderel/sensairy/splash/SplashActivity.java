/*
 * Decides where the app goes at launch and sends the user there. When the base class calls
 * openPopup, a 2-second delayed task reads the stored login and vehicle state and checks the sync
 * timestamps, then either clears the login or validates the token with the server on a background
 * task. A valid token falls through to the Facebook check and then the Google session check. Every
 * path ends in navigateTo, which opens sign-in or walkthrough, add-first-vehicle or the vehicle
 * list and finishes this screen. The token and loggedIn fields and the static AppState.noVehicles
 * are written by loadSessionState and read by the routing methods, so it must run first.
 */
package com.dorderel.sensairy.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NewInstallationWalkthroughScreens;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.Common.AppConfig;
import com.dorderel.sensairy.Common.AppStateManager;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorRemover;
import com.dorderel.sensairy.Common.VehicleManager;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.overlay.OverlayPermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity2 implements GoogleApiClient.OnConnectionFailedListener, EasyPermissions.PermissionCallbacks {

    /**
     * Root view of the splash layout; it is looked up in onCreate.
     */
    private RelativeLayout rootLayout;
    /**
     * Shared vehicle database; onCreate sets it before loadUnconnectedSensors, registerSensors and
     * loadSessionState use it.
     */
    private VehicleDatabase vehicleDb;
    /**
     * Runs both delayed checks; it is created lazily in onResume or startSessionCheck, and
     * onBackPressed clears every pending post on it.
     */
    private Handler uiHandler;
    /**
     * Delay in milliseconds used by both startSessionCheck and onBluetoothOn before they act.
     */
    private int delayMillis = 2000;
    private OverlayPermissionHelper overlayHelper;
    private Intent nextIntent;
    AlertDialog powerSaverDialog;
    /**
     * Set while the overlay dialog is open and cleared by each of its three callbacks, so
     * onPermissionsGranted does not open a second one.
     */
    private boolean overlayRequested;
    /**
     * Token, loggedIn and userId are copies of stored preferences taken by loadSessionState;
     * validateSession and redirectToSuitablePage route on them.
     */
    private String token;
    private boolean loggedIn;
    private String[] backgroundPermissions;
    private String[] locationPermissions;
    private final int firstRequestCode = 1;
    private final int secondRequestCode = 2;
    /**
     * Records the last route requested: 1 sign-in, 2 add vehicle, 3 vehicle list. It is set after
     * proceedTo has already started the next screen.
     */
    public int navigationStep = 1;
    private String logTag = "Splash_Receiver";
    private int userId;
    private AccessToken facebookToken;
    private GoogleApiClient googleClient;
    private boolean bluetoothRetryPending = false;
    /**
     * Sensor ids read from the database's excluded-sensor query in onCreate.
     */
    private List<String> unconnectedSensors;
    /**
     * Cleared while the power-saver dialog is showing and set again when the user taps OK.
     */
    private boolean scanAllowed = true;


    public SplashActivity() {
        // The fine-location entry is in both arrays; background location is requested only as part
        // of the first.
        backgroundPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        this.unconnectedSensors = new ArrayList<String>();
    }


    public void setupViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById, and the database must be ready before the
        // sensor and session helpers below query it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_new);
        rootLayout = findViewById(R.id.root_layout);
        vehicleDb = VehicleDatabase.getInstance(this);
        setupViews();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Both sensor steps run before any navigation, because navigation only starts later from
        // openPopup or a Bluetooth event.
        loadUnconnectedSensors();
        // Uses the same three stored keys as loadSessionState. Restoring the session and handling
        // sensors happen only for a stored, complete login.
        if (isUserLoggedIn()) {
            ((SensairyApplication) getApplicationContext()).restoreSession();
            registerSensors();
        }
        initGoogleSignIn();
        sendWidgetUpdate();
    }

    /**
     * Broadcasts an explicit update to the widget provider, so only this app's widget receives it.
     */
    private void sendWidgetUpdate() {
        Log.d(logTag, "Update widget from splash activity");
        Intent intent = new Intent(this, SensAiryAppWidgetProvider.class);
        intent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        intent.putExtra("V_DELETED", false);
        // IS_SPLASH asks the widget for its full rebuild at app launch.
        intent.putExtra("IS_SPLASH", true);
        // Collects the ids of every placed instance of this provider, so each widget is included
        // in the update; the array is empty when none are placed.
        int[] appWidgetIds = AppWidgetManager.getInstance(
                getApplication()).getAppWidgetIds(
                new ComponentName(getApplication(),
                        SensAiryAppWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(intent);
    }

    /**
     * Asks for an ID token for the server client id and the email, so a later silent sign-in can
     * return both.
     */
    private void initGoogleSignIn() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        if (googleClient == null)
            googleClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
    }

    /**
     * Reached only after the server confirms the token. A live Facebook token routes by vehicle
     * presence, an expired one sends the user to sign-in, and no token falls through to the Google
     * check.
     */
    public void checkFacebookSession() {

        facebookToken = AccessToken.getCurrentAccessToken();

        if (facebookToken != null) {
            if (!facebookToken.isExpired()) {
                Log.e(logTag, "Fb acess token is not null" + facebookToken.getExpires());
                if (!AppState.noVehicles) {
                    showVehicleList();
                } else
                    showAddVehicle();
                // navigateTo has already called finish for routes 2 and 3, so this second call
                // adds nothing new.
                finish();
            } else {
                Log.d(logTag, " showSignIn  called ==>8");
                showSignIn();
            }
        } else {
            Log.e("alex", "no Fb login ");
            checkGoogleSession();
        }

    }

    /**
     * Checks for a cached Google sign-in without showing any UI. The result is used only if it is
     * ready now.
     */
    public void checkGoogleSession() {

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleClient);
        Log.e("google", "Authentication on start Got cached sign-in" + opr.isDone());
        // A cached result is ready now. A failed one, for example a revoked sign-in, sends the
        // user to sign-in.
        if (opr.isDone()) {
            // There's immediate result available.
            GoogleSignInResult result = opr.get();

            if (result.isSuccess()) {

                if (!AppState.noVehicles) {
                    showVehicleList();
                } else {
                    showAddVehicle();
                }
            } else {
                Log.d(logTag, " showSignIn  called ==>9");
                showSignIn();

            }
        } else {
            // When the silent sign-in is still pending, routing goes ahead on vehicle presence
            // without waiting for it.
            if (AppState.noVehicles) {
                showAddVehicle();
            } else {
                showVehicleList();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("Splash", "onBackPressed call");
        // Drops the pending delayed session or Bluetooth check, so it cannot open another screen
        // after the user has backed out.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still showing, so its window does not outlive the activity.
        if (overlayHelper != null) {
            overlayHelper.dismiss();
        }
        if (powerSaverDialog != null) {
            powerSaverDialog.dismiss();
        }
        Log.e("Splash", "onDestroy call");

    }

    /**
     * Step one of the launch flow. It reloads the login fields and vehicle state from storage each
     * time, because sign-out or the power-saver OK button may have changed them.
     */
    private void loadSessionState() {
        Log.d(logTag, "getTokenString_splash " + scanAllowed);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        loggedIn = prefs.getBoolean("ISLOGEDIN", false);
        Log.d("tg", "logged in");
        token = prefs.getString("TOKEN", null);
        userId = prefs.getInt("USERID", -1);
        AppState.userEmail = prefs.getString("EMAIL", null);
        // noVehicles becomes true when the query returns null or no rows; one row is enough to
        // make it false.
        Cursor cursor = vehicleDb.getVehicleList(false);
        if (cursor != null) {
            AppState.noVehicles = !cursor.moveToNext();
            cursor.close();
        } else {
            AppState.noVehicles = true;
        }

        // Must come last, since the steps after it read the fields loaded above.
        checkSyncTimestamps();
    }

    private void loadSessionStateDelayed() {
        loadSessionState();
    }

    /**
     * A missing or empty token, or a cleared login flag, goes straight to sign-in. Offline, the
     * stored login is accepted and the user is routed by vehicle presence without a server check.
     */
    private void validateSession() {
        if (token == null || token.isEmpty() || !loggedIn) {
            Log.d(logTag, " showSignIn  called ==>10");
            showSignIn();
        } else if (AppState.isNetworkAvailable(SplashActivity.this)) {
            validateToken(token, userId);
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                    .show();

            if (AppState.noVehicles) {
                showAddVehicle();
            } else {
                showVehicleList();
            }
        }
    }

    /**
     * Builds a body such as {"token_string":"abc","user_id":7} and posts it off the main thread.
     * The reply is handled on the main thread in onPostExecute.
     */
    private void validateToken(String token, int userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token_string", token);
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("JSon", " user_id " + userId);
        new ValidateTokenTask().execute(obj.toString());
    }

    private class ValidateTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return requestValidation(params);
        }

        @Override
        protected void onPostExecute(String res) {
            handleValidationResponse(res);
        }

        /**
         * Non-production builds use the configured base URL and production uses a fixed endpoint.
         * A null reply from ApiClient.post is treated as no connection.
         */
        protected String requestValidation(String... params) {
            String serverUrl = !AppState.isProduction
                    ? AppState.baseUrl + "/user/validate_token"
                    : "https://apis.backend.example/user/validate_token";
            String res = ApiClient.post(serverUrl, params[0]);
            Log.e(logTag, "detail islogin   " + res);
            return res;
        }

        /**
         * Maps the server reply to a route. Null means offline and uses stored state. "success"
         * with isValid true goes to the social-session checks, and with isValid false goes to
         * sign-in. "error" goes to sign-in, and "session-expire" goes to sign-in with the server
         * message. Any other status goes through redirectToSuitablePage.
         */
        protected void handleValidationResponse(String jsonResponse) {
            if (jsonResponse == null) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                        .show();
                redirectToSuitablePage();
                return;
            }
            String status = null;
            String desc = null;
            Boolean validToken = false;
            // If parsing fails, status stays null. If the key is absent, optString gives an empty
            // string. Either way no branch matches and the else route runs.
            try {
                JSONObject obj = new JSONObject(jsonResponse);
                status = obj.optString("status");
                desc = obj.optString("message");
                validToken = obj.optBoolean("isValid");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (status != null && status.compareTo("success") == 0) {
                Log.e("Serverres", "success" + desc + " ");
                if (validToken)
                    checkFacebookSession();
                else
                    showSignIn();
            } else if (status != null && status.compareTo("error") == 0) {
                Log.e("Serverres", "error" + desc + " ");
                Log.d(logTag, " showSignIn  called ==>4");
                showSignIn();
            } else if (status != null && status.compareTo("session-expire") == 0) {
                Log.d(logTag, " showSignIn  called ==>5");
                showSignIn();
                Toast.makeText(getApplicationContext(), "" + desc, Toast.LENGTH_SHORT).show();
            } else {
                redirectToSuitablePage();
            }
        }
    }

    /**
     * Active only between onResume and onPause. Most GATT actions are only logged here; Bluetooth
     * and location changes are passed to the base-class hooks.
     */
    private final BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(logTag, "inside reciver");
            if ("com.dorderel.sensairy.blegatt.ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(logTag, "GATT connected");
            } else if ("com.dorderel.sensairy.blegatt.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                Log.e(logTag, "GATT disconnected");
            } else if ("com.dorderel.sensairy.blegatt.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                Log.e(logTag, "GATT discoverd");
            } else if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE"
                    .equals(action)) {
            } else if ("com.dorderel.sensairy.blegatt.ACTION_DEVICE_AVAILABLE"
                    .equals(action)) {
                String qrCode = intent.getStringExtra("device");
                Log.e(logTag, "you get device:" + qrCode);
            } else if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE_FOR_CALIBRATION"
                    .equals(action)) {
                Log.e(logTag, "ACTION_DATA_AVAILABLE_FOR_CALIBRATION");

            } else if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE_CHANGE"
                    .equals(action)) {
                Log.e(logTag, "ACTION_DATA_AVAILABLE_CHANGE ");
            } else if (action
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the default when the extra is absent. Intermediate states such as
                // turning on or turning off match no case and are ignored.
                int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("splash", "  Bluetooth off");
                        AppState.bluetoothEnabled = false;
                        onBluetoothStateChanged();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Splash", " Bluetooth on");
                        AppState.bluetoothEnabled = true;
                        // onBluetoothOn schedules the delayed vehicle check, so turning Bluetooth
                        // on during the splash can route the user.
                        onBluetoothOn();

                        if (bluetoothRetryPending) {
                            bluetoothRetryPending = false;
                        }
                        break;
                }
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                onLocationStateChanged();
            }
        }
    };

    /**
     * Builds a new filter on each call, listing every action the receiver handles; an action
     * missing here would never reach onReceive.
     */
    private static IntentFilter createBleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DEVICE_AVAILABLE");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE_FOR_CALIBRATION");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE_CHANGE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so the receiver is live only
        // while the screen is in front.
        registerReceiver(bleStateReceiver, createBleIntentFilter());
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        Log.e(logTag, " on resume called ");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught so onPause does not crash.
        try {
            unregisterReceiver(bleStateReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(logTag, "Handled unregister Broadcast " + e);
        }
        Log.e(logTag, " on pause called ");
    }

    private void showSignIn() {
        Log.e("Splash", "check ble 1");
        proceedTo(firstRequestCode);
        navigationStep = 1;
    }

    private void showAddVehicle() {
        Log.e("Splash", "check ble 2");
        proceedTo(secondRequestCode);
        navigationStep = 2;
    }

    private void showVehicleList() {
        Log.e("Splash", "check ble 3");
        proceedTo(3);
        navigationStep = 3;
    }

    /**
     * Opens the target screen and finishes the splash, so Back does not return to it. For page 1,
     * demo mode skips login entirely and goes to add-first-vehicle when vehicleCount is 0,
     * otherwise to the list. Outside demo mode, a missing NEW_INSTALLATION preference means first
     * launch, so first-run setup runs and the walkthrough opens instead of login.
     */
    private void navigateTo(int suitablePage) {

        if (suitablePage == 1) {
            Intent signupIntent;
            boolean demo = isDemoMode();
            if (demo) {

                Log.d(logTag, "App will run in demo mode");

                SensairyApplication.demoMode = true;

                if (AppState.vehicleCount == 0) {
                    signupIntent = new Intent(this, AddFirstVehicleScreen.class);
                } else {
                    signupIntent = new Intent(this, ListVehicleScreenActivity.class);
                }
                signupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(signupIntent);
            } else {

                Log.d(logTag, "SignIn screen will display");


                SharedPreferences permissionStatus = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);

                if (permissionStatus.getString("NEW_INSTALLATION", null) == null) {// check is it new installation

                    ((SensairyApplication) getApplicationContext()).prepareFirstRun();
                    signupIntent = new Intent(this, NewInstallationWalkthroughScreens.class);
                    signupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                } else {
                    signupIntent = new Intent(this, LoginMainActivity.class);
                    signupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                // Clears any demo flag left from an earlier run once the real sign-in path is
                // taken.
                SensairyApplication.demoMode = false;

                startActivity(signupIntent);
            }

            finish();
        } else if (suitablePage == 2) {
            // Clears the selected vehicle so the next screen starts without a current one.
            VehicleManager.getInstance().setCurrentVehicle(null);
            Intent addVehicleIntent = new Intent(this, AddFirstVehicleScreen.class);
            // The start below uses the application context rather than the activity. Android
            // requires FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
            addVehicleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ((SensairyApplication) getApplicationContext()).prepareFirstRun();
            boolean transitionsEnabled = AppConfig.transitionsEnabled;
            ActivityCompat.startActivity(getApplicationContext(), addVehicleIntent, null);

            finish();
        } else if (suitablePage == 3) {
            VehicleManager.getInstance().setCurrentVehicle(null);
            Intent showManualIntent = new Intent(this, ListVehicleScreenActivity.class);
            showManualIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            SharedPreferences.Editor editor = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE).edit();
            // Marks that the vehicle list has been reached, so stored state no longer reports a
            // first visit.
            editor.putBoolean("IS_FIRST_TIME", false);
            editor.apply();

            boolean transitionsEnabled = AppConfig.transitionsEnabled;
            startActivity(showManualIntent);
            finish();
        }

    }


    private boolean isDemoMode() {
        SharedPreferences prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);

        boolean isDemoMode = prefs.getBoolean("DEMO_MODE", false);

        Log.d(logTag, " User  using in demo mode " + isDemoMode);

        return isDemoMode;
    }

    /**
     * Copies the first column of each row into unconnectedSensors. A null cursor leaves the list
     * empty.
     */
    private void loadUnconnectedSensors() {
        Cursor cursor = vehicleDb.getExcludedSensors();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String sensorId = cursor.getString(0);
                unconnectedSensors.add(sensorId);
                Log.e(logTag, "Senosr will not connect list  " + cursor.getString(0));
            }
            cursor.close();
        }

    }

    /**
     * Always returns true, whatever the page number; a value other than 1, 2 or 3 opens nothing.
     */
    public boolean proceedTo(int suitablePage) {
        navigateTo(suitablePage);
        return true;
    }

    @Override
    public void openPopup() {
        super.openPopup();
        Log.e("Splash", "openPopup");
        startSessionCheck();
    }


    @Override
    public void onBluetoothOn() {
        super.onBluetoothOn();
        this.uiHandler.postDelayed(() -> checkSessionAfterDelay(), delayMillis);
    }

    private void checkSessionAfterDelay() {
        Log.e(logTag, "run method caleed ");
        // A null cursor leaves the user on this screen. One row opens the list; no rows send the
        // user to sign-in.
        Cursor cursor = vehicleDb.getVehicleList(false);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                AppState.noVehicles = false;
                showVehicleList();
                Log.d(logTag, "askPermissionForWindowOverlay called ==>1 ");
            } else {
                Log.d(logTag, " showSignIn  called ==>11");
                showSignIn();
                Log.d(logTag, "askPermissionForWindowOverlay called ==>2 ");
            }
            cursor.close();
        }
    }

    @Override
    public void startSessionCheck() {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.postDelayed(() -> loadSessionStateDelayed(), delayMillis);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fallback that routes on stored state alone: no usable login goes to sign-in, otherwise the
     * user is routed by vehicle presence. It is used when the server reply is missing or
     * unrecognised.
     */
    private void redirectToSuitablePage() {
        Log.e("Splash", "RedirectTOsutablePage");
        if (token == null || token.isEmpty() || !loggedIn) {
            Log.d(logTag, " showSignIn  called ==>3 ");
            showSignIn();
        } else if (AppState.noVehicles) {
            showAddVehicle();
        } else {
            showVehicleList();
        }
    }

    /**
     * Reads both timestamps from a separate preferences file. The login is cleared only when both
     * exist, VehicleManager accepts them and reports the sync as outdated; every other case goes
     * on to validateSession.
     */
    private void checkSyncTimestamps() {
        SharedPreferences pref2 = context
                .getSharedPreferences("Sensairyprefrences",
                        MODE_PRIVATE);
        String lastSyncTime = pref2.getString(PrefKeys.LAST_SYNC_TIME,
                null);
        String lastModifiedTime = pref2.getString(PrefKeys.LAST_MODIFIED_TIME,
                null);

        Log.e(logTag, "retrive data from shared pref LastSyncTime " + lastSyncTime + "Last modified time " + lastModifiedTime);
        if (lastSyncTime != null && lastModifiedTime != null) {

            if (VehicleManager.areTimesValid(lastSyncTime, lastModifiedTime)) {

                if (VehicleManager.isSyncOutdated(lastSyncTime, lastModifiedTime)) {
                    clearSavedLogin();
                } else {
                    validateSession();
                }
            } else {
                validateSession();
            }
        } else {
            validateSession();
        }
    }

    /**
     * Resets the same four keys that isUserLoggedIn and loadSessionState read, so the next launch
     * sees no login. commit writes synchronously before the notifications are cleared and sign-in
     * opens.
     */
    public void clearSavedLogin() {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("TOKEN", null);
        editor.putInt("USERID", -1);
        editor.putString("EMAIL", null);
        editor.putBoolean("ISLOGEDIN", false);
        editor.commit();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        Log.d(logTag, " showSignIn  called ==>6");
        showSignIn();
    }

    @Override
    public void onPermissionsGranted(int param, List<String> param1) {
        Log.e(logTag, "Permission granted " + param + " param " + param1);
        Log.e("permission", "coarse location permission granted ble service started");
        Log.d(logTag, "askPermissionForWindowOverlay called third");
        if (!overlayRequested)
            requestOverlayPermission();
    }

    /**
     * The three callbacks do the same work, so cancel, grant and dismiss all lead to the
     * power-saver dialog and clear the guard flag.
     */
    private void requestOverlayPermission() {
        Log.d(logTag, "askPermissionForWindowOverlay called ");
        overlayRequested = true;
        overlayHelper = new OverlayPermissionHelper(this, new OverlayPermissionHelper.OverlayPermissionListener() {
            @Override
            public void onCancelled() {
                Log.d(logTag, " Overlay permission Cancelled ");
                markOverlayResponded();
                showPowerSaverDialog();
                overlayRequested = false;
            }

            @Override
            public void onGranted() {
                Log.d(logTag, " Overlay permission Granted ");
                markOverlayResponded();
                showPowerSaverDialog();
                overlayRequested = false;
            }

            @Override
            public void onDismissed() {
                Log.d(logTag, " Overlay permission Cancelled ");
                markOverlayResponded();
                showPowerSaverDialog();
                overlayRequested = false;
            }
        });
        overlayHelper.initialize();
        overlayHelper.showPermissionDialog(SplashActivity.this, "Request draw overlays permission?", "You have to enable the draw overlays permission for this app to work", "Enable", "Cancel");
    }

    /**
     * Tapping OK restarts the launch flow through loadSessionState, which reloads stored state and
     * may route the user.
     */
    public void showPowerSaverDialog() {
        Log.e(logTag, " get scanning permission called ");
        scanAllowed = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        powerSaverDialog = builder.create();
        builder.setTitle("This app will do scanning in background");
        builder.setMessage("Please disable power saver for this app for better performance.");
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            loadSessionState();
            scanAllowed = true;
            markPowerSaverResponded();
            powerSaverDialog.dismiss();
            nextIntent = new Intent(this, AddFirstVehicleScreen.class);
        });
        // Showing a dialog from a finishing activity can fail with a bad window token, so it is
        // skipped then.
        if (!isFinishing()) {
            powerSaverDialog = builder.show();
        }
    }

    @Override
    public void onPermissionsDenied(int param, List<String> param1) {
        Log.e(logTag, "Permission not granted " + param + " param " + param1);

        // After a permanent denial the system will not ask again, so only the settings dialog can
        // help. A plain denial goes on to sign-in.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, param1)) {
            new AppSettingsDialog.Builder(SplashActivity.this)
                    .setThemeResId(R.style.AppTheme_Dialog)
                    .setTitle("Functionality limited")
                    .setPositiveButton("OK")
                    .setRationale("Since location access has not been granted, this app will not be able to discover Sensairy when in the background.")
                    .build()
                    .show();
        } else {
            Log.d(logTag, " showSignIn  called ==>7");
            showSignIn();
            Log.d(logTag, "askPermissionForWindowOverlay called ==>5 ");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(logTag, "onRequestPermissionsResult ");
        // Passes the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Stores that the power-saver prompt was answered. This one and markOverlayResponded below
     * both use commit, which writes synchronously.
     */
    private void markPowerSaverResponded() {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                AppState.PREFS_NAME,
                MODE_PRIVATE).edit();
        editor.putBoolean("IS_USER_RESPONDED_POWER_SAVER", true);
        editor.commit();
    }

    private void markOverlayResponded() {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                AppState.PREFS_NAME,
                MODE_PRIVATE).edit();
        editor.putBoolean("IS_USER_RESPONDED_OVERLAY", true);
        editor.commit();
    }

    /**
     * Copies the active sensor ids into an array and passes them to SensorRemover. Nothing happens
     * when the list is null or empty.
     */
    private void registerSensors() {
        List<String> sensorIds = vehicleDb.getActiveSensorIds();
        Log.d(logTag, " check senor is tvs in splash screen " + sensorIds);
        if (sensorIds != null && sensorIds.size() > 0) { //check If sensors are registered
            String[] macIds = new String[sensorIds.size()];
            for (int i = 0; i < sensorIds.size(); i++)
                macIds[i] = sensorIds.get(i);

            SensorRemover su = new SensorRemover(getApplicationContext());
            su.removeSensors(macIds);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code to the overlay helper, which needs it after the user returns
        // from the overlay settings screen.
        if (overlayHelper != null) {
            overlayHelper.onActivityResult(requestCode);
        }
    }

    /**
     * All three checks must hold: login flag set, user id not the -1 default, and a token present.
     * For example, a flag of true with id -1 returns false. An empty token passes here but is
     * rejected by validateSession.
     */
    private boolean isUserLoggedIn() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        boolean loggedin = prefs.getBoolean("ISLOGEDIN", false);
        String token = prefs.getString("TOKEN", null);
        int userId = prefs.getInt("USERID", -1);
        if (loggedin && userId >= 0 && token != null) {
            return true;
        }
        return false;
    }
}
