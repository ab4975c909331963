/*
 * Shows up to four tire slots for one vehicle and runs the modes for identifying, interchanging
 * and deleting tires on that screen. Readings come from the activity-scoped ReadingViewModel,
 * whose LiveData re-runs updateUi; updateUi colours each slot against its pressure and temperature
 * thresholds. Timers either write demo readings into VehicleDatabase or post each sensor's
 * last-update text to messageHandler on the UI thread. ReadingScreenActivity switches modes
 * through the callback methods: identify walks the slots through selectTire and setTitle;
 * interchange collects swaps from touch, drag and drop into interchangeModels until endDeleteMode
 * saves them; delete removes the last touched slot. A slot index from 0 to 3 keys tireReadings,
 * every bound view list, tireInfoMap and tireCoordinates alike.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import com.facebook.FacebookSdk;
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
 * Implements the host activity's three callback interfaces plus the drag-handler and threshold
 * listeners, so ReadingScreenActivity, InterchangeDragHandler and EditTyreFragment call straight
 * into this instance; most of those callbacks assume onCreateView has already bound the views and
 * fetched viewModel.
 */
public class ReadingsFourWheelerFragments extends Fragment implements View.OnClickListener,
        ReadingScreenActivity.ReadingScreenCallback, ReadingScreenActivity.ToolbarCallback,
        ReadingScreenActivity.DisplayFragmentCallback, InterchangeDragHandler.InterchangeCallback, ThresholdFragment.ThresholdListener

