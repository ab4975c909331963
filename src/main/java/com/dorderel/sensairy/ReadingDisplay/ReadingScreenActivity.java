/*
 * Shows live tire readings for one vehicle by choosing a readings fragment from the tire count,
 * the vehicle image code and the highest stored tire order. It then drives that fragment through
 * three callback interfaces, which it gets by casting the fragment held in fragment_container. A
 * set of boolean mode flags (floating menu, delete, interchange, identify, illustration, help, add
 * tire and each popup) records which overlay or mode is active. onSaveInstanceState writes these
 * flags, onCreate reads them back, and onStart reapplies the first one found set. onBackPressed
 * and the bottom dialog built by showPermissionPopup read and clear the same flags to decide what
 * back and confirm do. Unit and altitude changes are saved to the database and pushed to the
 * fragment; then widget and notification refreshes are broadcast and a SensorUnpairTask is
 * started.
 */
package com.dorderel.sensairy.ReadingDisplay;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Activity.HUDSendReceiveInfoScreen;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Activity.SensorMappingActivity;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.DisclaimerHelper;
import com.dorderel.sensairy.Common.DisclamierDialogFragment;
import com.dorderel.sensairy.Common.ReadingDataBuilder;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.Fragment.CoachmarkFragment3;
import com.dorderel.sensairy.Fragment.EditTyreFragment;
import com.dorderel.sensairy.Fragment.FloatingMenu;
import com.dorderel.sensairy.Fragment.IdentifySensorsHelpFragment;
import com.dorderel.sensairy.Fragment.SensorIllustrationFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingAutoFragments;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingCaravanFragment;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingCustomScreenLayout;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingsBikeFragments;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingsCarFragments;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingsFourWheelerFragments;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingsPickupTruck;
import com.dorderel.sensairy.ReadingDisplay.Fragments.ReadingsScreenGraterTenTyres;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.callbacks.DisclaimerCallback;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.callbacks.PopupDismissCallback;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.popup.AltitudePopupFragment;
import com.dorderel.sensairy.popup.UnitChangePopupFragment;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;

import java.util.LinkedHashMap;

/**
 * This activity handles the display of all the readings fragements
 */
