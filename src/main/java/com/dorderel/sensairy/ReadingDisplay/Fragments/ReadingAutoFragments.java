/*
 * Shows the tyre readings of one vehicle as up to three gauge rings, and lets the user identify,
 * swap and delete tyres on that screen. onCreateView takes the activity-scoped ReadingViewModel
 * and observes its readings, so updateTireUi redraws each load the model publishes; onResume
 * reloads and registers statusReceiver, whose sensor-data broadcasts trigger further loads. A
 * one-second timer walks a sensor cursor on a background thread and hands last-updated text to
 * uiHandler. For the vehicle named "Demo Vehicle", demoTimer writes demo readings and
 * demoIdentifyTimer feeds identify results into setTitle. ReadingScreenActivity switches identify,
 * interchange and delete modes through the callback methods, and these modes share identifying,
 * identifyPosition, tireInfoMap, pendingInterchanges and the source and target drag fields, so
 * buildTireInfoMap and the layout listeners must have run before a drag.
 */
package com.dorderel.sensairy.ReadingDisplay.Fragments;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.ReadingViewModel;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides clicks, the fragment answers ReadingScreenActivity's reading, toolbar and display
 * callbacks, which is how the activity switches it into identify, interchange or delete mode and
 * asks for refreshes. ThresholdListener lets the EditTyreFragment opened by showEditTyreFragment
 * report back, since that method registers this fragment as its listener.
 */
