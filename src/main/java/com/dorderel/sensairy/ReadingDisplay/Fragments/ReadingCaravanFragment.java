/*
 * Shows live pressure and temperature for nine tyre slots and lets the user rearrange, delete,
 * add, pair and identify tyres from the same screen. A view model shared with the host activity
 * holds readings keyed by slot index 0 to 8, and an observer redraws every slot through
 * updateReadingsUI whenever it emits. A one-second timer walks a database cursor of sensors and
 * posts last-update text to updateHandler, while the demo vehicle uses separate timers that
 * refresh stored readings and step through identify. Interchange and delete modes share
 * tireInfoMap and the source and target fields written by the touch and drop listeners. Swaps wait
 * in pendingInterchanges until endDeleteMode saves them.
 */
package com.dorderel.sensairy.ReadingDisplay.Fragments;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Activity.SensorInfoActivity;
import com.dorderel.sensairy.Common.AppStateManager;
import com.dorderel.sensairy.Common.DisclamierDialogFragment;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.EditTyreFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.Progress.CircleProgress;
import com.dorderel.sensairy.ReadingDisplay.InterchangeDragHandler;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.ReadingViewModel;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity switches this fragment between normal, interchange, delete, add and identify
 * modes by calling the callbacks it implements. Each mode changes the listeners on the nine touch
 * views and the state of the toolbar, and stopInterchange and stopProgress bring normal mode back.
 * Many methods cast getActivity() or getContext() to ReadingScreenActivity, so the fragment must
 * be hosted by that activity.
 */
public class ReadingCaravanFragment extends Fragment implements View.OnClickListener, ReadingScreenActivity.ReadingScreenCallback, ReadingScreenActivity.ToolbarCallback, ReadingScreenActivity.DisplayFragmentCallback, InterchangeDragHandler.InterchangeCallback, ThresholdFragment.ThresholdListener {
    @BindViews({R.id.tire_image_1, R.id.tire_image_2, R.id.tire_image_3, R.id.tire_image_4, R.id.tire_image_spare_1, R.id.tire_image_spare_2, R.id.tire_image_5, R.id.tire_image_6, R.id.tire_image_spare_3})
    List<ImageView> mTireImagesCaravan;
    @BindView(R.id.bluetooth_button)
    Button mBleEnableButton;
    @BindView(R.id.location_button)
    Button mGPSEnableButton;
    /**
     * Foreground gauge per slot. updateReadingsUI draws the tyre's own pressure and limits on it,
     * and while identifying it draws the identify arc on the slot being searched instead.
     */
    @BindViews({R.id.circle_progress_1, R.id.circle_progress_2, R.id.circle_progress_3, R.id.circle_progress_4, R.id.circle_progress_5, R.id.circle_progress_6, R.id.circle_progress_7, R.id.circle_progress_8, R.id.circle_progress_9})
    List<CircleProgress> mCircleProgresses;
    /**
     * Background gauge per slot, always drawn from pressureScaleMin to pressureScaleMax with shade
     * 2 and the fixed labels "27" and "40".
     */
    @BindViews({R.id.circle_progress_background_1, R.id.circle_progress_background_2, R.id.circle_progress_background_3, R.id.circle_progress_background_4, R.id.circle_progress_background_5, R.id.circle_progress_background_6, R.id.circle_progress_background_7, R.id.circle_progress_background_8, R.id.circle_progress_background_9})
    List<CircleProgress> mCircleProgressesStaticBackground;
    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;
    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;
    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;
    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;
    @BindView(R.id.fab_main)
    Button floatingButton;
    @BindView(R.id.location_text)
    TextView mLocationStatetext;
    /**
     * Container for each slot. In interchange mode each one is both a drag source and a drop
     * target, and updateReadingsUI hides it for slots with no tyre. The drop handler maps ids
     * tyre_1 to tyre_9 onto slot indices 0 to 8.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6, R.id.tyre_7, R.id.tyre_8, R.id.tyre_9})
    List<RelativeLayout> mDragViewOnTire;
    @BindView(R.id.layout_edge)
    RelativeLayout mlayoutEdge;
    /**
     * Touch target on top of each tyre. Its click listener is TireClickListener in normal mode and
     * IdentifyClickListener while identifying, and interchange and delete modes add
     * TireTouchListener. Setting a click listener replaces the previous one, which is how the
     * modes switch.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7, R.id.view8, R.id.view9})
    List<ImageView> mTouchViewOnTire;
    /**
     * Although bound to the pressure_value views, this list holds each slot's status line: the
     * formatted last-update time or sensor id from updateHandler, the search text while
     * identifying, or the tap-to-pair prompt for an unpaired slot.
     */
    @BindViews({R.id.pressure_value_tyre_1, R.id.pressure_value_tyre_2, R.id.pressure_value_tyre_3, R.id.pressure_value_tyre_4, R.id.pressure_value_tyre_5, R.id.pressure_value_tyre_6, R.id.pressure_value_tyre_7, R.id.pressure_value_tyre_8, R.id.pressure_value_tyre_9})
    List<TextView> mLastUpdatedTime;
    @BindViews({R.id.pressure_unit_tyre_1, R.id.pressure_unit_tyre_2, R.id.pressure_unit_tyre_3, R.id.pressure_unit_tyre_4, R.id.pressure_unit_tyre_5, R.id.pressure_unit_tyre_6, R.id.pressure_unit_tyre_7, R.id.pressure_unit_tyre_8, R.id.pressure_unit_tyre_9})
    List<TextView> mPressureUnitText;
    /**
     * Numeric pressure per slot in the chosen unit, or "--" when the reading has no usable
     * last-update value.
     */
    @BindViews({R.id.pressure_text_tyre_1, R.id.pressure_text_tyre_2, R.id.pressure_text_tyre_3, R.id.pressure_text_tyre_4, R.id.pressure_text_tyre_5, R.id.pressure_text_tyre_6, R.id.pressure_text_tyre_7, R.id.pressure_text_tyre_8, R.id.pressure_text_tyre_9})
    List<TextView> mPressureValueText;
    @BindViews({R.id.temperature_unit_tyre_1, R.id.temperature_unit_tyre_2, R.id.temperature_unit_tyre_3, R.id.temperature_unit_tyre_4, R.id.temperature_unit_tyre_5, R.id.temperature_unit_tyre_6, R.id.temperature_unit_tyre_7, R.id.temperature_unit_tyre_8, R.id.temperature_unit_tyre_9})
    List<TextView> mTemperatureUnitText;
    @BindViews({R.id.temperature_value_tyre_1, R.id.temperature_value_tyre_2, R.id.temperature_value_tyre_3, R.id.temperature_value_tyre_4, R.id.temperature_value_tyre_5, R.id.temperature_value_tyre_6, R.id.temperature_value_tyre_7, R.id.temperature_value_tyre_8, R.id.temperature_value_tyre_9})
    List<TextView> mTemperatureValueText;
    @BindViews({R.id.tire_name_1, R.id.tire_name_2, R.id.tire_name_3, R.id.tire_name_4, R.id.tire_name_5, R.id.tire_name_6, R.id.tire_name_7, R.id.tire_name_8, R.id.tire_name_9})
    List<TextView> mTireNameTextView;
    /**
     * Warning icon per slot: VISIBLE when a paired tyre's pressure is outside its limits,
     * INVISIBLE otherwise, and GONE for the slot being identified.
     */
    @BindViews({R.id.warning_tyre_1, R.id.warning_tyre_2, R.id.warning_tyre_3, R.id.warning_tyre_4, R.id.warning_tyre_5, R.id.warning_tyre_6, R.id.warning_tyre_7, R.id.warning_tyre_8, R.id.warning_tyre_9})
    List<ImageView> mWaringIcons;
    /**
     * Interchange marker per slot; enterInterchangeMode shows it on all nine slots and
     * stopInterchange hides it again.
     */
    @BindViews({R.id.interchange_tyre_1, R.id.interchange_tyre_2, R.id.interchange_tyre_3, R.id.interchange_tyre_4, R.id.interchange_tyre_5, R.id.interchange_tyre_6, R.id.interchange_tyre_7, R.id.interchange_tyre_8, R.id.interchange_tyre_9})
    List<ImageView> mInterChangeIcon;
    /**
     * Hidden in identify and interchange modes; in delete mode it becomes a drop target, and a
     * tyre dropped on it opens the delete popup.
     */
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;
    @BindView(R.id.btn_delete)
    Button mDeleteButton;
    /**
     * Scrolled in fixed 100-pixel steps by scrollUp and scrollDown.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Wrapper around the tyre images. updateTireMargins replaces its layout params to centre it
     * for eight or more tyres, or for seven tyres on six wheels in portrait.
     */
    @BindView(R.id.tyre_image_layout)
    LinearLayout imageLayout;
    /**
     * Scoped to the host activity in onCreateView. Its tireReadings map, keyed by slot index, is
     * read directly by the drawing code and the listeners.
     */
    private ReadingViewModel viewModel;
    private String logTag = getClass().getName();
    private ReadingScreenActivity screenActivity;
    /**
     * Bounds passed to CircleProgress. The background arc spans pressureScaleMin to
     * pressureScaleMax, the paired foreground arc uses the tyre's pressure against
     * pressureScaleMax, and the identify arc uses identifyScaleMax.
     */
    private int pressureScaleMin = 77;
    private int pressureScaleMax = 1300;
    private int identifyScaleMax = 1300;
    /**
     * The timer and the cursor it reads change together in startCursorTimer: the old timer is
     * cancelled, the old cursor is closed while holding its lock, and the new cursor goes to a new
     * SensorCursorTask.
     */
    private Timer cursorTimer;
    private Cursor activeSensorCursor;
    private int vehicleId;
    /**
     * Set by loadUnitPreferences, refreshAll and the unit setters. pressureUnit 0 shows psi, 1
     * shows bar with two decimals and 2 shows kPa; no unit branch in updateReadingsUI matches any
     * other value.
     */
    private boolean useCelsius;
    private int pressureUnit;
    /**
     * Runs DemoRefreshTask for the demo vehicle only; real vehicles use cursorTimer instead.
     */
    private Timer demoRefreshTimer;
    /**
     * identifyMode switches updateReadingsUI and updateHandler to identify drawing. identifyTireId
     * is the database id of the tyre being searched, or -1 when none, and setTitle compares each
     * found sensor's tyre against it.
     */
    private boolean identifyMode;
    private int identifyTireId = -1;
    /**
     * 0 means unlocked. startPairing sets 16 and openSensorInfo sets 1, and onResume() clears it.
     */
    byte actionLocked = 0;
    View rootView;
    /**
     * Default thresholds handed to EditTyreFragment when a tyre is added; the shown code never
     * changes them.
     */
    private int pressureMinThreshold = 27;
    private int pressureMaxThreshold = 40;
    private int temperatureMaxThreshold = 70;
    /**
     * Kept in a field so the same observer instance stays registered for the fragment's lifecycle.
     */
    private Observer<ReadingViewModel> readingsObserver;
    private VehicleDatabase tireDatabase;
    /**
     * The host activity seen as PopupCallback, used for the Bluetooth and location popups, the
     * coachmarks and the edit-tyre notice.
     */
    private PopupCallback screenActions;
    private int vehicleType;
    /**
     * Number of slots every loop visits, whatever the vehicle's tyre count, and the first size of
     * tireDragOffsets. Slots beyond the vehicle's tyres are hidden, not skipped.
     */
    private int tireCountDefault = 9;
    /**
     * The source fields are filled by TireTouchListener on ACTION_DOWN and the target fields by
     * TireDragListener on ACTION_DROP. They live on the fragment, so a drop always pairs with the
     * latest touch-down, and confirmDelete acts on sourceTireIndex from that same touch.
     */
    private String sourceTireName;
    private String targetTireName;
    private int sourceTireOrder;
    private int targetTireOrder;
    private int sourceViewId;
    private int sourceTireIndex;
    private int targetTireIndex;
    /**
     * Screen position of each container minus 174 and 400, recorded once after first layout.
     * animateTireSwap only uses the difference between two entries, so the subtracted constants
     * cancel out there.
     */
    int[][] tireDragOffsets = new int[tireCountDefault][2];
    /**
     * Last TireInfo2 built by rebuildTireInfoMap; a new object is made for each slot, so the map's
     * entries are distinct.
     */
    TireInfo2 currentTireInfo;
    /**
     * Set when showDisclaimerIfNeeded shows the dialog, so onPause can dismiss it.
     */
    public DisclamierDialogFragment disclaimerDialog;
    private int screenHeight;
    /**
     * Read from preferences in onCreateView. enterInterchangeMode and enterDeleteMode show the
     * coachmark once and clear the flag in memory only.
     */
    public boolean interchangeCoachmarkPending;
    public boolean deleteCoachmarkPending;
    private int sourceTireId;
    private int targetTireId;
    List<String> demoSensorIds;
    private Timer demoIdentifyTimer;
    /**
     * Slot index of the tyre being identified, or -1 outside identify. setTitle advances it, and
     * the activity reads it through getIdentifyPosition and getSelectedPosition.
     */
    public int identifyPosition = -1;
    private int sourceX;
    private int sourceY;
    private String sourceSensorId;
    private String targetSensorId;
    private String sourceTireSensor;
    private String targetTireSensor;
    /**
     * True from a touch-down on a tyre until its touch-up; a drop that arrives while it is false
     * returns without acting.
     */
    private boolean dragInProgress;
    /**
     * Swaps made in this interchange session, in order. animateTireSwap reads the last one,
     * endDeleteMode writes them all to the database, and stopInterchange clears them without
     * saving, so they persist only when endDeleteMode runs before stopInterchange.
     */
    List<InterchangeRecord> pendingInterchanges = new ArrayList<>();
    /**
     * Gets one message per sensor row from SensorCursorTask, with "view_index", "sensorID" and
     * "msg" in its bundle. The timer tasks run on a background thread, so the text views are only
     * changed here, on the thread of the looper the handler was created on.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mLastUpdatedTime is null until ButterKnife binds the views in onCreateView, so
            // messages that arrive before then are dropped. The text size is reset to 11 for every
            // message.
            if (msg != null && msg.getData() != null)
                if (mLastUpdatedTime != null) {
                    mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);
                    // In identify mode only the slot matching identifyTireId is rewritten, with
                    // the search text; other slots keep their text.
                    if (identifyMode) {

                        if (identifyTireId != -1 && getViewIndexForTire(identifyTireId) == msg.getData().getInt("view_index")) {

                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                        }
                    } else {
                        String cursorSensorId = msg.getData().getString("sensorID");

                        // On the interchange screen the slot is looked up again from the sensor id
                        // through the view model's current maps, instead of using the message's
                        // view_index.
                        if (screenActivity != null && screenActivity.interchangeScreen) {
                            int viewIndexForSensor = viewModel.tireViewIndex.get(viewModel.getTireIdForSensor(cursorSensorId));

                            if (viewIndexForSensor != -1) {
                                mLastUpdatedTime.get(viewIndexForSensor).setTextColor(Color.parseColor("#BABABA"));
                                mLastUpdatedTime.get(viewIndexForSensor).setText(msg.getData().getString("msg"));
                            }
                        } else {


                            // With no formatted time but a sensor id, the id is shown with its
                            // colons removed, so "AA:BB:CC" becomes "AABBCC".
                            if (msg.getData().getString("msg") == null && cursorSensorId != null) {

                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(cursorSensorId.replaceAll(":", ""));

                            } else {

                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));

                            }

                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                        }

                    }
                }
        }
    };

    /**
     * scrollUp and scrollDown both scroll smoothly by 100 pixels; resetScreen calls the first and
     * onAutoScrollRange calls the second.
     */
    public void scrollUp() {

        scrollView.smoothScrollBy(0, -100);

    }

