/*
 * Runs the settings screen, where the pressure unit, temperature unit, global altitude and
 * background scan mode are shown and changed, along with the app version. Each choice is written
 * to static fields on SensairyApplication and to a shared preferences file. It is then pushed out
 * through widget updates, broadcasts and calls on the CoachMarkListener delegate, which also opens
 * the other settings screens. Views are bound in onCreateView and released in onDestroyView, and
 * onResume refreshes the background scan switch. Altitude edits go through an
 * AltitudePopupFragment that answers through onAltitudeConfirmed or onAltitudeCancelled.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.ReadingDataBuilder;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listeners.CoachMarkListener;
import com.dorderel.sensairy.popup.AltitudePopupFragment;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.ConfigSaveMode;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

public class SettingsScreen extends Fragment implements AltitudePopupFragment.AltitudeListener {

    /**
     * Runtime class name, used as the tag for the log calls here except the version log in
     * showAppVersion.
     */
    String className = this.getClass().getName();
    Context context;
    public boolean altitudePopupShowing = false;

    /**
     * Last mode chosen with the switch: 1 when checked, 2 when unchecked. It starts at 1 and is
     * written only by backgroundScanChanged.
     */
    private int backgroundScanMode = 1;

    /**
     * The location prompt built in onLocationPopupConfirmed, kept so a new prompt can dismiss the
     * old one and so its buttons can close it.
     */
    private AlertDialog dialog;

    @BindView(R.id.backbtn)
    ImageView backbtn;

    @BindView(R.id.altitude_layout)
    RelativeLayout mAltitudeScreenLayout;

    @BindView(R.id.deleted_vehicle_layout)
    RelativeLayout mDeletedVehicleScreenLayout;

    @BindView(R.id.notification_settings_layout)
    RelativeLayout mNotificationSettingsScreenLayout;


    @BindView(R.id.background_scan_layout)
    RelativeLayout mBackgroundScanLayout;

    @BindView(R.id.background_switch)
    Switch mBackgroundSwitch;


    @BindView(R.id.privacy_settings_layout)
    RelativeLayout mDataPrivacyOptions;

    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;



    // Included toolbar layout
    @BindView(R.id.toolbar_layout)
    View mToolbarLayout;

    /**
     * Each unit has a selected and a deselected view, and the code keeps exactly one of each pair
     * visible. Only the deselected views are bound to unitChanges, so taps arrive only on units
     * that are not active.
     */
    @BindView(R.id.psi_selected)
    TextView psi_selected;
    @BindView(R.id.bar_selected)
    TextView bar_selected;
    @BindView(R.id.kpa_selected)
    TextView kpa_selected;

    @BindView(R.id.psi_deselected)
    TextView psi_deselected;
    @BindView(R.id.bar_deselected)
    TextView bar_deselected;
    @BindView(R.id.kpa_deselected)
    TextView kpa_deselected;

    @BindView(R.id.cel_selected)
    TextView cel_selected;
    @BindView(R.id.fah_selected)
    TextView fah_selected;

    @BindView(R.id.cel_deselected)
    TextView cel_deselected;
    @BindView(R.id.fah_deselected)
    TextView fah_deselected;

    @BindView(R.id.tv_app_version)
    TextView mAppVersionText;

    @BindView(R.id.altitude_text)
    TextView mGlobalAltitudeText;

    /**
     * Receives navigation and change callbacks. It is set through setDelegate and used without a
     * null check in the click handlers and save methods.
     */
    private CoachMarkListener delegate;
    private boolean delegateFlag;
    public ColorStateList touchColorStates;


    private Unbinder unbinder;
    /**
     * Holder for the views inside the included toolbar layout. It is bound on its own against
     * mToolbarLayout by the generated SettingsScreen$IncludedLayout_ViewBinding.
     */
    class IncludedLayout {
        @BindView(R.id.screen_name)
        TextView mScreenName;

        @BindView(R.id.back_btn)
        ImageView mBackButton;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    @SuppressLint({"UseSparseArrays", "SetTextI18n"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setttings_screen_layout,null);
        // Binding must come first, because each later step here reads a bound field. The Unbinder
        // is kept so onDestroyView can release these fields.
        unbinder = ButterKnife.bind(this, v);

        IncludedLayout mIncludedLayout = new IncludedLayout();
        // The toolbar views live inside mToolbarLayout, so they are bound against that view, which
        // is itself only set by the bind above.
        ButterKnife.bind(mIncludedLayout,mToolbarLayout);
        mIncludedLayout.mScreenName.setText(getResources().getString(R.string.settings));


        showGlobalAltitude();

        backbtn.setOnTouchListener(new TouchAlphaListener());

        updateUnitIndicators();

        showAppVersion();

        // A ColorStateList takes the first entry whose states match. The pressed entry must
        // therefore come before the empty set, which matches every state.
        touchColorStates = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[]{}},
                new int[]{
                        Color.parseColor("#80FF731A"),
                        Color.parseColor("#FF731A")
                });

        // The row only receives clicks while it is enabled. updateBackgroundScanState enables it
        // only when location permission is missing and demo mode is off.
        mBackgroundScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundScanClick();
            }
        });

        return v;
    }


    /**
     * Hands the tap to the delegate; throws NullPointerException if setDelegate was never called.
     */
    private void onBackgroundScanClick(){
        delegate.onBackgroundScanClicked();
    }


    /**
     * Called from onResume. It sets row and switch enablement first, then syncs the switch with
     * SensairyApplication.backgroundScanMode: checked with track_checked for 1, unchecked with
     * track_unchecked for any other value.
     */
    private void updateBackgroundSwitch(){
        updateBackgroundScanState();
        if (SensairyApplication.backgroundScanMode == 1){
            // If the switch was in the other state, setChecked fires the bound
            // backgroundScanChanged, which saves mode 1 or 2 and may start a vehicle sync.
            mBackgroundSwitch.setChecked(true);
            mBackgroundSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        }else {
            mBackgroundSwitch.setChecked(false);
            mBackgroundSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Without location permission and outside demo mode, the switch is locked and the row is
     * dimmed. The row itself stays enabled so its click listener can answer the tap. Otherwise the
     * row is disabled and the switch works normally.
     */
    private void updateBackgroundScanState(){

       if (!((SensairyApplication) SensairyApplication.getAppContext()).checkLocationPermission() && !SensairyApplication.demoMode) {
           mBackgroundScanLayout.setAlpha(0.3F);   // Make the layout less visible
           mBackgroundScanLayout.setEnabled(true);
           mBackgroundSwitch.setEnabled(false);
           mBackgroundSwitch.setClickable(false);
        } else {
           mBackgroundScanLayout.setAlpha(1.0f);   // Restore normal visibility
           mBackgroundScanLayout.setEnabled(false);
           mBackgroundSwitch.setEnabled(true);
           mBackgroundSwitch.setClickable(true);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showAppVersion() {
        PackageInfo pi;
        String version = "Not Found";

        try {
            pi = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pi.versionName;
            int version_code = pi.versionCode;
            Log.w("APP", "VERSION " + version + " vercode " + version_code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAppVersionText.setText(getResources().getString(R.string.app_version) + " " + version);
    }

    @SuppressLint("SetTextI18n")
    private void showGlobalAltitude() {
        // The int cast drops the fraction, so 152.9 is shown as "152".
        mGlobalAltitudeText.setText(""+(int)SensairyApplication.currentAltitude);
    }


    /**
     * Mirrors the stored units onto the paired views: pressureUnit 0 is psi, 1 is bar and 2 is
     * kPa. Any other value leaves the pressure views as the layout set them. isCelsius picks
     * Celsius, otherwise Fahrenheit.
     */
    private void updateUnitIndicators() {
        if (SensairyApplication.pressureUnit == 0) {
            psi_selected.setVisibility(View.VISIBLE);
            psi_deselected.setVisibility(View.INVISIBLE);
            bar_deselected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.VISIBLE);

            bar_selected.setVisibility(View.INVISIBLE);
            kpa_selected.setVisibility(View.INVISIBLE);

        } else if(SensairyApplication.pressureUnit == 1){
            bar_selected.setVisibility(View.VISIBLE);
            bar_deselected.setVisibility(View.INVISIBLE);
            psi_deselected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.VISIBLE);

            psi_selected.setVisibility(View.INVISIBLE);
            kpa_selected.setVisibility(View.INVISIBLE);

        }
        else if (SensairyApplication.pressureUnit == 2) {
            kpa_selected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.INVISIBLE);
            psi_deselected.setVisibility(View.VISIBLE);
            bar_deselected.setVisibility(View.VISIBLE);

            psi_selected.setVisibility(View.INVISIBLE);
            bar_selected.setVisibility(View.INVISIBLE);
        }

        if (SensairyApplication.isCelsius) {
            cel_selected.setVisibility(View.VISIBLE);
            cel_deselected.setVisibility(View.INVISIBLE);
            fah_selected.setVisibility(View.INVISIBLE);
            fah_deselected.setVisibility(View.VISIBLE);
        } else {
            fah_selected.setVisibility(View.VISIBLE);
            fah_deselected.setVisibility(View.INVISIBLE);
            cel_selected.setVisibility(View.INVISIBLE);
            cel_deselected.setVisibility(View.VISIBLE);
        }
    }


    /*
        ON CLICK LISTNERS
     */

    @OnClick(R.id.privacy_settings_layout)
    public void displayPrivacyScreen(View v){
        AppLog.debug(className," enter privacy setting screen");
        delegate.showPrivacySettings();
    }

    /**
     * Follows the same back path as the system back key, which the host activity handles.
     */
    @OnClick(R.id.backbtn)
    public void backButtonPressed(View v){
        Log.d(className, " back button pressed in settings screen");
        getActivity().onBackPressed();
    }

    /**
     * Opens the altitude editor unless one is already open.
     */
    @OnClick(R.id.altitude_layout)
    public void displayAltitudePopup(View v){
        Log.d(className, " display altitude popup in settings screen");
        showAltitudePopup(0);
    }

    @OnClick(R.id.deleted_vehicle_layout)
    public void displayDeletedVehiclesScreen(View v){
        Log.d(className, " back delete  screen");
        delegate.showDeletedVehicles();
    }

    @OnClick(R.id.altitude_layout)
    public void displayAltitudeScreen(View v){
        Log.d(className, "Display altitude screen");
    }


    @OnClick(R.id.notification_settings_layout)
    public void displayNotificationScreen(View v){
        delegate.showNotificationSettings();

    }


    /**
     * Checked means mode 1 and unchecked means mode 2. Either way, the mode is saved to
     * preferences and SensairyApplication before the track is recoloured. A vehicle sync follows
     * unless syncMode is SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION.
     */
    @OnCheckedChanged(R.id.background_switch)
    public void backgroundScanChanged(CompoundButton compoundButton, boolean state) {
        Log.d(className, "Background scan mode  changed");
        if (state) {
            Log.e(className, "on checked restart service");
            backgroundScanMode = 1;
            saveBackgroundScanMode(backgroundScanMode);
            mBackgroundSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        } else {
            Log.e(className, "on unchecked restart service");
            backgroundScanMode = 2;
            saveBackgroundScanMode(backgroundScanMode);
            mBackgroundSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        }
        if (SensairyApplication.syncMode != ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            ((SensairyApplication) FacebookSdk.getApplicationContext()).syncVehicleData();
        }
    }

    /*
     Radio button on click listeners
     */
    @OnClick({R.id.psi_deselected, R.id.bar_deselected, R.id.kpa_deselected, R.id.cel_deselected, R.id.fah_deselected})
    public void unitChanges(View v) {
        // In every branch, the tapped unit's pair flips to selected and the other units of that
        // kind show as deselected. Each branch stores the new value in SensairyApplication before
        // calling its save method, because the save method reads it from there.
        if (v.getId() == psi_deselected.getId()) {
            // Tapping psi_deselected sets 0, the value updateUnitIndicators treats as psi.
            SensairyApplication.pressureUnit = 0;
            psi_selected.setVisibility(View.VISIBLE);
            psi_deselected.setVisibility(View.INVISIBLE);
            bar_deselected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.VISIBLE);

            bar_selected.setVisibility(View.INVISIBLE);
            kpa_selected.setVisibility(View.INVISIBLE);

            saveUnitPressure();
        } else if (v.getId() == bar_deselected.getId()) {
            SensairyApplication.pressureUnit = 1;
            bar_selected.setVisibility(View.VISIBLE);
            bar_deselected.setVisibility(View.INVISIBLE);
            psi_deselected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.VISIBLE);

            psi_selected.setVisibility(View.INVISIBLE);
            kpa_selected.setVisibility(View.INVISIBLE);
            saveUnitPressure();
        } else if (v.getId() == kpa_deselected.getId()) {
            SensairyApplication.pressureUnit = 2;
            kpa_selected.setVisibility(View.VISIBLE);
            kpa_deselected.setVisibility(View.INVISIBLE);
            psi_deselected.setVisibility(View.VISIBLE);
            bar_deselected.setVisibility(View.VISIBLE);

            psi_selected.setVisibility(View.INVISIBLE);
            bar_selected.setVisibility(View.INVISIBLE);
            saveUnitPressure();
        } else if (v.getId() == cel_deselected.getId()) {
            SensairyApplication.isCelsius = true;
            cel_selected.setVisibility(View.VISIBLE);
            cel_deselected.setVisibility(View.INVISIBLE);
            fah_selected.setVisibility(View.INVISIBLE);
            fah_deselected.setVisibility(View.VISIBLE);
            saveUnitTemperature();
        } else if (v.getId() == fah_deselected.getId()) {
            SensairyApplication.isCelsius = false;
            fah_selected.setVisibility(View.VISIBLE);
            fah_deselected.setVisibility(View.INVISIBLE);

            cel_selected.setVisibility(View.INVISIBLE);
            cel_deselected.setVisibility(View.VISIBLE);
            saveUnitTemperature();
        }
        // Whichever branch ran, the units are pushed on through a pairing sync and a widget
        // refresh.
        Log.d(className, " Unit changes gloabal settings");
        ((SensairyApplication) FacebookSdk.getApplicationContext()).startPairingSync();
        sendWidgetUpdate();
    }




    /*
        Private methods and functions
     */

    private void  saveBackgroundScanMode(int mode){
        // Every save method here writes to the same private preferences file. commit writes before
        // returning, on the calling thread.
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("Sensairyprefrences",
                        Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.BACKGROUND_SCAN_MODE, mode);
        // The static field is updated as well, because updateBackgroundSwitch reads the mode from
        // SensairyApplication, not from preferences.
        SensairyApplication.backgroundScanMode = mode;
        editor.commit();
    }


    /**
     * Persists pressureUnit, then refreshes the widgets and notifies receivers and the delegate.
     * The unit-change broadcast goes out both before and after the delegate callback.
     */
    private void saveUnitPressure() {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("Sensairyprefrences",
                        Context.MODE_PRIVATE).edit();

        editor.putInt(PrefKeys.PRESSURE_UNIT, SensairyApplication.pressureUnit);
        editor.commit();

        sendWidgetUpdate();
        sendUnitChangeBroadcast();
        delegate.onPressureUnitChanged();
        sendUnitChangeBroadcast();

    }

    /**
     * Same flow for temperature: store isCelsius, refresh widgets, send the broadcast, then tell
     * the delegate.
     */
    private void saveUnitTemperature(){
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences("Sensairyprefrences",
                        Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.TEMPERATURE_UNIT, SensairyApplication.isCelsius);
        editor.commit();
        sendWidgetUpdate();
        sendUnitChangeBroadcast();
        delegate.onTemperatureUnitChanged();
    }

    /**
     * Persists currentAltitude narrowed to float, refreshes the shown value, then tells the
     * delegate.
     */
    private void saveAltitude(){
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences("Sensairyprefrences",
                        Context.MODE_PRIVATE).edit();
        editor.putFloat(PrefKeys.ALTITUDE, (float)SensairyApplication.currentAltitude);
        editor.commit();
        showGlobalAltitude();

        // A NullPointerException from the delegate call, including one from a delegate that was
        // never set, is printed rather than thrown. The rest of onAltitudeConfirmed still runs.
        try {
            delegate.onAltitudeChanged();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Recomputes widget data in the application, then sends an explicit broadcast to
     * SensAiryAppWidgetProvider. The broadcast carries the ids of every placed instance of that
     * widget, possibly an empty array.
     */
    private void sendWidgetUpdate() {
        ((SensairyApplication) getContext().getApplicationContext()).updateWidgetData();
        Intent intent = new Intent(getContext(), SensAiryAppWidgetProvider.class);
        intent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getContext()).getAppWidgetIds(new ComponentName(getContext(), SensAiryAppWidgetProvider.class)));
        getContext().sendBroadcast(intent);

    }

    /**
     * Carries only the action name, with no extras.
     */
    private void sendUnitChangeBroadcast() {
        Intent rssiUpdIntent = new Intent("UPDATE_UNIT_CHANGE");
        getContext().sendBroadcast(rssiUpdIntent);
    }

    /*
        ALTITUDE POPUP
     */
    public void showAltitudePopup(int screen_id) {
        // The flag blocks a second popup while one is open. It is cleared by onAltitudeConfirmed,
        // onAltitudeCancelled and onResume().
        if (!altitudePopupShowing) {
            altitudePopupShowing = true;


            Log.d(className, " os version " + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE);

            // compareTo returns 0 only when the release string is exactly "10", so "10.0" or "11"
            // take the else branch. Both branches show the popup under tag ALTITUDE_POPUP only
            // when a fragment manager exists, and pass the altitude cut to an int.
            if (Build.VERSION.RELEASE.compareTo("10") == 0){
                AltitudePopupFragment altitudePopup = new AltitudePopupFragment();
                if (getFragmentManager() != null) {
                    altitudePopup.show(getFragmentManager(), "ALTITUDE_POPUP");
                }
                altitudePopup.setListener(this, (int) SensairyApplication.currentAltitude, true);
            }else {
                AltitudePopupFragment altitudePopup;

                altitudePopup = new AltitudePopupFragment();
                if (getFragmentManager() != null) {
                    altitudePopup.show(getFragmentManager(), "ALTITUDE_POPUP");
                }

                altitudePopup.setListener(this, (int) SensairyApplication.currentAltitude, true);
            }



        }

    }


    @Override
    public void onResume() {
        super.onResume();
        altitudePopupShowing = false;
        Log.d(className, " onPermissionGranted called onResume");
        // Rereads location permission on each resume, so a permission granted while away shows as
        // soon as the screen is back.
        updateBackgroundSwitch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView. A second unbind would throw, so this must run
        // once per created view.
        unbinder.unbind();
    }


    /**
     * Must be called before any row tap, unit change or altitude change that calls back into the
     * delegate. Only the altitude path tolerates a missing delegate.
     */
    public void setDelegate(CoachMarkListener delegate, boolean flag) {

        this.delegate = delegate;
        this.delegateFlag = flag;

        AppLog.debug(className," setDelegate called "+delegate);

    }


    @Override
    public void onAltitudeConfirmed(double newAltitude) {
        // Demo mode takes the units of the vehicle named "Demo Vehicle". Otherwise it takes the
        // global units, addressed as id -1 with true.
        LinkedHashMap<String, Integer> unitsMap;
        if (SensairyApplication.demoMode){
             unitsMap = UnitConverter.getInstance(getActivity()).getMeasurementUnits(VehicleDatabase.getInstance(getContext()).getVehicleIdByName("Demo Vehicle"), false);
        }else {
            unitsMap = UnitConverter.getInstance(getActivity()).getMeasurementUnits(-1,true);
        }
        //it is used to decide whether to show altitude popup if was showing
        SensairyApplication.currentAltitude = newAltitude;
        // currentAltitude is written before saveAltitude because saveAltitude and the threshold
        // lookups below read it.
        altitudePopupShowing = false;
        saveAltitude();

        // This re-enables the same controls as onAltitudeCancelled once the popup has closed.
        mDeletedVehicleScreenLayout.setEnabled(true);
        mAltitudeScreenLayout.setEnabled(true);
        mNotificationSettingsScreenLayout.setEnabled(true);
        mBackgroundSwitch.setEnabled(true);
        mScrollView.setEnabled(true);


        // For each configured vehicle that follows the global altitude, reading data is rebuilt
        // and saved. It combines the global thresholds at the new altitude, the global temperature
        // limits, that vehicle's measurement units and the units map chosen above.
        LinkedList<Integer> vehicleConfiguredList = VehicleDatabase.getInstance(getActivity()).getVehicleIds();
        /* update the vehicles that follow the global altitude */
        for (int vid : vehicleConfiguredList)
            if (UnitConverter.getInstance(getActivity()).followsGlobalAltitude(vid)) {
                LinkedHashMap<String, Integer> map = UnitConverter.getInstance(getActivity()).getThresholdsForAltitude(-1, (int)SensairyApplication.currentAltitude, true);
                LinkedHashMap<String, Float> leanMap = UnitConverter.getInstance(getActivity()).getTemperatureLimits(-1, true);
                ReadingDataBuilder readingData = new ReadingDataBuilder();
                LinkedHashMap<String, String> globalMeasurementUnits = UnitConverter.getInstance(getActivity()).getGlobalMeasurementUnits(vid,false);
                UnitConverter.getInstance(getActivity()).saveReadingData(readingData.build(map, leanMap, globalMeasurementUnits, unitsMap));

            }

        // The same global thresholds and limits then go to the application. The pressure scan is
        // then stopped, its sensors registered and the scan started again, in that order.
        LinkedHashMap<String, Integer> map = UnitConverter.getInstance(getActivity()).getThresholdsForAltitude(-1, (int)SensairyApplication.currentAltitude,true);
        LinkedHashMap<String, Float> leanMap = UnitConverter.getInstance(getActivity()).getTemperatureLimits(-1,true);

        ((SensairyApplication) FacebookSdk.getApplicationContext()).updateGlobalSettings(map, leanMap, unitsMap);
        ((SensairyApplication) FacebookSdk.getApplicationContext()).stopPressureScan();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).registerSensorsForScan();
        ((SensairyApplication) FacebookSdk.getApplicationContext()).startPressureScan();

    }
    /**
     * Restores the same controls and clears the flag without touching altitude, preferences or the
     * scan.
     */
    @Override
    public void onAltitudeCancelled() {
        mDeletedVehicleScreenLayout.setEnabled(true);
        mAltitudeScreenLayout.setEnabled(true);
        mNotificationSettingsScreenLayout.setEnabled(true);
        mBackgroundSwitch.setEnabled(true);
        mScrollView.setEnabled(true);
        altitudePopupShowing = false;
    }


    /*
        Permission popup functions
     */

    @Override
    @SuppressLint("SetTextI18n")
    public void onLocationPopupConfirmed() {
        // The prompt view comes from permission_popup_new. Any open prompt is dismissed first, so
        // only one prompt is up at a time.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.permission_popup_new, null);
        }
        final AlertDialog.Builder alertLocation = new AlertDialog.Builder(getContext());
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = alertLocation.create();
        dialog.setView(view);
        // Not cancelable, so the prompt closes only through its allow or deny button.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView dialog_heading_tv = view.findViewById(R.id.dialog_heading);
        TextView dialog_content_tv = view.findViewById(R.id.dialog_content);
        Button allow_btn = view.findViewById(R.id.btn_allow);
        Button deny_btn = view.findViewById(R.id.btn_deny);
        View divider = view.findViewById(R.id.divider_line);

        dialog_heading_tv.setText(getResources().getString(R.string.allow_gps));
        dialog_content_tv.setText(getResources().getString(R.string.gps_request));


        allow_btn.setOnClickListener(this::onPermissionAllowed);
        deny_btn.setOnClickListener(this::onPermissionDenied);

        dialog.show();
    }

    /**
     * Asks the host activity, which must be a BaseActivity for this cast, to enable GPS, then
     * closes the prompt.
     */
    private void onPermissionAllowed(View v) {
        ((BaseActivity) getActivity()).enableGps();
        dialog.dismiss();
    }

    /**
     * Deny closes the prompt without recording anything.
     */
    private void onPermissionDenied(View v) {
        dialog.dismiss();

    }


    /**
     * Dims a touched view to half opacity on press and restores it on release or cancel. Returning
     * false leaves the event unconsumed, so the back button's bound click still runs.
     */
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1f);
                    break;
            }
            return false;
        }

    }




    /**
     * Adds nothing beyond the default stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

}
