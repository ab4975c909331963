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
import android.os.Looper;
import android.os.Message;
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
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;
import com.dorderel.sensairy.units.UnitConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that acts as the listener for several host-activity callbacks, the edge drag handler
 * and the threshold screen. Many methods cast getActivity() or getContext() to
 * ReadingScreenActivity and read its public fields, so the fragment expects to be hosted by that
 * activity.
 */
public class ReadingCustomScreenLayout extends Fragment implements
        View.OnClickListener,
        ReadingScreenActivity.ReadingScreenCallback,
        ReadingScreenActivity.ToolbarCallback,
        ReadingScreenActivity.DisplayFragmentCallback,
        InterchangeDragHandler.InterchangeCallback,
        ThresholdFragment.ThresholdListener {

    @BindViews({R.id.progress_1_bg, R.id.progress_2_bg, R.id.progress_3_bg, R.id.progress_4_bg
            , R.id.progress_5_bg, R.id.progress_6_bg, R.id.progress_7_bg, R.id.progress_8_bg,
            R.id.progress_9_bg, R.id.progress_10_bg, R.id.progress_11_bg, R.id.progress_12_bg,
            R.id.progress_13_bg, R.id.progress_14_bg, R.id.progress_15_bg, R.id.progress_16_bg
            , R.id.progress_17_bg, R.id.progress_18_bg, R.id.progress_19_bg, R.id.progress_20_bg
    })
    List<CircleProgress> mCircleProgressesStaticBackground;
    /**
     * Foreground rings that show each tire's pressure. In identify mode they switch to the
     * identify progress style.
     */
    @BindViews({R.id.progress_1, R.id.progress_2, R.id.progress_3, R.id.progress_4
            , R.id.progress_5, R.id.progress_6, R.id.progress_7, R.id.progress_8,
            R.id.progress_9, R.id.progress_10, R.id.progress_11, R.id.progress_12,
            R.id.progress_13, R.id.progress_14, R.id.progress_15, R.id.progress_16
            , R.id.progress_17, R.id.progress_18, R.id.progress_19, R.id.progress_20
    })
    List<CircleProgress> mCircleProgresses;
    /**
     * Per-slot status line. It shows the formatted last-update time, a sensor id with colons
     * removed, the identify search text or the tap-to-pair prompt, depending on the mode and the
     * pairing state.
     */
    @BindViews({R.id.lastUpdated_1, R.id.lastUpdated_2, R.id.lastUpdated_3, R.id.lastUpdated_4
            , R.id.lastUpdated_5, R.id.lastUpdated_6, R.id.lastUpdated_7, R.id.lastUpdated_8,
            R.id.lastUpdated_9,
            R.id.lastUpdated_10, R.id.lastUpdated_11, R.id.lastUpdated_12, R.id.lastUpdated_13,
            R.id.lastUpdated_14, R.id.lastUpdated_15, R.id.lastUpdated_16, R.id.lastUpdated_17,
            R.id.lastUpdated_18, R.id.lastUpdated_19, R.id.lastUpdated_20})
    List<TextView> mLastUpdatedTime;
    @BindViews({R.id.psi_value_1, R.id.psi_value_2, R.id.psi_value_3, R.id.psi_value_4,
            R.id.psi_value_5, R.id.psi_value_6, R.id.psi_value_7, R.id.psi_value_8,
            R.id.psi_value_9, R.id.psi_value_10, R.id.psi_value_11, R.id.psi_value_12,
            R.id.psi_value_13, R.id.psi_value_14, R.id.psi_value_15, R.id.psi_value_16,
            R.id.psi_value_17, R.id.psi_value_18, R.id.psi_value_19, R.id.psi_value_20})
    List<TextView> mPressureValueText;
    @BindViews({R.id.psi_unit_text_1, R.id.psi_unit_text_2, R.id.psi_unit_text_3, R.id.psi_unit_text_4,
            R.id.psi_unit_text_5, R.id.psi_unit_text_6, R.id.psi_unit_text_7, R.id.psi_unit_text_8,
            R.id.psi_unit_text_9, R.id.psi_unit_text_10, R.id.psi_unit_text_11, R.id.psi_unit_text_12,
            R.id.psi_unit_text_13, R.id.psi_unit_text_14, R.id.psi_unit_text_15, R.id.psi_unit_text_16,
            R.id.psi_unit_text_17, R.id.psi_unit_text_18, R.id.psi_unit_text_19, R.id.psi_unit_text_20})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.temperature_text_1, R.id.temperature_text_2, R.id.temperature_text_3, R.id.temperature_text_4,
            R.id.temperature_text_5, R.id.temperature_text_6, R.id.temperature_text_7, R.id.temperature_text_8,
            R.id.temperature_text_9, R.id.temperature_text_10, R.id.temperature_text_11, R.id.temperature_text_12,
            R.id.temperature_text_13, R.id.temperature_text_14, R.id.temperature_text_15, R.id.temperature_text_16,
            R.id.temperature_text_17, R.id.temperature_text_18, R.id.temperature_text_19, R.id.temperature_text_20})
    List<TextView> mTemperatureValueText;
    @BindViews({R.id.temperature_unit_text_1, R.id.temperature_unit_text_2, R.id.temperature_unit_text_3,
            R.id.temperature_unit_text_4, R.id.temperature_unit_text_5, R.id.temperature_unit_text_6,
            R.id.temperature_unit_text_7, R.id.temperature_unit_text_8, R.id.temperature_unit_text_9,
            R.id.temperature_unit_text_10, R.id.temperature_unit_text_11, R.id.temperature_unit_text_12,
            R.id.temperature_unit_text_13, R.id.temperature_unit_text_14, R.id.temperature_unit_text_15,
            R.id.temperature_unit_text_16, R.id.temperature_unit_text_17, R.id.temperature_unit_text_18,
            R.id.temperature_unit_text_19, R.id.temperature_unit_text_20})
    List<TextView> mTemperatureUnitText;
    @BindViews({R.id.tireName_1, R.id.tireName_2, R.id.tireName_3, R.id.tireName_4, R.id.tireName_5,
            R.id.tireName_6, R.id.tireName_7, R.id.tireName_8, R.id.tireName_9, R.id.tireName_10,
            R.id.tireName_11, R.id.tireName_12, R.id.tireName_13, R.id.tireName_14,
            R.id.tireName_15, R.id.tireName_16, R.id.tireName_17, R.id.tireName_18, R.id.tireName_19,
            R.id.tireName_20})
    List<TextView> mTireNameTextView;
    /**
     * Warning icons. They are VISIBLE when pressure is outside the tire's thresholds, INVISIBLE in
     * range and GONE in identify mode.
     */
    @BindViews({R.id.waringIcon_1, R.id.waringIcon_2, R.id.waringIcon_3, R.id.waringIcon_4,
            R.id.waringIcon_5, R.id.waringIcon_6, R.id.waringIcon_7, R.id.waringIcon_8, R.id.waringIcon_9,
            R.id.waringIcon_10, R.id.waringIcon_11, R.id.waringIcon_12, R.id.waringIcon_13, R.id.waringIcon_14,
            R.id.waringIcon_15, R.id.waringIcon_16, R.id.waringIcon_17, R.id.waringIcon_18, R.id.waringIcon_19, R.id.waringIcon_20})
    List<ImageView> mWaringIcons;
    /**
     * Transparent touch overlays for view1..view20, which map to slots 0..19. Depending on the
     * mode they carry a TireClickListener, an IdentifyClickListener or a TireSourceTouchListener.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7, R.id.view8,
            R.id.view9, R.id.view10, R.id.view11, R.id.view12, R.id.view13, R.id.view14, R.id.view15, R.id.view16,
            R.id.view17, R.id.view18, R.id.view19, R.id.view20})
    List<ImageView> mTouchViewOnTire;
    /**
     * Swap icons, shown only while interchange mode is on.
     */
    @BindViews({R.id.interchangeIcon_1, R.id.interchangeIcon_2, R.id.interchangeIcon_3, R.id.interchangeIcon_4,
            R.id.interchangeIcon_5, R.id.interchangeIcon_6, R.id.interchangeIcon_7, R.id.interchangeIcon_8,
            R.id.interchangeIcon_9, R.id.interchangeIcon_10, R.id.interchangeIcon_11, R.id.interchangeIcon_12,
            R.id.interchangeIcon_13, R.id.interchangeIcon_14, R.id.interchangeIcon_15, R.id.interchangeIcon_16,
            R.id.interchangeIcon_17, R.id.interchangeIcon_18, R.id.interchangeIcon_19, R.id.interchangeIcon_20

    })
    List<ImageView> mInterChangeIcon;
    /**
     * Whole tire containers. They are dragged as the drag shadow and act as drop targets in
     * interchange mode, and their visibility hides slots that have no tire.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6, R.id.tyre_7,
            R.id.tyre_8, R.id.tyre_9, R.id.tyre_10, R.id.tyre_11, R.id.tyre_12, R.id.tyre_13, R.id.tyre_14
            , R.id.tyre_15, R.id.tyre_16, R.id.tyre_17, R.id.tyre_18, R.id.tyre_19, R.id.tyre_20,
    })
    List<RelativeLayout> mDragViewOnTire;
    /**
     * Also a drop target in delete mode; a drop on it triggers the delete step.
     */
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;
    /**
     * Edge strip made visible in interchange mode; its drag listener calls onAutoScrollRange while
     * a drag is held near it.
     */
    @BindView(R.id.layout_edge)
    RelativeLayout mlayoutEdge;
    @BindView(R.id.fab_main)
    Button floatingButton;
    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;
    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;
    /**
     * Shown only in delete mode, and scaled up to 1.10 while a tire is being dragged.
     */
    @BindView(R.id.mDeleteButton)
    Button mDeleteButton;
    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;
    @BindView(R.id.bleEnableButton)
    Button mBleEnableButton;
    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;
    @BindView(R.id.root_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.gpsEnableButton)
    Button mGPSEnableButton;
    @BindView(R.id.state_text_location)
    TextView mLocationStatetext;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    //*******************************************************
    //  private constants
    //*******************************************************
    @SuppressWarnings("FieldCanBeLocal")
    private String logTag = getClass().getName();
    /**
     * Guard against opening two screens. startSensorInfoActivity sets it to 1 and startPairing
     * sets it to 16, and each of them only launches when it reads 0.
     */
    byte navigationState = 0;
    /**
     * Scratch holder that buildTireInfoMap replaces with a new object for each slot it copies.
     */
    TireInfo2 tireInfo;
    private int vehicleId;
    private int vehicleType;
    private ReadingViewModel tireDataModel;
    private PopupCallback screenNavigator;
    private ReadingScreenActivity activity;
    private boolean identifyMode;
    /**
     * Bounds passed to CircleProgress; the background ring always runs from gaugeMinValue to
     * gaugeMaxValue, and foreground rings use gaugeMaxValue as their top.
     */
    private int gaugeMinValue = 77;
    private int gaugeMaxValue = 1300;
    private int gaugeIdentifyMaxValue = 1300;
    /**
     * Tire id (not slot index) of the tire being identified, or -1 when none. It is compared to a
     * slot through getViewIndex, and setTitle moves the identified sensor onto it.
     */
    private int selectedTireIdForIdentify = -1;
    //*******************************************************
    // drag and drop variables
    //*******************************************************
    private int sourceTirePosition;
    private int sourceTireViewId;
    private String sourceTireName;
    private int sourceTireOrder;
    private String sourceTireSensorId;
    /**
     * Screen position per slot, [i][0] = x and [i][1] = y, filled once per slot by
     * recordTireCoordinates after the first layout. It stays 0 until then.
     */
    int[][] tireCoordinates = new int[20][2];
    private int sourceTireX;
    private int sourceTireY;
    private int sourceTireIndex;
    private int targetTirePosition;
    private int targetTireIndex;
    private int targetTireOrder;
    private String targetTireName;
    private String sourceTireSerial;
    private String targetTireSerial;
    private String targetTireSensorId;
    /**
     * Defaults passed to the edit-tire screen as thresholds for a new tire, and used as the labels
     * of the background and identify rings.
     */
    private int pressureMinThresholdDefault = 27;
    private int pressureMaxThresholdDefault = 40;
    private int temperatureMaxThresholdDefault = 70;
    /**
     * Upper bound for every slot loop; it has to match the 20 views in each bound list.
     */
    private int maxTireCount = 20;
    //*******************************************************
    //  class  objects for display
    //*******************************************************
    private VehicleDatabase vehicleDatabase;
    /**
     * Pressure display unit: 0 shows psi, 1 bar with two decimals, 2 kpa. Any other value leaves
     * the pressure text and unit untouched in updateTireUI.
     */
    private int pressureUnit;
    private boolean temperatureInCelsius;
    /**
     * Drives SensorCursorTask once a second for non-demo vehicles. A cancelled Timer cannot be
     * reused, so each restart creates a new one.
     */
    private Timer pressureTimer;
    /**
     * Drives LastUpdateTask every 75 seconds for demo vehicles.
     */
    private Timer lastUpdateTimer;
    /**
     * Drives DemoIdentifyTask every 5 seconds while a demo vehicle is in identify mode.
     */
    private Timer demoTimer;
    /**
     * Current polling task. It is kept so the next startSensorTimer or cancelTimers call can close
     * its cursor.
     */
    private SensorCursorTask sensorTask;
    /**
     * Read from shared preferences in onCreateView. When true, the matching mode shows a coachmark
     * once and then clears the flag in memory only.
     */
    public boolean deleteCoachmarkShown;
    public boolean interchangeCoachmarkShown;
    /**
     * Slot index currently selected for identify, or -1. setTitle advances it, and updateTireUI
     * styles the slot with this index as "searching".
     */
    public int identifyPosition = -1;
    List<Integer> orderList = new ArrayList<>();
    /**
     * True from ACTION_DOWN until ACTION_UP on a tire overlay; a drop that arrives while it is
     * false is accepted but ignored.
     */
    private boolean dragInProgress;

    /**
     * Called by the edge drag listener while a drag hovers the edge strip. The x, y and dt values
     * are only logged; every call scrolls down one step.
     */
    @Override
    public void onAutoScrollRange(float x, float y, float dt) {
        Log.d(logTag, "Range of auto scroll x " + x + " y " + y + " diff " + dt);
        scrollDown();
    }

    /**
     * Smooth scroll 100 px toward the top; a negative dy moves the content up.
     */
    public void scrollUp() {
        scrollView.smoothScrollBy(0, -100);
    }

    /**
     * Smooth scroll 100 px toward the bottom.
     */
    public void scrollDown() {
        scrollView.smoothScrollBy(0, 100);
    }

    /**
     * May be called before onCreateView has bound the views, hence the null check; when bound it
     * scrolls up one 100 px step.
     */
    @Override
    public void resetScreen() {
        if (scrollView != null) {
            scrollUp();
        }
    }

    /**
     * The activity field stays null for any other host. onCreateView reads
     * activity.restoringState, so a ReadingScreenActivity host is required.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {
            activity = (ReadingScreenActivity) context;
        }
    }

    /**
     * Converts the unit codes through the UnitConverter singleton into the pressureUnit index and
     * the Celsius flag. Nothing is redrawn here; the next updateTireUI uses the new values.
     */
    public void loadTireUnits(String pressureCode, String temperatureCode) {
        pressureUnit = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureCode);
        temperatureInCelsius = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).isCelsius(temperatureCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated and bound before any bound field is touched below; ButterKnife
        // fills every @BindView and @BindViews field here.
        rootView = inflater.inflate(R.layout.display_reading_for_custom_layout, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        AppLog.info(logTag, " interchange tyres called onCreate fragment");
        vehicleDatabase = VehicleDatabase.getInstance(getContext());
        // Vehicle id and type come from the host activity's public fields; requireNonNull throws
        // at once if the fragment has no context.
        vehicleId = ((ReadingScreenActivity) Objects.requireNonNull(getContext())).vehicleId;
        vehicleType = ((ReadingScreenActivity) getContext()).vehicleType;
        screenNavigator = (PopupCallback) getActivity();
        SharedPreferences prefs = getContext().getSharedPreferences(AppState.PREFS_NAME,
                Context.MODE_PRIVATE);
        // Both flags default to false when the keys are absent, so no coachmark is shown until
        // they are stored as true.
        deleteCoachmarkShown = prefs.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkShown = prefs.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        // Reuses the existing view model when the activity is restoring state and the field is
        // already set. Otherwise it fetches the activity-scoped instance, so the fragment and the
        // activity share one ReadingViewModel.
        if (!activity.restoringState || tireDataModel == null) {
            if (getActivity() != null)
                tireDataModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
        }
        // set listeners
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        setTireTouchListeners();
        updateBluetoothState();
        updateLocationState();
        // Every emission of the readings LiveData redraws all 20 slots through updateTireUI.
        tireDataObserver = new Observer<ReadingViewModel>() {
            @Override
            public void onChanged(ReadingViewModel viewModel) {
                updateUi(viewModel);
            }

            public void updateUi(ReadingViewModel viewModel) {
                AppLog.debug(logTag, " upDataUI called " + viewModel);
                updateTireUI(viewModel);
            }
        };
        // Observe the view model's readings for this fragment.
        tireDataModel.getReadings().observe(this, tireDataObserver);
        // Coordinates are recorded after layout, through one-shot global layout listeners; they
        // are needed later by animateTireSwap.
        recordTireCoordinates();
        setTireClickListeners();
        // Chooses the demo refresh timer or the real sensor polling timer, depending on the
        // vehicle name.
        startLastUpdateTimer();
        return rootView;
    }

    /**
     * Dims pressed banners and bottom buttons to half alpha. TireTouchHighlighter returns false,
     * so the click listeners set in onCreateView still receive the tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setTireTouchListeners() {
        mBleEnableLayout.setOnTouchListener(new TireTouchHighlighter());
        mGPSEnableLayout.setOnTouchListener(new TireTouchHighlighter());
        floatingButton.setOnTouchListener(new TireTouchHighlighter());
        mDashBoardBottomButton.setOnTouchListener(new TireTouchHighlighter());
        mSettingBottomButton.setOnTouchListener(new TireTouchHighlighter());
    }

    /**
     * For a demo vehicle, cancels any previous last-update timer and schedules LastUpdateTask with
     * no delay and a 75_000 ms (75 s) period on a new Timer. For any other vehicle it starts the
     * one-second sensor polling instead.
     */
    private void startLastUpdateTimer() {
        Log.e(logTag, "initializeTimerForLastUpdate");
        if (isDemoVehicle(vehicleId)) {
            if (lastUpdateTimer != null) {
                lastUpdateTimer.cancel();
                lastUpdateTimer.purge();
                lastUpdateTimer = new Timer();
            } else {
                lastUpdateTimer = new Timer();
            }
            lastUpdateTimer.scheduleAtFixedRate(new LastUpdateTask(), 0, 75_000);
        } else
            startSensorTimer();
    }

    /**
     * On return to the screen, refreshes both banners and reloads readings unless interchange is
     * active, so pending swaps survive. It then checks the disclaimer, re-enables settings, clears
     * the navigation guard and restarts the timer that matches the current mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBluetoothState();
        updateLocationState();
        if (tireDataModel != null && !activity.interchangeScreen)
            tireDataModel.loadReadings(vehicleId);
        showDisclaimerIfNeeded();
        AppLog.debug(logTag, " onResume called in fragments");
        mSettingBottomButton.setEnabled(true);
        // Reset after returning from sensor info or pairing, so tire taps can open screens again.
        navigationState = 0;
        // Identify mode resumes the demo identify timer; startDemoIdentifyTimer does nothing for a
        // non-demo vehicle.
        if (identifyMode)
            startDemoIdentifyTimer();
        else
            startLastUpdateTimer();
        // Must stay paired with the unregister in onPause(); unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        Objects.requireNonNull(getActivity()).registerReceiver(bleReceiver, ReceiverFilters.createFilter());
    }

    /**
     * Unregisters the receiver that onResume registered, keeping the pair balanced across each
     * pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getActivity()).unregisterReceiver(bleReceiver);
        // The dialog is closed and dropped only when isAdded() reports true, so a later onResume() can build a
        // new one.
        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }

    /**
     * Checks each sensor id in the view model. The first one that needs the temperature disclaimer
     * while it is not yet accepted opens a dialog that cannot be cancelled, and the method returns
     * so only one dialog appears. A null or empty sensor list shows nothing.
     */
    private void showDisclaimerIfNeeded() {
        if (tireDataModel != null && tireDataModel.sensorIds != null && tireDataModel.sensorIds.size() > 0)
            for (String sensorId : tireDataModel.sensorIds)
                if (AppState.needsTemperatureDisclaimer(sensorId)) {
                    if (!activity.isDisclaimerAccepted()) {
                        // The description string is formatted with the application's tyre label as
                        // its argument.
                        disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                        disclaimerDialog.show(activity.getSupportFragmentManager(), "disclaimer_alert");
                        disclaimerDialog.setCancelable(false);
                        return;
                    }
                    Log.d(logTag, " Disclaimer status accepted already");
                }
    }

    /**
     * Polls the sensor rows once a second, first run immediate. A cancelled Timer cannot be
     * scheduled again, so a new one replaces it, and each call closes the previous cursor and
     * opens a new one.
     */
    public void startSensorTimer() {
        // Closing the old cursor makes the previous task's run() return at once, even if its Timer
        // fires one more time.
        if (sensorTask != null)
            sensorTask.closeCursor();
        // Opens a new cursor over this vehicle's sensor rows; the new SensorCursorTask owns it
        // until the next restart or cancelTimers.
        Cursor cursor = vehicleDatabase.getSensorCursor(vehicleId);
        //Begin the timer
        if (pressureTimer != null) {
            pressureTimer.cancel();
            pressureTimer = new Timer();
        } else {
            pressureTimer = new Timer();
        }
        sensorTask = new SensorCursorTask(cursor);
        pressureTimer.scheduleAtFixedRate(sensorTask, 0, 1000);
    }

    /**
     * Runs on the Timer thread and walks every cursor row. Each row's tire id is mapped to a slot
     * through getViewIndex, and a Message carrying the slot, the sensor id (column 0) and the
     * formatted last-update value (column 4) goes to updateHandler, which touches views on the
     * main thread.
     */
    private class SensorCursorTask extends TimerTask {
        Cursor cursor;
        int tireId;
        String sensorId;

        SensorCursorTask(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Synchronized with run(), so the cursor cannot be closed while a pass is reading it.
         */
        private synchronized void closeCursor() {
            cursor.close();
        }

        @Override
        public synchronized void run() {
            // A task whose cursor was closed by a restart or by cancelTimers becomes a no-op
            // instead of reading a closed cursor.
            if (cursor.isClosed())
                return;
            while (cursor.moveToNext()) {
                tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                sensorId = cursor.getString(0);
                int index = getViewIndex(tireId);
                // Rows whose tire id has no slot mapping give -1 and are skipped.
                if (index >= 0) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_index", index);
                    bundle.putString("sensorID", sensorId);
                    bundle.putString("msg", AppStateManager.getInstance().formatLastUpdated(cursor.getString(4)));
                    bundle.putString("sensor_id", cursor.getString(0));
                    msg.setData(bundle);
                    updateHandler.sendMessage(msg);
                }
            }
            // Rewinds to before the first row so the next tick's moveToNext starts again at row 0.
            cursor.moveToPosition(-1);
        }
    }


    /**
     * Demo refresh: on the Timer thread, rewrites the demo reading row of each paired tire in the
     * database, then reloads readings on the UI thread. Slots with null readings or null sensor
     * ids are skipped.
     */
    private class LastUpdateTask extends TimerTask {
        @Override
        public void run() {
            if (tireDataModel != null && tireDataModel.tireReadings != null) {
                for (int i = 0; i < tireDataModel.tireReadings.size(); i++) {
                    TireReading tireReading = tireDataModel.tireReadings.get(i);
                    if (tireReading != null)
                        if (tireReading.getSensorId() != null) {
                            vehicleDatabase.updateDemoReading(tireReading.getSensorId());
                        }
                }
                // The reload is posted through the activity; when activity is null only the
                // database writes happen.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped in interchange mode, like the reloads in onResume() and
                            // bleReceiver, so the view model keeps the swaps made by dragging
                            // until they are saved or dropped.
                            if (tireDataModel != null && !activity.interchangeScreen)
                                tireDataModel.loadReadings(vehicleId);
                        }
                    });
                }
                Log.d(logTag, " demo found initialization done");
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. It receives one message per cursor row from SensorCursorTask
     * and applies it to the slot's status line.
     */
    @SuppressLint("HandlerLeak")
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.getData() != null && mLastUpdatedTime != null) {
                // Every message resets the status text size to 11, whatever the mode.
                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);
                // In identify mode only the slot of the tire being identified is touched, and it
                // gets the search text in the highlight color; other slots keep what updateTireUI
                // drew.
                if (identifyMode) {
                    {
                        if (selectedTireIdForIdentify != -1) {
                            // only the tire being identified shows the search text
                            if (getViewIndex(selectedTireIdForIdentify) == msg.getData().getInt("view_index")) {
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                            }
                        }
                    }
                } else {
                    String sensorId = msg.getData().getString("sensorID");
                    if (activity != null && activity.interchangeScreen) {
                        // During interchange, swaps have moved tires between slots, so the slot is
                        // looked up again from the sensor's tire id through the view model's
                        // tireViewIndex instead of trusting view_index.
                        int targetIndex = tireDataModel.tireViewIndex.get(tireDataModel.getTireIdForSensor(sensorId));
                        if (targetIndex != -1) {
                            mLastUpdatedTime.get(targetIndex).setTextColor(Color.parseColor("#BABABA"));
                            mLastUpdatedTime.get(targetIndex).setText(msg.getData().getString("msg"));
                        }
                    } else {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                        // With no formatted time, the sensor id is shown with its colons removed,
                        // for example "AB:12" becomes "AB12"; if sensor_id is also null the text
                        // is left as it was.
                        if (msg.getData().getString("msg") == null) {
                            if (msg.getData().getString("sensor_id") != null)
                                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorId.replace(":", ""));

                        } else
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                    }
                }
            }
        }
    };

    /**
     * Redraws all 20 slots from the view model. A slot with a reading is shown with one of five
     * styles: paired or unpaired, crossed with normal mode or identify mode, where the selected
     * identify slot gets the search style. A slot with no reading is hidden, GONE past the highest
     * stored tire order and INVISIBLE below it, so the layout keeps its place. Each value falls
     * back to "--" when its last-updated string is null, "0" or "". Non-demo vehicles end with
     * their sensor polling restarted.
     */
    @SuppressLint("SetTextI18n")
    private void updateTireUI(ReadingViewModel viewModel) {
        for (int i = 0; i < maxTireCount; i++) {
            if (viewModel.tireReadings != null && viewModel.tireReadings.containsKey(i)) {

                TireReading reading = viewModel.tireReadings.get(i);
                // A slot with a reading is made visible, undoing any earlier GONE or INVISIBLE
                // from the empty-slot branch or a drag.
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireNameTextView.get(i).setText(reading.getTireName());
                // Background ring in shade 2 spanning the full gauge range, labelled with the
                // default thresholds.
                mCircleProgressesStaticBackground.get(i).setShade(2);
                mCircleProgressesStaticBackground.get(i).setProgress(gaugeMinValue, gaugeMaxValue, null, 0, String.valueOf(pressureMinThresholdDefault), String.valueOf(pressureMaxThresholdDefault));
                // Restarts polling for every present slot; each call replaces the previous timer
                // and cursor, so only the last restart stays active.
                startSensorTimer();
                mLastUpdatedTime.get(i).setTextSize(11);
                if (reading.getSensorId() != null) {
                    AppLog.debug(logTag, "upDataUI Paired Tire found " + reading.getPressure() + " sensor id" + reading.getSensorId());
                    if (identifyMode) {
                        Log.d(logTag, " Id operation state found " + identifyPosition + " tirePosition " + i);
                        // Warning icons are hidden for every paired slot while identifying,
                        // whatever the pressure.
                        mWaringIcons.get(i).setVisibility(View.GONE);
                        // The slot being identified gets the unpaired colors, the identify ring
                        // and the search text; its values below still follow the chosen units.
                        if (identifyPosition == i) {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mCircleProgresses.get(i).setShade(1);
                            mCircleProgresses.get(i).setIdentifyProgress(gaugeMinValue, gaugeIdentifyMaxValue, null, 0, String.valueOf(pressureMinThresholdDefault), String.valueOf(pressureMaxThresholdDefault));
                            mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                            mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                            if (pressureUnit == 0) {
                                // No-data test: a last-updated value that is null, "0" or "" shows
                                // "--"; compareTo(...) == 0 means the strings are equal.
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else
                                    mPressureValueText.get(i).setText("" + tireDataModel.tireReadings.get(i).getPressure());
                                mPressureUnitText.get(i).setText("psi");
                            } else if (pressureUnit == 1) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else {
                                    // Always two decimals, so a converted value of 2.1 is shown as
                                    // "2.10".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    mPressureValueText.get(i).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar
                                            (tireDataModel.tireReadings.get(i).getPressure())));
                                }
                                mPressureUnitText.get(i).setText("bar");
                            } else if (pressureUnit == 2) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else
                                    mPressureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(reading.getPressure()));
                                mPressureUnitText.get(i).setText("kpa");
                            }
                            if (temperatureInCelsius) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mTemperatureValueText.get(i).setText("--");
                                } else
                                    mTemperatureValueText.get(i).setText("" + reading.getTemperature());
                                mTemperatureUnitText.get(i).setText("°C");

                            } else {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mTemperatureValueText.get(i).setText("--");
                                } else
                                    mTemperatureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(reading.getTemperature()));
                                mTemperatureUnitText.get(i).setText("°F");
                            }
                        } else {
                            // Other paired slots in identify mode show their sensor id without
                            // colons, in the highlight color, as the status line.
                            mLastUpdatedTime.get(i).setText(tireDataModel.tireReadings.get(i).getSensorId().replaceAll(":", "").trim());
                            mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                            mCircleProgresses.get(i).setOpacity(85);
                            mCircleProgresses.get(i).setShade(0);
                            mCircleProgresses.get(i).setProgress((int) tireDataModel.tireReadings.get(i).getPressure(), gaugeMaxValue, tireDataModel.tireReadings.get(i).getMaxPressure(), i, tireDataModel.tireReadings.get(i).getMinPressure(), tireDataModel.tireReadings.get(i).getMaxPressure());
                            // Alert when the pressure is below min or above max; thresholds are
                            // stored as strings and parsed with Integer.parseInt, so they must be
                            // numeric. With min "27" and max "40", a pressure of 25 or 45 is red
                            // with the warning icon, and 30 uses the normal color with the icon
                            // INVISIBLE.
                            if ((tireDataModel.tireReadings.get(i).getPressure() < Integer.parseInt(tireDataModel.tireReadings.get(i).getMinPressure()))
                                    || (tireDataModel.tireReadings.get(i).getPressure() > Integer.parseInt(tireDataModel.tireReadings.get(i).getMaxPressure()))) {
                                AppLog.warn(logTag, " pressure value is low  " + tireDataModel.tireReadings.get(i).getPressure());
                                // The value written here is replaced by the unit block below; only
                                // the colors and the icon from this branch stay.
                                mPressureValueText.get(i).setText("" + tireDataModel.tireReadings.get(i).getPressure());
                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                mWaringIcons.get(i).setVisibility(View.VISIBLE);
                            } else {
                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                            }

                            if (pressureUnit == 0) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else
                                    mPressureValueText.get(i).setText("" + tireDataModel.tireReadings.get(i).getPressure());
                                mPressureUnitText.get(i).setText("psi");
                            } else if (pressureUnit == 1) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else {
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    mPressureValueText.get(i).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar
                                            (tireDataModel.tireReadings.get(i).getPressure())));
                                }
                                mPressureUnitText.get(i).setText("bar");

                            } else if (pressureUnit == 2) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mPressureValueText.get(i).setText("--");
                                } else
                                    mPressureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(tireDataModel.tireReadings.get(i).getPressure()));
                                mPressureUnitText.get(i).setText("kpa");
                            }

                            // Temperature alert compares the stored reading with the parsed max
                            // before any Fahrenheit conversion; with max "70", a reading of 75 is
                            // drawn in the alert color.
                            if (tireDataModel.tireReadings.get(i).getTemperature() > Integer.parseInt(tireDataModel.tireReadings.get(i).getMaxTemperature())) {
                                mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            } else {
                                mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            }

                            if (temperatureInCelsius) {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mTemperatureValueText.get(i).setText("--");
                                } else
                                    mTemperatureValueText.get(i).setText("" + tireDataModel.tireReadings.get(i).getTemperature());
                                mTemperatureUnitText.get(i).setText("°C");
                            } else {
                                if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                    mTemperatureValueText.get(i).setText("--");
                                } else
                                    mTemperatureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(tireDataModel.tireReadings.get(i).getTemperature()));
                                mTemperatureUnitText.get(i).setText("°F");
                            }
                        }

                    } else {
                        // Normal mode with a paired sensor: real pressure ring, threshold
                        // coloring, then values in the chosen units.
                        Log.e(logTag, "upDataUI for paired tire " + reading.getTireName());
                        mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.paired_tire_name));
                        mCircleProgresses.get(i).setShade(0);
                        mCircleProgresses.get(i).setProgress((int) reading.getPressure(), gaugeMaxValue, reading.getMaxPressure(), i, reading.getMinPressure(), reading.getMaxPressure());
                        mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                        // Set visible first, then overridden by the threshold test right below.
                        mWaringIcons.get(i).setVisibility(View.VISIBLE);
                        if ((reading.getPressure() < Integer.parseInt(reading.getMinPressure())) || (reading.getPressure() > Integer.parseInt(reading.getMaxPressure()))) {
                            Log.d(logTag, "set tire att alert position " + i);
                            mPressureValueText.get(i).setText("" + reading.getPressure());
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            mWaringIcons.get(i).setVisibility(View.VISIBLE);
                        } else {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                        }
                        Log.d(logTag, " last updated time " + reading.getLastUpdated());
                        // Same unit selection as in identify mode: 0 psi, 1 bar with two decimals,
                        // 2 kpa, and "--" when there is no update.
                        if (pressureUnit == 0) {
                            if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                mPressureValueText.get(i).setText("--");
                            } else
                                mPressureValueText.get(i).setText("" + tireDataModel.tireReadings.get(i).getPressure());
                            mPressureUnitText.get(i).setText("psi");
                        } else if (pressureUnit == 1) {
                            if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                mPressureValueText.get(i).setText("--");
                            } else {
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(tireDataModel.tireReadings.get(i).getPressure())));
                            }
                            mPressureUnitText.get(i).setText("bar");

                        } else if (pressureUnit == 2) {
                            if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                mPressureValueText.get(i).setText("--");
                            } else
                                mPressureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(tireDataModel.tireReadings.get(i).getPressure()));
                            mPressureUnitText.get(i).setText("kpa");

                        }
                        if (temperatureInCelsius) {
                            if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                mTemperatureValueText.get(i).setText("--");
                            } else
                                mTemperatureValueText.get(i).setText("" + reading.getTemperature());
                            mTemperatureUnitText.get(i).setText("°C");
                        } else {
                            if (reading.getLastUpdated() == null || reading.getLastUpdated().compareTo("0") == 0 || reading.getLastUpdated().compareTo("") == 0) {
                                mTemperatureValueText.get(i).setText("--");
                            } else
                                mTemperatureValueText.get(i).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(reading.getTemperature()));
                            mTemperatureUnitText.get(i).setText("°F");
                        }
                        // Temperature color is applied after the text, comparing the stored
                        // reading with the parsed max temperature.
                        if (reading.getTemperature() > Integer.parseInt(reading.getMaxTemperature())) {
                            mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        } else {
                            mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        }
                    }
                } else {
                    // No sensor is paired on this tire.
                    Log.e(logTag, "upDataUI else  no sensor " + tireDataModel.tireReadings.get(i).getTireName());
                    if (identifyMode) {
                        // The selected identify slot with no sensor only switches its status and
                        // ring to the search style; its values stay as drawn before.
                        if (identifyPosition == i) {
                            mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                            mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                            mCircleProgresses.get(i).setShade(1);
                            mCircleProgresses.get(i).setIdentifyProgress(gaugeMinValue, gaugeIdentifyMaxValue, null, 0, String.valueOf(pressureMinThresholdDefault), String.valueOf(pressureMaxThresholdDefault));
                        } else {
                            // Other unpaired slots in identify mode show "--" in the current units
                            // with unpaired colors, the tap-to-pair prompt and the default
                            // background ring.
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

                            mTireNameTextView.get(i).setText(reading.getTireName());
                            mCircleProgresses.get(i).setOpacity(85);
                            mCircleProgresses.get(i).setShade(0);
                            mCircleProgresses.get(i).setProgress((int) reading.getPressure(), gaugeMaxValue, reading.getMaxPressure(), i, reading.getMinPressure(), reading.getMaxPressure());
                            mCircleProgressesStaticBackground.get(i).setShade(2);
                            mCircleProgressesStaticBackground.get(i).setProgress(gaugeMinValue, gaugeMaxValue, null, 0, String.valueOf(pressureMinThresholdDefault), String.valueOf(pressureMaxThresholdDefault));
                            mLastUpdatedTime.get(i).setText(getString(R.string.tab_to_pair));
                            mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#898989"));
                            mLastUpdatedTime.get(i).setTextSize(11);
                            mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));
                            mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                            mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));
                        }

                    } else {
                        // Normal mode, unpaired: placeholder values in the current units, the
                        // tap-to-pair prompt, unpaired colors and no warning.
                        Log.e(logTag, "upDataUI else  no sensor else of identify  " + tireDataModel.tireReadings.get(i).getTireName());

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
                        if (temperatureInCelsius) {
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

                        mTireNameTextView.get(i).setText(tireDataModel.tireReadings.get(i).getTireName());
                        mCircleProgresses.get(i).setOpacity(85);
                        mCircleProgresses.get(i).setShade(0);
                        // The ring is still drawn from whatever pressure the unpaired reading
                        // holds, with its own thresholds.
                        mCircleProgresses.get(i).setProgress((int) reading.getPressure(), gaugeMaxValue, reading.getMaxPressure(), i, reading.getMinPressure(), reading.getMaxPressure());
                        mCircleProgressesStaticBackground.get(i).setShade(2);
                        mCircleProgressesStaticBackground.get(i).setProgress(gaugeMinValue, gaugeMaxValue, null, 0, String.valueOf(pressureMinThresholdDefault), String.valueOf(pressureMaxThresholdDefault));
                    }
                }
            } else {
                // Empty slot: the tire orders are read from the database; an empty list returns at
                // once, ending the loop and skipping the timer restart below.
                List<Integer> orderList = vehicleDatabase.getTireOrders(vehicleId);
                if (orderList.size() <= 0)
                    return;
                // With a highest order of 5, for example, empty slots 6..19 become GONE and empty
                // slots up to 5 become INVISIBLE.
                int max = Collections.max(orderList);
                AppLog.debug(logTag, "Hide tire position at " + i + " maxOrder " + max);
                if (i > max)
                    mDragViewOnTire.get(i).setVisibility(View.GONE);
                else
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Non-demo vehicles cancel the sensor and last-update timers, then restart one-second
        // polling with a new cursor.
        if (!(isDemoVehicle(vehicleId))) {
            cancelTimers();
            startSensorTimer();
        }
    }

    /**
     * Dispatches bottom-bar and banner taps by view id. The FAB check is a separate if, so its
     * menu opens before the else-if chain is checked.
     */
    @Override
    public void onClick(View view) {

        // FAB clicked
        if (view.getId() == R.id.fab_main) {
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(temperatureInCelsius, pressureUnit);
        }
        if (view.getId() == R.id.location) {
            // With the location permission already granted the navigator shows the location
            // prompt; otherwise the activity asks for the permission.
            if (SensairyApplication.locationPermissionGranted)
                screenNavigator.onLocationPopupConfirmed();
            else
                activity.requestLocationPermission();
        } else if (view.getId() == R.id.bluetooth) {
            screenNavigator.onBluetoothPopupConfirmed();
        } else if (view.getId() == R.id.settings_btn) {
            // Disabled so a second tap cannot open settings twice; onResume enables it again.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();

        } else if (view.getId() == R.id.dashboard_bottom) {
            // Opens the vehicle list with a custom enter animation, then finishes the reading
            // activity so it is not left in the back stack.
            startActivity(new Intent(getActivity(), ListVehicleScreenActivity.class),
                    ActivityOptions.makeCustomAnimation(FacebookSdk.getApplicationContext(),
                            R.anim.activity_enter_left, R.anim.default_animation).toBundle());
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    /**
     * Sets up interchange mode with the given flag; the edge strip and its auto-scroll drag
     * listener are set up whatever the flag is.
     */
    @Override
    public void setInterchangeScreen(boolean interchange) {
        showInterchangeScreen(interchange);
        mlayoutEdge.setVisibility(View.VISIBLE);
        setEdgeDragListener();

    }

    /**
     * The handler calls back into onAutoScrollRange while a drag is held over the strip.
     */
    private void setEdgeDragListener() {
        mlayoutEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(this));
    }

    @Override
    public void setDeleteScreen(boolean deleteScreenOn) {
        AppLog.debug(logTag, "Enter delete tire screen ");
        showDeleteScreen(deleteScreenOn);
    }

    /**
     * The flag is not used; this always opens the add-tire screen.
     */
    @Override
    public void setAddTireScreen(boolean identifyScreenOn) {
        openEditTireScreen();
    }

    //**************************************
    //Identify operation implementation
    //**************************************
    @Override
    public void setIdentifyScreen(boolean identifyModeOn) {
        Log.d(logTag, "startIdentifyTireOperation called ");
        setActivityIdentifyMode(true);
        beginIdentify(identifyModeOn);
    }

    public void setActivityIdentifyMode(boolean state) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(state);
    }

    /**
     * Receives the result of each identify step, either a scanned sensor id or the first demo
     * sensor id from the demo timer. For a non-demo vehicle with a selected tire, a sensor that
     * currently belongs to another tire is moved onto the selected tire and readings are reloaded.
     * Then identifyPosition advances to the next slot that has a reading. For example, with
     * readings in slots 0, 1 and 3 and position 1, slot 2 is skipped and 3 is selected; the next
     * call passes the last position and identify mode ends.
     */
    @Override
    public void setTitle(String sensorId) {
        boolean updateFlag = false;
        Log.e(logTag, "[Identify] supdateIdentifyResult " + sensorId + " selectedTireIdForIdentify " + selectedTireIdForIdentify);
        if (!(isDemoVehicle(vehicleId)) && selectedTireIdForIdentify != -1) {
            if (sensorId != null) {
                int sensorPosition = getSensorPosition(sensorId);
                // -1 means the view model knows no tire for this sensor, and an equal id means it
                // is already on the selected tire; in both cases nothing is moved.
                if (sensorPosition != -1 && sensorPosition != selectedTireIdForIdentify) {
                    // store the identified sensor against the selected tire
                    vehicleDatabase.moveSensor(sensorPosition, selectedTireIdForIdentify, sensorId, tireDataModel.getTireDetails(selectedTireIdForIdentify));
                    ((SensairyApplication) FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                    updateFlag = true;
                }
            }
        }
        if (updateFlag && tireDataModel != null) {
            tireDataModel.loadReadings(vehicleId);
        }
        // Widget and floating notification refresh on every step, even when no sensor was moved.
        activity.updateWidget();
        activity.sendFloatNotificationRefresh();
        // move on to the next tire that exists
        identifyPosition += 1;
        // Scans upward from the next position; the first slot with a reading becomes selected and
        // starts its own scan or demo timer.
        for (int i = identifyPosition; i <= tireDataModel.getLastTirePosition(); i++) {
            Log.e(logTag, " for called " + tireDataModel.getLastTirePosition() + " position " + identifyPosition);
            if (tireDataModel.tireReadings.get(i) != null) {
                identifyPosition = i;
                selectIdentifyPosition(identifyPosition);
                break;
            }
        }
        // Passing the last tire position ends identify mode and restores the normal screen through
        // stopProgress.
        if (identifyPosition > tireDataModel.getLastTirePosition()) {
            Log.e(logTag, " if called " + identifyPosition);
            selectedTireIdForIdentify = -1;
            identifyMode = false;
            stopProgress();
        }
    }

    /**
     * Stores the new unit, then reloads; the next observer call redraws values in that unit.
     */
    @Override
    public void setPressureUnit(int unit) {
        pressureUnit = unit;
        tireDataModel.loadReadings(vehicleId);
        tireDataModel.getReadings();
    }

    /**
     * true selects Celsius; the redraw after the reload uses it.
     */
    @Override
    public void setTemperatureUnit(boolean unit) {
        temperatureInCelsius = unit;
        tireDataModel.loadReadings(vehicleId);
        tireDataModel.getReadings();
    }


    /**
     * Shows the identify title and toolbar, and starts at the given slot only if no identify run
     * is marked as in progress.
     */
    @Override
    public void setIdentifyPosition(int position) {
        setScreenTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setToolbarState(true, false, false);
        if (!AppState.identifyInProgress)
            startIdentifySensors(position);
    }


    /**
     * Starts identify at the first key of the readings map, so at least one reading must exist
     * when identifyModeOn is true.
     */
    private void beginIdentify(boolean identifyModeOn) {
        if (identifyModeOn) {
            setScreenTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setToolbarState(true, false, false);
            startIdentifySensors((Integer) tireDataModel.tireReadings.keySet().toArray()[0]);
        }
    }

    // Identify Operation
    List<String> demoSensorIds;

    /**
     * Only for a demo vehicle: replaces any running demo timer with one that first fires after 5 s
     * and then every 5 s, so identify advances one tire per tick.
     */
    private void startDemoIdentifyTimer() {
        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = vehicleDatabase.getDemoSensorIds();
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();
            }
            Log.d(logTag, " Timer for demo started ");
            demoTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5_000, 5_000);
        }

    }

    /**
     * On each tick, calls setTitle on the UI thread. For a demo vehicle setTitle moves no sensor,
     * so the tick only advances the selection.
     */
    private class DemoIdentifyTask extends TimerTask {
        @Override
        public void run() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "start identidy operation for demo next tire");
                        setTitle(demoSensorIds.get(0));
                    }
                });
            }
        }
    }

    // Identify operation not related to interchange operation
    public void startIdentifySensors(int startIdPositionAt) {
        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPositionAt);
        if (startIdPositionAt == -1)
            identifyPosition = 0;
        else
            identifyPosition = startIdPositionAt;
        enterIdentifyMode();
        setIdentifyClickListeners(true);
        selectIdentifyPosition(identifyPosition);
    }

    /**
     * true installs an IdentifyClickListener on each overlay. false removes the overlay click
     * listeners, makes the containers non-clickable and reloads readings, so the next redraw drops
     * the identify styling.
     */
    private void setIdentifyClickListeners(boolean state) {
        if (state) {
            for (int i = 0; i < maxTireCount; i++) {
                mCircleProgresses.get(i).setShade(0);
                mTouchViewOnTire.get(i).setOnClickListener(new IdentifyClickListener(getContext()));
            }
        } else {
            for (int i = 0; i < maxTireCount; i++) {
                mCircleProgresses.get(i).setOpacity(85);
                mTouchViewOnTire.get(i).setOnClickListener(null);
                mDragViewOnTire.get(i).setClickable(false);
            }
            tireDataModel.loadReadings(vehicleId);
        }
    }

    /**
     * Containers are made non-clickable and polling stops, so cursor updates do not overwrite the
     * identify status text.
     */
    private void enterIdentifyMode() {
        identifyMode = true;
        for (int i = 0; i < maxTireCount; i++) {
            mDragViewOnTire.get(i).setClickable(false);
        }
        cancelTimers();
        AppLog.debug(logTag, "timer cancel called ");
    }

    /**
     * Cancels the sensor and last-update timers and closes the polling cursor; purge drops the
     * cancelled tasks from each queue. The demo identify timer is not touched here; onStop and
     * stopProgress cancel it.
     */
    private void cancelTimers() {
        if (pressureTimer != null) {
            pressureTimer.cancel();
            pressureTimer.purge();
            if (sensorTask != null)
                sensorTask.closeCursor();
        }
        if (lastUpdateTimer != null) {
            lastUpdateTimer.cancel();
            lastUpdateTimer.purge();
        }
    }

    /**
     * Replaces the root layout with the edit-tire screen for a new tire. The default name is the
     * tyre label plus the count plus one, so with 3 readings it ends in "4", and NUMBER_OF_TYRES
     * is 4 with a maximum of 20. Arguments are set before commit, and this fragment receives the
     * threshold callback.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void openEditTireScreen() {
        EditTyreFragment editTyre = new EditTyreFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bd = new Bundle();
        bd.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (tireDataModel.tireReadings.size() + 1));
        bd.putIntArray("TIRE_ORDER", tireDataModel.getTireOrders());
        bd.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinThresholdDefault);
        bd.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaxThresholdDefault);
        bd.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaxThresholdDefault);
        bd.putInt("VEHICLE_ID", vehicleId);
        bd.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        bd.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        bd.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        bd.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        bd.putBoolean("TEMPERATURE_UNIT_SELECTED", temperatureInCelsius);
        bd.putBoolean("FROM_READING_SCREEN", true);
        bd.putBoolean("FROM_EDIT_SCREEN", false);
        bd.putInt("NUMBER_OF_TYRES", tireDataModel.tireReadings.size() + 1);
        bd.putInt("MAXIMUM_TYRES", 20);
        transaction.replace(R.id.root_layout, editTyre, "Edit_Tyre_Fragment");
        editTyre.setArguments(bd);
        editTyre.setThresholdListener((ThresholdFragment.ThresholdListener) this);
        transaction.commit();
        screenNavigator.onEditTyreOpened();
    }

    /**
     * Only logs; the values returned by the threshold screen are not applied on this screen.
     */
    @Override
    public void updateTireInfo(int orderid, String tireName, int size, int pressureMinThreshold,
                                  int pressureMaxThreshold, int temperatureMaxThreshold,
                                  boolean pressureTempTyre, int tireOrder) {
        AppLog.debug(logTag, "updateTireInfo called  ");
    }

    /**
     * Returns the tire id the view model maps this sensor to; setTitle treats -1 as not found and
     * compares the result with selectedTireIdForIdentify, which is also a tire id.
     */
    private int getSensorPosition(String sensorId) {
        return tireDataModel.getTireIdForSensor(sensorId);
    }

    // open sensor info screen
    private void startSensorInfoActivity(TireReading debugReading) {
        // navigationState 0 means no screen is being opened. Any other value blocks further
        // launches until onResume() resets it, so a double tap opens only one screen.
        if (navigationState == 0) {
            navigationState = 1;
            // Refresh stops before leaving; onActivityResult(int, int, Intent) runs refreshAll when a result with
            // REQUEST_CODE comes back.
            tireDataModel.stopUpdates();
            Intent intent = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData debugData = new SensorInfoData();
            debugData.setVehicleId((long) vehicleId);
            debugData.setPressureUnit(pressureUnit);
            debugData.setTemperatureInCelsius(temperatureInCelsius);
            debugData.setPressure(debugReading.getPressure());
            debugData.setLastUpdated(debugReading.getLastUpdated());
            debugData.setSensorType(debugReading.getSensorType());
            debugData.setTireId(debugReading.getTireId());
            debugData.setTireName(debugReading.getTireName());
            debugData.setSensorId(debugReading.getSensorId());
            debugData.setSignalStrength(debugReading.getSignalStrength());
            debugData.setBatteryLevel(debugReading.getBatteryLevel());
            debugData.setBatteryLevel(debugReading.getBatteryLevel());
            debugData.setMaxPressure(Integer.parseInt(debugReading.getMaxPressure()));
            debugData.setMinPressure(Integer.parseInt(debugReading.getMinPressure()));
            debugData.setMaxTemperature(Integer.parseInt(debugReading.getMaxTemperature()));
            if (isDemoVehicle(vehicleId)) {
                debugData.setTemperatureHistory(debugReading.temperatureHistory);
                debugData.setPressureHistory(debugReading.pressureHistory);
                debugData.setTemperatureTimes(debugReading.temperatureTimes);
                debugData.setPressureTimes(debugReading.pressureTimes);
            } else {
                debugData.setTemperatureHistory(debugReading.temperatureHistory);
                debugData.setPressureHistory(debugReading.pressureHistory);
                debugData.setTemperatureTimes(debugReading.temperatureTimes);
                debugData.setPressureTimes(debugReading.pressureTimes);
            }
            AppLog.info(logTag, " Data to send for chart screen" + debugData.toString());
            intent.putExtra("SensorInfoData", debugData);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * A vehicle counts as demo only when its stored name equals "Demo Vehicle" exactly; a null
     * name is not demo. Each call queries the database again.
     */
    private boolean isDemoVehicle(int vehicleId) {
        String s = VehicleDatabase.getInstance(getContext()).getVehicleName(vehicleId);
        Log.d(logTag, " vehicleName is demo " + s);
        return s != null && s.compareTo("Demo Vehicle") == 0;
    }

    /**
     * Maps a tire id to its slot index through the view model's tireViewIndex; returns -1 when the
     * model, the map or the key is missing.
     */
    public int getViewIndex(int positionId) {
        int val = -1;
        if (tireDataModel != null && tireDataModel.tireViewIndex != null)
            if (tireDataModel.tireViewIndex.containsKey(positionId))
                val = tireDataModel.tireViewIndex.get(positionId);
        return val;
    }

    /**
     * Dims a view to half alpha on press and restores it on release or cancel. It returns false so
     * the view's own click handling still runs.
     */
    public class TireTouchHighlighter implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    }

    /**
     * Normal-mode tap on a tire overlay: view1..view20 select slots 0..19, a paired reading opens
     * sensor info, an unpaired reading starts pairing, and an empty slot does nothing.
     */
    @SuppressWarnings("NullableProblems")
    private class TireClickListener implements View.OnClickListener {
        private int selectedPosition;

        TireClickListener(Context context) {
        }

        @Override
        public void onClick(View v) {
            TireReading targetTireReading;
            if (v.getId() == R.id.view1)
                targetTireReading = tireDataModel.tireReadings.get(0);
            else if (v.getId() == R.id.view2)
                targetTireReading = tireDataModel.tireReadings.get(1);
            else if (v.getId() == R.id.view3)
                targetTireReading = tireDataModel.tireReadings.get(2);
            else if (v.getId() == R.id.view4)
                targetTireReading = tireDataModel.tireReadings.get(3);
            else if (v.getId() == R.id.view5)
                targetTireReading = tireDataModel.tireReadings.get(4);
            else if (v.getId() == R.id.view6)
                targetTireReading = tireDataModel.tireReadings.get(5);
            else if (v.getId() == R.id.view7)
                targetTireReading = tireDataModel.tireReadings.get(6);
            else if (v.getId() == R.id.view8)
                targetTireReading = tireDataModel.tireReadings.get(7);
            else if (v.getId() == R.id.view9)
                targetTireReading = tireDataModel.tireReadings.get(8);
            else if (v.getId() == R.id.view10)
                targetTireReading = tireDataModel.tireReadings.get(9);
            else if (v.getId() == R.id.view11)
                targetTireReading = tireDataModel.tireReadings.get(10);
            else if (v.getId() == R.id.view12)
                targetTireReading = tireDataModel.tireReadings.get(11);
            else if (v.getId() == R.id.view13)
                targetTireReading = tireDataModel.tireReadings.get(12);
            else if (v.getId() == R.id.view14)
                targetTireReading = tireDataModel.tireReadings.get(13);
            else if (v.getId() == R.id.view15)
                targetTireReading = tireDataModel.tireReadings.get(14);
            else if (v.getId() == R.id.view16)
                targetTireReading = tireDataModel.tireReadings.get(15);
            else if (v.getId() == R.id.view17)
                targetTireReading = tireDataModel.tireReadings.get(16);
            else if (v.getId() == R.id.view18)
                targetTireReading = tireDataModel.tireReadings.get(17);
            else if (v.getId() == R.id.view19)
                targetTireReading = tireDataModel.tireReadings.get(18);
            else if (v.getId() == R.id.view20)
                targetTireReading = tireDataModel.tireReadings.get(19);
            else targetTireReading = null;
            if (tireDataModel != null) {
                if (targetTireReading != null) {
                    if (targetTireReading.getSensorId() != null) {
                        Log.e(logTag, "Paired tire clicked selectedTireID " + targetTireReading.getTireName());
                        startSensorInfoActivity(targetTireReading);
                    } else {
                        Log.e(logTag, "Unpaired tire clicked  selectedTirePotition " + selectedPosition);
                        startPairing();
                    }
                }
            }
        }
    }

    /**
     * Identify-mode tap selects the tapped slot as the next identify target, but only when the
     * view model reports paired sensors; otherwise a toast is shown. The first five ids are
     * matched directly, and any other overlay resolves to its index in mTouchViewOnTire, which
     * gives the same numbering.
     */
    private class IdentifyClickListener implements View.OnClickListener {
        Context context;

        public IdentifyClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            if (tireDataModel.hasPairedSensors) {
                Log.e(logTag, "[Identify] IdentifyClickLister ");
                if (view.getId() == R.id.view1) {
                    identifyPosition = 0;
                    selectIdentifyPosition(identifyPosition);
                } else if (view.getId() == R.id.view2) {
                    identifyPosition = 1;
                    selectIdentifyPosition(identifyPosition);
                } else if (view.getId() == R.id.view3) {
                    identifyPosition = 2;
                    selectIdentifyPosition(identifyPosition);
                } else if (view.getId() == R.id.view4) {
                    identifyPosition = 3;
                    selectIdentifyPosition(identifyPosition);
                } else if (view.getId() == R.id.view5) {
                    identifyPosition = 4;
                    selectIdentifyPosition(identifyPosition);
                } else if (mTouchViewOnTire.indexOf(view) >= 0) {
                    identifyPosition = mTouchViewOnTire.indexOf(view);
                    selectIdentifyPosition(identifyPosition);
                }
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves interchange and delete modes: clears the delete flag if set, hides the edge strip,
     * reloads readings so unsaved swaps disappear, and restores the FAB, bottom toolbar, title and
     * toolbar state. Pending interchanges are then discarded without saving.
     */
    @Override
    public void stopInterchange() {
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            showDeleteButton(false);
            mBottomToolbar.setOnDragListener(null);
            ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
        }
        mlayoutEdge.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        tireDataModel.loadReadings(vehicleId);
        tireInfoMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setScreenTitle(((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
        setToolbarState(false, false, false);
        setActivityIdentifyMode(false);
        // Both helpers loop over all 20 slots, whatever count is passed in.
        setInterchangeIconState(tireDataModel.tireReadings.size(), false);
        setInterchangeListeners(tireDataModel.tireReadings.size(), false);
        pendingInterchanges.clear();
    }

    @Override
    public int getIdentifyPosition() {
        return identifyPosition;
    }

    /**
     * Runs on the UI thread: reloads readings and rereads the vehicle's pressure and temperature
     * units from the database. It requires the fragment to be attached, because of requireNonNull
     * on getActivity().
     */
    @Override
    public void refreshAll() {
        Log.d(logTag, " refreshUIData called " + tireDataModel + " " + getActivity());
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tireDataModel != null) {
                    tireDataModel.loadReadings(vehicleId);
                    pressureUnit = UnitConverter.getInstance(getContext()).getPressureUnitIndex(vehicleDatabase.getPressureUnit(vehicleId));
                    temperatureInCelsius = UnitConverter.getInstance(getContext()).isCelsius(vehicleDatabase.getTemperatureUnit(vehicleId));
                }
            }
        });
    }

    /**
     * Saves every queued swap to the database in the order it was made, then reloads and empties
     * the queue.
     */
    @Override
    public void endDeleteMode() {
        for (int i = 0; i < pendingInterchanges.size(); i++) {
            InterchangeRecord interchangeModel = pendingInterchanges.get(i);
            vehicleDatabase.saveInterchange(interchangeModel, vehicleId);
        }
        tireDataModel.loadReadings(vehicleId);
        pendingInterchanges.clear();
    }

    /**
     * Deletes the tire last picked as drag source in delete mode. Its container is hidden (GONE
     * for slot 4, INVISIBLE otherwise), the tire row is removed with the count after deletion (6
     * readings pass 5), and then the mode resets.
     */
    @Override
    public void confirmDelete() {
        for (int i = 0; i < 20; i++) {
            if (i == sourceTireIndex) {
                if (i == 4)
                    mDragViewOnTire.get(i).setVisibility(View.GONE);
                else
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // The tire id is read from the view model before deleteTire, while the reading is still
        // present.
        int tireId = getTireIdAt(sourceTireIndex);
        vehicleDatabase.deleteTire(vehicleId, tireId, tireDataModel.tireReadings.size() - 1);
        // A paired sensor is moved to the deleted list. The application then stops the scan,
        // registers the remaining sensors and starts scanning again, in that order.
        if (tireDataModel.tireReadings.get(sourceTireIndex).getSensorId() != null) {
            vehicleDatabase.addDeletedSensor(tireDataModel.tireReadings.get(sourceTireIndex).getSensorId(), tireId, vehicleId);
            SensairyApplication app = ((SensairyApplication) FacebookSdk.getApplicationContext());
            app.stopPressureScan();
            app.registerSensorsForScan();
            app.startPressureScan();
            AppLog.verbose(logTag, "Sensor updated in temporally deleted list");
        }
        // Uses the reading still held by the view model, since the reload below has not run yet.
        Toast.makeText(getActivity(), tireDataModel.tireReadings.get(sourceTireIndex).getTireName() + " " + SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
        // Goes through stopInterchange, which also reloads readings and clears the delete flag.
        resetAfterDelete();
        ((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen = false;
        tireDataModel.loadReadings(vehicleId);
    }

    public void resetAfterDelete() {
        stopInterchange();
    }

    /**
     * Ends identify mode and resets the selection to -1. It also runs stopInterchange, so
     * interchange and delete state are reset too. The demo identify timer is always cancelled, and
     * demo vehicles restart the last-update timer.
     */
    @Override
    public void stopProgress() {
        AppLog.debug(logTag, "Disable Identify screen");
        identifyMode = false;
        selectedTireIdForIdentify = -1;
        identifyPosition = -1;
        // With false, this also reloads readings so the identify styling is dropped at the next
        // redraw.
        setIdentifyClickListeners(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        if (isDemoVehicle(vehicleId)) {
            if (lastUpdateTimer != null) {
                lastUpdateTimer.cancel();
                lastUpdateTimer.purge();
            }
            startLastUpdateTimer();
        }
        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
        // Puts the normal tire click listeners back in place of the identify listeners.
        setTireClickListeners();
    }

    @Override
    public int getSelectedPosition() {
        // Same value as getIdentifyPosition.
        return identifyPosition;
    }

    /**
     * Restarts identify at the current slot, or at slot 0 when none is selected.
     */
    @Override
    public void showIdentifyHelp() {
        if (identifyPosition == -1)
            identifyPosition = 0;
        startIdentifySensors(identifyPosition);
    }

    /**
     * Drop handling for the tire containers (interchange) and the bottom toolbar (delete). On drag
     * end it resets the delete button scale and shows the source container again. On a drop during
     * an active touch it either moves the delete flow on or queues a swap and animates it.
     */
    private class TireDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View layoutview, DragEvent dragevent) {
            if (dragevent.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                Log.d(logTag, " action drag started ");
            } else if (dragevent.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                Log.d(logTag, " action drag entered ");
            } else if (dragevent.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                Log.d(logTag, " action drag exited ");
            } else if (dragevent.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                Log.d(logTag, " action drag ended ");
                mDeleteButton.animate().scaleX(1).scaleY(1);
                // Posted to the main looper so the source container is shown after the current
                // drag event finishes dispatching.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDragViewOnTire.get(sourceTirePosition).setVisibility(View.VISIBLE);
                        Log.d(logTag, " Source tire will be visible");
                        boolean interchangeMode = activity.interchangeScreen;
                    }
                });
            } else if (dragevent.getAction() == DragEvent.ACTION_DROP) {
                AppLog.info(logTag, " action drag dropped ");
                if (!dragInProgress)
                    return true;
                // A drop on the toolbar asks the activity for step 5 when only one tire exists and
                // step 3 otherwise; showPermissionPopup decides what each step shows.
                if (layoutview.getId() == R.id.bottom_toolbar) {
                    // dropped over the bottom toolbar: stop the delete button scaling
                    mDeleteButton.animate().scaleX(1).scaleY(1).setDuration(200).start();
                    if (tireDataModel.tireReadings.size() == 1)
                        notifyActivityStep(5);
                    else
                        notifyActivityStep(3);

                }
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    int targetyCoordinate = tireCoordinates[0][1];
                    RelativeLayout targetlayout = (RelativeLayout) layoutview;
                    int targetViewId;
                    // Maps the drop target container tyre_1..tyre_20 to slot 0..19. An unknown id
                    // keeps the previous targetTireIndex and uses tyre_1 as the view to animate.
                    switch (targetlayout.getId()) {
                        case R.id.tyre_1:
                            targetTireIndex = 0;
                            targetViewId = R.id.tyre_1;
                            break;
                        case R.id.tyre_2:
                            targetTireIndex = 1;
                            targetViewId = R.id.tyre_2;
                            break;
                        case R.id.tyre_3:
                            targetTireIndex = 2;
                            targetViewId = R.id.tyre_3;
                            break;
                        case R.id.tyre_4:
                            targetTireIndex = 3;
                            targetViewId = R.id.tyre_4;
                            break;
                        case R.id.tyre_5:
                            targetTireIndex = 4;
                            targetViewId = R.id.tyre_5;
                            break;
                        case R.id.tyre_6:
                            targetTireIndex = 5;
                            targetViewId = R.id.tyre_6;
                            break;
                        case R.id.tyre_7:
                            targetTireIndex = 6;
                            targetViewId = R.id.tyre_7;
                            break;
                        case R.id.tyre_8:
                            targetTireIndex = 7;
                            targetViewId = R.id.tyre_8;
                            break;
                        case R.id.tyre_9:
                            targetTireIndex = 8;
                            targetViewId = R.id.tyre_9;
                            break;
                        case R.id.tyre_10:
                            targetTireIndex = 9;
                            targetViewId = R.id.tyre_10;
                            break;
                        case R.id.tyre_11:
                            targetTireIndex = 10;
                            targetViewId = R.id.tyre_11;
                            break;
                        case R.id.tyre_12:
                            targetTireIndex = 11;
                            targetViewId = R.id.tyre_12;
                            break;
                        case R.id.tyre_13:
                            targetTireIndex = 12;
                            targetViewId = R.id.tyre_13;
                            break;
                        case R.id.tyre_14:
                            targetTireIndex = 13;
                            targetViewId = R.id.tyre_14;
                            break;
                        case R.id.tyre_15:
                            targetTireIndex = 14;
                            targetViewId = R.id.tyre_15;
                            break;
                        case R.id.tyre_16:
                            targetTireIndex = 15;
                            targetViewId = R.id.tyre_16;
                            break;
                        case R.id.tyre_17:
                            targetTireIndex = 16;
                            targetViewId = R.id.tyre_17;
                            break;
                        case R.id.tyre_18:
                            targetTireIndex = 17;
                            targetViewId = R.id.tyre_18;
                            break;
                        case R.id.tyre_19:
                            targetTireIndex = 18;
                            targetViewId = R.id.tyre_19;
                            break;
                        case R.id.tyre_20:
                            targetTireIndex = 19;
                            targetViewId = R.id.tyre_20;
                            break;
                        default:
                            targetViewId = R.id.tyre_1;
                            break;
                    }
                    // Target details come from the tireInfoMap snapshot; its tireOrder is the slot
                    // index, so after a fresh build targetTirePosition equals targetTireIndex.
                    targetTireName = tireInfoMap.get(targetTireIndex).getTireName();
                    targetTirePosition = tireInfoMap.get(targetTireIndex).getTireOrder();
                    targetTireSerial = tireInfoMap.get(targetTireIndex).getSensorId();
                    // Despite its name, targetTireOrder holds the tire id at the target slot; it
                    // is compared with the source tire id below.
                    targetTireOrder = getTireIdAt(targetTirePosition);
                    targetTireSensorId = tireInfoMap.get(targetTireIndex).getSensorId();
                    int xOffset = tireCoordinates[targetTirePosition][0];
                    int yOffset = tireCoordinates[targetTirePosition][1];
                    // Equal tire ids mean the tire was dropped on itself, so no swap is queued or
                    // animated.
                    if (sourceTireOrder != targetTireOrder) {
                        InterchangeRecord interchangeModel = new InterchangeRecord();
                        interchangeModel.setSourceTireName(sourceTireName);
                        interchangeModel.setTargetTireName(targetTireName);
                        interchangeModel.setSourcePosition(sourceTirePosition);
                        interchangeModel.setTargetPosition(targetTirePosition);
                        interchangeModel.setTargetOrder(targetTireOrder);
                        interchangeModel.setSourceOrder(sourceTireOrder);
                        interchangeModel.setSourceSensorId(sourceTireSerial);
                        interchangeModel.setTargetSensorId(targetTireSerial);
                        Log.e(logTag, "New tire interchange model " + interchangeModel);
                        pendingInterchanges.add(interchangeModel);
                        // Must run right after the add above, because animateTireSwap reads the
                        // last queued record.
                        animateTireSwap(getActivity().findViewById(sourceTireViewId), getActivity().findViewById(targetViewId), sourceTireX, sourceTireY, xOffset, yOffset);

                    }
                }
            }
            return true;
        }
    }


    /**
     * Gives each overlay a fresh TireClickListener, replacing identify or drag listeners.
     */
    private void setTireClickListeners() {
        for (int i = 0; i < maxTireCount; i++) {
            mCircleProgresses.get(i).setShade(0);
            mTouchViewOnTire.get(i).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.info(logTag, " onActivityResult requestCode" + requestCode);
        // Any result code triggers the refresh; the returned intent is not read, and other request
        // codes are only logged.
        if (requestCode == REQUEST_CODE) {
            AppLog.info(logTag, " Refresh All data once ");
            refreshAll();
        }
    }

    /**
     * Drag source for delete and interchange modes. ACTION_DOWN records the source slot's name,
     * sensor, position, tire id and screen coordinates. ACTION_MOVE starts a system drag with the
     * container as shadow and hides the container. ACTION_UP shows it again and ends the drag. It
     * returns true for every event, so the overlay never sees a normal click while this listener
     * is set.
     */
    private class TireSourceTouchListener implements View.OnTouchListener {
        @SuppressWarnings("ConstantConditions")
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragInProgress = true;
                AppLog.info(logTag, " action down ");
                if (view.getId() == R.id.view1) {
                    sourceTireViewId = R.id.tyre_1;
                    sourceTireIndex = 0;
                } else if (view.getId() == R.id.view2) {
                    sourceTireViewId = R.id.tyre_2;
                    sourceTireIndex = 1;
                } else if (view.getId() == R.id.view3) {
                    sourceTireViewId = R.id.tyre_3;
                    sourceTireIndex = 2;
                } else if (view.getId() == R.id.view4) {
                    sourceTireViewId = R.id.tyre_4;
                    sourceTireIndex = 3;
                } else if (view.getId() == R.id.view5) {
                    sourceTireViewId = R.id.tyre_5;
                    sourceTireIndex = 4;
                } else if (view.getId() == R.id.view6) {
                    sourceTireViewId = R.id.tyre_6;
                    sourceTireIndex = 5;
                } else if (view.getId() == R.id.view7) {
                    sourceTireViewId = R.id.tyre_7;
                    sourceTireIndex = 6;
                } else if (view.getId() == R.id.view8) {
                    sourceTireViewId = R.id.tyre_8;
                    sourceTireIndex = 7;
                } else if (view.getId() == R.id.view9) {
                    sourceTireViewId = R.id.tyre_9;
                    sourceTireIndex = 8;
                } else if (view.getId() == R.id.view10) {
                    sourceTireViewId = R.id.tyre_10;
                    sourceTireIndex = 9;
                } else if (view.getId() == R.id.view11) {
                    sourceTireViewId = R.id.tyre_11;
                    sourceTireIndex = 10;
                } else if (view.getId() == R.id.view12) {
                    sourceTireViewId = R.id.tyre_12;
                    sourceTireIndex = 11;
                } else if (view.getId() == R.id.view13) {
                    sourceTireViewId = R.id.tyre_13;
                    sourceTireIndex = 12;
                } else if (view.getId() == R.id.view14) {
                    sourceTireViewId = R.id.tyre_14;
                    sourceTireIndex = 13;
                } else if (view.getId() == R.id.view15) {
                    sourceTireViewId = R.id.tyre_15;
                    sourceTireIndex = 14;
                } else if (view.getId() == R.id.view16) {
                    sourceTireViewId = R.id.tyre_16;
                    sourceTireIndex = 15;
                } else if (view.getId() == R.id.view17) {
                    sourceTireViewId = R.id.tyre_17;
                    sourceTireIndex = 16;
                } else if (view.getId() == R.id.view18) {
                    sourceTireViewId = R.id.tyre_18;
                    sourceTireIndex = 17;
                } else if (view.getId() == R.id.view19) {
                    sourceTireViewId = R.id.tyre_19;
                    sourceTireIndex = 18;
                } else if (view.getId() == R.id.view20) {
                    sourceTireViewId = R.id.tyre_20;
                    sourceTireIndex = 19;
                }
                // Expects buildTireInfoMap to have filled an entry for the touched slot; both
                // modes build the map when they start.
                sourceTireName = tireInfoMap.get(sourceTireIndex).getTireName();
                sourceTireSerial = tireInfoMap.get(sourceTireIndex).getSensorId();
                sourceTirePosition = tireInfoMap.get(sourceTireIndex).getTireOrder();
                // Holds the tire id at that slot; a drop compares it with the target's id.
                sourceTireOrder = getTireIdAt(sourceTirePosition);
                sourceTireSensorId = tireInfoMap.get(sourceTireIndex).getSensorId();
                // These are the coordinates recorded after layout; they stay 0 if that layout
                // callback has not run yet.
                sourceTireX = tireCoordinates[sourceTirePosition][0];
                sourceTireY = tireCoordinates[sourceTirePosition][1];
                AppLog.info(logTag, " got source tyre value on touch " + sourceTireIndex);
                AppLog.info(logTag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceTirePosition);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (view.getId() == R.id.view1) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(0));
                    mDragViewOnTire.get(0).startDrag(null, shadowBuilder, mDragViewOnTire.get(0), 0);
                    mDragViewOnTire.get(0).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view2) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(1));
                    mDragViewOnTire.get(1).startDrag(null, shadowBuilder, mDragViewOnTire.get(1), 0);
                    mDragViewOnTire.get(1).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view3) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(2));
                    mDragViewOnTire.get(2).startDrag(null, shadowBuilder, mDragViewOnTire.get(2), 0);
                    mDragViewOnTire.get(2).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view4) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(3));
                    mDragViewOnTire.get(3).startDrag(null, shadowBuilder, mDragViewOnTire.get(3), 0);
                    mDragViewOnTire.get(3).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view5) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(4));
                    mDragViewOnTire.get(4).startDrag(null, shadowBuilder, mDragViewOnTire.get(4), 0);
                    mDragViewOnTire.get(4).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view6) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(5));
                    mDragViewOnTire.get(5).startDrag(null, shadowBuilder, mDragViewOnTire.get(5), 0);
                    mDragViewOnTire.get(5).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view7) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(6));
                    mDragViewOnTire.get(6).startDrag(null, shadowBuilder, mDragViewOnTire.get(6), 0);
                    mDragViewOnTire.get(6).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view8) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(7));
                    mDragViewOnTire.get(7).startDrag(null, shadowBuilder, mDragViewOnTire.get(7), 0);
                    mDragViewOnTire.get(7).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view9) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(8));
                    mDragViewOnTire.get(8).startDrag(null, shadowBuilder, mDragViewOnTire.get(8), 0);
                    mDragViewOnTire.get(8).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view10) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(9));
                    mDragViewOnTire.get(9).startDrag(null, shadowBuilder, mDragViewOnTire.get(9), 0);
                    mDragViewOnTire.get(9).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view11) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(10));
                    mDragViewOnTire.get(10).startDrag(null, shadowBuilder, mDragViewOnTire.get(10), 0);
                    mDragViewOnTire.get(10).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view12) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(11));
                    mDragViewOnTire.get(11).startDrag(null, shadowBuilder, mDragViewOnTire.get(11), 0);
                    mDragViewOnTire.get(11).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view13) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(12));
                    mDragViewOnTire.get(12).startDrag(null, shadowBuilder, mDragViewOnTire.get(12), 0);
                    mDragViewOnTire.get(12).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view14) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(13));
                    mDragViewOnTire.get(13).startDrag(null, shadowBuilder, mDragViewOnTire.get(13), 0);
                    mDragViewOnTire.get(13).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view15) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(14));
                    mDragViewOnTire.get(14).startDrag(null, shadowBuilder, mDragViewOnTire.get(14), 0);
                    mDragViewOnTire.get(14).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view16) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(15));
                    mDragViewOnTire.get(15).startDrag(null, shadowBuilder, mDragViewOnTire.get(15), 0);
                    mDragViewOnTire.get(15).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view17) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(16));
                    mDragViewOnTire.get(16).startDrag(null, shadowBuilder, mDragViewOnTire.get(16), 0);
                    mDragViewOnTire.get(16).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view18) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(17));
                    mDragViewOnTire.get(17).startDrag(null, shadowBuilder, mDragViewOnTire.get(17), 0);
                    mDragViewOnTire.get(17).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view19) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(18));
                    mDragViewOnTire.get(18).startDrag(null, shadowBuilder, mDragViewOnTire.get(18), 0);
                    mDragViewOnTire.get(18).setVisibility(View.INVISIBLE);
                } else if (view.getId() == R.id.view20) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(19));
                    mDragViewOnTire.get(19).startDrag(null, shadowBuilder, mDragViewOnTire.get(19), 0);
                    mDragViewOnTire.get(19).setVisibility(View.INVISIBLE);
                }
                // In delete mode, the delete button grows to 1.10 scale while a tire is being
                // dragged.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.10f).scaleY(1.10f).setDuration(200).start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.e(logTag, " ACTION_UP called  ");
                dragInProgress = false;
                // Shows the source container again in case the drag never ended with a drop.
                mDragViewOnTire.get(sourceTirePosition).setVisibility(View.VISIBLE);
                tireDataModel.getReadings();
                // cancelDragAndDrop exists only from API 24 (Build.VERSION_CODES.N) on, so older
                // devices rely on the drag ending by itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // call this to end the drag and drop operation

                        mDragViewOnTire.get(sourceTirePosition).cancelDragAndDrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

    }

    /**
     * Enters delete mode: shows the coachmark once if the flag is set, sets the delete title and
     * toolbar state, swaps in the delete button, snapshots the tires and makes the overlays drag
     * sources with the bottom toolbar as drop target.
     */
    private void showDeleteScreen(boolean state) {
        if (deleteCoachmarkShown) {
            screenNavigator.showCoachmark();
            deleteCoachmarkShown = false;
        }
        setScreenTitle(getString(R.string.localize_delete_tyre));
        setToolbarState(true, false, true);
        showDeleteButton(true);
        buildTireInfoMap();
        setDeleteTouchListeners(maxTireCount, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());
    }

    /**
     * Loops over all 20 overlays whatever max is, adding or removing the drag source listener.
     */
    @SuppressWarnings("SameParameterValue")
    @SuppressLint("ClickableViewAccessibility")
    private void setDeleteTouchListeners(int max, boolean islistnerNeeded) {
        for (int i = 0; i < maxTireCount; i++) {
            if (islistnerNeeded)
                mTouchViewOnTire.get(i).setOnTouchListener(new TireSourceTouchListener());
            else
                mTouchViewOnTire.get(i).setOnTouchListener(null);
        }
    }

    /**
     * Tells the activity the new state, then shows either the delete button or the FAB with the
     * bottom buttons, never both.
     */
    private void showDeleteButton(boolean state) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).onBooleanEventIgnoredAlt(state);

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
     * Does nothing when interchange is false. The bottom toolbar is hidden as GONE in portrait and
     * INVISIBLE in landscape, then the title, toolbar state, swap icons, snapshot and drag
     * listeners are set up.
     */
    private void showInterchangeScreen(boolean interchange) {
        if (interchange) {
            if (interchangeCoachmarkShown) {
                screenNavigator.showCoachmark();
                interchangeCoachmarkShown = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                mBottomToolbar.setVisibility(View.INVISIBLE);
            setScreenTitle(getString(R.string.localize_interchange_tyre));
            setToolbarState(true, true, false);
            setInterchangeIconState(maxTireCount, interchange);
            buildTireInfoMap();
            setInterchangeListeners(maxTireCount, true);
        }
    }

    private void setInterchangeIconState(int max, boolean enabled) {
        AppLog.debug(logTag, " interChangeIconState called " + enabled + " totalTireCount " + max);
        for (int i = 0; i < maxTireCount; i++) {
            if (enabled)
                mInterChangeIcon.get(i).setVisibility(View.VISIBLE);
            else
                mInterChangeIcon.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setInterchangeListeners(int max, boolean isListnerNeeded) {
        for (int i = 0; i < maxTireCount; i++) {
            if (isListnerNeeded) {
                Log.e(logTag, "Interchange listner " + i);
                mDragViewOnTire.get(i).setOnDragListener(new TireDragListener());
                mTouchViewOnTire.get(i).setOnTouchListener(new TireSourceTouchListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
                mDragViewOnTire.get(i).setOnDragListener(null);
            }
        }
    }

    /**
     * Forwards the three visibility flags to the activity's setInterchangeMode in the same order.
     */
    private void setToolbarState(boolean floating_btn, boolean bottom, boolean top) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setInterchangeMode(floating_btn, bottom, top);
    }

    private void setScreenTitle(String title) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setScreenName(title);
    }


    /**
     * Redraws first, so the slot equal to identifyPosition gets the search style. Then, for a
     * valid slot up to the last tire position, it records that tire's id as the identify target
     * and starts either a real identify scan over all of the vehicle's sensor ids or the demo
     * timer. A slot in that range must hold a reading.
     */
    private void selectIdentifyPosition(int idStartPotition) {
        Log.e(logTag, "[Identify] startIbSelectedPosition idStartPotition " + idStartPotition);
        updateTireUI(tireDataModel);
        if (idStartPotition != -1 && idStartPotition <= tireDataModel.getLastTirePosition()) {
            selectedTireIdForIdentify = tireDataModel.tireReadings.get(idStartPotition).getTireId();
            if (!(isDemoVehicle(vehicleId))) {
                List<String> sensors = vehicleDatabase.getSensorIds(tireDataModel.getTireIds());
                ((SensairyApplication) FacebookSdk.getApplicationContext()).startIdentifyScan(getActivity(), sensors);
            } else {
                startDemoIdentifyTimer();
            }
            Log.d(logTag, " id started at position " + idStartPotition);
            AppLog.debug(logTag, " previous elected tire id and position " + selectedTireIdForIdentify + " " + getViewIndex(selectedTireIdForIdentify) + " idStartPotition " + idStartPotition);
        }
    }

    private void notifyActivityStep(int stepNo) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showPermissionPopup(stepNo);
    }

    /**
     * Snapshots each present slot into tireInfoMap with tireOrder set to the slot index. Entries
     * for slots that are now empty are not removed here; stopInterchange clears the whole map.
     */
    public void buildTireInfoMap() {
        for (int i = 0; i < maxTireCount; i++) {
            if (tireDataModel != null && tireDataModel.tireReadings.get(i) != null) {
                tireInfo = new TireInfo2();
                tireInfo.setTireOrder(i);
                tireInfo.setTireName(tireDataModel.tireReadings.get(i).getTireName());
                tireInfo.setMaxPressure(tireDataModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMinPressure(tireDataModel.tireReadings.get(i).getMinPressure());
                tireInfo.setMaxPressure(tireDataModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMaxTemperature(tireDataModel.tireReadings.get(i).getMaxTemperature());
                tireInfo.setSensorId(tireDataModel.tireReadings.get(i).getSensorId());
                tireInfo.setLastUpdated(tireDataModel.tireReadings.get(i).getLastUpdated());
                tireInfoMap.put(i, tireInfo);
            }
        }
    }

    /**
     * Returns the tire id stored in the reading at this slot; the slot must have a reading.
     */
    public int getTireIdAt(int position) {
        int orderId = tireDataModel.tireReadings.get(position).getTireId();
        return orderId;
    }

    /**
     * Plays a 300 ms linear slide of each view toward the other, then applies the last queued swap
     * to the view model and redraws. For a source at x 100 and a target at x 300 the difference is
     * -200, so the source view moves +200 and the target view -200. The animations do not keep
     * their end position; the redraw shows the swapped data.
     */
    public void animateTireSwap(View sourceView, View targetView, float sourfceXOffset,
                                float sourceYOffset, float targetXOffset, float targetYOffset) {
        float targetViewDvalue = sourfceXOffset - targetXOffset;
        float targetViewYdValue = sourceYOffset - targetYOffset;
        final TranslateAnimation targetTranslate = new TranslateAnimation(0, -targetViewDvalue, 0, -targetViewYdValue);
        final TranslateAnimation sourceTranslate = new TranslateAnimation(0, targetViewDvalue, 0, targetViewYdValue);
        targetTranslate.setDuration(300);
        sourceTranslate.setDuration(300);
        targetTranslate.setInterpolator(new LinearInterpolator());
        sourceTranslate.setInterpolator(new LinearInterpolator());
        sourceView.startAnimation(targetTranslate);
        targetView.startAnimation(sourceTranslate);
        sourceTranslate.setAnimationListener(new Animation.AnimationListener() {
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
        InterchangeRecord interchangeModel = pendingInterchanges.get(pendingInterchanges.size() - 1);
        int oldPosition = interchangeModel.getSourcePosition();
        int newPosition = interchangeModel.getTargetPosition();
        // The real swap happens in the view model, which the reloads in onResume, bleReceiver and
        // LastUpdateTask skip while interchange mode is on.
        tireDataModel.swapTires(oldPosition, newPosition);
        buildTireInfoMap();
        updateTireUI(tireDataModel);
    }

    /**
     * Adds a one-shot global layout listener to each container. It removes itself on the first
     * callback, then stores the container's screen position minus fixed offsets of 174 in x and
     * 400 in y.
     */
    private void recordTireCoordinates() {
        for (int i = 0; i < maxTireCount; i++) {
            final int index = i;
            mDragViewOnTire.get(index).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // We can now get the view's actual position on screen
                    int xOffset;
                    int yOffset;
                    mDragViewOnTire.get(index).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    mDragViewOnTire.get(index).getLocationOnScreen(location);
                    xOffset = location[0] - 174;
                    yOffset = location[1] - 400;
                    tireCoordinates[index][0] = xOffset;
                    tireCoordinates[index][1] = yOffset;
                }
            });
        }
    }

    /**
     * Opens the pairing screen once per visit (guard value 16) with the tire count and vehicle
     * details. It is launched through the host activity with REQUEST_CODE, not through the
     * fragment.
     */
    @Override
    public void startPairing() {
        if (navigationState == 0) {
            navigationState = 16;
            Intent intent = new Intent(getActivity(), SetupPairingScreen.class);
            intent.putExtra("TOTAL_TIRE", tireDataModel.tireReadings.size());
            intent.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
            intent.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            intent.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            intent.putExtra("IS_FROM_READINGS_SCREEN", true);
            getActivity().startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Registered in onResume() and unregistered in onPause(). Sensor data updates the activity's last-received
     * info and reloads readings unless in interchange mode; Bluetooth and location changes refresh
     * the banners.
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A sensor data broadcast carries the sensor in DEVICE_ID; the activity gets the
            // current unit settings, and readings reload except during interchange.
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                AppLog.debug(logTag, "Pressure update got. Update updated time.");
                String sensorId = intent.getStringExtra("DEVICE_ID");
                notifyDataReceived(sensorId);
                if (tireDataModel != null) {
                    if (activity != null && !activity.interchangeScreen) {
                        tireDataModel.loadReadings(vehicleId);
                        tireDataModel.getReadings();
                    }
                }
            } else {
                if (action != null) {
                    switch (action) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            // use this to notify if bluetooth stack state has changed
                            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                                case BluetoothAdapter.STATE_OFF:
                                    AppState.bluetoothEnabled = false;
                                    updateBluetoothState();
                                    break;
                                case BluetoothAdapter.STATE_TURNING_OFF:
                                    break;
                                case BluetoothAdapter.STATE_ON:
                                    AppState.bluetoothEnabled = true;
                                    updateBluetoothState();
                                    break;
                                case BluetoothAdapter.STATE_TURNING_ON:
                                    AppState.bluetoothEnabled = true;
                                    break;
                            }
                            break;
                        case LocationManager.PROVIDERS_CHANGED_ACTION:
                            // use this to notify if Location stack state has changed
                            AppLog.debug(logTag, " Location state ON/OFF change ");
                            updateLocationState();
                            break;
                    }
                }
            }
        }
    };

    /**
     * A banner is hidden as GONE in portrait so it takes no space, and as INVISIBLE in landscape
     * so the layout keeps its place. Demo mode skips every banner change.
     */
    public void updateBluetoothState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        // The banner hides when Bluetooth is on; when it is off the banner is shown, and in
        // portrait the root padding is reset to zero.
        if (!SensairyApplication.demoMode) {
            if (AppState.bluetoothEnabled) {
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBleEnableLayout.setVisibility(View.GONE);
                } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBleEnableLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                mBleEnableLayout.setVisibility(View.VISIBLE);
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mainLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Asks the application to recheck the location permission before reading its flag. Without
     * permission the banner always shows the grant prompt; with permission it shows the
     * location-off text and hides when location is enabled, as GONE in portrait and INVISIBLE in
     * landscape.
     */
    public void updateLocationState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).checkLocationPermission();
        if (!SensairyApplication.demoMode) {
            if (SensairyApplication.locationPermissionGranted) {
                mLocationStatetext.setText(R.string.location_off);
                if (AppState.locationEnabled) {
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mGPSEnableLayout.setVisibility(View.GONE);
                    } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mGPSEnableLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mGPSEnableLayout.setVisibility(View.VISIBLE);
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mainLayout.setPadding(0, 0, 0, 0);
                    }
                }
            } else {
                mLocationStatetext.setText(R.string.grand_location_reading);
                mGPSEnableLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Root of the inflated layout, set in onCreateView and returned from there.
     */
    View rootView;


    /**
     * The locals named tireId and timeStamp hold the vehicle's pressure and temperature unit
     * values from the database; they are passed to the activity together with the sensor id.
     */
    private void notifyDataReceived(String sensorId) {
        String tireId = vehicleDatabase.getPressureUnit(vehicleId);
        String timeStamp = vehicleDatabase.getTemperatureUnit(vehicleId);
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).updateTireUnits(sensorId, tireId, timeStamp);
    }

    /**
     * Stops the periodic sensor, last-update and demo identify timers.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimers();
        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
    }

    /**
     * Request code shared by the sensor info and pairing launches; onActivityResult refreshes only
     * for this code.
     */
    private static final int REQUEST_CODE = 122;
    /**
     * Kept as a field so the same observer instance stays registered with the readings LiveData.
     */
    private Observer<ReadingViewModel> tireDataObserver;
    /**
     * Disclaimer dialog currently shown, if any; onPause dismisses it and clears the field.
     */
    public DisclamierDialogFragment disclaimerDialog;
    /**
     * Swaps queued by interchange drops, in the order they were made: animateTireSwap reads the
     * last one, endDeleteMode saves them all, and stopInterchange discards them.
     */
    List<InterchangeRecord> pendingInterchanges = new ArrayList<>();

    /**
     * Slot index to tire snapshot, built by buildTireInfoMap and read by the drag listeners for
     * source and target details.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireInfoMap = new HashMap<>();
}
