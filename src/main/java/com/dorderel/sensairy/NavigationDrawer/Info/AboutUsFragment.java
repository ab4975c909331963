/*
 * Builds the About Us screen: the title and description come from string resources, the version
 * line is filled from the installed package and hidden if lookup fails, and the back arrow is
 * wired to the activity.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.R;

/**
 * About the app, opened from the drawer. The back arrow goes through the activity's back handling,
 * which removes the "About Us" fragment.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ((TextView) view.findViewById(R.id.screen_name)).setText(getString(R.string.about_us));
        ((TextView) view.findViewById(R.id.about_us_text)).setText(getString(R.string.about_us_description));
        TextView versionText = view.findViewById(R.id.about_us_version);
        try {
            // Flags 0 asks for the basic package info of the app's own package; a label L and
            // versionName 1.2 give the text "L 1.2".
            PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            versionText.setText(getString(R.string.app_version) + " " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version line is removed from the layout rather than shown
            // without a number.
            versionText.setVisibility(View.GONE);
        }
        view.findViewById(R.id.back_btn).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
