/*
 * Fragment for notification settings: a show-notifications switch, an alarm switch with tone label
 * and sub-screens, and a floating-widget switch with a vehicle grid. onCreateView binds views with
 * Butter Knife, loads vehicles and state, and wires listeners. onResume re-checks overlay and
 * notification permission, registers a receiver and refreshes labels, and onPause unregisters it.
 * Switch handlers set static flags on SensairyApplication, persist them to the
 * "Sensairyprefrences" preferences and then call notifySettingsChanged. Overlay permission is
 * requested through the system settings page, and its result is handled in onActivityResult.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.NavigationDrawer.Info.FloatingVehicleAdapter;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.listeners.settings.SettingsRefreshListener;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.overlay.OverlayPermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the SettingsRefreshListener for the alarm sub-screens, which are handed this fragment
 * before they replace the layout, so they can call onAlarmToneUpdated and onAlarmSelectionClosed
 * back here.
 */
public class NotificationSettingsScreen extends Fragment implements SettingsRefreshListener {

    /**
     * log tag for show logs.
     */
    private String logTag = NotificationSettingsScreen.class.getSimpleName();

    /**
     * Holders for views inside the included toolbar and coach-mark layouts; they are bound
     * separately in onCreateView against mToolbarLayout and mCoachMarkView.
     */
    private IncludedLayout includedLayout;
    private IncludedLayoutCoachMark coachMarkLayout;

    @BindView(R.id.layout_notification_main_display)
    RelativeLayout mNotificationMainLayout;

    @BindView(R.id.layout_alarm_options)
    RelativeLayout mAlarmOptionsLayout;

    @BindView(R.id.layout_floating_option)
    RelativeLayout mFloatingOptionsLayout;

    @BindView(R.id.include_layout_toolbar)
    View mToolbarLayout;

    @BindView(R.id.show_coach_mark_floating_widget)
    TextView mShowCoachMarkForFloatingWidget;

    @BindView(R.id.include_layout_coach_mark)
    View mCoachMarkView;

    @BindView(R.id.layout_main_scroll_view)
    ScrollView mMainScrollView;

    @BindView(R.id.alarm_notification_switch)
    Switch mAlarmSwitch;

    @BindView(R.id.float_notification_switch)
    Switch mFloatNotificationSwitch;

    @BindView(R.id.alarm_notification_desc)
    TextView mAlarmNotificationDescription;

    @BindView(R.id.float_switch_desc)
    TextView mFloatNotificationDescription;

    @BindView(R.id.selected_alarm_text)
    TextView mSelectedAlarmToneText;

    @BindView(R.id.alarm_duration_text)
    TextView mSelectedAlarmToneDurationText;

    @BindView(R.id.advance_alarm_options_text)
    TextView mAdvanceAlarmToneOptions;

    @BindView(R.id.see_layout_show_notifications)
    Switch mShowNotificationSwitch;

    @BindView(R.id.list_vehicles)
    GridView mVehicleList;

    /**
     * Vehicle data keyed by vehicle id and rebuilt by loadVehicles. vehicleIds keeps cursor order
     * and is used to find the grid position of the selected vehicle.
     */
    private Map<Integer, String> vehicleNames;
    private Map<Integer, String> vehicleTypes;
    /**
     * Read by saveSelectedVehicle to store the chosen vehicle's timestamp next to its id.
     */
    private HashMap<Integer, Long> vehicleTimestamps;
    private List<Integer> vehicleIds;
    private VehicleDatabase vehicleDatabase;
    private FloatingVehicleAdapter vehicleAdapter;
    /**
     * Set in onAttach. Several methods cast it to ActivitySettings, so the fragment must be hosted
     * by that activity.
     */
    private Context context;
    /**
     * Replaced by a newly created and initialized instance on every initOverlayHelper call;
     * onDestroy dismisses whichever instance is current.
     */
    private OverlayPermissionHelper overlayHelper;
    /**
     * Set only when the alarm switch starts an overlay request, so onOverlayPermissionResult turns
     * the alarm on for that request alone and ignores a request started by the floating switch.
     */
    private boolean awaitingOverlayPermission = false;
    /**
     * Tracks whether the coach-mark overlay replaces the settings; exposed through
     * isCoachMarkShowing.
     */
    private boolean coachMarkShowing;

