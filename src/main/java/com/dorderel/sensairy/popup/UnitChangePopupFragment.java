/*
 * Fills a three-slot radio group with either the pressure or the temperature labels and hides the
 * slots the list does not need, so the temperature list shows two. The chosen position is written
 * back into the matching field, and the listener gets both current positions, so one confirm
 * changes one unit and keeps the other. The positions and the choice of list survive recreation
 * through the saved state.
 */
package com.dorderel.sensairy.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorderel.sensairy.R;

/**
 * Lets the user pick a vehicle's pressure unit (positions 0 psi, 1 bar, 2 kPa) or its temperature
 * unit (0 Celsius, 1 Fahrenheit). init gives the current positions and which of the two to offer:
 * the pressure units when showPressure is set, otherwise the temperature units.
 * Confirming reports both units, the one not offered unchanged, with true for Celsius. However
 * the popup closes, the listener's unit screen flags are cleared.
 */
public class UnitChangePopupFragment extends DialogFragment {

    public interface UnitChangeListener {
        void onUnitsSelected(int pressureUnitCode, boolean temperatureFlag);

        void clearUnitScreenFlags();
    }

    /**
     * Display labels in position order: position 2 is shown as kPa.
     */
    private static final String[] PRESSURE_UNITS = {"psi", "bar", "kPa"};
    private static final String[] TEMPERATURE_UNITS = {"\u00B0C", "\u00B0F"};

    private UnitChangeListener listener;
    private int pressurePosition;
    private int temperaturePosition;
    private boolean showPressure;

    /**
     * Positions index the label arrays; a position outside the list shown leaves every button
     * unchecked.
     */
    public void init(UnitChangeListener listener, int pressurePosition, int temperaturePosition, boolean showPressure, boolean showTemperature) {
        this.listener = listener;
        this.pressurePosition = pressurePosition;
        this.temperaturePosition = temperaturePosition;
        this.showPressure = showPressure;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used only when init left no listener, as after the activity is recreated.
        if (listener == null && context instanceof UnitChangeListener) {
            listener = (UnitChangeListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved values win over init's; a missing key would read as 0, that is psi or Celsius.
        if (savedInstanceState != null) {
            pressurePosition = savedInstanceState.getInt("PRESSURE_POSITION");
            temperaturePosition = savedInstanceState.getInt("TEMPERATURE_POSITION");
            showPressure = savedInstanceState.getBoolean("SHOW_PRESSURE");
        }
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.popup_unit_change, null);
        final RadioGroup options = view.findViewById(R.id.unit_options);
        final RadioButton[] buttons = {view.findViewById(R.id.unit_option_first),
                view.findViewById(R.id.unit_option_second), view.findViewById(R.id.unit_option_third)};
        String[] labels = showPressure ? PRESSURE_UNITS : TEMPERATURE_UNITS;
        int selected = showPressure ? pressurePosition : temperaturePosition;
        // Example: temperature with position 1 labels the first two buttons °C and °F, checks the
        // second, and hides the third.
        for (int i = 0; i < buttons.length; i++) {
            if (i < labels.length) {
                buttons[i].setText(labels[i]);
                buttons[i].setChecked(i == selected);
            } else {
                buttons[i].setVisibility(View.GONE);
            }
        }
        ((TextView) view.findViewById(R.id.dialog_heading)).setText(getString(showPressure ? R.string.pressure : R.string.temperature));
        TextView confirm = view.findViewById(R.id.btn_allow);
        TextView deny = view.findViewById(R.id.btn_deny);
        confirm.setText(getString(R.string.confirm));
        deny.setText(getString(R.string.cancel));
        confirm.setOnClickListener(v -> {
            // Stays 0 when no button id matches the checked id, which is -1 when nothing is
            // checked.
            int checked = 0;
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getId() == options.getCheckedRadioButtonId()) {
                    checked = i;
                }
            }
            if (showPressure) {
                pressurePosition = checked;
            } else {
                temperaturePosition = checked;
            }
            // Celsius is position 0, so picking °F (position 1) reports false.
            listener.onUnitsSelected(pressurePosition, temperaturePosition == 0);
            // Dismissing still runs onDismiss, so clearUnitScreenFlags follows onUnitsSelected.
            dismiss();
        });
        deny.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A recreated popup whose host is not a UnitChangeListener has no listener to clear.
        if (listener != null) {
            listener.clearUnitScreenFlags();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PRESSURE_POSITION", pressurePosition);
        outState.putInt("TEMPERATURE_POSITION", temperaturePosition);
        outState.putBoolean("SHOW_PRESSURE", showPressure);
    }
}
