/*
 * Lets the user pick one of three data-sync modes, both as a page of the PermissionViewPager flow
 * and, when the IS_FROM_SETTINGS_SCREEN argument is true, as a standalone settings screen with a
 * toolbar and back button. Each checkbox and its surrounding row save the same mode through
 * saveDataSyncOption, which persists it via AppState, redraws the checkboxes from the static
 * SensairyApplication.syncMode and starts pairing sync. The next button, shown only in the pager
 * flow, records that the privacy choice was confirmed and advances the pager.
 */
package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.AppState;

public class DataPrivacyPermissionFragment extends Fragment {


    /**
     * Host context saved in onAttach; the next button casts it to PermissionViewPager, which holds
     * only in the pager flow.
     */
    private Context context;
    @BindView(R.id.next_layout)
    LinearLayout mNextButtonLayout;

    @BindView(R.id.data_privacy_option)
    FrameLayout mDataPrivacyOption;
    @BindView(R.id.next_btn)
    ImageView mNextButton;
    /**
     * Stays false when the fragment has no arguments.
     */
    private boolean isFromSettingsScreen;
    @BindView(R.id.permission_view_layout)
    LinearLayout mPermissionViewLayout;
    @BindView(R.id.back_btn)
    ImageView mbackbtn;
    @BindView(R.id.screen_name)
    TextView mScreenName;
    @BindView(R.id.tool_bar)
    View mToolbar;
    @BindView(R.id.sync_all_layout)
    RelativeLayout mSyncAllDataLayout;
    @BindView(R.id.sync_vehicle_data_layout)
    RelativeLayout mSyncVehicleDataLayout;
    @BindView(R.id.sync_no_data_layout)
    RelativeLayout mSyncNoDataLayout;
    @BindView(R.id.divier_line_1)
    View mDividerLineOne;
    @BindView(R.id.divier_line_2)
    View mDividerLineTwo;
    private String logTag = getClass().getName();
    @BindView(R.id.sync_all_switch)
    CheckBox mSyncAllData;
    @BindView(R.id.background_switch)
    CheckBox mSyncVehicleData;
    @BindView(R.id.background_switchs)
    CheckBox mSyncNoData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_prviacy_layout, parent, false);
        ButterKnife.bind(this, view);
        // Re-reads the title and back button from inside the toolbar view, replacing the
        // references already bound by id.
        mScreenName = mToolbar.findViewById(R.id.screen_name);
        mbackbtn = mToolbar.findViewById(R.id.back_btn);
        mScreenName.setText(R.string.privacy_settings);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            isFromSettingsScreen = mBundle.getBoolean("IS_FROM_SETTINGS_SCREEN", false);
        }

        // Settings mode hides the permission header and next button, makes the option area
        // transparent (color 0) and shows the toolbar; the pager flow does the reverse.
        if (isFromSettingsScreen) {
            mPermissionViewLayout.setVisibility(View.GONE);
            mDataPrivacyOption.setBackgroundColor(0);
            mNextButtonLayout.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mPermissionViewLayout.setVisibility(View.VISIBLE);
            mNextButtonLayout.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
        }


        // Draws the current mode before the listeners are attached, so this first draw saves
        // nothing.
        refreshSyncOptions();
        // Checkbox clicks and row clicks map to the same three modes, so tapping either saves the
        // same value.
        mSyncAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, " setOnClickListener called");
                saveDataSyncOption(ConfigSaveMode.SYNC_ALL_DATA);
            }
        });
        mSyncVehicleData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataSyncOption(ConfigSaveMode.SYNC_VEHICLE_CONFIGURATION_ONLY);

            }
        });
        mSyncNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataSyncOption(ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION);

            }
        });

        mSyncAllDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, "[Data Privacy] changes to sync all data ");
                saveDataSyncOption(ConfigSaveMode.SYNC_ALL_DATA);
            }
        });

        mSyncVehicleDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataSyncOption(ConfigSaveMode.SYNC_VEHICLE_CONFIGURATION_ONLY);
            }
        });

        mSyncNoDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataSyncOption(ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION);
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation is stored before the page changes.
                AppState.setPrivacyOptionConfirmed(context, true);
                ((PermissionViewPager) context).goToNextPage();
            }
        });
        return view;
    }

    /**
     * Runs on every click, even when the mode is unchanged: persist first, then redraw, then start
     * pairing sync through the application object.
     */
    private void saveDataSyncOption(ConfigSaveMode saveMode) {
        //Persist the selected sync mode
        AppState.setConfigSaveMode(context, saveMode);
        refreshSyncOptions();
        ((SensairyApplication) context.getApplicationContext()).startPairingSync();
    }

    /**
     * Each branch checks exactly one box and sets every row to full opacity; if syncMode matches
     * none of the three modes, the boxes keep their current state. The initial-configuration-only
     * mode also starts a vehicle data sync every time it is drawn, including on view creation.
     */
    private void refreshSyncOptions() {
        Log.d(logTag, "[Data Privacy] data privacy selected state  " + SensairyApplication.syncMode);
        if (SensairyApplication.syncMode == ConfigSaveMode.SYNC_ALL_DATA) {
            mSyncAllData.setChecked(true);
            mSyncVehicleData.setChecked(false);
            mSyncNoData.setChecked(false);
            mSyncAllDataLayout.setAlpha(1);
            mSyncVehicleDataLayout.setAlpha(1);
            mSyncNoDataLayout.setAlpha(1);
        } else if (SensairyApplication.syncMode == ConfigSaveMode.SYNC_VEHICLE_CONFIGURATION_ONLY) {
            mSyncAllData.setChecked(false);
            mSyncVehicleData.setChecked(true);
            mSyncNoData.setChecked(false);
            mSyncVehicleDataLayout.setAlpha(1);
            mSyncAllDataLayout.setAlpha(1);
            mSyncNoDataLayout.setAlpha(1);
        } else if (SensairyApplication.syncMode == ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            mSyncAllData.setChecked(false);
            mSyncVehicleData.setChecked(false);
            mSyncNoData.setChecked(true);
            mSyncNoDataLayout.setAlpha(1);
            mSyncAllDataLayout.setAlpha(1);
            mSyncVehicleDataLayout.setAlpha(1);
            ((SensairyApplication) com.facebook.FacebookSdk.getApplicationContext()).syncVehicleData();

        }
        mDividerLineOne.setAlpha(1);
        mDividerLineTwo.setAlpha(1);

    }

    @OnClick(R.id.back_btn)
    public void backButtonPressed(View v) {
        Log.d(logTag, " back button pressed in settings screen");
        try {
            getActivity().onBackPressed();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