public class ReadingAutoFragments extends Fragment implements View.OnClickListener, ReadingScreenActivity.ReadingScreenCallback,
        ReadingScreenActivity.ToolbarCallback, ReadingScreenActivity.DisplayFragmentCallback, ThresholdFragment.ThresholdListener {
    private String logTag = getClass().getName();


    @BindView(R.id.fab_main)
    Button floatingButton;

    @BindView(R.id.location)
    Button mBleEnableButton;

    @BindView(R.id.location_layout)
    LinearLayout mBleEnableLayout;

    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;

    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;

    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;

    @BindView(R.id.bluetoothlayout)
    LinearLayout mGPSEnableLayout;

    @BindView(R.id.bluetooth)
    Button mGPSEnableButton;


    @BindView(R.id.location_state_text)
    TextView mLocationStatetext;

    /**
     * Background rings that updateTireUi draws with shade 2 and the same fixed arguments for every
     * visible position; the mCircleProgresses list below is drawn with the live reading. In the
     * bound lists index i is tire position i, and loops in this class walk indices 0 to tireCount
     * - 1.
     */
    @BindViews({R.id.sensor_progress_bg1, R.id.sensor_progress_bg2, R.id.sensor_progress_bg3, R.id.sensor_progress_bg4})
    List<CircleProgress> mCircleProgressesStaticBackground;

    @BindViews({R.id.sensor_progress1, R.id.sensor_progress2, R.id.sensor_progress3, R.id.sensor_progress4})
    List<CircleProgress> mCircleProgresses;

    @BindViews({R.id.tyre_pressure_value_text1, R.id.tyre_pressure_value_text2, R.id.tyre_pressure_value_text3, R.id.tyre_pressure_value_text4})
    List<TextView> mPressureValueText;

    @BindViews({R.id.tyre_pressure_unit_text1, R.id.tyre_pressure_unit_text2, R.id.tyre_pressure_unit_text3, R.id.tyre_pressure_unit_text4})
    List<TextView> mPressureUnitText;


    @BindViews({R.id.tyre_temperature_value1, R.id.tyre_temperature_value2, R.id.tyre_temperature_value3, R.id.tyre_temperature_value4})
    List<TextView> mTemperatureValueText;


    @BindViews({R.id.tyre_temperature_unit1, R.id.tyre_temperature_unit2, R.id.tyre_temperature_unit3, R.id.tyre_temperature_unit4})
    List<TextView> mTemperatureUnitText;

    @BindViews({R.id.tyre_view1, R.id.tyre_view2, R.id.tyre_view3, R.id.tyre_view4})
    List<ImageView> mTireImages;

    @BindViews({R.id.tire_name1, R.id.tire_name2, R.id.tire_name3, R.id.tire_name4})
    List<TextView> mTireNameTextView;


    @BindViews({R.id.sensor_warning_icon1, R.id.sensor_warning_icon2, R.id.sensor_warning_icon_3, R.id.sensor_warning_icon_4})
    List<ImageView> mWaringIcons;


    @BindViews({R.id.last_updated_time_text1, R.id.last_updated_time_text2, R.id.last_updated_time_text3, R.id.last_updated_time_text4})
    List<TextView> mLastUpdatedTime;

    /**
     * Tap targets over the tyres; the click, identify and drag-start listeners map their ids view1
     * to view3 to positions 0 to 2. Which listener they hold depends on the mode, since
     * setTireClickListeners, setIdentifyMode and setTireDragListeners replace one another's
     * listener.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4})
    List<ImageView> mTouchViewOnTire;


    /**
     * Containers of each tyre's views. updateTireUi hides a container when its position has no
     * reading; in interchange mode they are the drag shadows and drop targets, and
     * TireDragListener tells them apart by the ids tyre_1 to tyre_3.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4})
    List<RelativeLayout> mDragViewOnTire;

    @BindView(R.id.delete)
    Button mDeleteButton;


    @BindViews({R.id.interchange_icon1, R.id.interchange_icon2, R.id.interchange_icon3, R.id.interchange_icon4})
    List<ImageView> mInterChangeIcon;


    /**
     * Fixed values. pressureMinThreshold and pressureMaxThreshold feed the rings' setProgress
     * calls; the three defaults are passed as the last two arguments of the background ring's
     * setProgress and handed to EditTyreFragment as the starting thresholds of a new tyre.
     */
    private int pressureMinThreshold = 77;
    private int pressureMaxThreshold = 1300;
    private int defaultPressureMin = 27;
    private int defaultPressureMax = 40;
    private int defaultTemperatureMax = 70;


    /**
     * Number of tyre positions this screen handles: it sizes tireBounds and bounds the
     * per-position loops, while the listeners map only view1 to view3 and tyre_1 to tyre_3 and
     * setTireLayoutListeners measures positions 0 to 2, so a different count needs those to change
     * with it.
     */
    private int tireCount = 3;

    public DisclamierDialogFragment disclaimerDialog;
    private Observer<ReadingViewModel> tireObserver;
    private ReadingViewModel viewModel;

    /**
     * Selects the pressure display: 0 shows the stored value as psi, 1 converts to bar with two
     * decimals, 2 converts to kpa; with any other value the unit blocks in updateTireUi write
     * nothing. Set by setPressureUnit, setUnits and refreshAll.
     */
    private int pressureUnit;
    /**
     * True shows the stored temperature unchanged with °C; false runs it through
     * UnitConverter.toFahrenheit and shows °F.
     */
    private boolean temperatureInCelsius;

    private int unpairedPressureMax = 1300;
    /**
     * Tire id, not position, of the tyre being identified, or -1 when none. identifyTire sets it
     * from the reading at identifyPosition, and stopProgress and the end of setTitle reset it;
     * setTitle ignores scan results while it is -1.
     */
    private int selectedTireIdForIdentify = -1;
    /**
     * startPairing and openSensorInfo run only from 0 and set 1 or 16, so a second tap cannot open
     * another screen. onResume() resets it to 0.
     */
    byte actionState = 0;//0 nothing selected, 1 sensor info, 16 pairing


    View rootView;
    private PopupCallback activityCallback;

    private ReadingScreenActivity readingActivity;


    int[][] tireBounds = new int[tireCount][2];


    private int vehicleId;
    /**
     * TireDragStartListener fills the source fields on ACTION_DOWN and TireDragListener fills the
     * target fields on ACTION_DROP, so one drag hands its values from one listener to the other
     * through these fields. confirmDelete also reads sourceTireIndex, so the tyre deleted is the
     * one last touched.
     */
    private int sourceTireIndex;
    private int sourceViewId;
    private int targetTireIndex;
    private int sourceTireOrder;
    private int targetTireOrder;
    private String sourceTireName;
    private String targetTireName;
    private String sourceSensorId;
    private String targetSensorId;
    private String sourceTireAddress;
    private String targetTireAddress;
    private int sourceTireSlot;
    private int targetTireSlot;
    private int screenHeight;
    private int sourceX;
    private int sourceY;
    private VehicleDatabase databaseHelper;
    /**
     * cursorTimer runs CursorUpdateTask over sensorCursor; startCursorTimer replaces both together
     * and closes the previous cursor.
     */
    private Timer cursorTimer;
    private Cursor sensorCursor;
    /**
     * True from beginIdentify until stopProgress, which setTitle calls after the last position.
     * While it is set, updateTireUi and uiHandler draw identify styling, and onResume restarts the
     * demo identify timer instead of the reading timers.
     */
    private boolean identifying;
    /**
     * Read from shared preferences in onCreateView. Entering interchange or delete mode dismisses
     * the shown coachmark and clears the flag, so the dismiss happens once.
     */
    public boolean deleteCoachmarkShown;
    public boolean interchangeCoachmarkShown;
    private Timer demoTimer;
    private Timer demoIdentifyTimer;
    /**
     * Position key in tireReadings of the tyre being identified, -1 when idle. setTitle moves it
     * to the next position that has a reading, and identify ends once it passes
     * viewModel.getLastTirePosition().
     */
    public int identifyPosition = -1;

    /**
     * Applies the last-updated text that CursorUpdateTask posts from its timer thread. The
     * Handler() constructor binds to the looper of the thread creating the fragment, so the view
     * writes happen there. Each message carries view_index, sensorID and msg in its Bundle, and
     * getInt returns 0 when view_index is missing.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                if (mLastUpdatedTime != null) {

                    mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);

                    // During identify only the row of the tyre being searched is rewritten, with
                    // the blue search text, and the return keeps timestamps from overwriting the
                    // rows. Example: if selectedTireIdForIdentify maps to view index 1, a message
                    // for index 1 shows IDSearchText while a message for index 0 only resets its
                    // text size.
                    if (identifying) {

                        if (selectedTireIdForIdentify != -1) {
                            if (getTireViewIndex(selectedTireIdForIdentify) == msg.getData().getInt("view_index")) {
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                            }
                        }
                        return;
                    } else {
                        String sensorID = msg.getData().getString("sensorID");

                        // In interchange mode the row comes from the sensor's current tire id
                        // looked up through tireViewIndex, not from the posted view_index; a
                        // lookup result of -1 leaves every row's text unchanged.
                        if (readingActivity != null && readingActivity.interchangeScreen) {
                            int viewIndex = viewModel.
                                    tireViewIndex.get(viewModel.getTireIdForSensor(sensorID));

                            if (viewIndex != -1) {
                                mLastUpdatedTime.get(viewIndex).setTextColor(Color.parseColor("#BABABA"));

                                mLastUpdatedTime.get(viewIndex).setText(msg.getData().getString("msg"));

                            }
                        } else {
                            // Without a formatted time the row falls back to the sensor id with
                            // colons removed, for example AA:BB:CC becomes AABBCC; with a time,
                            // that text is shown even when the sensor id is null.
                            if (msg.getData().getString("msg") == null && sensorID != null) {
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorID.replaceAll(":", ""));
                            } else {
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                            }
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));

                        }
                    }

                }
            }
        }
    };

    TireInfo2 tireInfo;
    /**
     * Swaps made on screen in interchange mode, in drop order. TireDragListener appends one per
     * drop, animateTireSwap applies the newest to the view model, endDeleteMode saves them to the
     * database and stopInterchange discards them.
     */
    List<InterchangeRecord> pendingInterchanges;
    /**
     * Snapshot of each present position's reading, keyed by position and built by
     * buildTireInfoMap. The drag listeners read names, sensor ids and orders from it instead of
     * from the live view model.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireInfoMap;
    List<String> demoSensorIds;

    /**
     * Both collections are created once per fragment instance rather than per view, so pending
     * swaps and the snapshot map outlive a recreated view of the same instance.
     */
    public ReadingAutoFragments() {
        pendingInterchanges = new ArrayList<>();
        tireInfoMap = new HashMap<>();
    }

    /**
     * readingActivity stays null when the host is not a ReadingScreenActivity. onCreateView,
     * onResume and several mode methods dereference or cast to that activity, so the fragment
     * depends on that host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {

            readingActivity = (ReadingScreenActivity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.display_reading_auto, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        AppLog.info(logTag, " interchange tyres called onCreate fragment");
        databaseHelper = VehicleDatabase.getInstance(getContext());
        readScreenHeight();
        // vehicleId is read once per view from the host activity and used by the loads, timers and
        // database calls below.
        vehicleId = ((ReadingScreenActivity) getContext()).vehicleId;
        activityCallback = (PopupCallback) getActivity();
        // The view model comes from the activity's scope, so the host and any other fragment
        // asking for ReadingViewModel share it. It is fetched unless state is being restored and a
        // model is already held; in that case the existing one is kept.
        if ((!readingActivity.restoringState || viewModel == null) && getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(ReadingViewModel.class);
        }
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        // TireTouchListener only dims the pressed control and returns false, so the click
        // listeners set above still receive the tap.
        setButtonTouchListeners();
        updateBluetoothState();
        updateLocationState();
        // updateTireUi redraws each value the readings LiveData publishes. With the fragment as
        // lifecycle owner, values arrive only while the fragment is at least started.
        tireObserver = new Observer<ReadingViewModel>() {
            @Override
            public void onChanged(ReadingViewModel readingViewModel) {
                updateUi(readingViewModel);
            }

            public void updateUi(ReadingViewModel readingViewModel) {
                AppLog.debug(logTag, " upDataUI called " + readingViewModel);
                updateTireUi(readingViewModel);
            }
        };
        viewModel.getReadings().observe(this, tireObserver);
        // For the demo vehicle startDemoTimer starts the demo timer, and otherwise the cursor
        // polling. The layout listeners then record tyre screen positions once the views are
        // measured.
        startDemoTimer();
        setTireLayoutListeners();
        setTireClickListeners();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        // Both coachmark flags default to false when their keys have never been written.
        deleteCoachmarkShown = sharedPreferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkShown = sharedPreferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        return rootView;
    }

    /**
     * Gives each bottom control its own TireTouchListener for pressed feedback: alpha 0.5 on
     * ACTION_DOWN, back to 1 on ACTION_UP or ACTION_CANCEL.
     */
    public void setButtonTouchListeners() {
        floatingButton.setOnTouchListener(new TireTouchListener());
        mBleEnableLayout.setOnTouchListener(new TireTouchListener());
        mGPSEnableLayout.setOnTouchListener(new TireTouchListener());
        mSettingBottomButton.setOnTouchListener(new TireTouchListener());
        mDashBoardBottomButton.setOnTouchListener(new TireTouchListener());
    }

    private void readScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
    }

    /**
     * The reload is skipped during interchange so that swaps shown but not yet saved are not
     * replaced by the stored order. The receiver registered here is unregistered in onPause(), so the
     * two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null && !readingActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        showDisclaimerIfNeeded();

        updateBluetoothState();
        updateLocationState();
        actionState = 0;
        // onStop cancelled the timers, so they are restarted here. While identify is in progress
        // the demo identify timer restarts, which does nothing for a non-demo vehicle. Otherwise
        // the demo timer starts, or for a real vehicle the cursor polling.
        if (identifying) {
            startDemoIdentify();
        } else {
            startDemoTimer();
        }
        AppLog.debug(logTag, " onResume called in fragments");
        mSettingBottomButton.setEnabled(true);
        Objects.requireNonNull(
                ((ReadingScreenActivity) Objects.requireNonNull(getActivity()))).registerReceiver(statusReceiver, ReceiverFilters.createFilter());

    }

    /**
     * Looks through the current sensor ids for one that needs the temperature disclaimer. If the
     * user has not accepted it, a non-cancelable dialog is shown and the method returns, so one
     * call shows at most one dialog; when it was accepted the loop goes on and only logs. The
     * dialog is kept in disclaimerDialog so onPause can dismiss it.
     */
    private void showDisclaimerIfNeeded() {

        if (viewModel != null) {
            if (viewModel.sensorIds != null && viewModel.sensorIds.size() > 0) {
                List<String> sensorAddresses = viewModel.sensorIds;
                for (String sensorAddress : sensorAddresses) {
                    if (AppState.needsTemperatureDisclaimer(sensorAddress)) {
                        boolean disclaimer = readingActivity.isDisclaimerAccepted();
                        if (!disclaimer) {
                            disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert)
                                    , String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                            disclaimerDialog.show(readingActivity.getSupportFragmentManager(), "disclaimer_alert");
                            disclaimerDialog.setCancelable(false);
                            return;
                        }
                        Log.d(logTag, " Disclaimer status accepted already");
                    }
                }
            }
        }


    }

    @Override
    public void onPause() {
        // Unregisters the receiver registered in onResume. It then dismisses a showing disclaimer
        // and drops the reference so the next onResume can show a fresh one; a dialog that is no
        // longer added keeps its reference.
        super.onPause();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).unregisterReceiver(statusReceiver);
        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }


    /**
     * Redraws positions 0 to tireCount - 1 from tireReadings, keyed by position. A missing key
     * hides the container. Otherwise the tyre is drawn in identify style when it is the one being
     * identified, as paired when its sensor id is non-null, or as unpaired. startCursorTimer runs
     * once per present tyre and again at the end for a non-demo vehicle; each call cancels the
     * previous timer and closes its cursor, so only the last one keeps polling.
     */
    @SuppressLint("SetTextI18n")
    private void updateTireUi(ReadingViewModel readingViewModel) {
        AppLog.debug(logTag, " Interchange in tire info screen screen upDataUI");

        // sensorCount counts the tyres already drawn, and that count is the index passed to
        // setProgress for paired tyres. Unpaired tyres pass their position i instead.
        int sensorCount = 0;
        for (int i = 0; i < tireCount; i++) {
            if (readingViewModel.tireReadings != null && readingViewModel.tireReadings.containsKey(i)) {
                TireReading sensorData = readingViewModel.tireReadings.get(i);

                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireNameTextView.get(i).setText(sensorData.getTireName());

                // The background ring is redrawn for every present tyre with the same fixed
                // arguments, whether or not it is paired.
                mCircleProgressesStaticBackground.get(i).setShade(2);
                mCircleProgressesStaticBackground.get(i).setProgress(pressureMinThreshold, pressureMaxThreshold,
                        null, 0, String.valueOf(defaultPressureMin),
                        String.valueOf(defaultPressureMax));
                mLastUpdatedTime.get(i).setTextSize(11);
                startCursorTimer();
                // In identify mode warning icons are hidden. The tyre at identifyPosition gets the
                // identify ring, blue image and search text, and continue skips the paired and
                // unpaired styling. Other tyres show their sensor id in the last-updated row and
                // fall through to the styling below.
                if (identifying) {
                    Log.d(logTag, " Id operation state found " + identifyPosition);
                    mWaringIcons.get(i).setVisibility(View.GONE);

                    if (identifyPosition == i) {

                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        mCircleProgresses.get(i).setShade(1);
                        mCircleProgresses.get(i).setIdentifyProgress(pressureMinThreshold, unpairedPressureMax,
                                null, 0, String.valueOf(defaultPressureMin),
                                String.valueOf(defaultPressureMax));
                        mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));

                        mTireImages.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        if (pressureUnit == 0) {
                            // A value is shown only when the sensor id is non-null and neither "0"
                            // nor empty, otherwise "--". The same test repeats for each unit and
                            // for temperature below.
                            if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                                mPressureValueText.get(i).setText("" + sensorData.getPressure());
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("psi");
                        } else if (pressureUnit == 1) {
                            if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                                // Two-decimal bar text, for example a converted 2.4 is shown as
                                // 2.40.
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" +
                                        df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(sensorData.getPressure())));
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnit == 2) {
                            if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                                mPressureValueText.get(i).setText("" +
                                        UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toKpa(sensorData.getPressure()));
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("kpa");
                        }


                        if (temperatureInCelsius) {

                            if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText("" + sensorData.getTemperature());

                            } else {
                                mTemperatureValueText.get(i).setText("--");

                            }

                            mTemperatureUnitText.get(i).setText("°C");
                        } else {


                            if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText("" + UnitConverter.getInstance(
                                        com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(sensorData.getTemperature()));

                            } else {
                                mTemperatureValueText.get(i).setText("--");

                            }
                            mTemperatureUnitText.get(i).setText("°F");
                        }
                        continue;
                    }

                    if (sensorData.getSensorId() != null) {
                        mLastUpdatedTime.get(i).setText(sensorData.getSensorId().replaceAll(":", "").trim());

                    }
                }
                // Paired means a non-null sensor id here, so ids "0" or "" take this branch yet
                // still display "--" through the checks below.
                if (sensorData.getSensorId() != null) {
                    AppLog.debug(logTag, "Paired Tire found " + sensorData.getPressure());

                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.paired_tire_name));


                    mCircleProgresses.get(i).setShade(0);
                    // Live pressure is cast to int for the ring, so any fraction is dropped.
                    mCircleProgresses.get(i).setProgress((int) sensorData.getPressure(), pressureMaxThreshold,
                            sensorData.getMaxPressure(), sensorCount, sensorData.getMinPressure(), sensorData.getMaxPressure());
                    // While identifying, the other paired tyres also keep the blue last-updated
                    // colour.
                    if (!identifying) {
                        mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                    } else {

                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                    }
                    // Thresholds are strings parsed with Integer.parseInt, so they must hold whole
                    // numbers or a NumberFormatException is thrown. The range is inclusive: with
                    // min "28" and max "36", a pressure of 25 turns the tyre red with the warning
                    // icon, while 28 or 36 stays green with the icon invisible.
                    if ((sensorData.getPressure() < Integer.parseInt(sensorData.getMinPressure())) ||
                            (sensorData.getPressure() > Integer.parseInt(sensorData.getMaxPressure()))) {
                        AppLog.warn(logTag, " pressure value is low ");
                        // This text is replaced by the unit-specific text below whenever
                        // pressureUnit is 0, 1 or 2.
                        mPressureValueText.get(i).setText("" + sensorData.getPressure());
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTireImages.get(i).setBackgroundResource(R.drawable.tyre_red);
                        mWaringIcons.get(i).setVisibility(View.VISIBLE);

                    } else {
                        mTireImages.get(i).setBackgroundResource(R.drawable.tyre_green);
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));

                        mWaringIcons.get(i).setVisibility(View.INVISIBLE);


                    }

                    if (pressureUnit == 0) {
                        if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                            mPressureValueText.get(i).setText("" + sensorData.getPressure());
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnit == 1) {
                        if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(i).setText("" +
                                    df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(sensorData.getPressure())));
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnit == 2) {
                        if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                            mPressureValueText.get(i).setText("" +
                                    UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toKpa(sensorData.getPressure()));
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("kpa");
                    }


                    // Temperature has only an upper alarm: with max "70", a reading of 71 turns
                    // both temperature texts to the alert colour, and 70 stays normal.
                    if (sensorData.getTemperature() > Integer.parseInt(sensorData.getMaxTemperature())) {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                    } else {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                    }
                    if (temperatureInCelsius) {

                        if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText("" + sensorData.getTemperature());

                        } else {
                            mTemperatureValueText.get(i).setText("--");

                        }

                        mTemperatureUnitText.get(i).setText("°C");
                    } else {


                        if (sensorData.getSensorId() != null && sensorData.getSensorId().compareTo("0") != 0 && sensorData.getSensorId().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText("" + UnitConverter.getInstance(
                                    com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(sensorData.getTemperature()));

                        } else {
                            mTemperatureValueText.get(i).setText("--");

                        }
                        mTemperatureUnitText.get(i).setText("°F");
                    }
                } else {
                    // Unpaired tyre: prompt to pair, dashes for pressure and a single dash for
                    // temperature, greyed colours and image, and a ring drawn at opacity 85 with
                    // position i as its index argument instead of sensorCount.
                    AppLog.debug(logTag, "Change UI for Interchange in view model ");

                    mLastUpdatedTime.get(i).setTextSize(11);

                    mLastUpdatedTime.get(i).setText(getString(R.string.tab_to_pair));
                    mLastUpdatedTime.get(i).setTextColor(
                            ContextCompat.getColor(Objects.requireNonNull(getContext()),
                                    R.color.not_paired_text));

                    mWaringIcons.get(i).setVisibility(View.INVISIBLE);

                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(
                            getContext(), R.color.unpaired_tire_name));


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


                    if (temperatureInCelsius) {
                        mTemperatureValueText.get(i).setText("-");
                        mTemperatureUnitText.get(i).setText("°C");
                    } else {
                        mTemperatureValueText.get(i).setText("-");
                        mTemperatureUnitText.get(i).setText("°F");
                    }

                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                    mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                    mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    mTireNameTextView.get(i).setText(viewModel.tireReadings.get(i).getTireName());
                    mCircleProgresses.get(i).setOpacity(85);
                    mCircleProgresses.get(i).setShade(0);
                    mCircleProgresses.get(i).setProgress((int) sensorData.getPressure(), pressureMaxThreshold,
                            sensorData.getMaxPressure(), i, sensorData.getMinPressure(), sensorData.getMaxPressure());


                    mCircleProgressesStaticBackground.get(i).setShade(2);
                    mCircleProgressesStaticBackground.get(i).setProgress(pressureMinThreshold, pressureMaxThreshold,
                            null, 0, String.valueOf(defaultPressureMin),
                            String.valueOf(defaultPressureMax));

                }

                // Counts every present tyre, paired or not; the tyre being identified skips this
                // increment through continue.
                sensorCount++;
            } else {
                AppLog.debug(logTag, "Hide tire position at " + i);
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other containers
                // do not move.
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
            }


        }

        // For a real vehicle the timers are cancelled and cursor polling restarted once more; a
        // demo vehicle keeps its demoTimer.
        if (!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startCursorTimer();
        }


    }

    /**
     * For the demo vehicle the previous timer is cancelled and replaced, since a cancelled
     * java.util.Timer cannot take new tasks. The task runs at once and then every 75000 ms, that
     * is 75 seconds. Other vehicles get cursor polling instead.
     */
    private void startDemoTimer() {
        if (isDemoVehicle(vehicleId)) {
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();

            }

            demoTimer.scheduleAtFixedRate(new DemoTimerTask(), 0, 75000);
        } else {
            startCursorTimer();
        }
    }

    /**
     * Queries the vehicle's sensor cursor before touching the timer, then replaces the timer and
     * closes the previous cursor. A task over the new cursor runs at once and then every 1000 ms.
     * The new cursor is kept in sensorCursor so the next call can close it.
     */
    public void startCursorTimer() {
        Cursor cursor = databaseHelper.getSensorCursor(vehicleId);
        if (cursorTimer != null) {
            cursorTimer.cancel();
            cursorTimer = new Timer();
        } else {
            cursorTimer = new Timer();

        }
        closeSensorCursor();
        sensorCursor = cursor;
        cursorTimer.scheduleAtFixedRate(new CursorUpdateTask(cursor), 0, 1000);
    }

    /**
     * Closes under the cursor's own lock, which CursorUpdateTask also holds during a pass. A
     * running pass finishes before the close, and a later pass sees isClosed and returns.
     */
    private void closeSensorCursor() {
        if (sensorCursor != null) {
            synchronized (sensorCursor) {
                sensorCursor.close();
            }
        }
    }


    /**
     * openSensorInfo uses request code 122 from this fragment; startPairing uses it too, but
     * through the activity. Any result code triggers refreshAll.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.info(logTag, " onActivityResult requestCode" + requestCode);
        if (requestCode == 122) {
            AppLog.info(logTag, " Refresh All data once ");
            refreshAll();
        }
    }

    /**
     * Routes taps on the menu button, the two banners and the bottom bar. The location banner
     * confirms the popup when permission is granted and otherwise asks the activity for
     * permission. The dashboard button opens the vehicle list with a custom transition and
     * finishes the host activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_main) {
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(temperatureInCelsius,
                    pressureUnit);
        } else if (view.getId() == R.id.location) {
            if (SensairyApplication.locationPermissionGranted) {
                activityCallback.onLocationPopupConfirmed();
            } else {
                readingActivity.requestLocationPermission();
            }
        } else if (view.getId() == R.id.bluetooth) {
            activityCallback.onBluetoothPopupConfirmed();

        } else if (view.getId() == R.id.settings_btn) {
            // Disabled so a second tap cannot open settings twice; onResume() enables it again.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();
        } else if (view.getId() == R.id.dashboard_bottom) {
            startActivity(new Intent(getActivity(), ListVehicleScreenActivity.class), ActivityOptions.makeCustomAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle());

            getActivity().finish();

        }
    }


    @Override
    public void setInterchangeScreen(boolean fromReadingToolbar) {

        enterInterchangeMode(fromReadingToolbar);
    }

    @Override
    public void setDeleteScreen(boolean fromReadingToolbar) {
        AppLog.debug(logTag, "Enter delete tire screen ");

        enterDeleteMode(fromReadingToolbar);

    }


    @Override
    public void setAddTireScreen(boolean fromReadingToolbar) {
        showEditTyreFragment();
    }

    /**
     * The activity's identify flag is set before starting, and identify starts only when
     * fromReadingToolbar is true.
     */
    @Override
    public void setIdentifyScreen(boolean fromReadingToolbar) {
        setActivityFlag(true);

        startIdentifyFromUi(fromReadingToolbar);
    }

    /**
     * Receives an identify result: the sensor address found by the scan, or for the demo vehicle
     * the first demo id from DemoIdentifyTask. For a real vehicle, a sensor found on a tyre other
     * than the one requested is moved in the database to the requested tyre, an alert is sent and
     * the readings reloaded. Then the widget and floating notification are refreshed and identify
     * moves on to the next position.
     */
    @Override
    public void setTitle(String macId) {
        Log.e(logTag, "[Identify] supdateIdentifyResult " + macId + " selectedTireIdForIdentify " + selectedTireIdForIdentify);

        boolean needUiUpdate = false;
        if (!isDemoVehicle(vehicleId)) {
            if (selectedTireIdForIdentify != -1 && macId != null) {
                String sensorIdToAddress = macId;
                int currentTireId = findTireIdBySensor(sensorIdToAddress);
                if (currentTireId != -1) {

                    // A sensor no tyre knows gives -1 and changes nothing in the database; a
                    // sensor already on the requested tyre is left as is.
                    if (currentTireId != selectedTireIdForIdentify) {
                        Log.e(logTag, "[Identify] sensor is in Diffrent tire detected tireID" + currentTireId + " requested tire id" + selectedTireIdForIdentify);

                        databaseHelper.moveSensor(currentTireId, selectedTireIdForIdentify, macId, viewModel.getTireDetails(selectedTireIdForIdentify));
                        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                        needUiUpdate = true;
                    } else {
                        Log.e(logTag, "[Identify] sensor is in same tire so no need to update in db");
                    }
                }
            }
        }
        if (needUiUpdate) {
            if (viewModel != null) {
                viewModel.loadReadings(vehicleId);
            }
        }
        readingActivity.updateWidget();
        readingActivity.sendFloatNotificationRefresh();

        // Advances to the next position that has a reading, up to getLastTirePosition(). Example
        // with readings at positions 0 and 2: from 0 the increment gives 1, which has no reading,
        // so the loop picks 2 and identifies it. The next result gives 3, the loop does not run,
        // and the check below ends identify.
        identifyPosition = identifyPosition + 1;


        for (int i = identifyPosition; i <= viewModel.getLastTirePosition(); i++) {
            if (viewModel.tireReadings.get(i) != null) {
                identifyPosition = i;
                identifyTire(identifyPosition);
                break;
            }

        }

        // Past the last position identify ends: the fields are reset here and stopProgress
        // restores the normal screen.
        if (identifyPosition > viewModel.getLastTirePosition()) {
            selectedTireIdForIdentify = -1;
            identifying = false;
            stopProgress();


        }

    }


    /**
     * Stores the new unit index and reloads so the observer redraws with it.
     */
    @Override
    public void setPressureUnit(int position) {
        pressureUnit = position;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    @Override
    public void setTemperatureUnit(boolean flag) {
        temperatureInCelsius = flag;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * Shows the identify toolbar and hides the bottom bar before starting at the given position;
     * -1 starts at position 0.
     */
    @Override
    public void setIdentifyPosition(int position) {

        setToolbarTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setActivityToolbar(true, false, false);

        startIdentifySensors(position);
    }


    /**
     * Acts only when the request came from the reading toolbar. Identify starts at the first key
     * of tireReadings in its key set's iteration order, so at least one reading is needed;
     * toArray()[0] on an empty set throws.
     */
    private void startIdentifyFromUi(boolean fromReadingsToolbar) {
        if (fromReadingsToolbar) {

            setToolbarTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setActivityToolbar(true, false, false);

            int firstKey = (Integer) viewModel.tireReadings.keySet().toArray()[0];
            startIdentifySensors(firstKey);
        }
    }


    /**
     * beginIdentify sets identifying before identifyTire redraws, so updateTireUi already draws
     * identify styling; setIdentifyMode(true) routes tyre taps to IdentifyClickListener.
     */
    public void startIdentifySensors(int startIdPositionAt) {
        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPositionAt);
        if (startIdPositionAt == -1) {
            identifyPosition = 0;
        } else {
            identifyPosition = startIdPositionAt;
        }
        beginIdentify();

        setIdentifyMode(true);
        identifyTire(identifyPosition);


    }

    /**
     * With true, tyre taps choose the tyre to identify. With false, the taps are removed, rings
     * return to opacity 85 and a reload redraws the normal styling; stopProgress then restores the
     * normal tap listeners with setTireClickListeners.
     */
    private void setIdentifyMode(boolean flag) {

        if (flag) {
            for (int i = 0; i < tireCount; i++) {

                mCircleProgresses.get(i).setShade(0);


                mTouchViewOnTire.get(i).setOnClickListener(new IdentifyClickListener(getContext()));
            }
        } else {

            for (int i = 0; i < tireCount; i++) {

                mCircleProgresses.get(i).setOpacity(85);
                mTouchViewOnTire.get(i).setOnClickListener(null);

                mDragViewOnTire.get(i).setClickable(false);
                mCircleProgresses.get(i).setShade(0);
            }
            viewModel.loadReadings(vehicleId);

        }
    }


    /**
     * Marks identify as running, makes the tyre containers unclickable and stops the polling and
     * demo timers.
     */
    private void beginIdentify() {
        identifying = true;

        for (int i = 0; i < tireCount; i++) {

            mDragViewOnTire.get(i).setClickable(false);
        }

        cancelTimers();
        AppLog.debug(logTag, "timer cancel called ");

    }

    /**
     * Stops cursor polling and the demo timer; onStop and stopProgress stop the demo identify
     * timer separately. A cancelled Timer cannot be rescheduled, which is why the start methods
     * build new ones.
     */
    private void cancelTimers() {
        if (cursorTimer != null) {
            cursorTimer.cancel();
            cursorTimer.purge();
        }

        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
    }

    /**
     * Replaces the root layout with an editor for one more tyre. Its name and count come from the
     * current reading count plus one: two readings give the label followed by 3 and
     * NUMBER_OF_TYRES 3. MAXIMUM_TYRES is 3, like tireCount. The arguments are attached before
     * commit, and the editor reports back through this fragment as ThresholdListener.
     */
    public void showEditTyreFragment() {

        EditTyreFragment editFragment = new EditTyreFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        Bundle arguments = new Bundle();
        arguments.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        arguments.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        arguments.putInt("PRESSURE_THRESHOLD_MINIMUM", defaultPressureMin);
        arguments.putInt("PRESSURE_THRESHOLD_MAXIMUM", defaultPressureMax);
        arguments.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", defaultTemperatureMax);
        arguments.putInt("VEHICLE_ID", vehicleId);
        arguments.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        arguments.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        arguments.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        arguments.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        arguments.putBoolean("TEMPERATURE_UNIT_SELECTED", temperatureInCelsius);
        arguments.putBoolean("FROM_READING_SCREEN", true);
        arguments.putBoolean("FROM_EDIT_SCREEN", false);
        arguments.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        arguments.putInt("MAXIMUM_TYRES", 3);


        fragmentTransaction.replace(R.id.root_layout, editFragment, "Edit_Tyre_Fragment");
        editFragment.setArguments(arguments);
        editFragment.setThresholdListener((ThresholdFragment.ThresholdListener) this);

        fragmentTransaction.commit();
        activityCallback.onEditTyreOpened();
    }

    /**
     * Only logs; the values passed in are not stored or shown.
     */
    @Override
    public void updateTireInfo(int mTireSlot, String mTireName, int mAxleNumber, int mTirePosition, int mTireOrder, int mTireCount, boolean mPressureUnit, int mIsWeatherView) {
        AppLog.debug(logTag, "updateTireInfo called  ");
    }

    private int findTireIdBySensor(String sensorId) {
        return viewModel.getTireIdForSensor(sensorId);
    }


    @Override
    public int getSelectedPosition() {
        return identifyPosition;
    }

    /**
     * Restarts identify at the current position, which becomes position 0 when identify was idle
     * at -1.
     */
    @Override
    public void showIdentifyHelp() {
        startIdentifySensors(identifyPosition);
    }


    /**
     * Converts stored unit keys into pressureUnit and temperatureInCelsius without reloading; the
     * next redraw picks them up.
     */
    public void setUnits(String pressureKey, String temperatureKey) {
        pressureUnit = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureKey);
        temperatureInCelsius = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).isCelsius(temperatureKey);
    }

    /**
     * Stops the three timers while the fragment is not visible, and onResume starts the right ones
     * again. The cursor itself stays open until the next startCursorTimer.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimers();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.cancel();
            demoIdentifyTimer.purge();
        }


    }

    /**
     * Maps a tire id to its view index through viewModel.tireViewIndex. Returns -1 when the model,
     * the map or the key is missing. CursorUpdateTask calls it from its timer thread.
     */
    public int getTireViewIndex(int selectedTireID) {

        if (viewModel != null && viewModel.tireViewIndex != null && viewModel.tireViewIndex.containsKey(selectedTireID)) {
            int i =
                    viewModel.tireViewIndex.get(selectedTireID);
            return i;
        }
        return -1;
    }


    /**
     * Reads the vehicle's stored pressure and temperature unit keys and passes them with the
     * device id to the activity.
     */
    private void updateSensorInfo(String deviceID) {
        String tempunit = databaseHelper.getPressureUnit(vehicleId);
        String tempUnitF = databaseHelper.getTemperatureUnit(vehicleId);
        ((ReadingScreenActivity) getActivity()).updateTireUnits(deviceID, tempunit, tempUnitF);
    }

    /**
     * Acts only when the request came from the reading toolbar. In portrait the bottom bar becomes
     * GONE so its space is freed; in landscape it becomes INVISIBLE so the layout keeps its space.
     * The snapshot map is built before the drag listeners are set, since TireDragStartListener
     * reads it on ACTION_DOWN.
     */
    private void enterInterchangeMode(boolean fromReadingsToolbar) {
        if (fromReadingsToolbar) {
            if (interchangeCoachmarkShown) {
                activityCallback.dismissCoachmark();
                interchangeCoachmarkShown = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBottomToolbar.setVisibility(View.INVISIBLE);
            }
            setToolbarTitle(getString(R.string.localize_interchange_tyre));

            setActivityToolbar(true, true, false);
            setInterchangeIcons(tireCount, true);
            buildTireInfoMap();
            setTireDragListeners(tireCount, true);
        }
    }

    /**
     * Delete mode gives the tyres drag-start touch listeners and makes the bottom toolbar the drop
     * target, so dropping a tyre there triggers the delete popup in TireDragListener. The tyre
     * containers get no drop listener here.
     */
    private void enterDeleteMode(boolean fromReadingsToolbar) {
        if (deleteCoachmarkShown) {
            activityCallback.dismissCoachmark();
            deleteCoachmarkShown = false;
        }

        setToolbarTitle(getString(R.string.localize_delete_tyre));

        setActivityToolbar(true, false, true);
        setButtonsVisibility(true);
        buildTireInfoMap();
        setTireTouchListeners(tireCount, true);

        mBottomToolbar.setOnDragListener(new TireDragListener());
    }


    /**
     * Loops over tireCount positions; true gives each tap target a drag-start listener, false
     * removes it.
     */
    private void setTireTouchListeners(int count, boolean interchangeMode) {
        for (int i = 0; i < tireCount; i++) {
            if (interchangeMode) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireDragStartListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
            }
        }
    }

    /**
     * True shows the delete button and hides the menu button and bottom-bar buttons; false
     * reverses it.
     */
    private void setButtonsVisibility(boolean show) {
        if (show) {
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
     * True makes each tap target start drags and each container accept drops; false removes both.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireDragListeners(int count, boolean interchangeMode) {
        for (int i = 0; i < tireCount; i++) {
            if (interchangeMode) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireDragStartListener());
                mDragViewOnTire.get(i).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
                mDragViewOnTire.get(i).setOnDragListener(null);
            }
        }
    }

    private void setInterchangeIcons(int count, boolean visible) {
        AppLog.debug(logTag, " interChangeIconState called " + visible + " totalTireCount " + count);
        for (int i = 0; i < tireCount; i++) {
            if (visible) {
                mInterChangeIcon.get(i).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Forwards the three flags to ReadingScreenActivity.setInterchangeMode. Callers pass (true,
     * true, false) for interchange, (true, false, true) for delete and (true, false, false) for
     * identify; stopInterchange passes all false on exit.
     */
    private void setActivityToolbar(boolean visibility, boolean interchange, boolean delete) {
        ((ReadingScreenActivity) getActivity()).setInterchangeMode(visibility, interchange, delete);
    }

    private void setToolbarTitle(String title) {
        ((ReadingScreenActivity) getActivity()).setScreenName(title);
    }


    public void setActivityFlag(boolean isIdentify) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(isIdentify);
    }


    /**
     * Redraws first so the selected position is styled, then returns without starting a scan when
     * the position is -1 or past the last one. Otherwise it stores the requested tire id. A real
     * vehicle then starts an identify scan over the sensor ids of the model's tyres, while the
     * demo vehicle restarts the demo identify timer. The reading at the position must exist, since
     * its tire id is read directly.
     */
    private void identifyTire(int identifyPosition) {

        updateTireUi(viewModel);
        if (identifyPosition == -1 || identifyPosition > viewModel.getLastTirePosition()) {
            return;
        }
        selectedTireIdForIdentify = viewModel.tireReadings.get(identifyPosition).getTireId();


        if (!isDemoVehicle(vehicleId)) {

            List<String> sensorAddressList = databaseHelper.
                    getSensorIds(viewModel.getTireIds());
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startIdentifyScan(getActivity(), sensorAddressList);
        } else {
            startDemoIdentify();
        }
        Log.d(logTag, " id started at position " + identifyPosition);
    }

    /**
     * Loads the demo sensor ids and restarts the demo identify timer with a 5000 ms delay and
     * period. identifyTire calls this for each demo tyre, so each tyre gets a fresh 5 second wait.
     * With three tyres starting at position 0, results arrive at about 5, 10 and 15 seconds, and
     * the third moves past the last position and ends identify.
     */
    private void startDemoIdentify() {
        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = databaseHelper.getDemoSensorIds();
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
     * Asks the activity for its confirmation popup, passing the code that TireDragListener chose.
     */
    private void showToastForDelete(int tireCount) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showPermissionPopup(tireCount);
    }


    /**
     * Copies the name, thresholds and sensor id of each present position into a new TireInfo2
     * whose tire order equals the position. Positions without a reading are skipped, leaving any
     * earlier entry in place; only stopInterchange clears the map, and only in delete mode.
     */
    public void buildTireInfoMap() {
        for (int i = 0; i < tireCount; i++) {
            if (viewModel != null && viewModel.tireReadings.get(i) != null) {
                tireInfo = new TireInfo2();
                tireInfo.setTireOrder(i);
                tireInfo.setTireName(viewModel.tireReadings.get(i).getTireName());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMinPressure(viewModel.tireReadings.get(i).getMinPressure());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMaxTemperature(viewModel.tireReadings.get(i).getMaxTemperature());
                tireInfo.setSensorId(viewModel.tireReadings.get(i).getSensorId());
                tireInfo.setSensorId(viewModel.tireReadings.get(i).getSensorId());
                tireInfoMap.put(i, tireInfo);
            }

        }
    }

    /**
     * Returns the tire id of the reading at the given position; the position must have a reading.
     */
    public int getTireSlot(int tireOrderId) {


        return viewModel.tireReadings.get(tireOrderId).getTireId();
    }

    /**
     * view1 slides to the drop point and view2 the opposite way over 300 ms. Example: going from
     * (100, 500) to (100, 800) gives an offset Y of -300, so view1 moves down 300 px and view2 up
     * 300 px. A TranslateAnimation moves only the drawing, and without fillAfter the views snap
     * back. The lasting change is the view model swap of the newest pending record, after which
     * the snapshot map is rebuilt.
     */
    public void animateTireSwap(final View view1, final View view2, float fromX, float fromY, float toX, float toY) {
        float view1OffsetX = fromX - toX;
        float view1OffsetY = fromY - toY;

        final Animation animation1 = new TranslateAnimation(0, -view1OffsetX, 0, -view1OffsetY);
        final Animation animation2 = new TranslateAnimation(0, view1OffsetX, 0, view1OffsetY);
        animation1.setDuration(300);
        animation2.setDuration(300);
        animation1.setInterpolator(new LinearInterpolator());
        animation2.setInterpolator(new LinearInterpolator());
        view1.startAnimation(animation1);
        view2.startAnimation(animation2);


        InterchangeRecord recordToProcess = pendingInterchanges.get(pendingInterchanges.size() - 1);
        int sourceIndex = recordToProcess.getSourceOrder();
        int targetIndex = recordToProcess.getTargetOrder();
        viewModel.swapTires(sourceIndex, targetIndex);
        buildTireInfoMap();
    }

    /**
     * One-shot layout listeners for positions 0 to 2. Each one removes itself on the first layout
     * pass and records that container's screen location minus fixed offsets, so the bounds reflect
     * the first layout only.
     */
    private void setTireLayoutListeners() {
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(location);
                // Screen position shifted by fixed offsets, used as the tyre's animation origin
                tireBounds[0][0] = location[0] - 174;
                tireBounds[0][1] = location[1] - 400;
            }
        });


        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(location);
                tireBounds[1][0] = location[0] - 174;
                tireBounds[1][1] = location[1] - 400;
            }
        });


        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(location);
                tireBounds[2][0] = location[0] - 174;
                tireBounds[2][1] = location[1] - 400;
            }
        });
    }


    @Override
    public void startPairing() {
        // Stops the view model's updates and opens pairing through the activity with request code
        // 122, passing the current reading count and vehicle details.
        if (actionState == 0) {
            actionState = 16;
            viewModel.stopUpdates();
            Intent intent = new Intent(getActivity(), SetupPairingScreen.class);
            intent.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());
            intent.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
            intent.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            intent.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            intent.putExtra("IS_FROM_READINGS_SCREEN", true);
            getActivity().startActivityForResult(intent, 122);
        }
    }

    /**
     * Leaves interchange, delete and identify styling. In delete mode it restores the buttons,
     * removes the toolbar drop listener and clears the snapshot map; then it reloads the stored
     * order and resets the toolbars. Pending swaps are cleared here without being saved;
     * endDeleteMode writes them, so it has to run first for them to persist.
     */
    @Override
    public void stopInterchange() {
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            setButtonsVisibility(false);
            mBottomToolbar.setOnDragListener(null);
            tireInfoMap.clear();
        }
        viewModel.loadReadings(vehicleId);
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setToolbarTitle(((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
        setActivityToolbar(false, false, false);
        setActivityFlag(false);
        setInterchangeIcons(viewModel.tireReadings.size(), false);
        setTireDragListeners(viewModel.tireReadings.size(), false);
        pendingInterchanges.clear();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;

    }


    @Override
    public int getIdentifyPosition() {

        return identifyPosition;
    }

    /**
     * Reloads readings and re-reads the vehicle's stored units; with a null view model this does
     * nothing.
     */
    @Override
    public void refreshAll() {
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnit = UnitConverter.getInstance(getContext()).getPressureUnitIndex(databaseHelper.getPressureUnit(vehicleId));
            temperatureInCelsius = UnitConverter.getInstance(getContext()).isCelsius(databaseHelper.getTemperatureUnit(vehicleId));
        }
    }

    /**
     * Saves the pending swaps to the database in the order they were made, then reloads and clears
     * the list.
     */
    @Override
    public void endDeleteMode() {
        for (int i = 0; i < pendingInterchanges.size(); i++) {
            InterchangeRecord recordToProcess = pendingInterchanges.get(i);
            databaseHelper.saveInterchange(recordToProcess, vehicleId);
        }
        viewModel.loadReadings(vehicleId);
        pendingInterchanges.clear();
    }

    /**
     * Deletes the tyre at sourceTireIndex, the one last touched for dragging. The remaining count
     * passed is the current reading count minus one, so 3 becomes 2. A paired sensor is recorded
     * as deleted, and the pressure scan is stopped, re-registered and restarted. The toast reads
     * the name from tireReadings before the reload, so it still names the deleted tyre.
     */
    @Override
    public void confirmDelete() {
        for (int i = 0; i < tireCount; i++) {
            if (i == sourceTireIndex) {
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
            }
        }

        final int sensorSlot = getTireSlot(sourceTireIndex);
        databaseHelper.deleteTire(vehicleId, sensorSlot, viewModel.tireReadings.size() - 1);
        if (viewModel.tireReadings.get(sourceTireIndex).getSensorId() != null) {
            databaseHelper.addDeletedSensor(viewModel.tireReadings.get(sourceTireIndex).getSensorId(), sensorSlot, vehicleId);
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).stopPressureScan();

            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).registerSensorsForScan();

            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.verbose(logTag, "Sensor updated in temporally deleted list");
        }
        Toast.makeText(getActivity(), viewModel.tireReadings.get(sourceTireIndex).getTireName() + " " +
                SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();

        refreshAfterDelete();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);
    }

    public void refreshAfterDelete() {
        stopInterchange();
    }


    /**
     * Pressed feedback only: returning false leaves the event to the view's own click handling.
     */
    public class TireTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    }

    /**
     * Ends identify. It resets the identify fields, removes identify taps and shows the bottom
     * bar, then runs stopInterchange to reset the toolbars. Finally it stops the demo identify
     * timer, restarts reading polling and restores normal tyre taps.
     */
    @Override
    public void stopProgress() {
        AppLog.debug(logTag, "Disable Identify screen");
        identifying = false;
        selectedTireIdForIdentify = -1;
        identifyPosition = -1;
        setIdentifyMode(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.purge();
            demoIdentifyTimer.cancel();
        }
        startDemoTimer();
        setTireClickListeners();

    }

    /**
     * The Bluetooth banner shows only outside demo mode and when Bluetooth is off.
     */
    public void updateBluetoothState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();


        if (!SensairyApplication.demoMode) {
            if (!AppState.bluetoothEnabled) {
                mBleEnableLayout.setVisibility(View.VISIBLE);
            } else {
                mBleEnableLayout.setVisibility(View.INVISIBLE);
            }
        } else {

            mBleEnableLayout.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Refreshes the permission flag first. Outside demo mode with permission, the banner text says
     * location is off and the banner shows only while location is disabled; without permission the
     * banner always shows with the grant text. Demo mode hides it.
     */
    public void updateLocationState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();

        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).checkLocationPermission();


        if (!SensairyApplication.demoMode) {
            if (SensairyApplication.locationPermissionGranted) {
                mLocationStatetext.setText(R.string.location_off);

                if (!AppState.locationEnabled) {
                    mGPSEnableLayout.setVisibility(View.VISIBLE);

                } else {

                    mGPSEnableLayout.setVisibility(View.INVISIBLE);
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
     * Restores normal taps: through TireClickListener, each tap target opens sensor info or
     * pairing.
     */
    private void setTireClickListeners() {
        for (int i = 0; i < tireCount; i++) {

            mCircleProgresses.get(i).setShade(0);


            mTouchViewOnTire.get(i).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    /**
     * view1 to view3 pick positions 0 to 2. A tyre with a sensor id opens sensor info, one without
     * starts pairing, and an empty position does nothing; actionState guards both paths.
     */
    private class TireClickListener implements View.OnClickListener {
        public TireClickListener(Context context) {
        }

        @Override
        public void onClick(View v) {
            TireReading selectedTireData = null;
            if (v.getId() == R.id.view1) {
                selectedTireData = viewModel.tireReadings.get(0);
            } else if (v.getId() == R.id.view2) {
                selectedTireData = viewModel.tireReadings.get(1);
            } else if (v.getId() == R.id.view3) {
                selectedTireData = viewModel.tireReadings.get(2);

            }

            if (viewModel != null && selectedTireData != null) {
                if (selectedTireData.getSensorId() != null) {
                    Log.e(logTag, "Paired tire clicked selectedTireID " + selectedTireData.getTireName());
                    openSensorInfo(selectedTireData);
                } else {
                    startPairing();
                }

            }
        }

    }


    /**
     * Works only for vehicles with paired sensors: the tapped position becomes identifyPosition
     * and is identified; otherwise a short toast is shown.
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
                }

            } else {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT).show();

            }

        }
    }


    /**
     * Runs on the Timer's thread. It writes a new demo reading for each paired sensor, then posts
     * a reload to the UI thread unless interchange is active. Positions are probed as keys 0 to
     * size() - 1, so with readings at 0 and 2 only position 0 is updated.
     */
    private class DemoTimerTask extends TimerTask {

        @Override
        public void run() {
            if (viewModel != null && viewModel.tireReadings != null) {

                for (int i = 0; i < viewModel.tireReadings.size(); i++) {
                    TireReading tireReading = viewModel.tireReadings.get(i);
                    if (tireReading != null && tireReading.getSensorId() != null) {
                        databaseHelper.updateDemoReading(tireReading.getSensorId());
                    }
                }

                if (readingActivity != null) {
                    readingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null && !readingActivity.interchangeScreen) {
                                viewModel.loadReadings(vehicleId);
                            }
                        }
                    });


                }
                Log.d(logTag, " demo found initialization done");

            }
        }
    }

    /**
     * Each tick posts setTitle to the UI thread with the first demo sensor id; for the demo
     * vehicle setTitle skips the database and just advances to the next tyre. startDemoIdentify
     * loads demoSensorIds before the timer is scheduled.
     */
    private class DemoIdentifyTask extends TimerTask {
        @Override
        public void run() {

            if (readingActivity != null) {
                readingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "start identidy operation for demo next tire");

                        setTitle(demoSensorIds.get(0));
                    }
                });
            }


        }
    }

    /**
     * ACTION_DOWN records the source tyre from tireInfoMap and tireBounds. ACTION_MOVE starts a
     * system drag with the container as shadow and local state, hides the container and enlarges
     * the delete button in delete mode. ACTION_UP shows the container again and, from API 24 where
     * cancelDragAndDrop exists, cancels the drag. Returning true keeps the gesture on this view.
     */
    private class TireDragStartListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
                }


                // tireInfoMap must hold this position; buildTireInfoMap fills it for positions
                // with readings when interchange or delete mode is entered.
                sourceTireName = tireInfoMap.get(sourceTireIndex).getTireName();
                sourceSensorId = tireInfoMap.get(sourceTireIndex).getSensorId();
                sourceTireOrder = tireInfoMap.get(sourceTireIndex).getTireOrder();
                sourceTireAddress = tireInfoMap.get(sourceTireIndex).getSensorId();
                sourceTireSlot = getTireSlot(sourceTireOrder);
                sourceX = tireBounds[sourceTireOrder][0];
                sourceY = tireBounds[sourceTireOrder][1];
                AppLog.info(logTag, " got source tyre value on touch " + sourceTireIndex);
                AppLog.info(logTag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceTireOrder);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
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

                }

                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                viewModel.getReadings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
     * Handles drops on the tyre containers and on the bottom toolbar. ACTION_DRAG_ENDED resets the
     * delete button and shows the dragged container again on the next post. A drop on the toolbar
     * asks for delete confirmation with code 5 when one reading remains and 3 otherwise.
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
                mDeleteButton.animate().scaleX(1.0f).scaleY(1.0f);
                v.post(new Runnable() {
                    public void run() {
                        mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                        viewModel.getReadings();
                    }
                });

            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.info(logTag, " action drag dropped ");
                if (v.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                    if (viewModel.tireReadings.size() == 1) {
                        showToastForDelete(5);
                    } else {
                        showToastForDelete(3);
                    }
                }
                // In interchange mode the drop target's id gives the target position. A swap is
                // recorded and animated only when source and target tire ids differ, so dropping a
                // tyre on itself does nothing.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    RelativeLayout targetView = (RelativeLayout) v;
                    int firstTireY = tireBounds[0][1];
                    int targetId = targetView.getId();
                    int targetViewId = R.id.tyre_1;
                    if (targetId == R.id.tyre_1) {
                        targetTireIndex = 0;
                    } else if (targetId == R.id.tyre_2) {
                        targetTireIndex = 1;
                        targetViewId = R.id.tyre_2;
                    } else if (targetId == R.id.tyre_3) {
                        targetTireIndex = 2;
                        targetViewId = R.id.tyre_3;
                    }
                    targetTireName = tireInfoMap.get(targetTireIndex).getTireName();
                    targetSensorId = tireInfoMap.get(targetTireIndex).getSensorId();

                    targetTireOrder = tireInfoMap.get(targetTireIndex).getTireOrder();
                    targetTireSlot = getTireSlot(targetTireOrder);
                    targetTireAddress = tireInfoMap.get(targetTireIndex).getSensorId();

                    int dropX = tireBounds[targetTireOrder][0];
                    int dropY = tireBounds[targetTireOrder][1];
                    if (sourceTireSlot != targetTireSlot) {
                        InterchangeRecord record = new InterchangeRecord();
                        record.setSourceTireName(sourceTireName);
                        record.setTargetTireName(targetTireName);
                        record.setSourceOrder(sourceTireOrder);
                        record.setTargetOrder(targetTireOrder);
                        record.setTargetPosition(targetTireSlot);
                        record.setSourcePosition(sourceTireSlot);
                        record.setSourceSensorId(sourceSensorId);
                        record.setTargetSensorId(targetSensorId);
                        Log.e(logTag, "New tire interchange model " + record);
                        pendingInterchanges.add(record);
                        animateTireSwap(getActivity().findViewById(sourceViewId),
                                getActivity().findViewById(targetViewId), sourceX, sourceY,
                                dropX, dropY);
                    }
                }

            }
            return true;
        }
    }

    /**
     * Runs on the Timer's thread every second over one cursor and holds its lock for the whole
     * pass, so closeSensorCursor cannot close it mid-pass. Each row maps the tireid column to a
     * view index and posts column 0 as the sensor id and column 4, formatted, as the last-updated
     * text; rows without a view index are skipped. moveToPosition(-1) rewinds so the next tick
     * reads the rows again.
     */
    private class CursorUpdateTask extends TimerTask {
        int tireId;
        String sensorId;
        Cursor cursor;

        CursorUpdateTask(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void run() {
            synchronized (cursor) {
            if (cursor.isClosed()) {
                return;
            }

            while (cursor.moveToNext()) {
                tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                sensorId = cursor.getString(0);
                int viewIndex = getTireViewIndex(tireId);
                if (viewIndex >= 0) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_index", viewIndex);
                    bundle.putString("sensorID", sensorId);
                    bundle.putString("msg", AppStateManager.getInstance().formatLastUpdated(cursor.getString(4)));
                    message.setData(bundle);
                    uiHandler.sendMessage(message);


                }

            }
            cursor.moveToPosition(-1);
            }
        }
    }

    /**
     * Stops updates and opens sensor info with the tyre's reading, thresholds and history.
     * Threshold strings are parsed as whole numbers, so a non-integer value throws. The screen is
     * started from this fragment with code 122, so onActivityResult here runs refreshAll.
     */
    private void openSensorInfo(TireReading tireDetails) {
        if (actionState == 0) {
            actionState = 1;
            viewModel.stopUpdates();
            Intent intent = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData sensorInfoData = new SensorInfoData();
            sensorInfoData.setVehicleId((long) vehicleId);
            sensorInfoData.setPressureUnit(pressureUnit);
            sensorInfoData.setTemperatureInCelsius(temperatureInCelsius);
            sensorInfoData.setPressure(tireDetails.getPressure());
            sensorInfoData.setLastUpdated(tireDetails.getLastUpdated());
            sensorInfoData.setTireId(tireDetails.getTireId());
            sensorInfoData.setTireName(tireDetails.getTireName());
            sensorInfoData.setSensorId(tireDetails.getSensorId());
            sensorInfoData.setSensorId(tireDetails.getSensorId());
            sensorInfoData.setFirmwareVersion(tireDetails.getFirmwareVersion());
            sensorInfoData.setBatteryLevel(tireDetails.getBatteryLevel());
            sensorInfoData.setSignalStrength(tireDetails.getSignalStrength());
            sensorInfoData.setMaxPressure(Integer.parseInt(tireDetails.getMaxPressure()));
            sensorInfoData.setMinPressure(Integer.parseInt(tireDetails.getMinPressure()));
            sensorInfoData.setMaxTemperature(Integer.parseInt(tireDetails.getMaxTemperature()));
            if (isDemoVehicle(vehicleId)) {
                sensorInfoData.setPressureHistory(tireDetails.pressureHistory);
                sensorInfoData.setTemperatureHistory(tireDetails.temperatureHistory);
                sensorInfoData.setPressureTimes(tireDetails.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireDetails.temperatureTimes);
            } else {
                sensorInfoData.setPressureHistory(tireDetails.pressureHistory);
                sensorInfoData.setTemperatureHistory(tireDetails.temperatureHistory);
                sensorInfoData.setPressureTimes(tireDetails.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireDetails.temperatureTimes);
            }
            AppLog.info(logTag, " Data to send for chart screen" + sensorInfoData.toString());
            intent.putExtra("SensorInfoData", sensorInfoData);
            startActivityForResult(intent, 122);
        }
    }


    /**
     * A vehicle counts as demo when its stored name equals "Demo Vehicle" exactly, case included;
     * a null name is not demo. Each call queries the database, and the timers and updateTireUi
     * call it repeatedly.
     */
    private boolean isDemoVehicle(int vechileID) {

        String vehicleName = VehicleDatabase.getInstance(getContext()).getVehicleName(vechileID);
        Log.d(logTag, " vehicleName is demo " + vehicleName);
        if (vehicleName != null && vehicleName.compareTo("Demo Vehicle") == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void resetScreen() {
    }


    /**
     * Registered in onResume and unregistered in onPause. Sensor data broadcasts refresh the
     * device's units and reload readings unless interchange is active; adapter state changes and
     * location provider changes update the banners.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String deviceAddress;

            String action = intent.getAction();
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {

                AppLog.debug(logTag, "Pressure update got. Update updated time.");
                deviceAddress = intent.getStringExtra("DEVICE_ID");

                updateSensorInfo(deviceAddress);
                if (viewModel != null) {
                    if (readingActivity != null && !readingActivity.interchangeScreen) {
                        viewModel.loadReadings(vehicleId);
                        viewModel.getReadings();
                    }

                }

            } else if (action != null) {
                if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // The values are BluetoothAdapter states: 10 off, 11 turning on, 12 on.
                    // Integer.MIN_VALUE is the default when the extra is missing and matches no
                    // case. Turning on sets the flag without redrawing, so the banner changes when
                    // 12 arrives; any other state changes nothing.
                    switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -2147483648)) {
                        case 10:
                            AppState.bluetoothEnabled = false;
                            updateBluetoothState();
                            break;
                        case 11:
                            AppState.bluetoothEnabled = true;
                            break;
                        case 12:
                            AppState.bluetoothEnabled = true;
                            updateBluetoothState();
                            break;
                    }
                    return;

                } else if (action.equals("android.location.PROVIDERS_CHANGED")) {
                    AppLog.debug(logTag, " Location state ON/OFF change ");

                    updateLocationState();
                    return;


                }
            }
        }
    };
}
