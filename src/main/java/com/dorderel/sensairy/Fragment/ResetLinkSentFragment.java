/*
 * Shows the reset-link confirmation and its button, which sends the user back to sign-in through
 * the ForgetPassword host.
 */
package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Activity.ForgetPassword;
import com.dorderel.sensairy.R;

/**
 * Shown by ForgetPassword once the server has sent the reset link. The button goes back to the
 * sign-in screen.
 */
public class ResetLinkSentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_link_sent, container, false);
        // The clickable root takes taps on empty areas so they do not reach views beneath it.
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.reset_link_title)).setText(getString(R.string.reset_link_sent_title));
        ((TextView) view.findViewById(R.id.reset_link_message)).setText(getString(R.string.reset_link_sent_message));
        TextView signInButton = view.findViewById(R.id.reset_link_sign_in);
        signInButton.setText(getString(R.string.back_to_sign_in));
        // The cast requires ForgetPassword as host; any other activity throws ClassCastException
        // on the tap.
        signInButton.setOnClickListener(v -> ((ForgetPassword) requireActivity()).goToLogin());
        return view;
    }
}
