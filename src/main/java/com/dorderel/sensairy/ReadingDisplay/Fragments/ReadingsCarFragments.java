/*
 * Shows live readings for up to five tire positions on a car, pickup or minivan image, and runs
 * identify, interchange and delete modes. Each change to ReadingViewModel's readings redraws all
 * positions through updateTireUi, while a one-second Timer walks a sensor cursor and posts
 * Messages to uiHandler, which sets the last-updated text on the main thread.
 * ReadingScreenActivity drives the modes through callback interfaces. Source tire fields set on
 * touch-down are read on drop and in confirmDelete, and swaps wait in pendingInterchanges until
 * endDeleteMode saves them. onCreateView needs readingActivity, which onAttach sets first.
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
import com.dorderel.sensairy.Activity.SensorInfoActivity;
import com.dorderel.sensairy.Common.AppStateManager;
import com.dorderel.sensairy.Common.DisclamierDialogFragment;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.EditTyreFragment;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.Progress.CircleProgress;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.InterchangeDragHandler.EdgeDragListener;
import com.dorderel.sensairy.ReadingDisplay.InterchangeDragHandler.InterchangeCallback;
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
 * Receives mode changes and identify results from ReadingScreenActivity through its three callback
 * interfaces, auto-scroll requests as an InterchangeCallback handed to EdgeDragListener, and edit
 * results from EditTyreFragment as a ThresholdListener; most callbacks cast getActivity() or
 * getContext() back to ReadingScreenActivity.
 */
