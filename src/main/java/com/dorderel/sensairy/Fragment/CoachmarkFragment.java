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
 * Coach mark of the pairing screen, shown over it until the user taps "got it". The host activity
 * must be a CoachmarkListener; it removes the fragment and records that the coach mark was seen.
 */
public class CoachmarkFragment extends Fragment {

    public interface CoachmarkListener {
        void onCoachmarkDismissed();
    }

    private CoachmarkListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CoachmarkListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coachmark, container, false);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.coachmark_title)).setText(getString(R.string.pairing_sensor));
        ((TextView) view.findViewById(R.id.coachmark_message)).setText(getString(R.string.coachmark_pairing_message));
        TextView gotItButton = view.findViewById(R.id.coachmark_got_it);
        gotItButton.setText(getString(R.string.ok_got_it));
        gotItButton.setOnClickListener(v -> listener.onCoachmarkDismissed());
        return view;
    }
}
