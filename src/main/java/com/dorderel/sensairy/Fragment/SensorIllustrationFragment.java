package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Explains how to identify sensors before identify mode starts. OK goes through the activity's
 * back handling, which removes this screen and starts identifying.
 */
public class SensorIllustrationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_illustration, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.idendify_senosors));
        ((TextView) view.findViewById(R.id.illustration_message)).setText(getString(R.string.identify_illustration_message));
        TextView okButton = view.findViewById(R.id.ok_btn);
        okButton.setText(getString(R.string.ok_got_it));
        okButton.setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
