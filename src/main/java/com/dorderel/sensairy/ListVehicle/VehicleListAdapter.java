package com.dorderel.sensairy.ListVehicle;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vehicle grid of the dashboard. Positions follow the rows of getVehicleList(false), the same
 * cursor ListVehicleScreenActivity walks to open a tapped vehicle. A vehicle shows its alert icon
 * while one of its tyres reads outside its thresholds.
 * <p>
 * In edit mode every tile has a check box; the rename and delete popups work on the ticked
 * vehicles. The public fields are the state the activity saves and restores across recreation.
 */
public class VehicleListAdapter extends BaseAdapter {

    /**
     * Indexed by the vehicle's icon index 0..11 (column 2), the order of the vehicle_names array.
     */
    private static final int[] VEHICLE_ICONS = {R.drawable.dashboard_bike, R.drawable.dashboard_auto,
            R.drawable.dashboard_car, R.drawable.dashboard_suv, R.drawable.dashboard_pickup_truck,
            R.drawable.dashboard_minivan, R.drawable.dashboard_semi_truck, R.drawable.dashboard_rv,
            R.drawable.dashboard_crane, R.drawable.dashboard_tractor, R.drawable.dashboard_caravan,
            R.drawable.dashboard_custom};
    private static final int[] VEHICLE_ALERT_ICONS = {R.drawable.dashboard_bike_alert, R.drawable.dashboard_auto_alert,
            R.drawable.dashboard_car_alert, R.drawable.dashboard_suv_alert, R.drawable.dashboard_pickup_truck_alert,
            R.drawable.dashboard_minivan_alert, R.drawable.dashboard_semitruck_alert, R.drawable.dashboard_rv_alert,
            R.drawable.dashboard_crane_alert, R.drawable.dashboard_tractor_alert, R.drawable.dashboard_caravan_alert,
            R.drawable.dashboard_custom_alert};

    /**
     * Grid positions ticked in edit mode.
     */
    public List<Integer> checkedList = new ArrayList<>();
    /**
     * Vehicle names by grid position.
     */
    public List<String> vehicleNames = new ArrayList<>();
    /**
     * Position, current name and icon index of the vehicle in the rename popup.
     */
    public int selectedVehicle = -1;
    public String vehicleNameEdit;
    public int selectedVehicleType;
    /**
     * Text typed in the rename popup, put back by renameDialog.restoreInput().
     */
    public String editedVehicleName;
    public boolean isDeletePopupDisplayed;
    public boolean isRenamePopupDisplayed;
    /**
     * First visible grid position when a popup was opened; the grid returns there after a reload.
     */
    public int scrollPosition;
    public boolean editMode;
    /**
     * Validation state by grid position, read by the activity before it opens a vehicle: false
     * while sensors of the vehicle wait for authentication (getAuthenticationDates is not empty),
     * true when the server reported one of them as not available to this account. Positions
     * without an entry need nothing.
     */
    public Map<Integer, Boolean> authenticationStates = new HashMap<>();
    /**
     * Vehicle ids and their column ids (column 5) by grid position.
     */
    public List<Integer> vehicleIdList = new ArrayList<>();
    public List<Long> columnIds = new ArrayList<>();
    /**
     * New names given in the rename popup, by vehicle id.
     */
    public HashMap<Integer, String> editedNames = new HashMap<>();
    /**
     * The popup currently shown, if any.
     */
    public AlertDialog dialog;
    public RenameDialog renameDialog;

    private final ListVehicleScreenActivity activity;
    private final VehicleDatabase database;
    private final List<Integer> vehicleIcons = new ArrayList<>();

    /**
     * The rename popup: one text field holding the new name.
     */
    public class RenameDialog {
        private final EditText nameInput;

        RenameDialog(EditText nameInput) {
            this.nameInput = nameInput;
        }

        /**
         * Puts back the text typed before the screen was recreated.
         */
        public void restoreInput() {
            if (editedVehicleName != null) {
                nameInput.setText(editedVehicleName);
                nameInput.setSelection(editedVehicleName.length());
            }
        }
    }

    /**
     * The grid stays empty until reloadVehicles, which the activity calls from onStart.
     */
    public VehicleListAdapter(ListVehicleScreenActivity activity) {
        this.activity = activity;
        this.database = VehicleDatabase.getInstance(activity);
    }

