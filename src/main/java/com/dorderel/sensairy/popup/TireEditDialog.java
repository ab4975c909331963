/*
 * Builds one popup that cannot be cancelled, from the state that setup stores, so its buttons are
 * the only way out. The same three fields (name, vehicle id, type) are written to the saved state
 * and read back in onCreateDialog, and onAttach falls back to the host activity as listener when
 * setup did not run on a recreated popup. Rename checks each edit against the vehicle's tyre names
 * in the database, and the confirm click checks again after trimming before the listener is
 * reached.
 */
package com.dorderel.sensairy.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;

/**
 * The tyre popups of the sensor detail screen. The type given to setup picks one: 1 rename,
 * 2 unpair, 3 delete, 4 the error that the last tyre cannot be deleted. Confirming types 1 to 3
 * passes the type (and for rename the trimmed new name) to the TireEditListener; type 4 only
 * closes.
 */
public class TireEditDialog extends DialogFragment {

    public interface TireEditListener {
        void deleteTire(int type);

        void unpairSensor(int type);

        void renameTire(int type, String newName);
    }

    private TireEditListener listener;
    private String tireName;
    private int vehicleId;
    /**
     * Values 1 to 4 as listed in the class comment; any other value is drawn and handled like 4,
     * the error that only closes.
     */
    private int type;

    /**
     * Call before the popup is shown: onCreateDialog reads tireName for type 1 and vehicleId for
     * the duplicate-name check.
     */
    public void setup(TireEditListener listener, String tireName, int vehicleId, int type) {
        this.listener = listener;
        this.tireName = tireName;
        this.vehicleId = vehicleId;
        this.type = type;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only when setup left no listener, as for a popup the system recreated with its activity;
        // a host that is not a TireEditListener leaves it null.
        if (listener == null && context instanceof TireEditListener) {
            listener = (TireEditListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved values replace those from setup, which a recreated popup never received;
        // onSaveInstanceState writes all three keys.
        if (savedInstanceState != null) {
            tireName = savedInstanceState.getString("TIRE_NAME");
            vehicleId = savedInstanceState.getInt("VEHICLE_ID");
            type = savedInstanceState.getInt("TYPE");
        }
        // Back and outside taps do nothing, so cancel, or confirm for type 4, is the only way to
        // close.
        setCancelable(false);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.popup_tire_edit, null);
        TextView heading = view.findViewById(R.id.dialog_heading);
        TextView content = view.findViewById(R.id.dialog_content);
        final EditText nameEdit = view.findViewById(R.id.tire_name_edit);
        final TextView alertMessage = view.findViewById(R.id.alert_message);
        final TextView confirm = view.findViewById(R.id.btn_allow);
        TextView deny = view.findViewById(R.id.btn_deny);
        alertMessage.setVisibility(View.GONE);
        confirm.setText(getString(R.string.confirm));
        deny.setText(getString(R.string.cancel));
        if (type == 1) {
            heading.setText(String.format(getString(R.string.rename_tire), SensairyApplication.tyreLabel));
            content.setVisibility(View.GONE);
            nameEdit.setText(tireName);
            // Puts the cursor after the last character of the current name.
            nameEdit.setSelection(tireName.length());
            // Confirm stays off until the name is changed to a usable one.
            confirm.setEnabled(false);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String name = s.toString();
                    // An empty field is refused at once, with confirm turned off.
                    if (name.length() == 0) {
                        alertMessage.setVisibility(View.VISIBLE);
                        alertMessage.setText(getString(R.string.please_enter_tyre_name));
                        confirm.setEnabled(false);
                    } else if (!name.equals(tireName) && VehicleDatabase.getInstance(requireContext()).isTireNameExists(name, vehicleId)) {
                        alertMessage.setVisibility(View.VISIBLE);
                        alertMessage.setText(String.format(getString(R.string.tire_name_exits), SensairyApplication.tyreLabel));
                        confirm.setEnabled(false);
                    } else {
                        alertMessage.setVisibility(View.GONE);
                        confirm.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            nameEdit.setVisibility(View.GONE);
            if (type == 2) {
                heading.setText(getString(R.string.unpair_tyre_heading, SensairyApplication.tyreLabel));
                content.setText(getString(R.string.unpair_tyre_content, SensairyApplication.tyreLabelLower));
            } else if (type == 3) {
                heading.setText(String.format(getString(R.string.delete_tyre), SensairyApplication.tyreLabel));
                content.setText(getString(R.string.delete_tyre_content, SensairyApplication.tyreLabel, SensairyApplication.tyreLabelLower));
            } else {
                heading.setText(getString(R.string.error_deleting) + " " + SensairyApplication.tyreLabel);
                content.setText(getString(R.string.last_tyre_content, SensairyApplication.tyreLabel));
                // The error has a single button, so deny and the divider between the buttons are
                // hidden.
                deny.setVisibility(View.GONE);
                view.findViewById(R.id.divider_line).setVisibility(View.GONE);
                confirm.setText(getString(R.string.ok_got_it));
            }
        }
        deny.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (type == 1) {
                // The watcher sees the raw text, so a name of only spaces gets past it; trimming
                // here catches that case and passes the name on without outer spaces.
                String newName = nameEdit.getText().toString().trim();
                if (newName.length() == 0) {
                    alertMessage.setVisibility(View.VISIBLE);
                    alertMessage.setText(getString(R.string.enter_valid_tyre_name, SensairyApplication.tyreLabelLower));
                    return;
                }
                // For every type the popup is dismissed before the listener is called.
                dismiss();
                listener.renameTire(type, newName);
            } else if (type == 2) {
                dismiss();
                listener.unpairSensor(type);
            } else if (type == 3) {
                dismiss();
                listener.deleteTire(type);
            } else {
                dismiss();
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TIRE_NAME", tireName);
        outState.putInt("VEHICLE_ID", vehicleId);
        // Saving the type lets a recreated popup rebuild the same variant.
        outState.putInt("TYPE", type);
    }
}
