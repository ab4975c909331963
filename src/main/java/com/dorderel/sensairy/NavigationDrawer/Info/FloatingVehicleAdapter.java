/*
 * Binds a list of vehicle ids to grid cells. Each cell looks up its id's name and type in the two
 * maps, turns the type into an icon index, and picks the selected or deselected icon and text
 * colour by comparing its position with selectedPosition. The selection is kept as a list
 * position, so the selectedPosition passed to the constructor must index vehicleIds. A tap runs
 * selectVehicle, which writes the chosen id and its timestamp to shared preferences, starts the
 * floating widget on that id through the application object and redraws the grid.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.NotificationSettingsScreen;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.PrefKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vehicle grid of the floating widget settings. The highlighted vehicle is the one the floating
 * widget shows; tapping another one saves it (id and timestamp, as NotificationSettingsScreen
 * does) and restarts the widget on it.
 */
public class FloatingVehicleAdapter extends BaseAdapter {

    /**
     * Indexed by the vehicle's icon index 0..11, the same order as the vehicle_names array.
     */
    private static final int[] DESELECTED_ICONS = {R.drawable.bike_deselected_new, R.drawable.auto_deselected_new,
            R.drawable.car_deselected_new, R.drawable.suv_deselected_new, R.drawable.pickup_truck_deselected_new,
            R.drawable.minivan_deselected_new, R.drawable.semi_truck_deselected_new, R.drawable.rv_deselected_new,
            R.drawable.crane_deselected_new, R.drawable.tractor_deselected_new, R.drawable.caravan_deselected,
            R.drawable.custom_deselected_new};
    /**
     * Must keep the same length and order as DESELECTED_ICONS, because iconIndex checks its range
     * against DESELECTED_ICONS only and the same index is then used on both arrays.
     */
    private static final int[] SELECTED_ICONS = {R.drawable.bike_selected, R.drawable.auto_selected,
            R.drawable.car_selected, R.drawable.suv_selected, R.drawable.pickuptruck_selected_new,
            R.drawable.minivan_selected_new, R.drawable.semi_truck_selected, R.drawable.rv_selected_new,
            R.drawable.crane_selected_new, R.drawable.tractor_selected_new, R.drawable.caravan_selected,
            R.drawable.custom_selected};

    private final Context context;
    private final Map<Integer, String> vehicleNames;
    private final Map<Integer, String> vehicleTypes;
    private final List<Integer> vehicleIds;
    /**
     * Timestamps keyed by vehicle id; an id with no entry here is saved with timestamp 0.
     */
    private final HashMap<Integer, Long> vehicleTimestamps;
    /**
     * A position in vehicleIds, not a vehicle id; only selectVehicle changes it after
     * construction.
     */
    private int selectedPosition;

    public FloatingVehicleAdapter(NotificationSettingsScreen screen, Map<Integer, String> vehicleNames,
                                  Map<Integer, String> vehicleTypes, List<Integer> vehicleIds,
                                  int selectedPosition, HashMap<Integer, Long> vehicleTimestamps) {
        this.context = screen.requireContext();
        this.vehicleNames = vehicleNames;
        this.vehicleTypes = vehicleTypes;
        this.vehicleIds = vehicleIds;
        this.selectedPosition = selectedPosition;
        this.vehicleTimestamps = vehicleTimestamps;
    }

    @Override
    public int getCount() {
        // A null id list gives an empty grid; the other methods index vehicleIds directly and rely
        // on this count.
        return vehicleIds != null ? vehicleIds.size() : 0;
    }

    @Override
    public Integer getItem(int position) {
        return vehicleIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The vehicle id itself, widened to long, serves as the row id.
        return vehicleIds.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_vehicle_selection, parent, false);
        }
        int vehicleId = vehicleIds.get(position);
        // A missing type comes back as null, which Integer.parseInt rejects with
        // NumberFormatException, so that vehicle gets the custom icon.
        int icon = iconIndex(vehicleTypes.get(vehicleId));
        boolean selected = position == selectedPosition;
        ImageView image = view.findViewById(R.id.vehicle_image);
        TextView name = view.findViewById(R.id.vehicle_name_text);
        image.setImageResource(selected ? SELECTED_ICONS[icon] : DESELECTED_ICONS[icon]);
        name.setText(vehicleNames.get(vehicleId));
        name.setTextColor(ContextCompat.getColor(context, selected
                ? R.color.background_white : R.color.unselected_vehicle_text_color));
        // The listener is set again on every bind, so a recycled cell always selects the position
        // it currently shows.
        view.setOnClickListener(v -> selectVehicle(position));
        return view;
    }

    private void selectVehicle(int position) {
        // Tapping the vehicle that is already highlighted does nothing, so the preferences are not
        // rewritten and the widget is not restarted.
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        int vehicleId = vehicleIds.get(position);
        SharedPreferences.Editor editor = context.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).edit();
        editor.putInt(PrefKeys.SELECTED_FLOATING_VEHICLE_ID, vehicleId);
        Long timestamp = vehicleTimestamps.get(vehicleId);
        // A vehicle with no timestamp entry is stored with 0 instead of unboxing null, which would
        // throw.
        editor.putLong(PrefKeys.SELECTED_FLOATING_VEHICLE_TIMESTAMP, timestamp != null ? timestamp : 0L);
        editor.apply();
        ((SensairyApplication) context.getApplicationContext()).startFloatingWidget(vehicleId);
        // Redraws so the old cell loses, and the new cell gains, the selected icon and text
        // colour.
        notifyDataSetChanged();
    }

    /**
     * The type column holds the icon index as text; anything else shows the custom icon.
     */
    private static int iconIndex(String type) {
        try {
            // Example: type "2" gives index 2, the car icons, while "12", "-1" or "car" all fall
            // back to index 11, the custom icon.
            int index = Integer.parseInt(type);
            if (index >= 0 && index < DESELECTED_ICONS.length) {
                return index;
            }
        } catch (NumberFormatException e) {
            // falls through to the custom icon
        }
        return DESELECTED_ICONS.length - 1;
    }
}
