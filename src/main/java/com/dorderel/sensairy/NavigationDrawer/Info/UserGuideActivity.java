/*
 * Hosts the user guide screens. onCreate places a UserGuideFragment in the first container and a
 * DualPaneFragment in the second, each only when the inflated layout provides that container. As
 * UserGuideHost, the activity reacts to the fragment's callbacks. When tablet mode is reported, it
 * adds a UserGuideViewForTablet to the second container and passes later selections to it. Back
 * presses close an open video or PDF fragment before leaving the activity.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Fragment.DualPaneFragment;
import com.dorderel.sensairy.Fragment.NavigationDrawerFragment;
import com.dorderel.sensairy.Fragment.UserGuideViewForTablet;
import com.dorderel.sensairy.R;

public class UserGuideActivity extends BaseActivity implements UserGuideFragment.UserGuideHost {
    FrameLayout container1Layout, container2Layout;
    UserGuideFragment userGuideFragment;
    DualPaneFragment dualPaneFragment;
    private UserGuideViewForTablet tabletFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dualpane_pairing_info);
        container1Layout = findViewById(R.id.container1);
        container2Layout = findViewById(R.id.container2);
        // Either container may be absent depending on which layout variant is inflated, so each
        // fragment is placed only when its container was found.
        if (null != container1Layout) {

            userGuideFragment = new UserGuideFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container1, userGuideFragment, "Userguide");
            fragmentTransaction.commit();
        }

        if (null != container2Layout) {
            addDualPaneFragment();
        }

    }

    public void addDualPaneFragment() {

        dualPaneFragment = new DualPaneFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container2, dualPaneFragment, "Dual Pane Layout");
        fragmentTransaction.commit();
    }

    /**
     * The fragment instance is reused across calls. The isAdded() check returns early before any
     * transaction is started.
     */
    private void showTabletGuide() {

        if (tabletFragment == null) {
            tabletFragment = new UserGuideViewForTablet();
        }
        if (tabletFragment.isAdded()) return;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace, so the tablet fragment is stacked in container2 on top of
        // the dual-pane fragment already there.
        fragmentTransaction.add(R.id.container2, tabletFragment).commit();

    }

    @Override
    public void onBackPressed() {
        // Both lookups are by tag, and the video fragment is checked first, so if both are present
        // only the video one is removed on this press. "Pdf Fragment" is the tag UserGuideFragment
        // gives to the PDFs it shows.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Video Fragment");
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("Pdf Fragment");
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        if (fragment != null & null != fragment) {
            fragmentManager.remove(fragment).commit();
            // After the video is removed, a new dual-pane fragment replaces whatever container2
            // holds.
            addDualPaneFragment();
        } else if (null != fragment1) {
            fragmentManager.remove(fragment1).commit();
            // Puts back the list title that showInstallationPdf replaced.
            userGuideFragment.resetToolbarTitle();
        } else {
            super.onBackPressed();
            if (NavigationDrawerFragment.getInstance() != null) {
                NavigationDrawerFragment.getInstance().selectPosition(-1);
            }
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
        }
    }

    @Override
    public void onSelectionChanged(int position, boolean isPortrait) {
        // Relies on onTabletModeChanged(true) having run earlier, because tabletFragment is
        // created only in showTabletGuide.
        tabletFragment.showPage(position, isPortrait);
    }

    @Override
    public void onTabletModeChanged(boolean isTablet) {
        if (isTablet) showTabletGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("BaseActivity", "USerGuide on destroy called ");
        // Each fragment has onStop called on it directly and its reference dropped. Runtime.gc()
        // only requests a collection.
        if (tabletFragment != null) {
            tabletFragment.onStop();
            tabletFragment = null;
        }

        if (dualPaneFragment != null) {
            dualPaneFragment.onStop();
            dualPaneFragment = null;
        }

        if (userGuideFragment != null) {
            userGuideFragment.onStop();
            userGuideFragment = null;
        }

        Runtime.getRuntime().gc();
        finish();
    }
}
