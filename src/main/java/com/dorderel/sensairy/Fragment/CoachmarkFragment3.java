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
 * Coach mark of the reading screen's interchange and delete modes. The "Interchange" and "Delete"
 * arguments say which mode it explains. The host activity must be a CoachmarkListener; it removes
 * the fragment and records that the coach mark was seen.
 */
public class CoachmarkFragment3 extends Fragment {

    public interface CoachmarkListener {
        void dismissCoachmark();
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
        TextView title = view.findViewById(R.id.coachmark_title);
        TextView message = view.findViewById(R.id.coachmark_message);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("Interchange")) {
            title.setText(getString(R.string.localize_interchange_tyre));
            message.setText(getString(R.string.coachmark_interchange_message));
        } else {
            title.setText(getString(R.string.localize_delete_tyre));
            message.setText(getString(R.string.coachmark_delete_message));
        }
        TextView gotItButton = view.findViewById(R.id.coachmark_got_it);
        gotItButton.setText(getString(R.string.ok_got_it));
        gotItButton.setOnClickListener(v -> listener.dismissCoachmark());
        return view;
    }
}
