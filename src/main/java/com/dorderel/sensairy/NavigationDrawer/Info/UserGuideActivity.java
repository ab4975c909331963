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

/**
 * Hosts the user guide in container1 and, when the layout provides it, a second pane in
 * container2. It acts as the UserGuideHost that UserGuideFragment casts its activity to.
 */
public class UserGuideActivity extends BaseActivity implements UserGuideFragment.UserGuideHost {
    FrameLayout container1Layout, container2Layout;
    UserGuideFragment userGuideFragment;
    DualPaneFragment dualPaneFragment;
    private UserGuideViewForTablet tabletFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dualpane_pairing_info);
        container1Layout = (FrameLayout) findViewById(R.id.container1);
        container2Layout = (FrameLayout) findViewById(R.id.container2);
        // Each container is checked on its own, so a layout that provides only container1 shows
        // the guide list without a second pane.
        if (null != container1Layout) {

            userGuideFragment = new UserGuideFragment();
            FragmentTransaction fragmentTransaction = k().a();
            fragmentTransaction.b(R.id.container1, userGuideFragment, "Userguide");
            fragmentTransaction.c();
        }

        if (null != container2Layout) {
            addDualPaneFragment();
        }

    }

    public void addDualPaneFragment() {

        dualPaneFragment = new DualPaneFragment();
        FragmentTransaction fragmentTransaction = k().a();
        fragmentTransaction.b(R.id.container2, dualPaneFragment, "Dual Pane Layout");
        fragmentTransaction.c();
    }

    /**
     * The fragment instance is reused across calls. The u() check returns early before any
     * transaction is started.
     */
    private void showTabletGuide() {

        if (tabletFragment == null) {
            tabletFragment = new UserGuideViewForTablet();
        }
        if (tabletFragment.u()) return;

        FragmentTransaction fragmentTransaction = k().a();
        fragmentTransaction.a(R.id.container2, tabletFragment).c();

    }

    /**
     * Back closes the innermost content first: a "Video Fragment" brings back the dual pane, a
     * "Pdf Fragment" restores the guide title, and only otherwise is the activity itself closed.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = k().findFragmentByTag("Video Fragment");
        Fragment fragment1 = k().findFragmentByTag("Pdf Fragment");
        FragmentTransaction fragmentManager = k().a();
        if (fragment != null & null != fragment) {
            fragmentManager.a(fragment).c();
            addDualPaneFragment();
        } else if (null != fragment1) {
            fragmentManager.a(fragment1).c();
            userGuideFragment.resetToolbarTitle();
        } else {
            super.onBackPressed();
            // selectPosition(-1) is skipped when no drawer instance exists.
            if (NavigationDrawerFragment.getInstance() != null) {
                NavigationDrawerFragment.getInstance().selectPosition(-1);
            }
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
        }
    }

    /**
     * Requires tabletFragment to have been created through onTabletModeChanged(true) before any
     * selection is forwarded.
     */
    @Override
    public void onSelectionChanged(int position, boolean isPortrait) {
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
        if (tabletFragment != null) {
            tabletFragment.D();
            tabletFragment = null;
        }

        if (dualPaneFragment != null) {
            dualPaneFragment.D();
            dualPaneFragment = null;
        }

        if (userGuideFragment != null) {
            userGuideFragment.D();
            userGuideFragment = null;
        }

        Runtime.getRuntime().gc();
        finish();
    }
}
