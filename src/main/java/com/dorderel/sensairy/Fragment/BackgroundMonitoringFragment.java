/*
 * One page of a permission pager that requests location access, including background location on
 * Android 10 and later, and mirrors the result in a switch. onAttach registers the fragment as the
 * host's PermissionCallback, whose onGranted and onDenied update the switch. onResume refreshes
 * the app-wide permission flags, and syncSwitchState moves to the next page once background access
 * is held. Preferences in the "Sensairyprefrences" file record whether the prompt was shown,
 * whether switching on should open app settings instead of asking, and the background scan mode.
 */
package com.dorderel.sensairy.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.PrefKeys;

import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class BackgroundMonitoringFragment extends Fragment implements PermissionViewPager.PermissionCallback {

    /**
     * Background monitoring fragment
     */
    private final String TAG = "BackgroundMonitoringFragment";
    /**
     * ACCESS_BACKGROUND_LOCATION exists only from API 29, so older versions use
     * fallbackPermissions with fine location alone.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    private String[] fallbackPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private final int permissionRequestCode = 1;
    private PermissionViewPager viewPager;

    @BindView(R.id.next_btn_bottom)
    ImageView mNextButton;

    @BindView(R.id.background_scan_switch)
    Switch mBackgroundPermissionSwitch;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must be a PermissionViewPager, or this cast throws.
        viewPager = (PermissionViewPager) context;
        viewPager.setCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_monitoring_screen, container, false);
        ButterKnife.bind(this, view);


        mNextButton.setOnClickListener(this::onNextButtonClick);
        // Needs the pager's adapter to be set already, since getCount is read for the log.
        Log.d(TAG, " isLocationPermissionAllowed " +
                SensairyApplication.backgroundLocationGranted + " " +
                viewPager.mViewPager.getAdapter().getCount() + " " +
                viewPager.mViewPager.getCurrentItem());

        mBackgroundPermissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLog.debug(TAG, "[BG Permission] state " + isChecked);

                // Turning the switch on opens app settings when BACKGROUND_ENABLED was set by
                // updatePromptState; otherwise it requests the permissions.
                if(isChecked) {
                    if(isBackgroundEnabled()) {
                        openAppSettings();
                    } else {
                        requestLocationPermission();
                    }
                    // The track turns to the checked colour at once; onDenied turns it back if the
                    // request fails.
                    mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
                } else {
                    mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
                }
            }
        });
        return view;
    }


    private void onNextButtonClick(View view) {
        viewPager.goToNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(TAG, " onResume called ");
        ((SensairyApplication) SensairyApplication.getAppContext()).checkLocationPermission();
        syncSwitchState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    private void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // If every permission is already held, no request is made and the switch simply stays
            // on.
            if (!EasyPermissions.hasPermissions(viewPager, locationPermissions)) {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, permissionRequestCode, locationPermissions)
                                .setTheme(com.dorderel.sensairy.R.style.AppTheme)
                                .setPositiveButtonText("OK")
                                .setNegativeButtonText("Cancel")
                                .setRationale("Since location access has not been granted, this app will not be able to discover Sensairy")
                                .setTheme(com.dorderel.sensairy.R.style.Theme_AppCompat_DayNight_Dialog)
                                .build()
                );
            }
        } else {
            if (!EasyPermissions.hasPermissions(viewPager, fallbackPermissions)) {
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, permissionRequestCode, fallbackPermissions)
                                .setRationale("Since location access has not been granted, this app will not be able to discover Sensairy")
                                .setTheme(com.dorderel.sensairy.R.style.Theme_AppCompat_DayNight_Dialog)
                                .build()
                );
            }

        }
    }

    /**
     * Syncs switch state inline with permission state
     */
    private void syncSwitchState() {

        // This page's index in the pager: 1 when opened from vehicle creation, else 0.
        int expectedPagePosition = 0;
        if(viewPager.isFromVehicleCreation) {
            expectedPagePosition = 1;
        }

        // A resume while another page is showing leaves the switch alone and does not advance.
        if(viewPager.mViewPager.getCurrentItem() != expectedPagePosition) {
            return;
        }

        if (!SensairyApplication.backgroundLocationGranted) {
            mBackgroundPermissionSwitch.setChecked(false);
            mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(viewPager, com.dorderel.sensairy.R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        } else {
            // On grant the settings-redirect flag is cleared and BACKGROUND_SCAN_MODE is stored as 1
            // if it is not already.
            resetBackgroundEnabled();
            if (SensairyApplication.backgroundScanMode != 1) {
                setPermissionState(1);
            }
            mBackgroundPermissionSwitch.setChecked(true);
            mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
            // Posted to the handler so the page change runs after the current onResume returns,
            // not during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.goToNextPage();
                }
            });
        }
    }

    /**
     * Called when permission are not granted
     *
     * @param perms
     */
    @Override
    public void onDenied(List<String> perms) {
        // Unchecks the switch, then records how far the prompt flow has gone.
        mBackgroundPermissionSwitch.setChecked(false);
        mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
        updatePromptState();
    }

    @Override
    public void onResult(int requestCode) {

    }

    /**
     * Called when permission are granted
     *
     * @param perms
     */
    @Override
    public void onGranted(List<String> perms) {
        // Both branches leave the switch checked. Only a confirmed background grant also stores
        // BACKGROUND_SCAN_MODE as 1.
        resetBackgroundEnabled();
        // Checked after clearing the settings flag, so a later switch-on asks again instead of
        // opening settings.
        if (((SensairyApplication) SensairyApplication.getAppContext()).checkBackgroundLocationPermission()) {
            if (SensairyApplication.backgroundScanMode != 1) {
                setPermissionState(1);
            }
            mBackgroundPermissionSwitch.setChecked(true);
            mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        } else {
            mBackgroundPermissionSwitch.setChecked(true);
            mBackgroundPermissionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        }
    }

    private void setPermissionState(int state) {
        // Stores state under BACKGROUND_SCAN_MODE and mirrors it in
        // SensairyApplication.backgroundScanMode. commit() writes synchronously. Every pref here uses
        // the "Sensairyprefrences" file, so that name must match across methods.
        SharedPreferences pref = getContext().getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PrefKeys.BACKGROUND_SCAN_MODE, state);
        SensairyApplication.backgroundScanMode = state;
        editor.commit();
    }

    private boolean isPromptShown() {
        // False until updatePromptState first stores true after a denial.
        SharedPreferences prefs = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        return prefs.getBoolean(PrefKeys.PROMPT_SHOWN, false);
    }

    private void setBackgroundEnabled(boolean value) {
        SharedPreferences prefs = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKeys.BACKGROUND_ENABLED, value);
        editor.commit();
    }

    private boolean isBackgroundEnabled() {
        SharedPreferences prefs = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        return prefs.getBoolean(PrefKeys.BACKGROUND_ENABLED, false);
    }

    private void setPromptShown(boolean value) {
        SharedPreferences prefs = viewPager.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PrefKeys.PROMPT_SHOWN, value);
        editor.commit();
    }

    private void resetBackgroundEnabled() {
        setBackgroundEnabled(false);
    }

    private void updatePromptState() {
        // First denial without background access stores PROMPT_SHOWN true. If background access is
        // held, BACKGROUND_ENABLED is cleared instead. On a later denial, once the fine-location
        // rationale no longer shows, BACKGROUND_ENABLED becomes true, so the next switch-on goes
        // to app settings.
        if (!isPromptShown()) {
            if (!((SensairyApplication) SensairyApplication.getAppContext()).checkBackgroundLocationPermission()) {
                setPromptShown(true);
            } else {
                setBackgroundEnabled(false);
            }
        } else {
            if (isPromptShown() && !ActivityCompat.shouldShowRequestPermissionRationale(viewPager, Manifest.permission.ACCESS_FINE_LOCATION)) {
                setBackgroundEnabled(true);
            }
        }
    }

    /**
     * Opens the system details page for this app's package.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", viewPager.getPackageName(), null);
        intent.setData(uri);
        // Started from the host activity, so the result with request code 356 goes to that
        // activity, not to this fragment.
        viewPager.startActivityForResult(intent, 356);
    }
}
