/*
 * A Wear screen that lists the tire data of one vehicle. It reads the vehicle id, name, list
 * position and a serialized list of TireInfoPojo from the launching intent, then shows the name in
 * a header. The list goes to a WearTireInfoAdapter inside a WearableRecyclerView. Its
 * java.util.Observer callback only logs, and displayWarningMessage can swap a DescriptionFragment
 * into the fragment_replace_layout container.
 */
package com.dorderel.sensairy.Activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.dorderel.sensairy.Adapters.WearTireInfoAdapter;
import com.dorderel.sensairy.Fragments.DescriptionFragment;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * This screen shows the tire info of a vehicle
 */
public class TireInfoScreen extends WearBaseActivity implements Observer {
    String TAG = getClass().getName().toString();
    WearableRecyclerView mWearableRecyclerView;
    private ArrayList<TireInfoPojo> TireDataList;
    private HandHoldDeviceData model;
    private androidx.lifecycle.Observer<HandHoldDeviceData> mReadingsDataObserver;
    int  vehicle_id;
    TextView mVehiclename;
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tireinfo_activity);
        mWearableRecyclerView=findViewById(R.id.tireinfo_list);
        mVehiclename=findViewById(R.id.vehicle_name);

        // The layout manager is set before loadAdapter attaches the adapter, so the list has a
        // layout as soon as it gets items.
        mWearableRecyclerView.setLayoutManager(new WearableLinearLayoutManager(this));
        // A missing "V_ID" extra leaves the id at -1, and that value is passed on to the adapter
        // unchanged.
        vehicle_id=getIntent().getIntExtra("V_ID",-1);
        // This is an unchecked cast of whatever the intent carries under "TIRE_INFO". The list is
        // null when the extra is absent.
        TireDataList=(ArrayList<TireInfoPojo>)getIntent().getSerializableExtra("TIRE_INFO");
        position=getIntent().getIntExtra("POSITION",-1);
        mVehiclename.setText(getIntent().getStringExtra("V_NAME"));
        model = HandHoldDeviceData.getInstance();
        loadAdapter();

    }

    /**
     * Binds the tire data of the vehicle to the list
     */
    private void loadAdapter() {
        // The adapter receives the list object itself together with the vehicle id read in
        // onCreate. That is why onCreate must fill both fields before it calls this method.
        WearTireInfoAdapter mWearTireInfoAdapter= new WearTireInfoAdapter(TireInfoScreen.this,TireDataList,vehicle_id);
        mWearableRecyclerView.setAdapter(mWearTireInfoAdapter);
    }




    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG," update called");
    }
    /**
     * Displays warning messages
     * in a DescriptionFragment
     */

    public void displayWarningMessage(){
        FragmentManager mSupportFM = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mSupportFM.beginTransaction();
        DescriptionFragment mDescriptionFragment = new DescriptionFragment();
        // replace() drops any fragment already in the container and tags the new one
        // "NewFragmentTag" so it can be found again by tag.
        fragmentTransaction.replace(R.id.fragment_replace_layout,mDescriptionFragment,"NewFragmentTag");
        // commit() is rejected once the activity has saved its state, so this must run while the
        // activity is still active.
        fragmentTransaction.commit();


    }

}
