/*
 * Shows the saved vehicles in a grid and is the hub for opening a vehicle's reading screen, adding
 * a vehicle, editing the list, and handling the Bluetooth, location, tire-limit, sign-in and
 * demo-reset popups. onCreate wires every view and listener, can jump straight to the reading
 * screen for a notified or floating-widget vehicle, restores edit-mode and popup state from the
 * saved bundle, and copies each vehicle's tire and sensor details into the application-wide
 * vehicle cache. A broadcast receiver is registered in onResume and unregistered in onPause; it
 * redraws the grid and the permission banner when sensor data, pressure alerts, Bluetooth or
 * location state change. In demo mode, a built-in demo vehicle with five tires, five sensors and a
 * month of generated history can be deleted and rebuilt under the same id. The activity's editMode
 * flag and the adapter's editMode flag are set together by the long-click handler and
 * exitEditMode, and from the bundle on restore.
 */
package com.dorderel.sensairy.ListVehicle;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.dd.ShadowLayout;
import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.AddNewProfile.AddVehicleByQRCodeScan;
import com.dorderel.sensairy.Common.AppStateManager;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.GeneralDialogFragment;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.VehicleCache;
import com.dorderel.sensairy.Fragment.CoachmarkFragment2;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.config.ReceiverFilters;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.DailyReading;
import com.dorderel.sensairy.model.DemoVehicleViewModel;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.TireInfo;
import com.dorderel.sensairy.units.UnitConverter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements the general dialog listener so onAllow can follow up on an authentication alert, and
 * the coachmark listener so the coachmark can be removed and the bottom toolbar shown again.
 */
public class ListVehicleScreenActivity extends BaseActivity2 implements GeneralDialogFragment.DialogActionListener, CoachmarkFragment2.CoachmarkListener {

    Toolbar toolBar, bottomToolbar;
    public RelativeLayout rootView, contentLayout;
    ImageView backButton;
    /**
     * Uses the fully qualified runtime class name as the tag for every log line written by this
     * activity.
     */
    public String logTag = this.getClass().getName();
    VehicleDatabase dbHelper;
    VehicleListAdapter vehicleAdapter;
    /**
     * Static, so every instance shares it; onCreate loads it from the vehicle database each time
     * the activity is created.
     */
    public static String sessionKey;
    /**
     * fromReadingScreen and fromDeleteScreen come from the launching intent's extras.
     * fromReadingScreen is forwarded to the reading screen; editMode mirrors the adapter's edit
     * state and is saved in the instance bundle.
     */
    boolean fromReadingScreen = false, fromDeleteScreen = false, editMode = false;
    /**
     * Filled in onCreate from the display metrics: contentHeight is the screen height minus the
     * top and bottom offsets, for example 1920 - (120 + 150) = 1650 pixels.
     */
    int screenHeight = 0, contentHeight = 0, topOffset = 0, bottomOffset = 0;
    /**
     * -1 means no vehicle has been opened from the grid yet; a normal tap acts only while it is
     * -1, and the tapped position is stored here before navigating, so later taps are ignored
     * until the activity is recreated with a new value.
     */
    int selectedPosition = -1;
    Button settingsButton, renameButton, deleteButton, disableEditButton, dashboardButton, bluetoothPermissionButton,
    nextButton, locationPermissionButton, resetDemoButton;
    TextView screenName;
    LinearLayout permissionsLayout;

    VehicleCache vehicleCache;
    ShadowLayout shadowLayout;
    /**
     * Set from the launching intent and consumed once in onResume, which resets it to false before
     * restarting the floating widget.
     */
    private boolean showFloatingWidget = false;
    /**
     * A positive id taken from the launching intent makes onCreate open that vehicle's reading
     * screen immediately.
     */
    private int notifiedVehicleId = 0;


    GestureDetector gestureDetector;
    GridView vehicleGrid;


    //popup
    public boolean popupDisplayed;
    /**
     * One of the popup codes documented on showPermissionPopup; saved with popupDisplayed so the
     * same popup is rebuilt after the activity is recreated.
     */
    public int popupType;
    /**
     * Holds the most recent popup built by showPermissionPopup; each call replaces it, and
     * onDestroy dismisses it and clears the reference.
     */
    private AlertDialog popupDialog;
    private DemoVehicleViewModel demoVehicleViewModel;
    private RelativeLayout buyNowBanner;