public class ReadingScreenActivity extends BaseActivity2 implements View.OnClickListener,
        DisclamierDialogFragment.DialogActionListener, FloatingMenu.MenuActionListener, FloatingMenu.FloatingMenuHost,
        CoachmarkFragment3.CoachmarkListener, InterchangeDragHandler.InterchangeCallback, ThresholdFragment.ThresholdListener,
        PopupCallback,DisclaimerCallback,PopupDismissCallback
        ,AltitudePopupFragment.AltitudeListener, UnitChangePopupFragment.UnitChangeListener {
    /**
     * Implemented by the readings fragment in fragment_container; the activity calls it to push
     * unit codes, mode switches and the title. initFragmentReferences casts one fragment to all
     * three nested interfaces, so any fragment placed in that container must implement each of
     * them or the cast throws ClassCastException.
     */
    public interface ReadingScreenCallback {
        void setPressureUnit(int pressureUnitCode);
        void setTemperatureUnit(boolean celsiusEnabled);
        void setInterchangeScreen(boolean value);
        void setIdentifyScreen(boolean value);
        void setIdentifyPosition(int identifyPosition);
        void setDeleteScreen(boolean value);
        void setAddTireScreen(boolean value);
        void setTitle(String title);
    }
    /**
     * Commands the activity sends to the readings fragment to finish delete, interchange or
     * identify work, reload its readings or read the tire position chosen in identify mode.
     */
    public interface DisplayFragmentCallback {
        int getIdentifyPosition();
        void confirmDelete();
        void endDeleteMode();
        void stopInterchange();
        void refreshAll();
        void startPairing();
        void stopProgress();
        void resetScreen();
    }
    /**
     * Used from the help icon click, from back presses that leave the help screen, and from the
     * identify popup's deny button, to read the selected tire and bring the identify help back.
     */
    public interface ToolbarCallback {
        int getSelectedPosition();
        void showIdentifyHelp();
    }
    /**
     * Holds the runtime class name, so log lines from a subclass carry the subclass name.
     */
    private String logTag = this.getClass().getName();
    /**
     * The three callback fields all point at the same fragment object. They stay null until
     * initFragmentReferences runs, and switchVehicle and resetVehicle set them back to null, so
     * most callers check for null and re-resolve before use.
     */
    private ToolbarCallback toolbarCallback;
    private ReadingScreenCallback readingCallback;
    private DisplayFragmentCallback displayCallback;
    /**
     * Holds the last menu built by showFloatingMenu; closing and back handling find the menu again
     * by its "Floating Menu" tag rather than through this field.
     */
    private FloatingMenu floatingMenu;
    @BindView(R.id.back_btn)
    ImageView mBackButton;
    @BindView(R.id.button_hud)
    Button displayHudId;

    /**
     * Bound to the same view id as mStartPairingButton, so both fields refer to one button; its
     * clicks reach the start_pairing branch of onClick.
     */
    @BindView(R.id.start_pairing)
    Button mPairingInfoButton;
    @BindView(R.id.toolbar_screen_name)
    TextView mScreenName;
    @BindView(R.id.btn_done)
    Button mDoneInterchangeButton;
    @BindView(R.id.btn_cancel)
    Button mCancelInterchangeButton;
    @BindView(R.id.toobar_top)
    Toolbar mToolbarTop;
    @BindView(R.id.help_icon)
    Button mIdentifySensorsHelp;
    /**
     * Each popup flag is true while its dialog is on screen. They are saved in onSaveInstanceState
     * so onCreate or onStart can show the same dialog again after the activity is recreated.
     */
    private boolean interchangeConfirmPopup;
    private boolean interchangeCancelPopup;
    private boolean deleteTireConfirmPopup;
    private boolean deleteTireAlertPopup;
    private boolean locationPermissionPopup;
    private boolean bluetoothPermissionPopup;
    /**
     * Checked in onStart to reopen the altitude popup, and altitudeSearchPressed additionally
     * restores the "searching" look of its location button.
     */
    private boolean altitudePopupPressed;
    private boolean altitudeSearchPressed;
    /**
     * Unit names as strings, not codes: they come from the launching intent, the saved bundle or
     * the database. They are handed to each new readings fragment in displayVehicleFragment.
     */
    private String pressureUnit;
    private String temperatureUnit;
    /**
     * Altitude for the current vehicle, in whatever unit the database stores. It starts from the
     * intent extra (0 when absent) and is replaced by saveAltitude, settings results and vehicle
     * switches.
     */
    private float altitudeValue;
    /**
     * Views inside the altitude popup dialog, looked up in onLocationChanged. They are null until
     * a location fix arrives while that popup is showing.
     */
    private ProgressBar altitudeProgressBar;
    private Button altitudeButton;
    /**
     * Public mode and vehicle fields that the hosted fragments can read; the vehicle values are
     * filled by readIntentExtras and by switchVehicle or resetVehicle.
     */
    public boolean illustrationDisplayed;
    public boolean helpScreenShown;
    public int vehicleImage;
    public int tireCount;
    public IdentifySensorsHelpFragment helpFragment;
    public  SensorIllustrationFragment illustrationFragment;

    /**
     * Filled from the VEHICLE_TYPE extra at launch, but switchVehicle and resetVehicle set it from
     * getVehicleImage.
     */
    public int vehicleType;
    @BindView(R.id.start_pairing)
    Button mStartPairingButton;
    /**
     * Edge strip of the toolbar. While interchange mode is active it receives an
     * InterchangeDragHandler.EdgeDragListener, which is removed again when the interchange is
     * saved or discarded.
     */
    @BindView(R.id.scroll_edge)
    RelativeLayout toolbarScrollEdge;
    public int vehicleId;
    public String vehicleName;
    /**
     * Static, so the value is shared by every instance of this activity and outlives a recreated
     * instance in the same process. The bundle copy is read back into it as well.
     */
    public static boolean identifyScreenEnabled;
    /**
     * Restored with -1 as the default, so a bundle without this key yields -1 rather than 0.
     */
    private int identifyPosition = 0;
    public boolean deleteTyreScreen;
    public boolean pressureUnitScreen;
    public boolean temperatureUnitScreen;
    public boolean interchangeScreen;
    public boolean addTireScreen;
    @SuppressLint("SetTextI18n")
    private EditText altitudeEditText;
    /**
     * Toggle flag for showFloatingMenu: true means a menu was requested, and a second call clears
     * it instead of adding another menu.
     */
    public boolean floatingMenuOpen;
    public boolean fromReadingScreen;
    /**
     * Set in onLocationChanged to the altitude popup's own dialog, so updateAltitudeField can
     * enable that dialog's allow button; onDestroy dismisses it.
     */
    private AlertDialog permissionDialog;
    /**
     * The bottom dialog from showPermissionPopup. Only one exists at a time, because each new call
     * dismisses the previous one.
     */
    private AlertDialog popupDialog;
    /**
     * Last altitude confirmed in the altitude popup, kept as double before saveAltitude narrows it
     * to float.
     */
    double altitude;

    /**
     * Request codes that onActivityResult branches on; settings results use
     * AppState.settingsRequestCode instead.
     */
    private static final int REQUEST_CODE_UNIT_CHANGE = 121;
    private static final int REQUEST_CODE_REFRESH_DATA = 122;

    /**
     * True only when onCreate received a saved bundle; onStart reapplies the restored mode only
     * while it is set. It is assigned only in onCreate, and nothing in this class sets it back to
     * false.
     */
    public boolean restoringState;
    /**
     * String form of the last altitude filled in from a location fix, kept across recreation
     * through the bundle.
     */
    private String fetchedAltitude = null;
    /**
     * Built in onCreate: the pressed state uses the same orange at alpha 0x80, the default state
     * uses it fully opaque. It is applied when updateAltitudeField re-enables the allow button.
     */
    public ColorStateList buttonTextColors;
    /**
     * Guard so returnToVehicleList starts the list screen at most once, even if back is pressed
     * again before this activity finishes; onResume clears it.
     */
    private boolean redirecting = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this activity
     * exists. On the HUD-done action it reloads all readings and redraws the HUD button, because
     * the stored receiver id may have changed.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag,"Refresh UI after HUD "+intent);
            if (intent != null) {
                Log.d(logTag,"Refresh UI after HUD "+intent.getAction());
                if (intent.getAction().compareTo("REFRESH_UI_AFTER_HUD_DONE") == 0) {
                    Log.d(logTag,"Refresh UI after HUD ");
                    // The fragment may not have been resolved yet, for example when the receiver
                    // fires soon after creation.
                    if (displayCallback == null) {
                        initFragmentReferences();
                    }
                    displayCallback.refreshAll();
                    updateHudButton();
                }
            }
        }
    };

    /**
     * Each call runs the full save and refresh sequence. Choosing both units therefore writes to
     * the database twice, sends two widget and notification broadcasts and starts two
     * SensorUnpairTask runs.
     */
    @Override
    public void onUnitsSelected(int pressureUnitCode, boolean temperatureFlag) {
        onPressureUnitChanged(pressureUnitCode);
        onTemperatureUnitChanged(temperatureFlag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the super call and the log line take effect here; the keyboard checks lead to empty
        // branches.
        super.onConfigurationChanged(newConfig);
        AppLog.debug(logTag, "onConfigurationChanged  keybborad event 2");
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }
    /**
     * After recreation, only the first flag set in this chain is reapplied, in this order:
     * floating menu, delete, interchange, illustration, help, identify, add tire, altitude popup.
     * For example, if both deleteTyreScreen and identifyScreenEnabled were saved as true, only
     * delete mode comes back here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (restoringState) {
            Log.d(logTag, "Onstart called ");
            if (floatingMenuOpen) {
                // floatingMenuOpen was restored as true, so showFloatingMenu takes its else
                // branch: it logs and clears the flag rather than adding a second menu. Any
                // FloatingMenu the fragment manager restored by itself stays where it is.
                showFloatingMenu(SensairyApplication.isCelsius, SensairyApplication.pressureUnit);
            } else if (deleteTyreScreen) {
                AppLog.info(logTag, " Restore Delete tire screen  " + deleteTireConfirmPopup);
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                // Re-enters delete mode on the restored fragment, then reopens whichever delete
                // dialog was up: 3 is the confirm dialog, 5 is the error alert.
                readingCallback.setDeleteScreen(true);
                if (deleteTireConfirmPopup) {
                    showPermissionPopup(3);
                } else if (deleteTireAlertPopup) {
                    showPermissionPopup(5);
                }
            } else if (interchangeScreen) {
                AppLog.info(logTag, " Restore Interchange screen ");
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                // Drag listeners belong to the view and are not restored with the rest of the
                // state, so interchange mode needs the edge listener attached again before the
                // fragment restarts it.
                toolbarScrollEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(this));
                readingCallback.setInterchangeScreen(true);
                if (interchangeConfirmPopup) {
                    showPermissionPopup(4);
                } else if (interchangeCancelPopup) {
                    showPermissionPopup(6);
                }
            } else if (illustrationDisplayed) {
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                    // Only the toolbar is rebuilt for the illustration; the illustration fragment
                    // itself is not added again here.
                    setHelpScreenVisibility(false, true);
            } else if (helpScreenShown) {
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                setHelpScreenVisibility(helpScreenShown, false);
            } else if (identifyScreenEnabled) {
                AppLog.info(logTag, " Restore Identify screen ");
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                // Passing false for both arguments falls through to setIdentifyMode(true), giving
                // the identify toolbar. The fragment then gets back the tire position it had
                // chosen.
                setHelpScreenVisibility(false, false);
                readingCallback.setIdentifyPosition(identifyPosition);
            } else if (addTireScreen) {
                if (readingCallback == null) {
                    initFragmentReferences();
                }
                // Add-tire mode hides the whole top toolbar, just as onEditTyreOpened does.
                mToolbarTop.setVisibility(View.INVISIBLE);
            } else if (altitudePopupPressed) {
                // The popup is shown first because showAltitudeSearching works on the popup's
                // button, field and progress views.
                showAltitudePopup();
                if (altitudeSearchPressed) {
                    showAltitudeSearching();
                }
            }
            Log.e(logTag, " rotation happened " + illustrationDisplayed);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras has to run before setupClickListeners, because that call shows
        // vehicleName and updateHudButton reads the receiver id for vehicleId.
        setContentView(R.layout.readigs_screen_layout);

        ButterKnife.bind(this);
        readIntentExtras();
        setupClickListeners();
        setTouchListeners();
        // A fresh start builds the readings fragment. Transactions committed with commit() are
        // carried out later on the main thread, so the container can still be empty when
        // initFragmentReferences runs here. That is why later callers re-resolve a null callback.
        if (savedInstanceState == null) {
            displayVehicleFragment();
            initFragmentReferences();
        } else {
            // On recreation no new readings fragment is built, because the fragment manager brings
            // back the one that was showing; only the flags and strings are read back here.
            restoringState = true;
            floatingMenuOpen = savedInstanceState.getBoolean("IS_FLOAT_MENU_OPEN");
            deleteTyreScreen = savedInstanceState.getBoolean("IS_DELETE_TYRE_SCREEN_ENABLED");
            interchangeScreen = savedInstanceState.getBoolean("IS_INTERCHANGE_SCREEN_ENABLED");
            identifyScreenEnabled = savedInstanceState.getBoolean("IS_IDENTIFY_SCREEN_ENABLED");
            // -1 is the fallback when the key is missing; onStart passes this value on to the
            // fragment unchanged.
            identifyPosition = savedInstanceState.getInt("IDENTIFY_ENABLED_POSITION", -1);
            addTireScreen = savedInstanceState.getBoolean("IS_ADD_TIRE_SCREEN_ENABLED");

            pressureUnitScreen = savedInstanceState.getBoolean("IS_PRESSURE_UNIT_SCREEN_ENABLED");
            temperatureUnitScreen = savedInstanceState.getBoolean("IS_TEMPERATURE_UNIT_SCREEN_ENABLED");
            interchangeConfirmPopup = savedInstanceState.getBoolean("IS_INTERCHANGE_CONFIRM_POPUP_ENABLED");
            interchangeCancelPopup = savedInstanceState.getBoolean("IS_INTERCHANGE_CANCEL_POPUP_ENABLED");
            deleteTireConfirmPopup = savedInstanceState.getBoolean("IS_DELETE_TIRE_CONFIRM_POPUP_ENABLED");
            deleteTireAlertPopup = savedInstanceState.getBoolean("IS_DELETE_TIRE_ALERT_POPUP_ENABLED");
            illustrationDisplayed = savedInstanceState.getBoolean("IS_ILLUSTRATION_DISPLAYED");
            helpScreenShown = savedInstanceState.getBoolean("SHOW_HELP_SCREEN");
            altitudePopupPressed = savedInstanceState.getBoolean("IS_ALTITUDE_POPUP_PRESSED");
            // The explicit false default matches what getBoolean returns for a missing key;
            // FETCHED_ALTITUDE likewise falls back to null.
            altitudeSearchPressed = savedInstanceState.getBoolean("IS_ALTITUDE_SEARCH_PRESSED", false);

            fetchedAltitude = savedInstanceState.getString("FETCHED_ALTITUDE", null);
            pressureUnit = savedInstanceState.getString("PRESSURE_UNIT");
            temperatureUnit = savedInstanceState.getString("TEMP_UNIT");
            Log.d(logTag, "[onCreate] From Restore instance state " + fetchedAltitude + " isAltitudeSearchButtonPressed" + altitudeSearchPressed);
            locationPermissionPopup = savedInstanceState.getBoolean("LOCATION_PERMISSION_POPUP_ENABLED");
            bluetoothPermissionPopup = savedInstanceState.getBoolean("BLUETOOTH_PERMISSION_POPUP_ENABLED");
            Log.e(logTag, " is loction popup displayed " + locationPermissionPopup);
            // Permission dialogs are reopened here rather than in onStart, and location takes
            // precedence over Bluetooth when both flags were saved.
            if (locationPermissionPopup) {
                showPermissionPopup(1);
            } else if (bluetoothPermissionPopup) {
                showPermissionPopup(0);
            }
            Log.d(logTag, "onLocationChanged called 3 " + fetchedAltitude + " isAltitudeSearchButtonPressed" + altitudeSearchPressed);
        }
        buttonTextColors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.parseColor("#80FF731A"),
                Color.parseColor("#FF731A")
        });
        // The filter matches only this one action, so onReceive sees no other broadcasts.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_UI_AFTER_HUD_DONE"));

    }
    /**
     * Gives the toolbar buttons press feedback. TouchAlphaListener returns false, so the buttons'
     * click listeners still fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListeners() {
        mBackButton.setOnTouchListener(new TouchAlphaListener());
        displayHudId.setOnTouchListener(new TouchAlphaListener());

        mDoneInterchangeButton.setOnTouchListener(new TouchAlphaListener());

        mCancelInterchangeButton.setOnTouchListener(new TouchAlphaListener());
    }
    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed are dismissed, and their fields
        // cleared, so no window outlives the activity.
        super.onDestroy();
        Log.d(logTag,"onDestroy called activity");
        unregisterReceiver(refreshReceiver);
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // The pairing scan used by identify mode is stopped whenever the activity is destroyed in
        // that mode, including recreation after rotation.
        if (identifyScreenEnabled) {
            ((SensairyApplication)getApplicationContext()).stopPairingScan();
        }
    }
    /**
     * Looks up whatever fragment fragment_container holds right now and stores the same object in
     * all three callback fields. If the container is empty, all three become null.
     */
    private void initFragmentReferences() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        readingCallback = (ReadingScreenCallback) currentFragment;
        displayCallback = (DisplayFragmentCallback) currentFragment;
        toolbarCallback = (ToolbarCallback) currentFragment;
    }
    /**
     * Shows the vehicle name, routes every toolbar button to onClick, and sets the HUD button's
     * first look.
     */
    private void setupClickListeners() {
        mScreenName.setText(vehicleName);
        mBackButton.setOnClickListener(this);
        mPairingInfoButton.setOnClickListener(this);
        mDoneInterchangeButton.setOnClickListener(this);
        mCancelInterchangeButton.setOnClickListener(this);
        mStartPairingButton.setOnClickListener(this);
        mIdentifySensorsHelp.setOnClickListener(this);
        displayHudId.setOnClickListener(this);
        updateHudButton();
    }

    /**
     * Reads the receiver id stored for vehicleId from VehicleDatabase. With a non-empty id, the
     * HUD button shows it with colons stripped, so "AA:BB:CC" becomes "AABBCC". It is drawn in
     * white with the active icon and the pairing button is hidden. With null or "", it shows "HUD"
     * in grey with the disabled icon and leaves the pairing button as it was.
     */
    @SuppressLint("SetTextI18n")
    public void updateHudButton() {
        String hudId = VehicleDatabase.getInstance(this).getReceiverId(vehicleId);

            Log.d(logTag ,"Is receiver connected "+hudId);
            if (hudId != null && hudId.length() > 0) {
                displayHudId.setVisibility(View.VISIBLE);
                displayHudId.setText(hudId.replace(":","").trim());
                displayHudId.setTextColor(Color.parseColor("#FFFFFF"));
                displayHudId.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.display_hud_icon_toolbar,0,0);
                mPairingInfoButton.setVisibility(View.INVISIBLE);
                mStartPairingButton.setVisibility(View.INVISIBLE);
            } else {
                displayHudId.setVisibility(View.VISIBLE);
                displayHudId.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.hud_disabled,0,0);
                displayHudId.setText("HUD");
                displayHudId.setTextColor(Color.parseColor("#A3A3A3"));
            }
        // The help icon is hidden on every refresh; only setIdentifyMode(true) shows it again.
        mIdentifySensorsHelp.setVisibility(View.INVISIBLE);
    }

    /**
     * Private method to read data like unit, pressure, altitude from the launching intent for default display
     */
    private void readIntentExtras() {
        // Missing extras give null for the unit and name strings, 0 for altitude, false for the
        // flag and -1 for every int. With an image code of -1, displayVehicleFragment falls
        // through to the custom layout.
        pressureUnit = getIntent().getStringExtra("v_p_unit");
        temperatureUnit = getIntent().getStringExtra("v_t_unit");
        altitudeValue = getIntent().getFloatExtra("v_altitude", 0);
        fromReadingScreen = getIntent().getBooleanExtra("FROM READING SCREEN", false);
        vehicleName = getIntent().getStringExtra("VEHICLE_NAME");
        tireCount = getIntent().getIntExtra("TOTAL_TIRE", -1);
        vehicleImage = getIntent().getIntExtra("SELECTED_VEHICLE", -1);
        vehicleId = getIntent().getIntExtra("VEHICLE_ID", -1);
        vehicleType = getIntent().getIntExtra("VEHICLE_TYPE", -1);
        AppLog.info(logTag, " Vehicle data are  Name " + vehicleName + " ID " + vehicleId + " tire count " + tireCount + " vehicle Image " + vehicleImage + " mVehicleType " + vehicleType + "mVehicle_pressure_unit " + pressureUnit + " mVehicle_temperature_unit " + temperatureUnit + " mVehicle_Altitude " + altitudeValue);
    }

    /**
     * Private method to display proper reading screen based on the selected vehicle
     */
    private void displayVehicleFragment() {
        AppLog.debug(logTag, " displayFragmentScreen called  mTotalTireCount " + tireCount + " mVehicleImage " + vehicleImage + " mVehicleType " + vehicleType);
        AppLog.debug(logTag, "[start_activity] pairing screen  mVehicleType "+vehicleType +" selected_vehicle "+vehicleImage);

        // Highest tire order stored for this vehicle. Each branch below requires it to stay under
        // that layout's tire capacity, so a vehicle whose tires were numbered past that capacity
        // gets the custom layout.
        int customLimit = dbHelper.getMaxTireOrder(vehicleId);
        // The branches are tried in order and the first match wins. For example, image 2 with 4
        // tires and customLimit 3 gets the four-wheeler layout. The same image with 5 tires skips
        // that branch (5 > 4) and gets the car layout. Image 6 with 6 tires gets the pickup truck
        // layout.
        if (tireCount <= 2 && vehicleImage == 0  &&  customLimit < 2) {
            AppLog.info(logTag, "Display vehicle type bike");
            ReadingsBikeFragments bikeFragment = new ReadingsBikeFragments();
            bikeFragment.loadUnitPreferences(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Every branch replaces whatever is in fragment_container and tags the fragment.
            // onBackPressed looks up these exact tag strings, so a tag changed here must be
            // changed there too.
            transaction.replace(R.id.fragment_container, bikeFragment, "Readings fragments bike");
            // Each layout goes on the back stack. onBackPressed never calls super, though, so the
            // back key does not pop this entry.
            transaction.addToBackStack((String) null);
            transaction.commit();
        } else if (tireCount <= 3 && vehicleImage == 1  && customLimit < 3) {
            AppLog.info(logTag, "Display vehicle type auto");
            ReadingAutoFragments autoFragment = new ReadingAutoFragments();
            autoFragment.setUnits(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, autoFragment, "Readings fragments auto");
            transaction.addToBackStack((String) null);
            transaction.commit();
        } else if (tireCount<= 4  && customLimit < 4
                && (vehicleImage == 2 || vehicleImage == 3 || vehicleImage == 4 || vehicleImage == 5 || vehicleImage == 7 || vehicleImage == 9 || vehicleImage == 8 || vehicleImage == 6)) {
            AppLog.info(logTag, "Display vehicle type car, crane, tractor, pickup truck, mini van, semi truck and RV maxOrder ");
            ReadingsFourWheelerFragments fourWheelerFragment = new ReadingsFourWheelerFragments();
            fourWheelerFragment.loadUnitSettings(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fourWheelerFragment, "Readings fragments  fourwheeler");
            transaction.addToBackStack((String) null);
            transaction.commit();
        } else if (tireCount <= 5 && customLimit < 5 && (vehicleImage == 2 || vehicleImage == 3 || vehicleImage == 8)) {
            Log.d(logTag, "Display vehicle type car or SUV ");
            ReadingsCarFragments carFragment = new ReadingsCarFragments();
            carFragment.loadUnitPreferences(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, carFragment, "Readings fragments car");
            transaction.addToBackStack((String) null);
            // This branch alone uses commitAllowingStateLoss, which does not throw when the
            // activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        }  else if (tireCount <= 7 && vehicleImage == 6 && customLimit < 7) {
            AppLog.info(logTag, "Display vehicle type pickup truck " + tireCount + " mVehicleImage " + vehicleImage);
            ReadingsPickupTruck truck = new ReadingsPickupTruck();
            truck.loadPreferences(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, truck, "Readings_fragments_pickuptruck");
            transaction.addToBackStack((String) null);
            transaction.commit();
        } else if (tireCount <= 11 && (vehicleImage == 4 || vehicleImage == 9) && customLimit < 11) {
            AppLog.info(logTag, "Display vehicle type semi truck and rv " + tireCount + " mVehicleImage " + vehicleImage);
            ReadingsScreenGraterTenTyres graterTenTyres = new ReadingsScreenGraterTenTyres();
            graterTenTyres.loadUnitPreferences(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, graterTenTyres, "Readings_fragments_gt_10");
            transaction.addToBackStack((String) null);
            transaction.commit();
        } else if((tireCount <= 6 ||  tireCount <= 9) && vehicleImage == 10 && customLimit < 9) {
            AppLog.info(logTag,"Display vehicle type caravan ");
            ReadingCaravanFragment caravanFragment = new ReadingCaravanFragment();
            caravanFragment.loadUnitPreferences(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,caravanFragment,"Reading fragment caravan");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
        else {
            AppLog.info(logTag, "Display vehicle type custom" );
            ReadingCustomScreenLayout customScreenLayout = new ReadingCustomScreenLayout();
            customScreenLayout.loadTireUnits(pressureUnit, temperatureUnit);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, customScreenLayout, "Readings fragments custom");
            transaction.addToBackStack((String) null);
            transaction.commit();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            AppLog.info(logTag, "Back button pressed in reading screen");
            onBackPressed();
        } else if (view.getId() == R.id.button_hud) {
            AppLog.info(logTag, "Display Pairing Info screen ");
            // The HUD button stays disabled until onResume enables it again, so repeated taps
            // before the HUD screen comes up do not start it twice.
            displayHudId.setEnabled(false);
            if (displayCallback == null) {
                initFragmentReferences();
            }
            onConnectDevice();
        } else if (R.id.btn_done == view.getId()) {
            AppLog.info(logTag, "Save Interchange Data");
            // The flag is set before the dialog is shown, so a rotation while the dialog is up
            // saves it and reopens it.
            interchangeConfirmPopup = true;
            showPermissionPopup(4);
        } else if (view.getId() == R.id.btn_cancel) {
            interchangeCancelPopup = true;
            showPermissionPopup(6);
        }else if (R.id.start_pairing == view.getId()) {
            AppLog.info(logTag, "Display Pairing Info screen ");
            if (displayCallback == null) {
                initFragmentReferences();
            }
            // Pairing is started by the current readings fragment, resolved first if no reference
            // is held yet.
            displayCallback.startPairing();
        } else if (view.getId() == R.id.help_icon) {
            Log.e(logTag, " help icon pressed ");
            ((SensairyApplication)getApplicationContext()).stopPairingScan();
            toolbarCallback.getSelectedPosition();
            showHelpScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * overrided method onBackPressed to handle different back press cases
     * like back button presss from interchange, delete, Id Sensors, Illustration, help, floating menu and add tire.
     */
    @Override
    public void onBackPressed() {
        // Every known fragment is looked up by its tag. The first readings fragment found picks a
        // branch, and each branch checks modes in the same order: interchange, delete,
        // illustration, help, identify, floating menu, add tire, and only then leaves the screen.
        // The eight branches differ only in which fragment they call and in the car branch's extra
        // prepareClose call.
        AppLog.info(logTag, " onBackPressed ");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FloatingMenu floatingMenu1 = (FloatingMenu) getSupportFragmentManager().findFragmentByTag("Floating Menu");
        ReadingsBikeFragments bikeFragmentsFragments = (ReadingsBikeFragments) getSupportFragmentManager().findFragmentByTag("Readings fragments bike");
        ReadingsCarFragments carFragments = (ReadingsCarFragments) getSupportFragmentManager().findFragmentByTag("Readings fragments car");
        ReadingAutoFragments autoFragments = (ReadingAutoFragments) getSupportFragmentManager().findFragmentByTag("Readings fragments auto");
        ReadingsFourWheelerFragments fourWheelerFragments = (ReadingsFourWheelerFragments) getSupportFragmentManager().findFragmentByTag("Readings fragments  fourwheeler");
        ReadingsScreenGraterTenTyres graterTenTyres = (ReadingsScreenGraterTenTyres) getSupportFragmentManager().findFragmentByTag("Readings_fragments_gt_10");
        ReadingsPickupTruck readingsPickupTruck = (ReadingsPickupTruck) getSupportFragmentManager().findFragmentByTag("Readings_fragments_pickuptruck");
        ReadingCaravanFragment caravanFragment = (ReadingCaravanFragment) getSupportFragmentManager().findFragmentByTag("Reading fragment caravan");
        ReadingCustomScreenLayout customScreenLayout = (ReadingCustomScreenLayout) getSupportFragmentManager().findFragmentByTag("Readings fragments custom");
        IdentifySensorsHelpFragment identifySensorsHelpFragment = (IdentifySensorsHelpFragment) getSupportFragmentManager().findFragmentByTag("Identify sensors help screen");
        SensorIllustrationFragment illustrationFragment1 = (SensorIllustrationFragment)getSupportFragmentManager().findFragmentByTag("Identify Sensors Illustration");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP");
        // An open altitude popup is removed first, and handling then goes on, so one back press
        // also acts on the mode underneath.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        if (bikeFragmentsFragments != null) {
            // Leaving interchange mode is never immediate; dialog 6 asks whether to discard the
            // changes.
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                // Delete mode is ended through stopInterchange; the flag is cleared here because
                // no dialog is involved.
                bikeFragmentsFragments.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                // Going back from the illustration returns to identify mode. The flag is cleared
                // before setHelpScreenVisibility, whose fall-through calls setIdentifyMode(true).
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                // Going back from help also lands in identify mode; the fragment is asked to show
                // its identify help again.
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                // Leaving identify mode goes through dialog 7, which stops the pairing scan as
                // soon as it is shown.
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove(getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                // Only reached when no mode or overlay is active; returnToVehicleList finishes
                // this activity.
                returnToVehicleList();
            }
        } else if (autoFragments != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                autoFragments.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove(getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (carFragments != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                carFragments.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                // Unlike the other branches, the car branch lets the edit fragment run
                // prepareClose before it is removed.
                EditTyreFragment editTyreFragment = (EditTyreFragment)getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment");
                editTyreFragment.prepareClose();
                transaction.remove(editTyreFragment).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (readingsPickupTruck != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                readingsPickupTruck.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove(getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (fourWheelerFragments != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                fourWheelerFragments.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove((EditTyreFragment)getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (caravanFragment != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                caravanFragment.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove((EditTyreFragment)getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (graterTenTyres != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                graterTenTyres.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove((EditTyreFragment)getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        } else if (customScreenLayout != null) {
            if (interchangeScreen) {
                interchangeCancelPopup = true;
                showPermissionPopup(6);
            } else if (deleteTyreScreen) {
                customScreenLayout.stopInterchange();
                deleteTyreScreen = false;
            } else if (illustrationDisplayed) {
                transaction.remove(illustrationFragment1).commit();
                illustrationDisplayed = false;
                setHelpScreenVisibility(false,false);
                identifyScreenEnabled = true;
                readingCallback.setIdentifyScreen(true);
            } else if (helpScreenShown) {
                transaction.remove(identifySensorsHelpFragment).commit();
                helpScreenShown = false;
                setHelpScreenVisibility(helpScreenShown,false);
                identifyScreenEnabled = true;
                toolbarCallback.showIdentifyHelp();
            } else if (identifyScreenEnabled) {
                showPermissionPopup(7);
            } else if (floatingMenu1 != null) {
                transaction.remove(floatingMenu1).commit();
                floatingMenuOpen = false;
            } else if (addTireScreen) {
                transaction.remove((EditTyreFragment)getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment")).commit();
                addTireScreen = false;
                mToolbarTop.setVisibility(View.VISIBLE);
            } else {
                returnToVehicleList();
            }
        }
    }


    /**
     * Clears the application's exit vehicle id to -1, opens the vehicle list with a slide-in
     * animation and finishes. The redirecting guard makes repeated calls do nothing until onResume
     * resets it.
     */
    public void returnToVehicleList() {
        Log.d(logTag,"double screen issue DisplayDashboard ");
        if (!redirecting) {
            ((SensairyApplication)getApplicationContext()).setScreenExitVehicleId(-1);
            redirecting = true;
            Intent intent = new Intent(this, ListVehicleScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, 0);
            finish();
            Log.d(logTag,"double screen issue DisplayDashboard ListVehicleScreenActivity called");
        }
    }
    /**
     * Removes the fragment in fragment_container only while it is visible, so a hidden or missing
     * fragment is left alone.
     */
    private void removeCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null && currentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }
    }
    /**
     * Stores new unit names in the activity fields only. The current fragment is not told, but the
     * next fragment built by displayVehicleFragment receives them.
     */
    public void updateTireUnits(String category, String pressureUnit, String temperatureUnit) {
        this.pressureUnit = pressureUnit;
        this.temperatureUnit = temperatureUnit;
    }
    public void setScreenName(String name) {
        mScreenName.setText(name);
    }

    /**
     * With enabled and isInterchange true, it attaches the edge drag listener and swaps the back
     * button for Done and Cancel. With isDelete it keeps the back button. Either way the HUD and
     * pairing buttons are hidden. With enabled false, updateHudButton restores the HUD button
     * before back is shown again and Done and Cancel are hidden.
     */
    public void setInterchangeMode(boolean enabled, boolean isInterchange, boolean isDelete) {
        if (enabled) {
            if (isInterchange) {
                toolbarScrollEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(this));
                mDoneInterchangeButton.setVisibility(View.VISIBLE);
                mCancelInterchangeButton.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.GONE);

            } else if (isDelete) {
                mBackButton.setVisibility(View.VISIBLE);
            }
            displayHudId.setVisibility(View.GONE);
            mPairingInfoButton.setVisibility(View.INVISIBLE);
            mStartPairingButton.setVisibility(View.INVISIBLE);
        } else {
            updateHudButton();
            mBackButton.setVisibility(View.VISIBLE);
            mDoneInterchangeButton.setVisibility(View.INVISIBLE);
            mCancelInterchangeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With true, it sets the identify toolbar but leaves identifyScreenEnabled unchanged. With
     * false, it clears that flag, restores the HUD button, hides the help icon and stops the
     * pairing scan.
     */
    public void setIdentifyMode(boolean value) {
        if (value) {
            mIdentifySensorsHelp.setVisibility(View.VISIBLE);
            mPairingInfoButton.setVisibility(View.INVISIBLE);
            mStartPairingButton.setVisibility(View.INVISIBLE);
            displayHudId.setVisibility(View.INVISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            mScreenName.setText(getResources().getString(R.string.idendify_senosors));
            mBackButton.setVisibility(View.VISIBLE);

        } else {
            identifyScreenEnabled = value;
            updateHudButton();
            mIdentifySensorsHelp.setVisibility(View.GONE);
            ((SensairyApplication)getApplicationContext()).stopPairingScan();
        }
    }
    @SuppressLint("SetTextI18n")
    public void setHelpScreenVisibility(boolean isHelp, boolean isIllustration) {
        if (isHelp) {
            mScreenName.setText(getString(R.string.help));
            mBackButton.setVisibility(View.GONE);
            mIdentifySensorsHelp.setVisibility(View.INVISIBLE);
            mStartPairingButton.setVisibility(View.GONE);
            mPairingInfoButton.setVisibility(View.GONE);
            displayHudId.setVisibility(View.GONE);
        } else if (isIllustration) {
            mScreenName.setText(getResources().getString(R.string.idendify_senosors));
            mBackButton.setVisibility(View.VISIBLE);
            mStartPairingButton.setVisibility(View.GONE);
            mPairingInfoButton.setVisibility(View.GONE);
            displayHudId.setVisibility(View.GONE);

        } else {
            setIdentifyMode(true);
        }
    }

    /**
     * Works as a toggle through floatingMenuOpen. The menu's arguments carry the units passed in,
     * the vehicle id, the tire count and the number of rows in the sensor cursor. The cursor is
     * closed right after it is counted.
     */
    public void showFloatingMenu(boolean isFahrenheit, int type) {
        if (!floatingMenuOpen) {
            floatingMenuOpen = true;
            Bundle args = new Bundle();
            floatingMenu = new FloatingMenu();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Added in root_layout rather than fragment_container, so the readings fragment stays
            // in place beneath it.
            transaction.replace(R.id.root_layout, floatingMenu, "Floating Menu");
            Cursor cursor = VehicleDatabase.getInstance(this).getSensorCursor(vehicleId);
            int count = VehicleDatabase.getInstance(this).getTireCount(vehicleId);
            args.putBoolean("TEMP_UNIT", isFahrenheit);
            args.putInt("PRESSURE_UNIT", type);
            args.putInt("SENSOR_COUNT",cursor.getCount());
            cursor.close();
            args.putInt("VEHICLE_ID",vehicleId);
            args.putInt("TYRE_COUNT",count);
            floatingMenu.setArguments(args);
            // When the activity is finishing, nothing is committed but floatingMenuOpen stays
            // true, so the next call takes the else branch.
            if (!isFinishing()) {
                try {
                    transaction.commit();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(logTag, "Floating menu is alrady opened");
            floatingMenuOpen = false;
        }

    }

    /**
     * The result returns to onActivityResult under AppState.settingsRequestCode, where unit and
     * altitude changes made in settings are applied.
     */
    @SuppressLint("RestrictedApi")
    public void openSettings() {
        Intent intent=new Intent(this ,ActivitySettings.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                getApplicationContext(), R.anim.slide_in_up,
                R.anim.default_animation);
        startActivityForResult(intent,AppState.settingsRequestCode, options.toBundle());
    }
    /**
     * The flag is set before the toolbar change and the fragment, so a save during the transition
     * records help mode. Like the floating menu, the help fragment goes into root_layout.
     */
    public void showHelpScreen() {
        helpScreenShown = true;
        setHelpScreenVisibility(helpScreenShown,false);
        Log.e(logTag, " help icon pressed ");
        helpFragment = new IdentifySensorsHelpFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, helpFragment, "Identify sensors help screen");
        transaction.commit();
    }
    /**
     * which is the pressure unit code; UnitConverter turns it into the name stored for the
     * vehicle. The order is save, push the code to the fragment, refresh the widget, refresh the
     * notification, then start loadVehicle.
     */
    public void onPressureUnitChanged(int which) {
        if (readingCallback == null) {
            initFragmentReferences();
        }
        pressureUnit = UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(which);
        dbHelper.savePressureUnit(pressureUnit, vehicleId);
        readingCallback.setPressureUnit(which);
        updateWidget();
        sendFloatNotificationRefresh();
        loadVehicle(vehicleId);
    }
    /**
     * Narrows to float before storing, both in altitudeValue and in the database row for
     * vehicleId.
     */
    private void saveAltitude(double value) {
        altitudeValue = (float) value;
        dbHelper.saveAltitude(altitudeValue, vehicleId);

    }

    @Override
    public void clearUnitScreenFlags() {
        pressureUnitScreen = false;
        temperatureUnitScreen = false;
    }

    /**
     * Same sequence as onPressureUnitChanged, with true selecting Celsius.
     */
    public void onTemperatureUnitChanged(boolean celsius) {
        if (readingCallback == null) {
            initFragmentReferences();
        }
        temperatureUnit = UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName(celsius);
        dbHelper.saveTemperatureUnit(temperatureUnit, vehicleId);
        readingCallback.setTemperatureUnit(celsius);
        updateWidget();
        sendFloatNotificationRefresh();

       loadVehicle(vehicleId);
    }
    @Override
    public void onDeleteTyres(boolean value) {
        if (readingCallback == null) {
            initFragmentReferences();
        }
        deleteTyreScreen = true;

        readingCallback.setDeleteScreen(true);
    }

    @Override
    public void onInterchangeTyres(boolean value) {
        if (readingCallback == null) {
            initFragmentReferences();
        }
        interchangeScreen = true;
        readingCallback.setInterchangeScreen(value);
    }

    @Override
    public void onAddTyres() {
        AppLog.info(logTag, " User entire  Add tire android");
        if (readingCallback == null) {
            initFragmentReferences();
        }
        addTireScreen = true;
        readingCallback.setAddTireScreen(true);
    }

    @Override
    public void onMenuClosed(boolean value) {
        AppLog.info(logTag, " update_data called " + value);
        if (value) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Floating Menu");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment).commit();
            }
            floatingMenuOpen = false;


        }

    }

    @Override
    public void onIdentifySensors(boolean value) {
        if (readingCallback == null) {
            initFragmentReferences();
        }
        showSensorIllustration();
    }

    /**
     * Sets the flag first so setHelpScreenVisibility draws the illustration toolbar, then adds the
     * illustration into root_layout over the readings.
     */
    public void showSensorIllustration() {
        illustrationDisplayed = true;
        setHelpScreenVisibility(false,illustrationDisplayed);
        illustrationFragment = new SensorIllustrationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, illustrationFragment, "Identify Sensors Illustration");
        transaction.commit();
    }
    @Override
    public void onConnectDevice() {
        Log.d(logTag, " Display HUD Screen");
        Intent intent = new Intent(this, HUDSendReceiveInfoScreen.class);
        // The vehicle id goes to the HUD screen under the key VEHICLE_ID_RECEIVER, not VEHICLE_ID
        // as used for sensor mapping.
        intent.putExtra("VEHICLE_ID_RECEIVER",vehicleId);
        startActivity(intent);
    }
    @Override
    public void onSensorMapping() {
        AppLog.debug(logTag, " Display sensor settings screen ");
        Intent intent = new Intent(this, SensorMappingActivity.class);
        intent.putExtra("VEHICLE_ID",vehicleId);
        startActivity(intent);
    }

    @Override
    public void onChangePressure() {
        AppLog.info(logTag, " Display Pressure Units Screen screen ");
        // Marks the pressure unit screen open before showing the popup with only the pressure side
        // selected.
        pressureUnitScreen = true;
        showUnitChangePopup(true,false);
    }

    @Override
    public void onChangeTemperature() {
        AppLog.info(logTag, " Display Temperature Units Screen screen ");
        temperatureUnitScreen = true;
        showUnitChangePopup(false,true);
    }
    @Override
    public void onSetAltitude() {
        Log.d(logTag, " displayPopupForAltitude called");
        showAltitudePopup();
    }

    /**
     * The popup gets the altitude truncated to int, so 123.9 becomes 123. setListener is called
     * after show, which only schedules the dialog fragment, so the listener is in place before the
     * dialog is built.
     */
    private void showAltitudePopup() {
        AltitudePopupFragment altitudePopupFragment = new AltitudePopupFragment();
        altitudePopupFragment.show(getSupportFragmentManager(),"ALTITUDE_POPUP");
        altitudePopupFragment.setListener(this,(int)altitudeValue,false);
    }


    @Override
    public void onAutoScrollRange(float x, float y, float speed) {
        Log.e(logTag, "onAutoScrolDetected");
        displayCallback.resetScreen();
    }

    @Override
    public void onAltitudeConfirmed(double value) {
        LinkedHashMap<String, Integer> tempP;
        if (UnitConverter.getInstance(this).hasCustomLimits(vehicleId)) {
            tempP = UnitConverter.getInstance(this).getPressureLimits(-1, true);
        } else {
            tempP = UnitConverter.getInstance(this).getPressureLimits(vehicleId,false);
        }
        Log.e(logTag,"onConfirm "+value);
        altitude = value;
        saveAltitude(altitude);
        LinkedHashMap<String, Integer> convertedPressureData = UnitConverter.getInstance(this).getThresholdsForAltitude(vehicleId,(int)altitude,false);
        // Despite its name, this map holds the values from getTemperatureLimits. The next map,
        // temperatureData, holds the values from getGlobalMeasurementUnits.
        LinkedHashMap<String, Float> storedPressuredata = UnitConverter.getInstance(this).getTemperatureLimits(vehicleId,false);
        if (UnitConverter.getInstance(this).hasCustomLimits(vehicleId)) {
            LinkedHashMap<String, String> temperatureData = UnitConverter.getInstance(this).getGlobalMeasurementUnits(vehicleId,false);
            ReadingDataBuilder dataBuilder = new ReadingDataBuilder();
            // With custom limits the four maps are joined by ReadingDataBuilder and saved through
            // UnitConverter; without them the application's global settings take the three maps.
            UnitConverter.getInstance(this).saveReadingData(dataBuilder.build(convertedPressureData,storedPressuredata,temperatureData,tempP));
        } else {
            ((SensairyApplication)getApplicationContext()).updateGlobalSettings(convertedPressureData,storedPressuredata,tempP);
        }

        ((SensairyApplication)getApplicationContext()).stopPressureScan();
        ((SensairyApplication)getApplicationContext()).registerSensorsForScan();
        ((SensairyApplication)getApplicationContext()).startPressureScan();
        if (displayCallback == null) {
            initFragmentReferences();
        }
        displayCallback.refreshAll();
        loadVehicle(vehicleId);
    }

    @Override
    public void onAltitudeCancelled() {
        AppLog.debug(logTag,"onCancel ");
    }

    @Override
    public void onLocationPopupConfirmed() {
        showPermissionPopup(1);

    }

    @SuppressLint("SetTextI18n")
    private void updateAltitudeField(int altitude) {
        altitudeSearchPressed = false;
        altitudeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_icon_altitude,0,0,0);
        altitudeButton.setBackgroundResource(R.drawable.altitude_button_bg);
        altitudeButton.setText(getResources().getString(R.string.use_current_location));
        altitudeButton.setPadding(50,0,0,0);
        altitudeButton.setClickable(true);
        altitudeButton.setEnabled(true);
        altitudeButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        altitudeProgressBar.setVisibility(View.GONE);
        if (altitudeEditText != null) {
            altitudeEditText.setText(""+altitude);
            altitudeEditText.clearFocus();
            fetchedAltitude = ""+altitude;
            Log.d(logTag,"onLocationChanged called "+altitude+" fetchedAltitude "+fetchedAltitude+" altitudeEditView "+altitudeEditText.getText().toString());

        }
        ((Button)permissionDialog.findViewById(R.id.btn_allow)).setEnabled(true);
        ((Button)permissionDialog.findViewById(R.id.btn_allow)).setTextColor(buttonTextColors);
    }

    @SuppressLint("SetTextI18n")
    private void showAltitudeSearching() {
        altitudeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        altitudeButton.setText(getString(R.string.searching));
        altitudeEditText.setHint(getString(R.string.idendify_altitude));
        altitudeButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        altitudeButton.setPadding(150,0,0,0);
        altitudeButton.setClickable(false);
        altitudeProgressBar.setVisibility(View.VISIBLE);
        altitudeButton.setEnabled(false);
        Log.d(logTag,"onLocationChanged called display search view");

    }

    public void setScreenTitle(String title) {
        // Resolves the fragment first if needed; the title is shown by the fragment, not by the
        // toolbar name view.
        if (readingCallback == null) {
            initFragmentReferences();
        }
        readingCallback.setTitle(title);
    }

    public void showUnitChangePopup(boolean isPressure,boolean isTemp) {
        UnitChangePopupFragment popupFragment = new UnitChangePopupFragment();
        popupFragment.show(getSupportFragmentManager(),"UNIT_CHANGE_POPUP");
        // The unit fields are reloaded from the database before the popup opens, so it starts on
        // the stored units. These are turned into list positions, and init is called after show,
        // just as with the altitude popup.
        pressureUnit = dbHelper.getPressureUnit(vehicleId);
        temperatureUnit = dbHelper.getTemperatureUnit(vehicleId);
        popupFragment.init(this, UnitConverter.getInstance(this).getPressureUnitIndex(pressureUnit),UnitConverter.getInstance(this).getTemperatureUnitPosition(temperatureUnit),isPressure,isTemp);
    }

    @SuppressLint("SetTextI18n")
    public void showPermissionPopup(int tag) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupLayout = null;
        if (inflater != null) {
            popupLayout = inflater.inflate(R.layout.permission_popup_new, null);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A dialog that is already open is dismissed before the new one replaces it, so only one
        // shows at a time.
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        popupDialog = builder.create();
        popupDialog.setView(popupLayout);
        popupDialog.setCancelable(false);
        popupDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView title = popupLayout.findViewById(R.id.dialog_heading);
        TextView description = popupLayout.findViewById(R.id.dialog_content);
        Button confirm = popupLayout.findViewById(R.id.btn_allow);
        Button deny = popupLayout.findViewById(R.id.btn_deny);
        View  mToolDivider = popupLayout.findViewById(R.id.divider_line);
        // Tag 0 keeps the layout's own title and text; every other tag overrides title and
        // description.
        if (tag == 0) {
            bluetoothPermissionPopup = true;
        } else if (tag == 1) {
            locationPermissionPopup = true;
            title.setText(getResources().getString(R.string.allow_gps));
            description.setText(getResources().getString(R.string.gps_request));
        }  else if (tag == 3) {
            AppLog.info(logTag,"  dipslay delet tire popup ");
            deleteTireConfirmPopup = true;
            // The tire label is put into the strings with String.format, twice in the description,
            // so the text names the vehicle's kind of tyre.
            title.setText(String.format(getResources().getString(R.string.delete_tyre), SensairyApplication.tyreLabel));
            description.setText(String.format(getResources().getString(R.string.delete_tire_alert), SensairyApplication.tyreLabel,SensairyApplication.tyreLabel));
            confirm.setText(getString(R.string.confirm));
            deny.setText(getString(R.string.cancel));
        } else if (tag == 4) {
            title.setText(getResources().getString(R.string.conform_operation));
            description.setText(getResources().getString(R.string.changes_will_save));
            confirm.setText(getString(R.string.yes));
            deny.setText(getResources().getString(R.string.no));
        } else if (tag == 5) {
            deleteTireAlertPopup = true;
            title.setText(String.format(getResources().getString(R.string.error_deleting), SensairyApplication.tyreLabel));
            description.setText(String.format(getResources().getString(R.string.tire_delete_alert), SensairyApplication.tyreLabel));
            description.setTextSize(15);
            description.setTextColor(Color.parseColor("#FF4848"));
            // The error alert has a single button: deny and the divider are hidden, leaving
            // confirm as the acknowledgement.
            deny.setVisibility(View.INVISIBLE);
            mToolDivider.setVisibility(View.INVISIBLE);
            confirm.setText(getResources().getString(R.string.ok_got_it));
            confirm.setTextSize(16);
        } else if (tag == 6) {
            title.setText(getString(R.string.cancel_operation));
            description.setText(getString(R.string.discard_operation));
            confirm.setText(getString(R.string.yes));
            deny.setText(getResources().getString(R.string.no));
        } else if (tag == 7) {
            // The pairing scan stops when the dialog opens, before the user answers.
            title.setText(getString(R.string.stop_progress) + "?");
            description.setText(getString(R.string.stop_progress_id_alert));
            confirm.setText(getString(R.string.yes));
            deny.setText(getResources().getString(R.string.no));
            ((SensairyApplication)getApplicationContext()).stopPairingScan();
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags 0 and 1 use separate checks. Tags 3 to 7 form one chain, so each press runs
                // exactly one of those actions before the dialog closes.
                if (tag == 0) {
                    locationPermissionPopup = false;
                    requestBluetoothEnable();
                    bluetoothPermissionPopup = false;
                }
                if (tag == 1) {
                    requestLocationEnable();
                    locationPermissionPopup = false;
                }
                if (tag == 3) {
                    deleteTireConfirmPopup = false;
                    // After a confirmed delete, the vehicle is reloaded and the widget and
                    // notification are refreshed, so every display shows the smaller tire set.
                    displayCallback.confirmDelete();
                    loadVehicle(vehicleId);
                    updateWidget();
                    sendFloatNotificationRefresh();
                } else if (tag ==  4) {
                    // Saving an interchange ends delete and interchange mode on the fragment,
                    // removes the edge drag listener, clears both flags, then reloads and
                    // broadcasts like a delete does.
                    displayCallback.endDeleteMode();
                    displayCallback.stopInterchange();
                    toolbarScrollEdge.setOnDragListener(null);
                    interchangeScreen = false;
                    interchangeConfirmPopup = false;
                    loadVehicle(vehicleId);
                    updateWidget();
                    sendFloatNotificationRefresh();
                } else if (tag == 6) {
                    // Discarding stops the interchange and removes the drag listener, but does not
                    // reload the vehicle or send broadcasts.
                    displayCallback.stopInterchange();
                    toolbarScrollEdge.setOnDragListener(null);
                    interchangeCancelPopup = false;
                    interchangeScreen = false;
                } else if (tag == 5) {
                    deleteTireAlertPopup = false;
                    displayCallback.stopInterchange();
                } else if (tag == 7) {
                    // Only this branch re-resolves a null displayCallback before use.
                    if (displayCallback == null) {
                        initFragmentReferences();
                    }
                    displayCallback.stopProgress();
                    identifyScreenEnabled = false;
                    // Passing false ends identify mode: the HUD button comes back and the scan
                    // stays stopped.
                    setIdentifyMode(identifyScreenEnabled);
                    ((SensairyApplication)getApplicationContext()).stopPairingScan();
                }
                popupDialog.dismiss();
            }
        });
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing a permission dialog clears both permission flags and reports the
                // current Bluetooth and location state.
                if (tag == 0 || tag == 1) {
                    bluetoothPermissionPopup = false;
                    locationPermissionPopup = false;
                    onBluetoothStateChanged();
                    onLocationStateChanged();
                }
                if (tag == 3) {
                    displayCallback.stopInterchange();
                }
                // Staying in identify mode brings back the identify toolbar and the fragment's
                // identify help.
                if (tag == 7) {
                    helpScreenShown = false;
                    setHelpScreenVisibility(helpScreenShown,false);
                    identifyScreenEnabled = true;
                    toolbarCallback.showIdentifyHelp();
                }
                // Every deny press clears all four interchange and delete popup flags and
                // deleteTyreScreen, whatever the tag. For tags 4 and 6 interchange mode goes on,
                // because interchangeScreen is left as it is.
                interchangeConfirmPopup = false;
                interchangeCancelPopup = false;
                deleteTireConfirmPopup = false;
                deleteTireAlertPopup = false;
                deleteTyreScreen = false;
                popupDialog.dismiss();
            }
        });

            popupDialog.show();
    }
    /**
     * Same as onLocationPopupConfirmed: opens the location dialog with tag 1.
     */
    public void onLocationPopupConfirmedAlt() {
        showPermissionPopup(1);
    }

    @Override
    public void onBluetoothPopupConfirmed() {
        showPermissionPopup(0);
    }

    /**
     * The coachmark tag depends on the active mode, and dismissCoachmark finds it by that tag. The
     * toolbar stays hidden until dismissCoachmark or updateTireInfo shows it again.
     */
    @Override
    public void showCoachmark() {
        CoachmarkFragment3 coachmarkFragment = new CoachmarkFragment3();
        mToolbarTop.setVisibility(View.INVISIBLE);
        Bundle args = new Bundle();
        // The coachmark gets the tire count, the image code and the two mode flags under these
        // keys.
        args.putInt("vehicle",tireCount);
        args.putInt("vehicle image",vehicleImage);
        args.putBoolean("Interchange", interchangeScreen);
        args.putBoolean("Delete", deleteTyreScreen);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (deleteTyreScreen) {
            transaction.replace(R.id.root_layout,coachmarkFragment,"Delete Tyre Coachmark");
        } else if (interchangeScreen) {
            transaction.replace(R.id.root_layout,coachmarkFragment,"Interchange Tyre Coachmark");
        }
        coachmarkFragment.setArguments(args);
        transaction.commit();
    }

    @Override
    public void onEditTyreOpened() {
        mToolbarTop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateTireInfo(int oldPosition, String oldTag, int oldPos, int newPressure, int color, int oldPressure, boolean isNewPressure, int newPos) {

        Log.d(logTag,"updateTireInfo called  ");
        // Here the only effect is making the toolbar visible again.
        mToolbarTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissCoachmark() {
        Fragment coachmarkFragment = getSupportFragmentManager().findFragmentByTag("Delete Tyre Coachmark");
        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("Interchange Tyre Coachmark");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          if (coachmarkFragment != null) {
            transaction.remove(coachmarkFragment).commit();
            getSharedPreferences(AppState.PREFS_NAME, 0).edit().putBoolean("DELETE_TYRES_COACHMARK", false).apply();
        } else if (fragment2 != null) {
            transaction.remove(fragment2).commit();
            getSharedPreferences(AppState.PREFS_NAME, 0).edit().putBoolean("INTERCHANGE_TYRES_COACHMARK", false).apply();
        }
        mToolbarTop.setVisibility(View.VISIBLE);

    }
    /**
     * First asks the application to refresh its widget data, then sends an explicit broadcast to
     * SensAiryAppWidgetProvider. The broadcast carries every widget id that provider has, with
     * V_DELETED false because the vehicle still exists.
     */
    public void updateWidget() {
        Log.d(logTag, " updateWidget called in reading screen");
        ((SensairyApplication)getApplicationContext()).updateWidgetData();
        Intent updateIntent = new Intent(this, SensAiryAppWidgetProvider.class);
        updateIntent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        updateIntent.putExtra("V_DELETED", false);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(getApplication())
                        .getAppWidgetIds(new ComponentName(getApplication(), SensAiryAppWidgetProvider.class)));
        sendBroadcast(updateIntent);
    }

    /**
     * An implicit broadcast carrying only the vehicle id; any receiver registered for this action
     * can refresh its notification.
     */
    public void sendFloatNotificationRefresh() {
        Intent updateIntent = new Intent("REFRESH_FLOAT_NOTIFICATION");
        updateIntent.putExtra("VEHICLE_ID", vehicleId);
        sendBroadcast(updateIntent);
    }
    /**
     * Opens the permission pager only when permissions are not granted, that screen has not been
     * shown, and at least one vehicle is stored. Run from onResume, so it is checked each time the
     * activity comes back.
     */
    private void showPermissionsIfNeeded() {
        Cursor cursor = dbHelper.getVehicleList(false);
        int count = cursor.getCount();
        cursor.close();
        if (!SensairyApplication.permissionsGranted && !SensairyApplication.permissionScreenShown) {
            if (count > 0) {
                Intent permissionActivityIntent = new Intent(this, PermissionViewPager.class);
                Bundle b = new Bundle();
                b.putBoolean("IS_FROM_VEHICLE_CREATION", false);
                b.putBoolean("IS_PAIRING_TIME", false);
                permissionActivityIntent.putExtras(b);
                startActivity(permissionActivityIntent);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code leads to an empty branch.
        if (requestCode == REQUEST_CODE_UNIT_CHANGE) {
        }
        else if (requestCode == REQUEST_CODE_REFRESH_DATA) {
            Log.d(logTag," Refresh All data once ");
            if (displayCallback == null) {
                initFragmentReferences();
            }
          displayCallback.refreshAll();
        }

        else if ( requestCode == AppState.settingsRequestCode ) {
            AppLog.debug(logTag,"[UNITTEST] Update pressure unit form settings resultCode"+resultCode+"data "+data);
            // Unlike most callers, this branch does not re-resolve a null readingCallback, so with
            // no reference all three updates are skipped. Each extra defaults to -1 and takes
            // effect only when it equals the matching ActivitySettings code.
            if (readingCallback != null && data != null) {
                int piUnitChange =  data.getIntExtra("PRESSURE_UNIT_CHANGE",-1);
                int tempUnitChange = data.getIntExtra("TEMP_UNIT_CHANGE",-1);
                int altChange = data.getIntExtra("ALTITUDE_CHANGE",-1);
                AppLog.debug(logTag,"[UNITTEST]settings screen  changed"+piUnitChange+" "+tempUnitChange+" "+altChange);
                if (piUnitChange == ActivitySettings.pressureUnitCode) {
                    readingCallback.setPressureUnit(SensairyApplication.pressureUnit);
                    pressureUnit = UnitConverter.getInstance(this).getPressureUnitName(SensairyApplication.pressureUnit);
                }
                if (tempUnitChange == ActivitySettings.tempUnitCode) {
                    readingCallback.setTemperatureUnit(SensairyApplication.isCelsius);
                    temperatureUnit = UnitConverter.getInstance(this).getTemperatureUnitName(SensairyApplication.isCelsius);
                }
                if (altChange == ActivitySettings.altitudeCode) {
                    // The new altitude is stored through dbHelper.setAltitude without a vehicle
                    // id, copied into altitudeValue, and then all readings are refreshed.
                    dbHelper.setAltitude((float) SensairyApplication.currentAltitude);
                    altitudeValue = (float) SensairyApplication.currentAltitude;
                    if (displayCallback == null) {
                        initFragmentReferences();
                    }
                    displayCallback.refreshAll();
                } else {
                    AppLog.debug(logTag,"[UNITTEST]Settomgs screen nothing changed"+altChange);
                }
            }
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.info(logTag, " Save UI changes while change orientation isFloatingMenuOpen " + deleteTireConfirmPopup);
        outState.putBoolean("IS_FLOAT_MENU_OPEN", floatingMenuOpen);
        outState.putBoolean("IS_IDENTIFY_SCREEN_ENABLED", identifyScreenEnabled);
        outState.putInt("IDENTIFY_ENABLED_POSITION",getIdentifyPosition());
        outState.putBoolean("IS_DELETE_TYRE_SCREEN_ENABLED",deleteTyreScreen);
        outState.putBoolean("IS_INTERCHANGE_SCREEN_ENABLED",interchangeScreen);
        outState.putBoolean("IS_ADD_TIRE_SCREEN_ENABLED",addTireScreen);
        outState.putBoolean("IS_PRESSURE_UNIT_SCREEN_ENABLED",pressureUnitScreen);
        outState.putBoolean("IS_TEMPERATURE_UNIT_SCREEN_ENABLED",temperatureUnitScreen);
        outState.putBoolean("IS_INTERCHANGE_CONFIRM_POPUP_ENABLED",interchangeConfirmPopup);
        outState.putBoolean("IS_INTERCHANGE_CANCEL_POPUP_ENABLED",interchangeCancelPopup);
        outState.putBoolean("IS_DELETE_TIRE_CONFIRM_POPUP_ENABLED",deleteTireConfirmPopup);
        outState.putBoolean("IS_DELETE_TIRE_ALERT_POPUP_ENABLED",deleteTireAlertPopup);
        outState.putBoolean("IS_ILLUSTRATION_DISPLAYED",illustrationDisplayed);
        outState.putBoolean("SHOW_HELP_SCREEN",helpScreenShown);
        outState.putBoolean("IS_ALTITUDE_POPUP_PRESSED",altitudePopupPressed);
        outState.putBoolean("IS_ALTITUDE_SEARCH_PRESSED",altitudeSearchPressed);
        outState.putString("FETCHED_ALTITUDE",fetchedAltitude);
        outState.putString("PRESSURE_UNIT",pressureUnit);
        outState.putString("TEMP_UNIT",temperatureUnit);
        outState.putBoolean("LOCATION_PERMISSION_POPUP_ENABLED",locationPermissionPopup);
        outState.putBoolean("BLUETOOTH_PERMISSION_POPUP_ENABLED",bluetoothPermissionPopup);

    }

    /**
     * Reads the position from the fragment rather than the identifyPosition field, so the saved
     * value is what the fragment currently holds.
     */
    private int getIdentifyPosition() {
        if (displayCallback == null) {
            initFragmentReferences();
        }
        return displayCallback.getIdentifyPosition();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        Log.d(logTag,"onLocationChanged called "+location.getAltitude());
        // The altitude fields are the views of the popup that showAltitudePopup shows; a fix that
        // comes after the popup was closed has nothing to fill.
        AltitudePopupFragment altitudePopup = (AltitudePopupFragment) getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP");
        if (altitudePopup == null || altitudePopup.getDialog() == null) {
            return;
        }
        // The popup's dialog is cast to the appcompat AlertDialog and kept in permissionDialog;
        // its three altitude views are looked up fresh for each fix. The altitude is truncated to
        // int, so 412.8 fills in as 412.
        permissionDialog = (AlertDialog) altitudePopup.getDialog();
        altitudeButton = permissionDialog.findViewById(R.id.altitude_location_button);
        altitudeEditText = permissionDialog.findViewById(R.id.altitude_edit);
        altitudeProgressBar = permissionDialog.findViewById(R.id.altitude_progress);
        updateAltitudeField((int)location.getAltitude());
    }

    @Override
    public void onBooleanEventIgnored(boolean value) {

    }

    public void onBooleanEventIgnoredAlt(boolean value) {

    }

    @Override
    public void onStringEventIgnored(String value) {

    }
    @Override
    protected void onResume() {
        // Each time the activity comes back, the HUD button is enabled again, the redirect guard
        // is cleared and the permission check runs.
        super.onResume();
        AppLog.info(logTag,"onResume called readings");
        displayHudId.setEnabled(true);
        redirecting = false;
        showPermissionsIfNeeded();

    }
    /**
     * Each call builds and starts a new SensorUnpairTask for the given vehicle id.
     */
    public  void loadVehicle(int vehicleId) {
        SensorUnpairTask task = new SensorUnpairTask(this,vehicleId);
        task.start();
    }
    /**
     * First updates the stored vehicle under vId, using the current name and vId's tire count. It
     * then removes the current fragment, reloads every vehicle field for vId and builds the
     * matching layout. The callbacks are cleared afterwards so the next caller resolves the new
     * fragment, not the removed one.
     */
    public void switchVehicle(int vId) {

        int tireCountNew = dbHelper.getTireCount(vId);
        Vehicle vehicle = new Vehicle(vehicleName,"11",tireCountNew);
        dbHelper.updateVehicle(vehicle,vId,vehicleType);
        removeCurrentFragment();
        Log.d(logTag,"change pressure unit ");
        pressureUnit = dbHelper.getPressureUnit(vId);
        temperatureUnit = dbHelper.getTemperatureUnit(vId);
        altitudeValue = dbHelper.getAltitude(vId);
        vehicleName = dbHelper.getVehicleName(vId);
        tireCount = dbHelper.getTireCount(vId);
        vehicleImage = dbHelper.getVehicleImage(vId);
        vehicleId = vId;
        // vehicleType is read with getVehicleImage, so after a switch it holds the same value as
        // vehicleImage.
        vehicleType = dbHelper.getVehicleImage(vId);
        displayVehicleFragment();
        readingCallback = null;
        displayCallback = null;
        toolbarCallback = null;
    }

    /**
     * Same reload as switchVehicle, without first writing the vehicle record.
     */
    public void resetVehicle(int vId) {
        removeCurrentFragment();
        Log.d(logTag,"change pressure unit ");
        pressureUnit = dbHelper.getPressureUnit(vId);
        temperatureUnit = dbHelper.getTemperatureUnit(vId);
        altitudeValue = dbHelper.getAltitude(vId);
        vehicleName = dbHelper.getVehicleName(vId);
        tireCount = dbHelper.getTireCount(vId);
        vehicleImage = dbHelper.getVehicleImage(vId);
        vehicleId = vId;
        vehicleType = dbHelper.getVehicleImage(vId);
        displayVehicleFragment();
        readingCallback = null;
        displayCallback = null;
        toolbarCallback = null;
    }

    /**
     * Reads DISCLAIMER_STATUS from AppState.PREFS_NAME, false when the key was never written.
     */
    public boolean isDisclaimerAccepted() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppState.PREFS_NAME,0);
        boolean isApproved = sharedPreferences.getBoolean("DISCLAIMER_STATUS",false);
        return  isApproved;
    }

    @Override
    public void saveDisclaimerStatus(boolean isApproved) {

        SharedPreferences sharedPreferences = getSharedPreferences(AppState.PREFS_NAME,0);
        SharedPreferences.Editor editor;
        if (isApproved) {
             editor = sharedPreferences.edit();
             editor.putBoolean("DISCLAIMER_STATUS",true);
             editor.putBoolean("DISCLAIMER_IS_AUTHENTICATED",true);
        } else {
            editor = sharedPreferences.edit();
            editor.putBoolean("DISCLAIMER_STATUS",true);
            editor.putBoolean("DISCLAIMER_IS_AUTHENTICATED",false);

        }
        editor.apply();
    }

    /**
     * Accepted and authenticated: it stores the status and sends it through DisclaimerHelper,
     * leaving the authenticated key as it was. Accepted but not authenticated: it stores status
     * true and authenticated false. Not accepted: nothing is written.
     */
    public void saveDisclaimerAuthState(boolean isAccepted,boolean isAuthenticated) {
        SharedPreferences sharedPreferences = getSharedPreferences(AppState.PREFS_NAME,0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isAuthenticated && isAccepted) {
            editor.putBoolean("DISCLAIMER_STATUS",true);
            new DisclaimerHelper(this,this).sendStatus(true);
        } else if (!isAuthenticated && isAccepted){
            editor.putBoolean("DISCLAIMER_STATUS",true);
            editor.putBoolean("DISCLAIMER_IS_AUTHENTICATED",false);
        }
        if (editor != null) {
            editor.apply();
        }

    }

    @Override
    public void onAllow(DisclamierDialogFragment fragment) {
        Log.d(logTag," Disclamier status accepts called");
        if (fragment != null) {
            fragment.dismiss();
        }
        boolean isAuthenticated = AppState.isAuthenticated(this);
        if (isAuthenticated){
            saveDisclaimerAuthState(true,true);
        } else {
            saveDisclaimerAuthState(true,false);
        }
    }
    /**
     * Dims a view to half opacity on touch down and restores it on up or cancel. Returning false
     * leaves the event to the view, so its click listener still runs.
     */
    public class TouchAlphaListener implements View.OnTouchListener{
        // Touch alpha listener for Buttons
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent){

            switch(motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
            }
            return false;
        }
    };
}
