package com.dorderel.sensairy.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.R;

/**
 * Asks for an altitude in meters, either typed or taken from the current location. "Use current
 * location" asks the listener to have location turned on when it is off; otherwise it asks the host
 * activity for one GPS fix (BaseActivity.enableGps) and waits until the host passes it to
 * setAltitude. Confirm reports the value, cancel or back reports
 * the cancel. A popup restored after its host was recreated has no listener unless the activity is
 * one, and then only closes.
 */
public class AltitudePopupFragment extends DialogFragment {

    public interface AltitudeListener {
        void onAltitudeConfirmed(double altitude);

        void onAltitudeCancelled();

        /**
         * Shows the popup asking to turn location on.
         */
        void onLocationPopupConfirmed();
    }

    private AltitudeListener listener;
    private int altitude;
    private boolean globalAltitude;
    private EditText altitudeEdit;
    private Button locationButton;
    private ProgressBar progressBar;

    /**
     * globalAltitude is true for the default altitude of the settings screen, false for one
     * vehicle's altitude.
     */
    public void setListener(AltitudeListener listener, int altitude, boolean globalAltitude) {
        this.listener = listener;
        this.altitude = altitude;
        this.globalAltitude = globalAltitude;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof AltitudeListener) {
            listener = (AltitudeListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            altitude = savedInstanceState.getInt("ALTITUDE", altitude);
            globalAltitude = savedInstanceState.getBoolean("GLOBAL_ALTITUDE", globalAltitude);
        }
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.popup_altitude, null);
        ((TextView) view.findViewById(R.id.dialog_heading)).setText(getString(globalAltitude ? R.string.default_altitude : R.string.vehicle_altitude));
        altitudeEdit = view.findViewById(R.id.altitude_edit);
        altitudeEdit.setText(String.valueOf(altitude));
        locationButton = view.findViewById(R.id.altitude_location_button);
        progressBar = view.findViewById(R.id.altitude_progress);
        final TextView alertMessage = view.findViewById(R.id.alert_message);
        alertMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        locationButton.setText(getString(R.string.use_current_location));
        locationButton.setOnClickListener(v -> {
            LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (listener != null) {
                    listener.onLocationPopupConfirmed();
                }
            } else {
                locationButton.setEnabled(false);
                locationButton.setText(getString(R.string.searching));
                progressBar.setVisibility(View.VISIBLE);
                ((BaseActivity) requireActivity()).enableGps();
            }
        });
        TextView confirm = view.findViewById(R.id.btn_allow);
        TextView deny = view.findViewById(R.id.btn_deny);
        confirm.setText(getString(R.string.confirm));
        deny.setText(getString(R.string.cancel));
        confirm.setOnClickListener(v -> {
            double value;
            try {
                value = Double.parseDouble(altitudeEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                alertMessage.setVisibility(View.VISIBLE);
                alertMessage.setText(getString(R.string.enter_altitude));
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onAltitudeConfirmed(value);
            }
        });
        deny.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAltitudeCancelled();
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    /**
     * Takes the altitude of a location fix, truncated to whole meters, and ends the search.
     */
    public void setAltitude(double altitude) {
        this.altitude = (int) altitude;
        if (altitudeEdit != null) {
            altitudeEdit.setText(String.valueOf(this.altitude));
            locationButton.setEnabled(true);
            locationButton.setText(getString(R.string.use_current_location));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onAltitudeCancelled();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ALTITUDE", altitude);
        outState.putBoolean("GLOBAL_ALTITUDE", globalAltitude);
    }
}
