/*
 * Shows live pressure and temperature for up to seven tire slots of one vehicle, and picks a
 * four-tire or seven-tire truck image from the highest tire order stored in VehicleDatabase.
 * ReadingViewModel readings reach updateReadings through a lifecycle observer, which fills
 * parallel view lists indexed by slot 0 to 6. A Timer-driven CursorTask posts last-update text to
 * messageHandler each second, and a broadcast receiver reloads on new data or radio changes.
 * Activity callbacks enter interchange, delete or identify mode; these share tireInfoMap, the drag
 * fields and interchangeRecords, and are torn down through stopInterchange. A vehicle named "Demo
 * Vehicle" uses demo timers in place of the sensor scan.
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
import android.view.Gravity;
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
import butterknife.Unbinder;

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
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.ReadingViewModel;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ReadingsPickupTruck extends Fragment implements View.OnClickListener, ReadingScreenActivity.ReadingScreenCallback, ReadingScreenActivity.ToolbarCallback, ReadingScreenActivity.DisplayFragmentCallback, InterchangeDragHandler.InterchangeCallback, ThresholdFragment.ThresholdListener {
    /**
     * Filled from the database by startDemoTimer. DemoIdentifyTask reads only element 0, so the
     * list needs at least one entry before the demo identify timer first fires, 5 seconds after it
     * starts.
     */
    List<String> demoSensorIds;
    /**
     * Bottom Settings Button
     */
    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;
    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;
    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;
    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;
    @BindView(R.id.location_spare)
    LinearLayout locationIcon5Tire;
    @BindView(R.id.bluetooth_spare)
    LinearLayout bluetoothIcon5Tire;
    @BindView(R.id.locationStateText)
    TextView mLocationStatetext;
    @BindView(R.id.locationStateText_spare)
    TextView mLocationStatetextSpare;
    @BindView(R.id.locationStateButton)
    Button mGPSEnableButton;
    @BindView(R.id.bluetoothStateButton)
    Button mBleEnableButton;
    /**
     * Tire backgrounds for the four-tire image; updateReadings picks this list when the highest
     * reading key is 4 or less, and confirmDelete picks it for slots 0 to 4. The ids mix
     * tyre_up/back names with tyre_4, tyre_6 and tyre_7, so index i is simply the i-th id listed.
     */
    @BindViews({R.id.tyre_up_left, R.id.tyre_up_right, R.id.tyre_back_1_left, R.id.tyre_back_1_right, R.id.tyre_4, R.id.tyre_6, R.id.tyre_7})
    List<ImageView> mTireImagesWithFiveTyre;
    /**
     * At most one of the two truck frames is visible: updateReadings shows pickUpFourTruckImage
     * when the highest stored tire order is 4 or less and pickUpSevenTruckImage otherwise.
     */
    @BindView(R.id.jeep_7_tyre)
    FrameLayout pickUpSevenTruckImage;
    @BindView(R.id.jeep)
    FrameLayout pickUpFourTruckImage;
    /**
     * Foreground gauges, one per slot, redrawn from each reading; in identify mode the gauge of
     * the slot being identified switches to setIdentifyProgress.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7})
    List<CircleProgress> mCircleProgresses;
    /**
     * Background gauges drawn at the fixed progressOffset with shade 2 behind each foreground
     * gauge, so the slots share one baseline arc.
     */
    @BindViews({R.id.view1_base_line, R.id.view2_base_line, R.id.view3_base_line, R.id.view4_base_line, R.id.view5_base_line, R.id.view6_base_line, R.id.view7_base_line})
    List<CircleProgress> mCircleProgressesStaticBackground;
    @BindViews({R.id.pressure_unit_tyre1, R.id.pressure_unit_tyre2, R.id.pressure_unit_tyre3, R.id.pressure_unit_tyre4, R.id.pressure_unit_tyre5, R.id.pressure_unit_tyre6, R.id.pressure_unit_tyre7})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.pressure_value_tyre1, R.id.pressure_value_tyre2, R.id.pressure_value_tyre3, R.id.pressure_value_tyre4, R.id.pressure_value_tyre5, R.id.pressure_value_tyre6, R.id.pressure_value_tyre7})
    List<TextView> mPressureValueText;
    @BindViews({R.id.temperature_unite_tyre1, R.id.temperature_unite_tyre2, R.id.temperature_unite_tyre3, R.id.temperature_unite_tyre4, R.id.temperature_unite_tyre5, R.id.temperature_unite_tyre6, R.id.temperature_unite_tyre7})
    List<TextView> mTemperatureUnitText;
    @BindViews({R.id.temperature_value_tyre1, R.id.temperature_value_tyre2, R.id.temperature_value_tyre3, R.id.temperature_value_tyre4, R.id.temperature_value_tyre5, R.id.temperature_value_tyre6, R.id.temperature_value_tyre7})
    List<TextView> mTemperatureValueText;
    @BindViews({R.id.tyre_update_time1, R.id.tyre_update_time2, R.id.tyre_update_time3, R.id.tyre_update_time4, R.id.tyre_update_time5, R.id.tyre_update_time6, R.id.tyre_update_time7})
    List<TextView> mLastUpdatedTime;
    /**
     * Warning icons per slot, made visible when pressure falls outside the tire's limits. The ids
     * are not listed in numeric order, so slot i maps to the i-th id in this annotation, not to
     * the id ending in i.
     */
    @BindViews({R.id.pairing_imageview_c, R.id.pairing_imageview_c2, R.id.pairing_imageview_c6, R.id.pairing_imageview_c7, R.id.pairing_imageview_c3, R.id.pairing_imageview_c4, R.id.pairing_imageview_c5})
    List<ImageView> mWaringIcons;
    @BindViews({R.id.tyre_name1, R.id.tyre_name2, R.id.tyre_name3, R.id.tyre_name4, R.id.tyre_name5, R.id.tyre_name6, R.id.tyre_name7})
    List<TextView> mTireNameTextView;
    /**
     * List of tire image with Drag and Drop functionality
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6, R.id.tyre_7})
    List<RelativeLayout> mDragViewOnTire;

    /**
     * Tire backgrounds for the seven-tire image; updateReadings also toggles their visibility per
     * slot, and confirmDelete uses this list only for slots above 4.
     */
    @BindViews({R.id.tyre_view1, R.id.tyre_view2, R.id.tyre_view3, R.id.tyre_view4, R.id.tyre_view5, R.id.tyre_view6, R.id.tyre_view7})
    List<ImageView> mTireImagesWithSevenTyre;
    /**
     * Touch targets over each tire. Their listeners change with the mode: TireInfoClickListener
     * normally, IdPositionClickListener while identifying, and TireTouchListener for interchange
     * and delete drags.
     */
    @BindViews({R.id.view1_touch, R.id.view2_touch, R.id.view3_touch, R.id.view4_touch, R.id.view5_touch, R.id.view6_touch, R.id.view7_touch})
    List<ImageView> mTouchViewOnTire;
    /**
     * Shown on all seven slots while interchange mode is on and hidden again by stopInterchange.
     */
    @BindViews({R.id.interchange_icon1, R.id.interchange_icon2, R.id.interchange_icon3, R.id.interchange_icon4, R.id.interchange_icon5, R.id.interchange_icon6, R.id.interchange_icon7})
    List<ImageView> mInterChangeIcon;
    @BindView(R.id.imagelayout)
    RelativeLayout imageLayout;
    @BindView(R.id.mainFrameOfTyreViewLowerLayout)
    RelativeLayout mainImageLayout;
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;
    @BindView(R.id.delete)
    Button mDeleteButton;
    /**
     * Drop strip made visible by setInterchangeScreen with an
     * InterchangeDragHandler.EdgeDragListener; stopInterchange hides it again.
     */
    @BindView(R.id.layoutEdge)
    RelativeLayout mlayoutEdge;
    @BindView(R.id.fab_main)
    Button floatingButton;
    /**
     * scrollUp and scrollDown move this view by 100 pixels per call.
     */
    @BindView(R.id.readings_scroll)
    ScrollView scrollView;
    /**
     * Runtime class name, used as the tag for the log calls in this class.
     */
    private String logTag = getClass().getName();
    /**
     * Set in onAttach only when the context is a ReadingScreenActivity; other methods also cast
     * getActivity() or getContext() to that type directly, so this fragment expects to live in
     * that activity.
     */
    private ReadingScreenActivity readingActivity;
    private PopupCallback popupCallback;
    /**
     * Shared through the activity scope; tireReadings is keyed by slot index and tireViewIndex
     * maps a tire id to its slot.
     */
    private ReadingViewModel viewModel;
    private Observer<ReadingViewModel> tireObserver;
    private View rootView;
    /**
     * Copied from the activity in onCreateView and used as the key for the database queries and
     * loadReadings calls in this fragment.
     */
    private int vehicleId;
    private int vehicleImage;
    /**
     * Fixed progress value drawn on each background gauge and on the identify gauge.
     */
    private int progressOffset = 77;
    /**
     * Scale maximum passed with each pressure value to CircleProgress.setProgress.
     */
    private int pressureScaleMax = 1300;
    /**
     * Scale maximum for setIdentifyProgress, kept apart from pressureScaleMax though both start at
     * the same value.
     */
    private int pressureScaleMaxId = 1300;
    /**
     * Used only for demo vehicles, running DemoPollTask at once and then every 60000 ms, one
     * minute.
     */
    private Timer refreshTimer;
    /**
     * Runs DemoIdentifyTask every 5000 ms during demo identify; stopInterchange and onStop stop
     * it, cancelTimers does not.
     */
    private Timer demoTimer;
    /**
     * Tire id, not slot index, of the tire being identified, or -1 when none; findPosition
     * converts it to the slot whose update text shows the search message.
     */
    private int identifyTireIndex = -1;
    /**
     * 0 means free. Any other value blocks opening another screen from a tire until onResume() resets it.
     */
    byte navigationLock = 0;
    /**
     * True from beginIdentify until stopProgress or the end of the sequence in setTitle; it
     * changes how updateReadings, messageHandler and onStart behave.
     */
    private boolean identifyActive;
    /**
     * Default thresholds handed to EditTyreFragment and, as text, to the background gauges; the
     * alert checks in updateReadings use each reading's own limits instead.
     */
    private int pressureMinThreshold = 27;
    private int pressureMaxThreshold = 40;
    private int temperatureMaxThreshold = 70;
    /**
     * Slot count matching the seven ids in each bound view list, and the bound of the slot loops.
     * It is declared before dragOrigins, and field initializers run in declaration order, so that
     * array is sized 7.
     */
    private int maxTireSlots = 7;
    /**
     * Timer for polling
     */
    private Timer pollTimer;
    /**
     * Cursor that the current CursorTask reads. closePollCursor closes it while holding its
     * monitor, the same lock CursorTask.run holds, so a close never lands in the middle of a pass.
     */
    private Cursor pollCursor;
    /**
     * Vehicle information database
     */
    private VehicleDatabase vehicleDb;
    // drag and drop related fields
    private String sourceSensorId;
    /**
     * The source fields are filled on ACTION_DOWN by TireTouchListener from tireInfoMap, and the
     * target fields on ACTION_DROP by TireDragListener; a drop combines both into an
     * InterchangeRecord.
     */
    private int sourceOrder;
    private int targetOrder;
    private int sourceViewId;
    /**
     * Tire ids from getTireType; a record is made only when source and target ids differ, so
     * dropping a tire onto its own slot does nothing.
     */
    private int sourceTireType;
    private int targetTireType;
    private String sourceTireName;
    private String targetTireName;
    private String targetSensorId;
    /*key for saving tire info in list with key */
    private String sourceSensorKey;
    private String targetSensorKey;

    /**
     * Loaded from shared preferences in onCreateView. When true, setInterchangeUi or showDeleteUi
     * calls popupCallback.showCoachmark once and clears the field; nothing here writes the
     * preference back.
     */
    public boolean deleteCoachmarkShown;
    public boolean interchangeCoachmarkShown;
    /**
     * Per-slot [x, y] screen origin filled by recordDragOrigins after layout; the source entry and
     * the drop target's entry become the two points passed to animateInterchange.
     */
    int[][] dragOrigins = new int[maxTireSlots][2];
    /**
     * Slot index currently being identified, or -1 when identify is not running; setTitle advances
     * it and startIdentifySensors maps -1 to 0.
     */
    public int identifyPosition = -1;
    /**
     * Scratch reference used by saveTireInfos; each slot gets a new instance before it is stored
     * in tireInfoMap.
     */
    TireInfo2 tireInfo;
    /**
     * Origin of the dragged slot, copied from dragOrigins on ACTION_DOWN and passed to
     * animateInterchange as its first point.
     */
    private int sourceX;
    private int sourceY;
    /**
     * Display height in pixels, read once in onCreateView by readScreenMetrics.
     */
    private int screenHeight;
    private Unbinder unbinder;
    /**
     * Slot of the last ACTION_DOWN on a tire; confirmDelete deletes the tire in this slot, so it
     * must still name the dragged tire when the delete is confirmed.
     */
    private int touchedIndex;
    /**
     * Slot of the last drop target, set from the dropped view's id.
     */
    private int dropIndex;
    /**
     * 0 shows psi, 1 bar and 2 kpa in updateReadings; any other value leaves the pressure text and
     * unit unchanged.
     */
    private int pressureUnitIndex;
    /**
     * True prints temperatures unconverted with a °C unit; false converts them with
     * UnitConverter.toFahrenheit and shows °F.
     */
    private boolean celsiusSelected;
    /**
     * Held so onPause can dismiss it; showDisclaimerIfNeeded replaces it each time it shows one.
     */
    public DisclamierDialogFragment disclaimerDialog;


    /**
     * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
     * thread that creates the fragment. CursorTask runs on a Timer thread and sends its per-row
     * messages here, so the TextViews are changed on that thread. Each message carries view_index,
     * sensorID and msg in its data bundle.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // mLastUpdatedTime is null until ButterKnife binds the views and again after
            // onDestroyView unbinds them, so messages from a poll still running then are dropped.
            if (msg == null || msg.getData() == null || mLastUpdatedTime == null) {
                return;
            }
            // view_index is a slot from CursorTask, which only sends indexes of 0 or more.
            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11);

            // While identifying, only the slot of the tire under identification gets the search
            // text; messages for other slots only reset the text size.
            if (identifyActive) {
                if (identifyTireIndex != -1) {
                    if (findPosition(identifyTireIndex) == msg.getData().getInt("view_index")) {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                    }
                }
            } else {
                String strData = msg.getData().getString("sensorID");
                // On the interchange screen the slot is looked up from the sensor id through
                // getTireIdForSensor and tireViewIndex rather than taken from view_index, and only
                // the time text is written.
                if (readingActivity != null && readingActivity.interchangeScreen) {
                    int index = viewModel.getTireIdForSensor(strData);
                    Integer position = viewModel.tireViewIndex.get(index);
                    if (position != -1) {
                        mLastUpdatedTime.get(position).setTextColor(Color.parseColor("#BABABA"));
                        mLastUpdatedTime.get(position).setText(msg.getData().getString("msg"));
                    }

                } else {
                    // A formatted time in msg wins. With no msg but a sensor id, the id is shown
                    // without colons, for example AA:BB:CC becomes AABBCC; with neither, the text
                    // is set to null.
                    if (msg.getData().getString("msg") != null || strData == null) {
                        Log.d(logTag, " data for last updated time  view_index " + msg.getData().getInt("view_index") + " " + msg.getData().getString("msg"));
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));


                    } else {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(strData.replaceAll(":", ""));

                    }
                    mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                }
            }
        }
    };

    /**
     * Registered in onResume() and unregistered in onPause(), so it only receives broadcasts between those two
     * calls.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles three kinds of broadcast: new sensor data, Bluetooth adapter state changes
            // and location provider changes. The data action is matched by equals on the constant,
            // so a null action falls to the null check and is ignored.
            final String action = intent.getAction();
            if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                // new sensor data received: refresh the readings
                AppLog.info(logTag, "Pressure update got. Update updated time.");
                String sensorId = intent.getStringExtra("DEVICE_ID");
                // Units are forwarded to the activity first; readings are then reloaded and
                // fetched unless the interchange screen is showing.
                updateTireUnits(sensorId);
                if (viewModel != null && readingActivity != null) {
                    if (!readingActivity.interchangeScreen) {
                        viewModel.loadReadings(vehicleId);
                        viewModel.getReadings();
                    }
                }
            } else if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra yields BluetoothAdapter.ERROR, which matches no case and
                        // changes nothing.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                AppState.bluetoothEnabled = false;
                                updateBluetoothState();
                                break;
                            // TURNING_OFF keeps the old flag; TURNING_ON sets the flag early but
                            // leaves the icons until STATE_ON arrives and calls
                            // updateBluetoothState.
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
                        AppLog.info(logTag, " Location state ON/OFF change ");
                        updateLocationState();
                        // A location change also reloads the readings and units through
                        // refreshAll.
                        refreshAll();
                        break;
                }
            }
        }
    };

    /**
     * Swaps made in the current interchange session, appended on each drop between different
     * tires. animateInterchange applies the last one to the view model, endDeleteMode writes them
     * all to the database, and stopInterchange discards them.
     */
    List<InterchangeRecord> interchangeRecords = new ArrayList<>();
    /**
     * Slot-keyed snapshot of the readings, taken by saveTireInfos when interchange or delete
     * starts and after each swap. The drag handlers read source and target from here, so it must
     * be filled before a drag begins; stopInterchange clears it.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireInfoMap = new HashMap<>();

    /**
     * smoothScrollBy takes pixels, so each call moves the view 100 px.
     */
    public void scrollUp() {
        scrollView.smoothScrollBy(0, -100);
    }

    public void scrollDown() {
        scrollView.smoothScrollBy(0, 100);
    }

    /**
     * Scrolls only once views are bound; one call moves up 100 px, not necessarily to the top.
     */
    @Override
    public void resetScreen() {
        if (scrollView != null) {
            scrollUp();
        }
    }

    /**
     * The coordinates are only logged; each call scrolls down 100 px.
     */
    @Override
    public void onAutoScrollRange(float eventX, float eventY, float prevEventY) {
        Log.d(logTag, "Range of auto scroll x " + eventX + " y " + eventY + " diff " + prevEventY);
        scrollDown();
    }

    /**
     * Called when a fragment is first attached to its context. onCreate(Bundle) will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts leave readingActivity null, while the rest of the fragment still assumes a
        // ReadingScreenActivity.
        if (context instanceof ReadingScreenActivity) {
            readingActivity = (ReadingScreenActivity) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views are bound before any listener or state update touches them,
        // the view model is obtained before its readings are observed, and recordDragOrigins runs
        // after inflation so its layout listeners fire on the first layout pass.
        rootView = inflater.inflate(R.layout.display_reading_pickup_truck, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        AppLog.debug(logTag, " interchange tyres called onCreate fragment");
        vehicleDb = VehicleDatabase.getInstance(getContext());
        readScreenMetrics();
        // A host that is not a ReadingScreenActivity makes these casts throw ClassCastException.
        vehicleId = ((ReadingScreenActivity) getContext()).vehicleId;
        vehicleImage = ((ReadingScreenActivity) getContext()).vehicleImage;
        AppLog.debug(logTag, " vehicle image " + vehicleImage);

        popupCallback = (PopupCallback) getActivity();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(AppState.PREFS_NAME, 0);
        deleteCoachmarkShown = sharedPreferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkShown = sharedPreferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);
        // A retained view model is reused. Otherwise it comes from the provider scoped to getActivity(), so
        // every user of that owner shares one ReadingViewModel.
        if (!readingActivity.restoringState || viewModel == null) {
            if (getActivity() != null) {
                viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
            }
        }


        /*
       Button click events binding
         */
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        bluetoothIcon5Tire.setOnClickListener(this);
        locationIcon5Tire.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);

        // ButtonTouchListener only dims the buttons while pressed and returns false, so the
        // onClick listeners set above still fire.
        setDragTouchListeners();
        updateBluetoothState();
        updateLocationState();

        tireObserver = new Observer<ReadingViewModel>() {
            @Override
            public void onChanged(ReadingViewModel readingViewModel) {
                AppLog.info(logTag, " updateReadingsUI called " + readingViewModel);
                updateReadings(readingViewModel);
            }
        };
        // Observing with the fragment as LifecycleOwner ties delivery to the fragment's lifecycle;
        // each delivery redraws the slots through updateReadings.
        viewModel.getReadings().observe(this, tireObserver);

        // Demo vehicles start DemoPollTask here; other vehicles start the one-second database
        // poll.
        startRefreshTimer();
        recordDragOrigins();
        // Normal mode: a tap on a tire opens its info screen when paired or pairing when not.
        setTireInfoClickListeners();


        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setDragTouchListeners() {
        mBleEnableLayout.setOnTouchListener(new ButtonTouchListener());
        mGPSEnableLayout.setOnTouchListener(new ButtonTouchListener());
        floatingButton.setOnTouchListener(new ButtonTouchListener());
        mDashBoardBottomButton.setOnTouchListener(new ButtonTouchListener());
        mSettingBottomButton.setOnTouchListener(new ButtonTouchListener());
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and purged
     * and a new Timer created. isDemoVehicle reads the vehicle name from the database on each
     * call.
     */
    private void startRefreshTimer() {
        if (isDemoVehicle(vehicleId)) {

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = new Timer();
            } else {
                refreshTimer = new Timer();

            }
            refreshTimer.scheduleAtFixedRate(new DemoPollTask(), 0, 60000);
        } else {
            startPollTimer();
        }
    }

    /**
     * getMetrics fills displayMetrics for the default display of the activity's window; only the
     * height is kept.
     */
    private void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Readings reload on each resume except while the interchange screen is up.
        if (viewModel != null && !readingActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        updateBluetoothState();
        updateLocationState();
        mSettingBottomButton.setEnabled(true);
        AppLog.info(logTag, " onResume called in fragments");
        // Releases the lock taken by startPairing or openTireInfo, so a tire tap can open a
        // screen again.
        navigationLock = 0;
        // The disclaimer check runs before the receiver is registered; onPause unregisters it,
        // keeping the register and unregister calls paired.
        showDisclaimerIfNeeded();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).registerReceiver(bluetoothReceiver, ReceiverFilters.createFilter());

    }

    @Override
    public void onPause() {
        super.onPause();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).unregisterReceiver(bluetoothReceiver);
        // When isAdded() is true, dismiss() is called and the field cleared, so the next
        // showDisclaimerIfNeeded creates a fresh dialog.
        if (disclaimerDialog != null) {
            Log.d(logTag, " onPause  called " + disclaimerDialog.isAdded());
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }

    }


    /**
     * Shows at most one dialog per call: it stops at the first sensor needing the temperature
     * disclaimer while the activity reports it not yet accepted. If already accepted, the loop
     * only logs. A null or empty sensorIds list shows nothing.
     */
    private void showDisclaimerIfNeeded() {
        if (viewModel == null || viewModel.sensorIds == null || viewModel.sensorIds.size() <= 0) {
            return;
        }

        for (String sensorId : viewModel.sensorIds) {
            if (AppState.needsTemperatureDisclaimer(sensorId)) {
                if (!readingActivity.isDisclaimerAccepted()) {
                    // The description is a format string filled with
                    // SensairyApplication.tyreLabel.
                    disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                    disclaimerDialog.show(readingActivity.getSupportFragmentManager(), "disclaimer_alert");
                    // With cancel turned off, back presses and outside touches do not close the
                    // dialog.
                    disclaimerDialog.setCancelable(false);
                    return;
                } else {
                    Log.d(logTag, " Disclaimer status accepted already");
                }
            }
        }
    }

    /**
     * Update reading screen based on the view model data.
     *
     * @param viewModelUpdated update data
     */
    @SuppressLint("SetTextI18n")
    private void updateReadings(ReadingViewModel viewModelUpdated) {

        // Draws all seven slots from one view-model snapshot. Slots with a reading are drawn as
        // paired when a sensor id is set, unpaired otherwise, and identify styling overrides the
        // slot under identification. Slots with no reading are removed or kept as blank space
        // depending on the highest tire order, which getMaxTireOrder reads from the database on
        // each call.
        TireReading tireReading;
        // Fewer tires than this layout shows: let the activity switch the screen and stop the timers.
        if (viewModelUpdated != null && viewModelUpdated.tireReadings != null && getMaxTireOrder() <= 3) {
            ((ReadingScreenActivity) Objects.requireNonNull(getContext())).resetVehicle(vehicleId);
            cancelTimers();
            return;
        }

        // Normal procedure
        if (getMaxTireOrder() <= 4) {
            pickUpFourTruckImage.setVisibility(View.VISIBLE);
            pickUpSevenTruckImage.setVisibility(View.GONE);
            updateBluetoothState();
            updateLocationState();
            /*
             *       here image change orientation in case of portrait and landscape mode
             */
            if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                // Top margin of 15 dp converted with the screen density, for example 30 px at
                // density 2.0.
                params.setMargins(params.leftMargin, (int) (15 * getResources().getDisplayMetrics().density), params.rightMargin, params.bottomMargin);
                imageLayout.setLayoutParams(params);
            } else if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                imageLayout.setLayoutParams(params);
                RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) mainImageLayout.getLayoutParams();
                // Keeps the left, right and bottom margins from imageLayout's params but sets a 10
                // dp top margin, applied to mainImageLayout.
                paramsImage.setMargins(params.leftMargin, (int) (10 * getResources().getDisplayMetrics().density), params.rightMargin, params.bottomMargin);
                mainImageLayout.setLayoutParams(paramsImage);
            }
        } else {
            pickUpFourTruckImage.setVisibility(View.GONE);
            pickUpSevenTruckImage.setVisibility(View.VISIBLE);
            if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainImageLayout.getLayoutParams();
                // The portrait seven-tire layout gets a 100 dp top margin; landscape keeps its
                // existing margins.
                params.setMargins(params.leftMargin, (int) (100 * getResources().getDisplayMetrics().density), params.rightMargin, params.bottomMargin);

                mainImageLayout.setLayoutParams(params);
            }
            updateBluetoothState();
            updateLocationState();
        }
        for (int i = 0; i < maxTireSlots; i++) {
            // Readings are keyed by slot, so containsKey(i) tells whether slot i holds a tire.
            if (viewModelUpdated.tireReadings != null && viewModelUpdated.tireReadings.containsKey(i)) {
                // In the four-tire layout slot 4 is centred horizontally and shifted 10 px left.
                if (getMaxTireOrder() <= 4 && i == 4) {
                    RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) mDragViewOnTire.get(i).getLayoutParams();
                    paramsImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    mDragViewOnTire.get(i).setLayoutParams(paramsImage);
                    mDragViewOnTire.get(i).setTranslationX(-10);
                }
                tireReading = viewModelUpdated.tireReadings.get(i);
                mTireImagesWithSevenTyre.get(i).setVisibility(View.VISIBLE);
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                /*
                Updating name of the tire
                 */
                mTireNameTextView.get(i).setText(tireReading.getTireName());
                // Background gauge at the fixed baseline, with the default thresholds passed as
                // text.
                mCircleProgressesStaticBackground.get(i).setShade(2);
                mCircleProgressesStaticBackground.get(i).setProgress(progressOffset, pressureScaleMax, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));
                mLastUpdatedTime.get(i).setTextSize(11);
                // Restarts the poll timer with a fresh cursor for each slot that has a reading;
                // each restart cancels the timer of the one before.
                startPollTimer();
                // Identify mode hides the warning icons. The slot being identified is drawn in
                // unpaired colours with the identify gauge and search text, then continue skips
                // the normal paired or unpaired drawing; other slots show their sensor id without
                // colons and are then drawn normally.
                if (identifyActive) {
                    Log.d(logTag, " Id operation state found " + identifyPosition);
                    mWaringIcons.get(i).setVisibility(View.GONE);
                    if (identifyPosition == i) {
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mCircleProgresses.get(i).setShade(1);
                        mCircleProgresses.get(i).setIdentifyProgress(progressOffset, pressureScaleMaxId, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));
                        mLastUpdatedTime.get(i).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                        // The image list is chosen by the highest key of the view model's
                        // readings: keys 0 to 4 give a maximum of 4 and the five-tire list, a key
                        // of 5 or 6 the seven-tire list.
                        if (Collections.max(viewModel.tireReadings.keySet()) <= 4) {
                            mTireImagesWithFiveTyre.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        } else {
                            mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_blue);
                        }
                        // Setting by pressure unit index
                        if (pressureUnitIndex == 0) {
                            // A value is shown only when lastUpdated is not null, not "0" and not
                            // empty; otherwise "--" is shown. The same test guards each value
                            // written below.
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mPressureValueText.get(i).setText((tireReading.getPressure()) + "");
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }

                            mPressureUnitText.get(i).setText("psi");
                        } else if (pressureUnitIndex == 1) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                // Bar values are formatted with two decimals, for example 2.4137
                                // becomes "2.41".
                                DecimalFormat df = new DecimalFormat("0.00");
                                String value = df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(tireReading.getPressure()));
                                mPressureValueText.get(i).setText("" + value);
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnitIndex == 2) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                // The kpa text is whatever toKpa returns, without further
                                // formatting.
                                mPressureValueText.get(i).setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toKpa(tireReading.getPressure()));
                            } else {
                                mPressureValueText.get(i).setText("--");
                            }
                            mPressureUnitText.get(i).setText("kpa");
                        }
                        if (celsiusSelected) {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText((tireReading.getTemperature()) + "");
                            } else {
                                mTemperatureValueText.get(i).setText("--");
                            }
                            mTemperatureUnitText.get(i).setText("\u00b0C");
                        } else {
                            if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                                mTemperatureValueText.get(i).setText("" + (UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature())));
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
                // A sensor id marks a paired tire: its gauge, colours and alert state come from
                // the reading.
                if (tireReading.getSensorId() != null) {
                    AppLog.info(logTag, "Paired Tire found " + tireReading.getPressure());
                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.paired_tire_name));
                    mCircleProgresses.get(i).setShade(0);
                    // Arguments: pressure truncated to int, the scale maximum, the max pressure
                    // text, the slot index, then the min and max pressure text.
                    mCircleProgresses.get(i).setProgress(
                            (int) tireReading.getPressure(),
                            pressureScaleMax,
                            tireReading.getMaxPressure(),
                            i,
                            tireReading.getMinPressure(),
                            tireReading.getMaxPressure());
                    if (!identifyActive) {
                        mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                    } else {
                        mLastUpdatedTime.get(i).setTextColor(Color.parseColor("#009EF2"));
                    }

                    // The limits are strings parsed with Integer.parseInt, so a non-numeric value
                    // throws NumberFormatException. Both limits count as normal: with min "27" and
                    // max "40", 40 is normal while 41 or 25 raises the alert.
                    if ((tireReading.getPressure()) < Integer.parseInt(tireReading.getMinPressure()) || (tireReading.getPressure()) > Integer.parseInt(tireReading.getMaxPressure())) {
                        AppLog.warn(logTag, " pressure value is low ");
                        // This text is written again by the unit block below, so only the colours
                        // and icon set in this branch last.
                        mPressureValueText.get(i).setText((tireReading.getPressure()) + "");
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        if (Collections.max(viewModel.tireReadings.keySet()) <= 4) {
                            mTireImagesWithFiveTyre.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else {
                            mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_red);
                        }
                        mWaringIcons.get(i).setVisibility(View.VISIBLE);
                    } else {
                        // In range: green tire, normal colours, and the warning icon INVISIBLE so
                        // its space stays reserved.
                        if (Collections.max(viewModel.tireReadings.keySet()) <= 4) {
                            mTireImagesWithFiveTyre.get(i).setBackgroundResource(R.drawable.tyre_green);
                        } else {
                            mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_green);
                        }


                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                    }
                    if (pressureUnitIndex == 0) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText((tireReading.getPressure()) + "");
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }

                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnitIndex == 1) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            String value = df.format(UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toBar(tireReading.getPressure()));
                            mPressureValueText.get(i).setText("" + value);
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnitIndex == 2) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(i).setText("" + UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toKpa(tireReading.getPressure()));
                        } else {
                            mPressureValueText.get(i).setText("--");
                        }
                        mPressureUnitText.get(i).setText("kpa");
                    }
                    // Temperature has only an upper limit; a value above maxTemperature turns its
                    // text to the alert colour.
                    if ((tireReading.getTemperature()) > Integer.parseInt(tireReading.getMaxTemperature())) {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                    } else {
                        mTemperatureValueText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                    }
                    if (celsiusSelected) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText((tireReading.getTemperature()) + "");
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }
                        mTemperatureUnitText.get(i).setText("\u00b0C");
                    } else {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(i).setText("" + (UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature())));
                        } else {
                            mTemperatureValueText.get(i).setText("--");
                        }

                        mTemperatureUnitText.get(i).setText("\u00b0F");
                    }
                } else {
                    // No sensor id: the slot is drawn as not paired, with "--" values in the
                    // selected units, dimmed colours and the deactivated tire image.
                    AppLog.info(logTag, "Change UI for Interchange in view model " + i);
                    mLastUpdatedTime.get(i).setTextSize(11);
                    mLastUpdatedTime.get(i).setText(getString(R.string.tab_to_pair));
                    mLastUpdatedTime.get(i).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));
                    /*
                    Always set the temperature and pressure values to "--" with the selected units.
                     */
                    mWaringIcons.get(i).setVisibility(View.INVISIBLE);
                    mTireNameTextView.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));
                    if (pressureUnitIndex == 0) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnitIndex == 1) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnitIndex == 2) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("kpa");
                    }
                    if (celsiusSelected) {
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
                    if (Collections.max(viewModel.tireReadings.keySet()) <= 4) {
                        mTireImagesWithFiveTyre.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    } else {
                        mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                    // Opacity 85 dims the gauge; it still receives the reading's pressure and
                    // limits.
                    mCircleProgresses.get(i).setOpacity(85);
                    mCircleProgresses.get(i).setShade(0);
                    mCircleProgresses.get(i).setProgress(
                            (int) tireReading.getPressure(),
                            pressureScaleMax,
                            tireReading.getMaxPressure(),
                            i,
                            tireReading.getMinPressure(),
                            tireReading.getMaxPressure());
                    mTireNameTextView.get(i).setText(tireReading.getTireName());
                    mCircleProgressesStaticBackground.get(i).setShade(2);
                    mCircleProgressesStaticBackground.get(i).setProgress(progressOffset, pressureScaleMax, null, 0, String.valueOf(pressureMinThreshold), String.valueOf(pressureMaxThreshold));

                }
            } else {
                // No reading in this slot. Above the highest stored order: with maximum 4, slots 5
                // and 6 become GONE and reaching slot 5 centres the spare in slot 4; with other
                // maxima slots 4 and up become GONE and lower ones INVISIBLE. At or below the
                // maximum the slot is INVISIBLE so it keeps its place.
                mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                int maximumTire = getMaxTireOrder();
                Log.d(logTag, " check spare tyre present hide view " + i + " " + maximumTire);
                if (i > maximumTire) {

                    if (maximumTire == 4) {
                        if (i == 5) {
                            mDragViewOnTire.get(4).setGravity(Gravity.CENTER);
                            mDragViewOnTire.get(i).setVisibility(View.GONE);

                        } else {
                            mDragViewOnTire.get(i).setVisibility(View.GONE);
                        }

                    } else {
                        if (i >= 4) {
                            mDragViewOnTire.get(i).setGravity(Gravity.LEFT);
                            mDragViewOnTire.get(i).setVisibility(View.GONE);
                        } else {
                            mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    if (i == 4) {
                        mDragViewOnTire.get(i).setGravity(Gravity.LEFT);
                    }
                    Log.d(logTag, " check spare tyre present hide view Invible" + i + " " + maximumTire);

                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);

                }

                // Tire image: hidden for slot 4 when the maximum order is 3 or less, hidden for
                // slot 6 when it is 5, shown otherwise.
                if (maximumTire <= 3 && i == 4) {
                    mTireImagesWithFiveTyre.get(i).setVisibility(View.INVISIBLE);
                } else if (maximumTire == 5 && i == 6) {
                    mTireImagesWithSevenTyre.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mTireImagesWithSevenTyre.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
        // Real vehicles end each redraw with the refresh and poll timers cancelled and a fresh
        // poll started.
        if (!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startPollTimer();
        }
    }

    /**
     * The new cursor is queried before the old timer is cancelled; the old cursor is then closed
     * under its lock, so a pass still running on the old timer finishes first. The task runs at
     * once and then every 1000 ms.
     */
    public void startPollTimer() {
        Cursor cursor = vehicleDb.getSensorCursor(vehicleId);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = new Timer();
        } else {
            pollTimer = new Timer();
        }
        closePollCursor();
        pollCursor = cursor;
        pollTimer.scheduleAtFixedRate(new CursorTask(cursor), 0, 1000);
    }

    /**
     * Synchronizing on the cursor waits for a running CursorTask.run, which holds the same
     * monitor, to finish its pass; that task then finds isClosed on its next run and returns.
     */
    private void closePollCursor() {
        if (pollCursor != null) {
            synchronized (pollCursor) {
                pollCursor.close();
            }
            pollCursor = null;
        }
    }

    /**
     * Dispatch by view id; the spare-position icons bluetooth_spare and location_spare do the same
     * as the main bluetooth and location layouts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_main) {

            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(celsiusSelected, pressureUnitIndex);
        } else if (v.getId() == R.id.location) {
            // Without location permission the activity requests it; with it, the location popup
            // callback runs.
            if (SensairyApplication.locationPermissionGranted) {
                popupCallback.onLocationPopupConfirmed();
            } else {
                readingActivity.requestLocationPermission();
            }
        } else if (v.getId() == R.id.bluetooth) {
            popupCallback.onBluetoothPopupConfirmed();
        } else if (v.getId() == R.id.settings_btn) {
            // Disabled until onResume() enables it again, so a second tap cannot open settings twice.
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();

        } else if (v.getId() == R.id.dashboard_bottom) {
            // Opens the vehicle list with a custom enter animation and finishes the hosting
            // activity, removing it from the back stack.
            Intent listVehScreenIntent;
            listVehScreenIntent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.activity_enter_left,
                    R.anim.default_animation);

            startActivity(listVehScreenIntent, options.toBundle());
            Objects.requireNonNull(getActivity()).finish();


        } else if (v.getId() == R.id.bluetooth_spare) {
            popupCallback.onBluetoothPopupConfirmed();
        } else if (v.getId() == R.id.location_spare) {
            if (SensairyApplication.locationPermissionGranted) {
                popupCallback.onLocationPopupConfirmed();
            } else {
                readingActivity.requestLocationPermission();
            }
        }
    }

    /**
     * Interchange entry from the activity: the UI is switched first, then the edge strip and its
     * drag listener are set up.
     */
    @Override
    public void setInterchangeScreen(boolean showToast) {
          /*
        interchange tyre ui update
         */
        setInterchangeUi(showToast);
        /*
        Setting the drag view visible and Edge drag listener
         */
        mlayoutEdge.setVisibility(View.VISIBLE);
        setEdgeDragListener();
    }

    private void setEdgeDragListener() {
        mlayoutEdge.setOnDragListener(new InterchangeDragHandler.EdgeDragListener(ReadingsPickupTruck.this));
    }


    @Override
    public void setDeleteScreen(boolean deleteEnabled) {
        AppLog.info(logTag, "Enter delete tire screen ");
        showDeleteUi(deleteEnabled);
    }

    /**
     * Adding a tire happens in EditTyreFragment, which replaces the content of root_layout.
     */
    @Override
    public void setAddTireScreen(boolean editTyreScreenState) {
        showEditTyre();
    }

    /**
     * The activity is told identify is on before any slot is scanned.
     */
    @Override
    public void setIdentifyScreen(boolean enableMainFrame) {
       /*
       Setting the activity identify state true and passing it to identify method.
        */
        setActivityIdentifyMode(true);
        startIdentifyIfRequested(enableMainFrame);
    }

    /**
     * Passes the identify state to the activity.
     */
    public void setActivityIdentifyMode(boolean identifyState) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(identifyState);
    }

    /**
     * Handles the result of identifying one sensor. For a real vehicle, if the id belongs to a
     * different tire than the one requested, the sensor is moved to the requested tire in the
     * database, a tire alert is sent and readings reload; a match needs no change. Identify then
     * moves to the next slot with a reading, or ends when none is left.
     */
    @Override
    public void setTitle(String identifiedId) {
        Log.e(logTag, "[Identify] supdateIdentifyResult " + identifiedId + " selectedTireIdForIdentify " + identifyTireIndex);
        boolean isDbUpdated = false;
        if (!isDemoVehicle(vehicleId)) {
            if (identifyTireIndex != -1 && identifiedId != null) {
                int mDetectedTireId = findTireIndex(identifiedId); // Returns detected TIRE ID at the moment
                // -1 means the sensor belongs to no tire of this vehicle, and nothing is moved.
                if (mDetectedTireId != -1) {
                    if (mDetectedTireId != identifyTireIndex) {  // Needs update, if id does not match
                        Log.e(logTag, "[Identify] sensor is in Diffrent tire detected tireID" + mDetectedTireId + " requested tire id" + identifyTireIndex);
                        vehicleDb.moveSensor(mDetectedTireId, identifyTireIndex, identifiedId, viewModel.getTireDetails(identifyTireIndex));
                        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                        isDbUpdated = true;
                    } else {
                        Log.e(logTag, "[Identify] sensor is in same tire so no need to update in db");
                    }
                }
            }
        }


        if (isDbUpdated && viewModel != null) {
            viewModel.loadReadings(vehicleId);
        }
        // Widget and floating notification are refreshed after each result, whether or not a
        // sensor moved.
        readingActivity.updateWidget();
        readingActivity.sendFloatNotificationRefresh();

        // Move on to the next tire that is present
        identifyPosition = identifyPosition + 1;
        // Example: identifyPosition was 1 and readings sit at slots 0, 1, 3 and 4 with last
        // position 4; the position becomes 2, slot 2 has no reading, and identify restarts at slot
        // 3.
        for (int count = identifyPosition; count <= viewModel.getLastTirePosition(); count++) {
            if (viewModel.tireReadings.get(count) != null) {
                identifyPosition = count;
                startIdentifyAt(identifyPosition);
                break;
            }
        }
        // Past the last position, for example 5 after slot 4, identify ends and stopProgress
        // restores normal mode.
        if (identifyPosition > viewModel.getLastTirePosition()) {
            identifyTireIndex = -1;
            identifyActive = false;
            stopProgress();
        }
    }

    /**
     * The new unit shows once the reloaded readings reach the observer and updateReadings redraws.
     */
    @Override
    public void setPressureUnit(int pressureIndex) {
        // Store reference
        this.pressureUnitIndex = pressureIndex;
        // Reload the readings on the existing screen
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    @Override
    public void setTemperatureUnit(boolean isCelsius) {
        // Store reference
        this.celsiusSelected = isCelsius;
        // Reload the readings on the existing screen
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * Called by the activity to start at a given slot; nothing starts while
     * AppState.identifyInProgress is set.
     */
    @Override
    public void setIdentifyPosition(int position) {
        showScreenTitle(getResources().getString((R.string.idendify_senosors)));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setActivityModes(true, false, false);
        if (!AppState.identifyInProgress) {
            startIdentifySensors(position);
        }
    }

    /**
     * Starts at the first key the readings key set yields; with no readings toArray()[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    private void startIdentifyIfRequested(boolean enableMainFrame) {
        if (enableMainFrame) {
            showScreenTitle(getResources().getString((R.string.idendify_senosors)));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setActivityModes(true, false, false);
            startIdentifySensors((int) viewModel.tireReadings.keySet().toArray()[0]);
        }
    }

    /**
     * Starts identifying sensors from the given position.
     */
    public void startIdentifySensors(int startIdPositionAt) {
        // Order: beginIdentify sets identifyActive and stops the timers before startIdentifyAt
        // redraws, so the first redraw already uses identify styling.
        Log.e(logTag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPositionAt);
        // not started at all, start at 0
        if (startIdPositionAt == -1) {
            identifyPosition = 0;
        } else {
            identifyPosition = startIdPositionAt;
        }
        beginIdentify();
        setIdentifyTouchEnabled(true);
        startIdentifyAt(identifyPosition);
    }

    /**
     * Enabling swaps tire clicks to IdPositionClickListener; disabling removes the click
     * listeners, dims the gauges and reloads, so callers such as stopProgress must install the
     * info listeners again.
     */
    private void setIdentifyTouchEnabled(boolean enable) {
        if (enable) {
            for (int i = 0; i < maxTireSlots; i++) {
                mCircleProgresses.get(i).setShade(0);
                mTouchViewOnTire.get(i).setOnClickListener(new IdPositionClickListener(getContext()));
            }
        } else {
            for (int i = 0; i < maxTireSlots; i++) {
                mCircleProgresses.get(i).setOpacity(85);
                mTouchViewOnTire.get(i).setOnClickListener(null);
                mDragViewOnTire.get(i).setClickable(false);
            }
            viewModel.loadReadings(vehicleId);
        }
    }

    /**
     * Drag views stop taking clicks and the poll and refresh timers stop; demoTimer keeps running.
     */
    private void beginIdentify() {
        identifyActive = true;
        for (int i = 0; i < maxTireSlots; i++) {
            mDragViewOnTire.get(i).setClickable(false);
        }
        cancelTimers();
        AppLog.info(logTag, "timer cancel called ");
    }

    /**
     * demoTimer is not cancelled here; stopInterchange and onStop stop it. Cancelled timers cannot be
     * restarted, so every start method creates a new Timer.
     */
    private void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
        }
        // The cursor is closed after its timer is cancelled; closePollCursor waits for any pass in
        // progress.
        closePollCursor();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    /**
     * Prefills the new tire as the next number: with 4 readings the name is the tyre label
     * followed by 5 and NUMBER_OF_TYRES is 5. The current thresholds, units and vehicle data go
     * into the argument bundle.
     */
    public void showEditTyre() {
        Log.d("test", "Display edit ");
        EditTyreFragment editTyre = new EditTyreFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        bundle.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        bundle.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinThreshold);
        bundle.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaxThreshold);
        bundle.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaxThreshold);
        bundle.putInt("VEHICLE_ID", vehicleId);
        bundle.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        bundle.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        bundle.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        bundle.putInt("PRESSURE_UNIT_SELECTED", pressureUnitIndex);
        bundle.putBoolean("TEMPERATURE_UNIT_SELECTED", celsiusSelected);
        bundle.putBoolean("FROM_READING_SCREEN", true);
        bundle.putBoolean("FROM_EDIT_SCREEN", false);
        bundle.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        bundle.putInt("MAXIMUM_TYRES", 7);
        transaction.replace(R.id.root_layout, editTyre, "Edit_Tyre_Fragment");
        // Arguments are set before commit, while the fragment is not yet added.
        editTyre.setArguments(bundle);
        // This fragment registers as its ThresholdListener; updateTireInfo here only logs.
        editTyre.setThresholdListener((ThresholdFragment.ThresholdListener) this);
        transaction.commit();
        popupCallback.onEditTyreOpened();

    }

    @Override
    public void updateTireInfo(int tireId, String vehicleName, int vType, int tOrder, int pMin, int pMax, boolean isWheelDrive, int tCount) {
        AppLog.info(logTag, "updateTireInfo called  ");
    }

    /**
     * Returns the tire id that owns the sensor, or -1 when none, as setTitle relies on.
     */
    private int findTireIndex(String id) {
        return viewModel.getTireIdForSensor(id);
    }

    @Override
    public int getIdentifyPosition() {
        return identifyPosition;
    }

    /**
     * Restarts identify at the current slot; -1 starts from slot 0.
     */
    @Override
    public void showIdentifyHelp() {
        startIdentifySensors(identifyPosition);
    }

    /**
     * Converts stored unit strings into the index and flag that updateReadings reads; nothing is
     * redrawn here.
     */
    public void loadPreferences(String pressureIndex, String tAvalue) {
        pressureUnitIndex = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureIndex);
        celsiusSelected = UnitConverter.getInstance(com.facebook.FacebookSdk.getApplicationContext()).isCelsius(tAvalue);
    }

    /**
     * With identify active, the demo identify timer restarts, which does nothing for real
     * vehicles. Otherwise a demo vehicle whose refresh timer exists gets a new one after onStop
     * cancelled it; on the first start this replaces the timer made in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (identifyActive) {
            startDemoTimer();
        } else if (refreshTimer != null && isDemoVehicle(vehicleId)) {
            startRefreshTimer();
        }
    }

    /**
     * All three timers stop here; the database poll comes back only when a caller such as
     * updateReadings runs startPollTimer.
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


    /*
    Get the position from the model list based on the tire Id passed. Position will be the number of image where details of that tire
    to be shown.
     */
    public int findPosition(int currSelectedIndex) {
        // Returns -1 when the view model or its map is missing or the tire id has no slot;
        // CursorTask skips such rows.
        if (viewModel != null && viewModel.tireViewIndex != null && viewModel.tireViewIndex.containsKey(currSelectedIndex)) {
            return viewModel.tireViewIndex.get(currSelectedIndex);
        } else {
            return -1;
        }
    }

    /**
     * Reads the stored values for the sensor and passes them to the activity.
     *
     * @param sensorId id of the sensor that sent data
     */
    private void updateTireUnits(String sensorId) {
        // Both units are read per vehicle, not per sensor; the sensor id is only passed along to
        // the activity.
        String temperatureXml = vehicleDb.getTemperatureUnit(vehicleId);

        String pressureUnit = vehicleDb.getPressureUnit(vehicleId);

        ((ReadingScreenActivity) getActivity()).updateTireUnits(sensorId, pressureUnit, temperatureXml);
    }

    /**
     * Does nothing when the flag is false. The toolbar is GONE in portrait, freeing its space, and
     * INVISIBLE in landscape. saveTireInfos runs before drags are enabled so the touch handler
     * finds its snapshot.
     */
    private void setInterchangeUi(boolean fromFragment) {
        if (fromFragment) {
            if (interchangeCoachmarkShown) {
                popupCallback.showCoachmark();
                interchangeCoachmarkShown = false;
            }
            if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBottomToolbar.setVisibility(View.INVISIBLE);
            }
            showScreenTitle(getString(R.string.localize_interchange_tyre));
            setActivityModes(true, true, false);
            setInterChangeIcons(maxTireSlots, true);
            saveTireInfos();
            setTireDragEnabled(maxTireSlots, true);
        }
    }

    /**
     * The bottom toolbar becomes the drop target: dropping a tire there asks for delete
     * confirmation.
     */
    private void showDeleteUi(boolean fromFragment) {
        if (deleteCoachmarkShown) {
            popupCallback.showCoachmark();
            deleteCoachmarkShown = false;
        }
        showScreenTitle(getString(R.string.localize_delete_tyre));
        setActivityModes(true, false, true);
        setDeleteButtonsVisible(true);
        saveTireInfos();
        setTireTouchListeners(maxTireSlots, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());
    }

    /**
     * Installs or removes TireTouchListener on all seven slots; no drag listener is set on the
     * tire views here, so in delete mode drops land only on the toolbar.
     */
    private void setTireTouchListeners(int totalTires, boolean add) {

        for (int i = 0; i < maxTireSlots; i++) {
            if (add) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireTouchListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
            }

        }
    }

    /**
     * Delete mode shows the delete button in place of the floating, dashboard and settings
     * buttons, and the activity is told the new state first.
     */
    private void setDeleteButtonsVisible(boolean isDeleteButtonVisible) {
        ((ReadingScreenActivity) getActivity()).onBooleanEventIgnoredAlt(isDeleteButtonVisible);
        if (isDeleteButtonVisible) {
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
     * Each tire gets both a touch listener that starts drags and a drag listener that accepts
     * drops, so any tire can be source or target.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireDragEnabled(int totalTires, boolean add) {

        for (int i = 0; i < maxTireSlots; i++) {
            if (add) {
                mTouchViewOnTire.get(i).setOnTouchListener(new TireTouchListener());
                mDragViewOnTire.get(i).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(i).setOnTouchListener(null);
                mDragViewOnTire.get(i).setOnDragListener(null);
            }

        }
    }

    private void setInterChangeIcons(int totalTires, boolean isShow) {
        AppLog.info(logTag, " interChangeIconState called " + isShow + " totalTireCount " + totalTires);
        for (int i = 0; i < maxTireSlots; i++) {
            if (isShow) {
                mInterChangeIcon.get(i).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Forwards the three flags unchanged to setInterchangeMode: interchange passes (true, true,
     * false), identify (true, false, false), delete (true, false, true) and stopInterchange all
     * false.
     */
    private void setActivityModes(boolean isInterchange, boolean isIdentify, boolean isDelete) {
        ((ReadingScreenActivity) getActivity()).setInterchangeMode(isInterchange, isIdentify, isDelete);
    }

    private void showScreenTitle(String title) {
        ((ReadingScreenActivity) getActivity()).setScreenName(title);
    }

    /**
     * Redraws first, so identify styling follows the new position; -1 or a position past the last
     * returns right after the redraw. A real vehicle scans for the sensors of its tires, a demo
     * vehicle restarts the demo timer. The slot must hold a reading, since its tire id is read
     * directly.
     */
    private void startIdentifyAt(int idStartPotition) {
        updateReadings(viewModel);
        if (idStartPotition == -1 || idStartPotition > viewModel.getLastTirePosition()) {
            return;
        }
        identifyTireIndex = viewModel.tireReadings.get(idStartPotition).getTireId();
        if (!isDemoVehicle(vehicleId)) {
            List<String> sensorIds = vehicleDb.getSensorIds(viewModel.getTireIds());
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startIdentifyScan(getActivity(), sensorIds);
        } else {
            startDemoTimer();
        }
        AppLog.info(logTag, " previous elected tire id and position " + identifyTireIndex + " " + findPosition(identifyTireIndex) + " idStartPotition " + idStartPotition);
    }

    /**
     * The first DemoIdentifyTask runs 5 s after start and then every 5 s, each run answering one
     * slot. Real vehicles get no timer.
     */
    public void startDemoTimer() {
        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = vehicleDb.getDemoSensorIds();
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();
            }
            Log.d(logTag, " Timer for demo started ");
            demoTimer.scheduleAtFixedRate(new DemoIdentifyTask(), 5000, 5000);
        }
    }

    /**
     * Forwards a popup code to the activity: the delete drop passes 5 when only one tire remains
     * and 3 otherwise.
     */
    private void showPopup(int which) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showPermissionPopup(which);
    }


    /**
     * Copies name, limits, sensor id and last update of each slot with a reading into tireInfoMap.
     * Slots without a reading are not removed, so an entry from an earlier snapshot stays until
     * stopInterchange clears the map.
     */
    public void saveTireInfos() {
        for (int i = 0; i < maxTireSlots; i++) {
            if (viewModel != null && viewModel.tireReadings.get(i) != null) {
                tireInfo = new TireInfo2();
                tireInfo.setTireOrder(i);
                tireInfo.setTireName(viewModel.tireReadings.get(i).getTireName());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMinPressure(viewModel.tireReadings.get(i).getMinPressure());
                tireInfo.setMaxPressure(viewModel.tireReadings.get(i).getMaxPressure());
                tireInfo.setMaxTemperature(viewModel.tireReadings.get(i).getMaxTemperature());
                tireInfo.setSensorId(viewModel.tireReadings.get(i).getSensorId());
                tireInfo.setLastUpdated(viewModel.tireReadings.get(i).getLastUpdated());
                tireInfoMap.put(i, tireInfo);
            }
        }
    }

    /**
     * Returns the tire id of the reading at slot order; that slot must hold a reading.
     */
    public int getTireType(int order) {
        return viewModel.tireReadings.get(order).getTireId();
    }

    /**
     * Slides the two tire views toward each other's origin for 300 ms: x = a - c and y = b - d,
     * view1 moves by (-x, -y) and view2 by (x, y). Example: source (100, 300) and target (250,
     * 300) give x = -150, so view1 moves 150 px right and view2 150 px left. TranslateAnimation
     * does not keep its end position; the lasting swap comes from swapTires and the next redraw.
     */
    public void animateInterchange(final View view1, final View view2, float a, float b, float c, float d) {
        float x = a - c;
        float y = b - d;
        Animation translateAnimation1 = new TranslateAnimation(0, -x, 0, -y);
        Animation translateAnimation2 = new TranslateAnimation(0, x, 0, y);
        translateAnimation1.setDuration(300);
        translateAnimation2.setDuration(300);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation2.setInterpolator(new LinearInterpolator());
        view1.startAnimation(translateAnimation1);
        view2.startAnimation(translateAnimation2);

        // The record just added by the drop handler decides the swap; the snapshot is then retaken
        // so the next drag reads the new slot contents.
        InterchangeRecord interchangeRecord = interchangeRecords.get(interchangeRecords.size() - 1);
        int fromOrder = interchangeRecord.getSourceOrder();
        int toOrder = interchangeRecord.getTargetOrder();
        viewModel.swapTires(fromOrder, toOrder);

        saveTireInfos();
    }


    /**
     * Records the screen position of each tire view once it is laid out.
     */
    private void recordDragOrigins() {
        // Define origins for drag and drop tile views on truck image.
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener removes itself in its first callback, so each origin is recorded once,
            // after the first layout. The fixed 174 and 400 pixel offsets are the same for every
            // slot, so they cancel in the differences animateInterchange takes.
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(location);
                dragOrigins[0][0] = location[0] - 174;
                dragOrigins[0][1] = location[1] - 400;

            }
        });
        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(location);
                dragOrigins[1][0] = location[0] - 174;
                dragOrigins[1][1] = location[1] - 400;
            }
        });
        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(location);
                dragOrigins[2][0] = location[0] - 174;
                dragOrigins[2][1] = location[1] - 400;
            }
        });

        mDragViewOnTire.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(3).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(3).getLocationOnScreen(location);
                dragOrigins[3][0] = location[0] - 174;
                dragOrigins[3][1] = location[1] - 400;
            }
        });
        mDragViewOnTire.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(4).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(4).getLocationOnScreen(location);
                dragOrigins[4][0] = location[0] - 174;
                dragOrigins[4][1] = location[1] - 400;
            }
        });
        mDragViewOnTire.get(5).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(5).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(5).getLocationOnScreen(location);
                dragOrigins[5][0] = location[0] - 174;
                dragOrigins[5][1] = location[1] - 400;
            }
        });
        mDragViewOnTire.get(6).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(6).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(6).getLocationOnScreen(location);
                dragOrigins[6][0] = location[0] - 174;
                dragOrigins[6][1] = location[1] - 400;
            }
        });
    }

    @Override
    public void startPairing() {
        if (navigationLock == 0) {
            // Any non-zero value blocks both startPairing and openTireInfo until onResume() sets it
            // back to 0.
            navigationLock = 16;
            // Updates are stopped before the pairing screen opens.
            viewModel.stopUpdates();
            Intent intentPairing = new Intent(getActivity(), SetupPairingScreen.class);
            // TOTAL_TIRE is the number of slots with a reading.
            intentPairing.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());
            intentPairing.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
            intentPairing.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            intentPairing.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            intentPairing.putExtra("IS_FROM_READINGS_SCREEN", true);
            ActivityOptions.makeCustomAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.slide_in_left, R.anim.default_animation);
            // Request code 122 is the one onActivityResult(int, int, Intent) reacts to by refreshing data.
            getActivity().startActivityForResult(intentPairing, 122);
        }
    }


    @Override
    public void stopInterchange() {
        // Shared exit for interchange, delete and identify; stopProgress and resetAfterDelete both
        // end here. Delete mode has extra buttons to restore. The drag listener on mBottomToolbar
        // is cleared in every mode.
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            setDeleteButtonsVisible(false);
            mBottomToolbar.setOnDragListener(null);
        }
        mBottomToolbar.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        viewModel.loadReadings(vehicleId);
        // The snapshot is dropped; the next mode takes a new one.
        tireInfoMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        showScreenTitle(((ReadingScreenActivity) getActivity()).vehicleName);
        setActivityModes(false, false, false);
        setActivityIdentifyMode(false);
        setInterChangeIcons(viewModel.tireReadings.size(), false);
        setTireDragEnabled(viewModel.tireReadings.size(), false);
        // Unsaved swaps are discarded here, so endDeleteMode must run first to keep them.
        interchangeRecords.clear();
        // demoTimer stops here as well, ending demo identify.
        if (demoTimer != null) {
            demoTimer.purge();
            demoTimer.cancel();
        }
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
    }

    @Override
    public int getSelectedPosition() {
        return identifyPosition;
    }

    /**
     * Reloads the readings and the unit settings of the vehicle.
     */
    @Override
    public void refreshAll() {
        // Reload and unit refresh both need the view model; without it nothing changes.
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnitIndex = UnitConverter.getInstance(getContext()).getPressureUnitIndex(vehicleDb.getPressureUnit(vehicleId));
            celsiusSelected = UnitConverter.getInstance(getContext()).isCelsius(vehicleDb.getTemperatureUnit(vehicleId));
        }
    }

    @Override
    public void endDeleteMode() {
        // Records are saved in the order they were made, so chained swaps such as slot 0 with 1
        // and then 1 with 2 are replayed in sequence.
        for (int ii = 0; ii < interchangeRecords.size(); ii++) {
            InterchangeRecord interchangeRecord = interchangeRecords.get(ii);
            vehicleDb.saveInterchange(interchangeRecord, vehicleId);
        }
        viewModel.loadReadings(vehicleId);
        interchangeRecords.clear();

    }

    /**
     * Database Operation for deleting the details of the tire on which drag and drop operation performed.
     */
    @Override
    public void confirmDelete() {

        // Hides the deleted slot at once and greys its tire: slots 0 to 4 use the five-tire list,
        // 5 and 6 the seven-tire list.
        for (int i = 0; i < maxTireSlots; i++) {
            if (i == touchedIndex) {
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                if (i <= 4) {
                    mTireImagesWithFiveTyre.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                } else {
                    mTireImagesWithSevenTyre.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }
            }
        }

        // update database
        int tireType = getTireType(touchedIndex);
        // The third argument is the count left after the delete, for example 4 when 5 tires were
        // shown.
        vehicleDb.deleteTire(vehicleId, tireType, viewModel.tireReadings.size() - 1);
        if (viewModel.tireReadings.get(touchedIndex).getSensorId() != null) {
            // A paired sensor is recorded as deleted, and the scan is stopped, given the remaining
            // sensors and started again.
            vehicleDb.addDeletedSensor(viewModel.tireReadings.get(touchedIndex).getSensorId(), tireType, vehicleId);
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.verbose(logTag, "Sensor updated in temporally deleted list");
        }

        // The name is read from the view model before the reload at the end of this method.
        Toast.makeText(getActivity(), viewModel.tireReadings.get(touchedIndex).getTireName() + " " + SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
        resetAfterDelete();
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);
    }

    public void resetAfterDelete() {
        stopInterchange();
    }

    @Override
    public void stopProgress() {
        AppLog.info(logTag, "Disable Identify screen");
        // Flags are cleared first so the reload in setIdentifyTouchEnabled(false) draws normal
        // styling; info click listeners go back last because disabling identify removed the click
        // listeners.
        identifyActive = false;
        identifyTireIndex = -1;
        identifyPosition = -1;
        setIdentifyTouchEnabled(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        setTireInfoClickListeners();
    }

    /**
     * Four-tire portrait uses the spare-position icon bluetoothIcon5Tire in place of
     * mBleEnableLayout; landscape and other tire counts use mBleEnableLayout. With Bluetooth on,
     * both are hidden.
     */
    public void updateBluetoothState() {
        Log.e(logTag, " get maximum tyre order " + getMaxTireOrder());
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        // Demo mode only hides mBleEnableLayout; bluetoothIcon5Tire is left as it is.
        if (!SensairyApplication.demoMode) {
            if (AppState.bluetoothEnabled) {
                mBleEnableLayout.setVisibility(View.INVISIBLE);
                bluetoothIcon5Tire.setVisibility(View.GONE);
            } else {
                if (getMaxTireOrder() == 4) {
                    if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mBleEnableLayout.setVisibility(View.GONE);
                        bluetoothIcon5Tire.setVisibility(View.VISIBLE);
                    } else if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mBleEnableLayout.setVisibility(View.VISIBLE);
                        bluetoothIcon5Tire.setVisibility(View.GONE);
                    }
                } else {
                    mBleEnableLayout.setVisibility(View.VISIBLE);
                    bluetoothIcon5Tire.setVisibility(View.GONE);
                }
            }
        } else {
            mBleEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * checkLocationPermission runs before the permission flag is read. With permission, the prompt
     * hides once location is on; without it, the prompt asks for permission and stays shown
     * whatever the location state. Placement follows the same four-tire portrait rule as
     * updateBluetoothState.
     */
    public void updateLocationState() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).checkLocationPermission();

        if (!SensairyApplication.demoMode) {
            if (SensairyApplication.locationPermissionGranted) {
                mLocationStatetext.setText(R.string.location_off);
                mLocationStatetextSpare.setText(R.string.location_off);
                if (AppState.locationEnabled) {

                    mGPSEnableLayout.setVisibility(View.INVISIBLE);
                    locationIcon5Tire.setVisibility(View.GONE);
                } else {
                    if (getMaxTireOrder() == 4) {
                        if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mGPSEnableLayout.setVisibility(View.GONE);
                            locationIcon5Tire.setVisibility(View.VISIBLE);
                        } else if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mGPSEnableLayout.setVisibility(View.VISIBLE);
                            locationIcon5Tire.setVisibility(View.GONE);
                        }

                    } else {
                        mGPSEnableLayout.setVisibility(View.VISIBLE);
                        locationIcon5Tire.setVisibility(View.GONE);
                    }
                }
            } else {
                mLocationStatetext.setText(R.string.grand_location_reading);
                mLocationStatetextSpare.setText(R.string.grand_location_reading);
                if (getMaxTireOrder() == 4) {
                    if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mGPSEnableLayout.setVisibility(View.GONE);
                        locationIcon5Tire.setVisibility(View.VISIBLE);
                    } else if (Objects.requireNonNull(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mGPSEnableLayout.setVisibility(View.VISIBLE);
                        locationIcon5Tire.setVisibility(View.GONE);
                    }

                } else {
                    mGPSEnableLayout.setVisibility(View.VISIBLE);
                    locationIcon5Tire.setVisibility(View.GONE);
                }
            }
        } else {
            mGPSEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Normal-mode tap handling; each gauge is reset to shade 0.
     */
    private void setTireInfoClickListeners() {
        for (int i = 0; i < maxTireSlots; i++) {
            mCircleProgresses.get(i).setShade(0);
            mTouchViewOnTire.get(i).setOnClickListener(new TireInfoClickListener(getContext()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug(logTag, " onActivityResult requestCode" + requestCode);
        // 122 is the request code used by startPairing and openTireInfo.
        if (requestCode == 122) {
            AppLog.debug(logTag, " Refresh All data once ");
            refreshAll();
        }

    }

    private void openTireInfo(TireReading tireReading) {

        // Lock value 1 here and 16 in startPairing; either one blocks both methods until onResume()
        // resets it.
        if (navigationLock == 0) {
            navigationLock = 1;
            viewModel.stopUpdates();
            Intent intent = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData sensorInfoData = new SensorInfoData();
            sensorInfoData.setVehicleId((long) vehicleId);
            sensorInfoData.setPressureUnit(pressureUnitIndex);
            sensorInfoData.setTemperatureInCelsius(celsiusSelected);
            sensorInfoData.setPressure(tireReading.getPressure());
            sensorInfoData.setLastUpdated(tireReading.getLastUpdated());
            sensorInfoData.setTireOrder(tireReading.getTireOrder());
            sensorInfoData.setTireId(tireReading.getTireId());
            sensorInfoData.setTireName(tireReading.getTireName());
            sensorInfoData.setSensorId(tireReading.getSensorId());
            sensorInfoData.setLastUpdated(tireReading.getLastUpdated());
            sensorInfoData.setBatteryLevel(tireReading.getBatteryLevel());
            sensorInfoData.setSignalStrength(tireReading.getSignalStrength());
            // Threshold strings are parsed here, so a non-numeric value throws
            // NumberFormatException before the screen opens.
            sensorInfoData.setMaxPressure(Integer.parseInt(tireReading.getMaxPressure()));
            sensorInfoData.setMinPressure(Integer.parseInt(tireReading.getMinPressure()));
            sensorInfoData.setMaxTemperature(Integer.parseInt(tireReading.getMaxTemperature()));
            if (isDemoVehicle(vehicleId)) {
                sensorInfoData.setTemperatureHistory(tireReading.temperatureHistory);
                sensorInfoData.setPressureHistory(tireReading.pressureHistory);
                sensorInfoData.setPressureTimes(tireReading.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireReading.temperatureTimes);
            } else {
                sensorInfoData.setTemperatureHistory(tireReading.temperatureHistory);
                sensorInfoData.setPressureHistory(tireReading.pressureHistory);
                sensorInfoData.setPressureTimes(tireReading.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireReading.temperatureTimes);
            }
            AppLog.debug(logTag, " Data to send for chart screen" + sensorInfoData.toString());
            intent.putExtra("SensorInfoData", sensorInfoData);
            // Started from the fragment with request code 122, so this fragment's onActivityResult
            // refreshes everything on return.
            startActivityForResult(intent, 122);

        }
    }


    /**
     * Demo detection is an exact match of the stored vehicle name with "Demo Vehicle"; a null name
     * counts as not demo. Each call queries the database.
     */
    private boolean isDemoVehicle(int vId) {
        String vehicleName = VehicleDatabase.getInstance(getContext()).getVehicleName(vId);
        Log.d(logTag, " vehicleName is demo " + vehicleName);
        if (vehicleName != null) {
            return vehicleName.compareTo("Demo Vehicle") == 0;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view references; onStop, which runs before this, has already
        // stopped the timers.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }



    /**
     * Highest tire order stored for the vehicle, read fresh on each call. Collections.max throws
     * NoSuchElementException on an empty list, so the vehicle must have at least one tire.
     */
    private int getMaxTireOrder() {
        ArrayList<Integer> mTiresOrder = vehicleDb.getTireOrders(vehicleId);
        int max = Collections.max(mTiresOrder);
        Log.d(logTag, " getMaxTireOrder called " + max);
        return max;
    }


    /**
     * Runs on the Timer thread and posts to the UI thread, where setTitle treats the first demo
     * sensor as identified. Each run advances identify by one slot; after the last slot setTitle
     * calls stopProgress, which cancels this timer through stopInterchange.
     */
    private class DemoIdentifyTask extends TimerTask {

        @Override
        public void run() {
            if (readingActivity != null) {
                readingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // forward the demo sensor id as the identified sensor
                        setTitle(demoSensorIds.get(0));
                    }

                });
            }

        }
    }





    /**
     * Attached to the tire views for interchange and to the bottom toolbar for delete. It returns
     * true for every event; returning true on ACTION_DRAG_STARTED is what keeps a view receiving
     * the rest of the drag.
     */
    private class TireDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                AppLog.debug(logTag, " action drag started ");

            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                AppLog.debug(logTag, " action drag entered ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                AppLog.debug(logTag, " action drag exited ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                AppLog.debug(logTag, " action drag ended ");
                // The delete button returns to normal size; the source view is shown again and
                // readings refetched after the current event finishes, via post.
                mDeleteButton.animate().scaleX(1f).scaleY(1f);
                v.post(new Runnable() {
                    public void run() {
                        mDragViewOnTire.get(sourceOrder).setVisibility(View.VISIBLE);
                        viewModel.getReadings();
                    }
                });


            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.debug(logTag, " action drag dropped ");
                RelativeLayout mTyreName;
                // Checking the drop event
                if (v.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    if (viewModel.tireReadings.size() == 1) {
                        showPopup(5);
                    } else
                        showPopup(3);
                }

                // On the interchange screen the drop view's id gives the target slot; dropViewId
                // starts as tyre_1 for slot 0.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    mTyreName = (RelativeLayout) v;
                    int dropY = dragOrigins[0][1];
                    int dropViewId = R.id.tyre_1;

                    switch (mTyreName.getId()) {
                        case R.id.tyre_1:
                            dropIndex = 0;
                            break;
                        case R.id.tyre_2:
                            dropViewId = R.id.tyre_2;
                            dropIndex = 1;
                            break;

                        case R.id.tyre_3:
                            dropViewId = R.id.tyre_3;
                            dropIndex = 2;
                            break;

                        case R.id.tyre_4:
                            dropViewId = R.id.tyre_4;
                            dropIndex = 3;
                            break;
                        case R.id.tyre_5:
                            dropViewId = R.id.tyre_5;
                            dropIndex = 4;
                            break;
                        case R.id.tyre_6:
                            dropViewId = R.id.tyre_6;
                            dropIndex = 5;
                            break;
                        case R.id.tyre_7:
                            dropViewId = R.id.tyre_7;
                            dropIndex = 6;
                            break;
                        default:
                            break;
                    }
                    // Target data comes from the snapshot, so tireInfoMap must hold the drop slot.
                    targetTireName = tireInfoMap.get(dropIndex).getTireName();
                    targetSensorId = tireInfoMap.get(dropIndex).getSensorId();
                    targetOrder = tireInfoMap.get(dropIndex).getTireOrder();
                    targetTireType = getTireType(targetOrder);
                    targetSensorKey = tireInfoMap.get(dropIndex).getSensorId();
                    int checkX = dragOrigins[targetOrder][0];
                    int checkY = dragOrigins[targetOrder][1];
                    // Example: slot 1 holding tire id 12 dropped on slot 3 holding tire id 15 adds
                    // a record from 1 to 3 and animates; animateInterchange then swaps them in the
                    // view model.
                    if (sourceTireType != targetTireType) {
                        InterchangeRecord rec = new InterchangeRecord();
                        rec.setSourceTireName(sourceTireName);
                        rec.setTargetTireName(targetTireName);
                        rec.setSourceOrder(sourceOrder);
                        rec.setTargetOrder(targetOrder);
                        rec.setTargetTireId(targetTireType);
                        rec.setSourceTireId(sourceTireType);
                        rec.setSourceSensorId(sourceSensorId);
                        rec.setTargetSensorId(targetSensorId);

                        Log.e(logTag, "New tire interchange model " + rec);
                        interchangeRecords.add(rec);
                        animateInterchange(getActivity().findViewById(sourceViewId), getActivity().findViewById(dropViewId), sourceX, sourceY, checkX, checkY);
                    }

                }

            }
            return true;
        }
    }

    /**
     * ACTION_DOWN records the source from the snapshot, ACTION_MOVE starts a system drag with a
     * shadow of the tire view and hides the original, and ACTION_UP shows it again and cancels the
     * drag. Returning true keeps the gesture's later events arriving here.
     */
    private class TireTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.debug(logTag, " action down ");
                // The touched id selects both the source view for the animation and the slot
                // index.
                if (v.getId() == R.id.view1) {
                    sourceViewId = R.id.tyre_1;
                    touchedIndex = 0;
                } else if (v.getId() == R.id.view2) {
                    sourceViewId = R.id.tyre_2;
                    touchedIndex = 1;
                } else if (v.getId() == R.id.view3) {
                    sourceViewId = R.id.tyre_3;
                    touchedIndex = 2;
                } else if (v.getId() == R.id.view4) {
                    sourceViewId = R.id.tyre_4;
                    touchedIndex = 3;
                } else if (v.getId() == R.id.view5) {
                    sourceViewId = R.id.tyre_5;
                    touchedIndex = 4;
                } else if (v.getId() == R.id.view6) {
                    sourceViewId = R.id.tyre_6;
                    touchedIndex = 5;
                } else if (v.getId() == R.id.view7) {
                    sourceViewId = R.id.tyre_7;
                    touchedIndex = 6;
                }
                sourceTireName = tireInfoMap.get(touchedIndex).getTireName();
                sourceSensorId = tireInfoMap.get(touchedIndex).getSensorId();
                sourceOrder = tireInfoMap.get(touchedIndex).getTireOrder();
                sourceTireType = getTireType(sourceOrder);
                sourceSensorKey = tireInfoMap.get(touchedIndex).getSensorId();
                sourceX = dragOrigins[sourceOrder][0];
                sourceY = dragOrigins[sourceOrder][1];

                AppLog.debug(logTag, " got source tyre value on touch " + touchedIndex);
                AppLog.debug(logTag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceOrder);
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
                }
                // In delete mode the delete button grows to 1.1 times while dragging; drag end or
                // drop resets it.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mDragViewOnTire.get(sourceOrder).setVisibility(View.VISIBLE);
                viewModel.getReadings();
                // cancelDragAndDrop exists from API 24, hence the version check; any exception is
                // only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        mDragViewOnTire.get(sourceOrder).cancelDragAndDrop();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
            return true;
        }
    }

    /**
     * Dims a pressed button to half opacity and restores it on up or cancel. Returning false
     * leaves the event to the view, so clicks still fire.
     */
    public class ButtonTouchListener implements View.OnTouchListener {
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

    private class TireInfoClickListener implements View.OnClickListener {
        public TireInfoClickListener(Context c) {

        }

        @Override
        public void onClick(View v) {
            // Slots come from the ids R.id.view1 to view7; any other id yields null and the click
            // is ignored. A paired slot opens its sensor info, an unpaired one opens pairing.
            TireReading tireReading;
            if (v.getId() == R.id.view1) {
                tireReading = viewModel.tireReadings.get(0);
            } else if (v.getId() == R.id.view2) {
                tireReading = viewModel.tireReadings.get(1);
            } else if (v.getId() == R.id.view3) {
                tireReading = viewModel.tireReadings.get(2);
            } else if (v.getId() == R.id.view4) {
                tireReading = viewModel.tireReadings.get(3);
            } else if (v.getId() == R.id.view5) {
                tireReading = viewModel.tireReadings.get(4);
            } else if (v.getId() == R.id.view6) {
                tireReading = viewModel.tireReadings.get(5);
            } else if (v.getId() == R.id.view7) {
                tireReading = viewModel.tireReadings.get(6);
            } else {
                tireReading = null;
            }

            Log.d(logTag, "display tire info screen " + tireReading);

            if ((viewModel != null && tireReading != null)) {
                if (tireReading.getSensorId() != null) {
                    Log.e(logTag, "Paired tire clicked selectedTireID " + tireReading.getTireName());
                    openTireInfo(tireReading);
                } else {
                    startPairing();
                }
            }

        }
    }

    private class IdPositionClickListener implements View.OnClickListener {
        Context context;

        public IdPositionClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Only a vehicle with paired sensors lets a slot be chosen; the tapped slot becomes
            // identifyPosition and identify restarts there.
            if (viewModel.hasPairedSensors) {
                if (v.getId() == R.id.view1) {
                    identifyPosition = 0;
                    startIdentifyAt(identifyPosition);
                } else if (v.getId() == R.id.view2) {
                    identifyPosition = 1;
                    startIdentifyAt(identifyPosition);
                } else if (v.getId() == R.id.view3) {
                    identifyPosition = 2;
                    startIdentifyAt(identifyPosition);
                } else if (v.getId() == R.id.view4) {
                    identifyPosition = 3;
                    startIdentifyAt(identifyPosition);
                } else if (v.getId() == R.id.view5) {
                    identifyPosition = 4;
                    startIdentifyAt(identifyPosition);

                } else if (v.getId() == R.id.view6) {
                    identifyPosition = 5;
                    startIdentifyAt(identifyPosition);

                } else if (v.getId() == R.id.view7) {
                    identifyPosition = 6;
                    startIdentifyAt(identifyPosition);

                }
            } else {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(),
                        "Id operation can be done for the vehcile which is not paired with sensors",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Periodically reads the sensor rows of the vehicle and posts the last update text
     * for each tire view to messageHandler.
     */
    private class CursorTask extends TimerTask {
        /**
         * Cursor handed over by startPollTimer and closed by closePollCursor; this task reads it
         * only while holding its monitor.
         */
        Cursor cursor;
        int tireId;
        String sensorId;

        CursorTask(Cursor childCursor) {
            cursor = childCursor;
        }

        @Override
        public void run() {
            synchronized (cursor) {
                if (cursor.isClosed()) {
                    return;
                }
                while (cursor.moveToNext()) {
                    // tireid is found by column name while the sensor id and last update are read
                    // from columns 0 and 4, so the query's column order must match.
                    tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                    sensorId = cursor.getString(0);
                    // Rows whose tire has no slot on screen are skipped.
                    int viewIndex = findPosition(tireId);
                    if (viewIndex >= 0) {

                        Message msg = new Message();
                        Bundle b = new Bundle();
                        // Callback message to our handler
                        b.putInt("view_index", viewIndex);
                        b.putString("sensorID", sensorId);

                        // The raw column 4 value is formatted by AppStateManager before it reaches
                        // messageHandler.
                        b.putString("msg", AppStateManager.getInstance().formatLastUpdated(cursor.getString(4)));
                        msg.setData(b);
                        messageHandler.sendMessage(msg);
                    }

                }
                // Rewind so the next run reads the rows again.
                cursor.moveToPosition(-1);
            }

        }
    }

    /**
     * Demo refresh: on the Timer thread, each slot from 0 to size minus 1 that has a paired sensor
     * gets a new demo reading in the database; the reload then runs on the UI thread and is
     * skipped on the interchange screen.
     */
    private class DemoPollTask extends TimerTask {

        @Override
        public void run() {
            if (viewModel != null && viewModel.tireReadings != null) {
                for (int i = 0; i < viewModel.tireReadings.size(); i++) {
                    TireReading tireReading = viewModel.tireReadings.get(i);
                    if (tireReading != null && tireReading.getSensorId() != null) {
                        vehicleDb.updateDemoReading(tireReading.getSensorId());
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



}
