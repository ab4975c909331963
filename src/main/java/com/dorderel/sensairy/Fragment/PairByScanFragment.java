package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Help shown the first time the user pairs a sensor by its id: where to find the id. Continue
 * closes the help through the activity's back handling, which records that it was seen, and then
 * tells the PairByScanListener (the host activity) to go on to the id entry.
 */
public class PairByScanFragment extends Fragment {

    public interface PairByScanListener {
        void onPairByIdDone(boolean fromPairById);
    }

    private PairByScanListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PairByScanListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_help, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.enter_sensor_id));
        ((TextView) view.findViewById(R.id.pairing_help_message)).setText(getString(R.string.pair_by_id_help));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        TextView continueButton = view.findViewById(R.id.pairing_help_continue);
        continueButton.setText(getString(R.string.proceed));
        continueButton.setOnClickListener(v -> {
            PairByScanListener pairListener = listener;
            requireActivity().onBackPressed();
            pairListener.onPairByIdDone(true);
        });
        return view;
    }
}
