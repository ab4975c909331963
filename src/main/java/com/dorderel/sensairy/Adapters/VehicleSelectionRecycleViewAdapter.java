/*
 * Shows one RecyclerView item for each entry in a LinkedHashMap of vehicle entries. Each item gets
 * an icon and a name chosen by the entry's vehicleType, and the item at selectedPosition is
 * highlighted. Entries are looked up with the adapter position as the map key, so a position with
 * no matching key gives a null entry. Tapping an icon selects that item, reports the position to
 * the hosting AddVehicleScreenActivity through OnItemSelectedListener, and redraws every item.
 * setSelectedPosition moves the highlight without notifying the listener.
 */
package com.dorderel.sensairy.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.AddNewProfile.AddVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.model.VehicleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class VehicleSelectionRecycleViewAdapter extends RecyclerView.Adapter<VehicleSelectionRecycleViewAdapter.ViewHolder> {

    private final int[] deselectedIconIds = {R.drawable.bike_deselected_new, R.drawable.auto_deselected_new, R.drawable.car_deselected_new,
            R.drawable.suv_deselected_new, R.drawable.pickup_truck_deselected_new, R.drawable.minivan_deselected_new, R.drawable.semi_truck_deselected_new, R.drawable.rv_deselected_new,
            R.drawable.crane_deselected_new, R.drawable.tractor_deselected_new, R.drawable.caravan_deselected,R.drawable.custom_deselected_new};

    private int[] selectedIconIds = {R.drawable.bike_selected, R.drawable.auto_selected, R.drawable.car_selected,
            R.drawable.suv_selected, R.drawable.pickuptruck_selected_new, R.drawable.minivan_selected_new, R.drawable.semi_truck_selected,R.drawable.rv_selected_new,
            R.drawable.crane_selected_new, R.drawable.tractor_selected_new,R.drawable.caravan_selected,R.drawable.custom_selected};

    private String[] vehicleLabels = {"Bike", "Auto", "Car", "SUV", "Pick-up \n Truck", "Mini Van", "Semi Truck","RV",
            "Crane", "Tractor", "Caravan", "Custom"};

    /**
     * Keys serve as adapter positions in onBindViewHolder.
     */
    LinkedHashMap<Integer, VehicleInfo.VehicleEntry> vehicleEntries;
    private  OnItemSelectedListener listener;
    private ArrayList<String> vehicleNames;
    private String logTag = getClass().getName();

    private AddVehicleScreenActivity activity;
    private int vehicleCount;
    /**
     * Position of the highlighted item. A value that matches no position leaves every item
     * deselected.
     */
    private int selectedPosition;


     private HashMap<Integer, Integer> deselectedIconMap;
     private  HashMap<Integer, Integer> selectedIconMap;
     public interface OnItemSelectedListener
     {
         public void onItemSelected(int position);
     }

     public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vehicle_image)
        ImageView mVehicleImage;
        @BindView(R.id.vehicle_name_text)
        TextView mVehicleNameText;

         public ViewHolder(View itemView) {
             super(itemView);
             ButterKnife.bind(this,itemView);
         }
     }



    public VehicleSelectionRecycleViewAdapter(AddVehicleScreenActivity activity, int selectedPosition, int vehicleCount, LinkedHashMap<Integer,VehicleInfo.VehicleEntry> vehicleEntries)
    {
        this.activity = activity;
        // The activity must implement OnItemSelectedListener, or this cast throws
        // ClassCastException during construction.
        this.listener = (OnItemSelectedListener)activity;
        this.selectedPosition = selectedPosition;
        this.vehicleCount = vehicleCount;
        this.vehicleEntries = vehicleEntries;
        initMaps(vehicleCount);
    }

    /**
     * Both icon maps and vehicleNames are indexed by vehicleType 0 to 11. For example, type 2
     * draws car_deselected_new or car_selected and uses vehicleNames.get(2) as its label.
     */
    private void initMaps(int vehicleCount) {
        deselectedIconMap = new HashMap<>();
        selectedIconMap = new HashMap<>();
        String[] temp = activity.getResources().getStringArray(R.array.vehicle_names);
        vehicleNames = new ArrayList<String>(  Arrays.asList(temp));
        deselectedIconMap.put(0, R.drawable.bike_deselected_new);
        deselectedIconMap.put(1, R.drawable.auto_deselected_new);
        deselectedIconMap.put(2, R.drawable.car_deselected_new);
        deselectedIconMap.put(3, R.drawable.suv_deselected_new);
        deselectedIconMap.put(4, R.drawable.pickup_truck_deselected_new);
        deselectedIconMap.put(5, R.drawable.minivan_deselected_new);
        deselectedIconMap.put(6, R.drawable.semi_truck_deselected_new);
        deselectedIconMap.put(7, R.drawable.rv_deselected_new);
        deselectedIconMap.put(8, R.drawable.crane_deselected_new);
        deselectedIconMap.put(9, R.drawable.tractor_deselected_new);
        deselectedIconMap.put(10, R.drawable.caravan_deselected);
        deselectedIconMap.put(11, R.drawable.custom_deselected_new);

        selectedIconMap.put(0,R.drawable.bike_selected);
        selectedIconMap.put(1,R.drawable.auto_selected);
        selectedIconMap.put(2,R.drawable.car_selected);
        selectedIconMap.put(3,R.drawable.suv_selected);
        selectedIconMap.put(4,R.drawable.pickuptruck_selected_new);
        selectedIconMap.put(5,R.drawable.minivan_selected_new);
        selectedIconMap.put(6,R.drawable.semi_truck_selected);
        selectedIconMap.put(7,R.drawable.rv_selected_new);
        selectedIconMap.put(8,R.drawable.crane_selected_new);
        selectedIconMap.put(9,R.drawable.tractor_selected_new);
        selectedIconMap.put(10,R.drawable.caravan_selected);
        selectedIconMap.put(11,R.drawable.custom_selected);
        Log.d(logTag," vehicle map dat " + vehicleNames );
    }

    @NonNull
    @Override
    public VehicleSelectionRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vehicle_selection,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull VehicleSelectionRecycleViewAdapter.ViewHolder holder, int position) {
        if(selectedPosition ==  position)
        {
            // The map lookup returns an Integer that is unboxed for setImageResource, so a
            // vehicleType outside 0 to 11 gives null and a NullPointerException.
            holder.mVehicleImage.setImageResource(selectedIconMap.get(vehicleEntries.get(position).vehicleType));
            holder.mVehicleNameText.setTextColor(activity.getResources().getColor(R.color.background_white));
        }
        else {
            Log.d(logTag," chrah chewck " + deselectedIconMap.get(vehicleEntries.get(position).vehicleType) + " " + position);
            holder.mVehicleImage.setImageResource(deselectedIconMap.get(vehicleEntries.get(position).vehicleType));
            holder.mVehicleNameText.setTextColor(activity.getResources().getColor(R.color.unselected_vehicle_text_color));
        }
        // The vehicle_names resource array needs an entry for every vehicleType in use, or get
        // throws IndexOutOfBoundsException.
        holder.mVehicleNameText.setText(vehicleNames.get(vehicleEntries.get(position).vehicleType));
        // Only the image takes clicks, so tapping the name text selects nothing.
        holder.mVehicleImage.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // The count is the map's size, not the vehicleCount passed to the constructor.
        return vehicleEntries.size();
    }

    private class ItemClickListener implements  View.OnClickListener
    {

        int position;

        public ItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(logTag,"onClick called " +  this.position);
            // The listener is told before the redraw, and notifyDataSetChanged rebinds every item
            // so the old highlight is cleared.
            selectedPosition = this.position;
            listener.onItemSelected(selectedPosition);
            notifyDataSetChanged();
        }
    }

    /**
     * Changes only the highlight; unlike a tap, it does not call onItemSelected.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
