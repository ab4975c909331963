/*
 * Lets the user pair tire-pressure sensors with each tire position of one vehicle, and edit each
 * tire's name and thresholds. onCreate reads the vehicle extras, builds a default tire set or
 * loads the stored one, and reads the paired sensor ids. It hands these to
 * SetupPairingScreenAdapter, which runs pairing for each tire and reports back through the
 * listener methods here. Popups for permissions, skipping, HUD sync and entering a sensor id, plus
 * help and edit fragments, are shown over root_layout. Pairing by id posts to a server in
 * PairByIdTask and saves the returned sensors in VehicleDatabase. Leaving goes through
 * onBackPressed or openNextScreen, and openNextScreen clears the task.
 */
package com.dorderel.sensairy.PairSetup_Edit;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Activity.ActivityHUDReceiveInfoScreen;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.AppStateManager;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.GeneralDialogFragment;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorRemover;
import com.dorderel.sensairy.Fragment.CoachmarkFragment;
import com.dorderel.sensairy.Fragment.EditTyreFragment;
import com.dorderel.sensairy.Fragment.PairByScanFragment;
import com.dorderel.sensairy.Fragment.PairByShakingFragment;
import com.dorderel.sensairy.Fragment.PairManualFragment;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.model.TireCache;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.units.UnitConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces let the coachmark, help fragments, threshold editor, dialog fragment and
 * tire adapter call back into this activity; the adapter is built with this activity as its
 * context.
 */
public class SetupPairingScreen extends BaseActivity2 implements GeneralDialogFragment.DialogActionListener, CoachmarkFragment.CoachmarkListener, PairByScanFragment.PairByScanListener, PairManualFragment.PairManualListener, SetupPairingScreenAdapter.PairingProgressListener, SetupPairingScreenAdapter.PairingOptionsListener, SetupPairingScreenAdapter.TyreSelectListener, ThresholdFragment.ThresholdListener {
    private String vehicleName;
    /**
     * totalTires comes from the TOTAL_TIRE extra (default 2) and sizes the tire set;
     * selectedVehicle comes from VEHICLE_TYPE (default 0) and chooses which name table createTires
     * uses.
     */
    private int totalTires, selectedVehicle;
    private Toolbar toolbar;
    private Button skipButton;
    private Button nextPairButton;
    public PairManualFragment manualFragment;
    public PairByShakingFragment shakeFragment;
    public PairByScanFragment scanFragment;
    public RecyclerView vehicleList;
    boolean hudConnected;
    public boolean fromReadings;
    /**
     * Default minimum pressure, maximum pressure and maximum temperature that createTires gives
     * every new tire; the user changes them later through EditTyreFragment and updateTireInfo.
     */
    public final int pressureMin = 27;
    public final int pressureMax = 40;
    public final int temperatureMax = 70;
    public boolean fromSetup;
    /**
     * Sized to totalTires in onCreate; only its length is read, as the end bound passed to
     * createTires.
     */
    private int[] tirePositions;
    private RelativeLayout nextButtonLayout;
    int vehicleId;
    /**
     * Tires keyed by an int: tire id in createTires, row order in loadTiresFromDb. The same map
     * object is passed to the adapter, given to EditTyreFragment and saved under "TIRE MAP".
     */
    private Map<Integer, TireInfo4> tireMap = new HashMap<>();
    private String TAG = this.getClass().getName();
    /**
     * Name tables indexed by tire id. createTires picks one by vehicle type and tire count, so
     * each table must have at least totalTires entries for the combinations that select it.
     */
    String[] twoTireNames = new String[2];
    String[] fiveTireNames = new String[5];
    String[] threeTireNames = new String[3];
    String[] elevenTireNames = new String[11];
    String[] tenTireNames = new String[10];
    String[] sixTireNames = new String[6];
    String[] sevenTireNames = new String[7];

    String[] tenTireNamesB = new String[10];
    String[] elevenTireNamesB = new String[11];
    String[] sevenTireNamesB = new String[7];
    String[] sixTireNamesB = new String[6];

    String[] tenCTireNames = new String[10];
    String[] sixCTireNames = new String[6];
    String[] sevenCTireNames = new String[7];

    public ImageView backButton;
    /**
     * coachmarkVisible starts true and turns false only when the coachmark is removed; it is saved
     * with the instance state. editingTire is true while EditTyreFragment is on screen.
     */
    boolean editingTire, popupVisible, coachmarkVisible = true;
    /**
     * True while the adapter reports an active pairing through setPairingActive. It turns the skip
     * button into a stop button, disables Next and blocks leaving in onBackPressed.
     */
    private boolean scanInProgress;
    /**
     * helpPressed marks that the id help was opened from the enter-id popup, so a recreate reopens
     * it. abortRequested is set by Next and picks the slide-in-left transition in openNextScreen.
     */
    private boolean helpPressed, abortRequested;
    /**
     * Type of the last popup shown (see showPopup), with -1 for none. Only popup 5 resets it to
     * -1; a recreate reopens it only while popupVisible is true.
     */
    public int popupType = -1;
    /**
     * Text field of the most recently inflated popup. It is null until showPopup first runs, and
     * every popup replaces it.
     */
    EditText enterId;
    private int editedTireFlag;
    private boolean editedFromReading;
    int vehicleTypeId;
    private EditTyreFragment editTyreFragment;
    private AlertDialog popupDialog;
    private SetupPairingScreenAdapter tireAdapter;
    /**
     * Text restored from "PAIR_BY_ID_ENTERED" after a recreate, used to prefill the enter-id
     * popup. Cleared after a request is sent and on cancel.
     */
    private String enteredSensorId = null;
    private VehicleDatabase sensorDb;

    /**
     * When true, the next pass over paired sensors pushes its id map to TireCache once and clears
     * the flag.
     */
    boolean tireCacheDirty = false;
    /**
     * tireIdToName maps tire id to paired sensor id and is handed to the adapter once. The other
     * two maps use the tire name as key and hold the sensor id and the secondary id.
     */
    private HashMap<Integer, String> tireIdToName = new HashMap<>();
    private Map<String, String> tireNameToSensorId = new HashMap<>();
    private Map<String, String> tireNameToSecondaryId = new HashMap<>();
    /**
     * -1 means no tire is chosen for pairing by id. It is reset after each request sent and on
     * every cancel.
     */
    private int pairByIdTireId = -1;

    /**
     * currentTireName is the tire last opened for editing. pairingSensorId and pairTireId are the
     * colon-formatted sensor id and target tire of the last pair-by-id request; the PairByIdTask
     * constructor sets them and pairSensors reads them.
     */
    String currentTireName, pairingSensorId;
    int pairTireId = -1;
    /**
     * Sensors parsed from the last successful pair-by-id response; kept so the two-wheeler
     * warning's cancel button can still pair them.
     */
    List<Sensor> unpairedSensors;
    CoachmarkFragment coachmarkFragment;
    /**
     * Read from the "PAIRING_SENSORS_COACHMARK" preference in onCreate; when true the coachmark
     * fragment is shown on a fresh start.
     */
    public boolean coachmarkShown;


    /**
     * Sets the toolbar for pairing or idle. With show true, the skip button reads as stop and back
     * is hidden. With false, skip and back are restored, but once the vehicle has at least one
     * paired sensor both are hidden and the Next layout is shown, so the user can only move
     * forward.
     */
    public void showScanProgress(boolean show) {
        skipButton.setVisibility(View.VISIBLE);
        if (show) {
            skipButton.setText(getResources().getString(R.string.stop_progress));
            backButton.setVisibility(View.GONE);
        } else {
            skipButton.setText(getResources().getString(R.string.skip_this_step));
            backButton.setVisibility(View.VISIBLE);
            backButton.setClickable(true);
            // Paired sensors are counted fresh from the database each time rather than taken from
            // the adapter's maps.
            Cursor cursor = sensorDb.getPairedSensors(vehicleId);
            int count = cursor.getCount();
            cursor.close();

            if (count > 0) {
                skipButton.setVisibility(View.GONE);
                nextButtonLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                backButton.setClickable(false);
            } else if (fromSetup) {
            }
        }
    }