    /**
     * Receives the actions in ReceiverFilters.vehicleListFilter(); it is registered in onResume
     * and unregistered in onPause, so it only runs while the screen is in the foreground.
     */
    private final BroadcastReceiver vehicleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the device id from the incoming data is used; it is handed to removeVehicle,
            // which refreshes the cache and the grid.
            if (action.equals("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE")) {
                String deviceId = intent.getStringExtra("DEVICE_ID");
                intent.getStringExtra("temperature");
                intent.getStringExtra("pressure");
                intent.getStringExtra("batteryLavel");
                removeVehicle(deviceId);
            } else if (action.equals("com.dorderel.sensairy.ACTION_SEND_NOTIFICATION_PRESSURE_CHANGE")) {
                // Pressure-change and back-to-normal notifications only need the tiles redrawn, so
                // the adapter is notified without reloading from the database.
                vehicleAdapter.notifyDataSetChanged();
            } else if (action.equals("com.dorderel.sensairy.ACTION_SEND_NOW_NORMAL_PRESSURE")) {
                vehicleAdapter.notifyDataSetChanged();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra defaults to ERROR and falls through to the default branch,
                // which does nothing.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        AppState.bluetoothEnabled = false;
                        onBluetoothStateChanged();
                        updateLocationIcons();
                        break;
                    // Marks Bluetooth as enabled while it is still turning on, so the banner hides
                    // early, but onBluetoothStateChanged runs only once STATE_ON arrives.
                    case BluetoothAdapter.STATE_TURNING_ON:
                        AppState.bluetoothEnabled = true;
                        updateLocationIcons();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        AppState.bluetoothEnabled = true;
                        onBluetoothStateChanged();
                        updateLocationIcons();
                        break;
                    default:
                        break;
                }
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Location provider changes update the shared location state first and then the
                // banner that shows it.
                onLocationStateChanged();
                updateLocationIcons();
            } else if (action.equals("BLOCK_SENSOR")) {
                // Reloads the vehicle list from the database, unlike the pressure actions above,
                // which only redraw.
                vehicleAdapter.reloadVehicles();
            } else if (action.equals("com.dorderel.sensairy.ACTION_REFRESH_DASHBOARD")) {
                Log.d(logTag, "refresh list adapter ");
                // Guarded because the adapter is created partway through onCreate.
                if (vehicleAdapter != null) {
                    vehicleAdapter.reloadVehicles();
                }
            }
        }
    };

    @Override
    @SuppressLint({"WrongViewCast", "ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_vehicle_new);

        AppLog.debug(logTag, " on create called ");

        rootView = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.layout);
        vehicleGrid=findViewById(R.id.gridview);

        // Feeds the root view's touches to VehicleGestureListener, where a left-to-right fling
        // opens the navigation bar.
        gestureDetector = new GestureDetector(getApplicationContext(), new VehicleGestureListener());
        resetDemoButton = findViewById(R.id.btn_reset_demo);
        buyNowBanner = findViewById(R.id.buy_now_banner_layout);


        // Returns true so the root view consumes each touch sequence and the detector sees the
        // full gesture; outside edit mode the events reach the gesture detector, and in edit mode
        // swipes are ignored.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!editMode)
                    gestureDetector.onTouchEvent(event);

                return true;
            }
        });

        toolBar = findViewById(R.id.tool_bar);
        backButton = toolBar.findViewById(R.id.back_btn);
        screenName = toolBar.findViewById(R.id.screen_name);

        // Disabled on tap to block repeated taps until onResume enables it again; edit mode is
        // closed first, then the navigation bar opens with a slide-in, and this activity is not
        // finished.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setEnabled(false);

                exitEditMode();
                Intent intent = new Intent(ListVehicleScreenActivity.this, NavigationBarActivity.class);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_right, 0);
                startActivity(intent, options.toBundle());
            }
        });


        renameButton = toolBar.findViewById(R.id.btn_rename);
        deleteButton = toolBar.findViewById(R.id.btn_delete);

        bottomToolbar = findViewById(R.id.bottom_toolbar);
        settingsButton = bottomToolbar.findViewById(R.id.settings_btn);
        dashboardButton = bottomToolbar.findViewById(R.id.dashboard_bottom);
        disableEditButton = bottomToolbar.findViewById(R.id.disable_edit);
        shadowLayout = ((ShadowLayout) bottomToolbar.findViewById(R.id.image_shadow));

        permissionsLayout = findViewById(R.id.permissions);
        bluetoothPermissionButton = findViewById(R.id.permission_bluetooth);
        locationPermissionButton = findViewById(R.id.permission_location);


        // The dashboard button in the bottom toolbar always shows the disabled dashboard icon on
        // this screen.
        Drawable icon = getResources().getDrawable( R.drawable.dashboard_disabled_icon );
        dashboardButton.setCompoundDrawablesWithIntrinsicBounds( null, icon, null, null );


        // Stays disabled while the Bluetooth popup (type 0) is open; either popup button enables
        // it again.
        bluetoothPermissionButton.setOnClickListener(v -> {
            bluetoothPermissionButton.setEnabled(false);
            showPermissionPopup(0);
        });

        // Without the location permission, the button asks for it directly; with it, popup type 1
        // asks the user to turn location on.
        locationPermissionButton.setOnClickListener(v -> {

            if (!SensairyApplication.locationPermissionGranted) {
                requestLocationPermission();
            } else {
                locationPermissionButton.setEnabled(false);
                showPermissionPopup(1);
            }
        });

        nextButton = bottomToolbar.findViewById(R.id.btn_next);

        // Sets the add button's shadow opacity from the tire limit before any vehicle is added.
        updateShadowAlpha();

        // In demo mode, adding is never started from here: the user sees the tire-limit popup (2)
        // or the sign-in popup (3). Outside demo mode, the QR scan screen opens unless the tire
        // limit is reached, and this activity finishes. The button stays disabled until a popup
        // button or onResume enables it.
        nextButton.setOnClickListener(v -> {
            nextButton.setEnabled(false);

            if(SensairyApplication.demoMode)
            {
               AppLog.debug(logTag," check tire limit "+ isTireLimitReached());

                if(isTireLimitReached())
                {
                    showPermissionPopup(2);
                }
                else
                {
                    showPermissionPopup(3);
                }
            }
            else {

                if (isTireLimitReached()) {
                    showPermissionPopup(2);
                } else {
                    Intent intent = new Intent(ListVehicleScreenActivity.this, AddVehicleByQRCodeScan.class);
                    intent.putExtra("FROM EDIT SCREEN", false);
                    startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.default_animation).toBundle());
                    finish();
                }
            }
        });


        // Opens settings with a flag marking the vehicle list as the caller, with a slide-up
        // transition; the button is enabled again in onResume.
        settingsButton.setOnClickListener(v -> {
            settingsButton.setEnabled(false);

            int xPos = v.getWidth() / 2;
            int yPos = v.getBottom();

            Intent intent = new Intent(ListVehicleScreenActivity.this, ActivitySettings.class);
            intent.putExtra("IS_FROM_VEHICLE_LIST_SCREEN", true);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, 0);

        });

        disableEditButton.setOnClickListener(v -> {
            exitEditMode();
        });

        // Both flags default to false when the launching intent lacks the extras.
        fromReadingScreen = getIntent().getBooleanExtra("FROM READING SCREEN", false);
        fromDeleteScreen = getIntent().getBooleanExtra("FROM DELETE SCREEN", false);

        // Every toolbar and permission button gets alpha feedback; the listener returns false, so
        // the click listeners above still fire.
        settingsButton.setOnTouchListener(new TouchFeedbackListener());
        dashboardButton.setOnTouchListener(new TouchFeedbackListener());

        bluetoothPermissionButton.setOnTouchListener(new TouchFeedbackListener());
        locationPermissionButton.setOnTouchListener(new TouchFeedbackListener());

        backButton.setOnTouchListener(new TouchFeedbackListener());
        nextButton.setOnTouchListener(new TouchFeedbackListener());
        disableEditButton.setOnTouchListener(new TouchFeedbackListener());

        resetDemoButton.setOnTouchListener(new TouchFeedbackListener());
        deleteButton.setOnTouchListener(new TouchFeedbackListener());
        renameButton.setOnTouchListener(new TouchFeedbackListener());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example with a 1920-pixel-high display, a top offset of 120 and a bottom offset of 150:
        // contentHeight = 1920 - 270 = 1650.
        screenHeight = dm.heightPixels;
        topOffset = getTopOffset();
        bottomOffset = getBottomOffset();
        contentHeight = screenHeight - (topOffset + bottomOffset);

        dbHelper = VehicleDatabase.getInstance(this);

        sessionKey = VehicleDatabase.getSessionKey();

        Intent intent = getIntent();
        notifiedVehicleId = intent.getIntExtra("Notify_V_ID", 0);
        showFloatingWidget = intent.getBooleanExtra("show_floating_widget", false);

        // A vehicle id from a notification takes precedence over the floating-widget id;
        // openReadingScreen calls finish(), but the rest of onCreate still runs in this pass.
        if (notifiedVehicleId > 0) {
            AppLog.info(logTag, " Reading screen will display for respective modification " + notifiedVehicleId);
            openReadingScreen(notifiedVehicleId);

        } else if (getFloatingVehicleId() > 0) {

            notifiedVehicleId = getFloatingVehicleId();
            Log.d(logTag, " Reading screen will display for respective modification STICKY" + notifiedVehicleId);
            openReadingScreen(notifiedVehicleId);

            ((SensairyApplication) getApplicationContext()).setScreenExitVehicleId(-1);

        }

        // The adapter must exist before the restore block below, because that block writes
        // straight into its fields.
        vehicleAdapter = new VehicleListAdapter(this);
        vehicleGrid.setAdapter(vehicleAdapter);

        // Restores the keys written in onSaveInstanceState; the names must match exactly, or
        // values come back as defaults (false, 0 or null).
        if (savedInstanceState != null) {

            editMode = savedInstanceState.getBoolean("EDIT MODE SELECTED");

            popupDisplayed = savedInstanceState.getBoolean("IS_POPUP_DISPLAYED");
            popupType = savedInstanceState.getInt("POPUP_TYPE");

            vehicleAdapter.checkedList = (List) savedInstanceState.getSerializable("list_checked");
            vehicleAdapter.vehicleNames = (List) savedInstanceState.getSerializable("RENAME_VEHICLE_NAMES");
            selectedPosition = savedInstanceState.getInt("Selected position");
            vehicleAdapter.selectedVehicle = savedInstanceState.getInt("ADAPTER_SELECTED_VEHICLE");
            vehicleAdapter.vehicleNameEdit = savedInstanceState.getString("VEHICLE NAME EDIT");

            vehicleAdapter.isDeletePopupDisplayed = savedInstanceState.getBoolean("IS_DELETE_VEHICLE_POPUP_DISPLAYED", false);
            vehicleAdapter.isRenamePopupDisplayed = savedInstanceState.getBoolean("IS_RENAME_VEHICLE_POPUP_DISPLAYED", false);

            vehicleAdapter.scrollPosition = savedInstanceState.getInt("SCROLL_POSITION");
            vehicleAdapter.editedVehicleName = savedInstanceState.getString("EDITED_VEHICLE_NAME");
            vehicleAdapter.selectedVehicleType = savedInstanceState.getInt("SELECTED_VEHICLE_TYPE");

            // The tiles are redrawn with the restored check states and names before edit mode and
            // any popup are rebuilt.
            vehicleAdapter.notifyDataSetChanged();

            // At most one adapter popup is reopened, and delete takes precedence over rename; the
            // rename dialog also gets back the text the user had typed.
            if (editMode) {
                enterEditMode();

                if (vehicleAdapter.isDeletePopupDisplayed) {
                    vehicleAdapter.showDeletePopup();
                } else if (vehicleAdapter.isRenamePopupDisplayed) {
                    vehicleAdapter.showRenamePopup(true);
                    vehicleAdapter.renameDialog.restoreInput();
                }
            }
            // Rebuilds the permission popup of the saved type, which also sets popupDisplayed and
            // popupType again.
            if (popupDisplayed) {
                showPermissionPopup(popupType);
            }
        }

        // A long press enters edit mode. It sets the same views as enterEditMode except the
        // reset-demo button, and sets both the adapter's flag and this activity's flag. It returns
        // false, so the long click is not reported as consumed.
        vehicleGrid.setOnItemLongClickListener((parent, view, position, id) -> {

                renameButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                dashboardButton.setVisibility(View.INVISIBLE);
                settingsButton.setVisibility(View.INVISIBLE);
                disableEditButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                shadowLayout.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.GONE);
                permissionsLayout.setVisibility(View.GONE);
                vehicleAdapter.editMode =true;
                editMode = true;

                vehicleAdapter.setEditMode(true);
                vehicleAdapter.notifyDataSetChanged();
                return false;
        });

        // If the adapter already reports edit mode at this point, the bottom toolbar is hidden and
        // the rename and delete buttons are shown.
        if (vehicleAdapter.editMode == true){
            bottomToolbar.setVisibility(View.INVISIBLE);
            renameButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }

        // Delete and rename are disabled on tap and enabled again in onResume; the adapter decides
        // which vehicles the dialogs act on.
        deleteButton.setOnClickListener(v -> {
            deleteButton.setEnabled(false);
            vehicleAdapter.showDeletePopup();
        });

        renameButton.setOnClickListener(v -> {
            renameButton.setEnabled(false);

            vehicleAdapter.showRenamePopup(false);
        });
        // Fills the application-wide vehicle cache from the database before the screen is marked
        // active.
        loadVehicleData();

        AppStateManager.getInstance().setActiveScreen(0);

        vehicleGrid.setOnItemClickListener((parent, view, position, id) -> {

            // In edit mode, a tap only toggles the checkbox inside the tapped tile.
            if ((vehicleAdapter.editMode == true)) {

                AppLog.debug(logTag, " if edit called ");
                CheckBox checkBox = view.findViewById(R.id.check_vehicle);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);

                } else {
                    checkBox.setChecked(true);

                }
            } else {

                // Only the first normal tap navigates, because selectedPosition is set before this
                // activity finishes.
                if (selectedPosition == -1) {

                    // authenticationStates maps a grid position to a validation flag; a position
                    // with no entry opens directly. If the map itself is null, a tap does nothing.
                    if( vehicleAdapter.authenticationStates !=null && (!vehicleAdapter.authenticationStates.containsKey(position)))
                    {
                        selectedPosition = position;
                        // Walks the vehicle list in grid order until the row index equals the
                        // tapped position. Columns 0 to 3 (id, name, image, tire count) are read
                        // by index, and numeric values stored as strings are parsed; the other
                        // values are read by column name. If the position is past the last row,
                        // the zero and null defaults are sent.
                        Cursor cursor = dbHelper.getVehicleList(false);
                        int vehicleId = 0, vehicleType = 0;
                        int noOfTires = 0, vehicleImageId = 0;
                        String vehicleName = null;
                        float altitude = 0;
                        String tempUnit = null;
                        String pressureUnit=null;

                        if (cursor != null) {
                            for (int count = 0; cursor.moveToNext(); ) {

                                if (count == position) {
                                    vehicleId = Integer.parseInt(cursor.getString(0));
                                    noOfTires = Integer.parseInt(cursor.getString(3));
                                    vehicleImageId = Integer.parseInt(cursor.getString(2));
                                    vehicleName = cursor.getString(1);
                                    vehicleType = cursor.getInt(cursor.getColumnIndex("vehicaletype"));


                                    tempUnit=cursor.getString(cursor.getColumnIndex("v_t_unit"));
                                    pressureUnit=cursor.getString(cursor.getColumnIndex("v_p_unit"));
                                    altitude=cursor.getFloat(cursor.getColumnIndex("v_altitude"));

                                    AppLog.debug(logTag, " got data " + vehicleId + " " + noOfTires + " " + vehicleImageId + " " + vehicleName + " " + vehicleType);
                                    break;

                                }
                                count++;
                            }
                            cursor.close();
                        }

                        AppLog.debug(logTag, "Screen will  decided by:" + "vehicle_image " + vehicleImageId + " no_of_tyres " + noOfTires + "vehicle_type " + vehicleType);

                        //Send total number of tires to display to reading screen.
                        Intent readingIntent = new Intent(ListVehicleScreenActivity.this, ReadingScreenActivity.class);
                        readingIntent.putExtra("VEHICLE_ID", vehicleId);
                        readingIntent.putExtra("TOTAL_TIRE", noOfTires);
                        readingIntent.putExtra("VEHICLE_NAME", vehicleName);
                        readingIntent.putExtra("SELECTED_VEHICLE", vehicleImageId);
                        readingIntent.putExtra("VEHICLE_TYPE", vehicleType);
                        readingIntent.putExtra("FROM READING SCREEN", fromReadingScreen);
                        readingIntent.putExtra("v_p_unit", pressureUnit);
                        readingIntent.putExtra("v_t_unit", tempUnit);
                        readingIntent.putExtra("v_altitude", altitude);

                        startActivity(readingIntent);

                        overridePendingTransition(R.anim.slide_in_left, 0);
                        finish();
                    }
                    else if( vehicleAdapter.authenticationStates !=null && (vehicleAdapter.authenticationStates.containsKey(position)))
                    {
                       // true shows the already-paired failure alert; false checks how long the
                       // vehicle has gone without validation; null does nothing.
                       Boolean  f_state= vehicleAdapter.authenticationStates.get(position);

                        AppLog.info(logTag,"Authentication date state "+f_state);

                        if(f_state !=null && f_state)
                        {
                            String title=getResources().getString(R.string.validation_failed);
                            String message= getResources().getString(R.string.validation_failed_already_paired);

                            GeneralDialogFragment generalDialogFragment = GeneralDialogFragment.newInstance(title, message, 0);
                            generalDialogFragment.show(getSupportFragmentManager(), "authentication_alert");
                        }
                        else  if(f_state!=null) {

                            // Finds the vehicle id for the tapped position with the same row walk
                            // as the direct-open path.
                            Cursor cursor = dbHelper.getVehicleList(false);
                            int vehicleId = 0;

                            if (cursor != null) {
                                for (int count = 0; cursor.moveToNext(); ) {

                                    if (count == position) {
                                        vehicleId = Integer.parseInt(cursor.getString(0));

                                        break;

                                    }
                                    count++;
                                }
                                cursor.close();
                            }

                            // The map's values are date strings in yyyy-MM-dd HH:mm:ss form, which
                            // sorts chronologically as text, so after sorting the first entry is
                            // the earliest date.
                            HashMap<Long, String> mapH= dbHelper.getAuthenticationDates(vehicleId);

                            if(mapH !=null && mapH.size()>0)
                            {
                                List<String> valueList = new ArrayList<>(mapH.values());

                                AppLog.info(logTag," Still reaming days are before "+mapH+"  valueList "+valueList  );

                                Collections.sort(valueList);

                                // Whole days since the earliest date; for example, a date 50 hours
                                // ago gives 50 / 24 = 2.
                                int remaingDay=getRemainingDays(valueList.get(0));

                                AppLog.info(logTag," Still reaming days are after"+mapH+"  valueList "+valueList+" remaingDay "+remaingDay);

                                // After three or more days the vehicle is blocked, and
                                // pendingPosition is cleared so onAllow opens nothing. Below three
                                // days, the position is kept for onAllow and the message counts
                                // down: 0 days gives "3 days are", 1 gives "2 days are", and any
                                // other value, including 2 or the -1 error result, gives "1 day
                                // is".
                                if(remaingDay >=3)
                                {
                                    pendingPosition =-1;

                                    String message = String.format(getResources().getString(R.string.validation_not_done));
                                    String title=getResources().getString(R.string.not_validated);

                                    GeneralDialogFragment generalDialogFragment = GeneralDialogFragment.newInstance(title, message, 0);
                                    generalDialogFragment.show(getSupportFragmentManager(), "authentication_alert");
                                }
                                else {

                                    pendingPosition =position;
                                    String count;
                                    if(remaingDay ==0)
                                    { count = "3 days are";
                                    } else if(remaingDay ==1) {
                                        count = "2 days are";
                                    } else {
                                        count = "1 day is";
                                    }

                                    String message = String.format(getResources().getString(R.string.validation_failed_alert), count);
                                    String title=getResources().getString(R.string.not_validated);

                                    GeneralDialogFragment generalDialogFragment = GeneralDialogFragment.newInstance(title, message, 0);
                                    generalDialogFragment.show(getSupportFragmentManager(), "authentication_alert");


                                }

                            }
                        }
                    }
                }
            }
        });

        // The coachmark flag is cleared inside showCoachmark, so the coachmark appears only once
        // per time the flag is set.
        if (getSharedPreferences(AppState.PREFS_NAME, 0).getBoolean("DASHBOARD_COACHMARK", false)) {
            showCoachmark();
        }

        ((SensairyApplication) getApplicationContext()).startHomeScreenTasks();
        // Sends an update to the home-screen widgets as the screen is created.
        sendWidgetUpdateBroadcast();

        // Disabled on tap until the demo-reset popup (type 4) is answered.
        resetDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetDemoButton.setEnabled(false);
                showPermissionPopup(4);

            }
        });

        // Opens the store page in whatever app handles ACTION_VIEW for the URI, usually the
        // browser.
        buyNowBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.info(logTag," Pressed Buy now banner ");

                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/#/store"));
                startActivity(intent1);

            }
        });

    }

    /**
     * Shows the permission screen when sensors exist but permissions are missing outside demo mode.
     */
    private void showPermissionScreenIfNeeded() {
        // Only the sensor row count is needed, so the cursor is closed right after counting.
        Cursor cursor = dbHelper.getSensorsCursor();
        int count = cursor.getCount();
        cursor.close();

        if (!SensairyApplication.permissionsGranted && !SensairyApplication.demoMode && count > 0) {
            Intent intent = new Intent(this, PermissionViewPager.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_VEHICLE_CREATION", false);
            bundle.putBoolean("IS_PAIRING_TIME", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Returns the vehicle id stored when a screen was left with the floating widget active, or -1
     * when none is stored; onCreate opens it only when it is positive.
     */
    private int getFloatingVehicleId() {

       int vid= getSharedPreferences(PrefKeys.SCREEN_EXIT_PREFS, MODE_PRIVATE).getInt("SCREEN_EXITS", -1);

        Log.e(logTag, "Selected floating widget  vehicle id " + vid);

        return vid;
    }
    /**
     * Returns the whole days elapsed since a yyyy-MM-dd HH:mm:ss timestamp. It returns -1 for
     * null, "0", "00", an empty string or the text "null". If parsing fails, the stack trace is
     * printed and addedDate keeps the current time, so the result is 0.
     */
    private int getRemainingDays(String elapsedTime) {
        double days = -1;
        long hours;

        if (elapsedTime == null || elapsedTime.compareTo("00") == 0 || elapsedTime.compareTo("0") == 0 || elapsedTime.compareTo("") == 0)
            return -1;

        StringBuffer diffString = new StringBuffer("");
        // Locale.US keeps digit parsing the same on every device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date currentDate = new Date();
        Date addedDate = new Date();

        if (elapsedTime != null){
            if (elapsedTime.compareTo("null") == 0)
                return -1;

            try {
                addedDate = simpleDateFormat.parse(elapsedTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            long different = currentDate.getTime() - addedDate.getTime();

            hours = TimeUnit.MILLISECONDS.toHours(different);
            // Integer division truncates, so 47 hours gives 1 day; a timestamp in the future gives
            // a negative difference and a negative day count.
            days = (int) hours / 24;

            return (int) days;
        }
        else
            return -1;

    }

    /**
     * Dims the add button's shadow to 30% opacity when no more tires can be added; it is called
     * again after the tire-limit popup closes.
     */
    public void updateShadowAlpha() {
        if (isTireLimitReached())
            shadowLayout.setAlpha(.3f);
        else
            shadowLayout.setAlpha(1f);
    }
    /**
     * The limit check itself is done by the shared UnitConverter instance.
     */
    private boolean isTireLimitReached() {
        return UnitConverter.getInstance(getApplicationContext()).isTireLimitReached();
    }

    /**
     * Only switches views to edit mode and does not touch the editMode flags; callers set those.
     * It also hides the Bluetooth/location banner.
     */
    public void enterEditMode() {
        nextButton.setVisibility(View.INVISIBLE);
        shadowLayout.setVisibility(View.INVISIBLE);
        dashboardButton.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
        disableEditButton.setVisibility(View.VISIBLE);
        renameButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        permissionsLayout.setVisibility(View.GONE);

        // The reset-demo button is only offered while the app is in demo mode.
        if(SensairyApplication.demoMode) {
            setResetDemoVisible(true);
        }
    }

    /**
     * Shows the bottom popup of the given type.
     *
     * @param type 0 Bluetooth, 1 location, 2 tire limit, 3 sign-in required, 4 demo reset.
     */
    @SuppressLint("SetTextI18n")
    public void showPermissionPopup(int type) {
        // Inflates a new layout and dialog on every call, so popupDialog always refers to the
        // latest popup.
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.permission_popup_new, null);

        popupDialog = new AlertDialog.Builder(ListVehicleScreenActivity.this).create();

        popupDialog.setView(dialogView);
        // Not cancelable, so only the popup's buttons can close it, and those buttons also enable
        // the buttons that opened it again.
        popupDialog.setCancelable(false);
        popupDialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView headingTextView = dialogView.findViewById(R.id.dialog_heading);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_content);
        Button denyButton = dialogView.findViewById(R.id.btn_deny);
        Button allowButton = dialogView.findViewById(R.id.btn_allow);
        View divider = dialogView.findViewById(R.id.divider_line);


        // Set before showing so onSaveInstanceState can record which popup to rebuild; both
        // buttons reset popupDisplayed.
        popupDisplayed = true;
        popupType = type;

        // Type 0 (Bluetooth) has no branch and keeps the heading, text and buttons from the
        // layout.
        if (type == 1) {
            headingTextView.setText(getResources().getString(R.string.allow_gps));
            contentTextView.setText(getResources().getString(R.string.gps_request));
        } else if (type == 2) {

            // The tire label from the application is put into both the heading and the text.
            headingTextView.setText(String.format(getResources().getString(R.string.exceeds_tire_limit),SensairyApplication.tyreLabel));
            contentTextView.setText(String.format(getResources().getString(R.string.sensairy_support_alert),SensairyApplication.tyreLabel));

            // The tire-limit popup only needs acknowledging, so the deny button and the divider
            // are hidden and the allow button becomes OK.
            denyButton.setVisibility(View.INVISIBLE);

            allowButton.setText(getResources().getString(R.string.ok_got_it));

            divider.setVisibility(View.INVISIBLE);

            allowButton.setTextSize(16);

        } else if (type == 3) {

            headingTextView.setText(getResources().getString(R.string.sign_in_required));
            contentTextView.setText(getResources().getString(R.string.add_vehicle_in_demo_mode));

            allowButton.setText(getResources().getString(R.string.go_to_signin));
            denyButton.setText(context.getString(R.string.cancel));

        } else if (type == 4) {
            headingTextView.setText(getResources().getString(R.string.reset_vehicle));
            contentTextView.setText(getResources().getString(R.string.reset_demo_vehicle));

            allowButton.setText(context.getString(R.string.confirm));
            denyButton.setText(context.getString(R.string.cancel));

        }
        // Every button that can open a popup is enabled again first, whichever type is shown.
        allowButton.setOnClickListener(v -> {

            bluetoothPermissionButton.setEnabled(true);
            locationPermissionButton.setEnabled(true);
            nextButton.setEnabled(true);
            resetDemoButton.setEnabled(true);

            // Bluetooth and location popups forward to their enable requests, then close.
            if (type == 0) {
                requestBluetoothEnable();
                popupDialog.dismiss();
            } else if (type == 1) {
                requestLocationEnable();
                popupDialog.dismiss();
            } else if (type == 2) {
                // After the tire-limit popup, the shadow alpha is recomputed.
                popupDialog.dismiss();
                updateShadowAlpha();
            } else if (type == 3) {
                popupDialog.dismiss();

                SharedPreferences sharedPreferences = context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("DEMO_MODE", false);
                editor.apply();

                SensairyApplication.demoMode = false;
                SharedPreferences sharedPreferences2 = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences2.edit();
                edit.putBoolean("ENTERED_DEMO_MODE", false);
                edit.commit();

                deleteDemoVehicle();

                ((SensairyApplication) getApplicationContext()).onDemoModeExit();

                Intent intent = new Intent(ListVehicleScreenActivity.this, LoginMainActivity.class);

                startActivity(intent);
                finish();
            } else if (type == 4) {
                // Resets the demo vehicle. Its current id is read first so addDemoVehicle can
                // insert the fresh copy under the same id, after the stored list of removed demo
                // sensors has been cleared.
                popupDialog.dismiss();

                // delete vehicle and sensors from db
                int removeVehicleID = dbHelper.getVehicleIdByName("Demo Vehicle");
                List<String >removedIds=getRemovedSensorIds();
                dbHelper.deleteVehicle(removeVehicleID);

                clearRemovedSensors();

                // Insert the demo vehicle again.
                addDemoVehicle(removeVehicleID);

                // Checked tiles refer to the old demo data, so the selection is cleared before
                // leaving edit mode and reloading.
                if(vehicleAdapter !=null)
                    vehicleAdapter.checkedList.clear();

                exitEditMode();
                vehicleAdapter.reloadVehicles();

            }

            // Runs after every allow branch, including type 3, whose activity is already
            // finishing.
            popupDisplayed = false;

        });

        // Deny on the reset popup also leaves edit mode, and deny on sign-in just closes the
        // popup; every type then becomes cancelable, is dismissed and is marked as no longer
        // displayed.
        denyButton.setOnClickListener(v -> {

            bluetoothPermissionButton.setEnabled(true);
            locationPermissionButton.setEnabled(true);
            nextButton.setEnabled(true);

            resetDemoButton.setEnabled(true);

            if (type == 3) {
                popupDialog.dismiss();
            }else if (type == 4) {
                exitEditMode();
            }
            popupDialog.setCancelable(true);
            popupDialog.dismiss();

            popupDisplayed = false;
        });

        popupDialog.show();
    }

    /**
     * Kept so the coachmark added here can be replaced; onCoachmarkDismissed looks it up by its
     * tag instead of using this field.
     */
    CoachmarkFragment2 coachmarkFragment;

    /**
     * Display coach mark.
     */
    public void showCoachmark() {

        AppLog.debug(logTag, " show coachmark ");

        // The bottom toolbar stays hidden until onCoachmarkDismissed shows it again.
        bottomToolbar.setVisibility(View.INVISIBLE);

        coachmarkFragment = new CoachmarkFragment2();
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

        // The "Coachmark" tag is what onCoachmarkDismissed uses to find and remove the fragment.
        fragmentManager.replace(R.id.root_layout, coachmarkFragment, "Coachmark");
        fragmentManager.commit();

        SharedPreferences sharedPreferences = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing the flag stops onCreate from showing the coachmark again.
        editor.putBoolean("DASHBOARD_COACHMARK", false);
        editor.apply();
    }

    /**
     * Load all saved vehicle information from database to cache.
     */
    public void loadVehicleData() {
        // For each vehicle, whose id is in column 0, a tire query builds maps keyed by tire column
        // 0. Column 1 holds names, 3 serial numbers, 4 app versions and 5 sensor types; the
        // vehicle id itself comes from tire column 2.
        Cursor vehicleCursor = dbHelper.getAllVehicles();

        if (vehicleCursor != null) {
            while (vehicleCursor.moveToNext()) {
                Cursor cursor = dbHelper.getTiresForVehicle(vehicleCursor.getString(0));
                vehicleCache = new VehicleCache();
                Map<String, String> tireNames = new HashMap<String, String>();

                Map<String, String> sensorSerialNo = new HashMap<String, String>();
                Map<String, String> sensorAppVersion = new HashMap<String, String>();
                Map<String, String> sensorType = new HashMap<String, String>();

                // The setters and the cache put run again for every tire row with the same map
                // objects, so the cache entry ends up holding all of that vehicle's tires. A
                // vehicle with no tires is never cached.
                while (cursor.moveToNext()) {
                    vehicleCache.setVehicleId(cursor.getString(2));
                    tireNames.put(cursor.getString(0), cursor.getString(1));
                    sensorAppVersion.put(cursor.getString(0), cursor.getString(4));
                    sensorSerialNo.put(cursor.getString(0), cursor.getString(3));
                    sensorType.put(cursor.getString(0), cursor.getString(5));
                    vehicleCache.setTireNames(tireNames);
                    vehicleCache.setSensorDetails(sensorSerialNo);
                    vehicleCache.setAppVersions(sensorAppVersion);
                    vehicleCache.setSensorDetails(sensorType);
                    ((SensairyApplication) getApplicationContext()).vehicleCache.put(vehicleCache.getVehicleId(), vehicleCache);
                }
                cursor.close();
            }
            vehicleCursor.close();
        }
    }

    /**
     * Opens the reading screen for the given vehicle id.
     *
     * @param clickedVehicleId id of the vehicle to show.
     */
    private void openReadingScreen(int clickedVehicleId) {
        // Scans every row without stopping, so if several rows share the id, the last one supplies
        // the values; the vehicle type is read from column 8 here rather than by name. If no row
        // matches, the requested id is sent with zero and null details.
        Cursor cursor = dbHelper.getVehicleList(false);
        int vehicleId = 0, vehicleType = 0;
        int noOfTires = 0, vehicleImageId = 0;
        String vehicleName = null;
        String tempUnit = null;
        String pressureUnit = null;
        float altitude = 0;

        //General use cursor to iterate vehicle list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (Integer.parseInt(cursor.getString(0)) == clickedVehicleId) {
                    //Send number of tires to display to reading screen.
                    noOfTires = Integer.parseInt(cursor.getString(3));
                    vehicleImageId = Integer.parseInt(cursor.getString(2));
                    vehicleName = cursor.getString(1);
                    vehicleType = cursor.getInt(8);


                    tempUnit = cursor.getString(cursor.getColumnIndex("v_t_unit"));
                    pressureUnit = cursor.getString(cursor.getColumnIndex("v_p_unit"));
                    altitude = cursor.getFloat(cursor.getColumnIndex("v_altitude"));
                }
            }
            cursor.close();
        }

        Intent vehicleDetailsIntent = new Intent(ListVehicleScreenActivity.this, ReadingScreenActivity.class);
        vehicleDetailsIntent.putExtra("VEHICLE_ID", clickedVehicleId);
        vehicleDetailsIntent.putExtra("TOTAL_TIRE", noOfTires);
        vehicleDetailsIntent.putExtra("VEHICLE_NAME", vehicleName);
        vehicleDetailsIntent.putExtra("SELECTED_VEHICLE", vehicleImageId);
        vehicleDetailsIntent.putExtra("VEHICLE_TYPE", vehicleType);
        // Unlike the grid-tap path, the reading-screen flag goes under the START_SCREEN_FROM_NO
        // key.
        vehicleDetailsIntent.putExtra("START_SCREEN_FROM_NO", fromReadingScreen);
        vehicleDetailsIntent.putExtra("v_p_unit", pressureUnit);
        vehicleDetailsIntent.putExtra("v_t_unit", tempUnit);
        vehicleDetailsIntent.putExtra("v_altitude", altitude);

        startActivity(vehicleDetailsIntent);

        overridePendingTransition(R.anim.slide_in_left, 0);
        // The reading screen replaces this activity, so going back does not return here.
        finish();
    }

    /**
     * Called for each data broadcast. If the database has a sensor for the device id, the vehicle
     * cache is rebuilt; the grid is redrawn either way.
     */
    private void removeVehicle(final String clickedVehicleId) {
        String sensorId = dbHelper.getSensorForDevice(clickedVehicleId);
        String tireId = dbHelper.getTireForDevice(clickedVehicleId);
        if (sensorId != null) {
            loadVehicleData();
        }
        if (vehicleAdapter != null)
            vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the vehicles straight from the database, not from the adapter.
     */
    public int getVehicleCount() {
        return dbHelper.getVehicleCount();
    }

    /**
     * Come out of edit mode.
     */
    public void exitEditMode() {

        AppLog.debug(logTag, " on back pressed called from edit screen ");

        // The adapter is switched first so the tiles redraw without checkboxes, then the toolbar
        // and action buttons are restored.
        vehicleAdapter.setEditMode(false);
        editMode = false;

        renameButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        dashboardButton.setVisibility(View.VISIBLE);
        shadowLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        disableEditButton.setVisibility(View.GONE);

        // Clearing the checked list means a later edit session starts with nothing selected.
        if(vehicleAdapter !=null)
            vehicleAdapter.checkedList.clear();
        // Brings back the Bluetooth/location banner that entering edit mode hid, based on the
        // current state.
        updateLocationIcons();

        // If the grid is empty, for example after deleting the last vehicle, the add-first-vehicle
        // screen replaces this one and the shared flag records that it was opened.
        if (vehicleGrid.getCount() == 0) {
            startActivity(new Intent(this, AddFirstVehicleScreen.class));
            AppState.openedAddFirstVehicle = true;
            finish();
        }

        setResetDemoVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from settings is only logged; nothing on this screen is changed from it.
        if (requestCode == AppState.settingsRequestCode) {
            AppLog.debug(logTag, "[UNITTEST] Update pressure unit form settings resultCode" + resultCode + "data " + data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.debug(logTag, "onStart called ");
        // Reloads the vehicles every time the activity becomes visible, so changes made on other
        // screens appear on return.
        vehicleAdapter.reloadVehicles();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(logTag, "onResume called ");

        updateLocationIcons();

        // Enables the buttons that disable themselves when tapped, in case their screen or popup
        // returned without doing it.
        nextButton.setEnabled(true);
        deleteButton.setEnabled(true);
        settingsButton.setEnabled(true);
        renameButton.setEnabled(true);
        backButton.setEnabled(true);

        // Paired with unregisterReceiver in onPause; registering twice without that pairing would
        // throw when unregistering.
        registerReceiver(vehicleReceiver, ReceiverFilters.vehicleListFilter());

        if(vehicleAdapter !=null)
        {
            vehicleAdapter.notifyDataSetChanged();

        }

        // The stored column id is looked up in the adapter's columnIds, and the vehicle id at the
        // same index in vehicleIdList is used; for example, a match at index 2 starts the widget
        // for vehicleIdList.get(2). When there is no match, indexOf returns -1 and nothing
        // happens.
        if (showFloatingWidget) {
            showFloatingWidget = false;

           int position = vehicleAdapter.columnIds.indexOf(getFloatingWidgetId());

            AppLog.debug(logTag, "[floating notification] index" + position + " total vID " + vehicleAdapter.vehicleIdList.size());

            if (position >= 0) {

                int id = vehicleAdapter.vehicleIdList.get(position);
                ((SensairyApplication) Objects.requireNonNull(getApplicationContext())).startFloatingWidget(id);
                saveFloatingWidgetSelection(id, vehicleAdapter.columnIds.get(position));
            }
        }

        // The buy-now banner is shown in demo mode or when no sensors are stored, and hidden
        // otherwise.
        Cursor sensors = dbHelper.getSensorsCursor();
        int sensorCount = sensors.getCount();
        sensors.close();
        if(SensairyApplication.demoMode)
        {
            buyNowBanner.setVisibility(View.VISIBLE);
        }else if(sensorCount ==0){

            buyNowBanner.setVisibility(View.VISIBLE);

        }
        else {
            buyNowBanner.setVisibility(View.GONE);

        }


        // Runs last, so the permission screen can open on top of a fully updated list.
        showPermissionScreenIfNeeded();
    }

    /**
     * Stores the vehicle id together with the adapter column id, which is kept under the timestamp
     * key that getFloatingWidgetId reads back.
     */
    private void saveFloatingWidgetSelection(int selectedVehicle, long coulmId) {

        SharedPreferences sharedPreferences = this.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PrefKeys.SELECTED_FLOATING_VEHICLE_ID, selectedVehicle);
        editor.putLong(PrefKeys.SELECTED_FLOATING_VEHICLE_TIMESTAMP, coulmId);

        AppLog.debug(logTag, "Selected floating widget  vehicle id " + selectedVehicle + "coludID " + coulmId);

        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored, and onResume then looks for 0 in the adapter's column ids.
     */
    private long getFloatingWidgetId() {

        SharedPreferences sharedPreferences = this.getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);
        long columnId = sharedPreferences.getLong(PrefKeys.SELECTED_FLOATING_VEHICLE_TIMESTAMP, 0);//column id

        AppLog.debug(logTag, "Selected floating widget  vehicle id " + columnId);

        return columnId;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume.
        unregisterReceiver(vehicleReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any open adapter dialog and this activity's popup so they do not outlive the
        // window.
        if (vehicleAdapter.dialog != null)
            vehicleAdapter.dialog.dismiss();

        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only leaves the screen when edit mode is off.
        if (vehicleAdapter.editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }


    public void updateLocationIcons() {
        AppLog.debug(logTag, " hide bluetooth andd location icons " + AppState.bluetoothEnabled + " " + AppState.locationEnabled);

        // The banner is hidden in edit mode and in demo mode. With the location permission
        // granted, it shows only the services that are off. Without the permission, it always
        // offers to grant it, and shows the Bluetooth button only when Bluetooth is off.
        if (editMode) {

            permissionsLayout.setVisibility(View.GONE);
        } else {


            if(SensairyApplication.demoMode)
            {
                permissionsLayout.setVisibility(View.GONE);

            }else if (((SensairyApplication) getApplicationContext()).checkLocationPermission()) {

                locationPermissionButton.setText(R.string.location_off);

                if (AppState.bluetoothEnabled && AppState.locationEnabled) {
                    permissionsLayout.setVisibility(View.GONE);
                } else if (AppState.bluetoothEnabled && !AppState.locationEnabled) {
                    permissionsLayout.setVisibility(View.VISIBLE);

                    bluetoothPermissionButton.setVisibility(View.INVISIBLE);
                    locationPermissionButton.setVisibility(View.VISIBLE);

                } else if (!AppState.bluetoothEnabled && AppState.locationEnabled) {
                    permissionsLayout.setVisibility(View.VISIBLE);

                    bluetoothPermissionButton.setVisibility(View.VISIBLE);
                    locationPermissionButton.setVisibility(View.INVISIBLE);
                } else if (!AppState.locationEnabled && !AppState.locationEnabled) {

                    AppLog.debug(logTag, " both not enabled ");

                    permissionsLayout.setVisibility(View.VISIBLE);

                    bluetoothPermissionButton.setVisibility(View.VISIBLE);
                    locationPermissionButton.setVisibility(View.VISIBLE);
                }
            } else {

                locationPermissionButton.setText(R.string.grand_location);

                permissionsLayout.setVisibility(View.VISIBLE);

                locationPermissionButton.setVisibility(View.VISIBLE);
                if (AppState.bluetoothEnabled)
                    bluetoothPermissionButton.setVisibility(View.INVISIBLE);
                else
                    bluetoothPermissionButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * INVISIBLE keeps the button's space in the toolbar, so the other buttons do not shift.
     */
    public void setRenameButtonHidden(boolean renameButtonHidden) {
        if (renameButtonHidden) {
            renameButton.setVisibility(View.INVISIBLE);
        }else {
            renameButton.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each key here is read back in onCreate's restore block, except EDITED_NAME, which
        // onCreate does not read.
        outState.putBoolean("EDIT MODE SELECTED", editMode);
        outState.putSerializable("list_checked", (Serializable) vehicleAdapter.checkedList);
        outState.putInt("Selected position", selectedPosition);

        outState.putInt("ADAPTER_SELECTED_VEHICLE", vehicleAdapter.selectedVehicle);
        outState.putBoolean("IS_DELETE_VEHICLE_POPUP_DISPLAYED", vehicleAdapter.isDeletePopupDisplayed);
        outState.putBoolean("IS_RENAME_VEHICLE_POPUP_DISPLAYED", vehicleAdapter.isRenamePopupDisplayed);

        outState.putStringArrayList("RENAME_VEHICLE_NAMES", (ArrayList) vehicleAdapter.vehicleNames);
        outState.putString("VEHICLE NAME EDIT", vehicleAdapter.vehicleNameEdit);
        outState.putInt("SCROLL_POSITION", vehicleAdapter.scrollPosition);
        outState.putString("EDITED_VEHICLE_NAME", vehicleAdapter.editedVehicleName);
        outState.putInt("SELECTED_VEHICLE_TYPE", vehicleAdapter.selectedVehicleType);
        outState.putSerializable("EDITED_NAME", vehicleAdapter.editedNames);

        outState.putBoolean("IS_POPUP_DISPLAYED", popupDisplayed);
        outState.putInt("POPUP_TYPE", popupType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it sets the adapter's edit flag from the bundle after onCreate's
        // restore block has finished.
        vehicleAdapter.editMode = savedInstanceState.getBoolean("EDIT MODE SELECTED");

    }

    /**
     * Removes the coach mark and shows the bottom toolbar again.
     */
    @Override
    public void onCoachmarkDismissed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Coachmark");
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

        // The fragment may already be gone, for example if the screen was recreated, so it is
        // removed only when found; the toolbar is shown either way.
        if (fragment != null) {
            fragmentManager.remove(fragment).commit();
        }

        bottomToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the navigation bar screen.
     */
    public void openNavigationBar() {
        // Opens the navigation bar with the enter animation and keeps this activity on the back
        // stack.
        Intent i = new Intent(ListVehicleScreenActivity.this, NavigationBarActivity.class);
        startActivity(i, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.enter, 0).toBundle());
    }

    /* Gesture functionality starts here*/
    public final class VehicleGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Thresholds of 1 pixel and 1 pixel per second mean almost any fling counts.
         */
        private static final int SWIPE_THRESHOLD = 1;
        private static final int SWIPE_VELOCITY_THRESHOLD = 1;

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector only reports later events such as flings when onDown returns true.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            boolean result = false;
            try {

                    float diffY = event2.getY() - event1.getY();
                    float diffX = event2.getX() - event1.getX();
                    // A mostly horizontal, left-to-right fling opens the navigation bar; for
                    // example, x going from 100 to 400 while y changes by 20. Vertical flings are
                    // recognized but do nothing. The result is true unless an exception is thrown.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                openNavigationBar();
                            }
                        }
                        result = true;
                    } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            // Swipe down.
                        } else {
                            // Swipe up.
                        }

                        result = true;
                    }
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            AppLog.debug(" gesture detector ", " on long  press ");
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            AppLog.debug(" gesture detector ", " on click ");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            AppLog.debug(" gesture detector ", " on double tap ");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            AppLog.debug(" gesture detector ", " on double tap event ");
            return super.onDoubleTapEvent(e);
        }
    }


    /**
     * GONE removes the reset-demo button from the layout entirely, unlike the INVISIBLE used for
     * rename.
     */
    void setResetDemoVisible(boolean isRenameButtonVisible) {
        if (isRenameButtonVisible) {
            resetDemoButton.setVisibility(View.VISIBLE);
        }else {
            resetDemoButton.setVisibility(View.GONE);
        }
    }
    /**
     * Names for the five demo tires, indexed by tire position 0 to 4 in addDemoVehicle.
     */
    public String[] tireNames = new String[]{"Front Left", "Front Right", "Rear Left", "Rear Right", "Spare"};

    @Override
    public void onAllow(GeneralDialogFragment generalDialogFragment) {

        // pendingPosition is set only by the validation-countdown alert, so acknowledging that
        // alert opens the vehicle; other alerts just close.
        if (generalDialogFragment != null) {
            generalDialogFragment.dismissDialog();
            if (pendingPosition != -1) {
                openReadingScreenAt(pendingPosition);
                pendingPosition = -1;
            }
        }
    }

    /**
     * -1 means no vehicle is waiting on an authentication alert.
     */
    public int pendingPosition = -1;

    private void openReadingScreenAt(int position) {

        // Repeats the grid-tap lookup for a stored position: it walks the rows in grid order,
        // reads the matching row, opens the reading screen and finishes this activity.
        if (position != -1) {
            selectedPosition = position;
            Cursor cursor = dbHelper.getVehicleList(false);
            int vehicleId = 0, vehicleType = 0;
            int noOfTires = 0, vehicleImageId = 0;
            String vehicleName = null;
            float altitude = 0;
            String tempUnit = null;
            String pressureUnit = null;
            if (cursor != null) {
                for (int count = 0; cursor.moveToNext(); ) {
                    if (count == position) {
                        vehicleId = Integer.parseInt(cursor.getString(0));
                        noOfTires = Integer.parseInt(cursor.getString(3));
                        vehicleImageId = Integer.parseInt(cursor.getString(2));
                        vehicleName = cursor.getString(1);
                        vehicleType = cursor.getInt(cursor.getColumnIndex("vehicaletype"));

                        tempUnit = cursor.getString(cursor.getColumnIndex("v_t_unit"));
                        pressureUnit = cursor.getString(cursor.getColumnIndex("v_p_unit"));
                        altitude = cursor.getFloat(cursor.getColumnIndex("v_altitude"));

                        AppLog.debug(logTag, " got data " + vehicleId + " " + noOfTires + " " + vehicleImageId + " " + vehicleName + " " + vehicleType);
                        break;
                    }
                    count++;
                }
            }

            AppLog.debug(logTag, "Screen will  decided by:" + "vehicle_image " + vehicleImageId + " no_of_tyres " + noOfTires + "vehicle_type " + vehicleType);

            //Send total number of tires to display to reading screen.
            Intent intent = new Intent(ListVehicleScreenActivity.this, ReadingScreenActivity.class);
            intent.putExtra("VEHICLE_ID", vehicleId);
            intent.putExtra("TOTAL_TIRE", noOfTires);
            intent.putExtra("VEHICLE_NAME", vehicleName);
            intent.putExtra("SELECTED_VEHICLE", vehicleImageId);
            intent.putExtra("VEHICLE_TYPE", vehicleType);
            intent.putExtra("FROM READING SCREEN", fromReadingScreen);
            intent.putExtra("v_p_unit", pressureUnit);
            intent.putExtra("v_t_unit", tempUnit);
            intent.putExtra("v_altitude", altitude);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_left, 0);
            finish();
        }
    }
    /**
     * Sends an explicit intent to the widget provider with the ids of every placed widget, so all
     * of them refresh.
     */
    private void sendWidgetUpdateBroadcast() {
        Intent broadcastIntent = new Intent(this, SensAiryAppWidgetProvider.class);
        broadcastIntent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), SensAiryAppWidgetProvider.class)));

        sendBroadcast(broadcastIntent);
    }

    public class TouchFeedbackListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Dims the view to half opacity while pressed and restores it on release or cancel;
            // returning false lets normal click handling continue.
            switch (event.getAction()) {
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
    }
    /**
     * Builds the demo vehicle (type "2", five tires) using the stored pressure unit, temperature
     * unit and altitude, which default to 0, true and 0 when they are not set. The vehicle is
     * inserted under the given id, then tires, sensors and history are added in that order, and
     * each step runs only if the step before it succeeded.
     */
    private void addDemoVehicle(int vehicle_id) {

        SharedPreferences settings = this.getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);
        demoVehicleViewModel = ViewModelProviders.of(this).get(DemoVehicleViewModel.class);

        demoVehicleViewModel.setVehicleName("Demo Vehicle");
        demoVehicleViewModel.setVehicleType("2");
        demoVehicleViewModel.setTireCount(5);
        demoVehicleViewModel.setDemoVehicle(true);
        demoVehicleViewModel.setSynced(false);
        demoVehicleViewModel.setLastUpdated(0L);

        demoVehicleViewModel.setPressureUnit(UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(settings.getInt(PrefKeys.PRESSURE_UNIT, 0)));
        demoVehicleViewModel.setTemperatureUnit(UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName(settings.getBoolean(PrefKeys.TEMPERATURE_UNIT, true)));
        demoVehicleViewModel.setAltitude(settings.getFloat(PrefKeys.ALTITUDE, 0));

        if(dbHelper ==null)
        {
            dbHelper =VehicleDatabase.getInstance(this);
        }

        if (dbHelper.insertVehicle(demoVehicleViewModel, vehicle_id, true) > 0) {
            AppLog.info(logTag, " added demo vehicle screen in db success");

            List<TireInfo> tireInfoList = new ArrayList<>();
            // Each demo tire gets its name and position from tireNames, and the same thresholds:
            // low 27, high pressure 40, high temperature 70.
            for (int index = 0; index < 5; index++) {
                TireInfo tireInfo = new TireInfo();
                tireInfo.setName(tireNames[index]);
                tireInfo.setPosition(index);

                tireInfo.setLowThreshold(27);
                tireInfo.setHighPressureThreshold(40);
                tireInfo.setHighTemperatureThreshold(70);
                tireInfoList.add(tireInfo);
            }

            demoVehicleViewModel.setTires(tireInfoList);

            if (dbHelper.insertTires(tireInfoList, vehicle_id, true)) {
                AppLog.info(logTag, " added demo tires for vehicle in db success ");

                if (assignDemoSensors(tireInfoList)) {
                    AppLog.info(logTag, " added demo SensorData for vehicle in db success ");

                    if (addDemoHistory()) {
                        AppLog.info(logTag, " added demo createHistoryData for vehicle in db success ");
                    }
                }
            }

        }
    }
    /**
     * Filled by assignDemoSensors with the serial used for each demo sensor, then passed to
     * insertHistory by addDemoHistory, so sensors must be assigned before history is added.
     */
    ArrayList<String> vehicleIds;
    /**
     * Matches tire i with the i-th tire id stored for the demo vehicle and the i-th entry of the
     * fixed temperature, pressure and serial lists. The tire list therefore must have at most five
     * entries and no more than the stored tire ids. Each tire's alert flag comes from its stored
     * thresholds; the sensors are written to the database, and the insert result is returned.
     */
    private boolean assignDemoSensors(List<TireInfo> list) {

        List<SensorData> sensorInfoList = new ArrayList<>();

        int id = dbHelper.getVehicleIdByName("Demo Vehicle");
        List<Integer> listSensorID = dbHelper.getTireIds(id);

        List<String> tempList = new ArrayList<>();
        tempList.add("42");
        tempList.add("35");
        tempList.add("34");
        tempList.add("26");
        tempList.add("32");

        List<String> pressureList = new ArrayList<>();
        pressureList.add("32");
        pressureList.add("28");
        pressureList.add("29");
        pressureList.add("73");
        pressureList.add("27");

        vehicleIds = new ArrayList<>();

        String lowTemepratureString = null,highTempString=null;
        for (int i = 0; i < list.size(); i++) {
            SensorData demoSensor = new SensorData();

            List<String> sensorSerialList = new ArrayList<>();

            lowTemepratureString = dbHelper.getLowThreshold(listSensorID.get(i).intValue());

           highTempString= dbHelper.getHighTemperature(listSensorID.get(i).intValue());
            sensorSerialList.add("987BF34F1234");
            sensorSerialList.add("987BF34F2134");
            sensorSerialList.add("987BF34F2314");
            sensorSerialList.add("987BF34F2341");
            sensorSerialList.add("987BF34F3214");

            vehicleIds.add(sensorSerialList.get(i));

            demoSensor.setSensorId(sensorSerialList.get(i));
            demoSensor.setTireId(listSensorID.get(i));



            double rnd = Math.floor(Math.random() * 55);
            // Each demo sensor takes its fixed temperature and pressure from the lists above, with
            // fixed firmware, hardware and status values.
            demoSensor.setTemperature(Float.parseFloat(tempList.get(i)));

            if ((Float.parseFloat(lowTemepratureString) < Float.parseFloat(tempList.get(i)))
                    || (Float.parseFloat(highTempString) > Float.parseFloat(tempList.get(i)))) {

                AppLog.debug(logTag," if called "+ id);
                list.get(i).setAlert(true);
            } else {
                list.get(i).setAlert(false);
            }
            demoSensor.setPressure(Float.parseFloat(pressureList.get(i)));
            demoSensor.setFirmwareVersion("1.22");
            demoSensor.setHardwareVersion("4iG1");
            demoSensor.setStatus(3);
            sensorInfoList.add(demoSensor);

        }

        demoVehicleViewModel.setSensors(sensorInfoList);
        demoVehicleViewModel.setTires(list);
        dbHelper.updateSensorData(sensorInfoList, list, id);

        // Redraws the grid, which shows the demo vehicle's new sensor values.
        vehicleAdapter.notifyDataSetChanged();

        return dbHelper.insertSensorData(sensorInfoList);

    }

    private boolean addDemoHistory() {

        List<DailyReading> dailyReadingList = new ArrayList<>();

        // Builds 31 days of readings for each of five tires, 155 entries in one list. Day j is
        // dated j days before now, and a new base value from 20 to 74 is drawn on days 0, 3, 6 and
        // so on.
        int days = 31;

        double rnd = 20;

        TireReading tireReading;
        String[][] hcpPressure = new String[1][32];
        String[][] lcpPressure = new String[1][32];
        String[][] ltPressure = new String[1][32];
        String[][] pressure = new String[1][32];


        for (int i = 0; i < 5; i++) {
            tireReading = new TireReading();

            for (int j = 0; j < days; j++) {
                DailyReading dailyReading = new DailyReading();

                String Time_stamp = formatDate((long) (System.currentTimeMillis() - j * 86400.0 * 1000.0), "yyyy-MM-dd");
                dailyReading.setDate(Time_stamp);

                // A new random value every third day.
                if (j % 3 == 0) {
                    rnd = Math.floor(Math.random() * 55) + 20;
                }

                // Minimum, middle and maximum are offsets from the base; for example, a base of 40
                // gives 36, 46 and 50.
                dailyReading.setPressure(rnd);
                dailyReading.setMinPressure(rnd - 4);
                dailyReading.setMidPressure(rnd + 6);
                dailyReading.setMaxPressure(rnd + 10);

                dailyReadingList.add(dailyReading);

                Log.d(logTag, " Time stamp for lat 31 days " + Time_stamp + " rndValue " + rnd);

                ltPressure[0][j] = String.valueOf(rnd - 4);
                pressure[0][j] = String.valueOf(rnd);
                lcpPressure[0][j] = String.valueOf(rnd + 6);
                hcpPressure[0][j] = String.valueOf(rnd + 10);
            }

            tireReading.lowPressures = ltPressure;
            tireReading.pressures = pressure;
            tireReading.midPressures = lcpPressure;
            tireReading.highPressures = hcpPressure;
        }

        demoVehicleViewModel.setHistory(dailyReadingList);

        // The history is saved against the serials that assignDemoSensors collected.
        return dbHelper.insertHistory(dailyReadingList, vehicleIds);
    }

    /**
     * Formats epoch milliseconds with the given pattern; Locale.US keeps digits and month names
     * the same on every device locale.
     */
    public String formatDate(long value, String outPutFormate) {

        SimpleDateFormat outputFormat = new SimpleDateFormat(outPutFormate, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);

        String formatedDate = outputFormat.format(calendar.getTime());


        return formatedDate;

    }
    /**
     * Removes the stored set of removed demo sensor ids, so a rebuilt demo vehicle starts with
     * none recorded.
     */
    private void clearRemovedSensors()
    {

        SharedPreferences temp = this.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor1 = temp.edit();
        editor1.remove(PrefKeys.REMOVED_DEMO_SENSORS).apply();

    }
    /**
     * Copies the stored set into a list, and returns an empty list when nothing is stored.
     */
    private List<String> getRemovedSensorIds()
    {
        List<String> sensorList= new ArrayList<>();

        SharedPreferences temp = this.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);

        Set<String> set=temp.getStringSet(PrefKeys.REMOVED_DEMO_SENSORS,null);

        AppLog.info(logTag,"Demo sensors for recently removed list "+ set);

        if(set ==null || set.size() ==0)
        {
            return sensorList;
        }
        for(String id : set)
        {
            sensorList.add(id);
        }
        return sensorList;
    }
    /**
     * getVehicleIdByName returns -1 when no demo vehicle exists; otherwise both deleteVehicle
     * overloads are called with its id.
     */
    private void deleteDemoVehicle() {

        VehicleDatabase dbHelper = VehicleDatabase.getInstance(this);

        int vehicleID = dbHelper.getVehicleIdByName("Demo Vehicle");
        if (vehicleID != -1) {

            dbHelper.deleteVehicle(vehicleID, getApplicationContext(), 0L);
            dbHelper.deleteVehicle(vehicleID);

        }

    }
}