    public void scrollDown() {

        scrollView.smoothScrollBy(0, 100);
    }

    /**
     * Does nothing before the views are bound; otherwise moves up one 100-pixel step, not to the
     * top.
     */
    @Override
    public void resetScreen() {

        if (scrollView != null) {

            scrollUp();

        }

    }

    /**
     * The x, y and distance arguments are only logged; each call scrolls down by a fixed 100
     * pixels.
     */
    @Override
    public void onAutoScrollRange(float x, float y, float diffBetweenTouchAndMiddle) {

        Log.d(logTag, "Range of auto scroll x " + x + " y " + y + " diff " + diffBetweenTouchAndMiddle);
        scrollDown();
    }

    /**
     * screenActivity stays null for any other host. The receiver, the handler and the demo tasks
     * check for null before using it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {
            screenActivity = (ReadingScreenActivity) context;
        }
    }

    /**
     * Reads the vehicle's pressure unit and temperature unit strings from the database, held in
     * tireNameFromId and msg respectively, and passes them with the device id to the activity.
     */
    private void sendSensorUpdate(String deviceId) {

        String tireNameFromId = tireDatabase.getPressureUnit(vehicleId);
        String msg = tireDatabase.getTemperatureUnit(vehicleId);
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).updateTireUnits(deviceId, tireNameFromId, msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because every step after this reads the bound fields. The vehicle
        // id and type come from the host activity, which must be a ReadingScreenActivity for these
        // casts.
        rootView = inflater.inflate(R.layout.reading_screen_layout_caravan, null);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        tireDatabase = VehicleDatabase.getInstance(getContext());
        readScreenHeight();
        vehicleId = ((ReadingScreenActivity) Objects.requireNonNull(getContext())).vehicleId;
        vehicleType = ((ReadingScreenActivity) getContext()).vehicleType;
        screenActions = (PopupCallback) getActivity();


        // Both coachmark flags default to false when the key is missing.
        SharedPreferences screenPref = getContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        deleteCoachmarkPending = screenPref.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkPending = screenPref.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        // The view model comes from the activity's provider, so the activity and its other
        // fragments share the same instance. When the activity is restoring state and a view model
        // is already held, that one is kept.
        if (!screenActivity.restoringState || viewModel == null) {
            if (getActivity() != null) {
                viewModel = ViewModelProviders.of(getActivity()).get(ReadingViewModel.class);
            }
        }


        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);

        // Press feedback is added to the same five views that just got click listeners.
        setupTouchListeners();
        updateBleVisibility();
        updateLocationVisibility();
        // The observer forwards each emitted view model to updateReadingsUI. It is registered with
        // the fragment as lifecycle owner, so delivery follows the fragment's lifecycle.
        readingsObserver = new Observer() {
            @Override
            public void onChanged(Object o) {

                onReadingsChanged((ReadingViewModel) o);
            }

            public void onReadingsChanged(ReadingViewModel readings) {
                AppLog.debug(logTag, " updateReadingsUI called " + readings);
                updateReadingsUI(readings);
            }
        };

