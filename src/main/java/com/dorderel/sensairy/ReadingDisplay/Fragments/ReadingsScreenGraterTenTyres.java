/*
 * Shows live pressure and temperature for up to eleven tire positions and runs the interchange,
 * delete, identify and add-tire modes that the host activity switches on. Readings come from an
 * activity-scoped ReadingViewModel whose observer calls updateTireViews, which writes each
 * position into parallel view lists indexed 0 to 10. A broadcast receiver, live between onResume
 * and onPause, reloads on sensor data and redraws the Bluetooth and location prompts, while a
 * Timer thread walks a sensor cursor every second and hands last-update text to uiHandler. Touch
 * and drop handlers share source and target fields and read tireRecordMap, so refreshTireRecords
 * must fill it before a mode enables them.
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
import com.dorderel.sensairy.ReadingDisplay.InterchangeDragHandler.EdgeDragListener;
import com.dorderel.sensairy.ReadingDisplay.InterchangeDragHandler.InterchangeCallback;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity.DisplayFragmentCallback;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity.ReadingScreenCallback;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity.ToolbarCallback;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.ReadingViewModel;
import com.dorderel.sensairy.ReadingDisplay.viewmodel.TireReading;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment.ThresholdListener;
import com.dorderel.sensairy.callbacks.PopupCallback;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.InterchangeRecord;
import com.dorderel.sensairy.model.TireInfo2;
import com.dorderel.sensairy.model.info.SensorInfoData;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Implements several callback interfaces so the host activity and its helpers can drive the screen
 * through the overridden mode, unit and identify methods; ThresholdListener is also handed to the
 * edit-tyre screen. Most methods cast getActivity() or getContext() to ReadingScreenActivity, so
 * the fragment only works inside that host.
 */
