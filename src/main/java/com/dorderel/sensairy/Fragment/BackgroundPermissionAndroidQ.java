/*
 * Shows the background-location permission page inside the PermissionViewPager host and steers the
 * user toward granting location access. onAttach registers the fragment as the host's
 * PermissionCallback, so permission results come back through onGranted, onDenied and onResult.
 * onDenied records denial flags in shared preferences and then redraws through updateUi. updateUi
 * runs on every resume and does its work only while the pager shows this page: it either advances
 * the pager once location is fully granted, or labels the action button as app settings or
 * proceed. The button's click handler reads the same flags and state fields that updateUi last
 * computed, then opens the app settings screen or requests permissions.
 */
package com.dorderel.sensairy.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.PrefKeys;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * To handle the location permission from Android q onwards
 * Ask user state here is used for manage three states either dont ask is be true or false depends on whether user select dont ask on permission model
 */
public class BackgroundPermissionAndroidQ extends Fragment implements PermissionViewPager.PermissionCallback {

    private final String TAG = "BackgroundPermissionAndroidQ";
    /**
     * Host activity, cast in onAttach; used as the Context for permission checks and preferences,
     * and for page navigation.
     */
    private PermissionViewPager viewPager;
    @BindView(R.id.next_btn_bottom)
    ImageView mNextButton;
    @BindView(R.id.background_scan_switch)
    Button mBackgroundPermissionSwitch;
    @BindView(R.id.setting_text)
    TextView mSettingsContent;

    /**
     * On Q and later, fine and background location are requested together in one EasyPermissions
     * call.
     */
    private String[] locationPermissions = {ACCESS_FINE_LOCATION,
            ACCESS_BACKGROUND_LOCATION};

