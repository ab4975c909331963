/*
 * Lists deleted vehicles in a multiple-choice ListView. vehicleIds and vehicleNames are filled in
 * parallel from the database cursor, so one list position indexes both. Ticking rows shows the
 * Restore button; pressing it walks the ticked positions in order and restores each vehicle while
 * the tyre limit allows. If any vehicle was restored, the pressure scan is restarted and data is
 * synced; then the ticks are cleared and the list is reloaded. The host activity can call
 * isInEditMode and exitEditMode to handle back.
 */
package com.dorderel.sensairy.NavigationDrawer.vehicles;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The deleted vehicles, which VehicleDatabase keeps with their tyres and sensors. Ticking vehicles
 * enters edit mode, where Restore brings them back; back in edit mode only leaves it. A vehicle is
 * not restored when its tyres would take the device over the 20 tyre limit.
 */
public class RestoreVehicleFragment extends Fragment {

    private final List<Integer> vehicleIds = new ArrayList<>();
    private final List<String> vehicleNames = new ArrayList<>();
    private ListView vehicleList;
    private TextView restoreButton;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_vehicle, container, false);
        // A clickable root keeps taps from passing through to views underneath the fragment.
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.deleted_vehicles));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        emptyText = view.findViewById(R.id.restore_empty_text);
        emptyText.setText(getString(R.string.no_deleted_vehicles));
        vehicleList = view.findViewById(R.id.restore_vehicle_list);
        vehicleList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each tick or untick recomputes the button; edit mode is derived from the checked count
        // and not stored anywhere.
        vehicleList.setOnItemClickListener((parent, item, position, id) -> updateRestoreButton());
        restoreButton = view.findViewById(R.id.btn_restore);
        restoreButton.setText(getString(R.string.restore));
        restoreButton.setOnClickListener(v -> restoreSelectedVehicles());
        loadDeletedVehicles();
        return view;
    }

    private void loadDeletedVehicles() {
        vehicleIds.clear();
        vehicleNames.clear();
        // Each row is read as the id in column 0 and the name in column 1; the cursor is closed
        // before the adapter is built, because only the copied lists are used.
        Cursor cursor = VehicleDatabase.getInstance(requireContext()).getVehicleList(true);
        while (cursor.moveToNext()) {
            vehicleIds.add(cursor.getInt(0));
            vehicleNames.add(cursor.getString(1));
        }
        cursor.close();
        vehicleList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, vehicleNames));
        emptyText.setVisibility(vehicleIds.isEmpty() ? View.VISIBLE : View.GONE);
        // Runs after every reload, so the button hides once the ticks are cleared or the list is
        // empty.
        updateRestoreButton();
    }

    private void updateRestoreButton() {
        restoreButton.setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
    }

    private void restoreSelectedVehicles() {
        VehicleDatabase database = VehicleDatabase.getInstance(requireContext());
        // Positions missing from the sparse array read as false, so unticked rows are skipped.
        SparseBooleanArray checked = vehicleList.getCheckedItemPositions();
        int restored = 0;
        for (int position = 0; position < vehicleIds.size(); position++) {
            if (!checked.get(position)) {
                continue;
            }
            int vehicleId = vehicleIds.get(position);
            // The total is read again for each vehicle: 16 tyres in use plus a vehicle with 6
            // gives 22 > 20, so that vehicle is refused. The loop stops at the first refusal, so
            // later ticked vehicles are not tried, while those already restored stay restored.
            if (database.getTotalTireCount() + database.getTireCount(vehicleId) > 20) {
                Toast.makeText(getContext(), getString(R.string.exceeds_tire_limit), Toast.LENGTH_SHORT).show();
                break;
            }
            database.restoreVehicle(vehicleId);
            restored++;
        }
        // The scan restart and sync run once for the whole batch, not once per vehicle.
        if (restored > 0) {
            // The restored vehicles' sensors are scanned for again, and the server gets them back.
            SensairyApplication application = (SensairyApplication) requireContext().getApplicationContext();
            application.stopPressureScan();
            application.registerSensorsForScan();
            application.startPressureScan();
            application.syncVehicleData();
            Toast.makeText(getContext(), getString(R.string.vehicles_restored, restored), Toast.LENGTH_SHORT).show();
        }
        // Ticks are cleared before the reload because positions shift once restored vehicles leave
        // the list, and old ticks would otherwise land on other vehicles.
        vehicleList.clearChoices();
        loadDeletedVehicles();
    }

    /**
     * True while at least one vehicle is ticked.
     */
    public boolean isInEditMode() {
        // The null check lets the activity ask before the view has been created.
        return vehicleList != null && vehicleList.getCheckedItemCount() > 0;
    }

    public void exitEditMode() {
        // clearChoices alone does not redraw the check marks, so the adapter is notified to rebind
        // the rows.
        vehicleList.clearChoices();
        ((ArrayAdapter<?>) vehicleList.getAdapter()).notifyDataSetChanged();
        updateRestoreButton();
    }
}