{
    /**
     * Assigned by showDisclaimerIfNeeded when a dialog is shown; onPause dismisses it and sets it
     * back to null only while it is still showing.
     */
    public DisclamierDialogFragment disclaimerDialog;
    private String tag = this.getClass().getName();
    @BindView(R.id.minivanImage)
    FrameLayout minivanImage;
    @BindView(R.id.tractorImage)
    FrameLayout tractorImage;
    @BindView(R.id.semiTruckImage)
    FrameLayout semiTruckImage;
    @BindView(R.id.craneImage)
    FrameLayout craneImage;
    @BindView(R.id.rvImage)
    FrameLayout rvImage;
    @BindView(R.id.carImage)
    FrameLayout carImage;
    /**
     * Each pass of saveTireSnapshots creates a new object and stores it in tireInfoMap, so this
     * field only ever refers to the last snapshot made.
     */
    TireInfo2 tireSnapshot;
    View rootView;
    private Timer demoTimer;
    /**
     * Slot containers for slots 0 to 3. updateUi makes one visible only when tireReadings has that
     * key. They are the drag source and drop target in interchange mode, and confirmDelete hides
     * the deleted one.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4})
    List<RelativeLayout> mDragViewOnTire;
    /**
     * Touch overlays for the four slots. The listeners on them change with the mode:
     * TireClickListener for normal taps, IdentifyClickListener during identify, TireTouchListener
     * during interchange and delete. A touch listener that returns true stops the click listener
     * from firing.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4})
    List<ImageView> mTouchViewOnTire;
    /**
     * Only the image list that matches vehicleType has its backgrounds changed. The other five
     * lists belong to frames that onCreateView hides.
     */
    @BindViews({R.id.tyre_image_v, R.id.tyre_image_v2, R.id.tyre_image_v3, R.id.tyre_image_v4})
    List<ImageView> mTireImagesMiniVan;

    @BindViews({R.id.tyre_image_crane_left, R.id.tyre_image_crane_right, R.id.tyre_image_crane_left2, R.id.tyre_image_crane_right2})
    List<ImageView> mTireImagesCrane;

    @BindViews({R.id.tyre_image_tractor_left, R.id.tyre_image_tractor_right, R.id.tyre_image_tractor_left2, R.id.tyre_image_tractor_right2})
    List<ImageView> mTireImagesTractor;

    @BindViews({R.id.tyre_image_st, R.id.tyre_image_st2, R.id.tyre_image_st3, R.id.tyre_image_st4})
    List<ImageView> mTireImagesSemiTruck;

    @BindViews({R.id.tyre_image_rv, R.id.tyre_image_rv_2, R.id.tyre_image_rv_3, R.id.tyre_image_rv_4})
    List<ImageView> mTireImagesRV;

    @BindViews({R.id.tyre_image, R.id.tyre_image2, R.id.tyre_image3, R.id.tyre_image4})
    List<ImageView> mTireImagesCar;

    @BindViews({R.id.TireName, R.id.TireName2, R.id.TireName3, R.id.TireName4})
    List<TextView> mTireNameTextView;

    /**
     * Live pressure rings fed by updateUi. mCircleProgressesStaticBackground is always drawn with
     * backgroundProgress out of progressMax and shade 2 behind them.
     */
    @BindViews({R.id.circle_progress, R.id.circle_progress2, R.id.circle_progress3, R.id.circle_progress4})
    List<CircleProgress> mCircleProgresses;

    @BindViews({R.id.circle_progress_background, R.id.circle_progress_background2, R.id.circle_progress_background3, R.id.circle_progress_background4})
    List<CircleProgress> mCircleProgressesStaticBackground;

    @BindViews({R.id.temperature_number, R.id.temperature_number2, R.id.temperature_number3, R.id.temperature_number4})
    List<TextView> mTemperatureValueText;

    @BindViews({R.id.temperature_symbol, R.id.temperature_symbol2, R.id.temperature_symbol3, R.id.temperature_symbol4})
    List<TextView> mTemperatureUnitText;

    @BindViews({R.id.pressure_number, R.id.pressure_number2, R.id.pressure_number3, R.id.pressure_number4})
    List<TextView> mPressureValueText;

    @BindViews({R.id.pressure_symbol, R.id.pressure_symbol2, R.id.pressure_symbol3, R.id.pressure_symbol4})
    List<TextView> mPressureUnitText;

    /**
     * Written by updateUi, by messageHandler once a second and by the identify styling. Whichever
     * runs last decides the text, so the identify branch in messageHandler rewrites the search
     * text on the selected slot.
     */
    @BindViews({R.id.lastUpdatedTiime, R.id.lastUpdatedTiime2, R.id.lastUpdatedTiime3, R.id.lastUpdatedTiime4})
    List<TextView> mLastUpdatedTime;

    @BindViews({R.id.warning_image, R.id.warning_image2, R.id.warning_image3, R.id.warning_image4})
    List<ImageView> mWaringIcons;

    /**
     * Shown for all four slots while interchange mode is on, and hidden again by stopInterchange.
     */
    @BindViews({R.id.interchange_image, R.id.interchange_image2, R.id.interchange_image3, R.id.interchange_image4})
    List<ImageView> mInterChangeIcon;

    @BindView(R.id.fab_main)
    Button floatingButton;

    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;

    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;

    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;

    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;

    /**
     * Drag edge strip. setInterchangeScreen makes it visible and gives it an EdgeDragListener that
     * calls onAutoScrollRange; stopInterchange hides it again.
     */
    @BindView(R.id.layoutEdge)
    RelativeLayout mlayoutEdge;

    /**
     * Delete target button. Drops are detected on mBottomToolbar, and this button is only scaled
     * up while a drag is under way.
     */
    @BindView(R.id.bottom_button)
    Button mDeleteButton;

    @BindView(R.id.ble_state_text_id)
    Button mBleEnableButton;

    @BindView(R.id.gps_state_text_id)
    Button mGPSEnableButton;

    @BindView(R.id.location_state_text_id)
    TextView mLocationStatetext;


    private ReadingViewModel viewModel;
    private ReadingScreenActivity readingActivity;
    private VehicleDatabase dbHelper;
    private boolean temperatureInFahrenheit;
    private int pressureUnit;
    /**
     * The fields from here to sourceTireY hold the state of one drag. TireTouchListener fills the
     * source values on ACTION_DOWN, and TireDragListener reads them on ACTION_DROP. The drop
     * values are filled from tireInfoMap, so snapshots must exist before the first touch.
     */
    private String sourceTireName;
    private String targetTireName;
    /**
     * Snapshot order of the touched slot. saveTireSnapshots sets order equal to the slot index, so
     * this value also indexes mDragViewOnTire and tireCoordinates.
     */
    private int sourceTireOrder;
    private int sourceTirePosition;
    private String sourceTireSensorId;
    /**
     * Holds the tire id of the touched slot, taken from getTireIdAt(sourceTireOrder) on
     * ACTION_DOWN.
     */
    private int targetTireOrder;
    /**
     * Holds the tire id of the drop slot. A drop records a swap only when it differs from
     * targetTireOrder.
     */
    private int targetTirePosition;
    private String sourceSensorId;
    private String targetSensorId;
    private String targetTireNameTemp;
    private int sourceTireViewId;
    private int dropIndex;
    /**
     * Slot index of the last ACTION_DOWN. confirmDelete also reads it to pick the tire to delete,
     * so a delete applies to the most recently touched slot.
     */
    private int sourceIndex;
    private int sourceTireX;
    private int sourceTireY;
    /**
     * Copied from the activity's vehicleImage. Types 2 and 8, 3, 5, 7, 6 and 9 each pick one image
     * frame. In updateUi, type 4 shares the semiTruck tire images.
     */
    private int vehicleType;
    private int vehicleId;
    /**
     * Fixed progress value and maximum passed to CircleProgress for the static background ring
     * and, through identifyProgressMax, for the identify ring.
     */
    private int backgroundProgress = 77;
    private int progressMax = 1300;
    private int identifyProgressMax = 1300;
    private PopupCallback activityCallback;
    /**
     * Replaced on every startRefreshTimer call. The task owns a database cursor that is closed
     * before a new task replaces it.
     */
    private Timer refreshTimer;
    private SensorCursorTask refreshTask;
    List<String> demoSensorIds;
    /**
     * Read from shared preferences with a default of false. Each coachmark is shown at most once
     * per fragment instance and is cleared in memory only.
     */
    public boolean showDeleteCoachmark;
    public boolean showInterchangeCoachmark;
    private Timer identifyTimer;
    /**
     * -1 means no tire is selected for identify. messageHandler and setTitle both test
     * for it.
     */
    private int selectedTireId = -1;
    private int screenHeight;
    /**
     * Defaults used for the background ring labels and passed to EditTyreFragment as the
     * thresholds for a new tire. Per-tire thresholds come from each TireReading instead.
     */
    private int minPressureThreshold = 27;
    private int maxPressureThreshold = 40;
    private int maxTemperatureThreshold = 70;
    /**
     * Fixed slot count. tireCoordinates holds {x, y} per slot, filled by registerLayoutListeners,
     * and stays at zero until the first layout pass.
     */
    private int tireCount = 4;
    int[][] tireCoordinates = new int[tireCount][2];


    public ReadingsFourWheelerFragments() {
    }

    /**
     * Scrolls by 100 pixels; scrollDown uses the same step in the other direction.
     */
    public void scrollUp() {
        scrollView.smoothScrollBy(0, -100);
    }

    public void scrollDown() {
        scrollView.smoothScrollBy(0, 100);
    }

    /**
     * scrollView is null until ButterKnife binds the views in onCreateView, so the check lets the
     * activity call this early.
     */
    @Override
    public void resetScreen() {
        if (scrollView != null) {
            scrollUp();
        }
    }

    /**
     * The start, end and range values are only logged. Every call scrolls down by the same fixed
     * step.
     */
    @Override
    public void onAutoScrollRange(float startY, float endY, float range) {
        Log.d(tag, "Range of auto scroll x " + startY + " y " + endY + " diff " + range);
        scrollDown();

    }

    /**
     * Slot index currently being identified, or -1 when idle. setTitle advances it, stopProgress
     * resets it, and getSelectedPosition and getIdentifyPosition expose it to the activity.
     */
    public int identifyPosition = -1;

    /**
     * readingActivity is set only for a ReadingScreenActivity host. Many methods below cast
     * getActivity() to that class anyway, so any other host fails at the first cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {
            readingActivity = (ReadingScreenActivity) context;
        }
    }

    /**
     * The order of steps matters here. Binding must come first so the bound fields are not null,
     * vehicleId must be read before startPeriodicRefresh checks for the demo vehicle, and
     * viewModel must exist before the observer is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.display_reading_layout_4, container, false);

        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        AppLog.info(tag, " interchange tyres called onCreate fragment");
        dbHelper = VehicleDatabase.getInstance(getContext());
        loadDimensions();
        // Reads vehicleId and the image type from the host activity; this requires the context to
        // be a ReadingScreenActivity.
        vehicleId = ((ReadingScreenActivity) getContext()).vehicleId;
        vehicleType = ((ReadingScreenActivity) getContext()).vehicleImage;
        // Exactly one image frame is made visible per known type. For a type not listed here,
        // every frame keeps the visibility the layout gives it.
        if (vehicleType == 2 || vehicleType == 8) {
            minivanImage.setVisibility(View.GONE);
            craneImage.setVisibility(View.GONE);
            tractorImage.setVisibility(View.GONE);
            semiTruckImage.setVisibility(View.GONE);
            rvImage.setVisibility(View.GONE);
            carImage.setVisibility(View.VISIBLE);

        } else if (vehicleType == 3) {
            minivanImage.setVisibility(View.VISIBLE);
            craneImage.setVisibility(View.GONE);
            tractorImage.setVisibility(View.GONE);
            semiTruckImage.setVisibility(View.GONE);
            rvImage.setVisibility(View.GONE);
            carImage.setVisibility(View.GONE);
        } else if (vehicleType == 5) {
            minivanImage.setVisibility(View.GONE);
            craneImage.setVisibility(View.VISIBLE);
            tractorImage.setVisibility(View.GONE);
            semiTruckImage.setVisibility(View.GONE);
            rvImage.setVisibility(View.GONE);
            carImage.setVisibility(View.GONE);
        } else if (vehicleType == 7) {
            minivanImage.setVisibility(View.GONE);
            craneImage.setVisibility(View.GONE);
            tractorImage.setVisibility(View.VISIBLE);
            semiTruckImage.setVisibility(View.GONE);
            rvImage.setVisibility(View.GONE);
            carImage.setVisibility(View.GONE);
        } else if (vehicleType == 6) {
            minivanImage.setVisibility(View.GONE);
            craneImage.setVisibility(View.GONE);
            tractorImage.setVisibility(View.GONE);
            semiTruckImage.setVisibility(View.VISIBLE);
            rvImage.setVisibility(View.GONE);
            carImage.setVisibility(View.GONE);
        } else if (vehicleType == 9) {
            minivanImage.setVisibility(View.GONE);
            craneImage.setVisibility(View.GONE);
            tractorImage.setVisibility(View.GONE);
            semiTruckImage.setVisibility(View.GONE);
            rvImage.setVisibility(View.VISIBLE);
            carImage.setVisibility(View.GONE);
        }

        // The host must implement PopupCallback, or this cast throws.
        activityCallback = (PopupCallback) getActivity();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        showDeleteCoachmark = sharedPreferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        showInterchangeCoachmark = sharedPreferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        Log.d(tag, " onCreate called in readings screen " + readingActivity.restoringState);

        // viewModel is taken from the activity's scope, so the activity and this fragment share
        // one instance. It is fetched again except when the activity is restoring state and a
        // model is already held.
        if (readingActivity.restoringState == false || viewModel == null) {
            if (null != getActivity()) {
                viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
            }
        }
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        setTouchListeners();
        updateBleState();
        updateLocationState();
        // Every value the LiveData emits re-runs updateUi. Observing with the fragment as owner
        // ties delivery to the fragment's lifecycle.
        unitObserver = new Observer<ReadingViewModel>() {
            @Override
            public void onChanged(ReadingViewModel newName) {
                updateUi(newName);
            }
        };

        viewModel.getReadings().observe(this, unitObserver);
        // Starts the timers, then records slot screen positions after layout, then puts the
        // overlays in normal tap mode.
        startPeriodicRefresh();
        registerLayoutListeners();
        resetTouchListeners();
        return rootView;
    }

    /**
     * Adds a press-dimming listener to the banners and bottom buttons; the click listeners set in
     * onCreateView still fire because these return false.
     */
    public void setTouchListeners() {
        mBleEnableLayout.setOnTouchListener(new TouchAlphaListener());
        mGPSEnableLayout.setOnTouchListener(new TouchAlphaListener());
        mSettingBottomButton.setOnTouchListener(new TouchAlphaListener());
        mDashBoardBottomButton.setOnTouchListener(new TouchAlphaListener());
        floatingButton.setOnTouchListener(new TouchAlphaListener());

    }

    // Dims a view while it is pressed.
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs after the alpha change.
                    return false;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    view.setAlpha(1f);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * A demo vehicle gets demoTimer, which runs at once and then every 75000 ms (75 s). Any other
     * vehicle gets the one-second cursor refresh. A cancelled java.util.Timer cannot take new
     * tasks, so a fresh Timer is always created.
     */
    private void startPeriodicRefresh() {
        boolean demoVehicle = isDemoVehicleById(vehicleId);
        if (demoVehicle) {
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();
            }
            demoTimer.scheduleAtFixedRate(new DemoRefreshTask(), 0, 75000);
        } else {

            startRefreshTimer();
        }
    }

    /**
     * Runs on the Timer thread. The database writes happen there, and the reload is posted to the
     * UI thread because loading readings leads to view updates. The reload is skipped while the
     * interchange screen is open, since swaps there live only in the view model until
     * endDeleteMode saves them.
     */
    private class DemoRefreshTask extends TimerTask {
        @Override
        public void run() {
            if (viewModel != null) {
                if (viewModel.tireReadings != null) {
                    // Reads keys 0 up to size minus 1 of tireReadings and skips null readings and
                    // readings without a sensor id.
                    for (int i = 0; i < viewModel.tireReadings.size(); i++) {
                        TireReading tireReading = viewModel.tireReadings.get(i);
                        if (tireReading != null && tireReading.getSensorId() != null) {
                            dbHelper.updateDemoReading(tireReading.getSensorId());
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
                    Log.d(tag, " demo found initialization done");
                }
            }

        }
    }

    /**
     * Stores the display height in pixels from the activity's window.
     */
    private void loadDimensions() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
    }

    private Observer<ReadingViewModel> unitObserver;

    /**
     * Registers bleReceiver here and unregisters it in onPause, so broadcasts arrive only while
     * the fragment is resumed. The settings button is turned back on here after onClick disabled
     * it.
     */
    @Override
    public void onResume() {

        super.onResume();
        updateBleState();
        updateLocationState();
        // Reloads readings on each resume unless the interchange screen is active, so pending
        // swaps are not overwritten.
        if (viewModel != null && !readingActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        showDisclaimerIfNeeded();
        mSettingBottomButton.setEnabled(true);
        AppLog.debug(tag, " onResume called in fragments");
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).registerReceiver(bleReceiver,
                ReceiverFilters.createFilter());
    }

    /**
     * Unregisters the receiver registered in onResume. A visible disclaimer dialog is dismissed so
     * it is not left attached while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).unregisterReceiver(bleReceiver);
        if (null != disclaimerDialog) {
            Log.d(tag, " onPause  called " + disclaimerDialog.isShowing());
            if (disclaimerDialog.isShowing()) {
                disclaimerDialog.dismissDialog();
                disclaimerDialog = null;
            }
        }
    }

    /**
     * Checks each known sensor id in order. At the first one that needs the temperature disclaimer
     * while the activity has not accepted it, a non-cancelable dialog is shown and the method
     * returns, so at most one dialog opens per call.
     */
    private void showDisclaimerIfNeeded() {
        if (viewModel != null) {
            if (viewModel.sensorIds != null && viewModel.sensorIds.size() > 0) {

                for (String sensorId : viewModel.sensorIds) {
                    if (AppState.needsTemperatureDisclaimer(sensorId)) {
                        if (!readingActivity.isDisclaimerAccepted()) {
                            disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert),
                                    String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                            disclaimerDialog.show(readingActivity.getSupportFragmentManager(), "disclaimer_alert");
                            disclaimerDialog.setCancelable(false);
                            return;
                        }
                        Log.d(tag, " Disclaimer status accepted already");
                    }
                }

            }
        }
    }

    @BindView(R.id.oemImageViews)
    ImageView oemImageViews;

    /**
     * For each of the four slots: a slot with no reading is hidden. Otherwise its name and
     * background ring are set, and it then takes one of three styles: the identify style for the
     * slot being identified, the paired style coloured by thresholds, or the unpaired style with
     * dashes. For a non-demo vehicle the method ends by restarting the cursor refresh.
     */
    @SuppressLint("SetTextI18n")
    private void updateUi(ReadingViewModel viewModel) {

        AppLog.debug(tag, " Interchange in tire info screen screen upDataUI");
        // Hidden at the start of every pass; displayOemImage shows it again for a paired reading
        // on a type 2 or 8 vehicle.
        oemImageViews.setVisibility(View.GONE);
        for (int i = 0; i < tireCount; i++) {
            if (viewModel.tireReadings != null && viewModel.tireReadings.containsKey(i)) {
                final TireReading reading = viewModel.tireReadings.get(i);
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireNameTextView.get(i).setText(reading.getTireName());
                mCircleProgressesStaticBackground.get(i).setShade(2);
                mCircleProgressesStaticBackground.get(i).setProgress(backgroundProgress, progressMax, null, 0,
                        String.valueOf(minPressureThreshold), String.valueOf(maxPressureThreshold));
                mLastUpdatedTime.get(i).setTextSize(11);
                // Each call replaces the previous timer and closes its cursor, so after the loop
                // only the last refresh task is left running.
                startRefreshTimer();
                // While identifying, warning icons are hidden for every visible slot. The slot at
                // identifyPosition gets the full identify style and skips the rest of the loop
                // through continue.
                if (identifying) {
                    Log.d(tag, " Id operation state found " + identifyPosition);
                    mWaringIcons.get(i).setVisibility(View.GONE);
                    if (reading.getSensorId() != null) {
                        if (vehicleType == 2 || vehicleType == 8) {

                            if (reading.getSensorId() != null && reading.getOemPackages() != null) {
                                displayOemImage((OemPackage) reading.getOemPackages().get(reading.getSensorId()));
                            }
                        }

                    }

                    // Slot being identified: the values and units turn grey, the ring switches to
                    // shade 1 with the identify maximum, the status line shows the search text in
                    // a fixed colour, and the tire image turns blue.
                    if (identifyPosition == i) {
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mCircleProgresses.get(i).setShade(1);
                        mCircleProgresses.get(i).setIdentifyProgress(backgroundProgress, identifyProgressMax, null, 0,
                                String.valueOf(minPressureThreshold), String.valueOf(maxPressureThreshold));
                        mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                        if (vehicleType == 2 || vehicleType == 8) {
                            mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_blue);

                        } else if (vehicleType == 3) {
                            mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        } else if (vehicleType == 5) {
                            mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_blue);

                        } else if (vehicleType == 7) {

                            mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_blue);

                        } else if (vehicleType == 6 || vehicleType == 4) {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_blue);

                        } else if (vehicleType == 9) {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        }

                        if (pressureUnit == 0) {
                            // A reading counts as current only if lastUpdated is not null, not "0"
                            // and not empty; otherwise the value shows "--". For example,
                            // lastUpdated "0" with pressure 32 still shows "--" psi.
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(i).setText(reading.getPressure() + "");
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("psi");
                        } else if (pressureUnit == 1) {

                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                // Bar values are formatted with two decimals, so a converted value
                                // of 2.4 shows as "2.40". Psi is shown as raw pressure and kpa as
                                // the converter's result.
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" + (df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(reading.getPressure()))));
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnit == 2) {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(i).setText(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(reading.getPressure()) + "");
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("kpa");
                        }
                        // The flag is filled from UnitConverter.isCelsius, so true shows the raw
                        // temperature labelled °C and false shows toFahrenheit's value labelled
                        // °F.
                        if (temperatureInFahrenheit) {

                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText(reading.getTemperature() + "");
                            } else {
                                mTemperatureValueText.get(i).setText("--");
                            }
                            mTemperatureUnitText.get(i).setText("°C");

                        } else {
                            if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(reading.getTemperature()) + "");
                            } else {
                                mTemperatureValueText.get(i).setText("--");
                            }
                            mTemperatureUnitText.get(i).setText("°F");
                        }
                        continue;

                    } else {
                        // Slots not being identified show their sensor id with colons removed, so
                        // "AA:BB:CC" is shown as "AABBCC".
                        if (reading.getSensorId() != null) {
                            mLastUpdatedTime.get(i).setText(reading.getSensorId().replaceAll(":", "").trim());
                        }

                    }

                }
                // Paired slot. The ring gets the live pressure against progressMax with the tire's
                // own min and max, and the status line colour depends on whether identify is
                // running.
                if (reading.getSensorId() != null) {
                    AppLog.debug(tag, "Paired Tire found " + reading.getPressure());
                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.paired_tire_name));
                    mCircleProgresses.get(i).setShade(0);
                    mCircleProgresses.get(i).setProgress((int) reading.getPressure(), progressMax, reading.getMaxPressure(), i, reading.getMinPressure(), reading.getMaxPressure());
                    if (identifying == false) {
                        mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                    } else {
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                    }
                    if (vehicleType == 2 || vehicleType == 8) {

                        if (reading.getSensorId() != null && reading.getOemPackages() != null) {
                            displayOemImage((OemPackage) reading.getOemPackages().get(reading.getSensorId()));
                        }

                    }


                    // Thresholds are strings parsed with Integer.parseInt, so a non-numeric value
                    // throws. With min "27" and max "40", pressure 25 or 41 turns the tire red and
                    // shows the warning icon, while 27, 32 and 40 stay green with the icon
                    // invisible.
                    if (reading.getPressure() < Integer.parseInt(reading.getMinPressure())) {
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        if (vehicleType == 2 || vehicleType == 8) {
                            mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == 3) {
                            mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == 5) {
                            mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 7) {
                            mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 6 || vehicleType == 4) {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 9) {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                        }

                        mWaringIcons.get(i).setVisibility(View.VISIBLE);
                    } else if (reading.getPressure() > Integer.parseInt(reading.getMaxPressure())) {
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        if (vehicleType == 2 || vehicleType == 8) {
                            mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == 3) {
                            mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == 5) {
                            mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 7) {
                            mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 6 || vehicleType == 4) {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_red);

                        } else if (vehicleType == 9) {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                        }
                        mWaringIcons.get(i).setVisibility(View.VISIBLE);
                    } else {
                        if (vehicleType == 2 || vehicleType == 8) {
                            mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_green);
                        } else if (vehicleType == 3) {
                            mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_green);
                        } else if (vehicleType == 5) {
                            mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_green);

                        } else if (vehicleType == 7) {
                            mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_green);

                        } else if (vehicleType == 6 || vehicleType == 4) {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_green);

                        } else if (vehicleType == 9) {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                        }
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                    }
                    if (pressureUnit == 0) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText(reading.getPressure() + "");
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnit == 1) {

                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(i).setText("" + (df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(reading.getPressure()))));
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnit == 2) {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(reading.getPressure()) + "");
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("kpa");
                    }

                    // Temperature is compared with the tire's own max before any unit conversion.
                    // Only a value above the max is coloured as an alert; a value equal to it is
                    // normal.
                    if (reading.getTemperature() > Integer.parseInt(reading.getMaxTemperature())) {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                    } else {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));

                    }

                    if (temperatureInFahrenheit) {

                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText(reading.getTemperature() + "");
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }
                        mTemperatureUnitText.get(i).setText("°C");

                    } else {
                        if (reading.getLastUpdated() != null && reading.getLastUpdated().compareTo("0") != 0 && reading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(reading.getTemperature()) + "");
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }
                        mTemperatureUnitText.get(i).setText("°F");
                    }
                } else {
                    // Unpaired slot (no sensor id): the status line shows the tap-to-pair prompt,
                    // the values are dashes in the chosen units, the text is grey and the tire
                    // image is deactivated.
                    AppLog.debug(tag, "Change UI for Interchange in view model " + i);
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
                    if (temperatureInFahrenheit) {
                        mTemperatureValueText.get(i).setText("--");
                        mTemperatureUnitText.get(i).setText("°C");

                    } else {
                        mTemperatureValueText.get(i).setText("--");
                        mTemperatureUnitText.get(i).setText("°F");
                    }
                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                    if (vehicleType == 2 || vehicleType == 8) {
                        mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                    } else if (vehicleType == 3) {
                        mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == 5) {
                        mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                    } else if (vehicleType == 7) {
                        mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                    } else if (vehicleType == 6 || vehicleType == 4) {
                        mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                    } else if (vehicleType == 9) {
                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }


                    mTireNameTextView.get(i).setText(this.viewModel.tireReadings.get(i).getTireName());
                    // The live ring is drawn at opacity 85 with the stored pressure and
                    // thresholds, over the same static background used for paired slots.
                    mCircleProgresses.get(i).setOpacity(85);
                    mCircleProgresses.get(i).setShade(0);
                    mCircleProgresses.get(i).setProgress((int) reading.getPressure(), progressMax, reading.getMaxPressure(), i, reading.getMinPressure(), reading.getMaxPressure());
                    mCircleProgressesStaticBackground.get(i).setShade(2);
                    mCircleProgressesStaticBackground.get(i).setProgress(backgroundProgress, progressMax, null, 0,
                            String.valueOf(minPressureThreshold), String.valueOf(maxPressureThreshold));

                }


            } else {
                AppLog.debug(tag, "Hide tire position at " + i);
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining slots and
                // their recorded coordinates do not move.
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Demo vehicles refresh through demoTimer instead. Here both timers are cancelled and only
        // the cursor refresh is restarted, which also stops demoTimer.
        if (!isDemoVehicleById(vehicleId)) {
            cancelTimers();
            startRefreshTimer();
        }


    }


    /**
     * Opens a new sensor cursor for the vehicle, replaces the timer, closes the old task's cursor,
     * then schedules a new task at once and every 1000 ms afterwards.
     */
    public void startRefreshTimer() {

        Cursor cursor = dbHelper.getSensorCursor(vehicleId);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = new Timer();
        } else {
            refreshTimer = new Timer();
        }
        if (refreshTask != null) {
            refreshTask.closeCursor();
        }
        refreshTask = new SensorCursorTask(cursor);
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 1000);

    }

    // Posts the last-update status of every sensor row to the message handler.
    private class SensorCursorTask extends TimerTask {

        int tireId;
        String sensorId;
        Cursor cursor;

        SensorCursorTask(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Synchronized with run, so the cursor cannot be closed while a tick is still reading it.
         */
        synchronized void closeCursor() {
            cursor.close();
        }

        @Override
        public synchronized void run() {
            // A closed cursor means this task has been replaced, so the tick does nothing.
            if (cursor.isClosed()) {
                return;
            }
            // Column 0 is read as the sensor id, column 4 as the raw last-update value, and the
            // tire id by its column name. Rows whose tire has no slot are skipped.
            while (cursor.moveToNext()) {
                tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                sensorId = cursor.getString(0);
                int index = getViewIndexForTire(tireId);
                if (index >= 0) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_index", index);
                    bundle.putString("sensorID", sensorId);
                    bundle.putString("msg", AppStateManager.getInstance().formatLastUpdated(cursor.getString(4)));
                    message.setData(bundle);
                    // messageHandler was created with the no-argument Handler constructor, which
                    // binds it to the looper of the creating thread, so the views are touched on
                    // that thread rather than on the Timer thread.
                    messageHandler.sendMessage(message);

                }
            }
            // Rewinds to before the first row so the next tick walks every row again.
            cursor.moveToPosition(-1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_main) { //floating button on click
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(temperatureInFahrenheit, pressureUnit);
        } else if (v.getId() == R.id.location) { //location pop up
            // With location permission the activity callback handles the banner tap; without it,
            // the tap asks for the permission instead.
            if (SensairyApplication.locationPermissionGranted) {
                activityCallback.onLocationPopupConfirmed();
            } else {

                readingActivity.requestLocationPermission();
            }
        } else if (v.getId() == R.id.bluetooth) { //bluetooth pop up
            activityCallback.onBluetoothPopupConfirmed();
        } else if (v.getId() == R.id.settings_btn) { // settings
            // The button stays disabled until onResume turns it back on, so repeated taps cannot
            // open settings twice.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();
        } else if (v.getId() == R.id.dashboard_bottom) { // dash-board screen
            Intent intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            ActivityOptions animationOptions = ActivityOptions.makeCustomAnimation(FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation);
            startActivity(intent, animationOptions.toBundle());
            // The vehicle list is started with a custom animation, and the reading activity is
            // then finished.
            getActivity().finish();

        }
    }

    /**
     * The state argument only matters inside onInterchangeStart; the edge strip and its drag
     * listener are set up on every call.
     */
    @Override
    public void setInterchangeScreen(boolean state) {
        onInterchangeStart(state);
        mlayoutEdge.setVisibility(View.VISIBLE);
        setupDragListener();
    }

    private void setupDragListener() {
        mlayoutEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(this));
    }

    /**
     * Enters delete mode whatever the state value, because onDeleteStart does not test it.
     */
    @Override
    public void setDeleteScreen(boolean state) {
        AppLog.debug(tag, "Enter delete tire screen ");
        onDeleteStart(state);

    }

    /**
     * Ignores the state and always opens the add-tire editor.
     */
    @Override
    public void setAddTireScreen(boolean state) {
        showEditTyreFragment();
    }

    /**
     * Always enables the host's identify mode, then starts identifying only when state is true.
     */
    @Override
    public void setIdentifyScreen(boolean state) {
        setHostActionsEnabled(true);
        startIdentifyIfRequested(state);
    }

    public void setHostActionsEnabled(boolean state) {
        ReadingScreenActivity activity = (ReadingScreenActivity) Objects.requireNonNull(getActivity());
        activity.setIdentifyMode(state);
    }

    /**
     * Acts as the identify result for one detected sensor. For a non-demo vehicle with a selected
     * tire, a sensor found on a different tire is moved in the database to the selected tire, an
     * alert is sent and readings reload. The method then advances to the next slot that has a
     * reading, or ends identify after the last one.
     */
    @Override
    public void setTitle(String deviceIdOrSUSId) {
        Log.e(tag, "[Identify] supdateIdentifyResult " + deviceIdOrSUSId + " selectedTireIdForIdentify " + selectedTireId);
        boolean idModeChanged = false;
        if (!isDemoVehicleById(vehicleId)) {

            if (selectedTireId != -1 && deviceIdOrSUSId != null) {
                // A result of -1 means no move happens; a sensor already on the selected tire
                // needs no database change either.
                int tireIdForSensor = findTireIdForSensor(deviceIdOrSUSId);
                if (tireIdForSensor != -1) {
                    if (tireIdForSensor != selectedTireId) {
                        Log.e(tag, "[Identify] sensor is in Diffrent tire detected tireID" + tireIdForSensor + " requested tire id" + selectedTireId);
                        dbHelper.moveSensor(tireIdForSensor, selectedTireId, deviceIdOrSUSId, viewModel.getTireDetails(selectedTireId));
                        ((SensairyApplication) FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                        idModeChanged = true;
                    } else {
                        Log.e(tag, "[Identify] sensor is in same tire so no need to update in db");
                    }
                }
            }

        }

        if (idModeChanged) {
            if (viewModel != null) {
                viewModel.loadReadings(vehicleId);
            }
        }

        readingActivity.updateWidget();
        readingActivity.sendFloatNotificationRefresh();
        // Example: slots 0, 1 and 3 have readings and slot 1 was being identified. The position
        // becomes 2, slot 2 is skipped, and slot 3 is selected. After slot 3 the position becomes
        // 4, which is past the last position, so identify ends.
        identifyPosition = identifyPosition + 1;

        for (int i = identifyPosition; i <= viewModel.getLastTirePosition(); i++) {
            TireReading reading = viewModel.tireReadings.get(i);
            if (reading != null) {
                identifyPosition = i;
                selectTire(identifyPosition);
                break;
            }
        }
        // when we are done with id opertaion
        if (identifyPosition > viewModel.getLastTirePosition()) {
            selectedTireId = -1;
            identifying = false;
            stopProgress();
        }
    }


    private int findTireIdForSensor(String deviceIdOrSUSId) {
        return viewModel.getTireIdForSensor(deviceIdOrSUSId);
    }

    /**
     * Handles three kinds of broadcast. A data-available broadcast from the BLE layer pushes the
     * vehicle's units to the activity and reloads readings unless interchange is open. Bluetooth
     * state changes update AppState and the banner. Location provider changes refresh the location
     * banner.
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                AppLog.debug(tag, "Pressure update got. Update updated time.");
                String sensorId = intent.getStringExtra("DEVICE_ID");
                pushSensorToActivity(sensorId);
                if (viewModel != null && readingActivity != null) {
                    if (!readingActivity.interchangeScreen)
                    {
                        viewModel.loadReadings(vehicleId);
                        viewModel.getReadings();

                    }
                }
            } else if (action != null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    switch (state) {
                        // STATE_TURNING_ON sets the flag without refreshing the banner;
                        // STATE_TURNING_OFF and any other state are ignored.
                        case BluetoothAdapter.STATE_OFF:
                            AppState.bluetoothEnabled = false;
                            updateBleState();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppState.bluetoothEnabled = true;
                            updateBleState();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppState.bluetoothEnabled = true;
                            break;
                    }
                }

                // Location state change
                else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    AppLog.info(tag, " Location state ON/OFF change ");
                    updateLocationState();
                }

            }
        }
    };

    /**
     * 0 means psi, 1 bar and 2 kpa in updateUi. The field is set before the reload, so the
     * observer redraws with the new unit.
     */
    @Override
    public void setPressureUnit(int position) {

        pressureUnit = position;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();

    }

    /**
     * Stores the flag and reloads so updateUi redraws every temperature with it.
     */
    @Override
    public void setTemperatureUnit(boolean state) {

        temperatureInFahrenheit = state;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();

    }

    /**
     * Receives one message per sensor row each second. When not identifying: on the interchange
     * screen the slot is found again from the sensor's tire id through tireViewIndex; otherwise
     * the posted view_index is used, and the sensor id is shown when the formatted text is null.
     * While identifying, only the selected tire's slot is rewritten with the search text.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // mLastUpdatedTime stays null until the views are bound, so messages that arrive
            // before binding are dropped.
            if (msg != null && msg.getData() != null && mLastUpdatedTime != null) {
                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);
                if (!identifying) {
                    String sensorId = msg.getData().getString("sensorID");

                    if (readingActivity != null && readingActivity.interchangeScreen) {
                        int index = -1;
                        Integer tiposition = viewModel.tireViewIndex.get(viewModel.getTireIdForSensor(sensorId));
                        if (tiposition != null) {
                            index = tiposition;
                        }
                        // A sensor whose tire has no entry in tireViewIndex leaves index at -1 and
                        // changes nothing.
                        if ((index) != -1) {
                            mLastUpdatedTime.get(index).setTextColor(Color.parseColor("#BABABA"));
                            mLastUpdatedTime.get(index).setText(msg.getData().getString("msg"));
                        }
                    } else {
                        if (msg.getData().getString("msg") == null && sensorId != null) {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorId.replaceAll(":", ""));
                        } else {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                        }
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));

                    }
                } else {
                    if (selectedTireId != -1) {

                        if (getViewIndexForTire(selectedTireId) == msg.getData().getInt("view_index")) {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                        }
                    }
                }
            }
        }
    };
    /**
     * True from beginIdentify until setTitle passes the last slot or stopProgress runs. updateUi,
     * messageHandler and onStart all branch on it.
     */
    private boolean identifying;


    /**
     * Starts identify at the slot index the activity gives, with the title changed and the bottom
     * toolbar hidden.
     */
    @Override
    public void setIdentifyPosition(int startId) {
        setScreenTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setBottomBarState(true, false, false);
        startIdentifyAt(startId);

    }

    private void startIdentifyIfRequested(boolean state) {
        if (state) {
            setScreenTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setBottomBarState(true, false, false);
            // Starts at the first key that the readings map's key set returns. An empty map makes
            // the array access throw, so the vehicle needs at least one slot.
            startIdentifyAt((Integer) viewModel.tireReadings.keySet().toArray()[0]);
        }

    }

    /**
     * The overlay id picks slots 0 to 3. A tap is refused with a toast when the view model reports
     * no paired sensors.
     */
    private class IdentifyClickListener implements View.OnClickListener {

        Context context;

        IdentifyClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            if (viewModel.hasPairedSensors) {
                if (view.getId() == R.id.view1) {
                    identifyPosition = 0;
                    selectTire(identifyPosition);
                } else if (view.getId() == R.id.view2) {
                    identifyPosition = 1;
                    selectTire(identifyPosition);
                } else if (view.getId() == R.id.view3) {
                    identifyPosition = 2;
                    selectTire(identifyPosition);
                } else if (view.getId() == R.id.view4) {
                    identifyPosition = 3;
                    selectTire(identifyPosition);

                }
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * -1 starts at slot 0. beginIdentify must run before selectTire, because selectTire redraws
     * through updateUi, which needs identifying to be true to draw the identify style.
     */
    public void startIdentifyAt(int startId) {
        Log.e(tag, "[Identify] startIdentifySensors startIdPositionAt " + startId);
        if (startId == -1) {
            identifyPosition = 0;
        } else {
            identifyPosition = startId;
        }
        beginIdentify();
        setTireTouchEnabled(true);
        selectTire(identifyPosition);

    }

    /**
     * true gives each overlay the identify click listener. false removes the click listeners,
     * redraws each ring from its reading at opacity 85 and reloads readings.
     */
    private void setTireTouchEnabled(boolean state) {
        if (state) {
            for (int i = 0; i < tireCount; i++) {
                mCircleProgresses.get(i).setShade(0);
                mTouchViewOnTire.get(i).setOnClickListener(new ReadingsFourWheelerFragments.IdentifyClickListener(getContext()));
            }
        } else {
            for (int i = 0; i < tireCount; i++) {
                mCircleProgresses.get(i).setOpacity(85);
                mTouchViewOnTire.get(i).setOnClickListener(null);
                mDragViewOnTire.get(i).setClickable(false);
                mCircleProgresses.get(i).setShade(0);

                TireReading tireReading = viewModel.tireReadings.get(i);
                if (tireReading != null) {
                    mCircleProgresses.get(i).setProgress((int) tireReading.getPressure(), progressMax, tireReading.getMaxPressure(), i,
                            tireReading.getMinPressure(), tireReading.getMaxPressure());
                }
            }
            viewModel.loadReadings(vehicleId);
        }
    }

    /**
     * Marks identify as running, makes slots non-clickable and cancels both refresh timers;
     * updateUi later restarts only the cursor refresh.
     */
    private void beginIdentify() {
        identifying = true;
        for (int i = 0; i < tireCount; i++) {
            mDragViewOnTire.get(i).setClickable(false);
        }
        cancelTimers();
        AppLog.debug(tag, "timer cancel called ");

    }

    /**
     * Cancels and purges both timers but keeps the references. Restart code always builds a new
     * Timer because a cancelled one cannot be reused.
     */
    private void cancelTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
    }

    /**
     * Opens EditTyreFragment in place of root_layout to add a tire. With three tires, the
     * suggested name is the tyre label followed by 4 and NUMBER_OF_TYRES is 4. MAXIMUM_TYRES is 7
     * for types 6 and 9, 5 for types 2, 8 and 3, and 4 for the rest. This fragment receives the
     * editor's threshold callbacks.
     */
    public void showEditTyreFragment() {
        EditTyreFragment editTyreFragment = new EditTyreFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        bundle.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        bundle.putInt("PRESSURE_THRESHOLD_MINIMUM", minPressureThreshold);
        bundle.putInt("PRESSURE_THRESHOLD_MAXIMUM", maxPressureThreshold);
        bundle.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", maxTemperatureThreshold);
        bundle.putInt("VEHICLE_ID", vehicleId);
        bundle.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        bundle.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        bundle.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        bundle.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        bundle.putBoolean("TEMPERATURE_UNIT_SELECTED", temperatureInFahrenheit);
        bundle.putBoolean("FROM_READING_SCREEN", true);
        bundle.putBoolean("FROM_EDIT_SCREEN", false);
        bundle.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        if (vehicleType != 2 && vehicleType != 8 && vehicleType != 3) {
            if (vehicleType == 6) {
                bundle.putInt("MAXIMUM_TYRES", 7);
            } else if (vehicleType == 9) {
                bundle.putInt("MAXIMUM_TYRES", 7);
            } else {
                bundle.putInt("MAXIMUM_TYRES", 4);
            }
        } else {
            bundle.putInt("MAXIMUM_TYRES", 5);
        }
        transaction.replace(R.id.root_layout, editTyreFragment, "Edit_Tyre_Fragment");
        editTyreFragment.setArguments(bundle);
        editTyreFragment.setThresholdListener((ThresholdFragment.ThresholdListener) this);
        transaction.commit();
        activityCallback.onEditTyreOpened();
    }

    /**
     * Only logs; the editor's values are not applied here.
     */
    @Override
    public void updateTireInfo(int editTyreState, String newTireName, int tireOrder, int maxpressureThresh, int minPressureThresh, int maxTempratureThresh,
                               boolean updateDatabase, int numberOfTyresOnVehicle) {
        AppLog.debug(tag, "updateTireInfo called  ");
    }

    @Override
    public int getSelectedPosition() {
        return identifyPosition;

    }

    /**
     * Starts identify again at the current position; -1 restarts at slot 0.
     */
    @Override
    public void showIdentifyHelp() {

        startIdentifyAt(identifyPosition);
    }

    ////////////////////////////////Call from ReadingScreenActivity
    public void loadUnitSettings(String pressureUnitPreference, String temperatureUnitPreference) {
        pressureUnit = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureUnitPreference);
        temperatureInFahrenheit = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).isCelsius(temperatureUnitPreference);
    }

    /**
     * Outside identify the refresh timers restart. During identify with a tire selected, only the
     * demo identify timer restarts, and startDemoIdentify does nothing for a non-demo vehicle.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!identifying) {
            startPeriodicRefresh();
        } else if (selectedTireId != -1) {
            startDemoIdentify();
        }
    }

    /**
     * Stops all three timers whenever the fragment leaves the screen; onStart starts the right
     * ones again.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimers();
        if (identifyTimer != null) {
            identifyTimer.cancel();
            identifyTimer.purge();
        }
    }

    /**
     * Maps a tire id to its slot index through the view model. Returns -1 when the model or its
     * map is missing or the id has no entry.
     */
    public int getViewIndexForTire(int sensorTireId) {
        if (viewModel != null && viewModel.tireViewIndex != null) {
            if (!viewModel.tireViewIndex.containsKey(sensorTireId)) {
                return -1;
            }

            Integer index = viewModel.tireViewIndex.get(sensorTireId);
            if (index != null) {
                return index;
            }

        }
        return -1;
    }

    /**
     * Reads the vehicle's stored units and hands them to the activity with the sensor id. The
     * local pressureUnit string hides the int field of the same name.
     */
    private void pushSensorToActivity(String sensorId) {
        String temperatureUnit = dbHelper.getTemperatureUnit(vehicleId);
        String pressureUnit = dbHelper.getPressureUnit(vehicleId);
        ((ReadingScreenActivity) getActivity()).updateTireUnits(sensorId, pressureUnit, temperatureUnit);
    }

    /**
     * Shows the coachmark once, hides the bottom toolbar (GONE in portrait, INVISIBLE in
     * landscape), then sets the title and bar state. Snapshots are saved before drag listeners are
     * attached, because a touch reads tireInfoMap straight away.
     */
    private void onInterchangeStart(boolean state) {
        if (state) {
            if (showInterchangeCoachmark) {
                activityCallback.showCoachmark();
                showInterchangeCoachmark = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBottomToolbar.setVisibility(View.INVISIBLE);

            }
            setScreenTitle(getString(R.string.localize_interchange_tyre));
            setBottomBarState(true, true, false);
            setInterchangeIconsVisible(tireCount, true);
            saveTireSnapshots();
            setTireDragListeners(tireCount, true);
        }
    }

    /**
     * Ignores state. It shows the delete coachmark once, switches the buttons, snapshots the tires
     * and makes the bottom toolbar the drop target that asks the activity to confirm.
     */
    private void onDeleteStart(boolean state) {
        if (showDeleteCoachmark) {
            activityCallback.showCoachmark();
            showDeleteCoachmark = false;
        }
        setScreenTitle(getString(R.string.localize_delete_tyre));
        setBottomBarState(true, false, true);
        setDeleteMode(true);
        saveTireSnapshots();
        setDeleteTouchListeners(tireCount, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());
    }

    /**
     * The count argument is not used; the loop always covers all four overlays.
     */
    private void setDeleteTouchListeners(int count, boolean deleteFlagValue) {
        for (int i = 0; i < tireCount; i++) {
            if (deleteFlagValue) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireTouchListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
            }
        }

    }

    /**
     * Tells the activity first, then swaps the delete button with the floating, dashboard and
     * settings buttons.
     */
    private void setDeleteMode(boolean state) {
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
     * The int argument is not used; all four slots gain or lose both the touch and drag listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireDragListeners(int i, boolean state) {
        for (int count = 0; count < tireCount; count++) {
            if (state) {
                mTouchViewOnTire.get(count).setOnTouchListener(new TireTouchListener());
                mDragViewOnTire.get(count).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(count).setOnTouchListener(null);
                mDragViewOnTire.get(count).setOnDragListener(null);
            }

        }
    }

    private void setInterchangeIconsVisible(int i, boolean state) {
        AppLog.debug(tag, " interChangeIconState called " + state + " totalTireCount " + i);
        for (int count = 0; count < tireCount; count++) {
            if (state) {
                mInterChangeIcon.get(count).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(count).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Forwards the three flags to the activity, which redraws its toolbar for the mode.
     */
    private void setBottomBarState(boolean inInterChangeMode, boolean showCrossIcon, boolean
            isInDeleteState) {
        ReadingScreenActivity activity = (ReadingScreenActivity) getActivity();
        activity.setInterchangeMode(inInterChangeMode, showCrossIcon, isInDeleteState);
    }

    private void setScreenTitle(String message) {
        ReadingScreenActivity activity = (ReadingScreenActivity) getActivity();
        activity.setScreenName(message);
    }

    /**
     * Redraws first so the slot gets the identify style. An index of -1 or past the last position
     * returns before anything is selected. A real vehicle starts an identify scan over the sensor
     * ids of all its tires; the demo vehicle starts the timer that fakes results.
     */
    private void selectTire(int startIdPositionAt) {
        updateUi(viewModel);
        int maxIndex = viewModel.getLastTirePosition();
        int startIdPositionAt1 = startIdPositionAt;
        if (startIdPositionAt1 == -1 || startIdPositionAt1 > maxIndex) {
            return;
        }
        selectedTireId = viewModel.tireReadings.get(startIdPositionAt1).getTireId();
        if (!isDemoVehicleById(vehicleId)) {
            List<String> sensorIds = dbHelper.getSensorIds(viewModel.getTireIds());
            ((SensairyApplication) FacebookSdk.getApplicationContext()).startIdentifyScan(getActivity(), sensorIds);
        } else {
            startDemoIdentify();
        }
        AppLog.debug(tag, " previous elected tire id and position " + selectedTireId + " " + getViewIndexForTire(selectedTireId) + " idStartPotition " + startIdPositionAt);
    }

    /**
     * Demo vehicle only. It loads the demo sensor ids and fires DemoIdentifyTask after 5000 ms and
     * every 5000 ms afterwards, replacing any earlier identify timer.
     */
    public void startDemoIdentify() {
        if (isDemoVehicleById(vehicleId)) {
            demoSensorIds = dbHelper.getDemoSensorIds();

            if (identifyTimer != null) {
                identifyTimer.cancel();
                identifyTimer.purge();
                identifyTimer = new Timer();
            } else {
                identifyTimer = new Timer();
            }
            Log.d(tag, " Timer for demo started ");

            identifyTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5000, 5000);
        }
    }

    private class DemoIdentifyTask extends TimerTask {
        @Override
        public void run() {
            if (readingActivity != null) {
                readingActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(tag, "start identidy operation for demo next tire");
                        // Always reports the first demo sensor id, and demoSensorIds must not be
                        // empty. Each tick advances identify by one slot on the UI thread until
                        // setTitle ends it.
                        setTitle(demoSensorIds.get(0));
                    }
                });
            }
        }
    }

    /**
     * Passes an event code to the activity's popup. The drop handler sends one code when only one
     * tire is left and another code otherwise.
     */
    private void triggerActivityEvent(int eventType) {
        ReadingScreenActivity activity = (ReadingScreenActivity) Objects.requireNonNull(getActivity());
        activity.showPermissionPopup(eventType);

    }


    /**
     * Used both on the four slot containers and on the bottom toolbar. It returns true for every
     * event, which Android requires at ACTION_DRAG_STARTED for the view to keep receiving that
     * drag's events.
     */
    private class TireDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                AppLog.info(tag, " action drag started ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                AppLog.info(tag, " action drag entered ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                AppLog.info(tag, " action drag exited ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                AppLog.info(tag, " action drag ended ");
                // On drag end the delete button returns to its normal size, and the source slot is
                // made visible again in a post, after the drag system has finished with it.
                mDeleteButton.animate().scaleX(1f).scaleY(1f);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                        viewModel.getReadings();
                    }
                });


            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.info(tag, " action drag dropped ");
                // A drop on the toolbar asks the activity to confirm a delete, with a different
                // code when the vehicle has only one tire.
                if (view.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    if (viewModel.tireReadings.size() == 1) {
                        triggerActivityEvent(5);

                    } else {
                        triggerActivityEvent(3);
                    }
                }

                // Slot drops count only on the interchange screen. The drop container's id gives
                // dropIndex and the view id used in the swap animation.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    RelativeLayout dropped = (RelativeLayout) view;
                    int topPadding = tireCoordinates[0][1];

                    int targetTireViewId = R.id.tyre_1;
                    switch (dropped.getId()) {
                        case R.id.tyre_1: {
                            dropIndex = 0;
                            targetTireViewId = R.id.tyre_1;
                            break;
                        }
                        case R.id.tyre_2: {
                            dropIndex = 1;
                            targetTireViewId = R.id.tyre_2;
                            break;
                        }
                        case R.id.tyre_3: {
                            dropIndex = 2;
                            targetTireViewId = R.id.tyre_3;
                            break;
                        }
                        case R.id.tyre_4: {
                            dropIndex = 3;
                            targetTireViewId = R.id.tyre_4;
                            break;
                        }
                        default:
                            break;
                    }

                    // Drop values come from the snapshot map, so the drop slot must have had a
                    // reading when snapshots were last taken, or the get returns null and this
                    // line throws.
                    targetTireNameTemp = tireInfoMap.get(dropIndex).getTireName();
                    targetTireName = tireInfoMap.get(dropIndex).getTireName();
                    sourceTirePosition = tireInfoMap.get(dropIndex).getTireOrder();
                    targetTirePosition = getTireIdAt(sourceTirePosition);
                    targetSensorId = tireInfoMap.get(dropIndex).getSensorId();
                    // The destination screen point is the recorded coordinate of the drop slot's
                    // order, which equals its slot index.
                    int destX = tireCoordinates[sourceTirePosition][0];
                    int destY = tireCoordinates[sourceTirePosition][1];

                    // targetTireOrder is the source tire's id, taken on touch, and
                    // targetTirePosition is the drop slot's tire id. A record is stored and
                    // animated only when they differ, so dropping a tire back on itself records
                    // nothing. sourceTirePosition here holds the drop slot's snapshot order, which
                    // animateInterchange later uses as the swap target and saveInterchange as the
                    // target order.
                    if (targetTireOrder != targetTirePosition) {
                        InterchangeRecord interchangeModel = new InterchangeRecord();

                        interchangeModel.setSourceTireName(sourceTireName);
                        interchangeModel.setTargetTireName(targetTireNameTemp);
                        interchangeModel.setSourceOrder(sourceTireOrder);
                        interchangeModel.setSourcePosition(sourceTirePosition);
                        interchangeModel.setTargetPosition(targetTirePosition);
                        interchangeModel.setTargetOrder(sourceTirePosition);
                        interchangeModel.setSourceSensorId(sourceTireSensorId);
                        interchangeModel.setTargetTireName(targetTireName);

                        Log.e(tag, "New tire interchange model " + interchangeModel);

                        // The record is added before animateInterchange runs, because that method
                        // reads the last record to find the two slots to swap.
                        interchangeModels.add(interchangeModel);
                        animateInterchange(
                                getActivity().findViewById(sourceTireViewId),
                                getActivity().findViewById(targetTireViewId),
                                sourceTireX,
                                sourceTireY,
                                destX,
                                destY);
                    }
                }
            }
            return true;
        }
    }
    /**
     * Swaps recorded during interchange, in order. endDeleteMode saves them to the database;
     * stopInterchange clears them.
     */
    List<InterchangeRecord> interchangeModels = new ArrayList<>();

    /**
     * Slides the two slot views toward each other for 300 ms. Example: source at (100, 200) and
     * destination at (300, 200) give diffs of -200 and 0, so the source moves +200 in x and the
     * destination -200. The animation does not keep its end state; the view model swap and fresh
     * snapshots then make later drags read the swapped tires.
     */
    public void animateInterchange(View sourceView, View destinationView, float sourceX, float sourceY, float destinationX, float destinationY) {
        float diffSrctoDest = sourceX - destinationX;
        float diffDesttoSource = sourceY - destinationY;
        Animation anim1 = new TranslateAnimation(0, -diffSrctoDest, 0, -diffDesttoSource);
        Animation anim2 = new TranslateAnimation(0, +diffSrctoDest, 0, +diffDesttoSource);
        anim1.setDuration(300);
        anim2.setDuration(300);
        anim1.setInterpolator(new LinearInterpolator());
        anim2.setInterpolator(new LinearInterpolator());

        sourceView.startAnimation(anim1);
        destinationView.startAnimation(anim2);
        InterchangeRecord interchangeModel = interchangeModels.get(interchangeModels.size() - 1);
        int from = interchangeModel.getSourceOrder();
        int to = interchangeModel.getSourcePosition();
        viewModel.swapTires(from, to);
        saveTireSnapshots();
    }

    /**
     * ACTION_DOWN records the source slot from its overlay id and snapshot. ACTION_MOVE starts a
     * system drag with the slot as the shadow and hides the slot. ACTION_UP shows it again and
     * cancels the drag on API 24 and later. Returning true consumes every event.
     */
    private class TireTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.info(tag, " action down ");

                if (view.getId() == R.id.view1) {
                    sourceTireViewId = R.id.tyre_1;
                    sourceIndex = 0;

                } else if (view.getId() == R.id.view2) {
                    sourceTireViewId = R.id.tyre_2;
                    sourceIndex = 1;

                } else if (view.getId() == R.id.view3) {
                    sourceTireViewId = R.id.tyre_3;
                    sourceIndex = 2;

                } else if (view.getId() == R.id.view4) {
                    sourceTireViewId = R.id.tyre_4;
                    sourceIndex = 3;
                }
                sourceTireName = tireInfoMap.get(sourceIndex).getTireName();
                sourceTireSensorId = tireInfoMap.get(sourceIndex).getSensorId();
                sourceTireOrder = tireInfoMap.get(sourceIndex).getTireOrder();
                targetTireOrder = getTireIdAt(sourceTireOrder);
                sourceSensorId = tireInfoMap.get(sourceIndex).getSensorId();
                sourceTireX = tireCoordinates[sourceTireOrder][0];
                sourceTireY = tireCoordinates[sourceTireOrder][1];

                AppLog.info(tag, " got source tyre value on touch " + sourceIndex);
                AppLog.info(tag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceTireOrder);

            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (view.getId() == R.id.view1) {
                    View.DragShadowBuilder
                            dragShadowBuilder = new View.DragShadowBuilder(
                            mDragViewOnTire.get(0));
                    mDragViewOnTire.get(0).startDrag(null, dragShadowBuilder, mDragViewOnTire.get(0), 0);
                    mDragViewOnTire.get(0).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view2) {
                    View.DragShadowBuilder
                            dragShadowBuilder = new View.DragShadowBuilder(
                            mDragViewOnTire.get(1));
                    mDragViewOnTire.get(1).startDrag(null, dragShadowBuilder, mDragViewOnTire.get(1), 0);
                    mDragViewOnTire.get(1).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view3) {
                    View.DragShadowBuilder
                            dragShadowBuilder = new View.DragShadowBuilder(
                            mDragViewOnTire.get(2));
                    mDragViewOnTire.get(2).startDrag(null, dragShadowBuilder, mDragViewOnTire.get(2), 0);
                    mDragViewOnTire.get(2).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view4) {
                    View.DragShadowBuilder
                            dragShadowBuilder = new View.DragShadowBuilder(
                            mDragViewOnTire.get(3));
                    mDragViewOnTire.get(3).startDrag(null, dragShadowBuilder, mDragViewOnTire.get(3), 0);
                    mDragViewOnTire.get(3).setVisibility(View.INVISIBLE);
                }
                // In delete mode the delete button grows slightly while a tire is being dragged;
                // the drag-ended handler shrinks it back.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                }

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                viewModel.getReadings();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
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
     * Tire id of the reading at a slot index. It throws when that slot has no reading.
     */
    public int getTireIdAt(int position) {
        return viewModel.tireReadings.get(position).getTireId();
    }

    /**
     * Copies name, thresholds, sensor id and last update of each present slot into tireInfoMap,
     * with order set to the slot index. Slots without a reading are not written, so their old
     * entries remain until the map is cleared.
     */
    public void saveTireSnapshots() {
        for (int i = 0; i < tireCount; i++) {
            if (viewModel != null && viewModel.tireReadings.get(i) != null) {
                tireSnapshot = new TireInfo2();
                tireSnapshot.setTireOrder(i);
                tireSnapshot.setTireName(viewModel.tireReadings.get(i).getTireName());
                tireSnapshot.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireSnapshot.setMinPressure(viewModel.tireReadings.get(i).getMinPressure());
                tireSnapshot.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireSnapshot.setMaxTemperature(viewModel.tireReadings.get(i).getMaxTemperature());
                tireSnapshot.setSensorId(viewModel.tireReadings.get(i).getSensorId());
                tireSnapshot.setLastUpdated(viewModel.tireReadings.get(i).getLastUpdated());
                tireInfoMap.put(i, tireSnapshot);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireInfoMap = new HashMap<>();

    /**
     * Normal mode: a tap opens sensor info for a paired slot or pairing for an empty slot.
     */
    private void resetTouchListeners() {
        for (int i = 0; i < tireCount; i++) {
            mCircleProgresses.get(i).setShade(0);
            mTouchViewOnTire.get(i).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    /**
     * The context argument is not kept. A tap on an overlay for a slot with no reading does
     * nothing.
     */
    private class TireClickListener implements View.OnClickListener {

        public TireClickListener(Context context) {

        }

        @Override
        public void onClick(View view) {
            TireReading selectedTire = null;
            if (view.getId() == R.id.view1) {
                selectedTire = viewModel.tireReadings.get(0);
            } else if (view.getId() == R.id.view2) {
                selectedTire = viewModel.tireReadings.get(1);
            } else if (view.getId() == R.id.view3) {
                selectedTire = viewModel.tireReadings.get(2);
            } else if (view.getId() == R.id.view4) {
                selectedTire = viewModel.tireReadings.get(3);
            }

            if (viewModel != null && selectedTire != null) {
                if (selectedTire.getSensorId() != null) {
                    Log.e(tag, "Paired tire clicked selectedTireID " + selectedTire.getTireName());
                    openSensorInfo(selectedTire);
                } else {
                    startPairing();
                }
            }
        }
    }

    /**
     * Stops view model updates before leaving. The request is started from the activity, so the
     * result with code 122 reaches the activity rather than this fragment's onActivityResult.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void startPairing() {
        viewModel.stopUpdates();
        Intent intent = new Intent(getActivity(), SetupPairingScreen.class);
        intent.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());
        intent.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        intent.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        intent.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
        intent.putExtra("IS_FROM_READINGS_SCREEN", true);
        intent.putExtra("IS_FROM_READINGS_SCREEN", true);
        ActivityOptions animationOptions = ActivityOptions.makeCustomAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_in_left, R.anim.default_animation);
        getActivity().startActivityForResult(intent, 122, animationOptions.toBundle());
    }

    /**
     * Leaves the interchange, delete and identify screens together. Swap records still held are
     * dropped here, so they are saved only if endDeleteMode ran first. The title goes back to the
     * vehicle name and the delete flag on the activity is cleared at the end.
     */
    @Override
    public void stopInterchange() {
        if(((ReadingScreenActivity) Objects.requireNonNull(this.getContext())).deleteTyreScreen){
            setDeleteMode(false);
            mBottomToolbar.setOnDragListener(null);
        }
        mBottomToolbar.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        viewModel.loadReadings(vehicleId);
        tireInfoMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setScreenTitle(((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
        setBottomBarState(false, false, false);
        setHostActionsEnabled(false);
        setInterchangeIconsVisible(viewModel.tireReadings.size(), false);
        setTireDragListeners(viewModel.tireReadings.size(), false);
        interchangeModels.clear();
        if (identifyTimer != null) {
            identifyTimer.purge();
            identifyTimer.cancel();
        }
        ((ReadingScreenActivity) getContext()).deleteTyreScreen =false;
    }

    @Override
    public int getIdentifyPosition() {
        return identifyPosition;
    }

    /**
     * Reloads readings and reads the stored units again. It runs when a screen opened with request
     * code 122 returns.
     */
    @Override
    public void refreshAll() {
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnit = UnitConverter.getInstance(getContext()).getPressureUnitIndex(dbHelper.getPressureUnit(vehicleId));
            temperatureInFahrenheit = UnitConverter.getInstance(getContext()).isCelsius(dbHelper.getTemperatureUnit(vehicleId));
        }

    }

    /**
     * Copies the selected reading into SensorInfoData for the sensor info screen. Thresholds are
     * parsed with Integer.parseInt, and the temperature flag goes into setTemperatureInCelsius as
     * it is. The history lists travel with it, and the result comes back here through code 122.
     */
    private void openSensorInfo(TireReading selectedTire) {
        viewModel.stopUpdates();
        Intent intent = new Intent(getContext(), SensorInfoActivity.class);
        SensorInfoData sensorDataModel = new SensorInfoData();
        sensorDataModel.setVehicleId((long) vehicleId);
        sensorDataModel.setPressureUnit(pressureUnit);
        sensorDataModel.setTemperatureInCelsius(temperatureInFahrenheit);
        sensorDataModel.setPressure(selectedTire.getPressure());
        sensorDataModel.setPressure(selectedTire.getPressure());
        sensorDataModel.setTireId(selectedTire.getTireId());
        sensorDataModel.setTireName(selectedTire.getTireName());
        sensorDataModel.setSensorId(selectedTire.getSensorId());
        sensorDataModel.setLastUpdated(selectedTire.getLastUpdated());
        sensorDataModel.setModel(selectedTire.getModel());
        sensorDataModel.setSensorType(selectedTire.getSensorType());
        sensorDataModel.setSensorId(selectedTire.getSensorId());
        sensorDataModel.setMaxPressure(Integer.parseInt(selectedTire.getMaxPressure()));
        sensorDataModel.setMinPressure(Integer.parseInt(selectedTire.getMinPressure()));
        sensorDataModel.setMaxTemperature(Integer.parseInt(selectedTire.getMaxTemperature()));

        if (isDemoVehicleById(vehicleId)) {
            sensorDataModel.setPressureUnit(pressureUnit);
            sensorDataModel.setTemperatureInCelsius(temperatureInFahrenheit);
            sensorDataModel.setMinPressure(Integer.parseInt(selectedTire.getMinPressure()));
            sensorDataModel.setTireId(selectedTire.getTireId());
        } else {
            sensorDataModel.setPressureUnit(pressureUnit);
            sensorDataModel.setTemperatureInCelsius(temperatureInFahrenheit);
            sensorDataModel.setMinPressure(Integer.parseInt(selectedTire.getMinPressure()));
            sensorDataModel.setTireId(selectedTire.getTireId());
        }
        sensorDataModel.setTemperatureHistory(selectedTire.temperatureHistory);
        sensorDataModel.setPressureHistory(selectedTire.pressureHistory);
        sensorDataModel.setPressureTimes(selectedTire.pressureTimes);
        sensorDataModel.setTemperatureTimes(selectedTire.temperatureTimes);
        AppLog.info(tag, " Data to send for chart screen" + sensorDataModel.toString());
        intent.putExtra("SensorInfoData", sensorDataModel);
        startActivityForResult(intent, 122);

    }

    /**
     * Queries the database on every call. Only an exact match of the stored name with the fixed
     * demo name counts; a null name does not.
     */
    private boolean isDemoVehicleById(int id) {
        VehicleDatabase db = VehicleDatabase.getInstance(getContext());
        String vehicleName = db.getVehicleName(id);
        Log.d(tag, " vehicleName is demo " + vehicleName);
        return vehicleName != null && vehicleName.compareTo("Demo Vehicle") == 0 ? true : false;
    }

    /**
     * Refreshes the activity's connection state first. The Bluetooth banner is shown only when
     * Bluetooth is off outside demo mode.
     */
    public void updateBleState() {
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
     * Refreshes the activity state and the application's permission flag first, so the checks
     * below read current values.
     */
    public void updateLocationState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).checkLocationPermission();
        if (!SensairyApplication.demoMode) {

            // With permission granted, the banner appears only while location is off. Without
            // permission it always shows and asks for the grant. Demo mode hides both
            // banners.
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
     * Saves each recorded interchange in the order it was made, then reloads so the slots show the
     * saved layout, then clears the records.
     */
    @Override
    public void endDeleteMode() {
        for (int index = 0; index < interchangeModels.size(); index++) {
            InterchangeRecord interchangeModel = interchangeModels.get(index);
            dbHelper.saveInterchange(interchangeModel, vehicleId);
        }
        viewModel.loadReadings(vehicleId);
        interchangeModels.clear();
    }


    /**
     * Deletes the tire at the last touched slot. The slot is hidden and greyed at once, the tire
     * is deleted by its id with the remaining count (4 tires pass 3), and the name and sensor id
     * are read before resetDeleteState reloads the view model.
     */
    @Override
    public void confirmDelete() {
        for (int i = 0; i < 4; i++) {
            if (i == sourceIndex) {
                AppLog.info(tag, " else called " + i);
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                if (vehicleType == 2 || vehicleType == 8) {
                    mTireImagesCar.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                } else if (vehicleType == 3) {
                    mTireImagesMiniVan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                } else if (vehicleType == 5) {
                    mTireImagesCrane.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                } else if (vehicleType == 7) {
                    mTireImagesTractor.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                } else if (vehicleType == 6 || vehicleType == 4) {
                    mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                } else if (vehicleType == 9) {
                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }


            }
        }

        int tireOrder = getTireIdAt(sourceIndex);
        dbHelper.deleteTire(vehicleId, tireOrder, (viewModel.tireReadings.size() - 1));
        // A paired sensor is moved to the deleted list, and the application registers the remaining
        // sensors and restarts scanning so the sensor is no longer shown for this tire.
        if (viewModel.tireReadings.get(sourceIndex).getSensorId() != null) {
            dbHelper.addDeletedSensor(viewModel.tireReadings.get(sourceIndex).getSensorId(), tireOrder, vehicleId);
            ((SensairyApplication) FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.warn(tag, "Sensor updated in temporally deleted list");

        }


        Toast.makeText(getActivity(), viewModel.tireReadings.get(sourceIndex).getTireName() + " " + SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
        resetDeleteState();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);

    }

    /**
     * Turns delete mode off, removes the toolbar drop target, clears the snapshots, then runs the
     * full stopInterchange reset.
     */
    public void resetDeleteState() {
        setDeleteMode(false);
        mBottomToolbar.setOnDragListener(null);
        tireInfoMap.clear();
        stopInterchange();
    }

    /**
     * Clears all identify state, then removes the identify listeners and redraws the rings,
     * restores the toolbar and screen, and puts the overlays back in normal tap mode.
     */
    @Override
    public void stopProgress() {
        AppLog.debug(tag, "Disable Identify screen");
        identifying = false;
        selectedTireId = -1;
        identifyPosition = -1;
        this.setTireTouchEnabled(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        resetTouchListeners();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.info(tag, " onActivityResult requestCode" + requestCode);
        // Code 122 comes back from screens started with startActivityForResult on this fragment;
        // readings and units are reloaded once.
        if (requestCode == 122) {
            AppLog.info(tag, " Refresh All data once ");
            refreshAll();
        }
    }

    // Records each tire view's screen position once its layout is done.
    private void registerLayoutListeners() {
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each listener removes itself, so a slot's position is recorded once. The
                        // fixed offsets 174 and 400 are subtracted from its screen position, so a
                        // slot at (500, 900) is stored as (326, 500).
                        mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int location[] = new int[2];
                        mDragViewOnTire.get(0).getLocationOnScreen(location);
                        tireCoordinates[0][0] = location[0] - 174;
                        tireCoordinates[0][1] = location[1] - 400;

                    }
                });
        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int location[] = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(location);
                tireCoordinates[1][0] = location[0] - 174;
                tireCoordinates[1][1] = location[1] - 400;
            }
        });
        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int location[] = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(location);
                tireCoordinates[2][0] = location[0] - 174;
                tireCoordinates[2][1] = location[1] - 400;
            }
        });

        mDragViewOnTire.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(3).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int location[] = new int[2];
                mDragViewOnTire.get(3).getLocationOnScreen(location);
                tireCoordinates[3][0] = location[0] - 174;
                tireCoordinates[3][1] = location[1] - 400;
            }
        });
    }

    /**
     * One package constant shows the image and two others hide it. Any other value, null included,
     * leaves the current visibility as it is.
     */
    private void displayOemImage(OemPackage oemPackage) {
        Log.d(tag, " displayImageForOEM for tata " + oemPackage);
        if (oemPackage == OemPackage.TATA_PACKAGE) {
            if (oemImageViews.getVisibility() == View.GONE) {
                oemImageViews.setVisibility(View.VISIBLE);
            }
        } else {
            if (oemPackage == OemPackage.TVS_PACKAGE || oemPackage == OemPackage.DEFAULT_PACKAGE) {
                if (oemImageViews.getVisibility() == View.VISIBLE) {
                    oemImageViews.setVisibility(View.GONE);
                }
            }
        }

    }
}