public class ReadingsCarFragments extends Fragment implements View.OnClickListener, ReadingScreenActivity.ReadingScreenCallback, ReadingScreenActivity.ToolbarCallback,
        ReadingScreenActivity.DisplayFragmentCallback, InterchangeCallback, ThresholdListener {

    View rootView;
    /**
     * Set when showDisclaimerIfNeeded shows the dialog; onPause dismisses it and sets the field to
     * null, and the next onResume may show a new one.
     */
    public DisclamierDialogFragment disclaimerDialog;
    private String logTag = this.getClass().getName();
    /**
     * Every per-tire list below holds five views in the same order, so index i means tire position
     * i (0 to 4), and position 4 is drawn with the spare tire images. Loops bound by maxTireCount
     * index straight into these lists.
     */
    @BindViews(value = {R.id.view1,
            R.id.view2,
            R.id.view3,
            R.id.view4,
            R.id.view5,
    })
    List<CircleProgress> mCircleProgresses;
    /**
     * Binds the same five ids as mCircleProgresses, so both lists hold the same CircleProgress
     * objects and a call through either list reaches the same view.
     */
    @BindViews(value = {R.id.view1,
            R.id.view2,
            R.id.view3,
            R.id.view4,
            R.id.view5,
    })
    List<CircleProgress> mCircleProgressesStaticBackground;

    @BindViews(value = {R.id.pressure_value_tire1,
            R.id.pressure_value_tire2,
            R.id.pressure_value_tire3,
            R.id.pressure_value_tire4,
            R.id.pressure_value_tire5
    })
    List<TextView> mPressureValueText;

    @BindViews(value = {R.id.pressure_unit_tire1,
            R.id.pressure_unit_tire2,
            R.id.pressure_unit_tire3,
            R.id.pressure_unit_tire4,
            R.id.pressure_unit_tire5
    })
    List<TextView> mPressureUnitText;

    @BindViews(value = {R.id.temperature_value_tire1,
            R.id.temperature_value_tire2,
            R.id.temperature_value_tire3,
            R.id.temperature_value_tire4,
            R.id.temperature_value_tire5
    })
    List<TextView> mTemperatureValueText;

    @BindViews(value = {R.id.temperature_unit_tire1,
            R.id.temperature_unit_tire2,
            R.id.temperature_unit_tire3,
            R.id.temperature_unit_tire4,
            R.id.temperature_unit_tire5

    })
    List<TextView> mTemperatureUnitText;

    @BindViews(value = {R.id.last_updated_time_tire1,
            R.id.last_updated_time_tire2,
            R.id.last_updated_time_tire3,
            R.id.last_updated_time_tire4,
            R.id.last_updated_time_tire5,
    })
    List<TextView> mLastUpdatedTime;

    @BindViews(value = {R.id.tire_name_text_tire1,
            R.id.tire_name_text_tire2,
            R.id.tire_name_text_tire3,
            R.id.tire_name_text_tire4,
            R.id.tire_name_text_tire5,
    })
    List<TextView> mTireNameTextView;

    /**
     * The view1 to view5 ids again, typed as ImageView: these carry the click listener (normal or
     * identify) and the interchange touch listener, and each handler maps the touched view's id
     * back to a position.
     */
    @BindViews(value = {
            R.id.view1,
            R.id.view2,
            R.id.view3,
            R.id.view4,
            R.id.view5,
    })
    List<ImageView> mTouchViewOnTire;

    /**
     * Containers tyre_1 to tyre_5 that act as drop targets in interchange mode and are hidden
     * while being dragged; their visibility also marks a slot as shown, INVISIBLE or GONE.
     */
    @BindViews(value = {
            R.id.tyre_1,
            R.id.tyre_2,
            R.id.tyre_3,
            R.id.tyre_4,
            R.id.tyre_5,
    })
    List<RelativeLayout> mDragViewOnTire;


    @BindViews(value = {R.id.pressure_waring_icon_tire1,
            R.id.pressure_waring_icon_tire2,
            R.id.pressure_waring_icon_tire3,
            R.id.pressure_waring_icon_tire4,
            R.id.pressure_waring_icon_tire5
    })
    List<ImageView> mWaringIcons;

    /**
     * Shown for all five positions when interchange mode starts and hidden again by
     * stopInterchange.
     */
    @BindViews(value = {R.id.interchange_icon_tire1,
            R.id.interchange_icon_tire2,
            R.id.interchange_icon_tire3,
            R.id.interchange_icon_tire4,
            R.id.interchange_icon_tire5
    })
    List<ImageView> mInterChangeIcon;

    @BindView(R.id.bluetooth_enable_button)
    Button mBleEnableButton;

    @BindView(R.id.bluetooth_enable_layout)
    LinearLayout mBleEnableLayout;

    @BindView(R.id.gps_enable_layout)
    LinearLayout mGPSEnableLayout;

    @BindView(R.id.location_state)
    TextView mLocationStatetext;

    @BindView(R.id.gps_enable_button)
    Button mGPSEnableButton;


    /**
     * onCreateView makes exactly one of the three vehicle layouts visible, based on vehicleType.
     */
    @BindView(R.id.car_image)
    FrameLayout carImage;

    @BindView(R.id.pickup_truck_image)
    FrameLayout pickupTruckImage;

    @BindView(R.id.mini_van_image)
    FrameLayout miniVanImage;

    /**
     * updateTireUi sets backgrounds only on the list that matches the visible layout (type 6
     * pickup, type 3 minivan, otherwise car), but the no-reading branch changes visibility on all
     * three lists at once.
     */
    @BindViews(value = {R.id.tire_1,
            R.id.tire_2,
            R.id.tire_3,
            R.id.tire_4,
            R.id.tire_5
    })
    List<ImageView> mTireImagesCar;

    @BindViews(value = {R.id.tire_1_pickup_truck,
            R.id.tire_2_pickup_truck,
            R.id.tire_3_pickup_truck,
            R.id.tire_4_pickup_truck,
            R.id.tire_5_pickup_truck
    })
    List<ImageView> mTireImagesPickupTruck;

    @BindViews(value = {R.id.tire_1_minivan,
            R.id.tire_2_minivan,
            R.id.tire_3_minivan,
            R.id.tire_4_minivan,
            R.id.tire_5_minivan
    })
    List<ImageView> mTireImagesMiniVan;


    @BindView(R.id.main_layout)
    RelativeLayout readingLayout;


    @BindView(R.id.Scroll_View)
    ScrollView scrollView;
    /**
     * Edge strip made visible in interchange mode and given an EdgeDragListener built with this
     * fragment as its InterchangeCallback; stopInterchange sets it GONE.
     */
    @BindView(R.id.progress_view)
    RelativeLayout mlayoutEdge;


    /**
     * Guards against opening two screens at once: startPairing and showSensorInfo launch only
     * while it is 0, and onResume sets it back to 0.
     */
    byte activityLaunchState = 0;
    /**
     * Fixed arc values passed to CircleProgress for the static background (minProgress to
     * maxProgress) and for the identify arc (minProgress to identifyMaxProgress); maxProgress is
     * also the upper value for live pressure arcs.
     */
    private int minProgress = 77;
    private int maxProgress = 1300;
    private int identifyMaxProgress = 1300;

    @BindView(R.id.identify_all_sensors)
    Button floatingButton;


    private ReadingViewModel readingViewModel;

    /**
     * pressureTimer runs SensorReadingTask over pressureCursor once per second;
     * startPressurePolling replaces both together and closes the previous cursor.
     */
    private Timer pressureTimer;
    private Cursor pressureCursor;
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;


    /**
     * refreshTimer runs DemoInitTask every 75000 ms for the demo vehicle, and demoTimer runs
     * DemoIdentifyTask during identify on the demo vehicle. A cancelled Timer cannot take new
     * tasks, so both are recreated before each schedule.
     */
    private  Timer refreshTimer;
    private  Timer demoTimer;

    /**
     * True from enterIdentifyMode until setTitle runs past the last tire or stopProgress ends
     * identify; updateTireUi and uiHandler draw the search state only while it is set.
     */
    private boolean isIdentifying;
    /**
     * identifyIndex is the view position (0 to 4) being searched, or -1 when idle;
     * identifyPosition below holds the tire id at that position.
     */
    public int identifyIndex = -1;
    private int identifyPosition = -1;
    private ReadingScreenActivity readingActivity;

    /**
     * Screen coordinates per position, [position][0] for x and [position][1] for y, filled once
     * after the first layout by recordDragOrigins and used as the start and end points of the swap
     * animation.
     */
    int[][] dragOrigins = new int[5][2];

    /**
     * Loaded from preferences in onCreateView. Entering delete or interchange mode with a flag
     * true shows the coachmark and clears the flag in memory; nothing in this class writes the
     * cleared value back to preferences.
     */
    public boolean isDeleteCoachmarkShown, isInterchangeCoachmarkShown;

    /**
     * Default thresholds that this class never reassigns. They label the background arc and seed
     * the EditTyreFragment arguments, while live colors use each reading's own min and max
     * strings.
     */
    private int pressureMinThreshold = 27;
    private int pressureMaxThreshold = 40;
    private int temperatureMaxThreshold = 70;
    /**
     * Loop bound for every per-position list; it must not exceed the five views bound in each
     * list, or get(i) throws IndexOutOfBoundsException.
     */
    private int maxTireCount = 5;



    //Dash Board
    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;
    @BindView(R.id.fab_close)
    Button mDeleteButton;
    @BindView(R.id.fab_oem)
    ImageView oemImageViews;

    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;

    @BindView(R.id.bluetooth_4_tyre)
    LinearLayout bluetoothIcon4Tire;

    @BindView(R.id.location_4_tyre)
    LinearLayout locationIcon4Tire;

    /**
     * Singleton storage fetched in onCreateView; it must be set before startRefreshTimer or any
     * poll runs, since those read it directly.
     */
    private VehicleDatabase tireStorage;

    /**
     * Chosen temperature unit, set by loadUnitPreferences, setTemperatureUnit and refreshAll; it
     * is read only at the next updateTireUi, so the screen changes when the observer fires again.
     */
    private boolean isTemperatureCelsius;

    /**
     * A negative dy scrolls the ScrollView 100 px toward the top with animation; scrollDown is the
     * same step the other way.
     */
    public void scrollUp() {
        scrollView.smoothScrollBy(0, -100);
    }

    public void scrollDown() {
        scrollView.smoothScrollBy(0, 100);
    }

    /**
     * scrollView is null until ButterKnife binds it in onCreateView, so an early resetScreen from
     * the activity does nothing.
     */
    @Override
    public void resetScreen() {
        if (scrollView != null) {
            scrollUp();
        }
    }

    /**
     * Called through InterchangeCallback by EdgeDragListener; the three coordinates are only
     * logged, and every call scrolls down one 100 px step.
     */
    @Override
    public void onAutoScrollRange(float screenXPoints, float HeadingRightEdge, float range) {
        Log.d(logTag, "Range of auto scroll x " + screenXPoints + " y " + HeadingRightEdge + " diff " + range);
        scrollDown();
    }

    /**
     * Pressure unit index read by updateTireUi; a value other than 0, 1 or 2 matches no unit
     * branch and leaves the previous pressure text and unit in place.
     */
    private int pressureUnit;

    /**
     * readingActivity stays null when the host is not a ReadingScreenActivity; onCreateView then
     * reads readingActivity.restoringState without a check, so this cast must have succeeded
     * first.
     */
    @Override
    public void onAttach(Context aRootContext) {
        super.onAttach(aRootContext);
        if (aRootContext instanceof ReadingScreenActivity) {
            readingActivity = (ReadingScreenActivity) aRootContext;
        }

    }

    /**
     * Turns saved unit strings into pressureUnit and isTemperatureCelsius through UnitConverter;
     * the new values take effect at the next updateTireUi pass.
     */
    public void loadUnitPreferences(String pressureUnitSaved, String temperatureUnitSaved) {
        pressureUnit = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureUnitSaved);
        isTemperatureCelsius = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).isCelsius(temperatureUnitSaved);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, " onCreate callee ");
    }

    private int vehicleId;
    private int vehicleType;

    /**
     * The order here matters: ButterKnife binds views before any is touched, vehicle data comes
     * from the activity before the layout is chosen, the view model is fetched before observe, and
     * drag origins and timers start last, once listeners are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.display_reading_for_car, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        AppLog.debug(logTag, " interchange tyres called onCreate fragment " + identifyPosition);


        // Only identifyPosition is restored from the bundle, with -1 when the key is absent.
        if (savedInstanceState != null) {
            identifyPosition = savedInstanceState.getInt("IDENTIFY_ENABLED_POSITION", -1);

        }

        tireStorage = VehicleDatabase.getInstance(getContext());
        // requireNonNull throws if getContext() returns null. The cast requires that object to be a
        // ReadingScreenActivity.
        vehicleId = ((ReadingScreenActivity) Objects.requireNonNull(getContext())).vehicleId;
        vehicleType = ((ReadingScreenActivity) getContext()).vehicleImage;

        // The host must implement PopupCallback, or this cast throws ClassCastException.
        actionCallbacks = (PopupCallback) getActivity();

        // Picks one vehicle layout: type 6 shows the pickup truck, type 3 the minivan, and any
        // other value, for example 2 or 8, the car.
        if (vehicleType == 6) {
            pickupTruckImage.setVisibility(View.VISIBLE);
            carImage.setVisibility(View.GONE);
            miniVanImage.setVisibility(View.GONE);
        } else if (vehicleType == 3) {
            carImage.setVisibility(View.GONE);
            pickupTruckImage.setVisibility(View.GONE);
            miniVanImage.setVisibility(View.VISIBLE);
        } else {
            carImage.setVisibility(View.VISIBLE);
            pickupTruckImage.setVisibility(View.GONE);
            miniVanImage.setVisibility(View.GONE);
        }

        // Mode 0 is Context.MODE_PRIVATE; both coachmark flags read false when they were never
        // stored.
        SharedPreferences preferences = getContext().getSharedPreferences(AppState.PREFS_NAME, 0);
        isDeleteCoachmarkShown = preferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        isInterchangeCoachmarkShown = preferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);

        // An existing view model is kept while the activity is restoring state. Otherwise it is
        // fetched again through ViewModelProviders, scoped to the object from getActivity().
        if (!readingActivity.restoringState || readingViewModel == null) {
            if (getActivity() != null) {
                readingViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
            }
        }



        // All these views route to onClick below, which switches on the view id.
        floatingButton.setOnClickListener(this);

        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);

        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        bluetoothIcon4Tire.setOnClickListener(this);
        locationIcon4Tire.setOnClickListener(this);

        // The touch listeners return false, so clicks still reach onClick after the alpha
        // feedback.
        setViewTouchListeners();
        // Sets the Bluetooth and location prompts before any broadcast arrives; bleReceiver keeps
        // them current once onResume registers it.
        updateBleState();
        updateLocationState();

        tireDataObserver = new Observer<ReadingViewModel>() {

            @Override
            public void onChanged(ReadingViewModel aReadingViewModel) {

                updateTireUi(aReadingViewModel);

            }
        };
        // Observed with the fragment as lifecycle owner, so LiveData delivers only while the
        // fragment is started, and each delivered value redraws all five positions.
        readingViewModel.getReadings().observe(this, tireDataObserver);
        // Registers one-shot layout listeners; dragOrigins stays all zero until the first layout
        // pass completes.
        recordDragOrigins();
        setViewClickListeners();
        // For the demo vehicle this starts DemoInitTask; otherwise it starts the one-second
        // pressure poll.
        startRefreshTimer();

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setViewTouchListeners() {
        bluetoothIcon4Tire.setOnTouchListener(new TireAlphaTouchListener());
        locationIcon4Tire.setOnTouchListener(new TireAlphaTouchListener());

        mBleEnableLayout.setOnTouchListener(new TireAlphaTouchListener());
        mGPSEnableLayout.setOnTouchListener(new TireAlphaTouchListener());

        floatingButton.setOnTouchListener(new TireAlphaTouchListener());

        mDashBoardBottomButton.setOnTouchListener(new TireAlphaTouchListener());
        mSettingBottomButton.setOnTouchListener(new TireAlphaTouchListener());

    }

    /**
     * Method to enable refresh cycle for timer cycle for the demo vehicle.
     * Other vehicles start the pressure polling instead.
     */
    private  void startRefreshTimer() {

        if(isDemoVehicle(vehicleId)) {
            // The current timer is cancelled and purged before a new one is made, because a
            // cancelled Timer rejects schedule calls with IllegalStateException. With delay 0 the
            // first DemoInitTask runs at once, then every 75000 ms.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = new Timer();
            } else {
                refreshTimer = new Timer();
            }
            refreshTimer.scheduleAtFixedRate(new DemoInitTask(), 0, 75000);
        } else {
            startPressurePolling();
        }

    }

    /**
     * Runs on the Timer thread: asks storage to update the demo reading for the sensor at
     * positions 0 up to the map size minus one, then posts markDemoReady to the main thread so the
     * reload happens there.
     */
    private class DemoInitTask extends TimerTask {

        @Override
        public void run() {

            // Ticks that find no view model or no readings map do nothing.
            if(readingViewModel != null && readingViewModel.tireReadings != null) {
                for(int iIndex = 0; iIndex < readingViewModel.tireReadings.size(); iIndex++) {
                    if(readingViewModel.tireReadings.containsKey(iIndex)) {
                        TireReading tireReading = readingViewModel.tireReadings.get(iIndex);
                        if(tireReading != null) {
                            tireStorage.updateDemoReading(tireReading.getSensorId());
                        }
                    }
                }

                if(readingActivity != null) {
                    readingActivity.runOnUiThread(() ->markDemoReady());
                }
                Log.d(logTag," demo found initialization done");
            }
        }


        /**
         * Runs on the main thread through runOnUiThread, after the demo storage updates above have
         * finished on the timer thread.
         */
        private void markDemoReady() {
            if(readingViewModel != null) {
                // No reload happens while interchangeScreen is set. The same guard appears in onResume()
                // and in bleReceiver, so readings are not reloaded during an interchange.
                if(!readingActivity.interchangeScreen) {
                    readingViewModel.loadReadings(vehicleId);
                }
            }
        }
    }

    /**
     * Brings the screen up to date when it is visible again: connection prompts, readings unless
     * an interchange is on screen, the disclaimer, and the launch guard reset so sensor info or
     * pairing can open again.
     */
    @Override
    public void onResume() {

        super.onResume();

        updateBleState();
        updateLocationState();

        AppLog.info(logTag, "onResume called in fragments " + identifyPosition);

        if (readingViewModel != null) {
            if(!readingActivity.interchangeScreen) {
                readingViewModel.loadReadings(vehicleId);
            }
        }

        showDisclaimerIfNeeded();

        // onClick disabled settings to stop double launches; returning here re-enables it.
        mSettingBottomButton.setEnabled(true);
        activityLaunchState = 0;
        // Registered here and unregistered in onPause(), so broadcasts are handled only between those
        // two calls.
        Objects.requireNonNull(getActivity()).registerReceiver(bleReceiver, ReceiverFilters.createFilter());

    }

    /**
     * Unregistering here balances the registerReceiver in onResume; unregistering a receiver that
     * is not registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();

        Objects.requireNonNull(getActivity()).unregisterReceiver(bleReceiver);
        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            // The dialog is dismissed and dropped only when isAdded() returns true.
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }


    /**
     * Method will show the disclaimer information about temperature values shown for a car.
     */
    private void showDisclaimerIfNeeded() {
        if (readingViewModel == null || readingViewModel.sensorIds == null || readingViewModel.sensorIds.size() <= 0) {
            return;
        }

        for (String eachSensorId : readingViewModel.sensorIds) {

            if(AppState.needsTemperatureDisclaimer(eachSensorId)) {
                if (!readingActivity.isDisclaimerAccepted()) {
                    disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabelLower));
                    disclaimerDialog.show(readingActivity.getSupportFragmentManager(), "disclaimer_alert");
                    // setCancelable(false) keeps back presses and outside taps from closing the
                    // dialog, so the user has to answer it.
                    disclaimerDialog.setCancelable(false);
                    break;
                } else {
                    Log.d(logTag, " Disclaimer status accepted already");
                }
            }
        }

    }

    /**
     * Highest tire order stored for the vehicle. Collections.max throws NoSuchElementException
     * when getTireOrders returns an empty list, and each call queries storage.
     */
    private int getMaxTireOrder() {
        int maxTireOrderSelected = Collections.max(tireStorage.getTireOrders(vehicleId));
        Log.d(logTag, " getMaxTireOrder called " + maxTireOrderSelected);
        return maxTireOrderSelected;
    }

    /**
     * Redraws all five positions from the view model. Per position the cases are: a reading with a
     * paired sensor while identifying (the searched tire or the others), a paired sensor in normal
     * mode, a reading without a sensor (identifying or not), and no reading, which hides or
     * deactivates the slot. The OEM image starts hidden, and only updateOemImage can show it again
     * in this pass.
     */
    @SuppressLint("SetTextI18n")
    private void updateTireUi(ReadingViewModel aReadingViewModel) {
        oemImageViews.setVisibility(View.GONE);

        // When the highest stored tire order is 3 or lower, the activity resets the vehicle, the
        // timers stop, and nothing is drawn. For example orders 0, 1, 2, 3 give a max of 3 and
        // take this path, while orders 0 to 4 give 4 and draw.
        if (aReadingViewModel != null && aReadingViewModel.tireReadings != null && getMaxTireOrder() <= 3) {
            ((ReadingScreenActivity)Objects.requireNonNull(getContext())).resetVehicle(vehicleId);
            cancelTimers();
            return;
        }
        for (int tirePosition = 0; tirePosition < maxTireCount; tirePosition++) {
            if (aReadingViewModel != null && (aReadingViewModel.tireReadings != null) && aReadingViewModel.tireReadings.containsKey(tirePosition)) {
                final TireReading tireReading = aReadingViewModel.tireReadings.get(tirePosition);
                mDragViewOnTire.get(tirePosition).setVisibility(View.VISIBLE);
                mTireNameTextView.get(tirePosition).setText(tireReading.getTireName());
                mCircleProgressesStaticBackground.get(tirePosition).setShade(2);
                mCircleProgressesStaticBackground.get(tirePosition).setProgress(minProgress, maxProgress, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));
                // Each present position restarts polling, which closes the previous cursor and
                // schedules a new task; the end of this method restarts it once more for non-demo
                // vehicles.
                startPressurePolling();
                mLastUpdatedTime.get(tirePosition).setTextSize(11);
                // A non-null sensor id marks the tire as paired; null sends it to the unpaired
                // branch further down.
                if (tireReading.getSensorId() != null) {
                    if (isIdentifying) {
                        Log.d(logTag, " Id operation state found " + identifyIndex + " tirePosition " + tirePosition);
                        mWaringIcons.get(tirePosition).setVisibility(View.GONE);
                        //Show the OEM image for vehicle types 2 and 8
                        if(vehicleType == 2  || vehicleType == 8) {
                            if (tireReading.getOemPackages() != null && readingActivity != null) {
                                updateOemImage((OemPackage) tireReading.getOemPackages().get(tireReading.getSensorId()));
                            }
                        }
                        // The searched tire shows the search text, an identify arc and the
                        // tyre_blue drawable (spare_tire_blue at position 4); the other paired
                        // tires fall to the else branch and keep showing live values.
                        if (identifyIndex == tirePosition) {
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mCircleProgresses.get(tirePosition).setShade(1);
                            mCircleProgresses.get(tirePosition).setIdentifyProgress(minProgress, identifyMaxProgress, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));
                            mLastUpdatedTime.get(tirePosition).setText(R.string.IDSearchText);
                            mLastUpdatedTime.get(tirePosition).setTextColor(Color.parseColor("#009EF2"));
                            if (vehicleType == 6) {
                                if (tirePosition == 4) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else if (vehicleType == 3) {
                                if (tirePosition == 4) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else {
                                if (tirePosition == 4) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            }
                            //pressureUnits 0 for psi , 1 for bar, 2 for kpa
                            if (pressureUnit == 0) {
                                // A value is shown only when lastUpdated is non-null and neither
                                // "0" nor empty; for example a lastUpdated of "0" shows "--". The
                                // same test guards every value text below.
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mPressureValueText.get(tirePosition).setText("" + readingViewModel.tireReadings.get(tirePosition).getPressure());
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (pressureUnit == 1) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    // The "0.00" pattern prints exactly two decimals, so a
                                    // converted 2.4 shows as 2.40 and 2.456 as 2.46.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    mPressureValueText.get(tirePosition).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(readingViewModel.tireReadings.get(tirePosition).getPressure())));
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (pressureUnit == 2) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mPressureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(tireReading.getPressure()));
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                            //Temperature
                            if (isTemperatureCelsius) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mTemperatureValueText.get(tirePosition).setText("" + tireReading.getTemperature());
                                } else {
                                    mTemperatureValueText.get(tirePosition).setText("--");
                                }
                                mTemperatureUnitText.get(tirePosition).setText("°C");

                            } else {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mTemperatureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                                } else {
                                    mTemperatureValueText.get(tirePosition).setText("--");
                                }
                                mTemperatureUnitText.get(tirePosition).setText("°F");
                            }

                        } else {
                            // Paired tires that are not being searched show their sensor id with
                            // colons removed, so "12:34:56" appears as "123456" where the
                            // last-updated time would be.
                            mLastUpdatedTime.get(tirePosition).setText(readingViewModel.tireReadings.get(tirePosition).getSensorId().replaceAll(":", "").trim());
                            mLastUpdatedTime.get(tirePosition).setTextColor(Color.parseColor("#009EF2"));
                            mCircleProgresses.get(tirePosition).setOpacity(85);
                            mCircleProgresses.get(tirePosition).setShade(0);
                            mCircleProgresses.get(tirePosition).setProgress((int) readingViewModel.tireReadings.get(tirePosition).getPressure(), maxProgress, readingViewModel.tireReadings.get(tirePosition).getMaxPressure(), tirePosition, readingViewModel.tireReadings.get(tirePosition).getMinPressure(), readingViewModel.tireReadings.get(tirePosition).getMaxPressure());
                            // The bounds are inclusive: with min "27" and max "40", pressures from
                            // 27 to 40 count as normal and 26 or 41 as alerts. Integer.parseInt
                            // throws NumberFormatException if a threshold string is not a plain
                            // integer.
                            if (!(readingViewModel.tireReadings.get(tirePosition).getPressure() < Integer.parseInt(readingViewModel.tireReadings.get(tirePosition).getMinPressure())) && !(readingViewModel.tireReadings.get(tirePosition).getPressure() > Integer.parseInt(readingViewModel.tireReadings.get(tirePosition).getMaxPressure()))) {
                                if (vehicleType == 6) {
                                    if (tirePosition == 4) {
                                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                    } else {
                                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                    }
                                } else if (vehicleType == 3) {
                                    if (tirePosition == 4) {
                                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                    } else {
                                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                    }
                                } else {
                                    if (tirePosition == 4) {
                                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                    } else {
                                        Log.d(logTag, " Id operation state found unselected are 2==>" + tirePosition);
                                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                    }
                                }
                                //Pressure within thresholds is shown in the normal color
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mWaringIcons.get(tirePosition).setVisibility(View.INVISIBLE);
                            } else {
                                //Pressure outside thresholds is shown in the alert color
                                AppLog.warn(logTag, " pressure value is low  " + readingViewModel.tireReadings.get(tirePosition).getPressure());
                                // This text is overwritten by the unit block below whenever
                                // pressureUnit is 0, 1 or 2, so it only stays for other unit
                                // values.
                                mPressureValueText.get(tirePosition).setText("" + readingViewModel.tireReadings.get(tirePosition).getPressure());
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                if (vehicleType == 6) {
                                    if (tirePosition == 4) {
                                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {
                                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                    }
                                } else if (vehicleType == 3) {
                                    if (tirePosition == 4) {
                                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {
                                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                    }
                                } else {
                                    if (tirePosition == 4) {
                                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {
                                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                    }
                                }
                                mWaringIcons.get(tirePosition).setVisibility(View.VISIBLE);
                            }
                            //pressureUnits 0 for psi , 1 for bar, 2 for kpa
                            if (pressureUnit == 0) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mPressureValueText.get(tirePosition).setText("" + readingViewModel.tireReadings.get(tirePosition).getPressure());
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (pressureUnit == 1) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    mPressureValueText.get(tirePosition).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(readingViewModel.tireReadings.get(tirePosition).getPressure())));
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (pressureUnit == 2) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mPressureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa((readingViewModel.tireReadings.get(tirePosition).getPressure())));
                                } else {
                                    mPressureValueText.get(tirePosition).setText("--");
                                }
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }

                            // Temperature alerts only when strictly above the max, so a reading
                            // equal to the max keeps the normal color.
                            if (readingViewModel.tireReadings.get(tirePosition).getTemperature() > Integer.parseInt(readingViewModel.tireReadings.get(tirePosition).getMaxTemperature())) {
                                mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                                mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            } else {
                                mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                                mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            }
                            //Temperature
                            if (isTemperatureCelsius) {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mTemperatureValueText.get(tirePosition).setText("" + readingViewModel.tireReadings.get(tirePosition).getTemperature());
                                } else {
                                    mTemperatureValueText.get(tirePosition).setText("--");
                                }
                                mTemperatureUnitText.get(tirePosition).setText("°C");

                            } else {
                                if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                    mTemperatureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(readingViewModel.tireReadings.get(tirePosition).getTemperature()));
                                } else {
                                    mTemperatureValueText.get(tirePosition).setText("--");
                                }
                                mTemperatureUnitText.get(tirePosition).setText("°F");
                            }
                        }
                    } else {
                        // Not identifying: paired tires show live pressure and temperature,
                        // colored against their own thresholds.
                        Log.e(logTag, "upDataUI else of identify " + readingViewModel.tireReadings.get(tirePosition).getTireName());

                        mTireNameTextView.get(tirePosition).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.paired_tire_name));
                        mCircleProgresses.get(tirePosition).setShade(0);
                        mCircleProgresses.get(tirePosition).setProgress((int) tireReading.getPressure(), maxProgress, tireReading.getMaxPressure(), tirePosition, tireReading.getMinPressure(), tireReading.getMaxPressure());
                        mLastUpdatedTime.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                        // Made visible here and then decided by the range check below, which hides
                        // it again for an in-range pressure.
                        mWaringIcons.get(tirePosition).setVisibility(View.VISIBLE);
                        //Show the OEM image for vehicle types 2 and 8
                        if(vehicleType == 2  || vehicleType == 8) {
                            if (tireReading.getOemPackages() != null && readingActivity != null) {
                                Log.d(logTag," check vehicle image " + vehicleType + " " + String.valueOf(tireReading.getOemPackages().get(tireReading.getSensorId())));
                                updateOemImage((OemPackage) tireReading.getOemPackages().get(tireReading.getSensorId()));
                            }
                        }
                        // The same inclusive bounds written as a negation: below the min or above
                        // the max gives the red tire and a visible warning icon.
                        if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                            mPressureValueText.get(tirePosition).setText("" + tireReading.getPressure());
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            if (vehicleType == 6) {
                                if (tirePosition == 4) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            } else if (vehicleType == 3) {
                                if (tirePosition == 4) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            } else {
                                if (tirePosition == 4) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    Log.d(logTag, "set tire att alert " + tirePosition);
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            }
                            mWaringIcons.get(tirePosition).setVisibility(View.VISIBLE);
                        } else {
                            if (vehicleType == 6) {
                                if (tirePosition == 4) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            } else if (vehicleType == 3) {
                                if (tirePosition == 4) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            } else {
                                if (tirePosition == 4) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    Log.d(logTag, "set tire att alert green" + tirePosition);
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            }
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mWaringIcons.get(tirePosition).setVisibility(View.INVISIBLE);
                        }
                        //pressureUnits 0 for psi , 1 for bar, 2 for kpa
                        if (pressureUnit == 0) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(tirePosition).setText("" + tireReading.getPressure());
                            } else {
                                mPressureValueText.get(tirePosition).setText("--");
                            }
                            mPressureUnitText.get(tirePosition).setText("psi");
                        } else if (pressureUnit == 1) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(tirePosition).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(readingViewModel.tireReadings.get(tirePosition).getPressure())));
                            } else {
                                mPressureValueText.get(tirePosition).setText("--");
                            }
                            mPressureUnitText.get(tirePosition).setText("bar");
                        } else if (pressureUnit == 2) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(tireReading.getPressure()));
                            } else {
                                mPressureValueText.get(tirePosition).setText("--");
                            }
                            mPressureUnitText.get(tirePosition).setText("kpa");
                        }

                        if (tireReading.getTemperature() > Integer.parseInt(tireReading.getMaxTemperature())) {
                            mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                            mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        } else {
                            mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                            mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        }
                        // This block and the next both set the temperature text; the second runs
                        // last, so the final text is "--" when no update has been recorded.
                        if (isTemperatureCelsius) {
                            mTemperatureValueText.get(tirePosition).setText("" + tireReading.getTemperature());
                            mTemperatureUnitText.get(tirePosition).setText("°C");
                        } else {
                            mTemperatureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                            mTemperatureUnitText.get(tirePosition).setText("°F");
                        }
                        if (isTemperatureCelsius) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(tirePosition).setText("" + tireReading.getTemperature());
                            } else {
                                mTemperatureValueText.get(tirePosition).setText("--");
                            }
                            mTemperatureUnitText.get(tirePosition).setText("°C");

                        } else {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(tirePosition).setText("" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                            } else {
                                mTemperatureValueText.get(tirePosition).setText("--");
                            }
                            mTemperatureUnitText.get(tirePosition).setText("°F");
                        }
                    }
                }
                //Handling of identify action and  sensor not paired
                else {


                    // A reading exists but no sensor is paired. While identifying, the searched
                    // position shows the search state, and the other unpaired positions, like the
                    // non-identify branch, show "--" values, deactivated drawables and the
                    // tap-to-pair text.
                    Log.e(logTag, "upDataUI else  no sensor " + readingViewModel.tireReadings.get(tirePosition).getTireName());
                    if (isIdentifying) {
                        if (identifyIndex == tirePosition) {
                            mLastUpdatedTime.get(tirePosition).setText(R.string.IDSearchText);
                            mLastUpdatedTime.get(tirePosition).setTextColor(Color.parseColor("#009EF2"));


                            mCircleProgresses.get(tirePosition).setShade(1);
                            mCircleProgresses.get(tirePosition).setIdentifyProgress(minProgress, identifyMaxProgress, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));

                            if (vehicleType == 6) {
                                if (tirePosition == 4) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else if (vehicleType == 3) {
                                if (tirePosition == 4) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else {
                                if (tirePosition == 4) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            }
                        } else {
                            //pressureUnits 0 for psi , 1 for bar, 2 for kpa
                            if (pressureUnit == 0) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (pressureUnit == 1) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (pressureUnit == 2) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                            if (isTemperatureCelsius) {
                                mTemperatureValueText.get(tirePosition).setText("--");
                                mTemperatureUnitText.get(tirePosition).setText("°C");
                            } else {
                                mTemperatureValueText.get(tirePosition).setText("--");
                                mTemperatureUnitText.get(tirePosition).setText("°F");
                            }

                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                            if (vehicleType == 6) {
                                if (tirePosition == 4) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                                }
                            } else if (vehicleType == 3) {
                                if (tirePosition == 4) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                                }
                            } else {
                                if (tirePosition == 4) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                                } else {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                                }
                            }

                            mTireNameTextView.get(tirePosition).setText(tireReading.getTireName());

                            mCircleProgresses.get(tirePosition).setOpacity(85);
                            mCircleProgresses.get(tirePosition).setShade(0);
                            mCircleProgresses.get(tirePosition).setProgress((int) tireReading.getPressure(), maxProgress, tireReading.getMaxPressure(), tirePosition, tireReading.getMinPressure(), tireReading.getMaxPressure());
                            mCircleProgressesStaticBackground.get(tirePosition).setShade(2);
                            mCircleProgressesStaticBackground.get(tirePosition).setProgress(minProgress, maxProgress, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));
                            mLastUpdatedTime.get(tirePosition).setText(getString(R.string.tab_to_pair));
                            // The text color set here is replaced two lines later by
                            // not_paired_text, which is the color that stays.
                            mLastUpdatedTime.get(tirePosition).setTextColor(Color.parseColor("#898989"));
                            mLastUpdatedTime.get(tirePosition).setTextSize(11);
                            mLastUpdatedTime.get(tirePosition).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));
                            mWaringIcons.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireNameTextView.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));
                        }
                    } else { //Sensor not paired and identify is not enabled.
                        Log.e(logTag, "upDataUI else  no sensor else of identify  " + readingViewModel.tireReadings.get(tirePosition).getTireName());
                        //Show "tap to pair" for a tire not paired with a sensor.
                        mLastUpdatedTime.get(tirePosition).setTextSize(11);
                        mLastUpdatedTime.get(tirePosition).setText(getString(R.string.tab_to_pair));
                        mLastUpdatedTime.get(tirePosition).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));
                        mWaringIcons.get(tirePosition).setVisibility(View.INVISIBLE);
                        mTireNameTextView.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));

                        //pressureUnits 0 for psi , 1 for bar, 2 for kpa
                        if (pressureUnit == 0) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("psi");

                        } else if (pressureUnit == 1) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("bar");

                        } else if (pressureUnit == 2) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("kpa");

                        }

                        if (isTemperatureCelsius) {
                            mTemperatureValueText.get(tirePosition).setText("--");
                            mTemperatureUnitText.get(tirePosition).setText("°C");
                        } else {
                            mTemperatureValueText.get(tirePosition).setText("--");
                            mTemperatureUnitText.get(tirePosition).setText("°F");
                        }

                        mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                        if (vehicleType == 6) {
                            if (tirePosition == 4) {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        } else if (vehicleType == 3) {
                            if (tirePosition == 4) {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        } else {
                            if (tirePosition == 4) {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        }

                        mTireNameTextView.get(tirePosition).setText(readingViewModel.tireReadings.get(tirePosition).getTireName());

                        mCircleProgresses.get(tirePosition).setOpacity(85);
                        mCircleProgresses.get(tirePosition).setShade(0);
                        mCircleProgresses.get(tirePosition).setProgress((int) tireReading.getPressure(), maxProgress, tireReading.getMaxPressure(), tirePosition, tireReading.getMinPressure(), tireReading.getMaxPressure());
                        mCircleProgressesStaticBackground.get(tirePosition).setShade(2);
                        mCircleProgressesStaticBackground.get(tirePosition).setProgress(minProgress, maxProgress, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));


                    }
                }
            } else {

                // No reading at this position. Positions beyond the highest stored order are
                // hidden, GONE at position 4 so the spare frees its space and INVISIBLE elsewhere
                // so the layout keeps its place; for vehicle types 2, 8 and 3 the spare images at
                // position 4 also go INVISIBLE. Lower positions keep their tire images visible
                // with the drag container INVISIBLE, and the slot gets the deactive drawable of
                // the matching layout.
                int maxTireOrderSelected = Collections.max(tireStorage.getTireOrders(vehicleId));
                AppLog.info(logTag, "Hide tire position at " + tirePosition + " maxOrder " + maxTireOrderSelected);
                if (tirePosition > maxTireOrderSelected) {
                    if (tirePosition == 4) {
                        AppLog.info(logTag, "Hide tire position at gone " + tirePosition + " maxOrder " + maxTireOrderSelected);
                        mDragViewOnTire.get(tirePosition).setVisibility(View.GONE);
                    } else {
                        mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    }
                    if(vehicleType == 2 || vehicleType == 8  || vehicleType == 3) {
                        if (tirePosition == 4) {
                            mTireImagesCar.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesMiniVan.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesPickupTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    mTireImagesPickupTruck.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesCar.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesMiniVan.get(tirePosition).setVisibility(View.VISIBLE);

                }
                if (vehicleType == 6) {
                    if (tirePosition == 4) {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else if (vehicleType == 3) {
                    if (tirePosition == 4) {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else {
                    if (tirePosition == 4) {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }
            }
        }

        //Demo vehicle doesnt need pressure poll updates from service.
        if(!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startPressurePolling();
        }
    }

    /**
     * Opens the new cursor before touching the old one, cancels the current timer, then closes the
     * old cursor under its own lock, so a SensorReadingTask still walking it finishes first. The
     * new task runs at once and then every 1000 ms at a fixed rate.
     */
    public void startPressurePolling() {
        Cursor cursor = tireStorage.getSensorCursor(vehicleId);
        if (pressureTimer != null) {
            pressureTimer.cancel();
            pressureTimer = new Timer();
        } else {
            pressureTimer = new Timer();
        }
        if (pressureCursor != null) {
            synchronized (pressureCursor) {
                pressureCursor.close();
            }
        }
        pressureCursor = cursor;

        int TIMER_INTERVAL = 1000;
        pressureTimer.scheduleAtFixedRate(new SensorReadingTask(cursor), 0, TIMER_INTERVAL);
    }


    /**
     * Runs on the Timer thread. Each tick reads every row, maps the row's tireid to a view
     * position and posts a Message to uiHandler, because views may only change on the main thread;
     * rows whose tire has no view position are skipped.
     */
    private class SensorReadingTask extends TimerTask {

        int tireId;
        String sensorId;
        Cursor cursor;

        SensorReadingTask(Cursor aCursor) {
            cursor = aCursor;
        }

        @Override
        public void run() {
            synchronized (cursor) {
                // A cursor already closed by startPressurePolling ends the tick without reading.
                if (cursor.isClosed()) {
                    return;
                }
                // Column 0 is read as the sensor id and column 4 as the last-updated value, so
                // these indexes depend on the column order of the cursor from getSensorCursor.
                while (cursor.moveToNext()) {
                    tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                    sensorId = cursor.getString(0);
                    int iViewIndex = getTireViewIndex(tireId);

                    if (iViewIndex >= 0) {
                        Message newMessage = new Message();
                        Bundle newBundle = new Bundle();
                        newBundle.putInt("view_index", iViewIndex);
                        newBundle.putString("sensorID", sensorId);
                        newBundle.putString("msg", AppStateManager.getInstance().formatLastUpdated((cursor.getString(4))));
                        newBundle.putString("sensor_id", cursor.getString(0));
                        newMessage.setData(newBundle);
                        uiHandler.sendMessage(newMessage);

                    }

                }
                // Rewinds to before the first row so the next tick's moveToNext starts at row 0
                // again; without it later ticks would read nothing.
                cursor.moveToPosition(-1);
            }

        }
    }


    /**
     * Single dispatcher for the buttons registered in onCreateView; ids not listed here fall
     * through with no action.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.fab_main) {
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(isTemperatureCelsius, pressureUnit);


        } else if (view.getId() == R.id.location) {
            // With background location granted the popup callback is confirmed; otherwise the
            // activity asks for the permission first.
            if (SensairyApplication.backgroundLocationGranted) {
                actionCallbacks.onLocationPopupConfirmed();
            } else {
                readingActivity.requestLocationPermission();
            }

        } else if (view.getId() == R.id.bluetooth) {
            actionCallbacks.onBluetoothPopupConfirmed();

        } else if (view.getId() == R.id.settings_btn) {
            // The button stays disabled until onResume() enables it again, so repeated taps open settings
            // once.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();

        } else if (view.getId() == R.id.dashboard_bottom) {
            // Opens the vehicle list with a custom enter animation and finishes the host activity,
            // so back does not return to this screen.
            Intent intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            Bundle Bndlanimation =
                    ActivityOptions.makeCustomAnimation(FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle();
            startActivity(intent, Bndlanimation);
            Objects.requireNonNull(getActivity()).finish();

        } else if (view.getId() == R.id.bluetooth_4_tyre) {
            actionCallbacks.onBluetoothPopupConfirmed();
        } else if (view.getId() == R.id.location_4_tyre) {
            actionCallbacks.onLocationPopupConfirmed();
        }

    }

    private PopupCallback actionCallbacks;

    @Override
    public void setInterchangeScreen(boolean animate) {

        // Interchange UI and listeners are set up first, then the edge strip becomes visible and
        // gets its drag listener.
        startInterchangeMode(animate);
        mlayoutEdge.setVisibility(View.VISIBLE);
        setLayoutDragListener();


    }

    TireInfo2 interchangeTireInfo;
    private void setLayoutDragListener() {
        // The strip's EdgeDragListener is given this fragment as its InterchangeCallback, which
        // provides onAutoScrollRange to it.
        mlayoutEdge.setOnDragListener(new EdgeDragListener(this));

    }


    @Override
    public void setDeleteScreen(boolean animate) {
        AppLog.info(logTag, "Enter delete tire screen ");
        // Unlike interchange, delete mode starts whether or not animate is set.
        startDeleteMode(animate);
    }

    @Override
    public void setAddTireScreen(boolean animate) {

        showEditTireFragment();

    }

    @Override
    public void setIdentifyScreen(boolean animate) {
        Log.d(logTag, "startIdentifyTireOperation called ");
        // The activity is put into identify mode first; the UI part starts only when animate is
        // true, so with false only the activity flag changes.
        setActivityIdentifyMode(true);
        beginIdentifyUi(animate);
    }

    public void setActivityIdentifyMode(boolean data) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(data);

    }

    /**
     * Receives the result of one identify step for a sensor id, then moves on. A sensor found on a
     * different tire than the searched one is moved there in storage: with identifyPosition 12 and
     * the sensor stored on tire 10, moveSensor(10, 12, ...) runs, a tire alert is sent and
     * readings reload. A demo vehicle, no active search or an unknown sensor skips the move.
     */
    @Override
    public void setTitle(String sensorId) {
        Log.e(logTag, "[Identify] supdateIdentifyResult " + sensorId + " selectedTireIdForIdentify " + identifyPosition);
        int detectedTireId;
        boolean sensorMoved;
        // The assignment to detectedTireId sits inside the condition, so it happens only after the
        // earlier checks pass, and -1 from findTireIndex means no tire holds the sensor.
        if (!isDemoVehicle(vehicleId) && identifyPosition != -1 && sensorId != null && (detectedTireId = findTireIndex(sensorId)) != -1 && detectedTireId != identifyPosition) {
            Log.e(logTag, "[Identify] sensor is in Diffrent tire detected tireID" + detectedTireId + " requested tire id" + identifyPosition);
            tireStorage.moveSensor(detectedTireId, identifyPosition, sensorId, readingViewModel.getTireDetails(identifyPosition));
            ((SensairyApplication) FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
            sensorMoved = true;
        } else {
            sensorMoved = false;
        }
        if (sensorMoved) {
            if (readingViewModel != null) {
                readingViewModel.loadReadings(vehicleId);
            }
        }
        readingActivity.updateWidget();
        readingActivity.sendFloatNotificationRefresh();
        //Move on to the next position that has a tire
        int nextPosition = identifyIndex + 1;
        // Example with getLastTirePosition() at 4: readings at positions 0, 1, 2 and 4 with
        // identifyIndex 2 skip the empty position 3 and select 4. From 4, identifyIndex becomes 5,
        // the loop does not run, and the check below ends identify.
        identifyIndex = nextPosition;
        for (; nextPosition <= readingViewModel.getLastTirePosition(); nextPosition++) {
            Log.e(logTag, " for called " + readingViewModel.getLastTirePosition() + " position " + identifyIndex);
            if (readingViewModel.tireReadings.get(nextPosition) != null) {
                identifyIndex = nextPosition;
                selectIdentifyTire(identifyIndex);
                break;
            }
        }
        // Past the last position: the search is cleared, and stopProgress restores the normal
        // listeners and stops the demo timers.
        if (identifyIndex > readingViewModel.getLastTirePosition()) {
            Log.e(logTag, " if called " + identifyIndex);
            Log.d(logTag, " id enter bg if called " + identifyPosition);
            identifyPosition = -1;
            isIdentifying = false;
            stopProgress();
        }
    }

    @Override
    public void setPressureUnit(int pressureUnit) {
        // Stores the unit, then reloads the readings so the observer redraws with it.
        this.pressureUnit = pressureUnit;
        readingViewModel.loadReadings(vehicleId);
        readingViewModel.getReadings();
    }

    @Override
    public void setTemperatureUnit(boolean isTemperatureCelsius) {
        this.isTemperatureCelsius = isTemperatureCelsius;
        readingViewModel.loadReadings(vehicleId);
        readingViewModel.getReadings();
    }

    /**
     * Starts identify at a position chosen by the activity, with the same title, toolbar and
     * control changes that beginIdentifyUi makes.
     */
    @Override
    public void setIdentifyPosition(int position) {
        setToolbarTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setReadingScreenControls(true, false, false);
        startIdentifySensors(position);
    }

    private void beginIdentifyUi(boolean animate) {

        if (animate) {
            setToolbarTitle(getResources().getString(R.string.idendify_senosors));

            //Need to hide the bottom tool bar
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setReadingScreenControls(true, false, false);
            // Starts at the first key the readings map's keySet returns; an empty map makes
            // toArray()[0] throw ArrayIndexOutOfBoundsException.
            startIdentifySensors(((Integer) readingViewModel.tireReadings.keySet().toArray()[0]).intValue());

        }
    }

    private void startDemoTimer() {
        // Demo only: reloads the demo sensor id list, then replaces demoTimer, since a cancelled
        // Timer cannot be rescheduled.
        if(isDemoVehicle(vehicleId)) {
            demoSensorIds = tireStorage.getDemoSensorIds();
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();
            }
            Log.d(logTag, " Timer for demo started ");
            // The first tick comes after 5000 ms and then one every 5000 ms. cancelTimers does not
            // stop this timer; stopProgress does.
            demoTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5000, 5000);
        }
    }

    /**
     * Filled by startDemoTimer; identifyNextTire reads element 0, so the list must be non-empty
     * when the first tick fires.
     */
    List<String> demoSensorIds;

    /**
     * Each tick hands the first demo sensor id to setTitle on the main thread. setTitle skips the
     * storage move for the demo vehicle and only advances identifyIndex, so the demo walks the
     * tires every 5 seconds until stopProgress.
     */
    private class DemoIdentifyTask extends TimerTask {

        @Override
        public void run() {

            if(readingActivity != null) {
                readingActivity.runOnUiThread(() -> identifyNextTire());
            }
        }

        private void identifyNextTire() {
            Log.d(logTag,"start identidy operation for demo next tire");
            setTitle(demoSensorIds.get(0));
        }

    }


    /**
     * Starts the identify operation at the given tire position.
     */
    public void startIdentifySensors(int startIdPositionAt) {

        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPositionAt);
        // A position of -1 starts at 0. enterIdentifyMode runs before selectIdentifyTire, so
        // isIdentifying is already true when selectIdentifyTire redraws and the search state
        // appears on the first pass.
        if (startIdPositionAt == -1) {
            identifyIndex = 0;
        } else {
            identifyIndex = startIdPositionAt;
        }
        enterIdentifyMode();
        setIdentifyTouchState(true);
        selectIdentifyTire(identifyIndex);
    }


    /**
     * true replaces the tire click listeners with identify listeners. false removes them and
     * reloads readings; stopProgress restores the normal listeners afterwards.
     */
    private void setIdentifyTouchState(boolean aEnableFlag) {

        if (aEnableFlag) {
            for (int iIndex = 0; iIndex < maxTireCount; iIndex++) {
                mCircleProgresses.get(iIndex).setShade(0);
                // A new IdentifyClickListener replaces the normal TireClickListener, so a tap
                // picks the tire to search instead of opening sensor info or pairing.
                mTouchViewOnTire.get(iIndex).setOnClickListener(new IdentifyClickListener(getContext()));
            }

        } else {
            for (int iIndex = 0; iIndex < maxTireCount; iIndex++) {
                mCircleProgresses.get(iIndex).setOpacity(85);
                mTouchViewOnTire.get(iIndex).setOnClickListener(null);
                mDragViewOnTire.get(iIndex).setClickable(false);
            }
            // Reloading lets the observer redraw without the search state, because stopProgress
            // clears isIdentifying before calling this.
            readingViewModel.loadReadings(vehicleId);

        }

    }


    /**
     * Method to switch to identify mode
     */
    private void enterIdentifyMode() {

        isIdentifying = true;

        for (int i = 0; i < maxTireCount; i++) {
            mDragViewOnTire.get(i).setClickable(false);


        }

        cancelTimers();

        AppLog.info(logTag, "timer cancel called ");

    }


    /**
     * Stops the pressure poll and demo refresh timers; demoTimer is handled by onStop and
     * stopProgress. startPressurePolling and startRefreshTimer replace cancelled timers before
     * scheduling anything new.
     */
    private void cancelTimers() {

        if (pressureTimer != null) {
            pressureTimer.cancel();
            pressureTimer.purge();
        }
       if(refreshTimer != null) {
           refreshTimer.cancel();
           refreshTimer.purge();
       }
    }


    /**
     * Replaces the root layout with EditTyreFragment for adding a tire. The new tire's default
     * name and count use the current reading count plus one: with 4 readings the name ends in " 5"
     * and NUMBER_OF_TYRES is 5. The arguments and the listener are set before commit, so the
     * fragment has them when it is created.
     */
    public void showEditTireFragment() {
        EditTyreFragment newFragment = new EditTyreFragment();
        FragmentTransaction mFragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        Bundle mBundle = new Bundle();

        mBundle.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (readingViewModel.tireReadings.size() + 1));
        mBundle.putIntArray("TIRE_ORDER", readingViewModel.getTireOrders());
        mBundle.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinThreshold);
        mBundle.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaxThreshold);
        mBundle.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaxThreshold);
        mBundle.putInt("VEHICLE_ID", vehicleId);
        mBundle.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        mBundle.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        mBundle.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        mBundle.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        mBundle.putBoolean("TEMPERATURE_UNIT_SELECTED", isTemperatureCelsius);
        mBundle.putBoolean("FROM_READING_SCREEN", true);
        mBundle.putBoolean("FROM_EDIT_SCREEN", false);
        mBundle.putInt("NUMBER_OF_TYRES", readingViewModel.tireReadings.size() + 1);
        mBundle.putInt("MAXIMUM_TYRES", 5);
        mFragmentTransaction.replace(R.id.root_layout, newFragment, "Edit_Tyre_Fragment");
        newFragment.setArguments(mBundle);
        newFragment.setThresholdListener(this);
        mFragmentTransaction.commit();
        actionCallbacks.onEditTyreOpened();

    }

    @Override
    public void updateTireInfo(int aCurrentTyrePosition, String aTyreName, int aPressureUnderValue, int aPressureOverValue, int aTemperatureOverValue, int aUnits, boolean aStatus, int aTyreCount) {
        // Only logs the call; the values passed in are not applied on this screen.
        AppLog.info(logTag, "updateTireInfo called  ");

    }

    /**
     * Returns a tire id, not a view position; setTitle treats -1 as no tire holding the sensor.
     */
    private int findTireIndex(String aSensorId) {
        return readingViewModel.getTireIdForSensor(aSensorId);
    }

    @Override
    public int getSelectedPosition() {
        // Returns the view position being searched, or -1 when idle.
        return identifyIndex;
    }

    @Override
    public void showIdentifyHelp() {

        // Restarts identify from the current index, or from 0 when there is none, which also
        // restarts the scan or the demo timer through selectIdentifyTire.
        if (identifyIndex == -1) {
            identifyIndex = 0;
        }
        startIdentifySensors(identifyIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Demo vehicles restart the timer that fits the state: demoTimer while identifying,
        // otherwise refreshTimer. Both start methods replace an existing timer, so the refresh
        // started in onCreateView is not run twice.
        if (isDemoVehicle(vehicleId)) {
            if (isIdentifying) {
                startDemoTimer();
            } else {
                startRefreshTimer();
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels all three timers while the fragment is not visible; onStart restarts the demo
        // ones.
        cancelTimers();
        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
        super.onStop();
    }

    /**
     * Handles three broadcasts: a sensor data action reloads readings unless interchange is on
     * screen, Bluetooth state changes update AppState.bluetoothEnabled and the prompts, and
     * location provider changes update the location prompt. It is registered only between onResume
     * and onPause.
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                AppLog.info(logTag, "Pressure update got. Update updated time.");
                // The sensor id from DEVICE_ID goes to the activity with the vehicle's units
                // before the readings reload.
                final String deviceId = intent.getStringExtra("DEVICE_ID");
                notifyActivitySensor(deviceId);
                if (readingViewModel != null && readingActivity != null && !readingActivity.interchangeScreen) {
                    readingViewModel.loadReadings(vehicleId);
                    readingViewModel.getReadings();
                }


            } else if (action != null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // An absent EXTRA_STATE yields Integer.MIN_VALUE and falls to default.
                    // STATE_TURNING_ON sets the flag without refreshing the prompts, STATE_ON
                    // refreshes them, and other states such as STATE_TURNING_OFF change nothing.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                        case BluetoothAdapter.STATE_OFF:
                            AppState.bluetoothEnabled = false;
                            updateBleState();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppState.bluetoothEnabled = true;
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppState.bluetoothEnabled = true;
                            updateBleState();
                            break;
                        default:
                            break;
                    }
                } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    AppLog.info(logTag," Location state ON/OFF change ");
                    updateLocationState();
                }
            }
        }
    };



    /**
     * Built with the no-argument Handler constructor, which binds to the looper of the thread that
     * creates the fragment, normally the main thread; it receives the Messages from
     * SensorReadingTask. Bundle keys: view_index, sensorID, msg (the formatted last update) and
     * sensor_id.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // mLastUpdatedTime is null until ButterKnife binds the views, so messages that arrive
            // earlier are dropped.
            if (msg == null || msg.getData() == null || mLastUpdatedTime == null) {
                return;
            }

            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);
            // While identifying, only the position whose tire id equals identifyPosition gets the
            // search text; other last-updated texts are not changed by poll messages.
            if (isIdentifying) {

                if (identifyPosition != -1) {
                    if (getTireViewIndex(identifyPosition) == msg.getData().getInt("view_index")) {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);

                    }
                }
            } else {
                final String sensorId = msg.getData().getString("sensorID");
                // During interchange the position is looked up again from tireViewIndex through
                // the sensor's tire id, instead of using view_index from the message.
                if (readingActivity != null && readingActivity.interchangeScreen) {
                    //Interchange readings update.

                    if (readingViewModel != null && readingViewModel.tireViewIndex != null && readingViewModel.tireViewIndex.containsKey(readingViewModel.getTireIdForSensor(sensorId))) {
                        int tirePosition = readingViewModel.tireViewIndex.get(readingViewModel.getTireIdForSensor(sensorId)).intValue();
                        if (tirePosition != -1) {
                            mLastUpdatedTime.get(tirePosition).setTextColor(Color.parseColor("#BABABA"));
                            mLastUpdatedTime.get(tirePosition).setText(msg.getData().getString("msg"));
                        }
                    }
                } else {
                    // Normal display: the formatted last-update time, or the sensor id without
                    // colons when no time was formatted; with both null the text is left as it
                    // was.
                    mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                    if (msg.getData().getString("msg") == null) {
                        if (msg.getData().getString("sensor_id") != null) {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorId.replace(":", ""));
                        }
                    } else {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                    }
                }


            }

        }


    };

    /**
     * Maps a tire id to its view position, or -1 when there is no view model, no map, no entry or
     * a null entry. Example: with 12 mapped to 0 and 15 to 1, id 15 gives 1 and id 20 gives -1.
     */
    public int getTireViewIndex(int tireId) {

        if (readingViewModel == null || readingViewModel.tireViewIndex == null || !readingViewModel.tireViewIndex.containsKey(tireId)) {
            return -1;
        }
        Integer tireIndex = readingViewModel.tireViewIndex.get(tireId);
        if (tireIndex == null) {
            return -1;
        }
        return tireIndex;
    }

    private Observer<ReadingViewModel> tireDataObserver;


    /**
     * Dims the view to half alpha on press and restores full alpha on release or cancel; returning
     * false leaves the event to the click listener.
     */
    public class TireAlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    v.setAlpha((float) 0.5);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha((float) 1);
                    break;
            }
            return false;
        }
    }

    /**
     * Normal-mode tap on a tire: view1 to view5 map to positions 0 to 4. A paired tire opens
     * sensor info, an unpaired one starts pairing, and a position without a reading does nothing.
     */
    private class TireClickListener implements View.OnClickListener {
        TireClickListener(Context aContext) {
        }

        private int tirePosition;

        @Override
        public void onClick(View v) {
            final TireReading selectedTire;
            if (v.getId() == R.id.view1) {
                selectedTire = readingViewModel.tireReadings.get(0);

            } else if (v.getId() == R.id.view2) {
                selectedTire = readingViewModel.tireReadings.get(1);
            } else if (v.getId() == R.id.view3) {
                selectedTire = readingViewModel.tireReadings.get(2);
            } else if (v.getId() == R.id.view4) {
                selectedTire = readingViewModel.tireReadings.get(3);
            } else if (v.getId() == R.id.view5) {
                selectedTire = readingViewModel.tireReadings.get(4);
            } else {
                selectedTire = null;
            }
            if (readingViewModel != null && selectedTire != null) {

                if (selectedTire.getSensorId() != null) {
                    Log.e(logTag, "Paired tire clicked selectedTireID " + selectedTire.getTireName());
                    showSensorInfo(selectedTire);
                } else {
                    //No sensor found
                    Log.e(logTag, "Unpaired tire clicked  selectedTirePotition " + tirePosition);
                    startPairing();
                }

            }
        }

    }

    /**
     * Identify-mode tap: sets the tapped position as identifyIndex and starts searching it through
     * selectIdentifyTire. When the vehicle has no paired sensors it only shows a toast.
     */
    private class IdentifyClickListener implements View.OnClickListener {
        public IdentifyClickListener(Context aContext) {
            context = aContext;
        }

        Context context;

        @Override
        public void onClick(View v) {
            if (readingViewModel.hasPairedSensors) {
                Log.e(logTag, "[Identify] IdentifyClickLister ");

                    if (v.getId() == R.id.view1) {
                        identifyIndex = 0;
                        selectIdentifyTire(identifyIndex);
                    } else if (v.getId() == R.id.view2) {
                        identifyIndex = 1;
                        selectIdentifyTire(identifyIndex);
                    } else if (v.getId() == R.id.view3) {
                        identifyIndex = 2;
                        selectIdentifyTire(identifyIndex);
                    } else if (v.getId() == R.id.view4) {
                        identifyIndex = 3;
                        selectIdentifyTire(identifyIndex);
                    } else if (v.getId() == R.id.view5) {
                        identifyIndex = 4;
                        selectIdentifyTire(identifyIndex);
                    }



            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Id operation can be done for the vehcile which is not paired with sensors", Toast.LENGTH_SHORT).show();
            }

        }
    }


    private void notifyActivitySensor(String aSensorID) {

        // Reads the vehicle's stored pressure and temperature units, held in the locals tireName
        // and vehicleName, and passes them with the sensor id to the activity.
        String tireName = tireStorage.getPressureUnit(vehicleId);
        String vehicleName = tireStorage.getTemperatureUnit(vehicleId);
        ((ReadingScreenActivity) getActivity()).updateTireUnits(aSensorID, tireName, vehicleName);
    }

    /**
     * Drag state for interchange and delete: the source fields are filled on ACTION_DOWN in
     * TireInterchangeTouchListener, the target fields on ACTION_DROP in TireDragListener.
     */
    private int sourceTireOrder;
    private int targetTireOrder;

    private String sourceTireName;
    private String sourceTireSerial;
    private String targetTireName;
    private String targetTireSerial;

    private String sourceSensorId;
    private String targetSensorId;

    /**
     * sourceTireIndex and targetTireIndex hold tire ids from getTireIdAt, not positions;
     * dropTireIndex is the drop position, 0 to 4.
     */
    private int sourceTireIndex;
    private int targetTireIndex;
    private int dropTireIndex;
    /**
     * Source coordinates copied from dragOrigins on touch-down and used as the start point of the
     * swap animation.
     */
    private int sourceDragX;
    private int sourceDragY;
    private int sourceViewId;


    /**
     * Swaps done on screen and in the view model are kept here until endDeleteMode writes them
     * or stopInterchange discards them.
     */
    List<InterchangeRecord> pendingInterchanges = new ArrayList<>();
    /**
     * True between touch-down and touch-up on a tire; a drop that arrives while it is false is
     * ignored.
     */
    private boolean isDragging;

    /**
     * Position of the last touched tire; confirmDelete deletes this position.
     */
    private int selectedTireIndex;

    /**
     * Position-to-TireInfo2 snapshot rebuilt by buildInterchangeTireMap and cleared in
     * stopInterchange; touch and drop read names, orders and sensor ids from it rather than from
     * the live readings.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> interchangeTireMap = new HashMap<>();


    private void startInterchangeMode(boolean animate) {
        // Runs only with animate true. Portrait hides the bottom toolbar with GONE, landscape with
        // INVISIBLE so it keeps its space. The tire map is built before the drag and touch
        // listeners go on, because the first touch-down reads it.
        if (animate) {
            Log.e(logTag, " interchange pressed " + isInterchangeCoachmarkShown );
            if (isInterchangeCoachmarkShown) {
                actionCallbacks.showCoachmark();
                isInterchangeCoachmarkShown = false;

            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //Need to hide the bottom tool bar
                mBottomToolbar.setVisibility(View.INVISIBLE);
            }
            setToolbarTitle(getString(R.string.localize_interchange_tyre));
            setReadingScreenControls(true, true, false);
            setInterchangeIconsVisible(maxTireCount, true);
            buildInterchangeTireMap();
            setTireDragListeners(maxTireCount, true);
        }
    }
    private void startDeleteMode(boolean animate) {
        // A delete works by dragging a tire onto the bottom toolbar, so the toolbar gets a
        // TireDragListener while the tires get only touch listeners; the map is built first for
        // the same touch-down reads.
        if (isDeleteCoachmarkShown) {
            actionCallbacks.showCoachmark();
            isDeleteCoachmarkShown = false;
        }
        setToolbarTitle(getString(R.string.localize_delete_tyre));
        setReadingScreenControls(true, false, true);
        setFloatingButtonsVisible(true);
        buildInterchangeTireMap();
        setTireTouchListeners(maxTireCount, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());

    }


    @SuppressLint("ClickableViewAccessibility")
    private void setTireTouchListeners(int iTotalTireCount, boolean state) {
        for (int iPosition = 0; iPosition < maxTireCount; iPosition++) {
            if (state) {
                mTouchViewOnTire.get(iPosition).setOnTouchListener(new TireInterchangeTouchListener());// set drag listener
            } else {
                mTouchViewOnTire.get(iPosition).setOnTouchListener(null);
            }
        }
    }
    private void setFloatingButtonsVisible(boolean visible) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).onBooleanEventIgnoredAlt(visible);
        if (visible ) {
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
     * Addition of drag and drop listeners to the tires on the vehicle image.
     */

    @SuppressLint("ClickableViewAccessibility")
    private void setTireDragListeners(int iTotalTireCount, boolean state) {
        for (int iPosition = 0; iPosition < maxTireCount; iPosition++) {
            if (state) {
                mDragViewOnTire.get(iPosition).setOnDragListener(new TireDragListener());// set drag listener
                mTouchViewOnTire.get(iPosition).setOnTouchListener(new TireInterchangeTouchListener());
            } else {
                mTouchViewOnTire.get(iPosition).setOnTouchListener(null);
                mDragViewOnTire.get(iPosition).setOnDragListener(null);
            }
        }
    }



    /**
     * Handle the visibility of the interchange icons for the tires.
     */

    private void setInterchangeIconsVisible(int totalTireCount, boolean flag) {
        AppLog.info(logTag, " interChangeIconState called " + flag + " totalTireCount " + totalTireCount);

        for (int iIndex = 0; iIndex < maxTireCount; iIndex++) {
            if (flag) {
                mInterChangeIcon.get(iIndex).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(iIndex).setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Forwards three flags to the activity's setInterchangeMode. This class calls it with (true,
     * false, false) for identify, (true, true, false) for interchange, (true, false, true) for
     * delete and (false, false, false) to leave.
     */
    private void setReadingScreenControls(boolean animate, boolean mode, boolean ignore) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setInterchangeMode(animate, mode, ignore);
    }

    private void setToolbarTitle(String deleteTyre) {

        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setScreenName(deleteTyre);
    }

    /**
     * Redraws first so the new identifyIndex shows its search state, even when the index turns out
     * invalid. For a valid position it stores that tire's id in identifyPosition and starts a scan
     * over the sensor ids of all the vehicle's tires, or the demo timer for the demo vehicle.
     */
    private void selectIdentifyTire(int idStartPotition) {
        Log.e(logTag, "[Identify] startIbSelectedPosition idStartPotition " + idStartPotition);

        updateTireUi(readingViewModel);
        if (idStartPotition == -1 || idStartPotition > readingViewModel.getLastTirePosition()) {
            return;
        }

        // identifyPosition holds a tire id, not a view position. uiHandler maps it back with
        // getTireViewIndex, and setTitle passes it to moveSensor as the target tire.
        identifyPosition = readingViewModel.tireReadings.get(idStartPotition).getTireId();

        if(!isDemoVehicle(vehicleId)) {
            List<String> sensorSerials = tireStorage.getSensorIds(readingViewModel.getTireIds());
            SensairyApplication sensairyApplication = (SensairyApplication) FacebookSdk.getApplicationContext();
            sensairyApplication.startIdentifyScan(getActivity(), sensorSerials);
        } else {
            startDemoTimer();
        }
    }

    /**
     * The value selects the popup on the activity side; this class passes 5 for the last remaining
     * tire and 3 otherwise.
     */
    private void showDeleteWarning(int value) {
        (((ReadingScreenActivity) Objects.requireNonNull(getActivity()))).showPermissionPopup(value);
    }


    /**
     * Builds the per-position tire details used while interchanging or deleting tires.
     */

    public void buildInterchangeTireMap() {

        // Entries are keyed by position and their tireOrder is set to that position; positions
        // without a reading keep whatever entry they had before, since nothing is removed here.
        for (int iIndex = 0; iIndex < maxTireCount; iIndex++) {
            if(readingViewModel != null) {
                if (readingViewModel.tireReadings.get(iIndex) != null) {
                    interchangeTireInfo = new TireInfo2();
                    interchangeTireInfo.setTireOrder(iIndex);
                    interchangeTireInfo.setTireName(readingViewModel.tireReadings.get(iIndex).getTireName());
                    interchangeTireInfo.setMaxPressure(readingViewModel.tireReadings.get(iIndex).getMaxPressure());
                    interchangeTireInfo.setMinPressure(readingViewModel.tireReadings.get(iIndex).getMinPressure());

                    interchangeTireInfo.setMaxPressure(readingViewModel.tireReadings.get(iIndex).getMaxPressure());
                    interchangeTireInfo.setMaxTemperature(readingViewModel.tireReadings.get(iIndex).getMaxTemperature());
                    interchangeTireInfo.setSensorId(readingViewModel.tireReadings.get(iIndex).getSensorId());

                    interchangeTireInfo.setLastUpdated(readingViewModel.tireReadings.get(iIndex).getLastUpdated());
                    interchangeTireMap.put(iIndex, interchangeTireInfo);
                }
            }
        }
    }

    /**
     * Position to tire id; throws NullPointerException when there is no reading at that position.
     */
    public int getTireIdAt(int aSourceTireOrder) {
        return readingViewModel.tireReadings.get(aSourceTireOrder).getTireId();
    }


    /**
     * Method to get the tire image and use this image for the animation on drop of tire to the new
     * position on the car.
     */


    public void animateTireSwap(View sourceImageView, View targetImageView, float sourceX, float sourceY, float targetX, float targetY) {

        float translateX = (sourceX - targetX);
        float translateY = (sourceY - targetY);

        //Translate animation with width and height values.
        final Animation animTranslateForSource = new TranslateAnimation(0.0f, -translateX, 0.0f, -translateY);
        final Animation animTranslateForTarget = new TranslateAnimation(0.0f, translateX, 0.0f, translateY);

        //set animation duration
        animTranslateForSource.setDuration(300);
        animTranslateForTarget.setDuration(300);
        animTranslateForSource.setInterpolator(new LinearInterpolator());
        animTranslateForTarget.setInterpolator(new LinearInterpolator());

        sourceImageView.startAnimation(animTranslateForSource);
        targetImageView.startAnimation(animTranslateForTarget);

        // Reads the record the drop handler just added, so callers must append to
        // pendingInterchanges first; an empty list would throw IndexOutOfBoundsException.
        final InterchangeRecord interchangeRecord = pendingInterchanges.get(pendingInterchanges.size() - 1);
        int sourceIndex = interchangeRecord.getSourceOrder();
        int targetIndex = interchangeRecord.getTargetOrder();

        readingViewModel.swapTires(sourceIndex, targetIndex);
        buildInterchangeTireMap();
        updateTireUi(readingViewModel);
    }

    /**
     * Serves two roles: on the tire containers during interchange and on the bottom toolbar during
     * delete. Drag end restores the delete button scale and the source container, and a drop
     * either asks to confirm a delete or records and animates a swap.
     */
    private class TireDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                Log.d(logTag, " action drag started ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                Log.d(logTag, " action drag entered ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                Log.d(logTag, " action drag exited ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                Log.d(logTag, " action drag ended " + v.getId() + " View name " + getResources().getResourceEntryName(v.getId()));
                mDeleteButton.animate().scaleX(1);
                mDeleteButton.animate().scaleY(1);
                // Posted so it runs after the current drag event has finished dispatching; it
                // makes the source container visible again.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                        boolean b = readingActivity.interchangeScreen;
                        readingViewModel.getReadings();

                    }
                });
            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.debug(logTag, " action drag dropped ");
                // A drop that arrives while isDragging is false is consumed and ignored.
                if (!isDragging) {
                    return true;
                }
                // A drop on the bottom toolbar asks for confirmation. The value passed depends on
                // whether the tire is the last one, 5 when one reading is left and 3 otherwise.
                // The delete itself happens in confirmDelete.
                if (v.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1);
                    mDeleteButton.animate().scaleY(1).setDuration(200).start();
                    if (readingViewModel.tireReadings.size() == 1) {
                        showDeleteWarning(5);
                    } else {
                        showDeleteWarning(3);
                    }
                }
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {

                    RelativeLayout targetImg = (RelativeLayout) v;
                    final int targetX;
                    int targetY = dragOrigins[0][1];

                    //used to get the target view where we going to drop the sensor
                    final int targetViewId;
                    // Maps the drop container id to its position.
                    switch (targetImg.getId()) {
                        case R.id.tyre_1:
                            targetViewId = R.id.tyre_1;
                            dropTireIndex = 0;
                            break;
                        case R.id.tyre_2:
                            targetViewId = R.id.tyre_2;
                            dropTireIndex = 1;
                            break;
                        case R.id.tyre_3:
                            targetViewId = R.id.tyre_3;
                            dropTireIndex = 2;
                            break;
                        case R.id.tyre_4:
                            targetViewId = R.id.tyre_4;
                            dropTireIndex = 3;

                            break;
                        case R.id.tyre_5:
                            targetViewId = R.id.tyre_5;
                            dropTireIndex = 4;
                            break;
                        default:
                            targetViewId = R.id.tyre_1;
                            break;
                    }

                    // Target details come from the map snapshot at the drop position, and the
                    // animation end point from dragOrigins at that tire's order.
                    targetTireName = interchangeTireMap.get(dropTireIndex).getTireName();
                    targetTireOrder = interchangeTireMap.get(dropTireIndex).getTireOrder();
                    targetTireSerial = interchangeTireMap.get(dropTireIndex).getSensorId();
                    targetTireIndex = getTireIdAt(targetTireOrder);
                    targetSensorId = interchangeTireMap.get(dropTireIndex).getSensorId();
                    targetX = dragOrigins[targetTireOrder][0];
                    targetY = dragOrigins[targetTireOrder][1];
                    //To check if the source and target tire are same.
                    if (sourceTireIndex != targetTireIndex) {
                        final InterchangeRecord record = new InterchangeRecord();
                        record.setSourceTireName(sourceTireName);
                        record.setTargetTireName(targetTireName);
                        record.setSourceOrder(sourceTireOrder);
                        record.setTargetOrder(targetTireOrder);
                        record.setTargetTireId(targetTireIndex);
                        record.setSourceTireId(sourceTireIndex);
                        record.setSourceSensorId(sourceTireSerial);
                        record.setTargetSensorId(targetTireSerial);
                        Log.e(logTag, "New tire interchange model " + record);
                        pendingInterchanges.add(record);
                        animateTireSwap(getActivity().findViewById(sourceViewId), getActivity().findViewById(targetViewId), sourceDragX, sourceDragY, targetX, targetY);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Touch-down records the source tire and its origin, a move starts the platform drag with the
     * container as shadow and hides it, and touch-up clears isDragging, shows the container again
     * and cancels any drag still running.
     */
    private class TireInterchangeTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // The source fields set here are read later by the drop handler and by
                // confirmDelete, so only one drag can be in progress at a time.
                isDragging = true;
                AppLog.debug(logTag, " action down ");
                //Get tire details
                if (v.getId() == R.id.view1) {
                    sourceViewId = R.id.tyre_1;
                    selectedTireIndex = 0;
                } else if (v.getId() == R.id.view2) {
                    sourceViewId = R.id.tyre_2;
                    selectedTireIndex = 1;
                } else if (v.getId() == R.id.view3) {
                    sourceViewId = R.id.tyre_3;
                    selectedTireIndex = 2;
                } else if (v.getId() == R.id.view4) {
                    sourceViewId = R.id.tyre_4;
                    selectedTireIndex = 3;
                } else if (v.getId() == R.id.view5) {
                    sourceViewId = R.id.tyre_5;
                    selectedTireIndex = 4;
                }
                // All source fields come from the map at the touched position, so
                // buildInterchangeTireMap must have run; sourceTireIndex is the tire id at that
                // order.
                sourceTireName = interchangeTireMap.get(selectedTireIndex).getTireName();
                sourceTireSerial = interchangeTireMap.get(selectedTireIndex).getSensorId();
                sourceTireOrder = interchangeTireMap.get(selectedTireIndex).getTireOrder();
                sourceTireIndex = getTireIdAt(sourceTireOrder);
                sourceSensorId = interchangeTireMap.get(selectedTireIndex).getSensorId();
                sourceDragX = dragOrigins[sourceTireOrder][0];
                sourceDragY = dragOrigins[sourceTireOrder][1];

                AppLog.debug(logTag, " got source tyre value on touch " + selectedTireIndex);
                AppLog.debug(logTag, " got source tyre name " + sourceTireName +
                        " got source tyre order " + sourceTireOrder);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (v.getId() == R.id.view1) {
                    // startDrag uses the container both as shadow source and as local state;
                    // hiding it leaves only the shadow under the finger.
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(0));
                    mDragViewOnTire.get(0).startDrag(null, shadowBuilder, mDragViewOnTire.get(0), 0);
                    mDragViewOnTire.get(0).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view2) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(1));
                    mDragViewOnTire.get(1).startDrag(null, shadowBuilder, mDragViewOnTire.get(1), 0);
                    mDragViewOnTire.get(1).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view3) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(2));
                    mDragViewOnTire.get(2).startDrag(null, shadowBuilder, mDragViewOnTire.get(2), 0);
                    mDragViewOnTire.get(2).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view4) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(3));
                    mDragViewOnTire.get(3).startDrag(null, shadowBuilder, mDragViewOnTire.get(3), 0);
                    mDragViewOnTire.get(3).setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.view5) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragViewOnTire.get(4));
                    mDragViewOnTire.get(4).startDrag(null, shadowBuilder, mDragViewOnTire.get(4), 0);
                    mDragViewOnTire.get(4).setVisibility(View.INVISIBLE);
                }

                // In delete mode the delete button grows to 1.1 scale while a tire is dragged;
                // drop and drag end set it back to 1.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX((float) 1.1);
                    mDeleteButton.animate().scaleY((float) 1.1).setDuration(200).start();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.e(logTag, " ACTION_UP called  ");
                isDragging = false;

                // sourceTireOrder from this touch's ACTION_DOWN picks the container to show again.
                mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                readingViewModel.getReadings();

                // cancelDragAndDrop exists from API 24 (N), hence the version check; any exception
                // is only printed.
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
     * Adds a one-shot global layout listener per container; each removes itself on its first call,
     * so later layouts do not move the stored origin. Each origin is the screen location minus 174
     * in x and 400 in y: a container at (374, 900) stores (200, 500). animateTireSwap uses only
     * differences of two origins, so the fixed offsets cancel out there.
     */
    private void recordDragOrigins() {
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] array0 = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(array0);
                dragOrigins[0][0] = array0[0] - 174;

                dragOrigins[0][1] = array0[1] - 400;
            }
        });
        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] array1 = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(array1);

                dragOrigins[1][0] = array1[0] - 174;

                dragOrigins[1][1] = array1[1] - 400;

            }
        });
        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] array2 = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(array2);

                dragOrigins[2][0] = array2[0] - 174;
                dragOrigins[2][1] = array2[1] - 400;
            }
        });
        mDragViewOnTire.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(3).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] array3 = new int[2];
                mDragViewOnTire.get(3).getLocationOnScreen(array3);
                dragOrigins[3][0] = array3[0] - 174;
                dragOrigins[3][1] = array3[1] - 400;

            }
        });

        mDragViewOnTire.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(4).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] array4 = new int[2];
                mDragViewOnTire.get(4).getLocationOnScreen(array4);
                dragOrigins[4][0] = array4[0] - 174;
                dragOrigins[4][1] = array4[1] - 400;

            }
        });

    }

    @Override
    public void startPairing() {
        // Only one screen launch is allowed until onResume() resets activityLaunchState to 0, so a second
        // tap does nothing. Pairing sets 16 and sensor info sets 1.
        if (activityLaunchState == 0) {
            activityLaunchState = 16;
            Intent pairSetupScreenIntent = new Intent(getActivity(), SetupPairingScreen.class);
            pairSetupScreenIntent.putExtra("TOTAL_TIRE", readingViewModel.tireReadings.size());
            pairSetupScreenIntent.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
            pairSetupScreenIntent.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            pairSetupScreenIntent.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            pairSetupScreenIntent.putExtra("IS_FROM_READINGS_SCREEN", true);
            // Started from the host activity with request code 122, so the result goes to the
            // activity's onActivityResult; this fragment's onActivityResult gets 122 from
            // showSensorInfo.
            getActivity().startActivityForResult(pairSetupScreenIntent, 122);
        }

    }

    /**
     * Returns from interchange or delete mode to the normal screen: removes drop listeners, hides
     * the edge strip, reloads readings, clears the map, restores buttons and title, and tells the
     * activity to leave both interchange and identify modes.
     */
    @Override
    public void stopInterchange() {
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            setFloatingButtonsVisible(false);
            mBottomToolbar.setOnDragListener(null);
        }
        // The toolbar's drop listener from delete mode ends here, and setTireDragListeners(false)
        // below removes the containers' listeners from interchange.
        mBottomToolbar.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        readingViewModel.loadReadings(vehicleId);
        interchangeTireMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setToolbarTitle(((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
        setReadingScreenControls(false, false, false);
        setActivityIdentifyMode(false);
        setInterchangeIconsVisible(readingViewModel.tireReadings.size(), false);
        setTireDragListeners(readingViewModel.tireReadings.size(), false);
        // Swaps not yet written by endDeleteMode are dropped here. The view model is reloaded
        // above, so the screen returns to the stored order.
        pendingInterchanges.clear();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;


    }

    @Override
    public int getIdentifyPosition() {
        // Returns identifyIndex, the view position, not the tire id in identifyPosition.
        return identifyIndex;
    }

    @Override
    public void refreshAll() {

        Log.d(logTag, " refreshUIData called " + readingViewModel + " " + getActivity());
        // Posts to the main thread, then reloads readings and re-reads the vehicle's units from
        // storage; a null view model skips all three.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (readingViewModel != null) {

                    readingViewModel.loadReadings(vehicleId);
                    pressureUnit = UnitConverter.getInstance(getContext()).getPressureUnitIndex(tireStorage.getPressureUnit(vehicleId));
                    isTemperatureCelsius = UnitConverter.getInstance(getContext()).isCelsius(tireStorage.getTemperatureUnit(vehicleId));
                }
            }
        });
    }

    @Override
    public void endDeleteMode() {

        // Saves every pending swap in the order the drops happened, reloads readings from storage,
        // then clears the list so stopInterchange has nothing left to discard.
        for (int iIndex = 0; iIndex < pendingInterchanges.size(); iIndex++) {
            InterchangeRecord interchangeRecord = pendingInterchanges.get(iIndex);
            tireStorage.saveInterchange(interchangeRecord, vehicleId);
        }
        readingViewModel.loadReadings(vehicleId);
        pendingInterchanges.clear();
    }

    @Override
    public void confirmDelete() {
        // Deletes the tire at selectedTireIndex, set by the last touch-down. The slot is hidden
        // and deactivated first, then storage deletes the tire with the count that remains, so 4
        // readings pass 3. The name for the toast is read before the final reload, while the
        // reading is still in the map.
        for (int iPosition = 0; iPosition < 5; iPosition++) {
            if (iPosition == selectedTireIndex) {
                if (iPosition == 4) {
                    mDragViewOnTire.get(iPosition).setVisibility(View.GONE);
                } else {
                    mDragViewOnTire.get(iPosition).setVisibility(View.INVISIBLE);
                }
                if (vehicleType == 6) {
                    mTireImagesPickupTruck.get(iPosition).setBackgroundResource(R.drawable.tyre_deactive);
                } else if (vehicleType == 3) {
                    mTireImagesMiniVan.get(iPosition).setBackgroundResource(R.drawable.tyre_deactive);
                } else {
                    mTireImagesCar.get(iPosition).setBackgroundResource(R.drawable.tyre_deactive);
                }
            }
        }

        int tirePositionRemoved = getTireIdAt(selectedTireIndex);
        tireStorage.deleteTire(vehicleId, tirePositionRemoved, readingViewModel.tireReadings.size() - 1);
        // A paired sensor goes on the deleted-sensor list, and the pressure scan is stopped,
        // re-registered and restarted, in that order.
        if (readingViewModel.tireReadings.get(selectedTireIndex).getSensorId() != null) {
            tireStorage.addDeletedSensor(readingViewModel.tireReadings.get(selectedTireIndex).getSensorId(), tirePositionRemoved, vehicleId);
            ((SensairyApplication) FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.verbose(logTag, "Sensor updated in temporally deleted list");
        }
        Toast.makeText(getActivity(), "" + readingViewModel.tireReadings.get(selectedTireIndex).getTireName() + " " + SensairyApplication.tyreLabelLower +" " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
        closeEditMode();
        ((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen = false;
        readingViewModel.loadReadings(vehicleId);


    }

    public void closeEditMode() {

        // Leaves edit mode through stopInterchange.
        stopInterchange();

    }

    @Override
    public void stopProgress() {

        // Ends identify. setIdentifyTouchState(false) removes the identify listeners and reloads
        // readings, stopInterchange restores the normal screen, the demo timers stop, and
        // setViewClickListeners puts the normal tire click listeners back last, after they were
        // cleared.
        AppLog.info(logTag, "Disable Identify screen");
        Log.d(logTag, " id enter bg disableIdentifyScreen " + identifyPosition);
        isIdentifying = false;
        identifyPosition = -1;
        identifyIndex = -1;
        setIdentifyTouchState(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        if(isDemoVehicle(vehicleId)) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
            }
        }
        if (demoTimer != null) {
            demoTimer.cancel();
            demoTimer.purge();
        }
        setViewClickListeners();
    }

    public void updateBleState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();

        // In demo mode the Bluetooth prompt stays hidden. Otherwise Bluetooth off shows the large
        // prompt and removes the small icon with GONE, and Bluetooth on hides both.
        if (!SensairyApplication.demoMode) {
            if (AppState.bluetoothEnabled) {
                mBleEnableLayout.setVisibility(View.INVISIBLE);
                bluetoothIcon4Tire.setVisibility(View.INVISIBLE);
            } else {
                mBleEnableLayout.setVisibility(View.VISIBLE);
                bluetoothIcon4Tire.setVisibility(View.GONE);
            }
        } else {
            mBleEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void updateLocationState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).checkLocationPermission();
        // checkLocationPermission runs before backgroundLocationGranted is read. Outside demo
        // mode, no background permission shows the grant text; with permission, location off shows
        // the prompt and location on hides both. Demo mode hides the prompt.
        if(!SensairyApplication.demoMode) {
            if (SensairyApplication.backgroundLocationGranted) {
                mLocationStatetext.setText(R.string.location_off);
                if (AppState.locationEnabled) {
                    mGPSEnableLayout.setVisibility(View.INVISIBLE);
                    locationIcon4Tire.setVisibility(View.INVISIBLE);
                } else {
                    mGPSEnableLayout.setVisibility(View.VISIBLE);
                    locationIcon4Tire.setVisibility(View.GONE);
                }
            } else {
                mLocationStatetext.setText(R.string.grand_location_reading);
                mGPSEnableLayout.setVisibility(View.VISIBLE);
                locationIcon4Tire.setVisibility(View.GONE);
            }
        } else {
            mGPSEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewClickListeners() {

        // Restores normal tire taps, which open sensor info or pairing, on all five positions.
        for (int iIndex = 0; iIndex < maxTireCount; iIndex++) {
            mCircleProgresses.get(iIndex).setShade(0);
            mTouchViewOnTire.get(iIndex).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug(logTag, " onActivityResult requestCode" + requestCode);
        // Request 122 triggers refreshAll whatever the result code, so units and readings are read
        // again after sensor info closes.
        if (requestCode == 122) {
            AppLog.debug(logTag, " Refresh All data once ");
            refreshAll();

        }
    }
    private void showSensorInfo(TireReading selectedTire) {
        // Opens sensor info once per launch guard. Live updates stop first, the thresholds are
        // parsed from strings with Integer.parseInt, which throws NumberFormatException for
        // non-integers, and the result comes back to this fragment with request 122.
        if (activityLaunchState == 0) {
            activityLaunchState = 1;
            readingViewModel.stopUpdates();

            Intent sensorInfoIntent = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData sensorInfoData = new SensorInfoData();
            sensorInfoData.setVehicleId((long) vehicleId);
            sensorInfoData.setPressureUnit(pressureUnit);
            sensorInfoData.setTemperatureInCelsius(isTemperatureCelsius);
            sensorInfoData.setPressure(selectedTire.getPressure());
            sensorInfoData.setLastUpdated(selectedTire.getLastUpdated());
            sensorInfoData.setLastUpdated(selectedTire.getLastUpdated());
            sensorInfoData.setTireId(selectedTire.getTireId());
            sensorInfoData.setTireName(selectedTire.getTireName());
            sensorInfoData.setSensorId(selectedTire.getSensorId());
            sensorInfoData.setBatteryLevel(selectedTire.getBatteryLevel());
            sensorInfoData.setSensorType(selectedTire.getSensorType());
            sensorInfoData.setLastUpdated(selectedTire.getLastUpdated());
            sensorInfoData.setMaxPressure(Integer.parseInt(selectedTire.getMaxPressure()));
            sensorInfoData.setMinPressure(Integer.parseInt(selectedTire.getMinPressure()));
            sensorInfoData.setMaxTemperature(Integer.parseInt(selectedTire.getMaxTemperature()));

            if(isDemoVehicle(vehicleId)) {
                sensorInfoData.setTemperatureHistory(selectedTire.temperatureHistory);
                sensorInfoData.setPressureHistory(selectedTire.pressureHistory);
                sensorInfoData.setPressureTimes(selectedTire.pressureTimes);
                sensorInfoData.setTemperatureTimes(selectedTire.temperatureTimes);
            } else {
                sensorInfoData.setTemperatureHistory(selectedTire.temperatureHistory);
                sensorInfoData.setPressureHistory(selectedTire.pressureHistory);
                sensorInfoData.setPressureTimes(selectedTire.pressureTimes);
                sensorInfoData.setTemperatureTimes(selectedTire.temperatureTimes);
            }

            AppLog.debug(logTag," Data to send for chart screen" + sensorInfoData.toString());
            sensorInfoIntent.putExtra("SensorInfoData", sensorInfoData);
            startActivityForResult(sensorInfoIntent, 122);
        }
    }

    /**
     * Method to check whether the given vehicle is the demo vehicle.
     */

    private boolean isDemoVehicle(int vehicleId) {
        // Compares the stored vehicle name with "Demo Vehicle" exactly and case-sensitively, and a
        // null name is not the demo; each call queries storage.
        String vehicleName = VehicleDatabase.getInstance(getContext()).getVehicleName(vehicleId);
        Log.d(logTag, " vehicleName is demo " + vehicleName);
        return vehicleName != null && vehicleName.compareTo("Demo Vehicle") == 0;
    }

    private void updateOemImage(OemPackage oemPackageId) {
        // One package value shows the OEM image and two others hide it; any other value, including
        // null, leaves it as updateTireUi set it at the start of the pass, hidden.
        if(oemPackageId == OemPackage.TATA_PACKAGE) {
            if(oemImageViews.getVisibility() == View.GONE) {
                oemImageViews.setVisibility(View.VISIBLE);
            }
        } else if(oemPackageId == OemPackage.TVS_PACKAGE || oemPackageId == OemPackage.DEFAULT_PACKAGE){
            if(oemImageViews.getVisibility() == View.VISIBLE) {
                oemImageViews.setVisibility(View.GONE);
            }
        }
    }
}
