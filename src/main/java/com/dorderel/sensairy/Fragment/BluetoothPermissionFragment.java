/*
 * Shows the Bluetooth communication page of the PermissionViewPager flow; it requests nothing
 * itself, and its only action is the next button, which advances the host pager. onAttach keeps
 * the host activity, cast to PermissionViewPager, for that call, so the host must be that
 * activity.
 */
package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.R;

public class BluetoothPermissionFragment extends Fragment {
    @BindView(R.id.next_btn_bottom)
    ImageView mNextButton;

    private PermissionViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewPager = ((PermissionViewPager) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bluethooth_communication_layout, parent, false);
        ButterKnife.bind(this, view);
        mNextButton.setOnClickListener(v -> onNextButtonClicked(v));
        return view;
    }

    private void onNextButtonClicked(View view) {
        viewPager.goToNextPage();
    }


}
