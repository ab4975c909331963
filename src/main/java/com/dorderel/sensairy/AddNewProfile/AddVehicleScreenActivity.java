/*
 * The user picks a vehicle type from one horizontal list and a tyre count from a second list whose
 * options depend on that type. The type list calls onItemSelected, which resets the count and
 * redraws the count list; a tap in the count list sets selectedTireCount itself. createVehicle
 * checks the tyre limit, picks a free name, copies the unit and altitude preferences, inserts the
 * row and starts SetupPairingScreen with its id, then finishes this screen. Both choices survive
 * recreation through the saved instance state.
 */
package com.dorderel.sensairy.AddNewProfile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Adapters.VehicleSelectionRecycleViewAdapter;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.model.VehicleInfo;
import com.dorderel.sensairy.units.UnitConverter;

import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Adds a vehicle by hand: the user picks one of the 12 vehicle types and a tyre count that the
 * pairing screen can name, and Next stores the vehicle ("My " + type name, numbered when taken)
 * with the global units and altitude, then opens pairing for it. The device-wide limit of 20 tyres
 * applies.
 */
public class AddVehicleScreenActivity extends BaseActivity2 implements VehicleSelectionRecycleViewAdapter.OnItemSelectedListener {

    /**
     * Tyre counts offered per vehicle type 0..11, the counts SetupPairingScreen has tyre names for.
     */
    private static final int[][] TIRE_COUNTS = {{2}, {3}, {4, 5}, {4, 5}, {10, 11}, {4, 5}, {4, 5, 6, 7}, {4, 5},
            {4, 5}, {4, 5, 6, 7, 10, 11}, {6, 7, 10},
            {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}};

    @BindView(R.id.recycler_view_vehicle_image)
    RecyclerView mVehicleSelectionList;
    @BindView(R.id.recyclerview)
    RecyclerView mTireCountSelectionList;

