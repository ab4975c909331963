/*
 * Runs the login screen: a tab bar with a Sign in and a Sign up tab, driving a view pager whose
 * page 0 is the sign-in fragment and page 1 the sign-up fragment. The activity implements the
 * callback interfaces of those fragments and of the popup, so they report events here: logging in,
 * loader and popup requests, navigating home, and permission results. It routes each report back
 * to the fragment of the selected tab, fetching it through the adapter's instantiateItem. Other
 * state it touches is the static serviceStopped flag, the application object's cache and
 * scheduler, and a SharedPreferences file written when navigating home.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.SignInFragmentViewPager;
import com.dorderel.sensairy.Fragment.SignUpFragmentViewPager;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.SetThreshold.WrapContentHeightViewPager;
import com.dorderel.sensairy.popup.PopupFragment;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.service.ScanService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LoginMainActivity extends androidx.appcompat.app.AppCompatActivity implements
        SignInFragmentViewPager.SignInListener,
        SignInFragmentViewPager.SessionCallbacks,
        SignUpFragmentViewPager.SkipListener,
        PopupFragment.PermissionListener {

    /**
     * Both view fields stay null until ButterKnife.bind in onCreate fills them through the
     * generated binding class.
     */
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    TabLayout.Tab signInTab, signUpTab;

    boolean fromPasswordReset = false;
    /**
     * Static, so it outlives this activity instance. It is set only in stopSensorService, and nothing
     * here resets it.
     */
    public static boolean serviceStopped;
    /**
     * Holds the loader most recently created by showLoaderFragment; hideLoader looks the loader up
     * by its tag instead of using this field.
     */
    LoaderFragment loaderFragment;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);

        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // any tab or pager use before this point would hit null fields.
        ButterKnife.bind(LoginMainActivity.this);

        signInTab = mTabLayout.newTab().setText(getResources().getString(R.string.sign_in_tan));
        signUpTab = mTabLayout.newTab().setText(getResources().getString(R.string.sign_up));
        // Tab order matches page order: the tab at position 0 is Sign in and the tab at position 1
        // is Sign up, which the position checks below rely on.
        mTabLayout.addTab(signInTab);
        mTabLayout.addTab(signUpTab);

        // Any extras at all count as coming from the reset-password screen, whose Sign up button
        // is the one caller that sends them. The contents are never read.
        if (getIntent().getExtras() != null) {
            fromPasswordReset = true;
        }

        Log.e("MainActivity_login", " from reset password " + fromPasswordReset);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.e("MainActivity_login", "Screen inches : " + getWindowManager().getDefaultDisplay().getWidth()
                + " " + getWindowManager().getDefaultDisplay().getHeight());

        // Same view as mViewPager, since both come from R.id.pager, but typed as the wrap-content
        // subclass so its current page can be set.
        final WrapContentHeightViewPager wrapPager = findViewById(R.id.pager);
        wrapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Log.d("MainActivity_login", "onMeasure called page changed");
                // Tells the wrap-content pager which page is now current, so it can size itself to
                // that page, and closes the keyboard left open by the previous page's form.
                wrapPager.setCurrentPage(wrapPager.getCurrentItem());
                hideKeyboard();
            }
        });

        // The tab count, 2 here, is passed to the adapter as the page count.
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTabLayout.getTabCount(), LoginMainActivity.this);
        mViewPager.setAdapter(mTabPagerAdapter);
        // Keeps the selected tab in step with swipes; a swipe therefore also selects a tab and
        // reaches the tab listener added below.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // Returning false leaves every touch to the pager's normal handling, so swiping still
        // works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // This jump happens before the tab-selected listener is added, so the form reset in that
        // listener does not run for the opening page.
        if (fromPasswordReset) {
            // Sign up on the reset-password screen opens the sign-up page, page 1.
            mViewPager.setCurrentItem(1);
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("MainActivity_login", " on tab selected called " + tab.getPosition());
                // Each tab selection, whether from a tap or from a swipe, moves to that page and
                // resets the page's form. instantiateItem fetches that page's fragment, which is
                // cast to the sign-in or sign-up type matching the position.
                if (tab.getPosition() == 0) {
                    mViewPager.setCurrentItem(0);
                    mViewPager.getAdapter().notifyDataSetChanged();
                    ViewPager vpPager = findViewById(R.id.pager);
                    TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
                    SignInFragmentViewPager signInFragment = (SignInFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 0);
                    signInFragment.resetFormOnPageSwitch();
                } else if (tab.getPosition() == 1) {
                    mViewPager.setCurrentItem(1);
                    mViewPager.getAdapter().notifyDataSetChanged();
                    ViewPager vpPager = findViewById(R.id.pager);
                    TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
                    SignUpFragmentViewPager signUpFragmentViewPager = (SignUpFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 1);
                    signUpFragmentViewPager.resetForm();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e("MainActivity_login", " on tab unselected called " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("MainActivity_login", " on tab reselected called " + tab.getPosition());
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // With leftDip 0 and rightDip 50, and two tabs, setTabMargins gives the first tab start 0
        // and end 50, and the last tab start 50 and end 0.
        setTabMargins(mTabLayout, 0, 50);
    }

    /**
     * The window token comes from the focused view; when nothing has focus, a new unattached View
     * is used in its place.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSignInViewCreated() {
        Log.d("MainActivity_login", "Update data o shared preferences");
    }

    /**
     * Expects the tab layout's first child to be the strip that holds one view per tab, and
     * returns without changes otherwise. The first tab gets (leftDip, rightDip), the last gets
     * (rightDip, leftDip), and any middle tab gets rightDip on both sides. The values go to
     * setMargins unconverted.
     */
    public void setTabMargins(TabLayout tabs, int leftDip, int rightDip) {
        View tabStrip = tabs.getChildAt(0);
        if (!(tabStrip instanceof ViewGroup))
            return;
        ViewGroup tabStripGroup = (ViewGroup) tabStrip;
        int childCount = tabStripGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View tabView = tabStripGroup.getChildAt(i);
            // Zero minimum width and zero side padding let each tab shrink to its content plus the
            // margins set below.
            tabView.setMinimumWidth(0);
            tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
            // setting custom margin between tabs
            if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                if (i == 0) {
                    setMargins(layoutParams, leftDip, rightDip);
                } else if (i == childCount - 1) {
                    setMargins(layoutParams, rightDip, leftDip);
                } else {
                    setMargins(layoutParams, rightDip, rightDip);
                }
            }
        }

        // Asks for a new layout pass so the changed layout params take effect.
        tabs.requestLayout();
    }

    /**
     * On API 17 and above, also sets the relative start and end margins. On every API level,
     * leftMargin is fixed at 30 and rightMargin takes end; for the first tab above that gives
     * leftMargin 30 and rightMargin 50.
     */
    private void setMargins(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
            layoutParams.leftMargin = 30;
            layoutParams.rightMargin = end;
        } else {
            layoutParams.leftMargin = 30;
            layoutParams.rightMargin = end;
        }
    }

    @Override
    public Date dateFromMillis(long lastSyncTime) {
        Log.e("MainActivity_login", " getDate called ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss z", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastSyncTime);
        return calendar.getTime();
    }

    @Override
    public void onLoggedIn() {
        if (((SensairyApplication) getApplicationContext()).vehicleCache != null) {
            ((SensairyApplication) getApplicationContext()).vehicleCache.clear();
        }
        if (((SensairyApplication) getApplicationContext()).taskScheduler != null) {
            ((SensairyApplication) getApplicationContext()).taskScheduler.cancelAll();
        }
    }

    @Override
    public void stopSensorService() {
        Intent startScan = new Intent(getApplicationContext(), ScanService.class);
        if (!isServiceRunning(ScanService.class))
            Log.e("MainActivity_login", "No service to stop");
        else {
            Log.e("MainActivity_login", "STOP__service Stopped scan will stop");
            getApplicationContext().stopService(startScan);
        }
        serviceStopped = true;
    }

    @Override
    public void onNavigateHome() {
        SharedPreferences sharedPreferences = getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PrefKeys.KEY_USER_ID, AppState.userId);
        editor.putString(PrefKeys.KEY_USER_TOKEN, AppState.userToken);
        editor.putBoolean(PrefKeys.ALARM_ENABLED, SensairyApplication.alarmStatusPlay);
        editor.putFloat(PrefKeys.ALTITUDE, (float) SensairyApplication.currentAltitude);
        Log.d("MainActivity_login", "altitude from server " + SensairyApplication.currentAltitude + " " + SensairyApplication.alarmStatusPlay);
        editor.commit();
    }

    @Override
    public void showLoader(String title, String message) {
        showLoaderFragment(title, message);
    }

    /**
     * Compares fully qualified class names against the entries returned by getRunningServices, and
     * logs each entry it checks.
     */
    public boolean isServiceRunning(Class<ScanService> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.e("MainActivity_login", "running service found " + serviceClass.getName() + " service class" + service.service.getClassName());
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces whatever root_layout holds with a new loader tagged "Loader Fragment", passing the
     * title and message as TITLE and MESSAGE arguments. commitAllowingStateLoss avoids an
     * exception after state has been saved, and executePendingTransactions applies the replace at
     * once, so a later hideLoader can find the loader by its tag.
     */
    public void showLoaderFragment(String title, String message) {
        loaderFragment = new LoaderFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.root_layout, loaderFragment, "Loader Fragment");
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("MESSAGE", message);
        loaderFragment.setArguments(bundle);
        fm.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void hideLoader() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Loader Fragment");
        if (fragment != null)
            fm.remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void showDemoPrompt(int Permissionstate) {
        showPopupFragment(Permissionstate);
    }

    @Override
    public void onSignUpRequested() {
        Log.d("MainActivity_login", "Display SignUP screen ");
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1, true);
        }
    }


    @Override
    public void refreshCurrentPage(int state) {

        if (mTabLayout.getSelectedTabPosition() == 0) {
            ViewPager vpPager = findViewById(R.id.pager);
            TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
            SignInFragmentViewPager signInFragmentViewPager = (SignInFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 0);
            signInFragmentViewPager.handleDemoResult(state);
        } else {
            ViewPager vpPager = findViewById(R.id.pager);
            TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
            SignUpFragmentViewPager signUpFragmentViewPager = (SignUpFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 1);
            signUpFragmentViewPager.onConfirm();
        }
    }

    @Override
    public void forwardToCurrentFragment(int state) {
        if (mTabLayout.getSelectedTabPosition() == 0) {
            ViewPager vpPager = findViewById(R.id.pager);
            TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
            if (adapterViewPager != null) {
                SignInFragmentViewPager signInFragmentViewPager = (SignInFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 0);
                signInFragmentViewPager.handleLoginFailure(state);
            }
        } else {
            ViewPager vpPager = findViewById(R.id.pager);
            TabPagerAdapter adapterViewPager = (TabPagerAdapter) vpPager.getAdapter();
            SignUpFragmentViewPager signUpFragmentViewPager = (SignUpFragmentViewPager) adapterViewPager.instantiateItem(vpPager, 1);
            signUpFragmentViewPager.enableSkipButton();
        }

    }

    @Override
    public void showScreen(int requestedState) {
        showPopupFragment(requestedState);
    }

    /**
     * Builds a new popup on every call, with this activity as its listener and the given state,
     * and shows it under the tag "Popup Fragment".
     */
    public void showPopupFragment(int state) {
        PopupFragment popupFragment = new PopupFragment();
        popupFragment.init(this, state);
        popupFragment.show(getSupportFragmentManager(), "Popup Fragment");
    }


    /**
     * Smoothly scrolls back to page 0; like a swipe, this selects the Sign in tab and resets its
     * form.
     */
    public void showSignIn() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0, true);
        }
    }
}
