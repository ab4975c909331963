/*
 * Feeds the watch's horizontal vehicle pager from the vehicle map and id list held by
 * HandHoldDeviceData. Position n shows the vehicle whose id is entry n of the id list, in a
 * SettingsItemView with either the normal or the alert image for its type. Each image gets a click
 * listener that opens WearReadingScreenActivity for that vehicle.
 * updateVehicleData(HandHoldDeviceData) swaps in the model's current map and list, and the caller
 * must then notify the adapter so the pages are redrawn.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.BoxInsetLayout;

import com.dd.ShadowLayout;
import com.dorderel.sensairy.Activities.WearReadingScreenActivity;
import com.dorderel.sensairy.Activities.WearVehicleListScreen;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleListApdapter extends RecyclerView.Adapter {
    String TAG = "MyAdapter";

    private final Context context;

    private HashMap<Integer, VehicleInfoPojo> mVehicleitems;
    private ArrayList<TireInfoPojo> Tireitems;
    private ArrayList<Integer> mVehiclesIds;
    /**
     * Indexed by the vehicle's type number, so type 2 shows dashboard_car. Both arrays hold twelve
     * entries in the same order, so the type must be 0 to 11 or the lookup throws.
     */
    private int[] vehicleImageDefault = {R.drawable.dashboard_bike, R.drawable.dashboard_auto, R.drawable.dashboard_car,
            R.drawable.dashboard_minivan, R.drawable.dashboard_semi_truck, R.drawable.dashboard_crane, R.drawable.dashboard_pickup_truck,
            R.drawable.dashboard_tractor, R.drawable.dashboard_suv, R.drawable.dashboard_rv, R.drawable.dashboard_caravan, R.drawable.dashboard_custom};

    private int[] vehicleImageAlert = {R.drawable.dashboard_bike_alert, R.drawable.dashboard_auto_alert, R.drawable.dashboard_car_alert,
            R.drawable.dashboard_minivan_alert, R.drawable.dashboard_semitruck_alert, R.drawable.dashboard_crane_alert, R.drawable.dashboard_pickup_truck_alert,
            R.drawable.dashboard_tractor_alert, R.drawable.dashboard_suv_alert, R.drawable.dashboard_rv_alert, R.drawable.dashboard_caravan_alert,
            R.drawable.dashboard_custom_alert};

    private HandHoldDeviceData handHoldDeviceData;

    LayoutInflater inflater;

    public VehicleListApdapter(WearVehicleListScreen wearVehicleListScreen, HandHoldDeviceData handHoldDeviceData) {
        this.context = wearVehicleListScreen;
        // Keeps the model's vehicle map and id list; updateVehicleData replaces these two fields.
        this.mVehicleitems = handHoldDeviceData.getVehicleData();
        this.mVehiclesIds = handHoldDeviceData.getVehicleIds();
        inflater = (LayoutInflater.from(context));
    }


    public void updateVehicleData(ArrayList<VehicleInfoPojo> mVehicleitems, ArrayList<TireInfoPojo> Tireitems) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses the same view type; the holder only wraps it, so onBindViewHolder
        // reaches the views through holder.itemView.
        SettingsItemView layout = new SettingsItemView(context);
        return new WearableListView.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingsItemView settingItemViewHolder = (SettingsItemView) holder.itemView;

        BoxInsetLayout boxInsetLayout = settingItemViewHolder.findViewById(R.id.parentLayout);

        // Each page is sized to the full screen from the system display metrics, so with the pager
        // snap one swipe moves exactly one vehicle.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        boxInsetLayout.getLayoutParams().width = width;
        boxInsetLayout.getLayoutParams().height = height;

        ShadowLayout alertLayout = settingItemViewHolder.findViewById(R.id.display_vehicle_image_alert);
        ShadowLayout defaultLayout = settingItemViewHolder.findViewById(R.id.display_vehicle_image_default);

        TextView vehicleName = settingItemViewHolder.findViewById(R.id.vehical_name_view);

        // An id with no vehicle entry returns early with the name cleared and both images hidden.
        if (mVehicleitems.get(mVehiclesIds.get(position)) == null) {
            vehicleName.setText("");
            alertLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);
            return;
        }

        vehicleName.setText(mVehicleitems.get(mVehiclesIds.get(position)).getVehicleName());
        int vehicleType = mVehicleitems.get(mVehiclesIds.get(position)).getVehicleType();

        // isVehicleHasAlert returns an int; only 1 selects the alert image, and any other value
        // selects the default image.
        if (mVehicleitems.get(mVehiclesIds.get(position)).isVehicleHasAlert() == 1) {
            defaultLayout.setVisibility(View.GONE);
            alertLayout.setVisibility(View.VISIBLE);
            ImageView vehicleStatusView = settingItemViewHolder.findViewById(R.id.vehicle_image_alert);
            vehicleStatusView.setImageResource(vehicleImageAlert[vehicleType]);
            // The listener captures the position, type number and vehicle id at bind time; the
            // tire counts and name are looked up only when the image is clicked.
            vehicleStatusView.setOnClickListener(new selectedVehicleposition(position, vehicleType, mVehiclesIds.get(position)));
        } else {
            alertLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            ImageView vehicleStatusView = settingItemViewHolder.findViewById(R.id.vehicle_image_default);
            vehicleStatusView.setImageResource(vehicleImageDefault[vehicleType]);
            vehicleStatusView.setOnClickListener(new selectedVehicleposition(position, vehicleType, mVehiclesIds.get(position)));
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty id list gives zero pages, whatever the vehicle map holds.
        if (mVehiclesIds != null && mVehiclesIds.size() > 0) {
            return mVehiclesIds.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Only swaps references; WearVehicleListScreen.updateVehicleListView calls
     * notifyDataSetChanged right after this.
     */
    public void updateVehicleData(HandHoldDeviceData handHoldDeviceData) {
        this.mVehicleitems = handHoldDeviceData.getVehicleData();
        this.mVehiclesIds = handHoldDeviceData.getVehicleIds();
    }

    private class selectedVehicleposition implements View.OnClickListener {
        int position;
        int mVehicleImage;
        int vehicleId;

        public selectedVehicleposition(int position, int vehicleImage, Integer vehicleId) {
            this.position = position;
            mVehicleImage = vehicleImage;
            this.vehicleId = vehicleId;
        }

        @Override
        public void onClick(View view) {
            // Looks the vehicle up again through the bound position against the adapter's current
            // map and list, so data swapped in since binding is what gets sent.
            int vehicleTireCount = mVehicleitems.get(mVehiclesIds.get(position)).getTireCount();
            int maxTireOrder = mVehicleitems.get(mVehiclesIds.get(position)).getMaxTireCount();
            String name = mVehicleitems.get(mVehiclesIds.get(position)).getVehicleName();
            Log.d(TAG, "onClick called " +
                    "vehicleTireCount " + vehicleTireCount +
                    " mVehicleImage " + mVehicleImage
                    + " maxTireOrder " + maxTireOrder
                    + " vehicleId " + vehicleId);
            // Passes the vehicle id, tire count, name and maximum tire order, with the type number
            // stored under both SELECTED_VEHICLE and VEHICLE_TYPE.
            Intent intent = new Intent(context, WearReadingScreenActivity.class);
            intent.putExtra("VEHICLE_ID", vehicleId);
            intent.putExtra("TOTAL_TIRE", vehicleTireCount);
            intent.putExtra("VEHICLE_NAME", name);
            intent.putExtra("SELECTED_VEHICLE", mVehicleImage);
            intent.putExtra("VEHICLE_TYPE", mVehicleImage);
            intent.putExtra("MAX_TIRE_ORDER", maxTireOrder);
            context.startActivity(intent);
        }
    }
}
