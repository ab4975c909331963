/*
 * Shows readings for a vehicle of the custom type as a grid filled by CustomReadingsAdapter, for
 * the vehicle that the host activity's mVehicleId selects. The fragment observes the shared
 * HandHoldDeviceData singleton from onCreateView until onDestroyView. Each notification runs
 * refreshUI on the UI thread. refreshUI hands off to the activity's changeScreen when the vehicle
 * is no longer of the custom type, finishes the activity when the vehicle is gone, and otherwise
 * pushes the new data into the adapter. Tapping any grid cell flips the adapter's pressure display
 * flag and refreshes.
 */
package com.dorderel.sensairy.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activities.WearReadingScreenActivity;
import com.dorderel.sensairy.Adapters.CustomReadingsAdapter;
import com.dorderel.sensairy.Enum.VehicleTypes;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.util.Observable;
import java.util.Observer;

public class ReadingCustomScreenLayout extends Fragment implements Observer {

    private final String TAG = this.getClass().getName();
    View view;
    private int mTotalTireCount = 20;
    private CustomReadingsAdapter customReadingsAdapter;
    private HandHoldDeviceData model;
    private WearReadingScreenActivity mWearReadingScreenActivity;
    @BindView(R.id.gridview_custom)
    GridView mGridView;

    public ReadingCustomScreenLayout() {
    }


    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called caravan");
        super.onAttach(context);
        // The host must be WearReadingScreenActivity or the cast throws; onAttach runs before
        // onCreateView, so loadAdapter and refreshUI can rely on this field.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;
    }

    public void setDefaults(String param1, String param2) {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.custom_reading_layout, container, false);
        // Binding must come before loadAdapter, which sets the adapter on mGridView.
        ButterKnife.bind(this,view);
        // A retained instance survives configuration changes, but its view is still rebuilt, so
        // onCreateView runs again and re-registers after onDestroyView has deregistered.
        setRetainInstance(true);
        model = HandHoldDeviceData.getInstance();
        // This fragment is removed as an observer when the vehicle type changes away from
        // custom, or when its view is destroyed.
        model.addObserver(this);
        loadAdapter();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag lives on the adapter rather than on a cell, so one tap on any position
                // switches the whole grid.
                customReadingsAdapter.mShowPressure=!customReadingsAdapter.mShowPressure;
                refreshUI();
            }

        });
        return view;
    }


    private void loadAdapter() {

        // The adapter is built once per view; later data reaches it through upDataDataToList
        // rather than through a new adapter.
        customReadingsAdapter = new CustomReadingsAdapter(mWearReadingScreenActivity,HandHoldDeviceData.getInstance(),mWearReadingScreenActivity.mVehicleId);
        mGridView.setAdapter(customReadingsAdapter);

    }

    @Override
    public void update(Observable observable, Object o) {
        // Observable calls this on whichever thread notified, and refreshUI moves the work to the
        // UI thread.
        refreshUI();
    }

    private void refreshUI() {
        Log.d(TAG, "[Wear Issue] update");
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //If vehicle data changes at run time
                if (HandHoldDeviceData.getInstance().getVehicleData() != null && HandHoldDeviceData.getInstance().getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
                    int vehicleType = HandHoldDeviceData.getInstance().getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
                    int totalTireCount = HandHoldDeviceData.getInstance().getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
                    // Deregistering before changeScreen stops later notifications from asking for
                    // the switch again.
                    if (vehicleType != VehicleTypes.custom.getValue()) {
                        deleteObserver();
                        mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                        return;
                    }
                }

                // A missing vehicle reaches this check because Map.get returned null above and
                // skipped the type check; the screen then closes.
                if (HandHoldDeviceData.getInstance().getVehicleData() != null && !HandHoldDeviceData.getInstance().getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
                    mWearReadingScreenActivity.finish();
                    return;
                }

                // The null checks keep a notification that arrives before loadAdapter, or while
                // the vehicle map is null, from reaching the adapter.
                if (customReadingsAdapter!=null && HandHoldDeviceData.getInstance() != null && HandHoldDeviceData.getInstance().getVehicleData() != null) {
                    customReadingsAdapter.upDataDataToList(HandHoldDeviceData.getInstance(), mWearReadingScreenActivity.mVehicleId);
                }

            }
        });
    }

    private void deleteObserver() {
        model.deleteObserver(this);
    }

    @Override
    public void onDestroyView() {
        // Deregistering here stops notifications from reaching a grid that is being torn down.
        deleteObserver();
        super.onDestroyView();
    }





}
