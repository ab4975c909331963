/*
 * Shows live pressure and temperature for the two tyre positions of a vehicle and hosts the
 * identify, interchange and delete modes that the hosting ReadingScreenActivity switches through
 * the callback methods. The activity-scoped ReadingViewModel holds the readings; its LiveData
 * drives updateTireViews, which redraws both positions. For real vehicles a one-second Timer walks
 * a database cursor and posts each sensor's received time to uiHandler, which rewrites the "last
 * updated" row on the UI thread. Demo vehicles instead use a 75-second demo refresh and a 5-second
 * demo identify timer. onResume registers the Bluetooth/location receiver and starts timers, and
 * onPause unregisters it, cancels timers and closes the cursor.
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
import com.dorderel.sensairy.Common.DateTimeHelper;
import com.dorderel.sensairy.Common.DisclamierDialogFragment;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.EditTyreFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.Progress.CircleProgress;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.ReadingViewModel;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment.ThresholdListener;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.oem.OemPackage;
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
 * Dereferences readingActivity in onCreateView and most callbacks, so the fragment only works when
 * hosted by a ReadingScreenActivity, which onAttach checks for.
 */
public class ReadingsBikeFragments extends Fragment implements View.OnClickListener, ReadingScreenActivity.ReadingScreenCallback,
        ReadingScreenActivity.ToolbarCallback, ReadingScreenActivity.DisplayFragmentCallback, ThresholdListener {
    /**
     * Loaded from shared preferences in onCreateView. When true, entering delete mode shows the
     * coachmark once and clears the flag in memory only; the stored preference is not changed
     * here.
     */
    public   boolean                                deleteCoachmarkShown;
    /**
     * Same one-shot rule as deleteCoachmarkShown, checked when interchange mode is entered with
     * shouldNotify set.
     */
    public   boolean                                interchangeCoachmarkShown;
    @BindView(R.id.fab_main)
    Button                                          floatingButton;
    View rootView;
    public DisclamierDialogFragment disclaimerDialog;
    @BindView(R.id.ble_enable_btn)
    Button mBleEnableButton;
    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;
    PopupCallback activityCallbacks;
    @BindView(R.id.gps_enable_btn)
    Button mGPSEnableButton;
    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;
    @BindViews({R.id.paired_view1, R.id.paired_view2})
    List<CircleProgress> mCircleProgresses;
    /**
     * A second ring per tyre, always drawn with shade 2 and the fixed
     * progressMinimum..progressMaximum range as a backdrop for the reading ring.
     */
    @BindViews({R.id.paired_view1_background, R.id.paired_view2_background})
    List<CircleProgress> mCircleProgressesStaticBackground;
    @BindViews({R.id.tyre1_waring_icon, R.id.tyre2_warning_icon})
    List<ImageView> mWaringIcons;
    @BindViews({R.id.tyre1_updated_time, R.id.tyre2_updated_time})
    List<TextView> mLastUpdatedTime;
    @BindViews({R.id.tyre1_value, R.id.tyre2_value})
    List<TextView> mPressureValueText;
    @BindViews({R.id.tyre1_unit, R.id.tyre2_unit})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.temperature_tyre1_value, R.id.temperature_tyre2_value})
    List<TextView> mTemperatureValueText;
    @BindViews({R.id.temperature_tyre1_unit, R.id.temperature_tyre2_unit})
    List<TextView> mTemperatureUnitText;
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;
    @BindView(R.id.location_status_text)
    TextView mLocationStatetext;
    @BindView(R.id.settings_btn)
    Button   mSettingBottomButton;
    @BindView(R.id.dashboard_bottom)
    Button   mDashBoardBottomButton;

    @BindView(R.id.tvs_and_tata_status_layout)
    RelativeLayout mTVSLogoLayout;
    @BindViews({R.id.interchnage_icon_1, R.id.interchnage_icon_2})
    List<ImageView> mInterChangeIcon;
    @BindView(R.id.delete)
    Button mDeleteButton;
    @BindViews({R.id.tyre_1, R.id.tyre_2})
    List<RelativeLayout> mDragViewOnTire;
    @BindViews({R.id.view1, R.id.view2})
    List<ImageView> mTouchViewOnTire;
    @BindViews({R.id.tvs_tyre_1, R.id.tvs_tyre_2})
    List<ImageView> mTireImages;
    @BindViews({R.id.tyre1_name_text, R.id.tyre2_name_text})
    List<TextView>  mTireNameTextView;

    private String   logTag = getClass().getName();
    /**
     * progressMinimum, progressMaximum and identifyProgressMaximum are the bounds handed to
     * CircleProgress for the background ring and the identify animation.
     */
    private int progressMinimum = 77;
    private int progressMaximum          = 1300;
    private int identifyProgressMaximum  = 1300;
    /**
     * True while the identify sequence runs; it changes how uiHandler and updateTireViews draw the
     * rows and is cleared by setTitle at the end of the sequence or by stopProgress.
     */
    private boolean                                 identifyMode;
    /**
     * Tire id (not view index) of the tyre being identified; -1 when none, which makes uiHandler
     * skip the identify-row update.
     */
    private int                                     identifyTireId       = -1;
    /**
     * 0 means no child screen is being opened. openSensorInfo sets 1 and startPairing sets 16;
     * both only launch while it is 0, and onResume resets it.
     */
    byte                                            navigationState      = 0;
    /**
     * Default thresholds passed to EditTyreFragment when a tyre is added.
     */
    private int                                     pressureMinimumThreshold = 27;
    private int                                     pressureMaximumThreshold = 40;
    private int                                     temperatureMaximumThreshold = 70;
    /**
     * Fixes the number of tyre positions handled by every loop; the arrays below are sized from it
     * at construction.
     */
    private int                                     tireCount                   = 2;
    /**
     * Filled once after layout by captureTirePositions and read by the drag listeners to compute
     * the swap animation.
     */
    int[][] tireDragPositions = new int[tireCount][2];            //[index][0] = x coordinate    [index][1] = y coordinate

    /**
     * View index currently being identified, -1 when idle. setTitle advances it to the next
     * present tyre after each result.
     */
    public int identifyPosition = -1;


    private   Timer                           dataRefreshTimer;
    private Cursor refreshCursor;
    private Timer demoIdentifyTimer;
    private Timer demoRefreshTimer;
    /**
     * Loaded by startDemoIdentify; DemoIdentifyTask feeds its first entry to setTitle as a
     * simulated identify result.
     */
    List<String> demoSensorIds;
    /**
     * The drag* fields are captured by TireTouchListener on ACTION_DOWN and the drop* fields by
     * TireDragListener on ACTION_DROP; together they form one InterchangeRecord.
     */
    private String dragTireName;
    private String dropTireName;
    private int dropTireId;
    private String dropTireSerial;
    private int dragTireLayoutId;
    private int dragTireX;
    private int dragTireY;
    private int dragTireId;
    private String dragTireSerial;
    private String dropTireSensorId;
    private String dragTireSensorId;
    private int dropZoneIndex;
    private int dragTireIndex;
    private int dropTirePosition;
    private int  screenHeight;
    private int vehicleId;
    private int  pressureUnit;
    private boolean temperatureInCelsius;
    private int touchedTireIndex;
    private ReadingScreenActivity readingActivity;
    private ReadingViewModel viewModel;
    private VehicleDatabase tireRepository;
    private Observer<ReadingViewModel> tireDataObserver;


    /**
     * Uses the looper of the thread that constructs the fragment, which lets CursorRefreshTask
     * post rows from its timer thread and have them applied to views here. Each message carries
     * view_index, sensorID and msg (the local received time).
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler      = new Handler() {
        public void handleMessage(Message msg) {
            int viewIndex = -1;
            // mLastUpdatedTime is null until ButterKnife binds the views, so messages arriving
            // before that are dropped.
            if (msg != null && msg.getData() != null && mLastUpdatedTime != null) {
                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);
                // In identify mode only the row of the tyre being identified is rewritten, to the
                // search text; messages for other rows change nothing but the text size.
                if (identifyMode) {
                    if (identifyTireId != -1) {
                        viewIndex = getViewIndex(identifyTireId);
                        if (viewIndex ==
                                msg.getData().getInt("view_index")) {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                        }
                    }
                }
                else {

                    String sensorId = msg.getData().getString("sensorID");
                    // During interchange the row is found from the sensor id through the view
                    // model's tire-id and view-index maps instead of view_index; a missing or -1
                    // mapping skips the update.
                    if (readingActivity != null && readingActivity.interchangeScreen) {
                        Integer selectedTireId;
                        selectedTireId = viewModel.tireViewIndex.get(viewModel.getTireIdForSensor(sensorId));
                        if (selectedTireId != null && selectedTireId != -1) {
                            mLastUpdatedTime.get(selectedTireId)
                                    .setTextColor(Color.parseColor("#BABABA"));
                            mLastUpdatedTime.get(selectedTireId).setText(msg.getData().getString("msg"));
                        }
                    }
                    else {

                        // With no received time but a known sensor, the row shows the sensor id
                        // without colons, e.g. "AB:CD:EF" becomes "ABCDEF".
                        if(msg.getData().getString("msg")==null && sensorId !=null){
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorId.replaceAll(":", ""));
                        }else {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                        }
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                    }
                }

            }
        }
    };

    /**
     * Registered in onResume() and unregistered in onPause() with the same receiver instance, so the two calls
     * must stay paired.
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each broadcast matched by ReceiverFilters.createFilter(); it
        // keeps AppState.bluetoothEnabled in step and refreshes the banners.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // A data-available broadcast first pushes the vehicle's stored unit settings to the
            // activity via openSensorScreen, then reloads readings so the observer redraws.
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                AppLog.debug(logTag, "Pressure update got. Update updated time.");
                String deviceId = intent.getStringExtra("DEVICE_ID");
                openSensorScreen(deviceId);
                // Readings are not reloaded while interchangeScreen is set. stopInterchange and
                // endDeleteMode refresh the view model once that mode ends.
                if (viewModel != null && readingActivity != null && !readingActivity.interchangeScreen) {
                    viewModel.loadReadings(vehicleId);
                    viewModel.getReadings();
                }
            } else if (action != null) {
                // Bluetooth adapter action changed
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // An intent without EXTRA_STATE yields ERROR and falls to default.
                    // STATE_TURNING_ON only sets the flag; the banner is refreshed on STATE_ON or
                    // STATE_OFF.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_OFF:
                            AppState.bluetoothEnabled = false;
                            updateBleUi();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppState.bluetoothEnabled = true;
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppState.bluetoothEnabled = true;
                            updateBleUi();
                            break;
                        default:
                            break;
                    }
                }

                else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    AppLog.debug(logTag, " Location state ON/OFF change ");
                    updateLocationUi();
                }
            }
        }
    };
    /**
     * Scratch object reused by buildTireInfoMap; each loop step stores a fresh instance in
     * tireInfoMap.
     */
    private TireInfo2 tireInfo;
    /**
     * Swaps made by drag and drop in interchange mode, in the order they were made. endDeleteMode
     * writes them to the database; stopInterchange discards them.
     */
    List<InterchangeRecord> pendingInterchanges = new ArrayList<>();
    @SuppressLint("UseSparseArrays")    Map<Integer, TireInfo2>         tireInfoMap         = new HashMap<>();//  Tire details keyed by view position.


    /**
     * readingActivity is left null for any other host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {
            readingActivity = (ReadingScreenActivity) context;
        }
    }

    /**
     * The steps are ordered: views must be bound before listeners are set, vehicleId must come
     * from the activity before any database lookup, and the view model must exist before the
     * observer is registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.display_reading_for_bike, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        AppLog.info(logTag, " interchange tyres called onCreate fragment");
        tireRepository = VehicleDatabase.getInstance(getContext());
        mTVSLogoLayout.setVisibility(View.GONE);
        readScreenHeight();
        vehicleId = readingActivity.vehicleId;
        activityCallbacks = (PopupCallback) getActivity();

        // When the activity is restoring state and the fragment already has a view model, that
        // instance is kept; otherwise the activity-scoped instance is fetched, so the activity and
        // this fragment share it.
        if(!readingActivity.restoringState || viewModel == null) {
            if (getActivity() != null) {
                viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
            }
        }
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        setupTouchListeners();
        updateBleUi();
        updateLocationUi();

        // Coachmark flags default to false when the keys were never written.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        deleteCoachmarkShown = sharedPreferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkShown = sharedPreferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        Log.e(logTag, " interchange coachmark " + interchangeCoachmarkShown);

        // Registered with the fragment as lifecycle owner, so updates only arrive while the
        // fragment is at least started.
        tireDataObserver = this::onTireDataChanged;

        // viewModel must be non-null by now. If getActivity() returned null above, nothing was assigned and
        // this call throws.
        viewModel.getReadings().observe(this, tireDataObserver);
        // startRefreshTimer runs before captureTirePositions, which only registers layout
        // listeners; the positions are filled after the first layout pass.
        startRefreshTimer();
        captureTirePositions();
        resetTireClickListeners();
        return rootView;
    }

    /**
     * Observer callback; every emission of the readings LiveData redraws both tyre positions.
     */
    private void onTireDataChanged(ReadingViewModel tireData) {
        AppLog.debug(logTag, " upDataUI called ");
        updateTireViews(tireData);
    }

    /**
     * Gives each bottom control and banner pressed-state feedback without replacing their click
     * listeners.
     */
    public void setupTouchListeners() {
        floatingButton.setOnTouchListener(new AlphaTouchListener());
        mBleEnableLayout.setOnTouchListener(new AlphaTouchListener());
        mGPSEnableLayout.setOnTouchListener(new AlphaTouchListener());
        mSettingBottomButton.setOnTouchListener(new AlphaTouchListener());
        mDashBoardBottomButton.setOnTouchListener(new AlphaTouchListener());
    }

    /**
     * Dims a view to half alpha on ACTION_DOWN and restores it on ACTION_UP or ACTION_CANCEL.
     * Returning false leaves the event unconsumed so the view's click listener still fires.
     */
    public class AlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                {
                    v.setAlpha(0.5f);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    v.setAlpha(1.0f);
                    break;
                }
            }
            return false;
        }
    }


    /**
     * A cancelled java.util.Timer cannot schedule again, so an existing demo timer is cancelled,
     * purged and replaced. Demo vehicles refresh immediately and then every 75 000 ms; other
     * vehicles use the one-second cursor refresh.
     */
    private void startRefreshTimer() {
        //check demo vehicle
        if (isDemoVehicle(vehicleId)) {
            if (demoRefreshTimer != null) {
                demoRefreshTimer.cancel();
                demoRefreshTimer.purge();
                demoRefreshTimer = new Timer();
            } else {
                demoRefreshTimer = new Timer();
            }
            demoRefreshTimer.scheduleAtFixedRate(new DemoRefreshTask(), 0, 75000);
        } else {
            startCursorRefresh();
        }
    }

    /**
     * Puts the normal tap behaviour (sensor info or pairing) back on both touch views and resets
     * ring shading; stopProgress calls it last to replace the identify click listeners.
     */
    private void resetTireClickListeners() {
        for (int index = 0; index < tireCount; index++) {
            mCircleProgresses.get(index).setShade(0);
            mTouchViewOnTire.get(index).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    /**
     * Reads the display height in pixels from the activity's window manager into screenHeight.
     */
    private void readScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        readingActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Mirrors onPause: the receiver registered here is unregistered there, and timers cancelled
     * there are started again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, " on resume called ");
        // Readings are not reloaded during interchange, so swaps shown on screen but not yet saved
        // are not replaced by stored data.
        if (viewModel != null && !readingActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        showDisclaimerIfNeeded();
        updateBleUi();
        updateLocationUi();
        AppLog.debug(logTag, " onResume called in fragments");
        // Undoes the disable done by the settings tap, and navigationState is reset below so
        // sensor info and pairing can open again after returning.
        mSettingBottomButton.setEnabled(true);
        navigationState = 0;
        // ReceiverFilters.createFilter() must cover every action that bleReceiver checks for, or
        // those branches never run.
        Objects.requireNonNull(getActivity()).registerReceiver(bleReceiver, ReceiverFilters.createFilter());
        // In identify mode only the demo identify timer is restarted (startDemoIdentify does
        // nothing for real vehicles); otherwise the refresh timer starts.
        if (identifyMode) {
            startDemoIdentify();
        } else {
            startRefreshTimer();
        }
    }

    /**
     * Goes through the current sensor ids; the first one that needs a temperature disclaimer while
     * the activity reports it not yet accepted shows a non-cancelable dialog and returns, so at
     * most one dialog is shown per call.
     */
    private void showDisclaimerIfNeeded() {
        if(viewModel!=null && viewModel.sensorIds!=null && viewModel.sensorIds.size()>0) {
            for (String value : viewModel.sensorIds) {
                if (AppState.needsTemperatureDisclaimer(value)) {
                    if (!readingActivity.isDisclaimerAccepted()) {
                        disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                        disclaimerDialog.show(readingActivity.getSupportFragmentManager(), "disclaimer_alert");
                        disclaimerDialog.setCancelable(false);
                        return;
                    }
                    Log.d(logTag, " Disclaimer status accepted already");
                }
            }
        }
    }

    /**
     * Unregistering with the same bleReceiver instance balances onResume. Closing the cursor makes
     * a pending CursorRefreshTask find it closed and return.
     */
    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getActivity()).unregisterReceiver(bleReceiver);
        cancelTimers();
        closeRefreshCursor();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.cancel();
            demoIdentifyTimer.purge();
        }
        // The dialog reference is dropped only when it was actually added; onResume may show a new
        // one.
        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }

    /**
     * Redraws each tyre position from tireData. Absent positions are hidden. Present ones are
     * drawn in one of three styles: the tyre under identification (blue search style, then
     * continue), a paired tyre (colour by thresholds), or an unpaired tyre (dashes and "tap to
     * pair"). Non-identify tyres in identify mode get their sensor id in the time row and then
     * fall through to the paired or unpaired style.
     */
    @SuppressLint("SetTextI18n")
    private void updateTireViews(ReadingViewModel tireData) {
        AppLog.debug(logTag, " Interchange in tire info screen screen upDataUI");
        final DecimalFormat psiDecimalFormat = new DecimalFormat("0.00");
        mTVSLogoLayout.setVisibility(View.GONE);
        // counter counts only the tires present and rendered past the identify branch. It is
        // passed to setProgress for paired tires, while unpaired tires pass their index instead.
        int counter = 0;
        for (int index = 0; index < tireCount; index++) {
            // Readings are keyed by view index 0 or 1; a missing key means no tyre at that
            // position.
            if (tireData.tireReadings != null && tireData.tireReadings.containsKey(index)) {
                final TireReading reading = tireData.tireReadings.get(index);
                mDragViewOnTire.get(index).setVisibility(View.VISIBLE);
                mTireNameTextView.get(index).setText(reading.getTireName());
                mCircleProgressesStaticBackground.get(index).setShade(2);
                mCircleProgressesStaticBackground.get(index)
                        .setProgress(progressMinimum, progressMaximum, null, 0, String.valueOf(27), String.valueOf(40));
                mLastUpdatedTime.get(index).setTextSize(11);
                startCursorRefresh();
                if (identifyMode) {
                    Log.d(logTag, " Id operation state found " + identifyPosition);
                    // Show the logo depending on the sensor package type
                    if(reading.getSensorId()!=null && reading.getOemPackages()!=null) {
                        if (reading.getOemPackages().get(reading.getSensorId()) == OemPackage.TVS_PACKAGE) {
                            if (mTVSLogoLayout.getVisibility() == View.GONE) {
                                mTVSLogoLayout.setVisibility(View.VISIBLE);

                            }

                        } else if (reading.getOemPackages().get(reading.getSensorId()) == OemPackage.TATA_PACKAGE) {
                            if (mTVSLogoLayout.getVisibility() == View.GONE) {
                                mTVSLogoLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mTVSLogoLayout.getVisibility() == View.VISIBLE) {
                                mTVSLogoLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    mWaringIcons.get(index).setVisibility(View.GONE);

                    // Only the tyre at identifyPosition gets the identify style; the rest take the
                    // else branch below.
                    if (identifyPosition == index) {
                        mPressureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        mTemperatureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        mCircleProgresses.get(index).setShade(1);
                        mCircleProgresses.get(index).setIdentifyProgress(progressMinimum, identifyProgressMaximum, null, 0,
                                String.valueOf(27), String.valueOf(40));
                        mLastUpdatedTime.get(index).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(index).setTextColor(Color.parseColor("#009EF2"));
                        mTireImages.get(index).setBackgroundResource(R.drawable.tyre_blue);
                        // pressureUnit 0 shows the raw value in psi, 1 converts to bar and formats
                        // it with "0.00" (e.g. 2.2063 shows as "2.21"), 2 converts to kPa. Any
                        // other value leaves the pressure text unchanged.
                        if (pressureUnit == 0) {
                            // In this branch "--" is shown when lastUpdated is null, "0" or empty,
                            // so a tyre never heard from does not show a stale value.
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(index)
                                        .setText("" + reading.getPressure());
                            } else {
                                mPressureValueText.get(index)
                                        .setText("--");
                            }
                            mPressureUnitText.get(index).setText("psi");
                            UnitConverter unitConverter = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext());
                            unitConverter.toBar(reading.getPressure());

                        } else if (pressureUnit == 1) {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(index).setText("" + psiDecimalFormat
                                        .format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(reading.getPressure())));
                            } else {
                                mPressureValueText.get(index)
                                        .setText("--");
                            }
                            mPressureUnitText.get(index).setText("bar");
                        } else if (pressureUnit == 2) {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(index)
                                        .setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                                .toKpa(reading.getPressure()));
                            } else {
                                mPressureValueText.get(index)
                                        .setText("--");
                            }
                            mPressureUnitText.get(index).setText("kpa");
                        }
                        if (temperatureInCelsius) {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(index).setText("" + reading.getTemperature());
                            } else {
                                mTemperatureValueText.get(index).setText("--");
                            }
                            mTemperatureUnitText.get(index).setText("°C");
                        } else {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(index).setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext())
                                        .toFahrenheit(reading.getTemperature()));
                            } else {
                                mTemperatureValueText.get(index).setText("--");
                            }
                            mTemperatureUnitText.get(index).setText("°F");
                        }
                        // Skips the paired/unpaired drawing and the counter increment for the tyre
                        // being identified.
                        continue;

                    } else {
                        // Other tyres in identify mode show their sensor id, colons removed and
                        // trimmed, in the time row, then continue into the normal drawing below.
                        if (reading.getSensorId() != null) {
                            mLastUpdatedTime.get(index)
                                    .setText(reading.getSensorId().replaceAll(":", "").trim());
                        }
                    }
                }


                // A non-null sensor id marks the tyre as paired.
                if (reading.getSensorId() != null) {
                    AppLog.debug(logTag, "Paired Tire found " + reading.getPressure());

                    // Show the logo depending on the sensor package type
                    if(reading.getSensorId()!=null && reading.getOemPackages()!=null) {
                        Log.d(logTag, " check acme ot globex type senosr "+ reading.getOemPackages());
                        if (reading.getOemPackages().get(reading.getSensorId()) == OemPackage.TVS_PACKAGE) {
                            if (mTVSLogoLayout.getVisibility() == View.GONE) {
                                mTVSLogoLayout.setVisibility(View.VISIBLE);

                            }

                        } else if (reading.getOemPackages().get(reading.getSensorId()) == OemPackage.TATA_PACKAGE) {
                            if (mTVSLogoLayout.getVisibility() == View.GONE) {
                                mTVSLogoLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mTVSLogoLayout.getVisibility() == View.VISIBLE) {
                                mTVSLogoLayout.setVisibility(View.GONE);
                            }
                        }
                    }


                    mTireNameTextView.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.paired_tire_name));

                    mCircleProgresses.get(index).setShade(0);
                    // The ring is drawn from the pressure truncated to int, with the tyre's own
                    // min and max thresholds as labels.
                    mCircleProgresses.get(index).setProgress((int) reading.getPressure(), progressMaximum,
                            reading.getMaxPressure(), counter, reading.getMinPressure(), reading.getMaxPressure());
                    if (!identifyMode) {
                        mLastUpdatedTime.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.last_update_time));
                    } else {
                        mLastUpdatedTime.get(index).setTextColor(Color.parseColor("#009EF2"));
                    }
                    // Thresholds are stored as strings and parsed on each redraw; a value that is
                    // not an integer string throws NumberFormatException here. E.g. min "27", max
                    // "40": a pressure of 42 turns the tyre red and shows the warning icon, while
                    // 35 keeps it green.
                    if (reading.getPressure() < Integer.parseInt(reading.getMinPressure()) || reading.getPressure() > Integer
                            .parseInt(reading.getMaxPressure())) {
                        mPressureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.alert_reading_color));

                        mTireImages.get(index).setBackgroundResource(R.drawable.tyre_red);
                        mWaringIcons.get(index).setVisibility(View.VISIBLE);

                    } else {
                        mTireImages.get(index).setBackgroundResource(R.drawable.tyre_green);
                        mPressureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mPressureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mWaringIcons.get(index).setVisibility(View.INVISIBLE);
                    }
                    // For paired tyres "--" appears only when lastUpdated is exactly "0"; a null
                    // lastUpdated still shows the value.
                    if (pressureUnit == 0) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") == 0) {
                            mPressureValueText.get(index).setText("--");
                        } else {
                            mPressureValueText.get(index).setText("" + reading.getPressure());
                        }
                        mPressureUnitText.get(index).setText("psi");
                        UnitConverter unitConverter = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext());
                        unitConverter.toBar(reading.getPressure());

                    } else if (pressureUnit == 1) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") == 0) {
                            mPressureValueText.get(index).setText("--");
                        } else {
                            mPressureValueText.get(index).setText("" + psiDecimalFormat
                                    .format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(reading.getPressure())));
                        }
                        mPressureUnitText.get(index).setText("bar");
                    } else if (pressureUnit == 2) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") == 0) {
                            mPressureValueText.get(index).setText("--");
                        } else {
                            mPressureValueText.get(index).setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toKpa(reading.getPressure()));
                        }
                        mPressureUnitText.get(index).setText("kpa");
                    }
                    // Temperature is only checked against a maximum; e.g. with "70" a reading of
                    // 71 turns the temperature red and 70 does not.
                    if (reading.getTemperature() > Integer.parseInt(reading.getMaxTemperature())) {
                        mTemperatureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                    } else {
                        mTemperatureValueText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(index).setTextColor(
                                ContextCompat.getColor(getContext(), R.color.normal_update_color));
                    }
                    if (temperatureInCelsius) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") == 0) {
                            mTemperatureValueText.get(index).setText("--");
                        } else {
                            mTemperatureValueText.get(index).setText("" + reading.getTemperature());
                        }
                        mTemperatureUnitText.get(index).setText("°C");
                    } else {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") == 0) {
                            mTemperatureValueText.get(index).setText("--");
                        } else {
                            mTemperatureValueText.get(index).setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(reading.getTemperature()));
                        }
                        mTemperatureUnitText.get(index).setText("°F");
                    }
                } else {
                    // Unpaired tyre: values become dashes in the current units and the row invites
                    // pairing.
                    AppLog.debug(logTag, "Change UI for Interchange in view model ");
                    mLastUpdatedTime.get(index).setTextSize(11);
                    mLastUpdatedTime.get(index).setText(getString(R.string.tab_to_pair));
                    mLastUpdatedTime.get(index)
                            .setTextColor(
                                    ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));

                    mWaringIcons.get(index).setVisibility(View.INVISIBLE);
                    mTireNameTextView.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));
                    if (pressureUnit == 0) {
                        mPressureValueText.get(index)
                                .setText("--");
                        mPressureUnitText.get(index).setText("psi");
                    } else if (pressureUnit == 1) {
                        mPressureValueText.get(index)
                                .setText("--");
                        mPressureUnitText.get(index).setText("bar");
                    } else if (pressureUnit == 2) {
                        mPressureValueText.get(index)
                                .setText("--");
                        mPressureUnitText.get(index).setText("kpa");
                    }
                    if (temperatureInCelsius) {
                        mTemperatureValueText.get(index).setText("--");
                        mTemperatureUnitText.get(index).setText("°C");
                    } else {
                        mTemperatureValueText.get(index).setText("--");
                        mTemperatureUnitText.get(index).setText("°F");
                    }

                    mPressureValueText.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mPressureUnitText.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(index).setTextColor(
                            ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTireImages.get(index).setBackgroundResource(R.drawable.tyre_deactive);
                    mTireNameTextView.get(index).setText(reading.getTireName());
                    // Unpaired tires are drawn with alpha 85 and get their index as the fourth
                    // setProgress argument, where paired tires get counter.
                    mCircleProgresses.get(index).setOpacity(85);
                    mCircleProgresses.get(index).setShade(0);

                    mCircleProgresses.get(index).setProgress((int) reading.getPressure(), progressMaximum,
                            reading.getMaxPressure(), index, reading.getMinPressure(), reading.getMaxPressure());
                    mCircleProgressesStaticBackground.get(index).setShade(2);
                    mCircleProgressesStaticBackground.get(index)
                            .setProgress(progressMinimum, progressMaximum, null, 0,
                                    String.valueOf(27), String.valueOf(40));


                }
                counter++;
            } else {
                AppLog.debug(logTag, "Hide tire position at " + index);
                mDragViewOnTire.get(index).setVisibility(View.INVISIBLE);
            }
        }
        // Every redraw of a real vehicle restarts the one-second cursor refresh with a fresh
        // cursor; demo vehicles keep their demo timer running.
        if (!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startCursorRefresh();
        }
    }

    /**
     * Closes the old cursor before querying a new one, so the old CursorRefreshTask stops at its
     * isClosed check. The new task starts at once and repeats every second, holding its own
     * reference to the cursor it was given.
     */
    public void startCursorRefresh() {
        closeRefreshCursor();
        Cursor cursor = tireRepository.getSensorCursor(vehicleId);
        refreshCursor = cursor;
        if (dataRefreshTimer != null) {
            dataRefreshTimer.cancel();
            dataRefreshTimer = new Timer();
        } else {
            dataRefreshTimer = new Timer();
        }
        dataRefreshTimer.scheduleAtFixedRate(new CursorRefreshTask(cursor), 0, 1000L);
    }

    /**
     * Closes under the same lock that CursorRefreshTask.run holds, so the cursor is never closed
     * in the middle of a pass. refreshCursor keeps the closed instance until the next
     * startCursorRefresh.
     */
    private void closeRefreshCursor() {
        if (refreshCursor != null) {
            synchronized (refreshCursor) {
                refreshCursor.close();
            }
        }
    }

    /**
     * Routes taps by view id; the floating button passes the current units so the activity's menu
     * reflects them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_main) {
            readingActivity.showFloatingMenu(temperatureInCelsius, pressureUnit);
        } else if (v.getId() == R.id.location) {
            // With location permission the banner asks to turn location on; without it, the
            // permission request is made instead.
            if (SensairyApplication.locationPermissionGranted) {
                activityCallbacks.onLocationPopupConfirmed();
            } else {
                readingActivity.requestLocationPermission();
            }
        } else if (v.getId() == R.id.bluetooth) {
            activityCallbacks.onBluetoothPopupConfirmed();
        } else if (v.getId() == R.id.settings_btn) {
            // The button is disabled until onResume() enables it again, so a second tap cannot open
            // settings twice.
            mSettingBottomButton.setEnabled(false);
            readingActivity.openSettings();
        } else if (v.getId() == R.id.dashboard_bottom) {
            // Opens the vehicle list with a custom enter animation and finishes the activity, so
            // this reading screen is not left behind on the back stack.
            Intent intent = new Intent(readingActivity, ListVehicleScreenActivity.class);
            Bundle overridePendingTransitionBundle = ActivityOptions.makeCustomAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle();
            startActivity(intent, overridePendingTransitionBundle);
            readingActivity.finish();
        }

    }


    /**
     * Interchange, delete and add-tyre requests from the activity are forwarded to their mode
     * setup methods.
     */
    @Override
    public void setInterchangeScreen(boolean shouldNotify) {
        startInterchangeMode(shouldNotify);
    }

    @Override
    public void setDeleteScreen(boolean shouldNotify) {
        AppLog.debug(logTag, "Enter delete tire screen ");
        startDeleteMode(shouldNotify);
    }

    @Override
    public void setAddTireScreen(boolean shouldNotify) {
        showEditTyreFragment();

    }

    /**
     * Marks the activity busy before identify starts; stopInterchange clears it when any mode
     * ends.
     */
    @Override
    public void setIdentifyScreen(boolean startIdentify) {
        setActivityBusy(true);
        startIdentifyIfNeeded(startIdentify);
    }

    /**
     * Handles each identify result (a sensor id). For real vehicles, when the sensor belongs to a
     * different tire than the one being identified, the database moves it to identifyTireId, an
     * alert is sent and readings are reloaded. Then identifyPosition moves to the next present
     * tyre. E.g. position 0 with tyres at 0 and 1 and last position 1: it becomes 1 and tyre 1 is
     * identified; the next result makes it 2, which is past the end, so identify mode ends via
     * stopProgress.
     */
    @Override
    public void setTitle(String identifySensorId) {
        boolean screenRefreshRequired = false;
        Log.e(logTag, "[Identify] supdateIdentifyResult " + identifySensorId + " selectedTireIdForIdentify " + identifyTireId);

        if (!isDemoVehicle(vehicleId)) {
            if (identifyTireId != -1 && identifySensorId != null) {
                // findTireIndex returns a tire id, so it is compared with identifyTireId directly;
                // -1 is treated as no match and nothing is moved.
                int tireIndex = findTireIndex(identifySensorId);
                if (tireIndex != -1) {
                    if (tireIndex != identifyTireId) {
                        Log.e(logTag, "[Identify] sensor is in Diffrent tire detected tireID" + tireIndex
                                + " requested tire id" + identifyTireId);
                        tireRepository
                                .moveSensor(tireIndex, identifyTireId, identifySensorId, viewModel.getTireDetails(identifyTireId));
                        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                        screenRefreshRequired = true;
                    } else {
                        Log.e(logTag, "[Identify] sensor is in same tire so no need to update in db");
                    }
                }
            }
        }

        if (screenRefreshRequired) {
            if (viewModel != null) {
                viewModel.loadReadings(vehicleId);
            }
        }
        // The widget and floating notification are refreshed after every result, whether or not
        // anything moved.
        readingActivity.updateWidget();
        readingActivity.sendFloatNotificationRefresh();
        //Start for other tire position
        identifyPosition += 1;
        // Positions without a reading are skipped; if none remain, the loop ends without
        // identifying and the check below stops the sequence.
        for (int i = identifyPosition; i <= viewModel.getLastTirePosition(); i++) {
            if (viewModel.tireReadings.get(i) != null) {
                identifyPosition = i;
                identifyTireAt(identifyPosition);
                break;
            }
        }
        if (identifyPosition > viewModel.getLastTirePosition()) {
            identifyTireId = -1;
            identifyMode = false;
            stopProgress();
        }
    }

    /**
     * The new unit is stored before reloading, so the redraw from the observer uses it.
     */
    @Override
    public void setPressureUnit(int pressureUnit) {
        this.pressureUnit = pressureUnit;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    @Override
    public void setTemperatureUnit(boolean temperatureInCelsius) {
        this.temperatureInCelsius = temperatureInCelsius;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * Switches title and controls to identify and hides the bottom toolbar before starting at the
     * given position.
     */
    @Override
    public void setIdentifyPosition(int startIdPotionAt) {
        setActivityTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setActivityControls(true, false, false);
        // A new identify is not started while AppState.identifyInProgress is set, although the
        // title and controls are still switched.
        if (!AppState.identifyInProgress) {
            startIdentifySensors(startIdPotionAt);
        }


    }

    /**
     * Starts at the first key of tireReadings in its key set's iteration order; with no readings,
     * toArray()[0] throws.
     */
    private void startIdentifyIfNeeded(boolean startIdentify) {
        if (startIdentify) {
            setActivityTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setActivityControls(true, false, false);

            startIdentifySensors(((Integer)viewModel.tireReadings.keySet().toArray()[0]));
        }
    }

    /**
     * -1 maps to 0 here, so a caller with no selection starts at the first position.
     */
    public void startIdentifySensors(int startIdPotionAt) {
        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPotionAt);
        // -1 means no tyre was chosen, so identify starts at position 0.
        if (startIdPotionAt == -1) {
            identifyPosition = 0;
        } else {
            identifyPosition = startIdPotionAt;
        }
        enterIdentifyMode();
        setIdentifyTouchListeners(true);

        identifyTireAt(identifyPosition);
    }

    /**
     * Enabling swaps in IdentifyClickListener on both touch views. Disabling removes the click
     * listeners and drag clicks for present tyres, redraws their rings with the index as the
     * fourth argument, and reloads readings; stopProgress then puts the normal click listeners
     * back.
     */
    private void setIdentifyTouchListeners(boolean isEnable) {
        if (isEnable) {
            for (int index = 0; index < tireCount; index++) {
                mCircleProgresses.get(index).setShade(0);
                mTouchViewOnTire.get(index).setOnClickListener(new IdentifyClickListener(getContext()));
            }
        } else {
            for (int index = 0; index < tireCount; index++) {
                if (viewModel.tireReadings.get(index) != null) {
                    mCircleProgresses.get(index).setOpacity(85);
                    mTouchViewOnTire.get(index).setOnClickListener(null);
                    mDragViewOnTire.get(index).setClickable(false);
                    mCircleProgresses.get(index).setShade(0);
                    TireReading tireReading = viewModel.tireReadings.get(index);
                    if (tireReading != null) {
                        mCircleProgresses.get(index).setProgress((int) tireReading.getPressure(),
                                progressMaximum, tireReading.getMaxPressure(), index, tireReading.getMinPressure(),
                                tireReading.getMaxPressure());
                    }
                } else {
                    AppLog.debug(logTag, "Tire is not present " + index);
                }
            }
            viewModel.loadReadings(vehicleId);
        }
    }

    /**
     * Stops the refresh timers, but identifyTireAt calls updateTireViews, which restarts the
     * cursor refresh for real vehicles; uiHandler then only writes the identify row while
     * identifyMode is true.
     */
    private void enterIdentifyMode() {
        identifyMode = true;
        for (int index = 0; index < tireCount; index++) {
            mDragViewOnTire.get(index).setClickable(false);
        }
        cancelTimers();
        AppLog.debug(logTag, "timer cancel called ");
    }

    /**
     * demoIdentifyTimer is not cancelled here. stopProgress and onPause cancel it.
     */
    private void cancelTimers() {
        if (dataRefreshTimer != null) {
            dataRefreshTimer.cancel();
            dataRefreshTimer.purge();
        }
        if (demoRefreshTimer != null) {
            demoRefreshTimer.cancel();
            demoRefreshTimer.purge();
        }
    }

    /**
     * Opens EditTyreFragment in place of the root layout to add a tyre. The suggested name is the
     * tyre label followed by the count plus one, e.g. 2 when one tyre exists. MAXIMUM_TYRES
     * matches tireCount. Arguments are set before commit, which runs the transaction later, so the
     * fragment sees them when it is created.
     */
    public void showEditTyreFragment() {
        EditTyreFragment fragment = new EditTyreFragment();

        FragmentTransaction fragmentTransaction = readingActivity.getSupportFragmentManager().beginTransaction();
        Bundle tyreInfo = new Bundle();
        tyreInfo.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        tyreInfo.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        tyreInfo.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinimumThreshold);
        tyreInfo.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaximumThreshold);
        tyreInfo.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaximumThreshold);
        tyreInfo.putInt("VEHICLE_ID", vehicleId);
        tyreInfo.putInt("VEHICLE_TYPE", readingActivity.vehicleType);
        tyreInfo.putString("VEHICLE_NAME", readingActivity.vehicleName);
        // VEHICLE_SELECTED carries the same vehicleType value as VEHICLE_TYPE.
        tyreInfo.putInt("VEHICLE_SELECTED", readingActivity.vehicleType);
        tyreInfo.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        tyreInfo.putBoolean("TEMPERATURE_UNIT_SELECTED", temperatureInCelsius);
        tyreInfo.putBoolean("FROM_READING_SCREEN", true);
        tyreInfo.putBoolean("FROM_EDIT_SCREEN", false);
        tyreInfo.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        tyreInfo.putInt("MAXIMUM_TYRES", 2);
        fragmentTransaction.replace(R.id.root_layout, fragment, "Edit_Tyre_Fragment");
        fragment.setArguments(tyreInfo);
        fragment.setThresholdListener((ThresholdListener) this);
        fragmentTransaction.commit();
        activityCallbacks.onEditTyreOpened();

    }

    /**
     * ThresholdListener callback from EditTyreFragment; here it only logs.
     */
    @Override
    public void updateTireInfo(int model_year, String brand_name, int vehicleTypeSelectedPosition, int vehicleTypeSelected, int temperatureUnitSelectedPosition, int temperatureUnitSelected, boolean vehicleInfoChanged, int thresholdType) {
        AppLog.debug(logTag, "updateTireInfo called  ");
    }


    /**
     * Returns the view model's tire id for the sensor, not a view index.
     */
    private int findTireIndex(String identifySensorId) {
        return viewModel.getTireIdForSensor(identifySensorId);
    }

    /**
     * Maps a tire id to its view index through viewModel.tireViewIndex; -1 when the view model,
     * the map or the entry is missing. uiHandler and CursorRefreshTask use -1 to skip a row.
     */
    public int getViewIndex(int tireId) {
        if (viewModel != null && viewModel.tireViewIndex != null && viewModel.tireViewIndex.containsKey(tireId)) {
            Integer index;
            index = viewModel.tireViewIndex.get(tireId);
            if (index != null) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Passes the device id and the vehicle's stored pressure and temperature unit strings to the
     * activity; sensorName holds the pressure unit and displayName the temperature unit.
     */
    private void openSensorScreen(String sensorId) {
        String sensorName = tireRepository.getPressureUnit(vehicleId);
        String displayName = tireRepository.getTemperatureUnit(vehicleId);
        readingActivity.updateTireUnits(sensorId, sensorName, displayName);
    }

    /**
     * Does nothing when shouldNotify is false. The toolbar is GONE in portrait but only INVISIBLE
     * in landscape, where it keeps its layout space.
     */
    private void startInterchangeMode(boolean shouldNotify) {
        if (shouldNotify) {

            if (interchangeCoachmarkShown) {
                activityCallbacks.showCoachmark();
                interchangeCoachmarkShown = false;
            }
            if (readingActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (readingActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBottomToolbar.setVisibility(View.INVISIBLE);
            }

            setActivityTitle(getString(R.string.localize_interchange_tyre));
            setActivityControls(true, true, false);
            setInterchangeIconsVisible(viewModel.tireReadings.size(), true);
            // tireInfoMap must be built before the drag listeners are set, because
            // TireTouchListener reads it on ACTION_DOWN.
            buildTireInfoMap();
            setTireDragListeners(viewModel.tireReadings.size(), true);
        }
    }

    /**
     * Delete mode puts touch listeners on the tyres but drag listeners only on the bottom toolbar,
     * so a tyre can only be dropped there; dropping opens a confirmation through
     * showPermissionPopup and confirmDelete does the deletion.
     */
    private void startDeleteMode(boolean shouldNotify) {
        if (deleteCoachmarkShown) {
            activityCallbacks.showCoachmark();
            deleteCoachmarkShown = false;
        }
        setActivityTitle(getString(R.string.localize_delete_tyre));
        setActivityControls(true, false, true);
        setDeleteModeVisibility(true);
        buildTireInfoMap();
        setTireTouchListeners(viewModel.tireReadings.size(), true);
        // The bottom toolbar becomes the delete drop zone only in this mode. stopInterchange
        // removes the listener when deleteTyreScreen is set.
        mBottomToolbar.setOnDragListener(new TireDragListener());

    }

    /**
     * Adds or removes TireTouchListener on every position from 0 to tireCount - 1.
     */
    private void setTireTouchListeners(int numberOfTires, boolean setTouchListeners) {
        for (int index = 0; index < tireCount; index++) {
            if (setTouchListeners) {
                mTouchViewOnTire.get(index).setOnTouchListener(new TireTouchListener());
            } else {
                mTouchViewOnTire.get(index).setOnTouchListener(null);
            }
        }
    }

    /**
     * Tells the activity the new state, then swaps the delete button with the floating and bottom
     * navigation buttons.
     */
    private void setDeleteModeVisibility(boolean isVisible) {
        readingActivity.onBooleanEventIgnoredAlt(isVisible);
        if (isVisible) {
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
     * Interchange mode needs both: the touch listener starts the drag and the tyre layouts receive
     * the drop.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireDragListeners(int numberOfTires, boolean setTouchListeners) {
        for (int index = 0; index < tireCount; index++) {
            if (setTouchListeners) {
                mTouchViewOnTire.get(index).setOnTouchListener(new TireTouchListener());
                mDragViewOnTire.get(index).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(index).setOnTouchListener(null);
                mDragViewOnTire.get(index).setOnDragListener(null);
            }
        }
    }

    /**
     * Shows or hides the interchange icon on every position from 0 to tireCount - 1.
     */
    private void setInterchangeIconsVisible(int numberOfTires, boolean showInterchangeIcon) {
        AppLog.debug(logTag, " interChangeIconState called " + showInterchangeIcon + " totalTireCount " + numberOfTires);
        for (int index = 0; index < tireCount; index++) {
            if (showInterchangeIcon) {
                mInterChangeIcon.get(index).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(index).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The three flags are forwarded to ReadingScreenActivity.setInterchangeMode: edit mode on, and
     * whether the end-interchange or end-delete control applies.
     */
    private void setActivityControls(boolean editMode, boolean endInterchange, boolean endDelete) {
        readingActivity.setInterchangeMode(editMode, endInterchange, endDelete);
    }

    private void setActivityTitle(String title) {
        readingActivity.setScreenName(title);
    }

    /**
     * Forwards to the activity's identify flag; true while identify runs, false from
     * stopInterchange.
     */
    public void setActivityBusy(boolean isBusy) {
        readingActivity.setIdentifyMode(isBusy);
    }

    /**
     * Redraws first so the target row shows the search style, then records its tire id. For
     * positions 0 to the last tyre position it starts a scan over the vehicle's sensors (real
     * vehicle) or the demo identify timer (demo vehicle); -1 or a larger index only redraws.
     */
    private void identifyTireAt(int viewIndex) {
        updateTireViews(viewModel);
        if (viewIndex != -1 && viewIndex <= viewModel.getLastTirePosition()) {
            identifyTireId = viewModel.tireReadings.get(viewIndex).getTireId();
            if (!isDemoVehicle(vehicleId)) {
                List<String> sensors = tireRepository.getSensorIds(viewModel.getTireIds());
                ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startIdentifyScan(readingActivity, sensors);
            } else {
                startDemoIdentify();
            }

            Log.d(logTag, " id started at position " + viewIndex);
            AppLog.debug(logTag, " previous elected tire id and position " + identifyTireId + " " + getViewIndex(identifyTireId) + " idStartPotition " + viewIndex);
        }
    }

    /**
     * Real vehicles are ignored. The first simulated result comes after 5 s and then every 5 s;
     * each tick advances identify through setTitle, and stopProgress or onPause cancels the timer.
     */
    private void startDemoIdentify() {
        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = tireRepository.getDemoSensorIds();
            if (demoIdentifyTimer != null) {
                demoIdentifyTimer.cancel();
                demoIdentifyTimer.purge();
                demoIdentifyTimer = new Timer();
            } else {
                demoIdentifyTimer = new Timer();
            }
            Log.d(logTag," Timer for demo started ");
            demoIdentifyTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5_000, 5_000);
        }
    }

    /**
     * Asks the activity to show the popup for the given code; the drop on the toolbar uses 5 when
     * one tyre is left and 3 otherwise.
     */
    private void notifyActivityIndex(int viewIndex) {
        readingActivity.showPermissionPopup(viewIndex);
    }

    /**
     * Snapshots name, thresholds, sensor id and last update for each present tyre, keyed by view
     * index, with the tire order set to the same index. Entries are only replaced here;
     * stopInterchange clears the map.
     */
    public void buildTireInfoMap() {
        for (int index = 0; index < tireCount; index++) {
            if (viewModel != null && viewModel.tireReadings.get(index) != null) {
                tireInfo = new TireInfo2();
                tireInfo.setTireOrder(index);
                tireInfo.setTireName(viewModel.tireReadings.get(index).getTireName());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(index).getMaxPressure());
                tireInfo.setMinPressure(viewModel.tireReadings.get(index).getMinPressure());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(index).getMaxPressure());
                tireInfo.setMaxTemperature(viewModel.tireReadings.get(index).getMaxTemperature());
                tireInfo.setSensorId(viewModel.tireReadings.get(index).getSensorId());
                tireInfo.setLastUpdated(viewModel.tireReadings.get(index).getLastUpdated());
                tireInfoMap.put(index, tireInfo);
            }
        }
    }


    /**
     * Throws when no reading exists at viewIndex.
     */
    public int getTireIdAt(int viewIndex) {
        return viewModel.tireReadings.get(viewIndex).getTireId();
    }

    /**
     * Each view slides toward the other's position for 300 ms with linear speed. E.g. start (100,
     * 200) and end (400, 200): deltaX is -300, the dragged tyre moves +300 and the dropped one
     * -300. TranslateAnimation only moves the drawing; the data swap comes from swapTires on the
     * newest pending record, and the map is rebuilt so the next drag reads the swapped data.
     */
    public void animateTireSwap(View dragTire, View dropTire, final float startX, final float startY, float endX, float endY) {
        float deltaX = startX - endX;
        float deltaY = startY - endY;
        Animation dragAnimation = new TranslateAnimation(0, -deltaX, 0, -deltaY);
        Animation dropAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        dragAnimation.setDuration(300);
        dropAnimation.setDuration(300);
        dragAnimation.setInterpolator(new LinearInterpolator());
        dropAnimation.setInterpolator(new LinearInterpolator());
        dragTire.startAnimation(dragAnimation);
        dropTire.startAnimation(dropAnimation);

        // Relies on the caller adding the record to pendingInterchanges before calling; an empty
        // list would throw here.
        InterchangeRecord interchangeRecord = pendingInterchanges.get(pendingInterchanges.size() - 1);
        int fromPosition = interchangeRecord.getSourceOrder();
        int toPosition = interchangeRecord.getTargetOrder();
        viewModel.swapTires(fromPosition, toPosition);
        buildTireInfoMap();
    }


    /**
     * Each listener removes itself on its first call, so the positions are taken once after the
     * first layout. Both stored coordinates carry the same offsets, e.g. a view at (300, 900) is
     * stored as (126, 500); since animateTireSwap subtracts two stored positions, the offsets
     * cancel in the animation deltas.
     */
    private void captureTirePositions() {
        final ViewTreeObserver.OnGlobalLayoutListener viewOne = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewIndex[] = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(viewIndex);
                tireDragPositions[0][0] = viewIndex[0] - 175 + 1;
                tireDragPositions[0][1] = viewIndex[1] - 400;
            }
        };
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(viewOne);

        final ViewTreeObserver.OnGlobalLayoutListener viewTwo = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewIndex[] = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(viewIndex);
                tireDragPositions[1][0] = viewIndex[0] - 175 + 1;
                tireDragPositions[1][1] = viewIndex[1] - 400;
            }
        };
        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(viewTwo);
    }

    /**
     * Builds SensorInfoData from the reading and opens SensorInfoActivity with request code 122,
     * the same code that onActivityResult refreshes on. Threshold strings are parsed to int, so a
     * non-integer value throws before launch.
     */
    private void openSensorInfo(TireReading tireReading) {
        // navigationState must be 0 before launching. It is set to 1 here so a second tap cannot
        // open a second screen, and onResume() resets it.
        if (navigationState == 0) {
            navigationState = 1;
            // Updates are stopped before leaving. The refresh in onActivityResult, or the one in
            // onResume(), brings them back.
            viewModel.stopUpdates();
            Intent sensorInfoPage = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData data = new SensorInfoData();
            data.setVehicleId((long) vehicleId);
            data.setPressureUnit(pressureUnit);
            data.setTemperatureInCelsius(temperatureInCelsius);
            data.setPressure(tireReading.getPressure());
            data.setLastUpdated(tireReading.getLastUpdated());
            data.setLastUpdated(tireReading.getLastUpdated());
            data.setTireId(tireReading.getTireId());
            data.setTireName(tireReading.getTireName());
            data.setSensorId(tireReading.getSensorId());
            data.setLastUpdated(tireReading.getLastUpdated());
            data.setBatteryLevel(tireReading.getBatteryLevel());
            data.setSignalStrength(tireReading.getSignalStrength());
            data.setMaxPressure(Integer.parseInt(tireReading.getMaxPressure()));
            data.setMinPressure(Integer.parseInt(tireReading.getMinPressure()));
            data.setMaxTemperature(Integer.parseInt(tireReading.getMaxTemperature()));
            // Both branches copy the same four history lists.
            if (isDemoVehicle(vehicleId)) {
                data.setTemperatureHistory(tireReading.temperatureHistory);
                data.setPressureHistory(tireReading.pressureHistory);
                data.setPressureTimes(tireReading.pressureTimes);
                data.setTemperatureTimes(tireReading.temperatureTimes);
            } else {
                data.setTemperatureHistory(tireReading.temperatureHistory);
                data.setPressureHistory(tireReading.pressureHistory);
                data.setPressureTimes(tireReading.pressureTimes);
                data.setTemperatureTimes(tireReading.temperatureTimes);
            }
            AppLog.info(logTag, " Data to send for chart screen" + data.toString());
            sensorInfoPage.putExtra("SensorInfoData", data);
            startActivityForResult(sensorInfoPage, 122);

        }
    }



    /**
     * Runs on the Timer's thread: demo readings are updated in the database there, and only the
     * reload is posted to the UI thread. The reload is skipped during interchange, as in the
     * receiver.
     */
    private class DemoRefreshTask extends TimerTask {
        @Override
        public void run() {
            if (viewModel != null && viewModel.tireReadings!=null) {
                for (int index = 0; index < tireCount; index++) {
                    TireReading tireReading = viewModel.tireReadings.get(index);
                    if(tireReading != null) {
                        tireRepository.updateDemoReading(tireReading.getSensorId());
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
     * The request is started on the activity, so its result reaches the activity's
     * onActivityResult rather than this fragment's.
     */
    @Override
    public void startPairing() {
        if (navigationState == 0) {
            // A non-zero state blocks openSensorInfo and further pairing launches until onResume() resets
            // it.
            navigationState = 16;
            Intent startPairingIntent = new Intent(readingActivity, SetupPairingScreen.class);
            // TOTAL_TIRE is the number of positions that currently have a reading.
            startPairingIntent.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());
            startPairingIntent.putExtra("VEHICLE_NAME", readingActivity.vehicleName);
            startPairingIntent.putExtra("VEHICLE_TYPE", readingActivity.vehicleType);
            startPairingIntent.putExtra("V_ID", readingActivity.vehicleId);
            startPairingIntent.putExtra("IS_FROM_READINGS_SCREEN", true);
            readingActivity.startActivityForResult(startPairingIntent, 122);
        }

    }


    /**
     * Any result with code 122, from sensor info or a forwarded pairing result, reloads readings
     * and units; the result code is not checked.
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
     * Shared exit path for interchange, delete and identify (stopProgress and resetInterchangeUi
     * call it). Readings are reloaded and pendingInterchanges cleared, so swaps not saved by
     * endDeleteMode before this call are dropped. deleteTyreScreen is read before being cleared,
     * which is why confirmDelete clears it only after calling this.
     */
    @Override
    public void stopInterchange() {
        // The delete-mode UI and the toolbar drop listener are undone only when deleteTyreScreen is set.
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            setDeleteModeVisibility(false);
            mBottomToolbar.setOnDragListener(null);
        }
        viewModel.loadReadings(vehicleId);
        tireInfoMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setActivityTitle(readingActivity.vehicleName);
        setActivityControls(false, false, false);
        setActivityBusy(false);
        setInterchangeIconsVisible(viewModel.tireReadings.size(), false);
        setTireDragListeners(viewModel.tireReadings.size(), false);
        pendingInterchanges.clear();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
    }

    @Override
    public int getIdentifyPosition() {
        return identifyPosition;
    }

    /**
     * Reloads readings, then reads the stored units back from the database into pressureUnit and
     * temperatureInCelsius.
     */
    @Override
    public void refreshAll() {
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnit = UnitConverter.getInstance(getContext())
                    .getPressureUnitIndex(tireRepository.getPressureUnit(vehicleId));
            temperatureInCelsius = UnitConverter.getInstance(getContext())
                    .isCelsius(tireRepository.getTemperatureUnit(vehicleId));
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void resetScreen() {

    }


    /**
     * Consumes the whole gesture (returns true) so MOVE and UP keep arriving. DOWN records the
     * drag source from tireInfoMap and tireDragPositions, MOVE starts a system drag with the tyre
     * as shadow and hides the real view, UP shows the view again and cancels the drag on API 24
     * and above.
     */
    private class TireTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.info(logTag, " action down ");
                if (v.getId() == R.id.view1) {
                    dragTireLayoutId = R.id.tyre_1;
                    touchedTireIndex = 0;
                } else if (v.getId() == R.id.view2) {
                    dragTireLayoutId = R.id.tyre_2;
                    touchedTireIndex = 1;
                }
                // tireInfoMap must hold an entry for the touched index; confirmDelete later uses
                // touchedTireIndex to choose the tyre to delete.
                dragTireName = tireInfoMap.get(touchedTireIndex).getTireName();
                dragTireSerial = tireInfoMap.get(touchedTireIndex).getSensorId();
                dragTireIndex = tireInfoMap.get(touchedTireIndex).getTireOrder();
                dragTireId = getTireIdAt(dragTireIndex);
                dragTireSensorId = tireInfoMap.get(touchedTireIndex).getSensorId();
                dragTireX = tireDragPositions[dragTireIndex][0];
                dragTireY = tireDragPositions[dragTireIndex][1];
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                View.DragShadowBuilder shadowBuilder;
                if (v.getId() == R.id.view1) {
                    shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(0));
                    mDragViewOnTire.get(0).startDrag(null, shadowBuilder, mDragViewOnTire.get(0), 0);
                    mDragViewOnTire.get(0).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view2) {
                    shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(1));
                    mDragViewOnTire.get(1).startDrag(null, shadowBuilder, mDragViewOnTire.get(1), 0);
                    mDragViewOnTire.get(1).setVisibility(View.INVISIBLE);
                }

                // Enlarges the delete button as a drop-target cue; it is scaled back on drop and
                // on drag end.
                if (readingActivity.deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mDragViewOnTire.get(dragTireIndex)
                        .setVisibility(View.VISIBLE);
                viewModel.getReadings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        mDragViewOnTire.get(dragTireIndex).cancelDragAndDrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            return true;

        }
    }

    /**
     * Attached to the tyre layouts in interchange mode and to the bottom toolbar in delete mode.
     * Drop on the toolbar asks to confirm deletion; drop on a tyre during interchange records and
     * animates a swap.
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
                mDeleteButton.animate().scaleX(1f).scaleY(1f);
                // Posted so the dragged tyre is shown again after the drag framework finishes,
                // whatever the outcome.
                v.post(() -> {
                    mDragViewOnTire.get(dragTireIndex)
                            .setVisibility(View.VISIBLE);
                    viewModel.getReadings();
                });
            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.info(logTag, " action drag dropped ");
                if (v.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    // The alert code passed to showPermissionPopup differs when only one tire is left.
                    if (viewModel.tireReadings.size() == 1) {
                        notifyActivityIndex(5);
                    } else {
                        notifyActivityIndex(3);
                    }
                }

                // The view is cast to RelativeLayout here, and only the tyre layouts carry this
                // listener during interchange.
                if (readingActivity.interchangeScreen) {
                    RelativeLayout tire = (RelativeLayout) v;
                    int dropTireX;
                    int dropTireY = tireDragPositions[0][1];
                    int dropLayoutId = R.id.tyre_1;
                    switch (tire.getId()) {
                        case R.id.tyre_1:
                            dropZoneIndex = 0;
                            dropLayoutId = R.id.tyre_1;
                            break;
                        case R.id.tyre_2:
                            dropZoneIndex = 1;
                            dropLayoutId = R.id.tyre_2;
                            break;
                    }
                    dropTireName = tireInfoMap.get(dropZoneIndex).getTireName();
                    dropTireSerial = tireInfoMap.get(dropZoneIndex).getSensorId();
                    dropTirePosition = tireInfoMap.get(dropZoneIndex).getTireOrder();
                    dropTireId = getTireIdAt(dropTirePosition);
                    dropTireSensorId = tireInfoMap.get(dropZoneIndex).getSensorId();

                    dropTireX = tireDragPositions[dropTirePosition][0];
                    dropTireY = tireDragPositions[dropTirePosition][1];
                    // Dropping a tyre onto itself (same tire id) records nothing and plays no
                    // animation.
                    if (dragTireId != dropTireId) {
                        InterchangeRecord interchangeRecord = new InterchangeRecord();
                        interchangeRecord.setSourceTireName(dragTireName);
                        interchangeRecord.setTargetTireName(dropTireName);
                        interchangeRecord.setSourceOrder(dragTireIndex);
                        interchangeRecord.setTargetOrder(dropTirePosition);
                        interchangeRecord.setTargetTireId(dropTireId);
                        interchangeRecord.setSourceTireId(dragTireId);
                        interchangeRecord.setSourceSensorId(dragTireSerial);
                        interchangeRecord.setTargetSensorId(dropTireSerial);
                        Log.e(logTag, "New tire interchange model " + interchangeRecord);
                        pendingInterchanges.add(interchangeRecord);
                        animateTireSwap(
                                readingActivity.findViewById(dragTireLayoutId),
                                readingActivity.findViewById(dropLayoutId), dragTireX,
                                dragTireY, dropTireX, dropTireY);
                    }
                }
            }
            return true;
        }


    }

    @Override
    public int getSelectedPosition() {
        return identifyPosition;
    }

    /**
     * Converts the stored unit strings into the index (0 psi, 1 bar, 2 kPa as used in
     * updateTireViews) and the Celsius flag.
     */
    public void loadUnitPreferences(String pressureUnit, String temperatureUnit) {
        this.pressureUnit = UnitConverter
                .getInstance(com.facebook.FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureUnit);
        this.temperatureInCelsius = UnitConverter
                .getInstance(com.facebook.FacebookSdk.getApplicationContext()).isCelsius(temperatureUnit);
    }

    /**
     * Restarts identify at the current position; when idle (-1) startIdentifySensors starts at 0.
     */
    @Override
    public void showIdentifyHelp() {
        startIdentifySensors(identifyPosition);
    }

    /**
     * Deletes the tyre at touchedTireIndex, the one last touched on ACTION_DOWN. The database gets
     * the remaining count (size - 1). The toast reads the name before the reload so it still
     * exists. resetInterchangeUi runs while deleteTyreScreen is still true so stopInterchange
     * undoes the delete UI, then the flag is cleared.
     */
    @Override
    public void confirmDelete() {
        AppLog.info(logTag, " tire postion to delete " + touchedTireIndex + " tireId " + viewModel.tireReadings.get(touchedTireIndex).getTireName() + " tire id " + viewModel.tireReadings.get(touchedTireIndex).getTireId());
        for (int touchViewIndex = 0; touchViewIndex < tireCount; touchViewIndex++) {
            if (touchViewIndex == touchedTireIndex) {
                mDragViewOnTire.get(touchViewIndex).setVisibility(View.INVISIBLE);
                mTireImages.get(touchViewIndex).setBackgroundResource(R.drawable.tyre_deactive);
            }
        }
        int tireIndex = getTireIdAt(touchedTireIndex);
        tireRepository
                .deleteTire(vehicleId, tireIndex, viewModel.tireReadings.size() - 1);
        // A deleted tire's sensor is also marked deleted, and the application then stops the
        // scan, registers the remaining sensors and starts it again.
        if (viewModel.tireReadings.get(touchedTireIndex).getSensorId() != null) {
            tireRepository
                    .addDeletedSensor(viewModel.tireReadings.get(touchedTireIndex).getSensorId(), tireIndex, vehicleId);
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.warn(logTag, "Sensor updated in temporally deleted list");
        }
        Toast.makeText(readingActivity,
                viewModel.tireReadings.get(touchedTireIndex).getTireName() + " " + SensairyApplication.tyreLabel + " " + getString(R.string.deleted),
                Toast.LENGTH_LONG).show();
        resetInterchangeUi();
        readingActivity.deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);
    }

    /**
     * Saves each pending swap in the order it was made, reloads readings and clears the list; it
     * must run before stopInterchange, which discards the list.
     */
    @Override
    public void endDeleteMode() {
        for (int index = 0; index < pendingInterchanges.size(); index++) {
            InterchangeRecord interchangeRecord = pendingInterchanges.get(index);
            tireRepository.saveInterchange(interchangeRecord, vehicleId);

        }
        viewModel.loadReadings(vehicleId);
        pendingInterchanges.clear();
    }

    /**
     * Alias for stopInterchange used after a delete.
     */
    public void resetInterchangeUi() {
        stopInterchange();
    }

    /**
     * Ends identify: clears the identify fields, removes identify listeners, restores toolbar,
     * title and controls through stopInterchange, cancels the demo identify timer, and finally
     * puts the normal tap listeners back.
     */
    @Override
    public void stopProgress() {
        AppLog.debug(logTag, "Disable Identify screen");
        identifyMode = false;
        identifyTireId = -1;
        identifyPosition = -1;
        setIdentifyTouchListeners(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        if (demoIdentifyTimer != null) {
            demoIdentifyTimer.cancel();
            demoIdentifyTimer.purge();
        }
        resetTireClickListeners();
    }

    /**
     * Tap on a tyre in normal mode: a paired tyre opens sensor info, an unpaired one starts
     * pairing; empty positions do nothing.
     */
    private class TireClickListener implements View.OnClickListener  {
        private int selectedTireId;
        public TireClickListener(Context baseContext) {

        }
        @Override
        public void onClick(View v) {
            TireReading tireReading = null;
            if (v.getId() == R.id.view1) {
                tireReading = viewModel.tireReadings.get(0);
            } else if (v.getId() == R.id.view2) {
                tireReading = viewModel.tireReadings.get(1);
            }

            if (viewModel != null && tireReading != null) {
                if (tireReading.getSensorId() != null) {
                    Log.e(logTag, "Paired tire clicked selectedTireID " + selectedTireId);
                    openSensorInfo(tireReading);
                } else {
                    startPairing();
                }
            }
        }

    }

    /**
     * Tapping a tyre during identify restarts identify at that position, but only when the view
     * model reports paired sensors; otherwise a toast is shown.
     */
    private class IdentifyClickListener implements View.OnClickListener {
        Context context;
        public IdentifyClickListener(Context baseContext) {
            this.context = baseContext;
        }
        @Override
        public void onClick(View v) {
            if (viewModel.hasPairedSensors) {
                if (v.getId() == R.id.view1) {
                    identifyPosition = 0;
                    identifyTireAt(identifyPosition);
                } else if (v.getId() == R.id.view2) {
                    identifyPosition = 1;
                    identifyTireAt(identifyPosition);
                }
            } else {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(),
                        "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT)
                        .show();

            }
        }
    }

    /**
     * Demo mode always hides the Bluetooth banner; otherwise it is visible only while
     * AppState.bluetoothEnabled is false.
     */
    public void updateBleUi() {
        readingActivity.refreshConnectionState();
        // In demo mode the banner stays hidden whatever the Bluetooth state.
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
     * Rechecks permission first. With permission the banner shows only while location is off;
     * without it the banner always shows the grant text. Demo mode hides it.
     */
    public void updateLocationUi() {
        readingActivity.refreshConnectionState();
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
     * Looks up the vehicle name in the database on each call; only the exact name "Demo Vehicle"
     * counts, and a null name does not.
     */
    private boolean isDemoVehicle(int vehicleId) {
        VehicleDatabase vehicleDatabase = VehicleDatabase.getInstance(getContext());
        String name = vehicleDatabase.getVehicleName(vehicleId);
        Log.d(logTag, " vehicleName is demo " + name);
        if (name != null && name.compareTo("Demo Vehicle") == 0) {
            return true;
        }
        return false;
    }


    /**
     * Runs on the Timer's thread and posts to the UI thread, so setTitle and its view changes run
     * there.
     */
    private class DemoIdentifyTask extends TimerTask {
        @Override
        public void run() {
            if (readingActivity != null) {
                readingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                     Log.d(logTag,"start identidy operation for demo next tire");
                        setTitle(demoSensorIds.get(0));
                    }
                });
            }
        }
    }

    /**
     * Each tick holds the cursor's lock, returns if it was closed, and walks the rows from the
     * current position to the end: column 0 is the sensor id, column 4 the received time converted
     * to local time, and "tireid" the tire. Rows whose tire has no view index are skipped.
     * moveToPosition(-1) rewinds so the next tick sends the same rows again.
     */
    private class CursorRefreshTask extends TimerTask {
        Cursor cursor;
        int    tireId;
        String sensorId;

        CursorRefreshTask(Cursor cursor) {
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
                    int tireIndex = getViewIndex(tireId);
                    if (tireIndex >= 0) {
                        Message intentData = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("view_index", tireIndex);
                        bundle.putString("sensorID", sensorId);
                        String received_at_local_time = DateTimeHelper.getInstance()
                                .toLocalTime(cursor.getString(4));
                        bundle.putString("msg", received_at_local_time);
                        intentData.setData(bundle);
                        uiHandler.sendMessage(intentData);
                    }

                }
                cursor.moveToPosition(-1);
            }
        }
    }
}