public class ReadingsScreenGraterTenTyres extends Fragment implements View.OnClickListener, ReadingScreenCallback, ToolbarCallback, DisplayFragmentCallback, InterchangeCallback, ThresholdListener {
    /**
     * Built once in the constructor, registered on the host activity in onResume and unregistered
     * in onPause, so it reacts only while the fragment is resumed.
     */
    private final BroadcastReceiver bluetoothReceiver;
    /**
     * Swaps made in the current interchange session, oldest first. animateTireSwap applies only
     * the newest entry to the view model, endDeleteMode saves every entry to the store in order,
     * and stopInterchange discards them all.
     */
    List<InterchangeRecord> interchangeList = new ArrayList<>();
    /**
     * Snapshot of each shown tire keyed by view position 0 to 10, filled by refreshTireRecords and
     * emptied by stopInterchange. The touch and drop handlers look positions up here, so it has to
     * be filled before those handlers are installed.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, TireInfo2> tireRecordMap = new HashMap<>();
    /**
     * Loaded by startDemoTimer; IdentifyTimerTask reads only the first entry.
     */
    List<String> demoSensorIds;
    /**
     * Read from preferences with default false. When true, the delete or interchange coachmark is
     * shown on the next entry into that mode and the flag is then cleared for this fragment
     * instance only; preferences are not written back here.
     */
    public boolean deleteCoachmarkShown;
    public boolean interchangeCoachmarkShown;
    /**
     * Set by showDisclaimerIfNeeded; onPause dismisses and clears it only when the dialog is still
     * added.
     */
    public DisclamierDialogFragment disclaimerDialog;
    /**
     * Scratch record reused by refreshTireRecords; after a refresh it holds the last position
     * copied.
     */
    TireInfo2 tireRecord;
    /**
     * ButterKnife fills the bound fields in onCreateView and unbind sets them back to null in
     * onDestroyView, so code that runs outside that window sees null views.
     */
    @BindView(R.id.coachScrollView)
    ScrollView scrollView;
    @BindView(R.id.bluetooth)
    LinearLayout mBleEnableLayout;
    @BindView(R.id.fab_main)
    Button floatingButton;
    @BindView(R.id.delete_button)
    Button mDeleteButton;
    @BindView(R.id.settings_btn)
    Button mSettingBottomButton;
    @BindView(R.id.dashboard_bottom)
    Button mDashBoardBottomButton;
    @BindView(R.id.location)
    LinearLayout mGPSEnableLayout;
    @BindView(R.id.location_text)
    TextView mLocationStatetext;
    @BindView(R.id.location_text_spare)
    TextView mLocationStatetextSpare;
    @BindView(R.id.bottom_toolbar)
    Toolbar mBottomToolbar;
    @BindView(R.id.vehicle_image_rv)
    FrameLayout mVehicleImageRV;
    @BindView(R.id.vehicle_image_truck)
    FrameLayout mVehicleImageTruck;
    @BindView(R.id.button)
    Button mBleEnableButton;
    @BindView(R.id.location_button)
    Button mGPSEnableButton;
    @BindView(R.id.mlayout_edge)
    RelativeLayout mlayoutEdge;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.layout_image)
    LinearLayout imageLayout;
    @BindViews({R.id.circle_progress_1, R.id.circle_progress_2, R.id.circle_progress_3, R.id.circle_progress_4, R.id.circle_progress_5, R.id.circle_progress_6,
            R.id.circle_progress_7, R.id.circle_progress_8, R.id.circle_progress_9, R.id.circle_progress_10, R.id.circle_progress_11})
    List<CircleProgress> mCircleProgresses;
    /**
     * Backdrop ring redrawn with fixed values on every pass, drawn behind the live ring of the
     * same position.
     */
    @BindViews({R.id.circle_progress_1_l, R.id.circle_progress_2_l, R.id.circle_progress_3_l, R.id.circle_progress_4_l, R.id.circle_progress_5_l, R.id.circle_progress_6_l,
            R.id.circle_progress_7_l, R.id.circle_progress_8_l, R.id.circle_progress_9_l, R.id.circle_progress_10_l, R.id.circle_progress_11_l})
    List<CircleProgress> mCircleProgressesStaticBackground;
    /**
     * Containers used in drag and drop: they are the drag sources, the drop targets and the views
     * that animateTireSwap slides.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6,
            R.id.tyre_7, R.id.tyre_8, R.id.tyre_9, R.id.tyre_10, R.id.tyre_11})
    List<RelativeLayout> mDragViewOnTire;
    /**
     * Overlay views that receive taps and touches; the click, touch and identify listeners map
     * their ids back to positions 0 to 10.
     */
    @BindViews({R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7, R.id.view8, R.id.view9, R.id.view10, R.id.view11})
    List<View> mTouchViewOnTire;
    /**
     * Shows, depending on state, the formatted last-update time, the sensor id, the identify
     * search text or the tap-to-pair prompt.
     */
    @BindViews({R.id.time_text_1, R.id.time_text_2, R.id.time_text_3, R.id.time_text_4, R.id.time_text_5, R.id.time_text_6,
            R.id.time_text_7, R.id.time_text_8, R.id.time_text_9, R.id.time_text_10, R.id.time_text_11})
    List<TextView> mLastUpdatedTime;
    @BindViews({R.id.tire_1, R.id.tire_2, R.id.tire_3, R.id.tire_4, R.id.tire_5, R.id.tire_6,
            R.id.tire_7, R.id.tire_8, R.id.tire_9, R.id.tire_10, R.id.tire_11})
    List<TextView> mTireNameTextView;
    @BindViews({R.id.psi_reading_text_1, R.id.psi_reading_text_2, R.id.psi_reading_text_3,
            R.id.psi_reading_text_4, R.id.psi_reading_text_5, R.id.psi_reading_text_6, R.id.psi_reading_text_7, R.id.psi_reading_text_8, R.id.psi_reading_text_9,
            R.id.psi_reading_text_10, R.id.psi_reading_text_11
    })
    List<TextView> mPressureValueText;
    @BindViews({R.id.psi_text_1, R.id.psi_text_2, R.id.psi_text_3,
            R.id.psi_text_4, R.id.psi_text_5, R.id.psi_text_6, R.id.psi_text_7, R.id.psi_text_8, R.id.psi_text_9,
            R.id.psi_text_10, R.id.psi_text_11
    })
    List<TextView> mPressureUnitText;
    @BindViews({R.id.temp_text_1, R.id.temp_text_2, R.id.temp_text_3,
            R.id.temp_text_4, R.id.temp_text_5, R.id.temp_text_6, R.id.temp_text_7, R.id.temp_text_8, R.id.temp_text_9,
            R.id.temp_text_10, R.id.temp_text_11
    })
    List<TextView> mTemperatureUnitText;
    @BindViews({R.id.temp_reading_text_1, R.id.temp_reading_text_2, R.id.temp_reading_text_3,
            R.id.temp_reading_text_4, R.id.temp_reading_text_5, R.id.temp_reading_text_6, R.id.temp_reading_text_7, R.id.temp_reading_text_8, R.id.temp_reading_text_9,
            R.id.temp_reading_text_10, R.id.temp_reading_text_11
    })
    List<TextView> mTemperatureValueText;
    /**
     * Interchange arrows, shown on all eleven positions in interchange mode and hidden again by
     * stopInterchange.
     */
    @BindViews({R.id.move_1, R.id.move_2, R.id.move_3, R.id.move_4, R.id.move_5, R.id.move_6,
            R.id.move_7, R.id.move_8, R.id.move_9, R.id.move_10, R.id.move_11})
    List<ImageView> mInterChangeIcon;
    /**
     * Tire artwork for the RV frame, drawn by updateTireImagesRv for vehicle type 9; slot 10 holds
     * spare artwork that the highest tire borrows in some layouts.
     */
    @BindViews({R.id.tyre_image_1, R.id.tyre_image_2, R.id.tyre_image_3, R.id.tyre_image_4, R.id.tyre_image_5, R.id.tyre_image_6, R.id.tyre_image_7, R.id.tyre_image_8, R.id.tyre_image_9, R.id.tyre_image_10, R.id.tyre_image_11})
    List<ImageView> mTireImagesRV;
    /**
     * Tire artwork for the truck frame, coloured by updateTireViews; slot 10 uses the spare
     * drawables.
     */
    @BindViews({R.id.tyre_image_1_semi, R.id.tyre_image_2_semi, R.id.tyre_image_3_semi, R.id.tyre_image_4_semi, R.id.tyre_image_5_semi, R.id.tyre_image_6_semi, R.id.tyre_image_7_semi, R.id.tyre_image_8_semi, R.id.tyre_image_9_semi, R.id.tyre_image_10_semi, R.id.tyre_image_11_semi})
    List<ImageView> mTireImagesSemiTruck;
    /**
     * Shown when pressure is outside its thresholds, hidden otherwise and during identify.
     */
    @BindViews({R.id.waring_icon_1, R.id.waring_icon_2, R.id.waring_icon_3, R.id.waring_icon_4, R.id.waring_icon_5, R.id.waring_icon_6,
            R.id.waring_icon_7, R.id.waring_icon_8, R.id.waring_icon_9, R.id.waring_icon_10, R.id.waring_icon_11})
    List<ImageView> mWaringIcons;
    /**
     * Spare-area prompts that stand in for the main Bluetooth and location prompts for type 9
     * vehicles whose highest tire order is 4, in portrait.
     */
    @BindView(R.id.bluetooth_spare)
    LinearLayout bluetoothIconforSpare;
    @BindView(R.id.location_spare)
    LinearLayout locationIconforSpare;
    private int screenHeight;
    private Unbinder unbinder;
    /**
     * The host activity cast to PopupCallback in onCreateView; used for the location and Bluetooth
     * popups, coachmarks and the edit-screen notice.
     */
    private PopupCallback screenCallbacks;
    /**
     * Copied from the host in onCreateView and passed to every store and view-model call.
     */
    private int vehicleId;
    /**
     * Pressure unit index: 0 shows psi, 1 bar with two decimals, 2 kpa; any other value leaves the
     * pressure text as it was.
     */
    private int pressureUnit;
    private String tag = getClass().getName();

    /**
     * True shows the stored temperature in Celsius, false converts it to Fahrenheit.
     */
    private boolean temperatureUnitCelsius;
    /**
     * Activity-scoped, so other fragments of the same activity share this instance and its
     * tireReadings map.
     */
    private ReadingViewModel viewModel;
    /**
     * Tire id being identified, or -1 when none; handleMessage and setTitle compare against it.
     */
    private int selectedTireId = -1;
    /**
     * These three values are passed to CircleProgress unchanged; their scale is defined by that
     * view.
     */
    private int progressMinimum = 77;
    private int progressMaximum = 1300;
    private int identifyProgressMaximum = 1300;
    /**
     * True from beginIdentify until stopProgress or the last identify step; it changes how
     * updateTireViews and handleMessage draw each position.
     */
    private boolean identifyMode;
    private ReadingScreenActivity hostActivity;
    private View rootView;
    /**
     * Store singleton, set in onCreateView before any other method reads it.
     */
    private VehicleDatabase dataStore;
    // Guards against repeated taps opening a screen twice
    byte clickGuard = 0;
    private Observer<ReadingViewModel> readingsObserver;
    /**
     * Fires SensorCursorTimerTask every second; replaced by startRefreshTimer and cancelled by
     * cancelTimers.
     */
    private Timer refreshTimer;
    /**
     * Cursor owned by the current refresh task; closeRefreshCursor closes it under its own lock
     * before a new one replaces it.
     */
    private Cursor refreshCursor;
    /**
     * Runs IdentifyTimerTask for the demo vehicle only; stopped in stopInterchange and onStop, not
     * by cancelTimers.
     */
    private Timer identifyTimer;

    /**
     * Default thresholds passed to the edit-tyre screen when a tire is added.
     */
    private int pressureMinimum = 27;
    private int pressureMaximum = 40;
    private int temperatureMaximum = 70;
    private int vehicleType;
    /**
     * Runs DemoTimerTask once a minute for the demo vehicle.
     */
    private Timer demoTimer;

    /**
     * Number of tire positions the layout provides; every per-position loop and the tireOffsets
     * array use it.
     */
    private int tireCount = 11;
    /**
     * Per position, the screen x and y minus fixed amounts, recorded once after the first layout.
     * animateTireSwap only uses the difference between two entries, so the subtracted amounts
     * cancel out.
     */
    int[][] tireOffsets = new int[tireCount][2];
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; a drop that arrives while it is false is
     * ignored.
     */
    private boolean dragInProgress;
    /**
     * Drag state: the source half is written by TireTouchListener on ACTION_DOWN and the target
     * half by TireDragListener on ACTION_DROP, and the drop builds an InterchangeRecord from both.
     */
    private String sourceTireName;
    private String sourceSecondaryId;
    private String dropTireName;
    private String dropSecondaryId;
    private int sourceTireValue;
    private int dropTireValue;
    private int sourceTireOrder;
    private int targetTireOrder;
    private int sourceTireX;
    private int sourceTireY;
    private int dropTireIndex;
    /**
     * Position of the last touched tire after the spare remap; confirmDelete deletes this
     * position.
     */
    private int touchedTireIndex;
    /**
     * Layout id of the touched container, used on drop to find the view that animateTireSwap
     * slides.
     */
    private int sourceViewId;
    private String sourceSensorId;
    private String dropSensorId;

    /**
     * Scrolls 100 px toward the top; resetScreen uses it to undo an auto scroll.
     */
    public void scrollUp(){
        scrollView.smoothScrollBy(0,-100 );
    }
    public void scrollDown(){
        // Scrolls 100 px toward the bottom; onAutoScrollRange calls this on every report,
        // whatever the arguments.
        scrollView.smoothScrollBy(0,100 );
    }

    /**
     * Guarded because scrollView is null before binding and after onDestroyView unbinds.
     */
    @Override
    public void resetScreen() {
        if(scrollView!=null){
            scrollUp();
        }
    }

    /**
     * Logs the report and then always scrolls down a fixed 100 px; none of the three arguments
     * affects the distance.
     */
    @Override
    public void onAutoScrollRange(float startY,float startX,float dragPercentage) {
        Log.d(tag,"Range of auto scroll x "+startY+" y "+startX+" diff "+dragPercentage);
        scrollDown();
    }

    /**
     * View position being identified, or -1 when no identify run is active; setTitle moves it
     * forward one present position at a time.
     */
    public int identifyPosition = -1;


    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment; SensorCursorTimerTask and DemoTimerTask use it to get work onto that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        // Messages come from SensorCursorTimerTask with view_index, sensorID and msg keys.
        // mLastUpdatedTime is checked because a message can arrive after onDestroyView has unbound
        // the views.
        @Override
        public void handleMessage(Message msg) {

            Log.d(tag, " crash fix in last update time out side " + mLastUpdatedTime);
            if (msg != null && msg.getData() != null && mLastUpdatedTime != null) {
                Log.d(tag, " crash fix in last update time " + mLastUpdatedTime + " index " + msg.getData().getInt("view_index"));

                mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextSize(11.0f);
                // Outside identify mode, the interchange screen resolves the position from the
                // sensor's tire through the view model, since swaps move tires between positions;
                // otherwise the sender's view_index is used as is.
                if (!identifyMode) {
                    String sensorID = msg.getData().getString("sensorID");
                    if (hostActivity != null && hostActivity.interchangeScreen) {
                        int tireId = viewModel.getTireIdForSensor(sensorID);

                        int tire_position = viewModel.tireViewIndex.get(tireId);
                        if (tire_position != -1) {
                            mLastUpdatedTime.get(tire_position).setTextColor(Color.parseColor("#BABABA"));
                            mLastUpdatedTime.get(tire_position).setText(msg.getData().getString("msg"));
                        }
                    } else {
                        // With no formatted time the sensor id is shown with its colons removed,
                        // so 12:34:56 appears as 123456.
                        if (msg.getData().getString("msg") == null && sensorID != null) {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(sensorID.replaceAll(":", ""));
                        } else {
                            mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(msg.getData().getString("msg"));
                        }
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#BABABA"));
                    }
                } else {
                    // In identify mode only the selected tire's position is touched, switching to
                    // the search text in a fixed blue; rows for other positions are ignored.
                    if (selectedTireId != -1 && getTireIdentifierPosition(selectedTireId) == msg.getData().getInt("view_index")) {
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setTextColor(Color.parseColor("#009EF2"));
                        mLastUpdatedTime.get(msg.getData().getInt("view_index")).setText(R.string.IDSearchText);
                    }

                }
            }
        }
    };

    /**
     * Only builds the receiver; views, store and view model are set later in onCreateView.
     */
    public ReadingsScreenGraterTenTyres() {
        // Required empty public constructor
        this.bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Sensor data arrived: the device id goes to the host, then readings reload unless
                // the interchange screen is open, where the arrangement being edited is left as it
                // is.
                if ("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE".equals(action)) {
                    AppLog.debug(tag, "Pressure update got. Update updated time.");
                    String deviceId = intent.getStringExtra("DEVICE_ID");
                    showSensorReading(deviceId);
                    if (viewModel != null) {
                        if (hostActivity != null && !hostActivity.interchangeScreen) {
                            viewModel.loadReadings(vehicleId);
                            viewModel.getReadings();
                        }
                    }
                } else if (action!= null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Bluetooth changes update the shared flag. STATE_TURNING_ON sets it without a
                    // redraw, and STATE_TURNING_OFF matches no case, so nothing changes until
                    // STATE_OFF.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            AppState.bluetoothEnabled = false;
                            updateBleEnableVisibility();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            AppState.bluetoothEnabled = true;
                            break;
                        case BluetoothAdapter.STATE_ON:
                            AppState.bluetoothEnabled = true;
                            updateBleEnableVisibility();
                            break;
                    }
                } else if (action != null && action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    // Location provider toggled: the location prompt is redrawn, then refreshAll
                    // reloads readings and both units.
                    AppLog.debug(tag, " Location state ON/OFF change ");
                    updateLocationVisibility();
                    refreshAll();
                }
            }
        };
    }

    /**
     * hostActivity stays null for any other host; onCreateView and onResume dereference it, so the
     * fragment has to be attached to ReadingScreenActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReadingScreenActivity) {
            hostActivity = (ReadingScreenActivity) context;
        }
    }

    /**
     * Hands the host the device id together with the vehicle's stored pressure and temperature
     * unit strings, whatever the local names say. dataStore is set in onCreateView, which runs
     * before onResume registers the receiver that calls this.
     */
    private void showSensorReading(String deviceId) {
        String sensorId = deviceId;
        String sensorName = dataStore.getPressureUnit(vehicleId);
        String secondaryId = dataStore.getTemperatureUnit(vehicleId);
        ((ReadingScreenActivity) getActivity()).updateTireUnits(sensorId, sensorName, secondaryId);

    }

    /**
     * Setup order matters: binding comes first because every later step touches views; dataStore
     * and the vehicle id must be set before the prompt, margin and timer steps read them; and the
     * view model must exist before the observer is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.display_reading_rv_semi_truck, null);
        unbinder = ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        dataStore = VehicleDatabase.getInstance(getContext());
        readScreenMetrics();
        vehicleId = ((ReadingScreenActivity) getContext()).vehicleId;
        vehicleType = ((ReadingScreenActivity) getContext()).vehicleType;
        screenCallbacks = (PopupCallback) getActivity();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                AppState.PREFS_NAME, Context.MODE_PRIVATE);
        deleteCoachmarkShown = sharedPreferences.getBoolean("DELETE_TYRES_COACHMARK", false);
        interchangeCoachmarkShown = sharedPreferences.getBoolean("INTERCHANGE_TYRES_COACHMARK", false);

        // hostActivity was set in onAttach, which runs before onCreateView.
        Log.d(tag, " onCreate called in readings screen " + hostActivity.restoringState + " " + viewModel);
        // When the host is restoring state and a view model is already held, it is kept; otherwise
        // the activity-scoped instance is fetched, so every fragment of the activity sees the same
        // readings.
        if (!hostActivity.restoringState || viewModel == null) {
            if (getActivity() != null) {
                viewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(ReadingViewModel.class);
            }
        }
        floatingButton.setOnClickListener(this);
        mBleEnableLayout.setOnClickListener(this);
        mGPSEnableLayout.setOnClickListener(this);
        bluetoothIconforSpare.setOnClickListener(this);
        locationIconforSpare.setOnClickListener(this);
        mSettingBottomButton.setOnClickListener(this);
        mDashBoardBottomButton.setOnClickListener(this);
        // Both prompts are drawn before any readings arrive so they match the current connection
        // state from the start.
        updateBleEnableVisibility();
        updateLocationVisibility();
        //Register Observer interested in changes
        readingsObserver = readings -> onReadingsChanged(readings);
        // The fragment is the lifecycle owner, so updates are delivered only while it is started
        // and the observer is dropped when it is destroyed.
        viewModel.getReadings().observe(this, readingsObserver);
        //Set Margin in tires if tire count is small
        adjustSemiTruckMargins();

        Log.d(tag, " vehicle type is " + vehicleType);
        // Type 4 shows the truck frame; every other type shows the RV frame.
        if (vehicleType == 4) {//if condition is truck
            mVehicleImageTruck.setVisibility(View.VISIBLE);
            mVehicleImageRV.setVisibility(View.GONE);
        } else {//This is default for vehicle rv
            mVehicleImageTruck.setVisibility(View.GONE);
            mVehicleImageRV.setVisibility(View.VISIBLE);
        }
        //Start the demo timer for the demo vehicle, otherwise the refresh timer
        startDemoOrRefreshTimer();
        //Get all the progress view positions
        registerTireLayoutListeners();
        // The layout listeners above record tire positions after the first layout pass; the click
        // listeners installed here open sensor info or pairing on a tap.
        registerTireTouchListeners();
        Log.d(tag, " crash fix in last update time onCreateView ");
        return rootView;
    }

    /**
     * Every readings object the view model publishes triggers a full redraw.
     */
    private void onReadingsChanged(ReadingViewModel tireReadings) {
        AppLog.debug(tag, " updateReadingsUI called " + tireReadings);
        updateTireViews(tireReadings);
    }

    /**
     * Reads the tire count from the store and shifts truck artwork in pixels: 6 tires give
     * positions 4 and 5 a 110 px bottom margin; 7 tires do the same for 4, 5 and 6 and also rotate
     * 6 by 90 degrees; 9 tires give position 8 a 215 px left margin. Other counts leave the
     * inflated layout alone.
     */
    public void adjustSemiTruckMargins() {
        //Change margin for some tire counts
        if (dataStore.getTireCount(vehicleId) == 6) {
            ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(4).getLayoutParams();
            leftParams.setMargins(leftParams.leftMargin, leftParams.topMargin,
                    leftParams.rightMargin, 110);
            mTireImagesSemiTruck.get(4).setLayoutParams(leftParams);
            ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(5).getLayoutParams();
            rightParams.setMargins(rightParams.leftMargin, rightParams.topMargin,
                    rightParams.rightMargin, 110);
            mTireImagesSemiTruck.get(5).setLayoutParams(rightParams);

        }
        else if (dataStore.getTireCount(vehicleId) == 7) {
            ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(5).getLayoutParams();
            leftParams.setMargins(leftParams.leftMargin, leftParams.topMargin,
                    leftParams.rightMargin, 110);
            mTireImagesSemiTruck.get(5).setLayoutParams(leftParams);
            ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(4).getLayoutParams();
            rightParams.setMargins(rightParams.leftMargin, rightParams.topMargin,
                    rightParams.rightMargin, 110);
            mTireImagesSemiTruck.get(4).setLayoutParams(rightParams);
            mTireImagesSemiTruck.get(6).setRotation(90);
            ViewGroup.MarginLayoutParams buttomLeftParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(6).getLayoutParams();
            buttomLeftParams.setMargins(buttomLeftParams.leftMargin, buttomLeftParams.topMargin,
                    buttomLeftParams.rightMargin, 110);
            mTireImagesSemiTruck.get(6).setLayoutParams(buttomLeftParams);

        } else if (dataStore.getTireCount(vehicleId) == 9) {
            ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) mTireImagesSemiTruck.get(8).getLayoutParams();
            leftParams.setMargins(215, leftParams.topMargin,
                    leftParams.rightMargin, leftParams.bottomMargin);
            mTireImagesSemiTruck.get(8).setLayoutParams(leftParams);
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is made on every start.
     * The demo task runs at once and then every 60000 ms, once a minute; real vehicles get the
     * one-second refresh timer instead.
     */
    private void startDemoOrRefreshTimer() {
        if (isDemoVehicle(vehicleId)) {
            if (demoTimer != null) {
                demoTimer.cancel();
                demoTimer.purge();
                demoTimer = new Timer();
            } else {
                demoTimer = new Timer();
            }
            demoTimer.scheduleAtFixedRate(new DemoTimerTask(), 0, 60000);

        } else {
            startRefreshTimer();
        }
    }

    /**
     * Stores the display height in pixels.
     */
    private void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

    }


    /**
     * The host refreshes the connection flags first, so the branches below read current values.
     * INVISIBLE keeps the prompt's space in the layout and GONE gives it up. In demo mode the
     * prompt is only made INVISIBLE.
     */
    public void updateBleEnableVisibility() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        // Demo mode only makes the main prompt INVISIBLE and leaves the spare icon as it was.
        if (!SensairyApplication.demoMode) {
            if (vehicleType == 9) {//Spared type
                if (AppState.bluetoothEnabled) {
                    mBleEnableLayout.setVisibility(View.INVISIBLE);
                    bluetoothIconforSpare.setVisibility(View.GONE);
                } else {
                    // For type 9 with Bluetooth off, a highest tire order of 4 in portrait moves
                    // the prompt into the spare area: the main layout goes GONE and the spare icon
                    // appears. Landscape only shows the main prompt; other orders show it and
                    // remove the spare icon. Example: orders 0 to 4 in portrait give 4, so the
                    // spare icon appears.
                    if (getMaxTireOrder() == 4) {
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mBleEnableLayout.setVisibility(View.GONE);
                            bluetoothIconforSpare.setVisibility(View.VISIBLE);
                        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mBleEnableLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mBleEnableLayout.setVisibility(View.VISIBLE);
                        bluetoothIconforSpare.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other types use only the main prompt: INVISIBLE when Bluetooth is on, VISIBLE
                // when it is off.
                if (AppState.bluetoothEnabled) {
                    mBleEnableLayout.setVisibility(View.INVISIBLE);
                } else {
                    mBleEnableLayout.setVisibility(View.VISIBLE);
                }

            }
        } else {
            mBleEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highest stored tire order for the vehicle. Collections.max throws NoSuchElementException on
     * an empty collection, so the store must return at least one order.
     */
    private int getMaxTireOrder() {
        int maxTireOrder = Collections.max(dataStore.getTireOrders(vehicleId));
        Log.d(tag, " getMaxTireOrder called " + maxTireOrder);
        return maxTireOrder;
    }

    /**
     * The host's connection flags and the application's permission flag are refreshed first, so
     * the branches below read current values.
     */
    public void updateLocationVisibility() {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).refreshConnectionState();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).checkLocationPermission();
        if (!SensairyApplication.demoMode) {
            if (vehicleType == 9) {//Spared type truck
                // With permission granted the location-off text is used and the prompt shows only
                // while location is disabled; without permission the grant-request text is used
                // and the prompt shows regardless of the location flag.
                if (SensairyApplication.locationPermissionGranted) {
                    mLocationStatetext.setText(R.string.location_off);
                    mLocationStatetextSpare.setText(R.string.location_off);

                    if (AppState.locationEnabled) {
                        mGPSEnableLayout.setVisibility(View.INVISIBLE);
                        locationIconforSpare.setVisibility(View.GONE);
                    } else {
                        // Same placement rule as the Bluetooth prompt: a highest tire order of 4
                        // in portrait uses the spare-area icon instead of the main layout.
                        if(  getMaxTireOrder() == 4){
                            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mGPSEnableLayout.setVisibility(View.GONE);
                                locationIconforSpare.setVisibility(View.VISIBLE);
                            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                mGPSEnableLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            mGPSEnableLayout.setVisibility(View.VISIBLE);
                            locationIconforSpare.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    mLocationStatetext.setText(R.string.grand_location_reading);
                    mLocationStatetextSpare.setText(R.string.grand_location_reading);
                    if(  getMaxTireOrder() == 4){
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mGPSEnableLayout.setVisibility(View.GONE);
                            locationIconforSpare.setVisibility(View.VISIBLE);
                        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mGPSEnableLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mGPSEnableLayout.setVisibility(View.VISIBLE);
                        locationIconforSpare.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Other types: the text follows the permission state as above, and the main prompt
                // shows whenever permission is missing or location is off.
                if (SensairyApplication.locationPermissionGranted) {
                    mLocationStatetext.setText(R.string.location_off);
                    mLocationStatetextSpare.setText(R.string.location_off);
                    if (AppState.locationEnabled) {
                        mGPSEnableLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mGPSEnableLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLocationStatetext.setText(R.string.grand_location_reading);
                    mLocationStatetextSpare.setText(R.string.grand_location_reading);
                    mGPSEnableLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Demo mode hides the location prompt and leaves its text unchanged.
            mGPSEnableLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the readings unless an interchange is running, then redraws both prompts. It
        // also re-enables the settings button and resets clickGuard, both of which an earlier tap
        // may have set. The receiver registered here is unregistered in onPause(), so each registration
        // is matched.
        if (viewModel != null && !hostActivity.interchangeScreen) {
            viewModel.loadReadings(vehicleId);
        }
        updateBleEnableVisibility();
        updateLocationVisibility();
        AppLog.debug(tag, " onResume called in fragments");
        mSettingBottomButton.setEnabled(true);
        clickGuard = 0;
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).registerReceiver(bluetoothReceiver,
                ReceiverFilters.createFilter());
        // Runs last, after the reload request, and checks whatever sensor ids the view model holds
        // at that moment.
        showDisclaimerIfNeeded();
    }

    /**
     * Unregisters the receiver registered in onResume, keeping registrations balanced across pause
     * and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).unregisterReceiver(bluetoothReceiver);
        if (disclaimerDialog != null) {
            Log.d(tag, " onPause  called " + disclaimerDialog.isAdded());
            // The dialog field is cleared only when isAdded() returns true; otherwise it stays set.
            if (disclaimerDialog.isAdded()) {
                disclaimerDialog.dismiss();
                disclaimerDialog = null;
            }
        }
    }

    // Shows the temperature disclaimer when a sensor needs it and it was not accepted yet.
    private void showDisclaimerIfNeeded() {
        // If a sensor needs the disclaimer and the host reports it not accepted, a non-cancellable
        // dialog is shown and the method returns, so at most one dialog opens per call. When it is
        // accepted the loop only logs and moves on.
        if (viewModel != null && viewModel.sensorIds != null && viewModel.sensorIds.size() > 0) {
            for (String sensorId : viewModel.sensorIds) {
                if (AppState.needsTemperatureDisclaimer(sensorId)) {
                    if (!hostActivity.isDisclaimerAccepted()) {
                        // The description is formatted with the application's tyre label.
                        disclaimerDialog = DisclamierDialogFragment.newInstance(getResources().getString(R.string.temp_disclaimer_alert), String.format(getResources().getString(R.string.temp_disclaimer_description), SensairyApplication.tyreLabel));
                        disclaimerDialog.show(hostActivity.getSupportFragmentManager(), "disclaimer_alert");
                        disclaimerDialog.setCancelable(false);
                        return;
                    }
                    Log.d(tag, " Disclaimer status accepted already");
                }
            }
        }
    }

    /**
     * Each listener removes itself on the first global layout, so the position is read once, after
     * the view has real screen coordinates. Only differences between entries reach
     * animateTireSwap. Example: positions 0 and 3 at screen x 200 and 600 store 26 and 426, a 400
     * px gap.
     */
    private void registerTireLayoutListeners() {
        mDragViewOnTire.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(0).getLocationOnScreen(location);
                tireOffsets[0][0] = location[0] - 174;
                tireOffsets[0][1] = location[1] - 400;
            }

        });
        // Same one-shot recording for positions 1 to 10.
        mDragViewOnTire.get(1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(1).getLocationOnScreen(location);
                tireOffsets[1][0] = location[0] - 174;
                tireOffsets[1][1] = location[1] - 400;
            }

        });

        mDragViewOnTire.get(2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(2).getLocationOnScreen(location);
                tireOffsets[2][0] = location[0] - 174;
                tireOffsets[2][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(3).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(3).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(3).getLocationOnScreen(location);
                tireOffsets[3][0] = location[0] - 174;
                tireOffsets[3][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(4).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(4).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(4).getLocationOnScreen(location);
                tireOffsets[4][0] = location[0] - 174;
                tireOffsets[4][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(5).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(5).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(5).getLocationOnScreen(location);
                tireOffsets[5][0] = location[0] - 174;
                tireOffsets[5][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(6).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(6).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(6).getLocationOnScreen(location);
                tireOffsets[6][0] = location[0] - 174;
                tireOffsets[6][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(7).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(7).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(7).getLocationOnScreen(location);
                tireOffsets[7][0] = location[0] - 174;
                tireOffsets[7][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(8).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(8).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(8).getLocationOnScreen(location);
                tireOffsets[8][0] = location[0] - 174;
                tireOffsets[8][1] = location[1] - 400;
            }

        });
        mDragViewOnTire.get(9).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(9).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(9).getLocationOnScreen(location);
                tireOffsets[9][0] = location[0] - 174;
                tireOffsets[9][1] = location[1] - 400;
            }

        });
        // Position 10 is the spare slot; its offset is recorded the same way so it can take part
        // in swaps.
        mDragViewOnTire.get(10).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragViewOnTire.get(10).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mDragViewOnTire.get(10).getLocationOnScreen(location);
                tireOffsets[10][0] = location[0] - 174;
                tireOffsets[10][1] = location[1] - 400;
            }

        });
    }


    // Process reading data and pass it to views
    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    private void updateTireViews(ReadingViewModel tireReadings) {
        //If it is spared record then update the rv tire images
        if (vehicleType == 9) {
            // Type 9 vehicles first get their RV artwork from updateTireImagesRv. The early exits
            // hand the vehicle back to the host through resetVehicle, stop the timers and skip
            // drawing: type 9 with 8 or 9 readings, other types with 9 or fewer readings, and any
            // vehicle whose highest stored order is 3 or less. Example: a truck with 10 readings
            // is drawn, one with 9 exits.
            updateTireImagesRv(tireReadings);
            if (tireReadings != null && tireReadings.tireReadings != null && (tireReadings.tireReadings.size() == 8 || Objects.requireNonNull(tireReadings).tireReadings.size() == 9)) {
                ((ReadingScreenActivity) Objects.requireNonNull(getContext())).resetVehicle(vehicleId);
                cancelTimers();
                return;
            }
        }else{
            if (tireReadings != null && tireReadings.tireReadings != null && tireReadings.tireReadings.size() <= 9) {
                ((ReadingScreenActivity) Objects.requireNonNull(getContext())).resetVehicle(vehicleId);
                cancelTimers();
                return;
            }
        }
        // getMaxTireOrder reads the store, not the readings map, so this check follows the saved
        // orders.
        if (tireReadings != null && tireReadings.tireReadings != null && getMaxTireOrder()<=3) {
            ((ReadingScreenActivity) Objects.requireNonNull(getContext())).resetVehicle(vehicleId);
            cancelTimers();
            return;
        }
        // Each of the 11 positions is either drawn from its reading or, when the map has no key
        // for it, removed or kept as a spacer further below.
        for (int tireNumber = 0; tireNumber < tireCount; tireNumber++) {
            if (tireReadings != null && tireReadings.tireReadings != null && tireReadings.tireReadings.containsKey(tireNumber)) {
                AppLog.debug(tag, " Interchange in tire info screen screen updateReadingsUI " + tireNumber + " mTotalTireCount " + tireCount);
                TireReading tireReading = tireReadings.tireReadings.get(tireNumber);
                mDragViewOnTire.get(tireNumber).setVisibility(View.VISIBLE);
                mTireImagesSemiTruck.get(tireNumber).setVisibility(View.VISIBLE);
                mTireNameTextView.get(tireNumber).setText(tireReading.getTireName());
                // The backdrop ring is redrawn with the fixed 27 and 40 labels on every pass.
                mCircleProgressesStaticBackground.get(tireNumber).setShade(2);
                mCircleProgressesStaticBackground.get(tireNumber).setProgress(progressMinimum, progressMaximum, null, 0
                        , String.valueOf(27), String.valueOf(40));// this is done for static background only so no need to update

                mLastUpdatedTime.get(tireNumber).setTextSize(11.0f);
                startRefreshTimer();

                int maximunTireId = Collections.max(tireReadings.tireReadings.keySet());
                // In identify mode warnings are hidden. The position being identified is drawn in
                // the unpaired colours with the identify progress, search text and blue artwork
                // (spare art at position 10), and continue skips normal drawing; other positions
                // show their sensor id without colons and are then drawn normally.
                if (identifyMode) {
                    Log.d(tag, " Id operation state found " + identifyPosition);
                    mWaringIcons.get(tireNumber).setVisibility(View.GONE);
                    if (identifyPosition == tireNumber) {

                        mPressureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.unpaired_pressure_color));
                        mPressureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mTemperatureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                        mCircleProgresses.get(tireNumber).setShade(1);
                        mCircleProgresses.get(tireNumber).setIdentifyProgress(progressMinimum, identifyProgressMaximum, null, 0
                                , String.valueOf(27), String.valueOf(40));
                        mLastUpdatedTime.get(tireNumber).setText(R.string.IDSearchText);
                        mLastUpdatedTime.get(tireNumber).setTextColor(Color.parseColor("#009EF2"));


                        if (tireNumber == 10) {
                            mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_blue);
                        } else {
                            mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_blue);
                        }
                        continue;

                    } else {
                        if (tireReading.getSensorId() != null) {
                            mLastUpdatedTime.get(tireNumber).setText(tireReading.getSensorId().replaceAll(":", "").trim());//Show paired sensor no
                        }

                    }
                }
                //If this id is paired then update the view accordingly
                if (tireReading.getSensorId() != null) { //Paired tire , Update accordingly
                    // Paired tire: the ring shows the pressure against its thresholds and the
                    // last-update text is recoloured; the time itself is written by uiHandler.
                    mTireNameTextView.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.paired_tire_name));
                    mCircleProgresses.get(tireNumber).setShade(0);
                    mCircleProgresses.get(tireNumber).setProgress((int) tireReading.getPressure(), progressMaximum, tireReading.getMaxPressure(), tireNumber
                            , tireReading.getMinPressure(), tireReading.getMaxPressure());
                    if (!identifyMode) {
                        mLastUpdatedTime.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.last_update_time));
                    } else {
                        mLastUpdatedTime.get(tireNumber).setTextColor(Color.parseColor("#009EF2"));
                    }
                    // Thresholds are strings parsed with Integer.parseInt, so they must hold whole
                    // numbers. Example: min "27", max "40" and pressure 42 take the alert colour
                    // and show the warning icon; 35 takes the normal colour and the icon goes
                    // INVISIBLE, keeping its space.
                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                        mPressureValueText.get(tireNumber).setText("" + tireReading.getPressure());
                        mPressureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mPressureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mWaringIcons.get(tireNumber).setVisibility(View.VISIBLE);

                    } else {
                        mPressureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mPressureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mWaringIcons.get(tireNumber).setVisibility(View.INVISIBLE);
                    }

                    // Pressure value in the selected unit
                    if (pressureUnit == 0) {
                        // A last-updated value that is null, "0" or empty means no reading has
                        // arrived, so "--" is shown instead of a number; the same test guards
                        // every unit below.
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            // Set Pressure Reading
                            mPressureValueText.get(tireNumber).setText("" + tireReading.getPressure());
                        } else {
                            mPressureValueText.get(tireNumber).setText("--");
                        }
                        mPressureUnitText.get(tireNumber).setText("psi");

                    }
                    else if (pressureUnit == 1) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            // Bar uses two decimals through DecimalFormat, so a converted 2.5
                            // shows as 2.50.
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(tireNumber).setText("" + df.format(UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toBar(tireReading.getPressure())));
                        } else {
                            mPressureValueText.get(tireNumber).setText("--");
                        }
                        mPressureUnitText.get(tireNumber).setText("bar");
                    }

                    else if (pressureUnit == 2) {
                        // Kpa shows the converter's value as returned, without formatting.
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mPressureValueText.get(tireNumber).setText(
                                    "" + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toKpa(tireReading.getPressure()));
                        } else {
                            mPressureValueText.get(tireNumber).setText("--");
                        }
                        mPressureUnitText.get(tireNumber).setText("kpa");
                    }

                    // Only a maximum temperature applies, and it is compared in the stored unit
                    // before any Fahrenheit conversion.
                    if(viewModel.tireReadings.get(tireNumber).getTemperature()>Integer.parseInt(viewModel.tireReadings.get(tireNumber).getMaxTemperature())){
                        mTemperatureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                        mTemperatureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.alert_reading_color));
                    }else{
                        mTemperatureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                        mTemperatureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.normal_update_color));
                    }

                    // Set Temperature Reading
                    if (temperatureUnitCelsius) {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(tireNumber).setText("" + tireReading.getTemperature());
                        } else {
                            mTemperatureValueText.get(tireNumber).setText("--");
                        }
                        mTemperatureUnitText.get(tireNumber).setText("\u00B0C");
                    } else {
                        if (tireReading.getLastUpdated() != null && tireReading.getLastUpdated().compareTo("0") != 0 && tireReading.getLastUpdated().compareTo("") != 0) {
                            mTemperatureValueText.get(tireNumber).setText(""
                                    + UnitConverter.getInstance(FacebookSdk.getApplicationContext()).toFahrenheit(tireReading.getTemperature()));
                        } else {
                            mTemperatureValueText.get(tireNumber).setText("--");
                        }
                        mTemperatureUnitText.get(tireNumber).setText("\u00B0F");
                    }
                    // Truck artwork is red when pressure is out of range and green otherwise; a
                    // temperature above its maximum then forces red, so either alert shows red.
                    if (vehicleType == 4) {//if condition is truck
                        if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                            if (tireNumber == 10) {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_red);
                            }
                        } else {
                            if (tireNumber == 10) {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_green);
                            } else {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_green);
                            }
                        }

                        if(viewModel.tireReadings.get(tireNumber).getTemperature()>Integer.parseInt(viewModel.tireReadings.get(tireNumber).getMaxTemperature())){
                            if (tireNumber == 10) {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_red);
                            }
                        }
                    }


                } else {//If this tyre is not yet paired then, update UI respectively

                    // Unpaired tire: values read "--" in the chosen units, the tap-to-pair prompt
                    // replaces the time, and the ring is drawn at 85 opacity from the stored
                    // pressure.
                    AppLog.debug(tag, "Change UI for unpaired tyre " + tireNumber);
                    mLastUpdatedTime.get(tireNumber).setTextSize(11.0f);
                    mLastUpdatedTime.get(tireNumber).setText(getString(R.string.tab_to_pair));
                    mLastUpdatedTime.get(tireNumber).setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.not_paired_text));
                    mWaringIcons.get(tireNumber).setVisibility(View.INVISIBLE);
                    mTireNameTextView.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_tire_name));
                    if (pressureUnit == 0) {
                        mPressureValueText.get(tireNumber).setText("--");
                        mPressureUnitText.get(tireNumber).setText("psi");

                    } else if (pressureUnit == 1) {
                        mPressureValueText.get(tireNumber).setText("--");
                        mPressureUnitText.get(tireNumber).setText("bar");
                    } else if (pressureUnit == 2) {
                        mPressureValueText.get(tireNumber).setText("--");
                        mPressureUnitText.get(tireNumber).setText("kpa");
                    }

                    // Set Temperature Reading
                    if (temperatureUnitCelsius) {

                        mTemperatureValueText.get(tireNumber).setText("--");
                        mTemperatureUnitText.get(tireNumber).setText("\u00B0C");
                    } else {
                        mTemperatureValueText.get(tireNumber).setText("--");
                        mTemperatureUnitText.get(tireNumber).setText("\u00B0F");
                    }

                    mPressureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mPressureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(tireNumber).setTextColor(ContextCompat.getColor(getContext(), R.color.unpaired_pressure_color));

                    mTireNameTextView.get(tireNumber).setText(tireReading.getTireName());
                    mCircleProgresses.get(tireNumber).setOpacity(85);// Unpaired
                    mCircleProgresses.get(tireNumber).setShade(0);
                    mCircleProgresses.get(tireNumber).setProgress((int) tireReading.getPressure(), progressMaximum, tireReading.getMaxPressure(), tireNumber
                            , tireReading.getMinPressure(), tireReading.getMaxPressure());

                    mCircleProgressesStaticBackground.get(tireNumber).setShade(2);
                    mCircleProgressesStaticBackground.get(tireNumber).setProgress(progressMinimum, progressMaximum, null, 0
                            , String.valueOf(27), String.valueOf(40));// this is done for static background only so no need to update


                    // The inactive artwork is set only when the stored pressure is out of range;
                    // otherwise the previous drawable stays.
                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                        if (tireNumber == 10) {
                            mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    }
                }

            } else {
                // Position with no reading in the map.
                Log.d(tag, "update Rv UI " + tireReadings.tireReadings);
                if (tireReadings != null && tireReadings.tireReadings != null) {
                    // Positions above the highest key are removed, while positions at or below it
                    // but missing from the map stay as invisible spacers with their artwork shown,
                    // so the layout keeps its spacing. Example: keys 0 to 9 remove position 10 and
                    // hide its spare artwork.
                    int maxTireId = Collections.max(tireReadings.tireReadings.keySet());
                    if (tireNumber > maxTireId) {
                        // Type 9 with highest key 4 or 6: positions 5 and 7 collapse and centre
                        // the drag view before them; other higher positions are removed and
                        // left-aligned.
                        if (vehicleType == 9) {
                            if (maxTireId == 4 || maxTireId == 6) {
                                if (tireNumber == 5 || tireNumber == 7) {
                                    mDragViewOnTire.get(tireNumber - 1).setGravity(Gravity.CENTER);
                                    mDragViewOnTire.get(tireNumber).setVisibility(View.GONE);
                                    mTouchViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                                } else {
                                    mDragViewOnTire.get(tireNumber).setGravity(Gravity.LEFT);
                                    mDragViewOnTire.get(tireNumber).setVisibility(View.GONE);
                                }

                            } else {
                                if (tireNumber < 4 && tireNumber < 6) {
                                    mDragViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                                    mTouchViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                                } else {
                                    mDragViewOnTire.get(tireNumber).setGravity(Gravity.LEFT);
                                    mDragViewOnTire.get(tireNumber).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Other types lose the drag and touch views of every position above
                            // the highest key.
                            mDragViewOnTire.get(tireNumber).setVisibility(View.GONE);
                            mTouchViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                            if (maxTireId < 10 && tireNumber == 10) {
                                mTireImagesSemiTruck.get(tireNumber).setVisibility(View.INVISIBLE);
                            } else {
                                mTireImagesSemiTruck.get(tireNumber).setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // A gap below the highest key keeps its artwork but hides the reading and
                        // drops touch input.
                        mDragViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                        mTouchViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                        mDragViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                        mTireImagesSemiTruck.get(tireNumber).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // For real vehicles the refresh timer is restarted last, so its new cursor is queried
        // after this redraw.
        if (!isDemoVehicle(vehicleId)) {
            cancelTimers();
            startRefreshTimer();
        }

    }

    /**
     * Draws RV artwork for type 9 by band of the highest reading key: 3 or less, 4, 5, 6, 7 to 9,
     * and higher. In the 4 and 6 bands the highest tire is drawn in slot 10 with spare artwork and
     * its own slot hidden. Colour is red out of range, green in range, inactive when unpaired or
     * absent. Example: keys 0 to 4 put tires 0 to 3 in slots 0 to 3 and tire 4 in slot 10.
     */
    private void updateTireImagesRv(ReadingViewModel tireReadings) {
        if (tireReadings != null && tireReadings.tireReadings != null) {
            int maxTireId = Collections.max(tireReadings.tireReadings.keySet());
            for (int tire_number = 0; tire_number < tireCount; tire_number++) {

                if (tireReadings.tireReadings != null && tireReadings.tireReadings.containsKey(tire_number)) {
                    TireReading tireReading = tireReadings.tireReadings.get(tire_number);

                    Log.e(tag, " max order " + maxTireId );
                    // Highest key 4 or less also redraws both prompts, whose placement depends on
                    // that order, moves the image layout to the top centre and sets a 20 dp top
                    // margin on the vehicle image params, converted by density: at 2.0 that is 40
                    // px.
                    if (maxTireId <= 4) {
                        updateBleEnableVisibility();
                        updateLocationVisibility();
                        // Position 4 is centred horizontally and nudged 10 px left.
                        if (tire_number == 4) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragViewOnTire.get(tire_number).getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                            mDragViewOnTire.get(tire_number).setLayoutParams(params);
                            mDragViewOnTire.get(tire_number).setTranslationX(-10.0f);
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                        params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
                        imageLayout.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mVehicleImageRV.getLayoutParams();
                        params1.setMargins(0, (int) (20.0f * getResources().getDisplayMetrics().density), 0, 0);

                    } else {
                        // Highest key 5 centres the image layout vertically; 6 or more sets a 25
                        // dp top margin on the vehicle image params.
                        if (maxTireId <= 5) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                            imageLayout.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mVehicleImageRV.getLayoutParams();
                            params1.setMargins(0, (int) (25.0f * getResources().getDisplayMetrics().density), 0, 0);
                        }

                        // With highest key 6, position 6 is centred and nudged 10 px left, like
                        // position 4 in the smaller band.
                        if (maxTireId <= 6 && tire_number == 6) {//horizontal alignment
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDragViewOnTire.get(tire_number).getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                            mDragViewOnTire.get(tire_number).setLayoutParams(params);
                            mDragViewOnTire.get(tire_number).setTranslationX(-10.0f);

                        }
                    }


                    // During identify only the selected position changes: it turns blue, using
                    // spare slot 10 when it is the highest tire in the 4 and 6 bands, and continue
                    // skips the paired and unpaired drawing.
                    if (identifyMode) {
                        Log.d(tag, " Id operation state found " + identifyPosition);
                        mWaringIcons.get(tire_number).setVisibility(View.GONE);
                        if (identifyPosition == tire_number) {
                            if (maxTireId <= 3) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                            } else if (maxTireId <= 4) {
                                if (tire_number == 4) {
                                    mTireImagesRV.get(tire_number).setVisibility(View.GONE);
                                    mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else if (maxTireId <= 5) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                            } else if (maxTireId <= 6) {
                                if (tire_number == 6) {
                                    mTireImagesRV.get(tire_number).setVisibility(View.GONE);
                                    mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                                }
                            } else if (maxTireId <= 9) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                            } else {
                                if (tire_number == 10) {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_blue);
                                } else {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_blue);
                                }

                            }
                            continue;
                        }

                    }

                    //If this id is paired then update the view accordingly
                    if (tireReading.getSensorId() != null) { //Paired tire , Update accordingly
                        Log.d(tag, " chekc vehicle with spare for paired tire" + tire_number + " " + maxTireId);
                        // Paired tires: slots up to the highest key are visible and coloured by
                        // range; in the 4 and 6 bands the highest tire colours slot 10 instead of
                        // its own.
                        if (maxTireId <= 3) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                            if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                            } else {
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                            }
                        } else if (maxTireId <= 4) {
                            if (tire_number <= maxTireId) {
                                if (tire_number == maxTireId) {
                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {
                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_green);
                                    }
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                        mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                                    } else {
                                        mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                                    }
                                }

                            } else if (tire_number != 10) {
                                // Slot 10 is left out when hiding slots above the highest key,
                                // because in these bands it holds the spare artwork.
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 5) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                                } else {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 6) {
                            if (tire_number <= maxTireId) {
                                Log.d(tag, " chekc vehicle with spare spare " + tire_number + " " + maxTireId);
                                if (tire_number == maxTireId) {
                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {
                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_green);
                                    }
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                        mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                                    } else {
                                        mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                                    }
                                }

                            } else if (tire_number != 10) {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 9) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                                } else {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                            if (tireReading.getPressure() < Integer.parseInt(tireReading.getMinPressure()) || tireReading.getPressure() > Integer.parseInt(tireReading.getMaxPressure())) {
                                if (tire_number == 10) {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_red);
                                }
                            } else {
                                if (tire_number == 10) {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_green);
                                }
                            }
                        }
                    } else {//If this tyre is not yet paired then, update UI respectively
                        // Unpaired tires follow the same bands with inactive artwork.
                        if (maxTireId <= 3) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                        } else if (maxTireId <= 4) {
                            if (tire_number <= maxTireId) {
                                if (tire_number == maxTireId) {
                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                    mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                                }
                            } else if (tire_number != 10) {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 5) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 6) {
                            if (tire_number <= maxTireId) {
                                Log.d(tag, " chekc vehicle with spare spare " + tire_number + " " + maxTireId);
                                if (tire_number == maxTireId) {
                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                    mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                                } else {
                                    mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                                }
                            } else if (tire_number != 10) {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else if (maxTireId <= 9) {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (tire_number <= maxTireId) {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                            }
                            if (tire_number == 10) {
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        }
                    }
                } else {
                    // Positions with no reading use the same bands; in the 5 and 10 bands they
                    // stay visible with inactive artwork when at or below the highest key.
                    Log.d(tag, " chekc vehicle with spare for unwanted tire " + tire_number + " " + maxTireId);
                    if (maxTireId <= 3) {
                        if (tire_number <= maxTireId) {
                            mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                        } else {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                    } else if (maxTireId <= 4) {
                        if (tire_number <= maxTireId) {
                            if (tire_number == maxTireId) {
                                mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        } else if (tire_number != 10) {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                    } else if (maxTireId <= 5) {
                        if (tire_number <= maxTireId) {
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                        } else {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                    } else if (maxTireId <= 6) {
                        if (tire_number <= maxTireId) {
                            if (tire_number == maxTireId) {
                                mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                                mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                            } else {
                                mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                                mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                            }
                        } else if (tire_number != 10) {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                    } else if (maxTireId <= 9) {
                        if (tire_number == maxTireId) {
                            mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                        } else {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                    } else if (maxTireId <= 10) {
                        if (tire_number <= maxTireId) {
                            mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                        } else {
                            mTireImagesRV.get(tire_number).setVisibility(View.INVISIBLE);
                        }
                        if (tire_number == 10) {
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    } else {//if more tires then dispaly
                        // Above 10 every slot is shown with inactive artwork.
                        Log.d(tag, " display all tire view ");
                        mTireImagesRV.get(tire_number).setVisibility(View.VISIBLE);
                        if (tire_number == 10) {
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesRV.get(tire_number).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    }

                }
            }
        }
    }

    /**
     * The new cursor is fetched before the old one is closed. Timer.cancel does not stop a run
     * already in progress, so closeRefreshCursor waits for it through the shared cursor lock. The
     * task then runs at once and every 1000 ms.
     */
    public void startRefreshTimer() {
        Cursor cursor = dataStore.getSensorCursor(vehicleId);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = new Timer();
        } else {
            refreshTimer = new Timer();
        }
        closeRefreshCursor();
        refreshCursor = cursor;
        refreshTimer.scheduleAtFixedRate(new SensorCursorTimerTask(cursor), 0, 1000);
    }

    /**
     * Locks the same cursor object as SensorCursorTimerTask.run, so closing waits for a run in
     * progress, and the task's isClosed check skips later runs.
     */
    private void closeRefreshCursor() {
        if (refreshCursor != null) {
            synchronized (refreshCursor) {
                refreshCursor.close();
            }
        }
    }

    /**
     * Leaves any interchange, delete or identify state through stopInterchange.
     */
    public void resetScreenState() {
        stopInterchange();
    }

    /**
     * Ends an identify run. setTireClickEnabled(false) removes the identify click listeners and
     * reloads readings, stopInterchange restores the normal screen, and the normal tire click
     * listeners go in last because the earlier step cleared them.
     */
    @Override
    public void stopProgress() {

        AppLog.debug(tag, "Disable Identify screen");
        identifyMode = false;
        selectedTireId = -1;
        identifyPosition = -1;
        setTireClickEnabled(false);
        mBottomToolbar.setVisibility(View.VISIBLE);
        stopInterchange();
        // Add click listeners
        registerTireTouchListeners();

    }

    /**
     * Converts unit names into the pressure index and Celsius flag; nothing is redrawn until the
     * next readings update.
     */
    public void loadUnitPreferences(String pressureUnit, String tempUnit) {
        this.pressureUnit = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).getPressureUnitIndex(pressureUnit);
        this.temperatureUnitCelsius = UnitConverter.getInstance(FacebookSdk.getApplicationContext()).isCelsius(tempUnit);
    }

    /**
     * -1 means the sensor belongs to no tire, which is what setTitle checks for.
     */
    private int getTireIdBySensor(String flow_sensor_id) {
        //From Cache the tireid will be found from map
        return viewModel.getTireIdForSensor(flow_sensor_id);
    }

    /*
     * Returns the view position for the given tire id, or -1 if it is unknown.
     * */
    public int getTireIdentifierPosition(int tire_id) {
        // Reads the view model's cached tire-id-to-position map; -1 for unknown ids or a missing
        // view model, which the cursor task uses to skip rows.
        if (viewModel != null && viewModel.tireViewIndex != null && viewModel.tireViewIndex.containsKey(tire_id)) {
            return viewModel.tireViewIndex.get(tire_id);//Get it from cache
        } else {
            return -1;
        }
    }

    /**
     * Restarts what onStop cancelled: an identify run with a selected tire restarts the identify
     * timer, which startDemoTimer only creates for the demo vehicle; otherwise an existing demo
     * timer restarts the demo or refresh timer.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (identifyMode) {
            if (selectedTireId != -1) {
                startDemoTimer();
            }
        } else if (demoTimer != null) {
            startDemoOrRefreshTimer();
        }
    }

    /**
     * Stops the refresh, demo and identify timers so no task runs while the fragment is stopped.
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

    @Override
    public void onClick(View v) {
        // Settings is disabled on tap so a second tap cannot open it twice; it is enabled again in
        // onResume(). The dashboard button finishes the host after starting the list screen.
        if (v.getId() == R.id.fab_main) {
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showFloatingMenu(temperatureUnitCelsius, pressureUnit);
        } else if (v.getId() == R.id.location || v.getId() == R.id.location_spare) {
            // With permission the host shows its location popup; without it the host asks for
            // permission.
            if (SensairyApplication.locationPermissionGranted) {
                screenCallbacks.onLocationPopupConfirmed();
            } else {
                hostActivity.requestLocationPermission();
            }
        } else if (v.getId() == R.id.bluetooth || v.getId() == R.id.bluetooth_spare) {
            screenCallbacks.onBluetoothPopupConfirmed();
        } else if (v.getId() == R.id.settings_btn) {
            mSettingBottomButton.setEnabled(false);
            ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).openSettings();

        } else if (v.getId() == R.id.dashboard_bottom) {
            Intent intent = new Intent(getActivity(), ListVehicleScreenActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(FacebookSdk.getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle());
            getActivity().finish();
        }
    }

    /**
     * Turns on interchange mode, shows the edge strip and gives it an EdgeDragListener with this
     * fragment as its InterchangeCallback.
     */
    @Override
    public void setInterchangeScreen(boolean startInterchange) {
        updateInterchangeModeUi(startInterchange);
        mlayoutEdge.setVisibility(View.VISIBLE);
        registerEdgeDragListener();
    }

    private void registerEdgeDragListener() {
        mlayoutEdge.setOnDragListener(new EdgeDragListener(this));
    }

    /**
     * Does nothing when false. The bottom toolbar is GONE in portrait and INVISIBLE in landscape,
     * where its space is kept. refreshTireRecords runs before the touch and drag listeners are
     * installed, because ACTION_DOWN reads tireRecordMap.
     */
    private void updateInterchangeModeUi(boolean startInterchange) {
        if (startInterchange) {
            if (interchangeCoachmarkShown) {
                screenCallbacks.showCoachmark();
                interchangeCoachmarkShown = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomToolbar.setVisibility(View.GONE);
            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBottomToolbar.setVisibility(View.INVISIBLE);
            }
            //Set activity title
            setActivityTitle(getString(R.string.localize_interchange_tyre));
            //Send interchange start signal to Activity
            setInterchangeState(true, true, false);
            //Show the interchange icons on the tires
            setInterChangeIconsVisible(tireCount, true);
            refreshTireRecords();
            //Attach Drag Listener to Each tires
            setTireTouchListeners(tireCount, true);
        }
    }

    /**
     * Loops over all 11 positions; the count argument is only logged.
     */
    private void setInterChangeIconsVisible(int totalTireCount, boolean visible) {
        AppLog.debug(tag, " interChangeIconState called " + visible + " totalTireCount " + totalTireCount);
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {
            if (visible) {
                mInterChangeIcon.get(tire_number).setVisibility(View.VISIBLE);
            } else {
                mInterChangeIcon.get(tire_number).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Installs or clears touch and drag listeners on all 11 positions; the count argument is not
     * used. New listener objects are made on each call, but their state lives in the fragment's
     * fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTireTouchListeners(int totalTireCount, boolean enable) {
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {
            if (enable) {
                mTouchViewOnTire.get(tire_number).setOnTouchListener(new TireTouchListener());
                mDragViewOnTire.get(tire_number).setOnDragListener(new TireDragListener());
            } else {
                mTouchViewOnTire.get(tire_number).setOnTouchListener(null);
                mDragViewOnTire.get(tire_number).setOnDragListener(null);
            }
        }
    }

    /**
     * Copies each present reading into a new TireInfo2 keyed by position, with the tire order set
     * to that position. Missing positions are skipped, so older entries stay until stopInterchange
     * clears the map.
     */
    public void refreshTireRecords() {
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {//to make the order based on position
            if (viewModel != null && viewModel.tireReadings.get(tire_number) != null) {
                tireRecord = new TireInfo2();
                tireRecord.setTireOrder(tire_number);
                tireRecord.setTireName(viewModel.tireReadings.get(tire_number).getTireName());
                tireRecord.setMaxPressure(viewModel.tireReadings.get(tire_number).getMaxPressure());
                tireRecord.setMinPressure(viewModel.tireReadings.get(tire_number).getMinPressure());
                tireRecord.setMaxPressure(viewModel.tireReadings.get(tire_number).getMaxPressure());
                tireRecord.setMaxTemperature(viewModel.tireReadings.get(tire_number).getMaxTemperature());
                tireRecord.setSensorId(viewModel.tireReadings.get(tire_number).getSensorId());
                tireRecord.setLastUpdated(viewModel.tireReadings.get(tire_number).getLastUpdated());
                tireRecordMap.put(tire_number, tireRecord);
            }
        }

    }

    /**
     * Forwards three flags to the host: interchange passes true, true, false; delete true, false,
     * true; identify true, false, false; stopInterchange all false.
     */
    private void setInterchangeState(boolean interchanging, boolean includeFragment, boolean includeItembutton) {
        ((ReadingScreenActivity) getActivity()).setInterchangeMode(interchanging, includeFragment, includeItembutton);
    }

    private void setActivityTitle(String title) {
        ((ReadingScreenActivity) getActivity()).setScreenName(title);
    }

    @Override
    public void setDeleteScreen(boolean deleting_tires) {
        updateDeleteModeUi(deleting_tires);
    }

    /**
     * The argument is not used. The bottom toolbar becomes a drop target, where a dropped tire
     * asks the host for a popup through launchActivity. Tire positions get touch listeners only,
     * not drag listeners, so drops on other tires are not handled in this mode.
     */
    private void updateDeleteModeUi(boolean deletingTires) {
        if (deleteCoachmarkShown) {
            screenCallbacks.showCoachmark();
            deleteCoachmarkShown = false;
        }


        setActivityTitle(getString(R.string.localize_delete_tyre));
        setInterchangeState(true, false, true);
        updateDeleteButtons(true);
        refreshTireRecords();
        setTireClickListeners(tireCount, true);
        mBottomToolbar.setOnDragListener(new TireDragListener());
    }

    /**
     * Delete mode swaps the floating, dashboard and settings buttons for the delete button;
     * INVISIBLE keeps the toolbar layout stable.
     */
    private void updateDeleteButtons(boolean delete_mode) {
        Log.d(tag, " updateUIForDeleteTire called " + delete_mode + " mDeleteButton " + mDeleteButton);
        if (delete_mode) {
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
     * Like setTireTouchListeners without the drag listeners; the count argument is not used.
     */
    private void setTireClickListeners(int totalTireCount, boolean enable) {
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {
            if (enable) {
                mTouchViewOnTire.get(tire_number).setOnTouchListener(
                        new TireTouchListener());
            } else {
                mTouchViewOnTire.get(tire_number).setOnTouchListener(null);
            }
        }
    }

    /**
     * Always opens the add-tire screen; the flag is ignored.
     */
    @Override
    public void setAddTireScreen(boolean addingTire) {
        showEditTyreFragment();
    }

    // Display the "Add tires" screen.
    public void showEditTyreFragment() {
        // The default name is the tyre label plus the next number: with 10 readings it ends in 11,
        // and NUMBER_OF_TYRES is 11 too. MAXIMUM_TYRES matches the 11 positions. Arguments are set
        // before commit, so they are in place when the new fragment is created in root_layout.
        EditTyreFragment editFragment = new EditTyreFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        Bundle arguments = new Bundle();
        arguments.putString("TIRE_NAME", SensairyApplication.tyreLabel + " " + (viewModel.tireReadings.size() + 1));
        arguments.putIntArray("TIRE_ORDER", viewModel.getTireOrders());
        arguments.putInt("PRESSURE_THRESHOLD_MINIMUM", pressureMinimum);
        arguments.putInt("PRESSURE_THRESHOLD_MAXIMUM", pressureMaximum);
        arguments.putInt("TEMPERATURE_THRESHOLD_MAXIMUM", temperatureMaximum);
        arguments.putInt("VEHICLE_ID", vehicleId);
        arguments.putInt("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
        arguments.putString("VEHICLE_NAME", ((ReadingScreenActivity) getActivity()).vehicleName);
        arguments.putInt("VEHICLE_SELECTED", ((ReadingScreenActivity) getActivity()).vehicleType);
        arguments.putInt("PRESSURE_UNIT_SELECTED", pressureUnit);
        arguments.putBoolean("TEMPERATURE_UNIT_SELECTED", temperatureUnitCelsius);
        arguments.putBoolean("FROM_READING_SCREEN", true);
        arguments.putBoolean("FROM_EDIT_SCREEN", false);
        arguments.putInt("NUMBER_OF_TYRES", viewModel.tireReadings.size() + 1);
        arguments.putInt("MAXIMUM_TYRES", 11);

        transaction.replace(R.id.root_layout, editFragment, "Edit_Tyre_Fragment");
        editFragment.setArguments(arguments);
        editFragment.setThresholdListener((ThresholdListener) this);
        transaction.commit();
        screenCallbacks.onEditTyreOpened();
    }

    @Override
    public void setIdentifyScreen(boolean idfySensor) {
        // The host is told identify is starting before the first tire is chosen.
        setActivityLoading(true);
        updateIdentifyUi(idfySensor);
    }

    /**
     * Only the true case acts. The first key the readings map yields becomes the start position,
     * so the map must not be empty.
     */
    private void updateIdentifyUi(boolean identify) {
        if (identify) {
            setActivityTitle(getResources().getString(R.string.idendify_senosors));
            mBottomToolbar.setVisibility(View.INVISIBLE);
            setInterchangeState(true, false, false);
            startIdentifySensors(((Integer) viewModel.tireReadings.keySet().toArray()[0]).intValue());
        }
    }

    /**
     * -1 is treated as position 0. beginIdentify sets identify mode and stops the timers, identify
     * click listeners are installed, then the first tire is identified.
     */
    public void startIdentifySensors(int startIdPositionAt) {
        Log.e(tag, "[Identify] startIdentifySensors startIdPositionAt " + startIdPositionAt);
        identifyPosition = startIdPositionAt;
        if (startIdPositionAt == -1) {
            identifyPosition = 0;
        }
        beginIdentify();
        setTireClickEnabled(true);
        identifyTire(identifyPosition);
    }

    /**
     * Enabling puts a new IdentifyClickListener on every position. Disabling removes them, makes
     * drag views non-clickable, restores 85 opacity and reloads readings.
     */
    private void setTireClickEnabled(boolean enabled) {
        if (enabled) {
            for (int tire_number = 0; tire_number < tireCount; tire_number++) {
                mCircleProgresses.get(tire_number).setShade(0);
                mTouchViewOnTire.get(tire_number).setOnClickListener(new IdentifyClickListener(getContext()));
            }
        } else {
            for (int tire_number = 0; tire_number < tireCount; tire_number++) {
                mCircleProgresses.get(tire_number).setOpacity(85);
                mTouchViewOnTire.get(tire_number).setOnClickListener(null);
                mDragViewOnTire.get(tire_number).setClickable(false);
                mCircleProgresses.get(tire_number).setShade(0);
            }
            //Stop the Identify mode
            viewModel.loadReadings(vehicleId);
        }
    }

    /**
     * Redraws first because identifyPosition is already set and updateTireViews draws that
     * position in the search state. -1 or a position past the last tire ends here without a scan.
     */
    private void identifyTire(int tireno) {
        // Redraw the tires before identifying the next one
        updateTireViews(viewModel);

        if (tireno == -1 || tireno > viewModel.getLastTirePosition()) {
            return;
        }

        // The tire id comes from the reading at this position, so the position must have a
        // reading.
        selectedTireId = viewModel.tireReadings.get(tireno).getTireId();

        // Real vehicles scan for the sensor ids of every tire, so any sensor that answers can be
        // matched in setTitle; the demo vehicle uses the identify timer instead.
        if (!isDemoVehicle(vehicleId)) {
            List<String> sensorIds = dataStore.getSensorIds(viewModel.getTireIds());
            ((SensairyApplication) FacebookSdk.getApplicationContext()).startIdentifyScan(getActivity(), sensorIds);// Updates all tire with this sensors
        } else {
            startDemoTimer();
        }
        AppLog.debug(tag, " previous elected tire id and position " + selectedTireId + " " + getTireIdentifierPosition(selectedTireId) + " idStartPotition " + tireno);

    }

    /**
     * Demo only. After 5 s and then every 5 s, IdentifyTimerTask reports the first demo sensor id,
     * moving the run one position per tick; ten positions take about 50 s.
     */
    public void startDemoTimer() {
        if (isDemoVehicle(vehicleId)) {
            demoSensorIds = dataStore.getDemoSensorIds();
            if (identifyTimer != null) {
                identifyTimer.cancel();
                identifyTimer.purge();
                identifyTimer = new Timer();
            } else {
                identifyTimer = new Timer();
            }
            Log.d(tag, " Timer for demo started ");
            identifyTimer.scheduleAtFixedRate(new IdentifyTimerTask(), 5000, 5000);
        }
    }

    /**
     * Drag views turn non-clickable and the refresh and demo timers stop, so cursor updates and
     * demo readings do not redraw during identify.
     */
    private void beginIdentify() {
        identifyMode = true;
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {
            mDragViewOnTire.get(tire_number).setClickable(false);
        }
        cancelTimers();
        AppLog.debug(tag, "timer cancel called ");
    }

    /**
     * Stops only the refresh and demo timers; the identify timer is stopped in stopInterchange and onStop.
     * Both fields stay non-null after cancel, so the start methods always create new timers.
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
     * Forwards the flag to the host's setIdentifyMode; stopInterchange passes false.
     */
    public void setActivityLoading(boolean loading) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).setIdentifyMode(loading);
    }

    /**
     * Receives an identified sensor id. For a real vehicle, a sensor found on another tire than
     * the selected one is moved to the selected tire in the store, an alert is sent and readings
     * reload; the demo vehicle never changes the store. The host widget and notification are then
     * refreshed and the run advances.
     */
    @Override
    public void setTitle(String sensorId) {
        Log.e(tag, "[Identify] supdateIdentifyResult " + sensorId + " selectedTireIdForIdentify " + selectedTireId);
        boolean tire_needs_update = false;
        if (!isDemoVehicle(vehicleId)) {
            if (selectedTireId != -1 && sensorId != null) {//Sensor id is identified now
                int tireId = getTireIdBySensor(sensorId);//getting tire_id from view model map
                if (tireId != -1) {
                    if (tireId != selectedTireId) {//tire id from received sensor is not selected tire id then update tireid
                        Log.e(tag, "[Identify] sensor is in Diffrent tire detected tireID" + tireId + " requested tire id" + selectedTireId);
                        dataStore.moveSensor(tireId, selectedTireId, sensorId, viewModel.getTireDetails(selectedTireId));// Now, update reading table with new sensor and tire id
                        ((SensairyApplication) FacebookSdk.getApplicationContext()).sendTireAlert(vehicleId);
                        tire_needs_update = true;
                    } else {
                        Log.e(tag, "[Identify] sensor is in same tire so no need to update in db");
                    }
                }
            }
        }
        if (tire_needs_update) {
            if (viewModel != null) {
                viewModel.loadReadings(vehicleId);
            }
        }
        hostActivity.updateWidget();
        hostActivity.sendFloatNotificationRefresh();

        // Moves to the next position that has a reading. Example: readings at 0, 1 and 3 with 1
        // done: the index becomes 2, which has none, so 3 is identified; after 3 it becomes 4,
        // past the last position.
        identifyPosition++;
        for (int i = identifyPosition; i <= viewModel.getLastTirePosition(); i++) {
            if (viewModel.tireReadings.get(i) != null) {
                identifyPosition = i;
                identifyTire(identifyPosition);
                break;
            }
        }

        // Past the last position the run ends through stopProgress, which restores the normal
        // screen and listeners.
        if (identifyPosition > viewModel.getLastTirePosition()) {
            selectedTireId = -1;
            identifyMode = false;
            stopProgress();
        }
    }

    /**
     * Index 0, 1 or 2 as used by updateTireViews; a reload is requested so values redraw in the
     * new unit.
     */
    @Override
    public void setPressureUnit(int position) {
        pressureUnit = position;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * Same as setPressureUnit, for the temperature unit.
     */
    @Override
    public void setTemperatureUnit(boolean tempUnitCelsius) {
        temperatureUnitCelsius = tempUnitCelsius;
        viewModel.loadReadings(vehicleId);
        viewModel.getReadings();
    }

    /**
     * Sets the identify title and host state; a new run starts only when the shared AppState
     * identify flag is not set.
     */
    @Override
    public void setIdentifyPosition(int position) {
        setActivityTitle(getResources().getString(R.string.idendify_senosors));
        mBottomToolbar.setVisibility(View.INVISIBLE);
        setInterchangeState(true, false, false);
        if (!AppState.identifyInProgress)
            startIdentifySensors(position);
    }

    /**
     * Deletes the tire at touchedTireIndex, set by the last ACTION_DOWN. The view is hidden and
     * greyed at once, the store removes the tire, and a paired sensor joins the deleted set
     * followed by a scan restart in the order stop, register, start. The toast reads the name
     * before the final reload.
     */
    @Override
    public void confirmDelete() {
        //Hide the dragged tire
        for (int tireNumber = 0; tireNumber < tireCount; tireNumber++) {
            if (tireNumber == touchedTireIndex) {
                mDragViewOnTire.get(tireNumber).setVisibility(View.INVISIBLE);
                // Position 10 gets the spare inactive artwork here; all other positions get
                // the plain one.
                if (tireNumber != 10) {
                    mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.tyre_deactive);
                } else {
                    mTireImagesSemiTruck.get(tireNumber).setBackgroundResource(R.drawable.spare_tire_deactive);
                }

            }
        }
        // The id is read before the store delete, while the reading is still in the map.
        int tempTireId = getTireIdAt(touchedTireIndex);
        //Update database
        dataStore.deleteTire(vehicleId, tempTireId, viewModel.tireReadings.size() - 1);
        //Update if sensors are stored in ignored set already for future scan
        if (viewModel.tireReadings.get(touchedTireIndex).getSensorId() != null) {
            dataStore.addDeletedSensor(viewModel.tireReadings.get(touchedTireIndex).getSensorId(), tempTireId, vehicleId);
            ((SensairyApplication) FacebookSdk.getApplicationContext()).stopPressureScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) FacebookSdk.getApplicationContext()).startPressureScan();
            AppLog.warn(tag, "Sensor updated in temporally deleted list");
        }
        Toast.makeText(getActivity(), viewModel.tireReadings.get(touchedTireIndex).getTireName() + " "
                + SensairyApplication.tyreLabel + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
        resetScreenState();
        ((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen = false;
        viewModel.loadReadings(vehicleId);

    }

    /**
     * Saves each pending interchange in the order it was made, then reloads and empties the list.
     */
    @Override
    public void endDeleteMode() {
        for (int position = 0; position < interchangeList.size(); position++) {
            InterchangeRecord interchange = interchangeList.get(position);
            dataStore.saveInterchange(interchange, vehicleId);

        }
        viewModel.loadReadings(vehicleId);
        interchangeList.clear();
    }

    /**
     * Restores the normal screen after any mode. deleteTyreScreen is read first to restore the
     * delete-mode buttons and cleared at the end; the toolbar always loses its drag listener, the
     * identify timer stops and pending interchanges are discarded.
     */
    @Override
    public void stopInterchange() {
        if (((ReadingScreenActivity) Objects.requireNonNull(getContext())).deleteTyreScreen) {
            updateDeleteButtons(false);
            // Remove the drag listener from the bottom panel.
            mBottomToolbar.setOnDragListener(null);
        }
        mBottomToolbar.setOnDragListener(null);
        mlayoutEdge.setVisibility(View.GONE);
        viewModel.loadReadings(vehicleId);
        tireRecordMap.clear();
        floatingButton.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);
        setActivityTitle(((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
        setInterchangeState(false, false, false);
        setActivityLoading(false);
        setInterChangeIconsVisible(viewModel.tireReadings.size(), false);
        setTireTouchListeners(viewModel.tireReadings.size(), false);
        interchangeList.clear();
        if (identifyTimer != null) {
            identifyTimer.purge();
            identifyTimer.cancel();
        }
        ((ReadingScreenActivity) getContext()).deleteTyreScreen = false;
    }

    /**
     * Reading the position also clears the selected tire.
     */
    @Override
    public int getIdentifyPosition() {
        selectedTireId = -1;
        return identifyPosition;
    }

    /**
     * Reloads readings and rereads both units from the store; skipped when there is no view model.
     */
    @Override
    public void refreshAll() {
        //Refresh the screen for temp and pressure unit together
        if (viewModel != null) {
            viewModel.loadReadings(vehicleId);
            pressureUnit = UnitConverter.getInstance(getContext()).getPressureUnitIndex(dataStore.getPressureUnit(vehicleId));
            temperatureUnitCelsius = UnitConverter.getInstance(getContext()).isCelsius(dataStore.getTemperatureUnit(vehicleId));
        }
    }

    @Override
    public void startPairing() {
        // clickGuard blocks a second start until it is reset in onResume(). Readings updates are stopped
        // before the pairing screen opens.
        if (clickGuard == 0) {
            // Any non-zero value blocks; 16 is not read anywhere else.
            clickGuard = 16;
            viewModel.stopUpdates();
            Intent addTireIntent = new Intent(getActivity(), SetupPairingScreen.class);
            addTireIntent.putExtra("TOTAL_TIRE", viewModel.tireReadings.size());
            addTireIntent.putExtra("VEHICLE_NAME", ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).vehicleName);
            addTireIntent.putExtra("VEHICLE_TYPE", ((ReadingScreenActivity) getActivity()).vehicleType);
            addTireIntent.putExtra("V_ID", ((ReadingScreenActivity) getActivity()).vehicleId);
            addTireIntent.putExtra("IS_FROM_READINGS_SCREEN", true);
            // Started from the host activity with request code 122.
            getActivity().startActivityForResult(addTireIntent, 122);
        }
    }

    /**
     * Returns the identify position without the side effect that getIdentifyPosition has.
     */
    @Override
    public int getSelectedPosition() {
        return identifyPosition;
    }

    /**
     * Restarts the identify run at the current position; -1 starts at 0.
     */
    @Override
    public void showIdentifyHelp() {
        startIdentifySensors(identifyPosition);
    }


    /**
     * Passes the exit reason to the host's permission popup.
     */
    private void launchActivity(int exitReason) {
        ((ReadingScreenActivity) Objects.requireNonNull(getActivity())).showPermissionPopup(exitReason);
    }

    /**
     * Slides the two views toward each other's place over 300 ms. Example: source offset (26, 100)
     * and target (426, 100) give xDiff -400, so the source moves 400 px right and the target 400
     * px left. The views spring back after the animation, while the data swap below happens at
     * once, so the redraw shows the tires in their new places.
     */
    public void animateTireSwap(final View view1, final View view2, float startX,
                                float startYcontext, float endXcontext, float endYcontext) {
        final float startX_ = startX;
        final float startY_ = startYcontext;

        final float endX_ = endXcontext;
        final float endY_ = endYcontext;

        final float xDiff_ = startX_ - endX_;
        final float yDiff_ = startY_ - endY_;

        Animation tire_animation = new TranslateAnimation(0f, -xDiff_, 0f, -yDiff_);
        Animation another_tire_animation = new TranslateAnimation(0f, xDiff_, 0f, yDiff_);
        tire_animation.setDuration(300);
        another_tire_animation.setDuration(300);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        tire_animation.setInterpolator(linearInterpolator);
        another_tire_animation.setInterpolator(linearInterpolator);
        view1.startAnimation(tire_animation);
        view2.startAnimation(another_tire_animation);
        another_tire_animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        //Apply the latest interchange to the view model
        InterchangeRecord currentInterchangeValues = interchangeList.get(interchangeList.size() - 1);
        // The newest record, appended just before this call, drives the swap in the view model;
        // records are rebuilt and views redrawn afterwards.
        int fromOrder = currentInterchangeValues.getSourceOrder();
        int toOrder = currentInterchangeValues.getTargetOrder();
        viewModel.swapTires(fromOrder, toOrder);
        //Fix Tire name after interchange
        refreshTireRecords();
        updateTireViews(viewModel);
    }

    /**
     * Tire id of the reading at a position; the position must have a reading.
     */
    public int getTireIdAt(int tire_number) {
        return viewModel.tireReadings.get(tire_number).getTireId();
    }

    /**
     * Normal mode: a tap opens sensor info for paired tires and pairing for unpaired ones.
     */
    private void registerTireTouchListeners() {
        for (int tire_number = 0; tire_number < tireCount; tire_number++) {
            mCircleProgresses.get(tire_number).setShade(0);
            mTouchViewOnTire.get(tire_number).setOnClickListener(new TireClickListener(getContext()));
        }
    }

    @Override
    public void onActivityResult(int aRequestCode, int resultCode, Intent aData) {
        super.onActivityResult(aRequestCode, resultCode, aData);
        AppLog.info(tag, " onActivityResult requestCode" + aRequestCode);
        // 122 is the request code used by startPairing and openSensorInfo; any result reloads
        // readings and units.
        if (aRequestCode == 122) {
            AppLog.info(tag, " Refresh All data once ");
            refreshAll();
        }
    }

    /**
     * Sends data to open the charts screen.
     */
    private void openSensorInfo(TireReading tireData) {
        // clickGuard blocks a second open until onResume() resets it. The thresholds are parsed here too
        // and must be numeric. Demo and real vehicles pass the same histories.
        if (clickGuard == 0) {
            clickGuard = 1;
            viewModel.stopUpdates();
            Intent intentToCallGraph = new Intent(getContext(), SensorInfoActivity.class);
            SensorInfoData sensorInfoData = new SensorInfoData();
            sensorInfoData.setVehicleId((long) vehicleId);
            sensorInfoData.setPressure(tireData.getPressure());
            sensorInfoData.setLastUpdated(tireData.getLastUpdated());
            sensorInfoData.setTireId(tireData.getTireId());
            sensorInfoData.setTireName(tireData.getTireName());
            sensorInfoData.setSensorId(tireData.getSensorId());
            sensorInfoData.setLastUpdated(tireData.getLastUpdated());
            sensorInfoData.setLastUpdated(tireData.getLastUpdated());
            sensorInfoData.setBatteryLevel(tireData.getBatteryLevel());
            sensorInfoData.setSignalStrength(tireData.getSignalStrength());
            // Thresholds are parsed as integers here as well.
            sensorInfoData.setMaxPressure(Integer.parseInt(tireData.getMaxPressure()));
            sensorInfoData.setMinPressure(Integer.parseInt(tireData.getMinPressure()));
            sensorInfoData.setMaxTemperature(Integer.parseInt(tireData.getMaxTemperature()));
            if (isDemoVehicle(vehicleId)) {
                sensorInfoData.setPressureHistory(tireData.pressureHistory);
                sensorInfoData.setTemperatureHistory(tireData.temperatureHistory);
                sensorInfoData.setPressureTimes(tireData.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireData.temperatureTimes);
            } else {
                sensorInfoData.setPressureHistory(tireData.pressureHistory);
                sensorInfoData.setTemperatureHistory(tireData.temperatureHistory);
                sensorInfoData.setPressureTimes(tireData.pressureTimes);
                sensorInfoData.setTemperatureTimes(tireData.temperatureTimes);
            }
            AppLog.info(tag, " Data to send for chart screen" + sensorInfoData.toString());
            intentToCallGraph.putExtra("SensorInfoData", sensorInfoData);
            startActivityForResult(intentToCallGraph, 122);
        }
    }

    /**
     * Reads the name from the store on every call; only the exact name "Demo Vehicle" counts, and
     * a null name does not.
     */
    private boolean isDemoVehicle(int vehicleId) {
        boolean isDemo = false;
        String vehicle_name = VehicleDatabase.getInstance(getContext()).getVehicleName(vehicleId);
        Log.d(tag, " vehicleName is demo " + vehicle_name);
        if (vehicle_name != null && vehicle_name.compareTo("Demo Vehicle") == 0) {
            isDemo = true;
        }
        return isDemo;
    }

    /**
     * Unbinding sets the bound view fields to null, which uiHandler checks before writing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(tag, " crash fix in last update time onDestroyView ");
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * Required by an implemented interface; does nothing here.
     */
    @Override
    public void updateTireInfo(int vid, String imei, int x, int y, int pressure_unit, int temperature_unit, boolean status, int tire_order) {
    }

    /**
     * Maps view1 to view11 to positions 0 to 10. A paired tire opens sensor info, an unpaired one
     * starts pairing, and a position with no reading does nothing. The context argument is not
     * kept.
     */
    private class TireClickListener implements View.OnClickListener {
        public TireClickListener(Context context) {

        }

        @Override
        public void onClick(View v) {
            TireReading tireData = null;
            // We find the viewmodel tires id which are showing on sequential order;
            if (v.getId() == R.id.view1) {
                tireData = viewModel.tireReadings.get(0);
            } else if (v.getId() == R.id.view2) {
                tireData = viewModel.tireReadings.get(1);
            } else if (v.getId() == R.id.view3) {
                tireData = viewModel.tireReadings.get(2);
            } else if (v.getId() == R.id.view4) {
                tireData = viewModel.tireReadings.get(3);
            } else if (v.getId() == R.id.view5) {
                tireData = viewModel.tireReadings.get(4);
            } else if (v.getId() == R.id.view6) {
                tireData = viewModel.tireReadings.get(5);
            } else if (v.getId() == R.id.view7) {
                tireData = viewModel.tireReadings.get(6);
            } else if (v.getId() == R.id.view8) {
                tireData = viewModel.tireReadings.get(7);
            } else if (v.getId() == R.id.view9) {
                tireData = viewModel.tireReadings.get(8);
            } else if (v.getId() == R.id.view10) {
                tireData = viewModel.tireReadings.get(9);
            } else if (v.getId() == R.id.view11) {
                tireData = viewModel.tireReadings.get(10);
            }
            if (viewModel != null && tireData != null) {
                if (tireData.getSensorId() != null) {
                    Log.e(tag, "Paired tire clicked selectedTireID " + tireData.getTireName());
                    openSensorInfo(tireData);
                } else {
                    startPairing();
                }

            }
        }
    }

    // Called by a tire imageview when tire view is touched.
    private class TireTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN records the source: container id, position, and from tireRecordMap its
            // name, sensor, order and tire id, plus its offsets for the animation.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppLog.info(tag, " action down ");
                dragInProgress = true;
                if (view.getId() == R.id.view1) {
                    sourceViewId = R.id.tyre_1;
                    touchedTireIndex = 0;
                } else if (view.getId() == R.id.view2) {
                    sourceViewId = R.id.tyre_2;
                    touchedTireIndex = 1;
                } else if (view.getId() == R.id.view3) {
                    sourceViewId = R.id.tyre_3;
                    touchedTireIndex = 2;
                } else if (view.getId() == R.id.view4) {
                    sourceViewId = R.id.tyre_4;
                    touchedTireIndex = 3;
                } else if (view.getId() == R.id.view5) {
                    sourceViewId = R.id.tyre_5;
                    touchedTireIndex = 4;
                } else if (view.getId() == R.id.view6) {
                    sourceViewId = R.id.tyre_6;
                    touchedTireIndex = 5;
                } else if (view.getId() == R.id.view7) {
                    sourceViewId = R.id.tyre_7;
                    touchedTireIndex = 6;
                } else if (view.getId() == R.id.view8) {
                    sourceViewId = R.id.tyre_8;
                    touchedTireIndex = 7;
                } else if (view.getId() == R.id.view9) {
                    sourceViewId = R.id.tyre_9;
                    touchedTireIndex = 8;
                } else if (view.getId() == R.id.view10) {
                    sourceViewId = R.id.tyre_10;
                    touchedTireIndex = 9;
                } else if (view.getId() == R.id.view11) {
                    sourceViewId = R.id.tyre_11;
                    touchedTireIndex = 10;
                }

                int maxTireOrder = Collections.max(viewModel.tireReadings.keySet());
                // For spared vehicle setups the spare view maps to the last tire order
                if (vehicleType == 9) {
                    // In the type 9 layouts with highest order 4 or 6, slot 10 shows the highest
                    // tire, so a touch there maps back to that position; sourceViewId stays the
                    // slot 10 container.
                    if (maxTireOrder == 4) {
                        if (touchedTireIndex == 10) {
                            touchedTireIndex = 4;
                        }
                    } else if (maxTireOrder == 6) {
                        if (touchedTireIndex == 10) {
                            touchedTireIndex = 6;
                        }
                    }

                }
                AppLog.info(tag, " got source tyre value on touch " + touchedTireIndex);
                // tireRecordMap must hold this position; its stored order equals the position
                // because refreshTireRecords sets it that way.
                sourceTireName = tireRecordMap.get(touchedTireIndex).getTireName();
                sourceSecondaryId = tireRecordMap.get(touchedTireIndex).getSensorId();
                sourceTireOrder = tireRecordMap.get(touchedTireIndex).getTireOrder();
                sourceTireValue = getTireIdAt(sourceTireOrder);
                sourceSensorId = tireRecordMap.get(touchedTireIndex).getSensorId();
                sourceTireX = tireOffsets[sourceTireOrder][0];
                sourceTireY = tireOffsets[sourceTireOrder][1];
                AppLog.info(tag, " got source tyre name " + sourceTireName + " got source tyre order " + sourceTireOrder);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // ACTION_MOVE starts a system drag with the container as shadow and local state,
                // then hides the container so only the shadow moves.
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

                }
                // Enlarge the delete button while a tire is dragged in delete mode.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).deleteTyreScreen) {
                    mDeleteButton.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_UP ends the touch: the source reappears and readings are requested again.
                // cancelDragAndDrop exists from API 24, hence the version check.
                dragInProgress = false;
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
     * Drop handling for the tire containers in interchange mode and the bottom toolbar in delete
     * mode.
     */
    private class TireDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                AppLog.info(tag, " action drag started ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                AppLog.info(tag, " action drag entered ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                AppLog.info(tag, " action drag exited ");
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                // The source container is shown again on the next frame through post, once the
                // drag has finished.
                AppLog.info(tag, " action drag ended ");
                mDeleteButton.animate().scaleX(1.0f).scaleY(1.0f);
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        mDragViewOnTire.get(sourceTireOrder).setVisibility(View.VISIBLE);
                    }
                });
            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                AppLog.info(tag, " action drag dropped ");
                // Drops with no drag started by TireTouchListener are ignored.
                if (!dragInProgress) return true;
                // A drop on the toolbar asks the host for a popup with exit reason 5 when only one
                // reading is left, 3 otherwise.
                if (v.getId() == R.id.bottom_toolbar) {
                    mDeleteButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                    if (viewModel.tireReadings.size() == 1) {
                        launchActivity(5);
                    } else {
                        launchActivity(3);
                    }

                }
                // In interchange mode the drop container's id gives the target position.
                if (((ReadingScreenActivity) Objects.requireNonNull(getActivity())).interchangeScreen) {
                    RelativeLayout container = (RelativeLayout) v;
                    int firstTireY = tireOffsets[0][1];
                    int dropViewId = R.id.tyre_1;
                    switch (container.getId()) {
                        case R.id.tyre_1:
                            dropTireIndex = 0;
                            break;
                        case R.id.tyre_2:
                            dropViewId = R.id.tyre_2;
                            dropTireIndex = 1;
                            break;
                        case R.id.tyre_3:
                            dropViewId = R.id.tyre_3;
                            dropTireIndex = 2;
                            break;
                        case R.id.tyre_4:
                            dropViewId = R.id.tyre_4;
                            dropTireIndex = 3;
                            break;
                        case R.id.tyre_5:
                            dropViewId = R.id.tyre_5;
                            dropTireIndex = 4;
                            break;
                        case R.id.tyre_6:
                            dropViewId = R.id.tyre_6;
                            dropTireIndex = 5;
                            break;
                        case R.id.tyre_7:
                            dropViewId = R.id.tyre_7;
                            dropTireIndex = 6;
                            break;
                        case R.id.tyre_8:
                            dropViewId = R.id.tyre_8;
                            dropTireIndex = 7;
                            break;
                        case R.id.tyre_9:
                            dropViewId = R.id.tyre_9;
                            dropTireIndex = 8;
                            break;
                        case R.id.tyre_10:
                            dropViewId = R.id.tyre_10;
                            dropTireIndex = 9;
                            break;
                        case R.id.tyre_11:
                            dropViewId = R.id.tyre_11;
                            dropTireIndex = 10;
                            break;
                        default:
                            break;
                    }
                    // The target's name, sensor, order and tire id come from tireRecordMap, like
                    // the source's.
                    dropTireName = tireRecordMap.get(dropTireIndex).getTireName();
                    dropSecondaryId = tireRecordMap.get(dropTireIndex).getSensorId();
                    targetTireOrder = tireRecordMap.get(dropTireIndex).getTireOrder();
                    dropTireValue = getTireIdAt(targetTireOrder);
                    dropSensorId = tireRecordMap.get(dropTireIndex).getSensorId();
                    int targetXcontext = tireOffsets[targetTireOrder][0];
                    int targetYcontext = tireOffsets[targetTireOrder][1];
                    // Make a new interchange Record
                    if (sourceTireValue != dropTireValue) {
                        // Dropping a tire on itself adds no record. Otherwise the record is
                        // appended before animateTireSwap, which reads the newest entry.
                        InterchangeRecord newInterchangeRecord = new InterchangeRecord();
                        newInterchangeRecord.setSourceTireName(sourceTireName);
                        newInterchangeRecord.setTargetTireName(dropTireName);
                        newInterchangeRecord.setSourceOrder(sourceTireOrder);
                        newInterchangeRecord.setTargetOrder(targetTireOrder);
                        newInterchangeRecord.setTargetTireId(dropTireValue);
                        newInterchangeRecord.setSourceTireId(sourceTireValue);
                        newInterchangeRecord.setSourceSensorId(sourceSecondaryId);
                        newInterchangeRecord.setTargetSensorId(dropSecondaryId);
                        Log.e(tag, "New tire interchange model " + newInterchangeRecord);
                        // Add this interchange record to interchangeList
                        interchangeList.add(newInterchangeRecord);
                        animateTireSwap(getActivity().findViewById(sourceViewId), getActivity().findViewById(dropViewId),
                                sourceTireX, sourceTireY, targetXcontext, targetYcontext);
                    }
                }
            }
            return true;
        }
    }

    /**
     * When the view model reports paired sensors, the tapped position becomes identifyPosition and
     * is identified at once; otherwise a toast says identify needs paired sensors.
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
                } else if (v.getId() == R.id.view10) {
                    identifyPosition = 9;
                    identifyTire(identifyPosition);
                } else if (v.getId() == R.id.view11) {
                    identifyPosition = 10;
                    identifyTire(identifyPosition);
                }
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Id operation can be done for the vehcile which is not paired with sensors",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    // Task timer cursor call
    private class SensorCursorTimerTask extends TimerTask {
        Cursor cursor;
        int tireId;
        String sensorId;

        SensorCursorTimerTask(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void run() {
            // This runs on the Timer thread, so no view is touched here; each row becomes a
            // Message for uiHandler instead. Column 0 is read as the sensor id and column 4 as the
            // reading time, so the query behind getSensorCursor must keep that column order.
            synchronized (cursor) {
                if (cursor.isClosed()) {
                    return;
                }
                while (cursor.moveToNext()) {
                    // The tire id is read by column name; rows whose tire has no view position are
                    // skipped.
                    tireId = cursor.getInt(cursor.getColumnIndex("tireid"));
                    sensorId = cursor.getString(0);
                    int view_index = getTireIdentifierPosition(tireId);
                    if (view_index >= 0) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putInt("view_index", view_index);
                        b.putString("sensorID", sensorId);
                        // The reading time is formatted by AppStateManager before it is posted.
                        String last_updated_time = AppStateManager.getInstance().formatLastUpdated(cursor.getString(4));
                        b.putString("msg", last_updated_time);
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                    }
                }
                // Rewinds so the next tick walks the same rows from the start.
                cursor.moveToPosition(-1);// Pointer should again point to intial position
            }
        }
    }

    /**
     * Runs on the Timer thread, so setTitle is posted to the UI thread. It always reports the
     * first demo sensor id, and for the demo vehicle setTitle makes no store change, so each tick
     * just advances the run.
     */
    private class IdentifyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(demoSensorIds.get(0));
                    }
                });
            }
        }
    }

    /**
     * Once a minute for the demo vehicle: sensor ids are gathered on the UI thread, each demo
     * reading is updated in the store from the timer thread, and a reload is posted to the UI
     * thread unless the interchange screen is open.
     */
    private class DemoTimerTask extends TimerTask {
        DemoTimerTask() {

        }

        @Override
        public void run() {
            if (viewModel != null && viewModel.tireReadings != null) {
                // The readings map is changed on the UI thread, so the sensor ids are read there.
                FutureTask<List<String>> sensorIdsTask = new FutureTask<>(() -> {
                    List<String> ids = new ArrayList<>();
                    if (viewModel != null && viewModel.tireReadings != null) {
                        for (int i = 0; i < viewModel.tireReadings.size(); i++) {
                            if (viewModel.tireReadings.containsKey(i) && viewModel.tireReadings.get(i).getSensorId() != null) {
                                ids.add(viewModel.tireReadings.get(i).getSensorId());
                            }
                        }
                    }
                    return ids;
                });
                // The task is posted to uiHandler and get() blocks the timer thread until the UI
                // thread has run it; an interrupt or failure skips this tick.
                uiHandler.post(sensorIdsTask);
                List<String> sensorIds;
                try {
                    sensorIds = sensorIdsTask.get();
                } catch (InterruptedException | ExecutionException e) {
                    return;
                }
                for (String sensorId : sensorIds) {
                    dataStore.updateDemoReading(sensorId);
                }
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped during interchange, matching the receiver's rule for sensor
                            // data.
                            if (viewModel != null && !hostActivity.interchangeScreen) {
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
