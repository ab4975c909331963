package com.dorderel.sensairy.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Full-screen progress shown while a login, sync or logout runs. The text comes from the "TITLE"
 * and "MESSAGE" arguments. The view takes every touch, so the screen below cannot be used until
 * the host removes the fragment.
 */
public class LoaderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loader, container, false);
        view.setClickable(true);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.loader_title)).setText(args.getString("TITLE"));
            ((TextView) view.findViewById(R.id.loader_message)).setText(args.getString("MESSAGE"));
        }
        return view;
    }
}
