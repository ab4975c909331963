/*
 * Fills the tyre form from the arguments, then on Confirm validates it and either hands the edited
 * values to the listener or first stores a new tyre. onCreateView sets the view fields; saveTire
 * and prepareClose read them, so saving only works while the view exists. saveTire checks in a
 * fixed order: empty name, duplicate name, numbers that don't parse, then threshold ranges. The
 * first failure shows its message and returns, so nothing is stored or reported. On success the
 * listener is told, the keyboard is hidden, and back handling removes the screen.
 */
package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.SetThreshold.ThresholdFragment;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.TireInfo4;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Name and thresholds of one tyre: minimum and maximum pressure in psi and maximum temperature in
 * Celsius, starting from the values in the arguments.
 *
 * With a "TIRE_SELECTED" argument it edits that tyre of the pairing screen, whose other tyres come
 * in "Tire Map"; the ThresholdListener stores the result. Without it, it adds a tyre to vehicle
 * "VEHICLE_ID" from a reading screen: the tyre is stored at the first order from 0 to
 * "MAXIMUM_TYRES" - 1 that is not in "TIRE_ORDER", the vehicle's tyre count becomes
 * "NUMBER_OF_TYRES", and the ThresholdListener is told. Either way saving closes the screen through
 * the activity's back handling.
 */
public class EditTyreFragment extends Fragment {

    /**
     * Null when neither the setter nor onAttach supplied one; saving still stores a new tyre but
     * reports nothing.
     */
    private ThresholdFragment.ThresholdListener thresholdListener;
    private EditText nameEdit;
    private EditText minPressureEdit;
    private EditText maxPressureEdit;
    private EditText maxTemperatureEdit;
    private TextView nameError;
    private TextView thresholdError;

    public void setThresholdListener(ThresholdFragment.ThresholdListener thresholdListener) {
        this.thresholdListener = thresholdListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After the activity is recreated, setThresholdListener has not run for this fragment.
        if (thresholdListener == null && context instanceof ThresholdFragment.ThresholdListener) {
            thresholdListener = (ThresholdFragment.ThresholdListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_tyre, container, false);
        // A clickable root takes taps on its empty areas, so they do not reach views beneath it in
        // the same container.
        view.setClickable(true);
        Bundle args = requireArguments();
        // Only the key's presence matters, so TIRE_SELECTED 0 still means editing tyre 0.
        boolean addingTire = !args.containsKey("TIRE_SELECTED");
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(addingTire ? R.string.add_tyre : R.string.edit_tyre,
                SensairyApplication.tyreLabel));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        nameEdit = view.findViewById(R.id.tyre_name_edit);
        minPressureEdit = view.findViewById(R.id.min_pressure_edit);
        maxPressureEdit = view.findViewById(R.id.max_pressure_edit);
        maxTemperatureEdit = view.findViewById(R.id.max_temperature_edit);
        nameError = view.findViewById(R.id.tyre_name_error);
        thresholdError = view.findViewById(R.id.threshold_error);
        ((TextView) view.findViewById(R.id.min_pressure_label)).setText(getString(R.string.min_pressure_label));
        ((TextView) view.findViewById(R.id.max_pressure_label)).setText(getString(R.string.max_pressure_label));
        ((TextView) view.findViewById(R.id.max_temperature_label)).setText(getString(R.string.max_temperature_label));
        nameError.setVisibility(View.GONE);
        thresholdError.setVisibility(View.GONE);
        // After recreation the EditTexts restore the user's typed text themselves; refilling from
        // arguments would overwrite it.
        if (savedInstanceState == null) {
            nameEdit.setText(args.getString("TIRE_NAME"));
            // A missing key reads as 0, so the field then shows "0".
            minPressureEdit.setText(String.valueOf(args.getInt("PRESSURE_THRESHOLD_MINIMUM")));
            maxPressureEdit.setText(String.valueOf(args.getInt("PRESSURE_THRESHOLD_MAXIMUM")));
            maxTemperatureEdit.setText(String.valueOf(args.getInt("TEMPERATURE_THRESHOLD_MAXIMUM")));
        }
        TextView saveButton = view.findViewById(R.id.btn_save);
        saveButton.setText(getString(R.string.confirm));
        saveButton.setOnClickListener(v -> saveTire());
        return view;
    }