    /**
     * Reads the vehicles again from the database and redraws the grid.
     */
    public void reloadVehicles() {
        vehicleIdList.clear();
        vehicleNames = new ArrayList<>();
        vehicleIcons.clear();
        columnIds.clear();
        authenticationStates.clear();
        Cursor cursor = database.getVehicleList(false);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int position = vehicleIdList.size();
                int vehicleId = Integer.parseInt(cursor.getString(0));
                vehicleIdList.add(vehicleId);
                vehicleNames.add(cursor.getString(1));
                vehicleIcons.add(Integer.parseInt(cursor.getString(2)));
                columnIds.add(cursor.getLong(5));
                HashMap<Long, String> authenticationDates = database.getAuthenticationDates(vehicleId);
                if (authenticationDates != null && !authenticationDates.isEmpty()) {
                    authenticationStates.put(position, database.hasFailedValidation(vehicleId));
                }
            }
            cursor.close();
        }
        notifyDataSetChanged();
        activity.vehicleGrid.setSelection(scrollPosition);
    }

    /**
     * Turning edit mode off clears the ticks.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            checkedList.clear();
        }
        activity.setRenameButtonHidden(checkedList.size() != 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vehicleIdList.size();
    }

    @Override
    public Integer getItem(int position) {
        return vehicleIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The grid asks for the id of its selected position also after the last vehicle is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.vehicle_grid_item, parent, false);
        }
        int icon = vehicleIcons.get(position);
        ((ImageView) view.findViewById(R.id.vehicle_image)).setImageResource(
                hasAlert(vehicleIdList.get(position)) ? VEHICLE_ALERT_ICONS[icon] : VEHICLE_ICONS[icon]);
        ((TextView) view.findViewById(R.id.vehicle_name_text)).setText(vehicleNames.get(position));

        // The activity toggles the box on a tile tap in edit mode; the box records the tick.
        CheckBox checkBox = view.findViewById(R.id.check_vehicle);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedList.contains(position));
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                if (!checkedList.contains(position)) {
                    checkedList.add(position);
                }
            } else {
                checkedList.remove(Integer.valueOf(position));
            }
            // Rename works on exactly one vehicle.
            activity.setRenameButtonHidden(checkedList.size() != 1);
        });
        return view;
    }

    /**
     * True when a tyre of the vehicle has a reading (pressure above 0) below its low or above
     * its high threshold.
     */
    private boolean hasAlert(int vehicleId) {
        List<Integer> tireIds = database.getTireIds(vehicleId);
        Map<Integer, String> lowThresholds = database.getThresholds(tireIds, false);
        Map<Integer, String> highThresholds = database.getThresholds(tireIds, true);
        Cursor cursor = database.getPressureCursor(vehicleId);
        boolean alert = false;
        if (cursor != null) {
            while (!alert && cursor.moveToNext()) {
                int tireId = cursor.getInt(1);
                float pressure = cursor.getFloat(cursor.getColumnIndex("pressure_float"));
                if (pressure > 0) {
                    alert = isBelow(pressure, lowThresholds.get(tireId)) || isAbove(pressure, highThresholds.get(tireId));
                }
            }
            cursor.close();
        }
        return alert;
    }

    private static boolean isBelow(float pressure, String threshold) {
        return threshold != null && pressure < Float.parseFloat(threshold);
    }

    private static boolean isAbove(float pressure, String threshold) {
        return threshold != null && pressure > Float.parseFloat(threshold);
    }

    /**
     * Asks to delete the ticked vehicles. Deleted vehicles can be restored from the settings.
     */
    public void showDeletePopup() {
        if (checkedList.isEmpty()) {
            Toast.makeText(activity, R.string.select_vehicles_to_delete, Toast.LENGTH_SHORT).show();
            activity.deleteButton.setEnabled(true);
            return;
        }
        // When the popup comes back after recreation, the saved scroll position is kept.
        if (!isDeletePopupDisplayed) {
            scrollPosition = activity.vehicleGrid.getFirstVisiblePosition();
        }
        isDeletePopupDisplayed = true;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_vehicles_title)
                .setMessage(activity.getString(R.string.delete_vehicles_message, checkedList.size()))
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (d, which) -> deleteCheckedVehicles())
                .setNegativeButton(R.string.cancel, (d, which) -> closePopup())
                .create();
        dialog.show();
    }

    private void deleteCheckedVehicles() {
        for (int position : checkedList) {
            database.deleteVehicle(vehicleIdList.get(position), activity.getApplicationContext(), System.currentTimeMillis());
        }
        closePopup();
        onVehiclesChanged();
    }

    /**
     * Opens the rename popup for the ticked vehicle. With restore set, the popup comes back for
     * the vehicle saved in selectedVehicle, after the activity was recreated.
     */
    public void showRenamePopup(boolean restore) {
        if (!restore) {
            if (checkedList.size() != 1) {
                Toast.makeText(activity, R.string.select_one_vehicle_to_rename, Toast.LENGTH_SHORT).show();
                activity.renameButton.setEnabled(true);
                return;
            }
            selectedVehicle = checkedList.get(0);
            vehicleNameEdit = vehicleNames.get(selectedVehicle);
            selectedVehicleType = vehicleIcons.get(selectedVehicle);
            editedVehicleName = vehicleNameEdit;
            scrollPosition = activity.vehicleGrid.getFirstVisiblePosition();
        }
        isRenamePopupDisplayed = true;

        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        nameInput.setText(vehicleNameEdit);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editedVehicleName = s.toString();
            }
        });
        renameDialog = new RenameDialog(nameInput);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rename_vehicle)
                .setView(nameInput)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, (d, which) -> closePopup())
                .create();
        dialog.show();
        // Set after show so that a rejected name keeps the popup open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> renameSelectedVehicle(nameInput));
    }

    private void renameSelectedVehicle(EditText nameInput) {
        String newName = nameInput.getText().toString().trim();
        if (newName.isEmpty()) {
            nameInput.setError(activity.getString(R.string.please_enter_vehicle_name));
            return;
        }
        if (newName.equals(vehicleNameEdit)) {
            closePopup();
            return;
        }
        if (database.isVehicleNameExists(newName)) {
            nameInput.setError(activity.getString(R.string.vehicle_name_exists));
            return;
        }
        int vehicleId = vehicleIdList.get(selectedVehicle);
        database.renameVehicle(vehicleId, newName);
        editedNames.put(vehicleId, newName);
        closePopup();
        onVehiclesChanged();
    }

    private void closePopup() {
        isDeletePopupDisplayed = false;
        isRenamePopupDisplayed = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.deleteButton.setEnabled(true);
        activity.renameButton.setEnabled(true);
    }

    /**
     * After a rename or delete: reload the grid, leave edit mode (which opens the first-vehicle
     * screen when no vehicle is left), and send the change to the widget and the server.
     */
    private void onVehiclesChanged() {
        checkedList.clear();
        reloadVehicles();
        activity.exitEditMode();
        SensairyApplication application = (SensairyApplication) activity.getApplicationContext();
        application.updateWidgetData();
        application.syncVehicleData();
    }
}