    private AlarmSelectionScreen alarmSelectionScreen;
    private AdvanceAlarmToneScreen advanceAlarmToneScreen;


    /**
     * Turns the floating switch off when a "DISABLE_FLOAT_OPTIONS" broadcast arrives. It is
     * registered only between onResume and onPause, so it receives nothing while the fragment is
     * paused.
     */
    BroadcastReceiver floatOptionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // compareTo returning 0 means the action string matches exactly; the null checks keep
            // an intent without an action from throwing.
            if (intent != null && intent.getAction() != null && intent.getAction().compareTo("DISABLE_FLOAT_OPTIONS") == 0) {
                disableFloatOptions();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.notification_settings_screen, null);
        // Must run first, because mToolbarLayout and mCoachMarkView, used by the next two bind
        // calls, are injected by this call.
        ButterKnife.bind(this, view);
        includedLayout = new IncludedLayout();
        coachMarkLayout = new IncludedLayoutCoachMark();
        ButterKnife.bind(includedLayout, mToolbarLayout);
        ButterKnife.bind(coachMarkLayout, mCoachMarkView);
        includedLayout.mScreenName.setText(getResources().getString(R.string.notification_settings));
        // Created before updateAlarmSwitch, which skips its overlay check entirely while
        // overlayHelper is null.
        initOverlayHelper();
        updateAlarmToneLabel();
        setupVehicleList();
        updateAlarmSwitch();
        setHasOptionsMenu(true);
        Log.d(logTag, "onCreate called isNotificationPermissionAllowed " + SensairyApplication.notificationsAllowed);
        initListeners();