    private void saveTire() {
        Bundle args = requireArguments();
        int vehicleId = args.getInt("VEHICLE_ID");
        String tireName = nameEdit.getText().toString().trim();
        // Both errors are hidden first so only the current failure stays visible.
        nameError.setVisibility(View.GONE);
        thresholdError.setVisibility(View.GONE);
        if (tireName.isEmpty()) {
            showError(nameError, getString(R.string.please_enter_tyre_name));
            return;
        }
        // In the pairing path the name is compared case-insensitively against the other tyres of
        // the map, so "Front" clashes with "front".
        if (isNameTaken(tireName, vehicleId)) {
            showError(nameError, getString(R.string.tire_name_exits, SensairyApplication.tyreLabel));
            return;
        }
        int minPressure;
        int maxPressure;
        int maxTemperature;
        // Empty or non-numeric text in any one field rejects all three with the same message.
        try {
            minPressure = Integer.parseInt(minPressureEdit.getText().toString().trim());
            maxPressure = Integer.parseInt(maxPressureEdit.getText().toString().trim());
            maxTemperature = Integer.parseInt(maxTemperatureEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            showError(thresholdError, getString(R.string.enter_thresholds));
            return;
        }
        // For example min 30, max 30 fails because the minimum must be strictly below the maximum,
        // while min 28, max 40, temperature 75 passes. There is no upper bound on any value.
        if (minPressure <= 0 || minPressure >= maxPressure || maxTemperature <= 0) {
            showError(thresholdError, getString(R.string.invalid_thresholds));
            return;
        }
        // The unit and the screen flag are not used here; they are only passed on to the listener.
        int pressureUnit = args.getInt("PRESSURE_UNIT_SELECTED");
        boolean fromReadingScreen = args.getBoolean("FROM_READING_SCREEN");
        int tireId;
        if (args.containsKey("TIRE_SELECTED")) {
            tireId = args.getInt("TIRE_SELECTED");
        } else {
            // For example TIRE_ORDER {0, 1, 3} and MAXIMUM_TYRES 4 give order 2, which becomes the
            // new tyre's id.
            tireId = findFreeOrder(args.getIntArray("TIRE_ORDER"), args.getInt("MAXIMUM_TYRES"));
            if (tireId == -1) {
                showError(nameError, getString(R.string.no_free_tyre_position));
                return;
            }
            TireInfo4 tire = new TireInfo4();
            tire.setVehicleId(vehicleId);
            tire.setTireId(tireId);
            tire.setTireName(tireName);
            tire.setMinPressure(minPressure);
            tire.setMaxPressure(maxPressure);
            tire.setMaxTemperature(maxTemperature);
            // insertTires takes a map keyed by tyre order; here it holds the single new tyre.
            Map<Integer, TireInfo4> tires = new HashMap<>();
            tires.put(tireId, tire);
            VehicleDatabase database = VehicleDatabase.getInstance(requireContext());
            if (!database.insertTires(tires)) {
                showError(thresholdError, getString(R.string.went_wrong));
                return;
            }
            // The count is taken as given in the arguments, not computed from the stored tyres,
            // and is written only after the insert succeeded.
            database.updateTireCount(vehicleId, args.getInt("NUMBER_OF_TYRES"));
        }
        // When editing, nothing is stored here; the listener carries the new values back.
        if (thresholdListener != null) {
            thresholdListener.updateTireInfo(tireId, tireName, minPressure, maxPressure, maxTemperature,
                    pressureUnit, fromReadingScreen, vehicleId);
        }
        // Runs before the screen is removed, while getView still returns the view whose window
        // token the keyboard call needs.
        prepareClose();
        requireActivity().onBackPressed();
    }

    /**
     * The pairing screen checks against its other tyres; a reading screen against the vehicle's
     * stored tyres.
     */
    @SuppressWarnings("unchecked")
    private boolean isNameTaken(String tireName, int vehicleId) {
        Bundle args = requireArguments();
        Serializable tireMap = args.getSerializable("Tire Map");
        if (tireMap instanceof Map) {
            // When adding, selected is -1, so no entry is skipped; when editing, the tyre being
            // edited may keep its own name.
            int selected = args.getInt("TIRE_SELECTED", -1);
            for (Map.Entry<Integer, TireInfo4> entry : ((Map<Integer, TireInfo4>) tireMap).entrySet()) {
                if (entry.getKey() != selected && tireName.equalsIgnoreCase(entry.getValue().getTireName())) {
                    return true;
                }
            }
            return false;
        }
        // Used when no tyre map came in the arguments.
        return VehicleDatabase.getInstance(requireContext()).isTireNameExists(tireName, vehicleId);
    }

    /**
     * The lowest order below maximumTires that no tyre has, or -1 when every order is taken.
     */
    private static int findFreeOrder(int[] usedOrders, int maximumTires) {
        // With maximumTires 0 or below the loop never runs and -1 is returned; with null
        // usedOrders order 0 is free.
        for (int order = 0; order < maximumTires; order++) {
            boolean used = false;
            if (usedOrders != null) {
                for (int usedOrder : usedOrders) {
                    if (usedOrder == order) {
                        used = true;
                        break;
                    }
                }
            }
            if (!used) {
                return order;
            }
        }
        return -1;
    }

    private static void showError(TextView errorView, String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyboard before the host removes this screen.
     */
    public void prepareClose() {
        // Null once the view is destroyed; then there is no keyboard to hide and nothing happens.
        View view = getView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
