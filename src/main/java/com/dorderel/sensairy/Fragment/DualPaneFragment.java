package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * Fills the second pane of a two-pane screen while nothing has been opened there yet.
 */
public class DualPaneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dual_pane, container, false);
        ((TextView) view.findViewById(R.id.dual_pane_text)).setText(getString(R.string.dual_pane_hint));
        return view;
    }
}