    /**
     * The defaults are type 2 with 4 tyres, which is the first option TIRE_COUNTS offers for that
     * type.
     */
    private int selectedVehicleType = 2;
    private int selectedTireCount = 4;
    private boolean fromAddFirstVehicle;
    private TireCountAdapter tireCountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        ButterKnife.bind(this);
        // This extra only decides which screen Back opens.
        fromAddFirstVehicle = getIntent().getBooleanExtra("From Add First Vehicle", false);
        // The saved choices are restored before the adapters are built, so both lists start on
        // them.
        if (savedInstanceState != null) {
            selectedVehicleType = savedInstanceState.getInt("SELECTED_VEHICLE_TYPE", selectedVehicleType);
            selectedTireCount = savedInstanceState.getInt("SELECTED_TIRE_COUNT", selectedTireCount);
        }
        ((TextView) findViewById(R.id.screen_name)).setText(getString(R.string.add_vehicle));
        ((TextView) findViewById(R.id.tire_count_label)).setText(getString(R.string.number_of_tyres));
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_next).setOnClickListener(v -> createVehicle());

        // Entries are inserted for types 0 to 11 in order, and onItemSelected treats the position
        // it receives as the type index.
        LinkedHashMap<Integer, VehicleInfo.VehicleEntry> vehicleEntries = new LinkedHashMap<>();
        for (int type = 0; type < TIRE_COUNTS.length; type++) {
            vehicleEntries.put(type, new VehicleInfo.VehicleEntry(type));
        }
        mVehicleSelectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVehicleSelectionList.setAdapter(new VehicleSelectionRecycleViewAdapter(this, selectedVehicleType, vehicleEntries.size(), vehicleEntries));
        tireCountAdapter = new TireCountAdapter();
        mTireCountSelectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTireCountSelectionList.setAdapter(tireCountAdapter);
    }

    @Override
    public void onItemSelected(int position) {
        selectedVehicleType = position;
        // Changing type always resets the count to that type's first option, so a count valid only
        // for the old type cannot carry over. For example, type 4 selects 10.
        selectedTireCount = TIRE_COUNTS[position][0];
        tireCountAdapter.notifyDataSetChanged();
    }

    private void createVehicle() {
        VehicleDatabase vehicleDb = VehicleDatabase.getInstance(this);
        // The total covers the tyres of every stored vehicle; for example, 16 stored plus 5 chosen
        // makes 21, which is refused.
        if (vehicleDb.getTotalTireCount() + selectedTireCount > 20) {
            Toast.makeText(this, getString(R.string.exceeds_tire_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // As for a QR vehicle: " 1" to " 20" are tried when the name is taken, then the highest
        // vehicle id + 1.
        String vehicleName = "My " + getResources().getStringArray(R.array.vehicle_names)[selectedVehicleType];
        // For example, when the base name and the base name + " 1" are both taken, the loop
        // settles on the base name + " 2".
        if (vehicleDb.isVehicleNameExists(vehicleName)) {
            for (int i = 1; i <= 20; i++) {
                if (!vehicleDb.isVehicleNameExists(vehicleName + " " + i)) {
                    vehicleName = vehicleName + " " + i;
                    break;
                } else if (i == 20) {
                    // This runs only on the twentieth try, after every numbered name has been
                    // found taken.
                    vehicleName = vehicleName + " " + (Collections.max(vehicleDb.getVehicleIds()) + 1);
                }
            }
        }
        // Pressure is stored as an int index (default 0), temperature as a boolean (default true)
        // and altitude as a float (default 0). UnitConverter turns the first two into the unit
        // names kept on the vehicle.
        SharedPreferences preferences = getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);
        Vehicle vehicle = new Vehicle(vehicleName, String.valueOf(selectedVehicleType), selectedTireCount);
        vehicle.setPressureUnit(UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(preferences.getInt(PrefKeys.PRESSURE_UNIT, 0)));
        vehicle.setTemperatureUnit(UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName(preferences.getBoolean(PrefKeys.TEMPERATURE_UNIT, true)));
        vehicle.setAltitude(preferences.getFloat(PrefKeys.ALTITUDE, 0f));
        long vehicleId = vehicleDb.insertVehicle(vehicle);
        // A non-positive id counts as a failed insert: the user stays on this screen with both
        // choices kept.
        if (vehicleId <= 0) {
            Toast.makeText(this, getString(R.string.went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent pairingIntent = new Intent(this, SetupPairingScreen.class);
        pairingIntent.putExtra("IS_FROM_SETUP_SCREEN", true);
        pairingIntent.putExtra("VEHICLE_TYPE", selectedVehicleType);
        pairingIntent.putExtra("TOTAL_TIRE", selectedTireCount);
        // The row id is cast to int for the V_ID extra.
        pairingIntent.putExtra("V_ID", (int) vehicleId);
        pairingIntent.putExtra("VEHICLE_NAME", vehicleName);
        startActivity(pairingIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.default_animation);
        // finish() takes this screen off the back stack once pairing has started.
        finish();
    }

    /**
     * Back leaves for the first-vehicle screen when this was opened for the first vehicle, and
     * for the vehicle list otherwise.
     */
    @Override
    public void onBackPressed() {
        if (fromAddFirstVehicle) {
            startActivity(new Intent(this, AddFirstVehicleScreen.class));
        } else {
            startActivity(new Intent(this, ListVehicleScreenActivity.class));
        }
        // Both branches start the target screen explicitly instead of relying on the back stack,
        // then finish this one.
        overridePendingTransition(R.anim.slide_in_right, 0);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved under the same keys onCreate reads back.
        outState.putInt("SELECTED_VEHICLE_TYPE", selectedVehicleType);
        outState.putInt("SELECTED_TIRE_COUNT", selectedTireCount);
    }

    /**
     * The tyre counts of the selected vehicle type; the chosen count is shown selected.
     */
    private class TireCountAdapter extends RecyclerView.Adapter<TireCountAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView countText;

            ViewHolder(View itemView) {
                super(itemView);
                countText = itemView.findViewById(R.id.tire_count_text);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tire_count_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each position indexes the options of the current type. Because onItemSelected
            // rebinds the whole list, this lookup and getItemCount always use the same type.
            final int count = TIRE_COUNTS[selectedVehicleType][position];
            holder.countText.setText(String.valueOf(count));
            holder.countText.setSelected(count == selectedTireCount);
            // A tap only changes the count and redraws the list so the selected mark moves;
            // nothing is stored until Next is pressed.
            holder.itemView.setOnClickListener(v -> {
                selectedTireCount = count;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return TIRE_COUNTS[selectedVehicleType].length;
        }
    }
}
