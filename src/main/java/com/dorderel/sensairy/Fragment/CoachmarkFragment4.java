package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Coach mark of the sensor detail screen. "Got it" goes through the activity's back handling,
 * which removes the coach mark and records that it was seen.
 */
public class CoachmarkFragment4 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coachmark, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.coachmark_title)).setText(getString(R.string.sensor_details));
        ((TextView) view.findViewById(R.id.coachmark_message)).setText(getString(R.string.coachmark_sensor_info_message));
        TextView gotItButton = view.findViewById(R.id.coachmark_got_it);
        gotItButton.setText(getString(R.string.ok_got_it));
        gotItButton.setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