    /**
     * Below Q, ACCESS_BACKGROUND_LOCATION does not exist as a separate permission, so only fine
     * location is requested.
     */
    private String[] finePermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Snapshot fields written by updateUi and read by the button click handler;
     * backgroundLocationDontAsk holds shouldShowRequestPermissionRationale for background
     * location, so true means the system dialog can still be shown. All three stay false until
     * updateUi runs while this page is current.
     */
    boolean backgroundLocationDontAsk, foregroundLocationGranted, locationPermissionGranted;
    /**
     * Same request code for both permission sets, so results cannot be told apart by code.
     */
    private final int requestCode = 1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PermissionViewPager; setCallback routes permission
        // results to this fragment's onGranted, onDenied and onResult.
        viewPager = ((PermissionViewPager) context);
        viewPager.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_monitoring_screen_q, parent, false);
        ButterKnife.bind(this, view);
        mNextButton.setOnClickListener(v -> onNextButtonClicked(v));

        // Reads the pager adapter's count, so the host pager must already have its adapter set
        // when this view is created.
        AppLog.debug(TAG, " isLocationPermissionAllowed " + SensairyApplication.backgroundLocationGranted + " " + viewPager.mViewPager.getAdapter().getCount() + " " + viewPager.mViewPager.getCurrentItem());
        mBackgroundPermissionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Foreground granted: a false rationale flag sends the user to app settings, a
                // true one asks through the dialog, e.g. foreground true and
                // backgroundLocationDontAsk false gives openAppSettings.
                if(foregroundLocationGranted) {
                    if (!backgroundLocationDontAsk) {
                        openAppSettings();
                    } else {
                        askLocationPermission();
                    }
                } else {
                    //Foreground location was not granted yet
                    //Check if user denied the gps permission previously
                    if(isDidGpsPermissionDenied()){
                        if(isBackgroundLocationDenied()){
                            openAppSettings();
                        }
                        else{
                            askLocationPermission();
                        }
                    }
                    else {
                        askLocationPermission();
                    }
                }
            }
        });
        return view;
    }


    /**
     * Advances without checking any permission state, so this page can be skipped.
     */
    private void onNextButtonClicked(View view) {
        viewPager.goToNextPage();
    }

    /**
     * Opens this app's system details page; it is started on the host activity, so any result is
     * delivered to the activity rather than to this fragment.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", viewPager.getPackageName(), null);
        intent.setData(uri);
        viewPager.startActivityForResult(intent, 356);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(TAG, " onResume called ");
        // Recomputes state each time the page comes back to the foreground, for instance after the
        // user returns from app settings, then has the application object re-check location
        // permission.
        updateUi();
        ((SensairyApplication) SensairyApplication.getAppContext()).checkLocationPermission();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void askLocationPermission() {
        // Nothing is requested when every permission in the chosen set is already held; otherwise
        // EasyPermissions shows the rationale dialog or the system prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppLog.debug(TAG, " askLocationPermission " + EasyPermissions.hasPermissions(viewPager, locationPermissions));
            if (!EasyPermissions.hasPermissions(viewPager, locationPermissions)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, locationPermissions).setTheme(R.style.AppTheme).setPositiveButtonText("OK").setNegativeButtonText("Cancel")
                        .setRationale("Since location access has not been granted, this app will not be able to discover Sensairy")
                        .setTheme(R.style.Theme_AppCompat_DayNight_Dialog).build());
            }
        } else {
            if (!EasyPermissions.hasPermissions(viewPager, finePermissions)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, finePermissions)
                        .setRationale("Since location access has not been granted, this app will not be able to discover Sensairy")
                        .setTheme(R.style.Theme_AppCompat_DayNight_Dialog).build());
            }
        }
    }


    private void updateUi() {
        // The page index depends on the flow, 1 when the pager was opened from vehicle creation
        // and 0 otherwise; checking it keeps a fragment the pager created off-screen from acting
        // or navigating.
        int BACKGROUND_PERMISSION_SCREEN = (viewPager.isFromVehicleCreation) ? 1 : 0;
        if (viewPager.mViewPager.getCurrentItem() == BACKGROUND_PERMISSION_SCREEN) {
            // True when the system would show a rationale for background location, i.e. the dialog
            // can still be requested.
            backgroundLocationDontAsk = ActivityCompat.shouldShowRequestPermissionRationale(viewPager, ACCESS_BACKGROUND_LOCATION);
            foregroundLocationGranted = ((SensairyApplication)SensairyApplication.getAppContext()).hasLocationPermission();
            locationPermissionGranted = ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).checkLocationPermission();
            AppLog.debug(TAG, " updateUi called locationPressed Dont Ask  " + backgroundLocationDontAsk + " foregroundLocationPermissionGranted " + foregroundLocationGranted + " isLocationPermissionGranted " + locationPermissionGranted + " ACCESS_FINE_LOCATION " + ActivityCompat.shouldShowRequestPermissionRationale(viewPager, ACCESS_FINE_LOCATION));
            // Full access: clears the stored denial so a later visit does not point to settings,
            // and posts the page change so it runs after the current lifecycle call returns
            // instead of in the middle of onResume.
            if (locationPermissionGranted) {
                resetBackgroundLocationDenied();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.goToNextPage();
                    }
                });

            } else if(foregroundLocationGranted) {
                if (!backgroundLocationDontAsk) {
                    mBackgroundPermissionSwitch.setText(getString(R.string.app_setting));
                    mSettingsContent.setVisibility(View.VISIBLE);
                } else {
                    mBackgroundPermissionSwitch.setText(getString(R.string.proceed));
                    mSettingsContent.setVisibility(View.GONE);
                }
            }
            else{
                //Check if user denied the gps permission previously
                if(isDidGpsPermissionDenied()){
                    if(isBackgroundLocationDenied()){
                        mBackgroundPermissionSwitch.setText(getString(R.string.app_setting));
                        mSettingsContent.setVisibility(View.VISIBLE);
                    }
                    else{
                        mBackgroundPermissionSwitch.setText(getString(R.string.proceed));
                        mSettingsContent.setVisibility(View.GONE);
                    }
                }
                else{
                    //Provide proceed button
                    mBackgroundPermissionSwitch.setText(getString(R.string.proceed));
                    mSettingsContent.setVisibility(View.GONE);
                }
            }
        } else {
            AppLog.debug(TAG, "User not in bg permission screen");
        }
    }


    @Override
    public void onDenied(List<String> perms) {
        AppLog.debug(TAG, " onPermissionDenied called " + perms);
        // Flags are written before the redraw so updateUi and the next click read the new
        // preference values.
        updateSharedPreferenceLocationPermissionStatus();
        updateUi();
    }

    @Override
    public void onGranted(List<String> perms) {
        // Clears the denial flag and stores state 1 only when background location is now held and
        // the shared state is not already 1; this method does not redraw, so the page changes on
        // the next updateUi.
        resetBackgroundLocationDenied();
        if (((SensairyApplication) SensairyApplication.getAppContext()).checkBackgroundLocationPermission() && SensairyApplication.locationPermissionState != 1) {
            //Store the location permission state as 1
            setLocationPermissionState(1);
        }
    }
    @Override
    public void onResult(int error) {
        // Only logs; the error value is not used.
        AppLog.debug(TAG, " updateLocationPermissionState called ");

    }
    private void setLocationPermissionState(int state) {
        // Writes the state both to preferences (mode 0 is MODE_PRIVATE) and to the static
        // SensairyApplication field, so checks such as the one in onGranted see it without
        // re-reading; commit writes synchronously.
        SharedPreferences locationPrefrences = getContext().getSharedPreferences("Sensairyprefrences", 0);
        SharedPreferences.Editor loctionPrefrencesEditor = locationPrefrences.edit();
        loctionPrefrencesEditor.putInt(PrefKeys.LOCATION_PERMISSION_STATE, state);
        SensairyApplication.locationPermissionState = state;
        loctionPrefrencesEditor.commit();
    }

    /**
     * The set and is pairs persist two booleans in the same preferences file; missing keys read as
     * false, so a fresh install counts as never denied.
     */
    private void setDidGpsPermissionDenied(boolean isDenied) {
        SharedPreferences sharedPrefrences = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefrencesEditor = sharedPrefrences.edit();
        prefrencesEditor.putBoolean(PrefKeys.GPS_PERMISSION_DENIED, isDenied);
        prefrencesEditor.commit();
    }
    private boolean isDidGpsPermissionDenied() {
        SharedPreferences sharedPrefrences = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        return sharedPrefrences.getBoolean(PrefKeys.GPS_PERMISSION_DENIED, false);
    }

    private void setBackgroundLocationDenied(boolean isDenied) {
        SharedPreferences sharedPrefrences = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefrencesEditor = sharedPrefrences.edit();
        prefrencesEditor.putBoolean(PrefKeys.BACKGROUND_LOCATION_DENIED, isDenied);
        prefrencesEditor.commit();
    }
    private boolean isBackgroundLocationDenied() {
        SharedPreferences sharedPrefrences = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        return sharedPrefrences.getBoolean(PrefKeys.BACKGROUND_LOCATION_DENIED, false);
    }
    private void resetBackgroundLocationDenied() {
        setBackgroundLocationDenied(false);
    }


    /**
     * Decides the denial flags after a denial. Trace: on the first denial with background not held
     * and fine-location rationale false, both flags become true, so the button opens settings;
     * with rationale true only the GPS flag is set, so the button still says proceed; any later
     * denial finds the GPS flag true and marks background denied.
     */
    private void updateSharedPreferenceLocationPermissionStatus(){
        Log.d(TAG, " updateSharedPreferenceLocationPermissionStatus " + ActivityCompat.shouldShowRequestPermissionRationale(viewPager, ACCESS_FINE_LOCATION) + " isDidGPSPermissionDeny " + isDidGpsPermissionDenied() + " isBackgroundLocationGranted: " + ((SensairyApplication)SensairyApplication.getAppContext()).checkBackgroundLocationPermission());
        if(!isDidGpsPermissionDenied()){
            if(!((SensairyApplication)SensairyApplication.getAppContext()).checkBackgroundLocationPermission()){
                //check used select dont ask or not on gps permission request
                if(!ActivityCompat.shouldShowRequestPermissionRationale(viewPager, ACCESS_FINE_LOCATION)){
                    setDidGpsPermissionDenied(true);
                    setBackgroundLocationDenied(true);
                }
                else{
                    setDidGpsPermissionDenied(true);
                }
            }
            else{
                //Background location is granted, so reset the denied flag
                setBackgroundLocationDenied(false);
            }
        }
        else{
            // Second and later denials always mark background denied, which switches the button to
            // app settings.
            if(isDidGpsPermissionDenied()){
                setBackgroundLocationDenied(true);
            }
        }
    }
}