        viewModel.getReadings().observe(this, readingsObserver);
        // After the observer is registered, margins follow the stored tyre count, the refresh
        // timer starts, the drag offsets are recorded after first layout, and the normal tap
        // listeners go on all nine touch views.
        updateTireMargins();
        startRefreshTimer();
        recordTireOffsets();
        setupIdentifyClicksAll();
        return rootView;
    }


    /**
     * Each button gets its own TirePressFeedbackListener, which only dims it while pressed. The
     * listener returns false, so the click listeners set in onCreateView still fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchListeners() {

        mBleEnableLayout.setOnTouchListener(new TirePressFeedbackListener());
        mGPSEnableLayout.setOnTouchListener(new TirePressFeedbackListener());
        floatingButton.setOnTouchListener(new TirePressFeedbackListener());
        mDashBoardBottomButton.setOnTouchListener(new TirePressFeedbackListener());
        mSettingBottomButton.setOnTouchListener(new TirePressFeedbackListener());
    }

    /**
     * Lays out the spare images and the last slot from the tyre count stored for this vehicle.
     * Margins are converted from dp with the display density, so at density 2.0 an 80 dp margin
     * becomes 160 pixels. Every value is set, not added, so repeated runs from updateReadingsUI
     * and the location receiver give the same layout for the same tyre count.
     */
    public void updateTireMargins() {

        // With six tyres or fewer, slots 4 and 5 get an 80 dp bottom margin; their left, top and
        // right margins are kept.
        if (tireDatabase.getTireCount(vehicleId) <= 6) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTireImagesCaravan.get(4).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin,
                    (int) (80 * getResources().getDisplayMetrics().density));
            mTireImagesCaravan.get(4).setLayoutParams(marginLayoutParams);

            ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) mTireImagesCaravan.get(5).getLayoutParams();

            marginLayoutParams4.setMargins(marginLayoutParams4.leftMargin, marginLayoutParams4.topMargin, marginLayoutParams4.rightMargin,
                    (int) (80 * getResources().getDisplayMetrics().density));
            mTireImagesCaravan.get(5).setLayoutParams(marginLayoutParams4);
        } else if (tireDatabase.getTireCount(vehicleId) == 7) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mTireImagesCaravan.get(5).getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin,
                    (int) (80 * getResources().getDisplayMetrics().density));
            mTireImagesCaravan.get(5).setLayoutParams(marginLayoutParams);

            ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) mTireImagesCaravan.get(4).getLayoutParams();
            marginLayoutParams4.setMargins(marginLayoutParams4.leftMargin, marginLayoutParams4.topMargin, marginLayoutParams4.rightMargin,
                    (int) (80 * getResources().getDisplayMetrics().density));
            mTireImagesCaravan.get(4).setLayoutParams(marginLayoutParams4);

            mTireImagesCaravan.get(6).setRotation(90);
            ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) mTireImagesCaravan.get(6).getLayoutParams();
            Log.e(logTag, " got marginn left " + marginLayoutParams5.leftMargin);
            marginLayoutParams5.setMargins((int) (115 * getResources().getDisplayMetrics().density), marginLayoutParams4.topMargin, marginLayoutParams5.rightMargin,
                    (int) (4 * getResources().getDisplayMetrics().density));
            mTireImagesCaravan.get(6).setLayoutParams(marginLayoutParams5);
        }

        // For seven tyres on six wheels, or nine tyres, the last container (index tireCount - 1,
        // so 6 or 8) is centred horizontally, given a 10 dp or 5 dp top margin and shifted 10
        // pixels left. These casts require the containers to sit in a RelativeLayout.
        if (tireDatabase.getTireCount(vehicleId) == 7 || tireDatabase.getTireCount(vehicleId) == 9) {
            Log.e(logTag, " set in center ");
            int tireCount = tireDatabase.getTireCount(vehicleId);
            if (tireDatabase.getTireCount(vehicleId) == 7) {
                if (tireDatabase.getWheelCount(vehicleId) == 6) {
                    Log.e(logTag, " caravan with 7 tyres " + tireDatabase.getWheelCount(vehicleId) + " tyre count " + tireDatabase.getTireCount(vehicleId));
                    if (mGPSEnableLayout.getVisibility() == View.VISIBLE) {
                        Log.e(logTag, " gps layout visible called ");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragViewOnTire.get(tireCount - 1).getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        layoutParams.setMargins(layoutParams.leftMargin, (int) (10 * getResources().getDisplayMetrics().density), layoutParams.rightMargin, layoutParams.bottomMargin);
                        mDragViewOnTire.get(tireCount - 1).setLayoutParams(layoutParams);
                        mDragViewOnTire.get(tireCount - 1).setTranslationX(-10);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragViewOnTire.get(tireCount - 1).getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        layoutParams.setMargins(layoutParams.leftMargin, (int) (10 * getResources().getDisplayMetrics().density), layoutParams.rightMargin, layoutParams.bottomMargin);
                        mDragViewOnTire.get(tireCount - 1).setLayoutParams(layoutParams);
                        mDragViewOnTire.get(tireCount - 1).setTranslationX(-10);
                    }
                }

            }
            if (tireDatabase.getTireCount(vehicleId) == 9) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragViewOnTire.get(tireCount - 1).getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.setMargins(layoutParams.leftMargin, (int) (5 * getResources().getDisplayMetrics().density), layoutParams.rightMargin, layoutParams.bottomMargin);
                mDragViewOnTire.get(tireCount - 1).setLayoutParams(layoutParams);
                mDragViewOnTire.get(tireCount - 1).setTranslationX(-10);
            }
        }

        // New RelativeLayout params replace the old ones, so any earlier rules or margins on
        // imageLayout are dropped. Eight or more tyres centre it both ways, and seven tyres on six
        // wheels in portrait centre it only horizontally. Other counts leave the params as they
        // were.
        if (tireDatabase.getTireCount(vehicleId) >= 8) {

            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Centers the tyre images in the parent
            parms.addRule(RelativeLayout.CENTER_IN_PARENT);

            imageLayout.setLayoutParams(parms);
        } else if (tireDatabase.getTireCount(vehicleId) == 7) {
            if (tireDatabase.getWheelCount(vehicleId) == 6) {
                if (getActivity().getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Centers the tyre images horizontally in the parent
                    parms.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    imageLayout.setLayoutParams(parms);
                }

            }
        }
    }

    /**
     * A cancelled Timer takes no new tasks, so the demo timer is replaced before scheduling. The
     * demo task runs at once and then every 75000 ms; real vehicles get the one-second cursor
     * timer instead.
     */
    private void startRefreshTimer() {
        if (isDemoVehicle(vehicleId)) {
            if (demoRefreshTimer != null) {
                demoRefreshTimer.cancel();
                demoRefreshTimer.purge();
                demoRefreshTimer = new Timer();
            } else {
                demoRefreshTimer = new Timer();
            }
            demoRefreshTimer.scheduleAtFixedRate(new DemoRefreshTask(), 0, 75000L);
        } else {
            startCursorTimer();
        }
    }

    /**
     * Stores the default display's height in pixels; it requires an attached activity.
     */
    private void readScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * INVISIBLE rather than GONE keeps the prompt's space, so the tyre layout does not shift when
     * it appears or disappears. The prompt is hidden in demo mode.
     */
    public void updateBleVisibility() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        if (!SensairyApplication.demoMode) {
            if (AppState.bluetoothEnabled) {
                mBleEnableLayout.setVisibility(View.INVISIBLE);
            } else {
                mBleEnableLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mBleEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Outside demo mode the prompt shows in two cases: permission granted but location off, with
     * the location_off text, or permission not granted, with the text asking for it. Like the
     * Bluetooth prompt it hides with INVISIBLE.
     */
    public void updateLocationVisibility() {

        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).checkLocationPermission();
        if (!SensairyApplication.demoMode) {

            if (SensairyApplication.locationPermissionGranted) {
                mLocationStatetext.setText(R.string.location_off);
                if (AppState.locationEnabled) {
                    mGPSEnableLayout.setVisibility(View.INVISIBLE);
                } else {
                    mGPSEnableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mLocationStatetext.setText(R.string.grand_location_reading);
                mGPSEnableLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mGPSEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the vehicle unless interchange is active, then refreshes the Bluetooth and location
     * prompts. It re-enables settings and clears actionLocked so taps work again after returning.
     * The receiver registered here is unregistered in onPause().
     */
    @Override
    public void onResume() {
        super.onResume();
        // As in the receiver and the demo refresh task, the reload is skipped on the interchange
        // screen, so the order shown after swaps is left as it is.
        if (viewModel != null && !screenActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        showDisclaimerIfNeeded();
        updateBleVisibility();
        updateLocationVisibility();
        mSettingBottomButton.setEnabled(true);
        actionLocked = 0;
        // While identifying, only the demo identify timer restarts, and it does nothing for real
        // vehicles. The refresh and cursor timers stay off, as beginIdentify left them.
        if (identifyMode) {
            startDemoIdentifyTimer();
        } else {
            startRefreshTimer();
        }
        AppLog.debug(logTag, " onResume called in fragments");
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).registerReceiver(bleStateReceiver, ReceiverFilters.createFilter());
    }

    /**
     * Unregisters the receiver registered in onResume(). The disclaimer dialog is closed and the field
     * cleared only when isAdded() returns true.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).unregisterReceiver(bleStateReceiver);

        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * fragment is resumed.
     */
    private final BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A new sensor reading: the unit strings go to the activity and the readings are
            // reloaded, except on the interchange screen. The result of getReadings is not used
            // here; the observer does the redraw.
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                AppLog.debug(logTag, "Pressure update got. Update updated time.");

                String deviceId = intent.getStringExtra("DEVICE_ID");
                sendSensorUpdate(deviceId);
                if (viewModel != null && screenActivity != null && !screenActivity.interchangeScreen) {
                    viewModel.loadReadings(vehicleId);
                    viewModel.getReadings();
                }
            } else if (action != null) {
                // Only STATE_OFF and STATE_ON refresh the prompt. STATE_TURNING_ON sets the flag
                // early without a redraw, and any other state, TURNING_OFF included, leaves the
                // flag until STATE_OFF arrives.
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            AppState.bluetoothEnabled = false;
                            updateBleVisibility();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppState.bluetoothEnabled = true;
                            updateBleVisibility();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppState.bluetoothEnabled = true;
                            break;
                    }
                } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    AppLog.debug(logTag, " Location state ON/OFF change ");
                    updateLocationVisibility();
                    updateTireMargins();
                }
            }
        }
    };
    /**
     * Snapshot of slot data keyed by slot index. rebuildTireInfoMap fills it when interchange or
     * delete mode starts and after each swap, and stopInterchange clears it. The touch and drop
     * listeners read names, sensor ids and orders from here, not from the view model.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireInfoMap = new HashMap<Integer, TireInfo2>();

    /**
     * Walks the view model's sensor ids and stops at the first one that needs the temperature
     * disclaimer while the activity reports it as not accepted. The dialog is shown there, made
     * non-cancelable and kept in disclaimerDialog. When it was accepted, each such sensor only
     * logs and the loop goes on; with no sensor ids, no dialog is shown.
     */
    private void showDisclaimerIfNeeded() {
        if (viewModel != null && viewModel.sensorIds != null && viewModel.sensorIds.size() > 0) {
            Iterator<String> iterator = viewModel.sensorIds.iterator();
            String sensorIdString = "";
            while (iterator.hasNext()) {

                sensorIdString = iterator.next();
                boolean isTemperature = AppState.needsTemperatureDisclaimer(sensorIdString);
                if (isTemperature) {

                    if (!screenActivity.isDisclaimerAccepted()) {

                        DisclamierDialogFragment disclamierDialogFragment = DisclamierDialogFragment.newInstance(getResources()
                                .getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                        disclaimerDialog = disclamierDialogFragment;
                        disclamierDialogFragment.show(screenActivity.getSupportFragmentManager(), "disclaimer_alert");
                        disclamierDialogFragment.setCancelable(false);
                        break;
                    } else {

                        Log.d(logTag, " Disclaimer status accepted already");

                    }
                }

            }
        }


    }

    /**
     * Each container gets a one-shot global layout listener, so its screen position is read after
     * layout and recorded once per onCreateView. Later moves, such as those from
     * updateTireMargins, are not recorded again. Example: a container at screen position (300,
     * 900) is stored as (126, 500).
     */
    private void recordTireOffsets() {

        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first stops later layout passes from overwriting this
                // slot's entry; the same pattern repeats for slots 1 to 8 below.
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(positionFirst);

                tireDragOffsets[0][0] = positionFirst[0] - 174;

                tireDragOffsets[0][1] = positionFirst[1] - 400;

            }
        });


        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(positionFirst);

                tireDragOffsets[1][0] = positionFirst[0]-174;

                tireDragOffsets[1][1] = positionFirst[1]-400;

            }
        });


        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {

                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(positionFirst);

                tireDragOffsets[2][0] = positionFirst[0]-174;

                tireDragOffsets[2][1] = positionFirst[1]-400;

            }

        });


        mDragViewOnTire.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(3).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];

                mDragViewOnTire.get(3).getLocationOnScreen(positionFirst);

                tireDragOffsets[3][0] = positionFirst[0]-174;

                tireDragOffsets[3][1] = positionFirst[1]-400;


            }

        });


        mDragViewOnTire.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(4).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(4).getLocationOnScreen(positionFirst);

                tireDragOffsets[4][0] = positionFirst[0]-174;

                tireDragOffsets[4][1] = positionFirst[1]-400;

            }

        });

        mDragViewOnTire.get(5).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(5).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(5).getLocationOnScreen(positionFirst);

                tireDragOffsets[5][0] = positionFirst[0]-174;

                tireDragOffsets[5][1] = positionFirst[1]-400;

            }

        });

        mDragViewOnTire.get(6).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(6).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(6).getLocationOnScreen(positionFirst);

                tireDragOffsets[6][0] = positionFirst[0]-174;

                tireDragOffsets[6][1] = positionFirst[1]-400;

            }

        });

        mDragViewOnTire.get(7).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(7).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(7).getLocationOnScreen(positionFirst);

                tireDragOffsets[7][0] = positionFirst[0]-174;

                tireDragOffsets[7][1] = positionFirst[1]-400;

            }

        });

        mDragViewOnTire.get(8).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mDragViewOnTire.get(8).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] positionFirst = new int[2];
                mDragViewOnTire.get(8).getLocationOnScreen(positionFirst);

                tireDragOffsets[8][0] = positionFirst[0]-174;

                tireDragOffsets[8][1] = positionFirst[1]-400;

            }
        });
    }

    /**
     * Redraws all nine slots from the given view model. A present slot is drawn as the identify
     * target, as paired or as unpaired, and an absent slot is hidden or shown empty, depending on
     * the highest stored tyre order. The method also runs updateTireMargins again and, for real
     * vehicles, ends by cancelling and restarting the cursor timer.
     */
    @SuppressLint("SetTextI18n")
    private void updateReadingsUI(ReadingViewModel readings) {
        AppLog.debug(logTag, " Interchange in tire info screen screen upDataUI");
        updateTireMargins();

        // Slot i is drawn from key i of tireReadings; a null map treats every slot as absent.
        for (int i = 0; i < tireCountDefault; i++) {
            if (readings.tireReadings != null && readings.tireReadings.containsKey(i)) {
                TireReading tireReading = readings.tireReadings.get(i);

                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);

                mTireNameTextView.get(i).setText(tireReading.getTireName());

                // The static background arc is redrawn with the fixed labels "27" and "40" for
                // every present slot.
                mCircleProgressesStaticBackground.get(i).setShade(2);

                mCircleProgressesStaticBackground.get(i).setProgress(pressureScaleMin, pressureScaleMax, null, 0, String.valueOf(27), String.valueOf(40));

                mLastUpdatedTime.get(i).setTextSize(11);

                // The cursor timer restarts for each present slot. For real vehicles the restart
                // at the end of the method replaces these; for the demo vehicle the one started
                // here keeps running.
                startCursorTimer();

                if (identifyMode) {
                    Log.d(logTag, " Id operation state found " + identifyPosition);
                    mWaringIcons.get(i).setVisibility(View.GONE);

                    // The slot being identified is drawn in the unpaired colour with the identify
                    // arc and the search text, and the loop then continues, skipping the paired
                    // and unpaired drawing below. Other slots in identify mode show their sensor
                    // id without colons and fall through to the normal drawing.
                    if (identifyPosition == i) {

                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        mCircleProgresses.get(i).setShade(1);

                        mCircleProgresses.get(i).setIdentifyProgress(pressureScaleMin, identifyScaleMax, null, 0, String.valueOf(27), String.valueOf(40));
                        mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));

                        if (i == 8 || i == 9) {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        } else {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        }

                        // A value counts as current only if lastUpdated is non-null and neither
                        // "0" nor empty; otherwise "--" is shown. In bar the converted value has
                        // two decimals, so 2.5 shows as "2.50".
                        if (pressureUnit == 0) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(i).setText("" + tireReading.getPressure());
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("psi");

                        } else if (pressureUnit == 1) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" + df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                        .toBar(tireReading.getPressure())));
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnit == 2) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(i).setText(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                        .toKpa(tireReading.getPressure()) + "");
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("kpa");
                        }

                        if (useCelsius) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText("" + tireReading.getTemperature());
                            } else {
                                mTemperatureValueText.get(i).setText("--");
                            }
                            mTemperatureUnitText.get(i).setText("\u00b0C");
                        } else {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText(
                                        "" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                            } else {
                                mTemperatureValueText.get(i).setText("--");
                            }
                            mTemperatureUnitText.get(i).setText("\u00b0F");

                        }
                        continue;

                    } else {
                        if (tireReading.getSensorId() != null) {
                            mLastUpdatedTime.get(i).setText(tireReading.getSensorId().replaceAll(":", "").trim());

                        }
                    }
                }

                // Paired slot: the foreground arc uses the tyre's pressure cut to int, with the
                // tyre's own limits as labels.
                if (tireReading.getSensorId() != null) {
                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.paired_tire_name));
                    mCircleProgresses.get(i).setShade(0);

                    mCircleProgresses.get(i).setProgress((int) tireReading.getPressure(), pressureScaleMax, tireReading.getMaxPressure(), i, tireReading.getMinPressure(), tireReading.getMaxPressure());

                    if (!identifyMode) {

                        mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));

                    } else {
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                    }

                    // Limits are stored as strings and parsed with Integer.parseInt, so a
                    // non-integer limit throws NumberFormatException. The raw pressure is compared
                    // before any unit conversion: with limits "27" and "40", 42 turns the slot red
                    // and shows the warning, while 27 and 40 themselves stay green.
                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading
                            .getMaxPressure())) {
                        // This raw value is replaced by the unit branch below whenever
                        // pressureUnit is 0, 1 or 2.
                        mPressureValueText.get(i).setText("" + tireReading.getPressure());

                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));

                        if (i == 4 || i == 5 || i == 8) {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                        } else {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_red);
                        }
                        mWaringIcons.get(i).setVisibility(View.VISIBLE);

                    } else {
                        if (i == 4 || i == 5 || i == 8) {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_green);
                        } else {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_green);
                        }
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color
                                .normal_update_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color
                                .normal_update_color));
                        mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                    }

                    if (pressureUnit == 0) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText("" + tireReading.getPressure());
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnit == 1) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(i).setText("" + df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                    .toBar(tireReading.getPressure())));
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnit == 2) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                    .toKpa(tireReading.getPressure()) + "");
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("kpa");
                    }

                    // Temperature has only an upper limit: a value above maxTemperature colours
                    // the temperature text with the alert colour, and anything else uses the
                    // normal colour.
                    if (viewModel.tireReadings.get(i).getTemperature() > Integer.parseInt(viewModel.tireReadings.get(i).getMaxTemperature())) {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));

                    } else {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                    }

                    if (useCelsius) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText("" + tireReading.getTemperature());
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }
                        mTemperatureUnitText.get(i).setText("\u00b0C");
                    } else {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText(
                                    "" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }
                        mTemperatureUnitText.get(i).setText("\u00b0F");

                    }
                } else {
                    // Unpaired slot: it shows the tap-to-pair prompt, "--" in the chosen units,
                    // the unpaired colours and the inactive image, and draws the foreground arc at
                    // opacity 85.
                    AppLog.debug(logTag, "Change UI for Interchange in view model ");
                    mLastUpdatedTime.get(i).setTextSize(11);
                    mLastUpdatedTime.get(i).setText(getString(R.string.tab_to_pair));
                    mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));

                    mWaringIcons.get(i).setVisibility(View.INVISIBLE);

                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));

                    if (pressureUnit == 0) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnit == 1) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnit == 2) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("kpa");
                    }

                    if (useCelsius) {
                        mTemperatureValueText.get(i).setText("--");
                        mTemperatureUnitText.get(i).setText("\u00b0C");
                    } else {
                        mTemperatureValueText.get(i).setText("--");
                        mTemperatureUnitText.get(i).setText("\u00b0F");
                    }

                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                    if (i == 4 || i == 5 || i == 8) {
                        mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                    mTireNameTextView.get(i).setText(readings.tireReadings.get(i).getTireName());

                    mCircleProgresses.get(i).setOpacity(85);
                    mCircleProgresses.get(i).setShade(0);
                    mCircleProgresses.get(i).setProgress((int) tireReading.getPressure(), pressureScaleMax, tireReading.getMaxPressure(), i, tireReading.getMinPressure(), tireReading.getMaxPressure());

                    mCircleProgressesStaticBackground.get(i).setShade(2);

                    mCircleProgressesStaticBackground.get(i).setProgress(pressureScaleMin, pressureScaleMax, null, 0, String.valueOf(27), String.valueOf(40));

                }
            } else {

                // Absent slot: maxOrder is the largest tyre order stored for the vehicle, and
                // Collections.max throws NoSuchElementException on an empty list. Slots up to
                // maxOrder keep their image visible as an empty place, with the container
                // INVISIBLE.
                int maxOrder = Collections.max(tireDatabase.getTireOrders(vehicleId));

                Log.d(logTag, " hide cravan postions are " + i + " maxOrder " + maxOrder);

                // Above maxOrder the container and the touch view are GONE and the image follows
                // the rules below. Example: maxOrder 5 hides images 6 and 8 with GONE and image 7
                // with INVISIBLE; maxOrder 4 or less makes images 6 to 8 INVISIBLE and leaves
                // image 5 as it was; maxOrder 6 leaves image 7 INVISIBLE and image 8 VISIBLE.
                if (i > maxOrder) {

                    mDragViewOnTire.get(i).setVisibility(View.GONE);
                    mTouchViewOnTire.get(i).setVisibility(View.GONE);
                    mDragViewOnTire.get(i).setVisibility(View.GONE);
                    if (maxOrder == 7 || maxOrder == 5) {
                        if (i == 8 || i == 6) {
                            mTireImagesCaravan.get(i).setVisibility(View.GONE);
                        } else if (i == 7) {
                            mTireImagesCaravan.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);
                        }
                    } else if (maxOrder <= 4) {
                        if (i >= 6) {
                            mTireImagesCaravan.get(i).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (i == 7) {
                            mTireImagesCaravan.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    Log.d(logTag, " hide cravan postions are gone " + i + " maxOrder " + maxOrder);
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                    mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);
                }
            }
        }

        // cancelTimers would also stop the demo refresh timer, so the cancel and restart happen
        // only for real vehicles.
        if (!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startCursorTimer();
        }
    }

    /**
     * The new cursor is fetched before the old one is closed. Closing happens inside
     * synchronized(activeSensorCursor), the same lock SensorCursorTask.run holds while reading, so
     * a pass in progress finishes before its cursor closes and any later run of that task returns
     * on isClosed. The new task runs at once and then every second.
     */
    public void startCursorTimer() {
        Cursor sensorCursor = tireDatabase.getSensorCursor(vehicleId);
        if (cursorTimer != null) {
            cursorTimer.cancel();
            cursorTimer = new Timer();
        } else {
            cursorTimer = new Timer();
        }
        if (activeSensorCursor != null) {
            synchronized (activeSensorCursor) {
                activeSensorCursor.close();
            }
        }
        activeSensorCursor = sensorCursor;

        cursorTimer.scheduleAtFixedRate(new SensorCursorTask(sensorCursor), 0, 1000);
    }

    /**
     * Leaving edit mode is exactly stopInterchange.
     */
    public void leaveEditMode() {
        stopInterchange();
    }

    /**
     * This clears all identify state. setIdentifyClickable(false) removes the identify listeners
     * and reloads the vehicle before setupIdentifyClicksAll installs the normal tap listeners
     * again, and the refresh timer starts again.
     */
    @Override
    public void stopProgress() {
        AppLog.debug(logTag, "Disable Identify screen");
        identifyMode = false;
        identifyTireId = -1;
        identifyPosition = -1;
        setIdentifyClickable(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        // stopInterchange restores the normal toolbar, title and listeners and clears interchange
        // state. deleteTyreScreen is cleared only after it, so the delete-mode buttons are reset
        // too if delete mode was on.
        stopInterchange();

        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;

        setupIdentifyClicksAll();
        startRefreshTimer();
    }

    /**
     * Turns the unit names into the index and flag that updateReadingsUI reads; nothing is redrawn
     * until the next reading is emitted.
     */
    public void loadUnitPreferences(String pressureUnitSelected, String temperatureUnitSelected) {
        pressureUnit = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                .getPressureUnitIndex(pressureUnitSelected);
        useCelsius = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                .isCelsius(temperatureUnitSelected);
    }

    /**
     * Returns the slot that shows a database tyre id, or -1 when the view model or its map is
     * missing or lacks the id; callers treat -1 as not on screen.
     */
    public int getViewIndexForTire(int tireId) {
        if (viewModel != null
                && viewModel.tireViewIndex != null
                && viewModel.tireViewIndex
                .containsKey(tireId)) {
            return viewModel.tireViewIndex.get(tireId);
        }

        return -1;
    }

    /**
     * Timer threads would keep running after the fragment stops. The cursor, demo refresh and demo
     * identify timers are cancelled here, and onResume starts the right one again.
     */
    @Override
    public void onStop() {
        cancelTimers();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.cancel();
            demoIdentifyTimer.purge();
        }
        super.onStop();
    }

    /**
     * For the location prompt, a granted permission opens the location popup and a missing one
     * asks for permission. The dashboard button opens the vehicle list with a slide animation and
     * finishes this activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_main) {
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(useCelsius, pressureUnit);

        } else if (view.getId() == R.id.location) {
            if (SensairyApplication.locationPermissionGranted) {
                screenActions.onLocationPopupConfirmed();
            } else {
                screenActivity.requestLocationPermission();
            }

        } else if (view.getId() == R.id.bluetooth) {
            screenActions.onBluetoothPopupConfirmed();

        } else if (view.getId() == R.id.settings_btn) {
            // Settings stays disabled until onResume() enables it again, so repeated taps do not open it
            // twice.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();
        } else if (view.getId() == R.id.dashboard_bottom) {

            Intent listVehicleScreenActivity = new Intent(getActivity(),
                    ListVehicleScreenActivity.class);
            startActivity(listVehicleScreenActivity, ActivityOptions.makeCustomAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle());
            getActivity().finish();
        }

    }

    /**
     * The edge layout is shown and given an EdgeDragListener with this fragment as its callback;
     * the state argument only reaches enterInterchangeMode.
     */
    @Override
    public void setInterchangeScreen(boolean interChangeState) {
        enterInterchangeMode(interChangeState);
        mlayoutEdge.setVisibility(View.VISIBLE);
        setLayoutDragListener();
    }

    private void setLayoutDragListener() {
        mlayoutEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(this));
    }

    /**
     * Does nothing for false. The info map is rebuilt before the touch and drag listeners go on,
     * because the first touch-down reads from it.
     */
    private void enterInterchangeMode(boolean state) {
        if (state) {
            if (interchangeCoachmarkPending) {
                screenActions.showCoachmark();
                interchangeCoachmarkPending = false;
            }

            // The toolbar is GONE in portrait but INVISIBLE in landscape, where it keeps its
            // space.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBottomToolbar.setVisibility(View.INVISIBLE);

            }
            setScreenTitle(getString(R.string.localize_interchange_tyre));
            setBottomBarState(true, true, false);
            setInterchangeIconsVisible(tireCountDefault, true);
            rebuildTireInfoMap();
            setTireTouchListeners(tireCountDefault, true);
        }
    }

    /**
     * Walks all nine slots whatever the count; the count argument only appears in the log.
     */
    private void setInterchangeIconsVisible(int total, boolean state) {
        AppLog.debug(logTag, " interChangeIconState called " + state + " totalTireCount " + total);
        for (int i = 0; i < tireCountDefault; i++) {
            if (state) {
                mInterChangeIcon.get(i).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Installs TireTouchListener on every touch view and TireDragListener on every container, or
     * removes both; all nine slots change.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireTouchListeners(int totalTire, boolean state) {

        for (int i = 0; i < tireCountDefault; i++) {

            if (state) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireTouchListener());
                mDragViewOnTire.get(i).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
                mDragViewOnTire.get(i).setOnDragListener(null);
            }

        }

    }

    /**
     * Copies each present slot's name, limits, sensor id and last update into a new TireInfo2
     * whose order is the slot index. Absent slots are skipped, so an entry left over from before
     * stays until stopInterchange clears the map.
     */
    public void rebuildTireInfoMap() {

        for (int i = 0; i < tireCountDefault; i++) {

            if (viewModel != null && viewModel.tireReadings.get(i) != null) {
                currentTireInfo = new TireInfo2();
                currentTireInfo.setTireOrder(i);
                currentTireInfo.setTireName(viewModel.tireReadings.get(i).getTireName());
                currentTireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                currentTireInfo.setMinPressure(viewModel.tireReadings.get(i).getMinPressure());
                currentTireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                currentTireInfo.setMaxTemperature(viewModel.tireReadings.get(i).getMaxTemperature());
                currentTireInfo.setSensorId(viewModel.tireReadings.get(i).getSensorId());
                currentTireInfo.setLastUpdated(viewModel.tireReadings.get(i).getLastUpdated());
                tireInfoMap.put(i, currentTireInfo);
            }

        }

    }

    /**
     * The three flags go straight to the activity: (true, true, false) for interchange, (true,
     * false, true) for delete, (true, false, false) for identify and (false, false, false) when
     * returning to normal.
     */
    private void setBottomBarState(boolean toolbarState, boolean onInterchange, boolean isHelp) {
        ((ReadingScreenActivity) getActivity()).setInterchangeMode(toolbarState, onInterchange, isHelp);
    }

    private void setScreenTitle(String msg) {
        ((ReadingScreenActivity) getActivity()).setScreenName(msg);
    }

    @Override
    public void setDeleteScreen(boolean status) {
        enterDeleteMode(status);
    }

    /**
     * Unlike interchange mode, only the touch listeners go on and the containers get no drag
     * listener. The bottom toolbar becomes the one drop target, so a drop on it leads to
     * sendDropAction.
     */
    private void enterDeleteMode(boolean state) {
        if (deleteCoachmarkPending) {
            screenActions.showCoachmark();
            deleteCoachmarkPending = false;
        }

        setScreenTitle(getString(R.string.localize_delete_tyre));
        setBottomBarState(true, false, true);
        setDeleteButtonsVisible(true);
        rebuildTireInfoMap();
        setTireTouchEnabled(tireCountDefault, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());
    }

    /**
     * The activity is told first; then the delete button takes the place of the fab, dashboard and
     * settings buttons, or the other way round.
     */
    private void setDeleteButtonsVisible(boolean state) {

        ((ReadingScreenActivity) getActivity()).onBooleanEventIgnoredAlt(state);
        if (state) {

            mDeleteButton.setVisibility(View.VISIBLE);
            floatingButton.setVisibility(View.INVISIBLE);
            mDashBoardBottomButton.setVisibility(View.INVISIBLE);
            mSettingBottomButton.setVisibility(View.INVISIBLE);
        } else {

            mDeleteButton.setVisibility(View.INVISIBLE);
            floatingButton.setVisibility(View.VISIBLE);
            mDashBoardBottomButton.setVisibility(View.VISIBLE);
            mSettingBottomButton.setVisibility(View.VISIBLE);
            floatingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same loop as setTireTouchListeners but for touch listeners only, on all nine touch views.
     */
    private void setTireTouchEnabled(int total, boolean state) {

        for (int i = 0; i < tireCountDefault; i++) {
            if (state) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireTouchListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
            }

        }
    }

    @Override
    public void setAddTireScreen(boolean status) {
        openEditTyreFragment();
    }

    /**
     * Opens the add-tyre form in place of whatever is in root_layout. This fragment is registered
     * as the threshold listener, whose updateTireInfo here does nothing.
     */
    public void openEditTyreFragment() {
        EditTyreFragment editTyreFragment = new EditTyreFragment();
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The new tyre's default name is the label plus the next count, so with four tyres it is
        // the label followed by 5; NUMBER_OF_TYRES below uses the same count, and MAXIMUM_TYRES is
        // 9.
        args.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        args.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        args.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinThreshold);
        args.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaxThreshold);
        args.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaxThreshold);
        args.putInt("VEHICLE_ID", vehicleId);
        args.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        args.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        args.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        args.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        args.putBoolean("TEMPERATURE_UNIT_SELECTED", useCelsius);
        args.putBoolean("FROM_READING_SCREEN", true);
        args.putBoolean("FROM_EDIT_SCREEN", false);
        args.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        args.putInt("MAXIMUM_TYRES", 9);
        transaction.replace(R.id.root_layout, editTyreFragment, "Edit_Tyre_Fragment");
        editTyreFragment.setArguments(args);
        editTyreFragment.setThresholdListener((ThresholdFragment.ThresholdListener) this);
        transaction.commit();
        screenActions.onEditTyreOpened();
    }

    /**
     * The activity is locked before identify starts; stopInterchange unlocks it again through
     * setScreenLocked(false).
     */
    @Override
    public void setIdentifyScreen(boolean status) {
        setScreenLocked(true);
        startIdentify(status);
    }

    /**
     * Starts from the first key of the tireReadings key set, as given by toArray; an empty map
     * makes [0] throw ArrayIndexOutOfBoundsException.
     */
    private void startIdentify(boolean mode) {
        if (mode) {
            setScreenTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setBottomBarState(true, false, false);
            startIdentifySensors(((Integer) viewModel.tireReadings.keySet().toArray()[0]));
        }
    }

    /**
     * Order matters: beginIdentify turns identify mode on and stops the timers before the identify
     * listeners go in, and identifyTire then draws with identifyMode already set. A position of -1
     * starts at slot 0.
     */
    public void startIdentifySensors(int startIdPosition) {
        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPosition);

        identifyPosition = startIdPosition;

        if (startIdPosition == -1) {
            identifyPosition = 0;
        }

        beginIdentify();

        setIdentifyClickable(true);

        identifyTire(identifyPosition);
    }

    /**
     * On: every touch view gets IdentifyClickListener, replacing TireClickListener. Off: click
     * listeners are removed, containers made unclickable and readings reloaded, and the caller
     * must put the normal listeners back, as stopProgress does with setupIdentifyClicksAll.
     */
    private void setIdentifyClickable(boolean showId) {
        if (showId) {
            for (int i = 0; i < tireCountDefault; i++) {
                mCircleProgresses.get(i).setShade(0);
                mTouchViewOnTire.get(i).setOnClickListener(new IdentifyClickListener(getContext()));
            }
        } else {
            for (int i = 0; i < tireCountDefault; i++) {
                mCircleProgresses.get(i).setOpacity(85);
                mTouchViewOnTire.get(i).setOnClickListener(null);
                mDragViewOnTire.get(i).setClickable(false);
            }

            viewModel.loadReadings(vehicleId);
        }

    }

    /**
     * Redraws first so the chosen slot shows the search state, then returns without scanning if
     * the position is -1 or beyond getLastTirePosition. The slot must hold a reading. Real
     * vehicles scan for all the vehicle's sensor ids; the demo vehicle uses the demo timer.
     */
    private void identifyTire(int idStartPotition) {
        updateReadingsUI(viewModel);

        if (idStartPotition == -1 || idStartPotition > viewModel.getLastTirePosition())
            return;

        identifyTireId = viewModel.tireReadings.get(idStartPotition).getTireId();

        if (!isDemoVehicle(vehicleId)) {
            List<String> pressureSensorIds = tireDatabase.getSensorIds(viewModel.getTireIds());
            SensairyApplication app = (SensairyApplication) com.facebook.FacebookSdk.getApplicationContext();
            app.startIdentifyScan(getActivity(), pressureSensorIds);
        } else {
            startDemoIdentifyTimer();
        }

        AppLog.debug(logTag, " previous elected tire id and position " + identifyTireId + " " + getViewIndexForTire(identifyTireId) + " idStartPotition " + idStartPotition);

    }

    /**
     * Only for the demo vehicle: loads the demo sensor ids and replaces any running timer, so each
     * call restarts the wait. The task first runs after 5000 ms and then every 5000 ms.
     */
    public void startDemoIdentifyTimer() {

        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = tireDatabase.getDemoSensorIds();

            if (demoIdentifyTimer != null) {
                demoIdentifyTimer.cancel();
                demoIdentifyTimer.purge();
                demoIdentifyTimer = new Timer();
            } else {
                demoIdentifyTimer = new Timer();
            }
            Log.d(logTag, " Timer for demo started ");

            demoIdentifyTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5000, 5000);
        }

    }

    /**
     * Containers are made unclickable and both refresh timers stop while identifying; stopProgress
     * restarts the refresh timer.
     */
    private void beginIdentify() {
        identifyMode = true;
        for (int i = 0; i < tireCountDefault; i++) {
            mDragViewOnTire.get(i).setClickable(false);
        }
        cancelTimers();

        AppLog.debug(logTag, "timer cancel called ");
    }

    /**
     * Leaves the demo identify timer alone; onStop and stopInterchange cancel it separately.
     * Cancelled timers are not reused, because startCursorTimer and startRefreshTimer always
     * create new ones.
     */
    private void cancelTimers() {
        if (cursorTimer != null) {
            cursorTimer.cancel();
            cursorTimer.purge();
        }

        if (demoRefreshTimer != null) {
            demoRefreshTimer.cancel();
            demoRefreshTimer.purge();
        }
    }

    /**
     * The activity's identify mode is switched on by setIdentifyScreen and off by stopInterchange.
     */
    public void setScreenLocked(boolean status) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(status);
    }

    /**
     * Handles a sensor found while identifying, then moves on to the next slot. After any database
     * change the widget and the floating notification are refreshed.
     */
    @Override
    public void setTitle(String sensorId) {
        Log.e(logTag, "[Identify] supdateIdentifyResult " + sensorId + " selectedTireIdForIdentify "
                + identifyTireId);
        boolean needUpdation = false;

        // Real vehicle only: a found sensor that belongs to another tyre is moved in the database
        // onto the tyre being identified, and a tyre alert is sent. A sensor on the same tyre, or
        // not known to the view model (-1), changes nothing, and the demo vehicle never writes.
        if (!isDemoVehicle(vehicleId) && identifyTireId != -1 && sensorId != null) {
            int newTireId = getTireIdForSensor(sensorId);
            if (newTireId != -1) {
                if (newTireId == identifyTireId) {
                    Log.e(logTag, "[Identify] sensor is in same tire so no need to update in db");
                    needUpdation = false;
                } else {
                    needUpdation = true;
                    Log.e(logTag, "[Identify] sensor is in Diffrent tire detected tireID" + newTireId + " requested tire id"
                            + identifyTireId);
                    tireDatabase.moveSensor(newTireId, identifyTireId, sensorId, viewModel.getTireDetails(identifyTireId));

                    ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                }
            }
        }

        if (needUpdation && viewModel != null)
            viewModel.loadReadings(vehicleId);

        screenActivity.updateWidget();
        screenActivity.sendFloatNotificationRefresh();
        // Slots without a reading are skipped. Example: tyres at 0, 1 and 3 with last position 3;
        // after 1 the loop skips 2 and identifies 3, and after 3 the position becomes 4, past the
        // end, so identify ends through stopProgress.
        int nextId = identifyPosition + 1;

        identifyPosition = nextId;

        for (int i = nextId; i <= viewModel.getLastTirePosition(); i++) {
            if (viewModel.tireReadings.get(i) != null) {
                identifyPosition = i;
                identifyTire(identifyPosition);
                break;
            }
        }

        if (identifyPosition > viewModel.getLastTirePosition()) {
            identifyTireId = -1;
            identifyMode = false;
            stopProgress();
        }

    }

    private int getTireIdForSensor(String sensorId) {

        return viewModel.getTireIdForSensor(sensorId);
    }

    /**
     * Only the field changes; the reload makes the observer redraw with the new unit.
     * setTemperatureUnit below works the same way.
     */
    @Override
    public void setPressureUnit(int unit) {
        pressureUnit = unit;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    @Override
    public void setTemperatureUnit(boolean selectedCelsius) {
        useCelsius = selectedCelsius;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * The same screen setup as startIdentify but at the given slot; the scan starts only when
     * AppState.identifyInProgress is false.
     */
    @Override
    public void setIdentifyPosition(int position) {
        setScreenTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setBottomBarState(true, false, false);
        if (!AppState.identifyInProgress) {
            startIdentifySensors(position);
        }
    }

    /**
     * Deletes the tyre under the last touch-down, sourceTireIndex. Its slot is first drawn empty.
     * If it was paired, its sensor goes to the deleted list, and the pressure scan is stopped,
     * re-registered and started again, in that order. The toast reads the name before the reload
     * at the end.
     */
    @Override
    public void confirmDelete() {
        for (int i = 0; i < tireCountDefault; i++) {
            if (i == sourceTireIndex) {
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                if (i == 4 || i == 5 || i == 8) {
                    mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                } else {
                    mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }
            }
        }

        int sourceID = getTirePositionForOrder(sourceTireIndex);

        // The database gets the tyre's id and the count left after deletion, the current size
        // minus one.
        tireDatabase.deleteTire(vehicleId, sourceID, viewModel.tireReadings.size() - 1);

        if (viewModel.tireReadings.get(sourceTireIndex).getSensorId() != null) {

            tireDatabase.addDeletedSensor(viewModel.tireReadings.get(sourceTireIndex).getSensorId(), sourceID, vehicleId);

            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.verbose(logTag, "Sensor updated in temporally deleted list");
        }

        Toast.makeText(getActivity(), viewModel.tireReadings.get(sourceTireIndex).getTireName() + " " + SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast
                .LENGTH_LONG).show();

        leaveEditMode();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);
    }

    /**
     * Writes each pending interchange to the database in the order it was made, then reloads and
     * empties the list.
     */
    @Override
    public void endDeleteMode() {

        for (int i = 0; i < pendingInterchanges.size(); i++) {
            InterchangeRecord model = pendingInterchanges.get(i);
            tireDatabase.saveInterchange(model, vehicleId);

        }
        viewModel.loadReadings(vehicleId);
        pendingInterchanges.clear();
    }

    /**
     * deleteTyreScreen is read first because stopProgress and confirmDelete only clear it after
     * this runs. The method restores the normal toolbar, title and listeners, unlocks the screen,
     * clears the info map and the pending swaps without saving them, and stops the demo identify
     * timer.
     */
    @Override
    public void stopInterchange() {
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            setDeleteButtonsVisible(false);
            mBottomToolbar.setOnDragListener(null);
        }
        mlayoutEdge.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        viewModel.loadReadings(vehicleId);

        tireInfoMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setScreenTitle(((ReadingScreenActivity) getActivity()).vehicleName);
        setBottomBarState(false, false, false);
        setScreenLocked(false);
        setInterchangeIconsVisible(viewModel.tireReadings.size(), false);
        setTireTouchListeners(viewModel.tireReadings.size(), false);
        pendingInterchanges.clear();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.purge();
            demoIdentifyTimer.cancel();
        }

    }

    @Override
    public int getIdentifyPosition() {
        return identifyPosition;
    }

    /**
     * Reloads the readings and reads both units again from the database for this vehicle.
     */
    @Override
    public void refreshAll() {
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnit = UnitConverter.getInstance(getContext())
                    .getPressureUnitIndex(tireDatabase.getPressureUnit(vehicleId));
            useCelsius = UnitConverter.getInstance(getContext())
                    .isCelsius(tireDatabase.getTemperatureUnit(vehicleId));
        }
    }

    /**
     * Any non-zero actionLocked blocks both pairing and sensor info until onResume() resets it. Result
     * code 122 triggers refreshAll on return.
     */
    @Override
    public void startPairing() {
        // View model updates are stopped before the pairing screen opens, and TOTAL_TIRE is the
        // current tyre count.
        if (actionLocked == 0) {
            actionLocked = 16;
            viewModel.stopUpdates();
            Intent i = new Intent(getActivity(), SetupPairingScreen
                    .class);
            i.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());

            i.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
            i.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            i.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            i.putExtra("IS_FROM_READINGS_SCREEN", true);
            getActivity().startActivityForResult(i, 122);
        }
    }

    /**
     * Returns the same value as getIdentifyPosition.
     */
    @Override
    public int getSelectedPosition() {
        return identifyPosition;
    }

    /**
     * Starts identify again from the current slot, or from slot 0 when none is set.
     */
    @Override
    public void showIdentifyHelp() {
        startIdentifySensors(identifyPosition);
    }

    @Override
    public void updateTireInfo(int tireId, String newTireName, int pressureMin, int pressureMax, int temperatureMax, int order, boolean isForAll, int caller) {
    }

    /**
     * The drop handler sends 5 when only one tyre is left and 3 otherwise; the code reaches the
     * activity unchanged.
     */
    private void sendDropAction(int action) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showPermissionPopup(action);
    }

    /**
     * Each view slides for 300 ms by the difference between the two recorded offsets, the two
     * views moving in opposite directions. Example: source (326, 500) and target (26, 500) give a
     * difference of 300, so the source moves -300 and the target +300 horizontally. View
     * animations do not move the layout; the data swap and redraw below put the tyres in their new
     * slots.
     */
    public void animateTireSwap(View sourceView, View targetView, float sourceX, float sourceY, float destX, float destY) {

        float findDiffX = sourceX - destX;
        float findDiffY = sourceY - destY;


        Animation animationSource = new TranslateAnimation(0, -(findDiffX), 0, -(findDiffY));
        Animation animationTarget = new TranslateAnimation(0, findDiffX, 0, findDiffY);

        animationSource.setDuration(300);
        animationTarget.setDuration(300);
        animationSource.setInterpolator(new LinearInterpolator());
        animationTarget.setInterpolator(new LinearInterpolator());

        sourceView.startAnimation(animationSource);
        targetView.startAnimation(animationTarget);


        animationTarget.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // pendingInterchanges must not be empty; the drop handler adds the record just before
        // calling this.
        InterchangeRecord swap = pendingInterchanges.get(pendingInterchanges.size() - 1);

        int source = swap.getSourceOrder();
        int target = swap.getTargetOrder();
        viewModel.swapTires(source, target);

        rebuildTireInfoMap();

        updateReadingsUI(viewModel);

    }

    /**
     * Returns the database tyre id of the reading in the given slot; the slot must hold a reading.
     */
    public int getTirePositionForOrder(int order2) {
        return viewModel.tireReadings.get(order2).getTireId();
    }

    /**
     * Installs the normal TireClickListener on every touch view, replacing any
     * IdentifyClickListener, and resets each gauge's shade to 0.
     */
    private void setupIdentifyClicksAll() {
        for (int i = 0; i < tireCountDefault; i++) {
            mCircleProgresses.get(i).setShade(0);
            mTouchViewOnTire.get(i).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    /**
     * Sensor info is started from this fragment with request code 122, so its return refreshes
     * units and readings here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.info(logTag, " onActivityResult requestCode" + requestCode);
        // here requestCode is our request code that we had passed with startActivityForResult()
        if (requestCode == 122) {
            AppLog.info(logTag, " Refresh All data once ");
            this.refreshAll();
        }
    }

    /**
     * Dims a view to half alpha on press and restores it on release or cancel. It returns false
     * every time, so the click handling of the view still runs.
     */
    public class TirePressFeedbackListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(.5f);
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
                    return false;
                default:
                    break;
            }
            return false;
        }
    }


    /**
     * Uses the same actionLocked check as startPairing. Limits are parsed with Integer.parseInt,
     * so a non-integer limit throws before the screen opens.
     */
    private void openSensorInfo(TireReading tireReading) {
        if (actionLocked == 0) {
            actionLocked = 1;
            viewModel.stopUpdates();
            Intent sensorInfoIntent = new Intent(getContext(), SensorInfoActivity.class);

            SensorInfoData sensorInfoData = new SensorInfoData();
            sensorInfoData.setVehicleId((long) vehicleId);
            sensorInfoData.setPressureUnit(pressureUnit);

            sensorInfoData.setTemperatureInCelsius(useCelsius);

            sensorInfoData.setPressure(tireReading
                    .getPressure());
            sensorInfoData
                    .setLastUpdated(tireReading.getLastUpdated());
            sensorInfoData
                    .setBatteryLevel(tireReading.getBatteryLevel());

            sensorInfoData
                    .setTireId(tireReading.getTireId());

            sensorInfoData
                    .setTireName(tireReading.getTireName());
            sensorInfoData.setSensorId(tireReading
                    .getSensorId());
            sensorInfoData
                    .setLastUpdated(tireReading
                            .getLastUpdated());
            sensorInfoData.setSignalStrength(tireReading
                    .getSignalStrength());
            sensorInfoData.setFirmwareVersion(tireReading
                    .getFirmwareVersion());
            sensorInfoData
                    .setMaxPressure(Integer.parseInt(tireReading
                            .getMaxPressure()));
            sensorInfoData.setMinPressure(Integer.parseInt(tireReading
                    .getMinPressure()));
            sensorInfoData
                    .setMaxTemperature(Integer.parseInt(tireReading
                            .getMaxTemperature()));

            if (isDemoVehicle(vehicleId)) {
                sensorInfoData.setTemperatureHistory(tireReading.temperatureHistory);
                sensorInfoData.setPressureHistory(tireReading.pressureHistory);
                sensorInfoData.setTemperatureTimes(tireReading.temperatureTimes);
                sensorInfoData.setPressureTimes(tireReading.pressureTimes);

            } else {
                sensorInfoData.setTemperatureHistory(tireReading.temperatureHistory);
                sensorInfoData.setPressureHistory(tireReading.pressureHistory);
                sensorInfoData.setTemperatureTimes(tireReading.temperatureTimes);
                sensorInfoData.setPressureTimes(tireReading.pressureTimes);
            }

            AppLog.info(logTag, " Data to send for chart screen" + sensorInfoData.toString());
            sensorInfoIntent.putExtra("SensorInfoData", sensorInfoData);
            startActivityForResult(sensorInfoIntent, 122);
        }
    }

    /**
     * Asks the database on each call. Only an exact, case-sensitive match with "Demo Vehicle"
     * counts, and a null name is not demo.
     */
    private boolean isDemoVehicle(int vehicleId) {

        String vModel = VehicleDatabase.getInstance(getContext()).getVehicleName(vehicleId);
        Log.d(logTag, " vehicleName is demo " + vModel);
        return vModel != null && vModel.compareTo("Demo Vehicle") == 0;
    }

    /**
     * Returns true for every event so the whole gesture comes here. ACTION_DOWN records the
     * source, ACTION_MOVE starts a system drag of the container and hides it, and ACTION_UP shows
     * it again.
     */
    private class TireTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                dragInProgress = true;

                AppLog.info(logTag, " action down ");
                if (v.getId() == R.id.view1) {
                    sourceViewId = R.id.tyre_1;
                    sourceTireIndex = 0;
                } else if (v.getId() == R.id.view2) {
                    sourceViewId = R.id.tyre_2;
                    sourceTireIndex = 1;
                } else if (v.getId() == R.id.view3) {
                    sourceViewId = R.id.tyre_3;
                    sourceTireIndex = 2;
                } else if (v.getId() == R.id.view4) {
                    sourceViewId = R.id.tyre_4;
                    sourceTireIndex = 3;
                } else if (v.getId() == R.id.view5) {
                    sourceViewId = R.id.tyre_5;
                    sourceTireIndex = 4;
                } else if (v.getId() == R.id.view6) {
                    sourceViewId = R.id.tyre_6;
                    sourceTireIndex = 5;
                } else if (v.getId() == R.id.view7) {
                    sourceViewId = R.id.tyre_7;
                    sourceTireIndex = 6;
                } else if (v.getId() == R.id.view8) {
                    sourceViewId = R.id.tyre_8;
                    sourceTireIndex = 7;
                } else if (v.getId() == R.id.view9) {
                    sourceViewId = R.id.tyre_9;
                    sourceTireIndex = 8;
                }

                // tireInfoMap must hold an entry for the touched slot. Its order equals the slot
                // index, because rebuildTireInfoMap stores the index as the order.
                sourceTireName = tireInfoMap.get(sourceTireIndex).getTireName();

                sourceSensorId = tireInfoMap.get(sourceTireIndex).getSensorId();

                sourceTireOrder = tireInfoMap.get(sourceTireIndex).getTireOrder();

                sourceTireId = getTirePositionForOrder(sourceTireOrder);
                sourceTireSensor = tireInfoMap.get(sourceTireIndex).getSensorId();

                sourceX = tireDragOffsets[sourceTireOrder][0];
                sourceY = tireDragOffsets[sourceTireOrder][1];

                AppLog.info(logTag, " got source tyre value on touch " + sourceTireIndex);

                AppLog.info(logTag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceTireOrder);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // The drag shadow is built from the slot's container, which is also passed as
                // local state; no ClipData is attached.
                if (v.getId() == R.id.view1) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(0));
                    mDragViewOnTire.get(0).startDrag(null, myShadow, mDragViewOnTire.get(0), 0);
                    mDragViewOnTire.get(0).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view2) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(1));
                    mDragViewOnTire.get(1).startDrag(null, myShadow, mDragViewOnTire.get(1), 0);
                    mDragViewOnTire.get(1).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view3) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(2));
                    mDragViewOnTire.get(2).startDrag(null, myShadow, mDragViewOnTire.get(2), 0);
                    mDragViewOnTire.get(2).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view4) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(3));
                    mDragViewOnTire.get(3).startDrag(null, myShadow, mDragViewOnTire.get(3), 0);
                    mDragViewOnTire.get(3).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view5) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(4));
                    mDragViewOnTire.get(4).startDrag(null, myShadow, mDragViewOnTire.get(4), 0);
                    mDragViewOnTire.get(4).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view6) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(5));
                    mDragViewOnTire.get(5).startDrag(null, myShadow, mDragViewOnTire.get(5), 0);
                    mDragViewOnTire.get(5).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view7) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(6));
                    mDragViewOnTire.get(6).startDrag(null, myShadow, mDragViewOnTire.get(6), 0);
                    mDragViewOnTire.get(6).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view8) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(7));
                    mDragViewOnTire.get(7).startDrag(null, myShadow, mDragViewOnTire.get(7), 0);
                    mDragViewOnTire.get(7).setVisibility(View.INVISIBLE);

                } else if (v.getId() == R.id.view9) {

                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(mDragViewOnTire.get(8));
                    mDragViewOnTire.get(8).startDrag(null, myShadow, mDragViewOnTire.get(8), 0);
                    mDragViewOnTire.get(8).setVisibility(View.INVISIBLE);

                }
                // In delete mode the delete button grows to 1.1 times its size over 200 ms;
                // DRAG_ENDED and a drop on the toolbar shrink it back.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen)

                    mDeleteButton.animate()
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(200)
                            .start();

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // cancelDragAndDrop exists from API 24, so older versions skip it; any exception
                // it throws is only printed.
                dragInProgress = false;

                mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                viewModel.getReadings();
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        mDragViewOnTire.get(sourceTireOrder).cancelDragAndDrop();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return true;
        }
    }

    /**
     * Maps view1 to view9 onto slots 0 to 8. An empty slot does nothing, a paired tyre opens
     * sensor info, and an unpaired one opens pairing.
     */
    private class TireClickListener implements View.OnClickListener {

        public TireClickListener(Context context) {

        }

        @Override
        public void onClick(View v) {
            TireReading reading = null;
            if (v.getId() == R.id.view1) {
                reading = viewModel.tireReadings.get(0);
            } else if (v.getId() == R.id.view2) {
                reading = viewModel.tireReadings.get(1);
            } else if (v.getId() == R.id.view3) {
                reading = viewModel.tireReadings.get(2);
            } else if (v.getId() == R.id.view4) {
                reading = viewModel.tireReadings.get(3);
            } else if (v.getId() == R.id.view5) {
                reading = viewModel.tireReadings.get(4);
            } else if (v.getId() == R.id.view6) {
                reading = viewModel.tireReadings.get(5);
            } else if (v.getId() == R.id.view7) {
                reading = viewModel.tireReadings.get(6);
            } else if (v.getId() == R.id.view8) {
                reading = viewModel.tireReadings.get(7);
            } else if (v.getId() == R.id.view9) {
                reading = viewModel.tireReadings.get(8);
            }

            if (viewModel == null || reading == null)
                return;

            if (reading.getSensorId() != null) {
                Log.e(logTag, "Paired tire clicked selectedTireID " + reading.getTireName());
                openSensorInfo(reading);
            } else {
                startPairing();
            }

        }


    }

    /**
     * Returns true for every event so each view keeps receiving events for the drag.
     */
    private class TireDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {

                AppLog.info(logTag, " action drag started ");

            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {

                AppLog.info(logTag, " action drag entered ");

            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                AppLog.info(logTag, " action drag exited ");

            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                AppLog.info(logTag, " action drag ended ");

                mDeleteButton.animate()
                        .scaleX(1f)
                        .scaleY(1f);
                // Posting shows the source container again after this drag event has been handled.
                v.post(new Runnable() {
                    @Override
                    public void run() {

                        mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                    }
                });

            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                // A drop only counts after a touch-down seen by TireTouchListener.
                if (!dragInProgress) {
                    return true;
                }
                AppLog.info(logTag, " action drag dropped ");
                // A drop on the bottom toolbar shrinks the delete button back and opens the delete
                // popup; the interchange check below then returns.
                if (v.getId() == R.id.bottom_toolbar) {

                    mDeleteButton.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();

                    if (viewModel.tireReadings.size() == 1) {
                        sendDropAction(5);
                    } else {
                        sendDropAction(3);
                    }

                }

                // Outside the interchange screen a drop stops here; only interchange reaches the
                // swap below.
                if (!((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    return true;
                }

                RelativeLayout dropZoneView = (RelativeLayout) v;

                int dropX = tireDragOffsets[0][1];
                int dropY = tireDragOffsets[0][1];
                int targetTireViewId = R.id.tyre_1;
                switch (dropZoneView.getId()) {
                    case R.id.tyre_1:
                        targetTireViewId = R.id.tyre_1;
                        targetTireIndex = 0;
                        break;
                    case R.id.tyre_2:
                        targetTireViewId = R.id.tyre_2;
                        targetTireIndex = 1;
                        break;
                    case R.id.tyre_3:
                        targetTireViewId = R.id.tyre_3;
                        targetTireIndex = 2;
                        break;
                    case R.id.tyre_4:
                        targetTireViewId = R.id.tyre_4;
                        targetTireIndex = 3;
                        break;
                    case R.id.tyre_5:
                        targetTireViewId = R.id.tyre_5;
                        targetTireIndex = 4;
                        break;
                    case R.id.tyre_6:
                        targetTireViewId = R.id.tyre_6;
                        targetTireIndex = 5;
                        break;
                    case R.id.tyre_7:
                        targetTireViewId = R.id.tyre_7;
                        targetTireIndex = 6;
                        break;
                    case R.id.tyre_8:
                        targetTireViewId = R.id.tyre_8;
                        targetTireIndex = 7;
                        break;

                    case R.id.tyre_9:
                        targetTireViewId = R.id.tyre_9;
                        targetTireIndex = 8;
                        break;
                }


                targetTireName = tireInfoMap.get(targetTireIndex).getTireName();

                targetSensorId = tireInfoMap.get(targetTireIndex).getSensorId();
                targetTireOrder = tireInfoMap.get(targetTireIndex).getTireOrder();

                targetTireId = getTirePositionForOrder(targetTireOrder);
                targetTireSensor = tireInfoMap.get(targetTireIndex).getSensorId();

                dropX = tireDragOffsets[targetTireOrder][0];
                dropY = tireDragOffsets[targetTireOrder][1];

                // Dropping a tyre on its own slot (same tyre id) records nothing. Otherwise the
                // record is added before animateTireSwap, which reads the last one.
                if (sourceTireId != targetTireId) {

                    InterchangeRecord swapTemp = new InterchangeRecord();
                    swapTemp.setSourceTireName(sourceTireName);
                    swapTemp.setTargetTireName(targetTireName);
                    swapTemp.setSourceOrder(sourceTireOrder);
                    swapTemp.setTargetOrder(targetTireOrder);
                    swapTemp.setTargetTireId(targetTireId);
                    swapTemp.setSourceTireId(sourceTireId);
                    swapTemp.setSourceSensorId(sourceSensorId);
                    swapTemp.setTargetSensorId(targetSensorId);
                    Log.e(logTag, "New tire interchange model " + swapTemp);

                    pendingInterchanges.add(swapTemp);
                    animateTireSwap(getActivity().findViewById(sourceViewId), getActivity().findViewById(targetTireViewId), sourceX, sourceY, dropX, dropY);
                }


            }

            return true;

        }
    }

    /**
     * Runs on the timer thread: it updates the stored demo reading for each paired reading at keys
     * 0 to size - 1, then reloads on the UI thread unless the interchange screen is open.
     */
    private class DemoRefreshTask extends TimerTask {
        @Override
        public void run() {

            if (viewModel == null || viewModel.tireReadings == null) {
                return;
            }
            for (int i = 0; i < viewModel.tireReadings.size(); i++) {
                TireReading tireReading = viewModel.tireReadings.get(i);
                if (tireReading != null) {
                    if (tireReading.getSensorId() != null) {
                        tireDatabase.updateDemoReading(tireReading.getSensorId());
                    }
                }
            }

            if (screenActivity != null) {
                screenActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (viewModel != null && !screenActivity.interchangeScreen) {
                            viewModel.loadReadings(vehicleId);
                        }
                    }
                });
            }
            Log.d(logTag, " demo found initialization done");
        }
    }

    /**
     * Every tick reports the first demo sensor id to setTitle on the UI thread. For the demo
     * vehicle setTitle writes nothing and only moves on, so identify steps to the next slot every
     * 5 seconds until it ends. demoSensorIds must not be empty.
     */
    private class DemoIdentifyTask extends TimerTask {

        @Override
        public void run() {

            if (screenActivity != null) {
                screenActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        setTitle(demoSensorIds.get(0));
                    }
                });
            }

        }
    }

    /**
     * Tapping a slot moves identify to it when the vehicle has paired sensors; otherwise a short
     * toast explains that identify needs them.
     */
    private class IdentifyClickListener implements View.OnClickListener {
        Context context;

        public IdentifyClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (viewModel.hasPairedSensors) {
                if (v.getId() == R.id.view1) {
                    identifyPosition = 0;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view2) {
                    identifyPosition = 1;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view3) {
                    identifyPosition = 2;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view4) {
                    identifyPosition = 3;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view5) {
                    identifyPosition = 4;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view6) {
                    identifyPosition = 5;
                    identifyTire(identifyPosition);

                } else if (v.getId() == R.id.view7) {
                    identifyPosition = 6;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view8) {
                    identifyPosition = 7;

                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view9) {
                    identifyPosition = 8;
                    identifyTire(identifyPosition);
                }
            } else {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(),
                        "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    // Posts the last-update text of every paired sensor in the cursor to the UI handler
    private class SensorCursorTask extends TimerTask {
        /**
         * The cursor is the one startCursorTimer created with the task; sensorId and tireId are
         * overwritten for each row.
         */
        Cursor cursor;
        String sensorId;
        int tireId;

        SensorCursorTask(Cursor c) {
            this.cursor = c;
        }

        @Override
        public void run() {

            // Same lock that startCursorTimer takes to close this cursor, and the isClosed check
            // is made while holding it.
            synchronized (cursor) {
            if (cursor.isClosed()) {
                return;
            }
            // The tyre id is read by the column name "tireid", the sensor id from column 0 and the
            // last-update value from column 4, which formatLastUpdated turns into text. Rows whose
            // tyre is not on screen (index -1) are skipped, and each other row sends one message
            // per run.
            while (cursor.moveToNext()) {
                tireId = cursor.getInt(cursor.getColumnIndex("tireid"));

                sensorId = cursor.getString(0);
                int index = getViewIndexForTire(tireId);
                if (index >= 0) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_index", index);
                    bundle.putString("sensorID", sensorId);
                    bundle.putString("msg", AppStateManager.getInstance().formatLastUpdated(cursor.getString(4)));
                    msg.setData(bundle);
                    updateHandler.sendMessage(msg);
                }

            }
            // Rewinding to before the first row lets the next run walk every row again; without it
            // moveToNext would return false on every later run.
            cursor.moveToPosition(-1);
            }
        }
    }

}
