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
 * Help shown the first time the user pairs a sensor by its button. Continue closes the help
 * through the activity's back handling, which records that it was seen, and then tells the
 * PairManualListener (the host activity) to go on with the pairing the user asked for.
 */
public class PairManualFragment extends Fragment {

    public interface PairManualListener {
        void onPairButtonDone(boolean fromPairByButton);
    }

    private PairManualListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PairManualListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pairing_help, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.pair_by_button));
        ((TextView) view.findViewById(R.id.pairing_help_message)).setText(getString(R.string.pair_manual_help));
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        TextView continueButton = view.findViewById(R.id.pairing_help_continue);
        continueButton.setText(getString(R.string.proceed));
        continueButton.setOnClickListener(v -> {
            PairManualListener pairListener = listener;
            requireActivity().onBackPressed();
            pairListener.onPairButtonDone(true);
        });
        return view;
    }
}