        return view;
    }

    private void setupVehicleList() {
        loadVehicles();
        // indexOf yields -1 when the resolved id is -1 or not in the list, so the adapter then
        // gets -1 as the selected position. Example: ids [4, 9] with resolved id 9 give position
        // 1.
        vehicleAdapter = new FloatingVehicleAdapter(this, vehicleNames, vehicleTypes, vehicleIds, vehicleIds.indexOf(resolveSelectedVehicleId()), vehicleTimestamps);
        mVehicleList.setAdapter(vehicleAdapter);
    }

    /**
     * Returns -1 while floating options are off. Otherwise it returns the saved id, or, if none is
     * saved, the first database id, which it also stores with its timestamp. Example: no saved id
     * and ids [4, 9] saves 4 and returns 4.
     */
    private int resolveSelectedVehicleId() {
        int selectedVehicle = -1;
        if (SensairyApplication.floatingOptionsEnabled) {
            selectedVehicle = readSavedVehicleId();
            if (selectedVehicle == -1) {
                List<Integer> vehicleIdList = VehicleDatabase.getInstance(getActivity()).getVehicleIds();
                if (vehicleIdList.size() > 0) {
                    // saveSelectedVehicle looks this id up in vehicleTimestamps, so loadVehicles
                    // must already have loaded it.
                    saveSelectedVehicle(vehicleIdList.get(0));
                    selectedVehicle = vehicleIdList.get(0);
                }
            }
        }
        Log.e(logTag, " FloatingNotificationAdapter called " + selectedVehicle);
        return selectedVehicle;
    }

    private int readSavedVehicleId() {
        // A missing key gives -1, which callers treat as no vehicle chosen.
        int selectedVehicle = Objects.requireNonNull(getActivity()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).getInt(PrefKeys.SELECTED_FLOATING_VEHICLE_ID, -1);
        Log.e("GPS ", "Selected floating widget  vehicle id " + selectedVehicle);
        return selectedVehicle;
    }

    /**
     * Shows the tone name cut from the stored path between the seven-character folder prefix and
     * the first dot, so the default "Alarms/Carbon.ogg" gives "Carbon". When the locale language
     * is "af", two names get fixed replacements and every other name is shown unchanged. The
     * duration label is formatted by UnitConverter from the same path.
     */
    private void updateAlarmToneLabel() {
        String alarmPath = readSavedAlarmTonePath();
        // The stored path needs a '.' at index 7 or later; otherwise substring throws
        // StringIndexOutOfBoundsException.
        String alarmName = alarmPath.substring(7, alarmPath.indexOf('.'));
        String currentLanguage = getResources().getConfiguration().getLocales().get(0).getLanguage();
        if (currentLanguage != null && currentLanguage.compareToIgnoreCase("af") == 0) {
            if (alarmName.compareToIgnoreCase("Carbon") == 0) {
                mSelectedAlarmToneText.setText("Koolstof");
            } else if (alarmName.compareToIgnoreCase("Timer") == 0) {
                mSelectedAlarmToneText.setText("Tydhouer");
            } else {
                mSelectedAlarmToneText.setText(alarmName);
            }
        } else {
            mSelectedAlarmToneText.setText(alarmName);
        }
        mSelectedAlarmToneDurationText.setText(UnitConverter.getInstance(getContext()).formatDuration(alarmPath));
    }

    /**
     * Shows the switch as on only when overlay permission is granted and floating options are
     * enabled. Every other combination shows it off with the unchecked track. Because the switch
     * has a Butter Knife change listener, setChecked fires floatNotificationStateChanged whenever
     * the shown state actually changes.
     */
    @SuppressLint("SetTextI18n")
    private void updateFloatNotificationSwitch() {
        initOverlayHelper();
        if (overlayHelper != null && overlayHelper.isPermissionGranted()) {
            if (SensairyApplication.floatingOptionsEnabled) {
                mFloatNotificationSwitch.setChecked(true);
                mFloatNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
                mFloatNotificationDescription.setText(R.string.float_notification_enable_text);
            } else {
                mFloatNotificationSwitch.setChecked(false);
                mFloatNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
                mFloatNotificationDescription.setText(R.string.float_notification_disable_text);
            }
        } else {
            mFloatNotificationSwitch.setChecked(false);
            mFloatNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
            mFloatNotificationDescription.setText(R.string.float_notification_disable_text);
        }
    }

    /**
     * The section is dimmed to 30% and its switch locked only when notification permission is
     * missing outside demo mode. The layout is enabled only in that case, so its click listener
     * from initListeners, which opens the permission screen, runs only then; a disabled view takes
     * the tap without calling onClick.
     */
    private void updateMainLayoutEnabledState() {
        if (!((ActivitySettings) context).hasNotificationPermission() && !SensairyApplication.demoMode) {
            mNotificationMainLayout.setAlpha(0.3F);
            mNotificationMainLayout.setEnabled(true);
            mShowNotificationSwitch.setEnabled(false);
            mShowNotificationSwitch.setClickable(false);
        } else {
            mNotificationMainLayout.setAlpha(1F);
            mNotificationMainLayout.setEnabled(false);
            mShowNotificationSwitch.setEnabled(true);
            mShowNotificationSwitch.setClickable(true);
        }
    }

    private void updateShowNotificationSwitch() {
        updateMainLayoutEnabledState();
        if (SensairyApplication.notificationsAllowed) {
            mShowNotificationSwitch.setChecked(true);
            mShowNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);

        } else {
            mShowNotificationSwitch.setChecked(false);
            mShowNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        }
    }



    /**
     * When the alarm needs overlay permission and it is missing, a playing alarm is first switched
     * off, persisted and synced. The switch is then drawn from alarmStatusPlay. Example: alarm on,
     * overlay required, permission missing leads to flag false, preference false, one sync, switch
     * off and options hidden. The check is skipped while overlayHelper is null.
     */
    private void updateAlarmSwitch() {
        if (AppState.isOverlayRequiredForAlarm()) {
            if (overlayHelper != null) {
                if (!overlayHelper.isPermissionGranted()) {
                    if (SensairyApplication.alarmStatusPlay) {
                        SensairyApplication.alarmStatusPlay = false;
                        setAlarmEnabledPreference(false);
                        notifySettingsChanged();
                    }
                    // If the switch was checked, this fires alarmStateChanged with false, which
                    // also runs the off branch and a sync.
                    mAlarmSwitch.setChecked(false);
                    mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
                }
            }
        }
        if (SensairyApplication.alarmStatusPlay) {
            mAlarmSwitch.setChecked(true);
            mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
            mAlarmOptionsLayout.setVisibility(View.VISIBLE);
            mAlarmNotificationDescription.setText(R.string.alarm_notification_enable_text);

        } else {
            mAlarmSwitch.setChecked(false);
            mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
            mAlarmOptionsLayout.setVisibility(View.GONE);
            mAlarmNotificationDescription.setText(R.string.alarm_notification_disable_text);
        }

    }

    private String readSavedAlarmTonePath() {
        // With nothing stored, the path falls back to "Alarms/Carbon.ogg", which
        // updateAlarmToneLabel shows as "Carbon".
        String selectedAlarmPath = getContext().getApplicationContext().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).getString(PrefKeys.ALARM_TONE, "Alarms/Carbon.ogg");
        Log.e(logTag, "Selected custom alarm " + selectedAlarmPath);
        return selectedAlarmPath;
    }

    /**
     * Loads vehicle names, types, ids and timestamps from the database.
     */
    @SuppressLint("UseSparseArrays")
    private void loadVehicles() {
        vehicleDatabase = VehicleDatabase.getInstance(getActivity());
        // Rows are read as id in column 0, name in 1, type in 2 and timestamp in 5. Fresh
        // collections are built on each load, so vehicles removed from the database do not remain.
        // If the cursor is null, the previous collections are kept, which are still null on the
        // first load, and setupVehicleList then reads vehicleIds right after.
        Cursor vehicleCursor = vehicleDatabase.getVehicleList(false);
        if (vehicleCursor != null) {
            vehicleNames = new HashMap<>();
            vehicleTypes = new HashMap<>();
            vehicleIds = new ArrayList<>();
            vehicleTimestamps = new HashMap<>();
            Log.d(logTag, " cusor count " + vehicleCursor.getCount());
            while (vehicleCursor.moveToNext()) {
                vehicleNames.put(vehicleCursor.getInt(0), vehicleCursor.getString(1));
                vehicleTypes.put(vehicleCursor.getInt(0), vehicleCursor.getString(2));
                // A duplicate id overwrites its map entries but is added to the list again.
                vehicleIds.add(vehicleCursor.getInt(0));
                vehicleTimestamps.put(vehicleCursor.getInt(0), vehicleCursor.getLong(5));
            }
            vehicleCursor.close();
        }
    }

    /**
     * Also runs when updateShowNotificationSwitch changes the checked state, so the recolouring
     * and the save through AppState apply to programmatic updates as well as taps.
     */
    @OnCheckedChanged(R.id.see_layout_show_notifications)
    public void notificationDisplayChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            mShowNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        } else {
            mShowNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        }
        SensairyApplication.notificationsAllowed = isChecked;
        Log.d(logTag, "notificationDisplayChanged called isNotificationPermissionAllowed "+ SensairyApplication.notificationsAllowed + " isChecked  "+isChecked);
        AppState.saveNotificationAllowed(context, SensairyApplication.notificationsAllowed);
    }

    /**
     * When overlay permission is required for the alarm, turning on goes through
     * enableAlarmOrRequestOverlay and turning off clears the flag and the preference. Without that
     * requirement, the flag simply follows the switch. Every path ends in notifySettingsChanged.
     */
    @OnCheckedChanged(R.id.alarm_notification_switch)
    public void alarmStateChanged(CompoundButton button, boolean isChecked) {
        if (AppState.isOverlayRequiredForAlarm()) {
            if (isChecked) {
                enableAlarmOrRequestOverlay();
            } else {
                SensairyApplication.alarmStatusPlay = false;
                setAlarmEnabledPreference(false);
                mAlarmOptionsLayout.setVisibility(View.GONE);
                mAlarmNotificationDescription.setText(R.string.alarm_notification_disable_text);
                mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
                mAlarmSwitch.setChecked(false);
            }
        } else {
            if (isChecked) {
                SensairyApplication.alarmStatusPlay = true;
                setAlarmEnabledPreference(true);
                mAlarmOptionsLayout.setVisibility(View.VISIBLE);
                mAlarmNotificationDescription.setText(R.string.alarm_notification_enable_text);
                mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);

            } else {
                SensairyApplication.alarmStatusPlay = false;
                setAlarmEnabledPreference(false);
                mAlarmOptionsLayout.setVisibility(View.GONE);
                mAlarmNotificationDescription.setText(R.string.alarm_notification_disable_text);
                mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);

            }
        }
        notifySettingsChanged();
    }

    /**
     * With permission, it turns the alarm on and clears any pending request. Without it, it saves
     * the alarm as off, marks the request as pending and opens the system page, and
     * onOverlayPermissionResult turns the alarm on later. The final setChecked(false) re-enters
     * alarmStateChanged with false, so the off branch and a sync run before this returns.
     */
    private void enableAlarmOrRequestOverlay() {
        if (overlayHelper != null && overlayHelper.isPermissionGranted()) {
            awaitingOverlayPermission = false;
            SensairyApplication.alarmStatusPlay = true;
            setAlarmEnabledPreference(true);
            mAlarmOptionsLayout.setVisibility(View.VISIBLE);
            mAlarmNotificationDescription.setText(R.string.alarm_notification_enable_text);
            mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
            mAlarmSwitch.setChecked(true);
        } else {
            SensairyApplication.alarmStatusPlay = false;
            setAlarmEnabledPreference(false);
            mAlarmOptionsLayout.setVisibility(View.GONE);
            mAlarmNotificationDescription.setText(R.string.alarm_notification_disable_text);
            mAlarmSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
            awaitingOverlayPermission = true;
            requestOverlayPermission(context);
            mAlarmSwitch.setChecked(false);
        }
    }

    /**
     * Turning on needs overlay permission and at least one vehicle. It then persists the flag,
     * rebuilds the grid and starts the floating widget for the resolved vehicle. Without
     * permission it resets and asks for permission; no pending flag is set, so the result does not
     * re-enable the switch. Turning off resets, clears the saved vehicle and broadcasts the
     * disable action.
     */
    @OnCheckedChanged(R.id.float_notification_switch)
    public void floatNotificationStateChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            initOverlayHelper();
            if (overlayHelper != null && overlayHelper.isPermissionGranted()) {
                if (vehicleIds != null && vehicleIds.size() > 0) {
                    SensairyApplication.floatingOptionsEnabled = true;
                    mFloatingOptionsLayout.setVisibility(View.VISIBLE);
                    mFloatNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
                    mFloatNotificationDescription.setText(R.string.float_notification_enable_text);
                    saveFloatNotificationEnabled(SensairyApplication.floatingOptionsEnabled);
                    // Rebuilt after the flag is set, so resolveSelectedVehicleId chooses and saves
                    // a vehicle and the grid highlights it. The next call then reads that saved id
                    // back, since apply updates the in-memory preferences at once.
                    setupVehicleList();
                    ((SensairyApplication) getActivity().getApplicationContext()).startFloatingWidget(resolveSelectedVehicleId());
                } else {
                    // Unchecking re-enters this handler with false, which also resets the options,
                    // sends the disable broadcast and syncs.
                    mFloatNotificationSwitch.setChecked(false);
                    Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Please create vehicle", Toast.LENGTH_SHORT).show();
                }

            } else {
                // disableFloatOptions unchecks the switch, which re-enters this handler with false
                // before the permission request starts.
                disableFloatOptions();
                requestOverlayPermission(context);
            }
        } else {
            disableFloatOptions();
            sendDisableFloatNotificationBroadcast();

        }
        notifySettingsChanged();
    }

    /**
     * Creates and initializes a new helper each time it is called, so every permission check uses
     * a freshly built one. The listener callbacks only log; permission results are acted on in
     * onActivityResult.
     */
    private void initOverlayHelper() {
        overlayHelper = new OverlayPermissionHelper(context, new OverlayPermissionHelper.OverlayPermissionListener() {
            @Override
            public void onCancelled() {
                Log.d(logTag, " Overlay permission Cancelled ");
            }

            @Override
            public void onGranted() {
                Log.d(logTag, " Overlay permission Granted ");
            }

            @Override
            public void onDismissed() {
                Log.d(logTag, " Overlay permission Cancelled ");
            }
        });
        overlayHelper.initialize();
    }

    private void requestOverlayPermission(Context context) {
        // Opens the page only when the app cannot draw overlays yet. Otherwise nothing is started
        // and no result arrives.
        if (!Settings.canDrawOverlays(context)) {
            String packageName = context.getPackageName();
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            // 789: overlay permission request
            startActivityForResult(intent, 789);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug(logTag, " onActivityResult called requestCode " + requestCode);
        // Overlay results go to onOverlayPermissionResult, and code 234 re-reads the system
        // notification setting.
        if (requestCode == 789) {
            onOverlayPermissionResult();
        } else if (234 == requestCode) {
            // 234: return from the notification permission request
            if (NotificationManagerCompat.from(context).areNotificationsEnabled() && !SensairyApplication.notificationsAllowed) {
                SensairyApplication.notificationsAllowed = true;
                AppState.saveNotificationAllowed(context, true);
            }
            updateShowNotificationSwitch();
        }
    }

    /**
     * Acts only when the alarm switch started the request. It rebuilds the helper to re-check
     * permission, enables the alarm if it is now granted, then redraws and syncs. If permission is
     * still denied, updateAlarmSwitch keeps the alarm off.
     */
    private void onOverlayPermissionResult() {
        if (awaitingOverlayPermission) {
            awaitingOverlayPermission = false;
            initOverlayHelper();
            if (overlayHelper != null && overlayHelper.isPermissionGranted()) {
                SensairyApplication.alarmStatusPlay = true;
                setAlarmEnabledPreference(true);
            }
            updateAlarmSwitch();
            notifySettingsChanged();
        }
    }

    @OnClick(R.id.advance_alarm_options_text)
    public void displayAdvanceAlarmToneOption(View view) {
        // Disabled before the transaction so that a second tap cannot start another screen; a
        // disabled view does not dispatch clicks.
        mAdvanceAlarmToneOptions.setEnabled(false);
        Log.d(logTag,"Advance Alarm Tone selection screen ");
        advanceAlarmToneScreen = new AdvanceAlarmToneScreen();
        advanceAlarmToneScreen.setSettingsScreen(this);
        FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, 0);
        transaction.replace(R.id.main_layout_notification, advanceAlarmToneScreen, "ADVANCE_ALARM_SELECTION_SCREEN").commit();
    }

    /**
     * Starts the coach mark at the app-overlay panel. Each "got it" listener in initListeners
     * shows the next panel in the order overlay, update, close and drag, and the last one calls
     * hideCoachMark.
     */
    @OnClick(R.id.show_coach_mark_floating_widget)
    public void displayFloatingCoachMark(View view) {
        Log.d(logTag, " display floating coach mark");
        coachMarkLayout.mUpdateView.setVisibility(View.GONE);
        coachMarkLayout.mAppOverlayView.setVisibility(View.VISIBLE);
        coachMarkLayout.mCloseIconView.setVisibility(View.GONE);
        coachMarkLayout.mDragView.setVisibility(View.GONE);
        showCoachMark();

    }

    /**
     * Hides the settings and toolbar and locks portrait; hideCoachMark and onPause() restore full-sensor
     * orientation.
     */
    private void showCoachMark() {
        mMainScrollView.setVisibility(View.GONE);
        mCoachMarkView.setVisibility(View.VISIBLE);
        mToolbarLayout.setVisibility(View.GONE);
        coachMarkShowing = true;
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void hideCoachMark() {
        mMainScrollView.setVisibility(View.VISIBLE);
        mCoachMarkView.setVisibility(View.GONE);
        mToolbarLayout.setVisibility(View.VISIBLE);
        coachMarkShowing = false;
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }

    /**
     * Saving false also removes the stored floating vehicle id and timestamp, so enabling again
     * later falls back to the first database vehicle in resolveSelectedVehicleId. Unchecking fires
     * floatNotificationStateChanged if the switch was checked.
     */
    private void disableFloatOptions() {
        SensairyApplication.floatingOptionsEnabled = false;
        mFloatNotificationSwitch.setChecked(false);
        mFloatingOptionsLayout.setVisibility(View.GONE);
        mFloatNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        mFloatNotificationDescription.setText(R.string.float_notification_disable_text);
        saveFloatNotificationEnabled(SensairyApplication.floatingOptionsEnabled);
    }

    /**
     * Sends "DISABLE_FLOATING_NOTIFICATION", while floatOptionsReceiver listens for
     * "DISABLE_FLOAT_OPTIONS", so this fragment does not react to its own broadcast.
     */
    private void sendDisableFloatNotificationBroadcast() {
        Intent intent = new Intent("DISABLE_FLOATING_NOTIFICATION");
        Objects.requireNonNull(getActivity()).sendBroadcast(intent);
    }

    @OnClick(R.id.layout_alarm_options)
    public void displayAlarmSelectionScreen(View view) {
        // Stays disabled until onAlarmSelectionClosed re-enables it, so repeated taps cannot open
        // several selection screens.
        mAlarmOptionsLayout.setEnabled(false);
        Log.e(logTag, " Alarm Tone selection screen ");
        alarmSelectionScreen = null;
        alarmSelectionScreen = new AlarmSelectionScreen();
        alarmSelectionScreen.configure(this,PrefKeys.ALARM_TONE);
        FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_to_left, 0);
        transaction.replace(R.id.main_layout_notification, alarmSelectionScreen, "ALARM_SELECTION_SCREEN").commit();
    }

    /**
     * apply writes to disk asynchronously. Callers pair it with
     * SensairyApplication.alarmStatusPlay so that the flag and the preference agree.
     */
    public void setAlarmEnabledPreference(boolean isEnabled) {
        SharedPreferences.Editor editor = Objects.requireNonNull(getContext()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.ALARM_ENABLED, isEnabled);
        editor.apply();
    }

    /**
     * Uses commit, which writes synchronously on the calling thread, unlike the apply used by the
     * other setters. Disabling also drops the saved vehicle keys.
     */
    private void saveFloatNotificationEnabled(boolean isFloatNotificationEnabled) {
        SharedPreferences.Editor editor = Objects.requireNonNull(getContext()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.FLOAT_NOTIFICATION_ENABLED, isFloatNotificationEnabled);
        if (!isFloatNotificationEnabled) {
            editor.remove(PrefKeys.SELECTED_FLOATING_VEHICLE_TIMESTAMP);
            editor.remove(PrefKeys.SELECTED_FLOATING_VEHICLE_ID);
        }
        editor.commit();
    }

    private void saveSelectedVehicle(int vehicleId) {
        SharedPreferences.Editor editor = Objects.requireNonNull(getContext()).getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.SELECTED_FLOATING_VEHICLE_ID, vehicleId);
        // get returns null for an id that loadVehicles did not load, and unboxing that null for
        // putLong throws NullPointerException.
        editor.putLong(PrefKeys.SELECTED_FLOATING_VEHICLE_TIMESTAMP, vehicleTimestamps.get(vehicleId));
        editor.apply();
    }

    public boolean isCoachMarkShowing() {
        return coachMarkShowing;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: each of these three calls may fire its switch's change handler when the
        // shown state differs, and those handlers persist and sync.
        updateFloatNotificationSwitch();
        refreshAlarmAndOverlayState();
        updateShowNotificationSwitch();
        // Registered here and unregistered in onPause(). The two must stay paired, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        Objects.requireNonNull(getActivity()).registerReceiver(floatOptionsReceiver, new IntentFilter("DISABLE_FLOAT_OPTIONS"));
        Log.d("Notitifaication", "onResume called ");
        // Refreshed here as well, so a tone picked while the fragment was paused is shown on
        // return.
        updateAlarmToneLabel();
    }


    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getActivity()).unregisterReceiver(floatOptionsReceiver);
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onAlarmToneUpdated() {
        // Called back by the selection screens after a tone is chosen; re-reads the stored path
        // for the name and duration labels.
        updateAlarmToneLabel();
    }

    @Override
    public void onAlarmSelectionClosed() {
        // Re-enables the options row that displayAlarmSelectionScreen disabled.
        mAlarmOptionsLayout.setEnabled(true);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayHelper != null) {
            // Dismisses only the latest helper, since each initOverlayHelper call replaces the
            // field.
            overlayHelper.dismiss();
        }
    }

    /**
     * Syncs vehicle data through the application object unless syncMode is
     * SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION. The cast requires the application context to be a
     * SensairyApplication.
     */
    private void notifySettingsChanged() {
        if (SensairyApplication.syncMode != ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION ) {
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).syncVehicleData();
        }
    }

    /**
     * If the alarm is enabled but overlay permission is missing,
     * refreshes the alarm switch state and syncs the settings.
     */
    private void refreshAlarmAndOverlayState() {
        initOverlayHelper();
        // Acts only when the alarm is on but permission is missing. Otherwise the switch keeps the
        // state set in onCreateView or by the handlers.
        if (overlayHelper != null && !overlayHelper.isPermissionGranted() && SensairyApplication.alarmStatusPlay) {
            updateAlarmSwitch();
            notifySettingsChanged();
        }
    }

    private void initListeners(){
        // The press-fade listener returns false, so the click listeners set below still receive
        // the same taps.
        includedLayout.mBackButton.setOnTouchListener(new PressFadeTouchListener());
        mAdvanceAlarmToneOptions.setOnTouchListener(new PressFadeTouchListener());
        includedLayout.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
        // The four "got it" buttons form a chain: each one shows exactly one next panel, and the
        // last one leaves the coach mark.
        coachMarkLayout.mGotItAppOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coachMarkLayout.mUpdateView.setVisibility(View.VISIBLE);
                coachMarkLayout.mAppOverlayView.setVisibility(View.GONE);
                coachMarkLayout.mCloseIconView.setVisibility(View.GONE);
                coachMarkLayout.mDragView.setVisibility(View.GONE);
            }
        });

        coachMarkLayout.mGotItUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coachMarkLayout.mUpdateView.setVisibility(View.GONE);
                coachMarkLayout.mAppOverlayView.setVisibility(View.GONE);
                coachMarkLayout.mCloseIconView.setVisibility(View.VISIBLE);
                coachMarkLayout.mDragView.setVisibility(View.GONE);
            }
        });
        coachMarkLayout.mGotItClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coachMarkLayout.mUpdateView.setVisibility(View.GONE);
                coachMarkLayout.mAppOverlayView.setVisibility(View.GONE);
                coachMarkLayout.mCloseIconView.setVisibility(View.GONE);
                coachMarkLayout.mDragView.setVisibility(View.VISIBLE);
            }
        });
        coachMarkLayout.mGotItDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCoachMark();

            }
        });

        // Reacts only while the layout is enabled, which updateMainLayoutEnabledState allows just
        // when permission is missing; the permission check here repeats that condition.
        mNotificationMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((ActivitySettings) context).hasNotificationPermission()) {
                    openNotificationPermissionScreen();
                }
            }
        });
    }

    private void openNotificationPermissionScreen() {
        // Opens the permission pager only for the notification step, marked as coming from
        // settings. It is started without a request code, so its result does not reach
        // onActivityResult.
        final Intent intent = new Intent(context, PermissionViewPager.class);
        final Bundle extras = new Bundle();
        extras.putBoolean("IS_FROM_VEHICLE_CREATION", false);
        extras.putBoolean("IS_PAIRING_TIME", false);
        extras.putBoolean("IS_FROM_SETTINGS_SCREEN", true);
        extras.putBoolean("IS_SHOW_LOCATION_PERMISSION_SCREEN", false);
        extras.putBoolean("IS_SHOW_NOTIFICATION_PERMISSION_SCREEN", true);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Dims the touched view to half opacity on press and restores it on release or cancel.
     * Returning false leaves the event to the view, so its normal click handling still runs.
     */
    public class PressFadeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view.setAlpha((float) 0.5);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha((float) 1);
                    break;
            }
            return false;
        }
    }

    /**
     * Filled by ButterKnife.bind(includedLayout, mToolbarLayout) in onCreateView.
     */
    class IncludedLayout {
        @BindView(R.id.screen_name)
        TextView mScreenName;

        @BindView(R.id.back_btn)
        ImageView mBackButton;
    }

    /**
     * Four coach-mark panels, each with its own "got it" button. The listeners keep exactly one
     * panel visible at each step.
     */
    class IncludedLayoutCoachMark {

        @BindView(R.id.layout_app_overlay)
        RelativeLayout mAppOverlayView;

        @BindView(R.id.layout_update)
        RelativeLayout mUpdateView;


        @BindView(R.id.layout_close_button)
        RelativeLayout mCloseIconView;

        @BindView(R.id.layout_close_drag)
        RelativeLayout mDragView;

        @BindView(R.id.got_it_overlay)
        TextView mGotItAppOverlay;

        @BindView(R.id.got_it_update)
        TextView mGotItUpdate;

        @BindView(R.id.got_it_close)
        TextView mGotItClose;

        @BindView(R.id.got_it_drag)
        TextView mGotItDrag;
    }
}
