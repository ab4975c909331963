/*
 * Shows the description_waring_layout screen: onCreateView inflates it without attaching it to the
 * container and returns it with no data bound into it.
 */
package com.dorderel.sensairy.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

public class DescriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.description_waring_layout, container, false);
        Bundle councilBundle=new Bundle();
        Bundle bundle=getArguments();

        return view;
    }
}