    /**
     * Passing true dims Next to 0.3 alpha and disables it, and false restores it. Callers pass
     * scanInProgress, so Next is unavailable while pairing runs.
     */
    public void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextPairButton.setEnabled(false);
            nextPairButton.setAlpha(0.3f);
        } else {
            nextPairButton.setEnabled(true);
            nextPairButton.setAlpha(1f);
        }
    }

    /**
     * Broadcasts the Bluetooth connection state together with the tire count. The receiver calls
     * it with true when Bluetooth turns on.
     */
    public void sendConnectionBroadcast(boolean isConnected) {
        Intent intent = new Intent("com.dorderel.sensairy.blegatt.ACTION_SETUP_PAIRING");
        intent.putExtra("IS_CONNECTED", isConnected);
        intent.putExtra("TOTAL_SENSOR", totalTires);
        sendBroadcast(intent);
    }

    /**
     * Saves activity and adapter state under keys that the end of onCreate reads back; a key
     * changed here must change there too. tireAdapter must already exist, which onCreate ensures
     * before the activity can be saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("Coachmark_Fragment", coachmarkVisible);
        outState.putSerializable("TIRE MAP", (Serializable) tireMap);
        outState.putInt("Show_Popup", popupType);
        outState.putBoolean("Is_Popup_Visible", popupVisible);
        outState.putBoolean("CHANGE_TOOLBAR_TEXT", scanInProgress);
        outState.putInt("SELECTED_POSITION", tireAdapter.selectedPosition);

        outState.putBoolean("IN_PAIRING_STATE", tireAdapter.pairingInProgress);
        outState.putBoolean("PAIR_BY_BUTTON", tireAdapter.pairByManual);
        outState.putBoolean("PAIR_BY_ID", tireAdapter.pairById);
        outState.putBoolean("PAIRING_ACTION", tireAdapter.pairingStarted);
        outState.putBoolean("PAIR_BY_SHAKE", tireAdapter.pairByShake);
        outState.putBoolean("UNPAIR_PRESSED", tireAdapter.unpairPressed);
        outState.putSerializable("TIRE_INFO_MAP", (Serializable) tireAdapter.tyres);
        outState.putSerializable("ENTERED_ID", tireAdapter.sensorIdList);
        outState.putBoolean("IN_HELP_BUTTON_PRESSED", helpPressed);
        outState.putInt("PAIR_BY_ID_TIRE_ID", pairByIdTireId);
        // animationEnabledPosition is a static field of the adapter class, saved here so the
        // highlighted row survives a recreate.
        outState.putInt("SELECTED_POSITION_FOR_ANIMATION", SetupPairingScreenAdapter.animationEnabledPosition);
        outState.putInt("mVehicleType", vehicleTypeId);
        outState.putInt("selected_vehicle", selectedVehicle);
        // enterId is null until the first popup is inflated. The typed text is saved even when
        // popup 4 is closed, and comes back as enteredSensorId.
        if (enterId != null) {
            outState.putString("PAIR_BY_ID_ENTERED", enterId.getText().toString());
        }
    }

    /**
     * The order matters: read the extras, build or load the tires, read paired sensors, create the
     * adapter, and only then restore the saved state into the adapter's fields.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this activity is shown, so the display does not sleep
        // during pairing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.setup_pairing_new);
        // Name tables are filled from string resources on every create, so they follow the current
        // locale. Position i of a table becomes the name of tire id i.
        this.twoTireNames[0] = getResources().getString(R.string.tire_name_front);
        this.twoTireNames[1] = getResources().getString(R.string.tire_name_rear);

        this.fiveTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.fiveTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.fiveTireNames[2] = getResources().getString(R.string.tire_name_rear_left);
        this.fiveTireNames[3] = getResources().getString(R.string.tire_name_rear_right);
        this.fiveTireNames[4] = getResources().getString(R.string.tire_name_spare);

        this.threeTireNames[0] = getResources().getString(R.string.tire_name_front);
        this.threeTireNames[1] = getResources().getString(R.string.tire_name_rear_left);
        this.threeTireNames[2] = getResources().getString(R.string.tire_name_rear_right);

        this.elevenTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.elevenTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.elevenTireNames[2] = getResources().getString(R.string.tire_name_rear_top_out_left);
        this.elevenTireNames[3] = getResources().getString(R.string.tire_name_rear_top_out_right);
        this.elevenTireNames[4] = getResources().getString(R.string.tire_name_rear_top_in_left);
        this.elevenTireNames[5] = getResources().getString(R.string.tire_name_rear_top_in_right);
        this.elevenTireNames[6] = getResources().getString(R.string.tire_name_rear_bot_out_left);
        this.elevenTireNames[7] = getResources().getString(R.string.tire_name_rear_bot_out_right);
        this.elevenTireNames[8] = getResources().getString(R.string.tire_name_rear_bot_in_left);
        this.elevenTireNames[9] = getResources().getString(R.string.tire_name_rear_bot_in_right);
        this.elevenTireNames[10] = getResources().getString(R.string.tire_name_spare);

        this.tenTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.tenTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.tenTireNames[2] = getResources().getString(R.string.tire_name_rear_top_out_left);
        this.tenTireNames[3] = getResources().getString(R.string.tire_name_rear_top_out_right);
        this.tenTireNames[4] = getResources().getString(R.string.tire_name_rear_top_in_left);
        this.tenTireNames[5] = getResources().getString(R.string.tire_name_rear_top_in_right);
        this.tenTireNames[6] = getResources().getString(R.string.tire_name_rear_bot_out_left);
        this.tenTireNames[7] = getResources().getString(R.string.tire_name_rear_bot_out_right);
        this.tenTireNames[8] = getResources().getString(R.string.tire_name_rear_bot_in_left);
        this.tenTireNames[9] = getResources().getString(R.string.tire_name_rear_bot_in_right);


        this.sixTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.sixTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.sixTireNames[2] = getResources().getString(R.string.tire_name_rear_out_left);
        this.sixTireNames[3] = getResources().getString(R.string.tire_name_rear_out_right);
        this.sixTireNames[4] = getResources().getString(R.string.tire_name_rear_in_left);
        this.sixTireNames[5] = getResources().getString(R.string.tire_name_rear_in_right);

        this.sevenTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.sevenTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.sevenTireNames[2] = getResources().getString(R.string.tire_name_rear_out_left);
        this.sevenTireNames[3] = getResources().getString(R.string.tire_name_rear_out_right);
        this.sevenTireNames[4] = getResources().getString(R.string.tire_name_rear_in_left);
        this.sevenTireNames[5] = getResources().getString(R.string.tire_name_rear_in_right);
        this.sevenTireNames[6] = getResources().getString(R.string.tire_name_spare);

        this.tenTireNamesB[0] = getResources().getString(R.string.tire_name_front_left);
        this.tenTireNamesB[1] = getResources().getString(R.string.tire_name_front_right);
        this.tenTireNamesB[2] = getResources().getString(R.string.tire_name_rear_top_out_left);
        this.tenTireNamesB[3] = getResources().getString(R.string.tire_name_rear_top_out_right);
        this.tenTireNamesB[4] = getResources().getString(R.string.tire_name_rear_top_in_left);
        this.tenTireNamesB[5] = getResources().getString(R.string.tire_name_rear_top_in_right);
        this.tenTireNamesB[6] = getResources().getString(R.string.tire_name_rear_bot_out_left);
        this.tenTireNamesB[7] = getResources().getString(R.string.tire_name_rear_bot_out_right);
        this.tenTireNamesB[8] = getResources().getString(R.string.tire_name_rear_bot_in_left);
        this.tenTireNamesB[9] = getResources().getString(R.string.tire_name_rear_bot_in_right);

        this.elevenTireNamesB[0] = getResources().getString(R.string.tire_name_front_left);
        this.elevenTireNamesB[1] = getResources().getString(R.string.tire_name_front_right);
        this.elevenTireNamesB[2] = getResources().getString(R.string.tire_name_rear_top_out_left);
        this.elevenTireNamesB[3] = getResources().getString(R.string.tire_name_rear_top_out_right);
        this.elevenTireNamesB[4] = getResources().getString(R.string.tire_name_rear_top_in_left);
        this.elevenTireNamesB[5] = getResources().getString(R.string.tire_name_rear_top_in_right);
        this.elevenTireNamesB[6] = getResources().getString(R.string.tire_name_rear_bot_out_left);
        this.elevenTireNamesB[7] = getResources().getString(R.string.tire_name_rear_bot_out_right);
        this.elevenTireNamesB[8] = getResources().getString(R.string.tire_name_rear_bot_in_left);
        this.elevenTireNamesB[9] = getResources().getString(R.string.tire_name_rear_bot_in_right);
        this.elevenTireNamesB[10] = getResources().getString(R.string.tire_name_spare);

        this.sevenTireNamesB[0] = getResources().getString(R.string.tire_name_front_left);
        this.sevenTireNamesB[1] = getResources().getString(R.string.tire_name_front_right);
        this.sevenTireNamesB[2] = getResources().getString(R.string.tire_name_rear_top_left);
        this.sevenTireNamesB[3] = getResources().getString(R.string.tire_name_rear_top_right);
        this.sevenTireNamesB[4] = getResources().getString(R.string.tire_name_rear_btm_left);
        this.sevenTireNamesB[5] = getResources().getString(R.string.tire_name_rear_btm_right);
        this.sevenTireNamesB[6] = getResources().getString(R.string.tire_name_spare);

        this.sixTireNamesB[0] = getResources().getString(R.string.tire_name_front_left);
        this.sixTireNamesB[1] = getResources().getString(R.string.tire_name_front_right);
        this.sixTireNamesB[2] = getResources().getString(R.string.tire_name_rear_top_left);
        this.sixTireNamesB[3] = getResources().getString(R.string.tire_name_rear_top_right);
        this.sixTireNamesB[4] = getResources().getString(R.string.tire_name_rear_btm_left);
        this.sixTireNamesB[5] = getResources().getString(R.string.tire_name_rear_btm_right);

        this.tenCTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.tenCTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.tenCTireNames[2] = getResources().getString(R.string.tire_name_rear_left);
        this.tenCTireNames[3] = getResources().getString(R.string.tire_name_rear_right);
        this.tenCTireNames[4] = getResources().getString(R.string.tire_name_c_front_left);
        this.tenCTireNames[5] = getResources().getString(R.string.tire_name_c_front_right);
        this.tenCTireNames[6] = getResources().getString(R.string.tire_name_c_rear_left);
        this.tenCTireNames[7] = getResources().getString(R.string.tire_name_c_rear_right);
        this.tenCTireNames[8] = getResources().getString(R.string.tire_name_c_spare);
        this.tenCTireNames[9] = getResources().getString(R.string.tire_name_c_spare_right);

        this.sixCTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.sixCTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.sixCTireNames[2] = getResources().getString(R.string.tire_name_rear_left);
        this.sixCTireNames[3] = getResources().getString(R.string.tire_name_rear_right);
        this.sixCTireNames[4] = getResources().getString(R.string.tire_name_c_left);
        this.sixCTireNames[5] = getResources().getString(R.string.tire_name_c_right);

        this.sevenCTireNames[0] = getResources().getString(R.string.tire_name_front_left);
        this.sevenCTireNames[1] = getResources().getString(R.string.tire_name_front_right);
        this.sevenCTireNames[2] = getResources().getString(R.string.tire_name_rear_left);
        this.sevenCTireNames[3] = getResources().getString(R.string.tire_name_rear_right);
        this.sevenCTireNames[4] = getResources().getString(R.string.tire_name_c_left);
        this.sevenCTireNames[5] = getResources().getString(R.string.tire_name_c_right);
        this.sevenCTireNames[6] = getResources().getString(R.string.tire_name_c_spare);

        toolbar = findViewById(R.id.tool_bar);

        backButton = toolbar.findViewById(R.id.back_btn);
        skipButton = toolbar.findViewById(R.id.btn_skip);
        skipButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.back_arrow_new);
        nextButtonLayout = findViewById(R.id.next_btn);

        TextView screenName = toolbar.findViewById(R.id.screen_name);
        screenName.setText(getResources().getString(R.string.pairing_sensor));

        nextPairButton = findViewById(R.id.btn_next_pair);

        // Hidden at first; showScanProgress and refreshTireState show it once the database holds a
        // paired sensor for this vehicle.
        nextButtonLayout.setVisibility(View.GONE);

        // Must run before anything that uses vehicleId or totalTires, including the database calls
        // and the tirePositions array below.
        readIntentExtras(getIntent());

        sensorDb = VehicleDatabase.getInstance(this);

        tirePositions = new int[totalTires];

        // Records the tire count and setup step 3 in the shared app state.
        AppStateManager.getInstance().setTotalTires(totalTires);
        AppStateManager.getInstance().setStep(3);

        // PressFadeListener returns false, so the click listeners set below still receive the tap
        // after the fade.
        skipButton.setOnTouchListener(new PressFadeListener());
        backButton.setOnTouchListener(new PressFadeListener());
        nextPairButton.setOnTouchListener(new PressFadeListener());
        Log.d(TAG, " selected vehicle type is " + selectedVehicle);
        SharedPreferences mySharedPrefrenceData = getSharedPreferences(AppState.PREFS_NAME, 0);
        coachmarkShown = mySharedPrefrenceData.getBoolean("PAIRING_SENSORS_COACHMARK", false);
        // Only on a fresh start: after a recreate, the tire map comes back from the saved state
        // further down instead of being rebuilt or reloaded.
        if (savedInstanceState == null) {
            if (coachmarkShown) {
                showCoachmark(false);
            }
            if (!fromReadings) {
                // Builds default tires for every position and replaces any tires already stored
                // for this vehicle.
                createTires(0, tirePositions.length);
            } else {
                // If called from readings screen
                loadTiresFromDb();
            }
        }
        // Runs on every create, before the adapter is built, because the adapter gets tireIdToName
        // and shows the sensor ids it holds.
        loadSavedTires();

        setupVehicleList();

        // Opened from the readings screen, back goes forward to ReadingScreenActivity through
        // openNextScreen; otherwise it runs the checks in onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, " back button pressed in pairing info screen");
                if (!fromReadings) {
                    onBackPressed();
                } else {
                    openNextScreen();
                }
            }
        });

        skipButton.setOnClickListener(view -> onSkipClicked(view));

        // Setting abortRequested first makes openNextScreen use the slide-in-left transition.
        nextPairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Abort will call. Next button pressed");
                abortRequested = true;
                openNextScreen();
            }
        });

        // Sets the idle toolbar and, when sensors are already paired, swaps skip and back for
        // Next.
        showScanProgress(false);
        if (savedInstanceState != null) {
            // tireMap is replaced by the saved copy, while the adapter's own tire map is restored
            // from its separate key below.
            tireMap = (HashMap) savedInstanceState.getSerializable("TIRE MAP");
            coachmarkVisible = savedInstanceState.getBoolean("Coachmark_Fragment");
            popupType = savedInstanceState.getInt("Show_Popup");
            scanInProgress = savedInstanceState.getBoolean("CHANGE_TOOLBAR_TEXT");
            popupVisible = savedInstanceState.getBoolean("Is_Popup_Visible");

            tireAdapter.tyres = (Map<Integer, TireInfo4>) savedInstanceState.getSerializable("TIRE_INFO_MAP");
            tireAdapter.selectedPosition = savedInstanceState.getInt("SELECTED_POSITION");

            tireAdapter.pairingInProgress = savedInstanceState.getBoolean("IN_PAIRING_STATE");
            tireAdapter.pairByManual = savedInstanceState.getBoolean("PAIR_BY_BUTTON");
            tireAdapter.pairById = savedInstanceState.getBoolean("PAIR_BY_ID");
            tireAdapter.pairingStarted = savedInstanceState.getBoolean("PAIRING_ACTION");
            tireAdapter.sensorIdList = (ArrayList<String>) savedInstanceState.getSerializable("ENTERED_ID");
            tireAdapter.pairByShake = savedInstanceState.getBoolean("PAIR_BY_SHAKE");
            tireAdapter.unpairPressed = savedInstanceState.getBoolean("UNPAIR_PRESSED");

            pairByIdTireId = savedInstanceState.getInt("PAIR_BY_ID_TIRE_ID");
            enteredSensorId = savedInstanceState.getString("PAIR_BY_ID_ENTERED");
            helpPressed = savedInstanceState.getBoolean("IN_HELP_BUTTON_PRESSED", false);
            // Defaults to -1, meaning no animated row, when the key is missing.
            SetupPairingScreenAdapter.animationEnabledPosition = savedInstanceState.getInt("SELECTED_POSITION_FOR_ANIMATION", -1);
            vehicleTypeId = savedInstanceState.getInt("mVehicleType", -1);
            selectedVehicle = savedInstanceState.getInt("selected_vehicle", 0);

            tireAdapter.notifyDataSetChanged();

            // Reopens the popup that was on screen before the recreate. Only types 0 to 6 are
            // reopened; any other value shows nothing.
            if (popupVisible) {
                if (popupType == 0) {
                    showPopup(0);
                } else if (popupType == 1) {
                    showPopup(1);
                } else if (popupType == 2) {
                    showPopup(2);
                } else if (popupType == 3) {
                    showPopup(3);
                } else if (popupType == 4) {
                    showPopup(4);
                } else if (popupType == 5) {
                    showPopup(5);
                } else if (popupType == 6) {
                    showPopup(6);
                }
            }
            // Reopens the pair-by-id help when it was opened from the enter-id popup and not yet
            // closed with back.
            if (helpPressed) {
                showIdHelp();
            }
            // Reapplies the toolbar and the Next state for a pairing that was running when the
            // activity was saved.
            showScanProgress(scanInProgress);
            setNextEnabled(scanInProgress);
        }
    }

    /**
     * During pairing the skip button acts as stop: it resets the adapter's pairing and resumes the
     * background pressure scan. The toolbar returns to idle and scanInProgress is cleared only
     * when no sensor is paired; otherwise scanInProgress is left as it is. When idle it asks for
     * confirmation with popup 2 and disables skip until a popup button or onResume enables it
     * again.
     */
    private void onSkipClicked(View view) {
        if (scanInProgress) {
            if (tireAdapter != null) {
                tireAdapter.resetPairingState();
            }
            // Resume pressure scan
            ((SensairyApplication) getApplicationContext()).resumePressureScan();
            Cursor cursor = sensorDb.getPairedSensors(vehicleId);
            int pairedCount = cursor.getCount();
            cursor.close();
            if (pairedCount == 0) {
                showScanProgress(false);
                scanInProgress = false;
            }
        } else {
            showPopup(2);
            skipButton.setEnabled(false);

        }
    }

    /**
     * The adapter gets the shared tire map, the stored tire ids of this vehicle and the
     * tire-id-to-sensor-id map; it must exist before the restore block in onCreate writes its
     * fields.
     */
    private void setupVehicleList() {
        List<Integer> posList = sensorDb.getTireIds(vehicleId);
        tireAdapter = new SetupPairingScreenAdapter(this, tireMap, posList, tireIdToName);
        vehicleList = findViewById(R.id.list_vehicle);
        vehicleList.setAdapter(tireAdapter);
        vehicleList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * VEHICLE_TYPE is read twice with different defaults: 0 for selectedVehicle, which picks
     * names, and -1 for vehicleTypeId, which is passed on to the next screen.
     */
    private void readIntentExtras(Intent intent) {
        totalTires = intent.getIntExtra("TOTAL_TIRE", 2);

        // Vehicle Info
        selectedVehicle = intent.getIntExtra("VEHICLE_TYPE", 0);
        fromReadings = intent.getBooleanExtra("IS_FROM_READINGS_SCREEN", false);
        // Throws when the intent carries no extras at all; a missing VEHICLE_NAME alone leaves
        // vehicleName null.
        vehicleName = Objects.requireNonNull(intent.getExtras()).getString("VEHICLE_NAME");
        // vehicleId defaults to -1 when V_ID is absent, and every database call here is keyed by
        // it.
        vehicleId = intent.getIntExtra("V_ID", -1);
        vehicleTypeId = intent.getIntExtra("VEHICLE_TYPE", -1);
        hudConnected = intent.getBooleanExtra("HUD_CONNECT_STATE", false);
        fromSetup = intent.getBooleanExtra("IS_FROM_SETUP_SCREEN", false);
    }

    /**
     * Fills the three id maps from the paired-sensor rows of this vehicle. It runs once in
     * onCreate; refreshTireState repeats the walk later with a new map instead of tireIdToName.
     */
    private void loadSavedTires() {
        Cursor cursor = sensorDb.getPairedSensors(vehicleId);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Column 0 is the tire name, 1 the tire id, 23 the sensor id and 24 the secondary
                // id. These are positional and must follow the paired-sensors query. The adapter
                // shows and unpairs the sensor id kept under each tire id. Tire name is the key of
                // the two id maps, so two tires with the same name overwrite each other.
                tireIdToName.put(cursor.getInt(1), cursor.getString(23));
                tireNameToSensorId.put(cursor.getString(0), cursor.getString(23));
                tireNameToSecondaryId.put(cursor.getString(0), cursor.getString(24));
                // The cache is pushed at most once per pass, on the first row, because the flag is
                // cleared right away.
                if (tireCacheDirty) {
                    TireCache.getInstance().setTireNames(tireIdToName);
                    tireCacheDirty = false;
                }
            }
        }
        cursor.close();
    }

    /**
     * Puts the coachmark fragment over root_layout under the tag "Coachmark_Fragment", which
     * onCoachmarkDismissed uses to find it and remove it.
     */
    public void showCoachmark(boolean fromSetupScreen) {
        coachmarkFragment = new CoachmarkFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, coachmarkFragment, "Coachmark_Fragment");
        transaction.commit();
    }

    /**
     * Registered from onStart. Of these actions, pairingReceiver acts only on Bluetooth state
     * changes and location provider changes.
     */
    private static IntentFilter buildReceiverFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorderel.sensairy.blegatt.DEVICEPAIRD");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DEVICE_AVAILABLE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE_FOR_CALIBRATION");
        intentFilter.addAction("com.dorderel.sensairy.blegatt.ACTION_DEVICE_NOTABLE_ADD");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction("com.dorderel.sensairy.blegatt.FIRMWARE_VERSION_READ_DONE");
        return intentFilter;
    }

    /**
     * Resumes or drops a pending pair-by-button when Bluetooth or location is switched. A pending
     * pair is the adapter's pairingTireId and pairingPosition, with -1 in either meaning none.
     */
    private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (action.equals("com.dorderel.sensairy.blegatt.DEVICEPAIRD")) {
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // With Bluetooth off, the global flag is cleared and the pending position is
                    // set to -1, so a later STATE_ON finds no complete pending pair and clears it.
                    case BluetoothAdapter.STATE_OFF:
                        Log.e("splash", "  Bluetooth off");
                        AppState.bluetoothEnabled = false;
                        if (tireAdapter != null) {
                            tireAdapter.pairingTireId = 1;
                            tireAdapter.pairingPosition = -1;
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    // Bluetooth coming on resumes the pending pair only if location is also
                    // enabled and both the tire id and the position are set. For example, tire 2
                    // at position 2 resumes, while a position of -1 clears both values.
                    case BluetoothAdapter.STATE_ON:
                        Log.e("Splash", " Bluetooth on");
                        AppState.bluetoothEnabled = true;
                        sendConnectionBroadcast(true);
                        if (tireAdapter != null) {
                            if (AppState.locationEnabled && tireAdapter.pairingTireId != -1 && tireAdapter.pairingPosition != -1) {
                                AppLog.debug(TAG, " pairButtonDone called ble on selectedPositionById " + tireAdapter.pairingPosition + " tireIdForId " + tireAdapter.pairingTireId);
                                tireAdapter.pairByButton(tireAdapter.pairingTireId, tireAdapter.pairingPosition);
                            } else {
                                tireAdapter.pairingTireId = -1;
                                tireAdapter.pairingPosition = -1;
                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Runs 100 ms later on the main thread, then reads the GPS and network providers
                // directly from LocationManager.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLocationStateChanged();
                        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        boolean networkEnable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                        AppLog.debug(TAG, " pairButtonDone called  gps on selectedPositionById " + tireAdapter.pairingPosition + " tireIdForId " + tireAdapter.pairingTireId + " Util.gpsenable " + AppState.locationEnabled + " isGpsEnabled " + gpsEnabled
                                + " isNetworkEnabled " + networkEnable);
                        if (tireAdapter != null) {
                            // Only the GPS provider decides whether the pending pair resumes; the
                            // network provider's state is only logged.
                            if (gpsEnabled && tireAdapter.pairingTireId != -1 && tireAdapter.pairingPosition != -1) {
                                tireAdapter.pairByButton(tireAdapter.pairingTireId, tireAdapter.pairingPosition);
                            } else {
                                tireAdapter.pairingTireId = -1;
                                tireAdapter.pairingPosition = -1;
                            }
                        }
                    }
                }, 100);
            } else if ("SensorAlreadyPaired".equals(action)) {
            }
        }
    };

    /**
     * The receiver is active between onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(pairingReceiver, buildReceiverFilter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables skip, which the skip popup disables, and re-reads paired sensors, since they
        // may have changed while another screen or a dialog was in front.
        skipButton.setEnabled(true);
        if (tireAdapter != null) {
            tireAdapter.registerReceiver();
            refreshTireState();
        }
    }

    /**
     * If unregistering throws IllegalArgumentException, the adapter reset, the pressure scan
     * restart and stopListening are skipped, because they follow it inside the same try.
     */
    @Override
    protected void onStop() {
        try {
            unregisterReceiver(pairingReceiver);
            tireAdapter.resetPairingState();
            startPressureScan();
            tireAdapter.stopListening();
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Handled unregister Broadcast " + e);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, " on pause called ");
        super.onPause();
    }

    /**
     * Dismisses this activity's popup and the adapter's unpair dialog so neither outlives the
     * activity window.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, " [start_activity]on destroy called ");
        super.onDestroy();
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        if (tireAdapter.unpairDialog != null) {
            tireAdapter.unpairDialog.dismiss();
            tireAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens EditTyreFragment over the list for the tire stored under key position, which must
     * exist in tireMap. The fragment gets thresholds, units, vehicle data and the whole tire map.
     * The fromEdit flag goes under FROM_READING_SCREEN and fromOnBoarding under FROM_EDIT_SCREEN.
     * The fragment reports edits through updateTireInfo.
     */
    @Override
    public void onTyreSelected(String tyreName, int position, boolean fromOnBoarding, boolean fromEdit) {
        Bundle bundle = new Bundle();
        editingTire = true;
        Log.e(TAG, " got position " + position);
        TireInfo4 tire = tireMap.get(position);
        bundle.putSerializable("Tire Map", (Serializable) tireMap);
        bundle.putString("TIRE_NAME", tire.getTireName());
        bundle.putInt("PRESSURE_THRESHOLD_MINIMUM", tire.getMinPressure());
        bundle.putInt("PRESSURE_THRESHOLD_MAXIMUM", tire.getMaxPressure());
        bundle.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", tire.getMaxTemperature());
        bundle.putInt("TIRE_SELECTED", position);
        bundle.putInt("VEHICLE_SELECTED", selectedVehicle);
        bundle.putInt("VEHICLE_ID", vehicleId);
        bundle.putString("VEHICLE_NAME", vehicleName);
        // Pressure unit is passed as an index and temperature unit as a Celsius flag, both
        // converted from this vehicle's stored units.
        bundle.putInt("PRESSURE_UNIT_SELECTED", UnitConverter.getInstance(this).getPressureUnitIndex(sensorDb.getPressureUnit(vehicleId)));
        bundle.putBoolean("TEMPERATURE_UNIT_SELECTED",
                UnitConverter.getInstance(this).isCelsius(sensorDb.getTemperatureUnit(vehicleId)));
        bundle.putBoolean("FROM_READING_SCREEN", fromEdit);
        bundle.putBoolean("FROM_EDIT_SCREEN", fromOnBoarding);
        bundle.putInt("NUMBER_OF_TYRES", totalTires);
        currentTireName = tire.getTireName();

        Log.e(TAG, " from reading screen " + fromEdit + " pUnit " + SensairyApplication.pressureUnit);
        editTyreFragment = new EditTyreFragment();
        editTyreFragment.setThresholdListener((ThresholdFragment.ThresholdListener) this);
        editTyreFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, editTyreFragment, "Edit_Tyre_Fragment");
        transaction.commit();
        tireAdapter.notifyDataSetChanged();
    }

    /**
     * Builds tires start to end-1 with position names, default thresholds and tire id i, then
     * replaces this vehicle's stored tires with the whole map. For example, totalTires 5 and
     * selectedVehicle 2 use fiveTireNames, and tire 4 gets the spare name. totalTires 2 with
     * selectedVehicle 1 matches no table, so the tires become the tyre label followed by 1 and 2.
     */
    public void createTires(int start, int end) {
        Log.d(TAG, "createNewTyres called ");

        for (int i = start; i < end; i++) {
            TireInfo4 tire = new TireInfo4();
            tire.setVehicleId(vehicleId);

            // Pick the position name by vehicle type and tire count
            if ((totalTires == 2) && (selectedVehicle == 0)) {
                tire.setTireName(twoTireNames[i]);

            } else if (((totalTires == 4) || (totalTires == 5)) && ((selectedVehicle == 2) || (selectedVehicle == 3) || (selectedVehicle == 5) || (selectedVehicle == 7) || (selectedVehicle == 8))) {
                tire.setTireName(fiveTireNames[i]);

            } else if ((totalTires == 3) && (selectedVehicle == 1)) {
                tire.setTireName(threeTireNames[i]);

            } else if ((selectedVehicle == 4)) {
                if (totalTires == 10) {
                    tire.setTireName(tenTireNames[i]);

                } else {
                    tire.setTireName(elevenTireNames[i]);
                }

            } else if ((selectedVehicle == 6)) {
                if (totalTires == 4) {
                    tire.setTireName(fiveTireNames[i]);

                } else if (totalTires == 5) {
                    tire.setTireName(fiveTireNames[i]);

                } else if (totalTires == 6) {
                    tire.setTireName(sixTireNamesB[i]);

                } else if (totalTires == 7) {
                    tire.setTireName(sevenTireNamesB[i]);
                }
            } else if ((selectedVehicle == 9)) {
                if (totalTires == 4) {
                    tire.setTireName(fiveTireNames[i]);

                } else if (totalTires == 5) {
                    tire.setTireName(fiveTireNames[i]);

                } else if (totalTires == 6) {
                    tire.setTireName(sixTireNames[i]);

                } else if (totalTires == 7) {
                    tire.setTireName(sevenTireNames[i]);

                } else if (totalTires == 10) {
                    tire.setTireName(tenTireNamesB[i]);

                } else {
                    tire.setTireName(elevenTireNamesB[i]);
                }
            } else if ((selectedVehicle == 10)) {
                if (totalTires == 6) {
                    tire.setTireName(sixCTireNames[i]);
                } else if (totalTires == 7) {
                    tire.setTireName(sevenCTireNames[i]);
                } else {
                    tire.setTireName(tenCTireNames[i]);
                }
            } else {
                tire.setTireName(SensairyApplication.tyreLabel + " " + (i + 1));
            }

            tire.setMinPressure(pressureMin);
            tire.setMaxPressure(pressureMax);
            tire.setMaxTemperature(temperatureMax);
            // The tire id equals the map key, which updateTireInfo and onTyreSelected rely on when
            // they look tires up by id.
            tire.setTireId(i);

            tireMap.put(i, tire);
        }
        // Existing tires are deleted before the insert, so calling this again rewrites the full
        // set instead of adding duplicates.
        if (sensorDb.getTireIds(vehicleId).size() > 0) {
            sensorDb.deleteTires(vehicleId);
        }
        sensorDb.insertTires(tireMap);
    }

    // Fetches tire data linked to this vehicle
    public void loadTiresFromDb() {
        // Reads this vehicle's stored tires. Some columns are read by name and others by position
        // (3 tire id, 14 maximum pressure, 15 minimum pressure, 16 maximum temperature). The
        // values are parsed from strings, so a non-numeric value throws NumberFormatException.
        Cursor cursor = sensorDb.getTiresCursor(vehicleId);
        // Moves the cursor back before the first row so the loop below starts at row 0.
        cursor.moveToPosition(-1);
        int tireCount = 0;
        TireInfo4 tire;
        while (cursor.moveToNext()) {
            tire = new TireInfo4();
            tire.setVehicleId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("vehicalid"))));
            tire.setTireName(cursor.getString(cursor.getColumnIndex("tirename")));
            tire.setTireId(Integer.parseInt(cursor.getString(3)));
            tire.setMinPressure(Integer.parseInt(cursor.getString(15)));
            tire.setMaxPressure(Integer.parseInt(cursor.getString(14)));
            tire.setMaxTemperature(Integer.parseInt(cursor.getString(16)));
            // Keys are row order 0..n-1, not the stored tire id. Lookups by key in onTyreSelected
            // and updateTireInfo therefore assume rows come back in tire-id order.
            tireMap.put(tireCount, tire);
            tireCount++;
        }
        cursor.close();
    }

    /**
     * Each help screen replaces root_layout under its own tag, which onBackPressed uses to find
     * and close it.
     */
    @Override
    public void showManualHelp() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        manualFragment = new PairManualFragment();
        transaction.replace(R.id.root_layout, manualFragment, "Pair_manual_Fragment");
        transaction.commit();
    }

    @Override
    public void showIdHelp() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        scanFragment = new PairByScanFragment();
        transaction.replace(R.id.root_layout, scanFragment, "Pair_By_Scan_Fragment");
        transaction.commit();
    }

    @Override
    public void showShakeHelp() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        shakeFragment = new PairByShakingFragment();
        transaction.replace(R.id.root_layout, shakeFragment, "Pair_By_Shaking_Fragment");
        transaction.commit();
    }

    /**
     * Back closes the topmost overlay first, in this order: manual help, id help, shake help, tire
     * editor. With none open, it refuses while pairing runs. Otherwise it leaves with result 126
     * when opened from readings, or when no sensor is paired. With sensors paired during setup it
     * stays, since Next is the way out.
     */
    @Override
    public void onBackPressed() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment manualFragment = getSupportFragmentManager().findFragmentByTag("Pair_manual_Fragment");
        Fragment scanFragment = getSupportFragmentManager().findFragmentByTag("Pair_By_Scan_Fragment");
        Fragment shakeFragment = getSupportFragmentManager().findFragmentByTag("Pair_By_Shaking_Fragment");
        Fragment thresholdFragment = getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment");
        Log.d(TAG, " onBackPressed pressed in vehicle setup screen ");
        if (manualFragment != null) {
            transaction.remove(manualFragment);
            transaction.commit();
            // Closing a help screen clears its illustration preference, and the adapter reloads
            // these flags.
            getSharedPreferences(AppState.PREFS_NAME, 0).edit().putBoolean("PAIR_MANUALLY_ILLUSTRATION", false).apply();
            if (tireAdapter != null) {
                tireAdapter.loadIllustrationFlags();
            }
        } else if (scanFragment != null) {
            Log.e(TAG, " onback pressed called ");
            transaction.remove(scanFragment);
            // Clearing helpPressed stops a recreate from reopening the id help.
            helpPressed = false;
            transaction.commit();
            getSharedPreferences(AppState.PREFS_NAME, 0).edit().putBoolean("PAIR_BY_ID_ILLUSTRATION", false).apply();
            if (tireAdapter != null) {
                tireAdapter.loadIllustrationFlags();
            }
        } else if (shakeFragment != null) {
            transaction.remove(shakeFragment);
            transaction.commit();
            getSharedPreferences(AppState.PREFS_NAME, 0).edit().putBoolean("PAIR_BY_SHAKE_ILLUSTRATION", false).apply();
            if (tireAdapter != null) {
                tireAdapter.loadIllustrationFlags();
            }
        } else if (thresholdFragment != null) {
            Log.e(TAG, " fragment threshold called ");
            transaction.remove(thresholdFragment);
            transaction.commit();
            // Ends edit mode and redraws the list so edited names and thresholds show.
            editingTire = false;
            tireAdapter.notifyDataSetChanged();

        } else if (scanInProgress) {
            Log.d(TAG, " App can't go back to setup screen.Need to stop pair before exits screen");
        } else {
            // Returns the vehicle id and name to the caller under result code 126 before
            // finishing.
            if (fromReadings) {
                Intent res = new Intent();
                res.putExtra("EDIT_VEHICLE_ID", vehicleId);
                res.putExtra("VEHICLE_NAME", vehicleName);
                setResult(126, res);
                finish();

                super.onBackPressed();

            } else {
                Cursor cursor = sensorDb.getPairedSensors(vehicleId);
                int pairedCount = cursor.getCount();
                cursor.close();
                if (pairedCount == 0) {
                    Intent res = new Intent();
                    res.putExtra("EDIT_VEHICLE_ID", vehicleId);
                    setResult(126, res);
                    finish();

                    super.onBackPressed();

                } else {
                    Log.d(TAG, " App can't go back to setup screen.Need to stop pair before exits screen");
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Callback from the tire editor. tireId is used as the tireMap key and must be present. The
     * edited values go into that tire, and the whole map is written for newVehicleId, which also
     * becomes this screen's vehicleId. The adapter is then pointed at the map and redrawn.
     */
    @Override
    public void updateTireInfo(int tireId, String tireName, int minPressure, int maxPressure, int maxTemp, int flag, boolean forEdit, int newVehicleId) {
        Log.e(TAG, " got values from interface " + minPressure + " " + maxPressure + " " + tireName + " " + tireId);
        TireInfo4 tire = tireMap.get(tireId);
        tire.setTireName(tireName);
        tire.setMinPressure(minPressure);
        tire.setMaxPressure(maxPressure);
        tire.setMaxTemperature(maxTemp);
        editedTireFlag = flag;
        vehicleId = newVehicleId;
        editedFromReading = forEdit;
        sensorDb.updateTire(tireMap, newVehicleId, tireId);
        Log.e(TAG, " got edited tyre name " + tire.getTireName() + " " + newVehicleId);
        tireAdapter.tyres = tireMap;

        tireAdapter.notifyDataSetChanged();
    }

    /**
     * @param popupViewType - 0 - Bluetooth permission popup
     *                      1 - GPS permission popup
     *                      2 - skip pairing popup
     *                      3 - HUD sync popup
     *                      4 - enter sensor id popup
     *                      5 - sensor already paired popup
     *                      6 - two wheeler sensor warning
     */
    @SuppressLint("SetTextI18n")
    public void showPopup(int popupViewType) {
        // Every popup type uses one inflated layout. Each type sets its own texts and records
        // popupType and popupVisible for restore, and the shared buttons then branch on the same
        // type.
        Log.d(TAG, " showPopup tupe " + popupViewType);
        View alertLayout = ((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_popup_new, null);
        popupDialog = new AlertDialog.Builder(this).create();
        popupDialog.setView(alertLayout);
        popupDialog.setCancelable(false);
        // Places the dialog at the bottom of the screen.
        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.BOTTOM);
        View dividerLine = alertLayout.findViewById(R.id.divider_line);
        TextView dialogHeding = alertLayout.findViewById(R.id.dialog_heading);
        TextView dialogContent = alertLayout.findViewById(R.id.dialog_content);
        ImageView pairByIdHelp = alertLayout.findViewById(R.id.pair_by_id_help_icon);
        Button allowBtn = alertLayout.findViewById(R.id.btn_allow);
        Button cancelButton = alertLayout.findViewById(R.id.btn_deny);
        TextView alertMessage = alertLayout.findViewById(R.id.alert_message);
        enterId = alertLayout.findViewById(R.id.edit_hud_name);
        popupVisible = true;
        if (popupViewType == 0) {
            dialogHeding.setText(getResources().getString(R.string.allow_ble));
            dialogContent.setText(getResources().getString(R.string.bluetooth_access_new));
            popupType = 0;
        } else if (popupViewType == 1) {
            dialogHeding.setText(getResources().getString(R.string.allow_gps));
            dialogContent.setText(getResources().getString(R.string.gps_request));
            popupType = 1;
        } else if (popupViewType == 2) {
            dialogHeding.setText(getResources().getString(R.string.skip_this_step));
            dialogContent.setText(getResources().getString(R.string.skip_pair));
            popupType = 2;
        } else if (popupViewType == 3) {
            dialogHeding.setText(getResources().getString(R.string.sync_info));
            dialogContent.setText(getResources().getString(R.string.hud_operation_requiest));
            popupType = 3;
            allowBtn.setText("Yes");
            cancelButton.setText("No");
        } else if (popupViewType == 4) {
            // Popup 4 takes a 12-character sensor id: letters, digits and spaces only, forced to
            // capitals.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(12);
            enterId.setFilters(filters);
            dialogHeding.setText(getResources().getString(R.string.enter_sensor_id));
            enterId.setVisibility(View.VISIBLE);
            enterId.setTextColor(Color.parseColor("#00A7FF"));
            enterId.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            if (enteredSensorId != null && enteredSensorId.length() > 0) {
                enterId.setText(enteredSensorId);
                enterId.setSelection(enteredSensorId.length());
            } else {
                enterId.setText("");
                enterId.setHint(getResources().getString(R.string.enter_sensor_id));
                enterId.setHintTextColor(Color.parseColor("#80FFFFFF"));
            }

            // This array replaces the filters set above. The character filter keeps an inserted
            // piece only if all of it matches the pattern, so pasting "A1-B2" inserts nothing.
            enterId.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {
                    if (cs.toString().matches("[A-Za-z 0-9]+")) {
                        return cs;
                    } else
                        return "";
                }
            }, new InputFilter.LengthFilter(12)});
            pairByIdHelp.setVisibility(View.VISIBLE);
            dialogContent.setVisibility(View.GONE);
            popupType = 4;
            ColorStateList texColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{
                            Color.parseColor("#80FF731A"),// Color for pressed state (Light shade color)
                            Color.parseColor("#FF731A"), // Color for normal state (Dark shade color)
                    }
            );
            // A prefilled id enables the confirm button straight away; an empty field starts it
            // disabled with a faint color.
            if (enterId.getText().toString().length() > 0) {
                allowBtn.setEnabled(true);
                allowBtn.setTextColor(texColor);
                alertMessage.setVisibility(View.GONE);
            } else {
                allowBtn.setEnabled(false);
                allowBtn.setTextColor(Color.parseColor("#33FF731A"));
                alertMessage.setVisibility(View.GONE);
            }
            enterId.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The id is checked only at the full 12 characters. Spaces are stripped, and
                    // the field is rewritten only when stripping changed the text, which avoids
                    // looping through this listener.
                    if (charSequence.length() > 0 && enterId.getText().toString().length() == 12) {
                        String enteredId = charSequence.toString().replaceAll(" ", "");
                        if (!charSequence.toString().equals(enteredId)) {
                            enterId.setText(enteredId);
                            enterId.setSelection(enteredId.length());
                        }
                        // Inserts a colon after every pair of characters except the last, then
                        // capitalises. For example, "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6",
                        // the form the id lists use.
                        String upperCase = enteredId.replaceAll("..(?!$)", "$0:").toUpperCase();
                        // The id is refused if it is an active sensor or a sensor of a deleted
                        // vehicle.
                        if (!sensorDb.getActiveSensorIds().contains(upperCase) && !sensorDb.getDeletedVehicleSensorIds().contains(upperCase)) {
                            alertMessage.setVisibility(View.GONE);
                            allowBtn.setTextColor(texColor);
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#A3A3A3"));
                            enterId.setBackgroundTintList(colorStateList);
                            allowBtn.setEnabled(true);
                            allowBtn.setTextColor(texColor);
                        } else {
                            alertMessage.setText("Sensor is already present");
                            alertMessage.setTextColor(activityContext.getResources().getColor(R.color.alert_reading_color));
                            alertMessage.setVisibility(View.VISIBLE);
                            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#FF4848"));
                            enterId.setBackgroundTintList(colorStateList);
                            allowBtn.setEnabled(false);
                            allowBtn.setTextColor(Color.parseColor("#33FF731A"));
                        }
                    } else {
                        alertMessage.setVisibility(View.GONE);
                        allowBtn.setEnabled(false);
                        allowBtn.setTextColor(Color.parseColor("#33FF731A"));
                        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#A3A3A3"));
                        enterId.setBackgroundTintList(colorStateList);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                              int i2) {
                }
            });

        } else if (popupViewType == 5) {
            popupType = 5;
            dialogHeding.setText(getResources().getString(R.string.already_present));
            dialogContent.setText(" The sensor you are trying to pair is already paired with another " + SensairyApplication.tyreLabelLower + ". Please try pairing another sensor.");
            cancelButton.setVisibility(View.INVISIBLE);
            dividerLine.setVisibility(View.INVISIBLE);
            allowBtn.setText(getResources().getString(R.string.ok_got_it));
            allowBtn.setTextSize(16);
        } else if (popupViewType == 6) {
            popupType = 6;
            dialogHeding.setText(getResources().getString(R.string.warning));
            dialogContent.setText(getResources().getString(R.string.twoWheelerError));
            allowBtn.setText(getString(R.string.pair_by_button));
            cancelButton.setText(getString(R.string.procces));
        }

        // Opening id help from the popup drops the pending tire and typed id and resets the
        // adapter. helpPressed is set so a recreate reopens the help.
        pairByIdHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Pair by id help view display");
                showIdHelp();
                resetAdapterState();
                popupDialog.dismiss();
                popupVisible = false;
                pairByIdTireId = -1;
                enterId.setText("");
                helpPressed = true;
            }
        });
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-enables skip, which showing the skip popup disabled.
                skipButton.setEnabled(true);
                if (popupViewType == 0) {
                    requestBluetoothEnable();
                    popupDialog.dismiss();
                    popupVisible = false;
                } else if (popupViewType == 1) {
                    requestLocationEnable();
                    popupDialog.dismiss();
                    popupVisible = false;
                } else if (popupViewType == 2) {
                    ((SensairyApplication) getApplicationContext()).startPairingSync();
                    fromSetup = true;
                    openNextScreen();
                    popupDialog.dismiss();
                    popupVisible = false;
                } else if (popupViewType == 3) {
                    // The HUD screen comes back to onActivityResult with request code 125, which
                    // then opens the next screen.
                    openHudReceiver();
                    popupDialog.dismiss();
                    popupVisible = false;
                } else if (popupViewType == 4) {
                    // Pair by id needs the network and a stored user id; without a user id, only a
                    // toast asking to log in is shown.
                    if (AppState.isNetworkAvailable(activityContext)) {
                        if (enterId.getText().toString().length() > 0 && enterId.getText().toString().length() == 12) {
                            String enterId1 = enterId.getText().toString().toUpperCase();
                            // Builds the same colon form as the text watcher, such as
                            // "A1B2C3D4E5F6" becoming "A1:B2:C3:D4:E5:F6". The substrings need
                            // exactly 12 characters, which the check above ensures.
                            String enteredId = enterId1.substring(0, 2) + ":" + enterId1.substring(2, 4) + ":" + enterId1.substring(4, 6) + ":" + enterId1.substring(6, 8) + ":" + enterId1.substring(8, 10) + ":" + enterId1.substring(10, 12);
                            SharedPreferences sharedPreferences = getSharedPreferences(AppState.PREFS_NAME, 0);
                            String userToken = sharedPreferences.getString("TOKEN", null);
                            int userId = sharedPreferences.getInt("USERID", -1);
                            if (userId != -1) {
                                List<String> availableIdList = sensorDb.getActiveSensorIds();
                                // At confirm time only active sensor ids are checked; the
                                // deleted-vehicle list is checked only while typing.
                                if (!availableIdList.contains(enteredId)) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("user_id", userId);
                                        json.put("token_string", userToken);
                                        JSONArray jsonArray = new JSONArray();
                                        // The request carries the id without colons inside a
                                        // one-element array, along with the user id and token.
                                        jsonArray.put(enteredId.replace(":", "").trim());
                                        json.put("sensairy_ids", jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d(TAG, " json array request for sensor " + enteredId);
                                    // The tire is captured by the task before pairByIdTireId is
                                    // reset to -1 below.
                                    new PairByIdTask(enteredId, pairByIdTireId).execute(new String[]{json.toString()});
                                    popupDialog.dismiss();
                                    popupVisible = false;
                                    enterId.setText("");
                                    enteredSensorId = null;
                                    pairByIdTireId = -1;
                                } else {
                                    // show warning
                                    alertMessage.setText("Sensor is already present");
                                    alertMessage.setTextColor(activityContext.getResources().getColor(R.color.alert_reading_color));
                                    alertMessage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.e(TAG, "Pair by id: User using demo vehicle. User need to loging to pair by id.");
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_and_procces), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            alertMessage.setText(getString(R.string.enter_valied_sensor_id));
                            alertMessage.setTextColor(activityContext.getResources().getColor(R.color.alert_reading_color));
                            alertMessage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_alert), Toast.LENGTH_SHORT).show();
                    }
                } else if (popupViewType == 5) {
                    // Only this branch sets popupType back to -1; other dismissals clear
                    // popupVisible alone.
                    popupDialog.dismiss();
                    resetPopupState();
                } else if (popupViewType == 6) {
                    // The warned user chooses pair by button instead: the adapter pairs its
                    // selected position for the tire of the last id request.
                    Log.d(TAG, "pair by id : trigger paiy by button " + tireAdapter.selectedPosition);
                    popupDialog.dismiss();
                    tireAdapter.pairByButton(pairTireId, tireAdapter.selectedPosition);
                }
            }
        });
        // Every cancel drops the pending pair-by-id tire and typed id. Cancel on popup 4 also
        // resets the adapter's pairing. Cancel on popup 6 means go on anyway and pairs the parsed
        // sensors.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipButton.setEnabled(true);
                popupDialog.dismiss();
                popupVisible = false;
                pairByIdTireId = -1;
                enterId.setText("");
                enteredSensorId = null;
                if (popupViewType == 4) {
                    resetAdapterState();
                }
                if (popupViewType == 6) {
                    popupDialog.dismiss();
                    pairSensors(unpairedSensors);
                }
            }
        });

        popupDialog.show();
    }

    /**
     * Marks that no popup is shown, so a recreate reopens none.
     */
    private void resetPopupState() {
        popupType = -1;
        popupVisible = false;
    }

    /**
     * Request code 125 makes onActivityResult open the next screen when the HUD screen returns,
     * whatever its result code.
     */
    private void openHudReceiver() {
        Intent intent = new Intent(this, ActivityHUDReceiveInfoScreen.class);
        intent.putExtra("VEHICLE_ID_RECEIVER", vehicleId);
        intent.putExtra("RECEIVER_EXITS_ALREADY", false);
        startActivityForResult(intent, 125);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125) {
            openNextScreen();
        } else if (requestCode == 567) {
            if (((SensairyApplication) SensairyApplication.getAppContext()).hasLocationPermission()) {
                if (tireAdapter != null) {
                    AppLog.debug(TAG, " pairButtonDone called permission selectedPositionById " + tireAdapter.pairingPosition + " tireIdForId " + tireAdapter.pairingTireId);
                    tireAdapter.pairByButton(tireAdapter.pairingTireId, tireAdapter.pairingPosition);
                }
            } else {
                tireAdapter.pairingPosition = -1;
                tireAdapter.pairingTireId = -1;
            }
        }
    }

    /**
     * Leaves pairing: it refreshes the widgets and the floating notification, then starts the
     * permission pager during setup or the readings screen when opened from readings. NEW_TASK
     * with CLEAR_TASK removes this and the earlier screens from the back stack. Result 126 with
     * FINISH_CLASS is set before finishing.
     */
    public void openNextScreen() {
        sendVehicleUpdateBroadcast();
        sendRefreshFloatBroadcast();
        Intent newActivity;
        if (!fromReadings) {
            newActivity = new Intent(this, PermissionViewPager.class);
        } else {
            newActivity = new Intent(this, ReadingScreenActivity.class);
        }

        newActivity.putExtra("v_p_unit", sensorDb.getPressureUnit(vehicleId));
        newActivity.putExtra("v_t_unit", sensorDb.getTemperatureUnit(vehicleId));
        newActivity.putExtra("v_altitude", sensorDb.getAltitude(vehicleId));
        newActivity.putExtra("VEHICLE_ID", vehicleId);
        newActivity.putExtra("TOTAL_TIRE", totalTires);
        newActivity.putExtra("VEHICLE_NAME", vehicleName);
        newActivity.putExtra("SELECTED_VEHICLE", vehicleTypeId);
        newActivity.putExtra("VEHICLE_TYPE", vehicleTypeId);
        newActivity.putExtra("FROM READING SCREEN", fromReadings);
        newActivity.putExtra("IS_FROM_VEHICLE_CREATION", true);
        Intent res = new Intent();
        res.putExtra("FINISH_CLASS", true);
        setResult(126, res);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppLog.info(TAG, "[start_activity] pairing screen " + totalTires + " mVehicleType " + vehicleTypeId + " selected_vehicle " + selectedVehicle);
        Log.d(TAG, " vehcile change in to custom screen " + totalTires + " mVehicleType " + vehicleTypeId + " selected_vehicle " + selectedVehicle);
        startActivity(newActivity);
        // Skip, Next and skip-popup exits slide in from the left; other exits slide in from the
        // right.
        if (fromSetup || abortRequested) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.default_animation);
        } else {

            overridePendingTransition(R.anim.slide_in_right, R.anim.default_animation);
        }
        finish();
    }

    /**
     * Removes the coachmark if present, and stores false in its preference so later visits do not
     * show it.
     */
    @Override
    public void onCoachmarkDismissed() {
        Fragment coachmarkFragment = getSupportFragmentManager().findFragmentByTag("Coachmark_Fragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Log.d(TAG, "remove_fragment called " + transaction);
        if (coachmarkFragment != null) {
            transaction.remove(coachmarkFragment).commit();
            coachmarkVisible = false;
        }
        SharedPreferences.Editor editor = getSharedPreferences(AppState.PREFS_NAME, 0).edit();
        editor.putBoolean("PAIRING_SENSORS_COACHMARK", false);
        editor.apply();
    }

    public void refreshTires() {
        refreshTireState();
    }

    /**
     * Re-reads this vehicle's paired sensors and sets the toolbar: any pairing shows Next and
     * hides back, and none shows back and sets skip by scanInProgress. A new tire-id-to-sensor-id
     * map goes to the adapter each time, while tireIdToName keeps its first values.
     */
    private void refreshTireState() {
        Cursor cursor = VehicleDatabase.getInstance(this).getPairedSensors(vehicleId);
        HashMap<Integer, String> updatedSensorList = new HashMap<>();
        if (cursor.getCount() > 0) {
            nextButtonLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            backButton.setClickable(false);
            while (cursor.moveToNext()) {
                updatedSensorList.put(cursor.getInt(1), cursor.getString(23));
                tireNameToSensorId.put(cursor.getString(0), cursor.getString(23));
                tireNameToSecondaryId.put(cursor.getString(0), cursor.getString(24));
                if (tireCacheDirty) {
                    TireCache.getInstance().setTireNames(updatedSensorList);
                    tireCacheDirty = false;
                }
            }
        } else {
            backButton.setClickable(true);
            backButton.setVisibility(View.VISIBLE);
            showScanProgress(scanInProgress);
            nextButtonLayout.setVisibility(View.GONE);
            if (tireCacheDirty) {
                TireCache.getInstance().setTireNames(updatedSensorList);
                tireCacheDirty = false;
            }
        }
        cursor.close();
        tireAdapter.updateSensorData(updatedSensorList);
    }

    /**
     * Writes the new sensor id for the tire, reloads paired state and has the adapter reload its
     * deleted sensors.
     */
    public void updateTireSensor(String newSensorId, int tireId) {
        VehicleDatabase.getInstance(this).updateSensorId(newSensorId, tireId);
        refreshTireState();
        if (tireAdapter != null) {
            tireAdapter.refreshDeletedSensors();
        }
    }

    public void reloadTires() {
        refreshTireState();
    }

    /**
     * Resumes the scan, registers the known sensors and then starts the pressure scan, through the
     * application class.
     */
    private void startPressureScan() {
        Log.d(TAG, "startScanForPressureUpdate called ");
        ((SensairyApplication) getApplicationContext()).resumePressureScan();
        ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
        ((SensairyApplication) getApplicationContext()).startPressureScan();
    }

    /**
     * Adapter callback when pairing starts or stops. It keeps scanInProgress, the toolbar, Next
     * and the back arrow in step, and the back arrow is dimmed and disabled while active.
     */
    @Override
    public void setPairingActive(boolean pairingActive) {
        Log.d(TAG, " onScanStart called " + pairingActive);
        if (pairingActive) {
            scanInProgress = pairingActive;
            showScanProgress(true);
            setNextEnabled(scanInProgress);
            backButton.setAlpha(0.3f);
            backButton.setEnabled(false);
        } else {
            scanInProgress = pairingActive;
            showScanProgress(false);
            setNextEnabled(scanInProgress);
            backButton.setAlpha(1f);
            backButton.setEnabled(true);
        }
    }

    /**
     * Refreshes widget data, then sends an explicit broadcast to the widget provider carrying
     * every placed widget id, so each widget redraws.
     */
    public void sendVehicleUpdateBroadcast() {
        ((SensairyApplication) getApplicationContext()).updateWidgetData();
        Intent updateIntent = new Intent(this, SensAiryAppWidgetProvider.class);
        updateIntent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        updateIntent.putExtra("V_DELETED", true);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager
                .getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), SensAiryAppWidgetProvider.class)));
        sendBroadcast(updateIntent);
    }

    public void sendRefreshFloatBroadcast() {
        Intent intent = new Intent("REFRESH_FLOAT_NOTIFICATION");
        intent.putExtra("VEHICLE_ID", vehicleId);
        sendBroadcast(intent);
    }

    /**
     * Remembers which tire the typed id is for before opening the enter-id popup; confirm passes
     * this tire to PairByIdTask.
     */
    public void showPairByIdPopup(int tireId) {
        pairByIdTireId = tireId;
        showPopup(4);
    }

    /**
     * Called when the pair-by-id help is finished, to continue the adapter's pending pair. Note
     * the argument order: position first here, tire id first for pairByButton.
     */
    @Override
    public void onPairByIdDone(boolean fromPairById) {
        if (tireAdapter != null) {
            AppLog.debug(TAG, " pairByIdDone called coachmark selectedPositionById " + tireAdapter.pairingPosition + " tireIdForId " + tireAdapter.pairingTireId);
            tireAdapter.pairSensorById(tireAdapter.pairingPosition, tireAdapter.pairingTireId);
        }
    }

    @Override
    public void onPairButtonDone(boolean fromPairByButton) {
        if (tireAdapter != null) {
            AppLog.debug(TAG, " pairButtonDone called coachmark selectedPositionById " + tireAdapter.pairingPosition + " tireIdForId " + tireAdapter.pairingTireId);
            tireAdapter.pairByButton(tireAdapter.pairingTireId, tireAdapter.pairingPosition);
        }
    }

    /**
     * Looks up a typed sensor id on the server and pairs it on success. The constructor copies the
     * id and tire into pairingSensorId and pairTireId, because pairSensors, including the later
     * call from popup 6's cancel, reads them from there.
     */
    @SuppressLint("StaticFieldLeak")
    private class PairByIdTask extends AsyncTask {

        private String sensorId;
        private int tireId;

        PairByIdTask(String sensorId, int tireId) {
            this.sensorId = sensorId;
            this.tireId = tireId;
            pairTireId = this.tireId;
            pairingSensorId = this.sensorId;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * execute receives the String[] itself as its varargs array, so the cast holds and element
         * 0 is the JSON request body.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            String[] mStringArray = (String[]) objects;
            return requestSensorDetails(mStringArray);
        }

        protected String requestSensorDetails(String... userRequestData) {
            // The production flag picks a fixed endpoint; otherwise the path is appended to the
            // configured base URL.
            String url = AppState.isProduction ? "https://apis.example/sensairy/get_sensor_details" : AppState.baseUrl + "/sensairy/get_sensor_details";
            String response = ApiClient.post(url, userRequestData[0]);
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            String response = (String) o;
            handleSensorDetails(response);
        }

        /**
         * A null response or unparseable JSON does nothing. "success" parses the sensors; if any
         * is not available, the failure dialog is shown and nothing is paired. Otherwise a
         * two-wheeler sensor type shows warning 6 and any other type calls pairSensors with the
         * whole list. "error" shows not found and resets the adapter; "session_error" shows the
         * server's message.
         */
        protected void handleSensorDetails(String response) {
            if (response != null) {
                JSONObject jsonObj = null;
                String status = null;
                String message = null;
                try {
                    jsonObj = new JSONObject(response);
                    status = jsonObj.optString("status");
                    message = jsonObj.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status != null) {
                    if (status.compareTo("success") == 0) {
                        Log.i(TAG, "Pair by id:  Sensor details response success");
                        unpairedSensors = UnitConverter.parseSensorDetails(jsonObj);
                        Log.d(TAG, "Pair by id: parse details done " + unpairedSensors);
                        if (unpairedSensors != null) {
                            for (int i = 0; i < unpairedSensors.size(); i++) {
                                if (!unpairedSensors.get(i).isAvailable()) {
                                    showPairingFailedDialog(sensorId);
                                    return;
                                }
                            }
                            for (int j = 0; j < unpairedSensors.size(); j++) {
                                if (AppState.isTwoWheelerSensorType(unpairedSensors.get(j).getSensorType())) {
                                    showPopup(6);
                                } else {
                                    pairSensors(unpairedSensors);
                                }
                            }
                        }
                    } else if (status.compareTo("error") == 0) {
                        Log.e(TAG, "Pair by id:  Sensor details response error");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sensor_not_found), Toast.LENGTH_SHORT).show();
                        if (tireAdapter != null) {
                            tireAdapter.resetPairing();
                        }
                    } else if (status.compareTo("session_error") == 0) {
                        Log.e(TAG, "Pair by id:  Sensor details response session_error");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * For each entry, the stored id and tire from the last request are used. The id is first
     * removed from the unpaired list, then saved as an external sensor or from the entry. The
     * vehicle is marked paired, interference for the id is removed, sync starts and the adapter's
     * pairing resets. An empty list does nothing.
     */
    private void pairSensors(List<Sensor> unpairdSensor) {
        String sensorId = pairingSensorId;
        int tireId = pairTireId;
        for (int j = 0; j < unpairdSensor.size(); j++) {
            if (sensorDb.isInUnpairedList(sensorId)) {
                Log.d(TAG, "Pair by id:Deleted sensor from unpaired list " + sensorId);
                sensorDb.deleteFromUnpairedList(sensorId.trim());
            }
            if (AppState.isExternalSensor(unpairdSensor.get(j).getSensorType())) {
                Log.d(TAG, "Pair by id:External sensor type  tireId " + tireId);
                // External sensors are saved by id and tire together with their type and
                // calibration; other sensors are saved from the parsed Sensor object.
                sensorDb.saveExternalSensor(sensorId, tireId, 3, unpairdSensor.get(j).getSensorType(), unpairdSensor.get(j).getCalibration());
            } else {

                Log.d(TAG, "Pair by id:Save sensor id is " + sensorId);
                sensorDb.saveSensor(unpairdSensor.get(j), tireId);
            }
            sensorDb.setPairingDone(true, vehicleId);
            SensorRemover removeSensorInterference = new SensorRemover(getApplicationContext());
            // SensorRemover takes the id without colons, as in "A1B2C3D4E5F6".
            removeSensorInterference.removeSensors(sensorId.replaceAll(":", ""));
            ((SensairyApplication) getApplicationContext()).startPairingSync();
            if (tireAdapter != null) {
                // Reset adapter pairing state
                tireAdapter.resetPairing();
            }
        }
    }


    private void resetAdapterState() {
        if (tireAdapter != null) {
            tireAdapter.resetPairingState();
        }
    }

    /**
     * A null id gives a fixed message. Otherwise the pairing_error resource is filled with the id,
     * colons removed and in quotes: "A1:B2:C3:D4:E5:F6" shows as "A1B2C3D4E5F6" in quotes.
     */
    public void showPairingFailedDialog(String sensorId) {
        GeneralDialogFragment frag;
        if (sensorId == null) {
            frag = GeneralDialogFragment.newInstance(activityContext.getString(R.string.pairing_failed),
                    "Looks like the sensor is already associated with another account. Please contact support.", 0);
        } else {
            frag = GeneralDialogFragment.newInstance(activityContext.getString(R.string.pairing_failed),
                    String.format(activityContext.getString(R.string.pairing_error), '"' + sensorId.replaceAll(":", "") + '"'), 0);
        }
        frag.show(getSupportFragmentManager(), "authentication_alert");
    }

    /**
     * The only button of the failure dialog simply closes it.
     */
    @Override
    public void onAllow(GeneralDialogFragment exitDialog) {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Fades a touched view to half opacity and restores it on release or cancel. Returning false
     * leaves the touch unconsumed, so click listeners still fire.
     */
    public class PressFadeListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;

            }
            return false;
        }
    }

}
