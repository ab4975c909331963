package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Help shown the first time the user pairs a sensor by shaking it. OK closes it through the
 * activity's back handling, which records that it was seen; the next tap on shake pairs.
 */
public class PairByShakingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_help, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.pair_by_shake));
        ((TextView) view.findViewById(R.id.pairing_help_message)).setText(getString(R.string.pair_by_shake_help));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        TextView okButton = view.findViewById(R.id.pairing_help_continue);
        okButton.setText(getString(R.string.ok_got_it));
        okButton.setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
