/*
 * Shows the watch's vehicles as a horizontal pager, or one of three status screens, using the
 * shared HandHoldDeviceData singleton. onCreate looks up the views and registers this activity
 * with the model. It then calls loadAdapter, which builds the VehicleListApdapter, attaches
 * snapping and the page indicator, and makes the first screen choice. Each later model
 * notification arrives through update or onChanged. Both hand the current singleton to
 * updateVehicleListView, which posts the adapter refresh and the screen choice onto the UI thread.
 * onDestroy removes the registration again.
 */
package com.dorderel.sensairy.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import androidx.wear.widget.WearableRecyclerView;

import com.dorderel.sensairy.Adapters.VehicleListApdapter;
import com.dorderel.sensairy.PageIndicatorView.ScrollingPagerIndicator;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.util.ArrayList;
import java.util.Observable;

public class WearVehicleListScreen extends WearBaseActivity implements Observer, java.util.Observer {
    public static int pressureUnit = 0;
    public static boolean temperatureUnit = true; // true: celsius false: fahrenheit
    String TAG = "WearVehicleListScreen";
    ArrayList<VehicleInfoPojo> mVehicleDataList;
    ArrayList<TireInfoPojo> mTireDataList;
    VehicleListApdapter mVehicleListApdapter;
    private TextView mHeadingTextView;
    private TextView mPairedStatus;
    private HandHoldDeviceData model;
    WearableRecyclerView recyclerView;
    ScrollingPagerIndicator recyclerIndicator;
    /**
     * Status screens; checkVehicleStatus makes exactly one of these three or the pager visible.
     */
    RelativeLayout mNotLoggedInScreen, mNoVehiclesFoundScreen, mSyncDataNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNotLoggedInScreen = findViewById(R.id.not_logged_in);
        mNoVehiclesFoundScreen = findViewById(R.id.no_vehicles_found);
        mSyncDataNotFound = findViewById(R.id.sync_error);
        mHeadingTextView = findViewById(R.id.heading);
        mPairedStatus = findViewById(R.id.paired_status);


        mVehicleDataList = new ArrayList<>();
        mTireDataList = new ArrayList<>();
        recyclerView = findViewById(R.id.pager);
        model = HandHoldDeviceData.getInstance();
        // From here the model holds a reference to this activity until onDestroy removes it.
        model.addObserver(this);

        // Must follow the findViewById calls above, because loadAdapter binds recyclerView and its
        // status check touches every status view.
        loadAdapter();

    }

    // Refreshes the adapter data and the visible screen on the UI thread
    private void updateVehicleListView(HandHoldDeviceData handHoldDeviceData) {
        // Observer callbacks are not guaranteed to run on the UI thread, and views may only be
        // changed there, so the work is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a notification handled before loadAdapter has created the
                // adapter; in that case only the screen choice is redone.
                if (mVehicleListApdapter != null) {
                    mVehicleListApdapter.updateVehicleData(handHoldDeviceData);
                    // updateVehicleData only swaps the map and id list references, so this full
                    // redraw is what makes the pages show them.
                    mVehicleListApdapter.notifyDataSetChanged();
                }

                checkVehicleStatus(handHoldDeviceData);
            }
        });
    }

    /**
     * Checks in order: not synced with the phone, then not signed in, then an empty vehicle map,
     * otherwise the list. For example, synced and signed in with an empty map shows the
     * no-vehicles screen. A null vehicle map is not treated as empty and falls through to the
     * list.
     */
    private void checkVehicleStatus(HandHoldDeviceData handHoldDeviceData) {
        Log.d(TAG, "[wear] checkVehicleStatus " + " NO Sync Data " + handHoldDeviceData.getVehicleData() + " " + handHoldDeviceData.getIsSyncDataWithMobile());
        if (handHoldDeviceData == null || !handHoldDeviceData.getIsSyncDataWithMobile()) {
            Log.d(TAG, "[wear]  NO Sync Data");
            mSyncDataNotFound.setVisibility(View.VISIBLE);
            mNotLoggedInScreen.setVisibility(View.GONE);
            mNoVehiclesFoundScreen.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerIndicator.setVisibility(View.GONE);
        } else if (handHoldDeviceData == null || !handHoldDeviceData.getSignInStatus() && handHoldDeviceData.getIsSyncDataWithMobile()) {
            Log.d(TAG, "[wear]  App Not Logged in " + handHoldDeviceData.getSignInStatus());
            mNotLoggedInScreen.setVisibility(View.VISIBLE);
            mNoVehiclesFoundScreen.setVisibility(View.GONE);
            mSyncDataNotFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerIndicator.setVisibility(View.GONE);
        } else if (handHoldDeviceData.getVehicleData() != null && handHoldDeviceData.getVehicleData().size() == 0) {
            Log.d(TAG, "[wear]  No Vehicle found");
            mNotLoggedInScreen.setVisibility(View.GONE);
            mNoVehiclesFoundScreen.setVisibility(View.VISIBLE);
            mSyncDataNotFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerIndicator.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "[wear]  Show Vehicle List");
            mNotLoggedInScreen.setVisibility(View.GONE);
            mSyncDataNotFound.setVisibility(View.GONE);
            mNoVehiclesFoundScreen.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also assigns recyclerIndicator, which checkVehicleStatus hides or shows, so the status check
     * has to come last here.
     */
    private void loadAdapter() {
        mVehicleListApdapter = new VehicleListApdapter(this, model);
        // A horizontal layout plus the PagerSnapHelper below turns each vehicle into one page
        // swiped sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //Scrolling feature of items
        recyclerView.setAdapter(mVehicleListApdapter);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerIndicator = findViewById(R.id.recycler_indicator);
        recyclerIndicator.attachToRecyclerView(recyclerView);
        recyclerIndicator.setCurrentPosition(0);
        HandHoldDeviceData dataModel = HandHoldDeviceData.getInstance();
        // Initial screen choice, run directly because onCreate is already on the UI thread; later
        // choices go through updateVehicleListView.
        checkVehicleStatus(dataModel);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops the singleton from keeping and calling this finished
        // activity.
        model.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onChanged(Object o) {
        Log.d(TAG, "onChanged called ");
        HandHoldDeviceData handHoldDeviceData = HandHoldDeviceData.getInstance();
        updateVehicleListView(handHoldDeviceData);
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "[]update called ");
        HandHoldDeviceData handHoldDeviceData = HandHoldDeviceData.getInstance();
        updateVehicleListView(handHoldDeviceData);
    }
}
