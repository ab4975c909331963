/*
 * Hosts the main screen's sliding navigation drawer and routes drawer choices to settings, FAQ,
 * user guide, feedback email, analytics sharing and About Us screens, stacked as fragments or
 * started as activities. The back key closes those layered fragments in a fixed priority order,
 * and closes the drawer itself when none of them is open. Logout is a chain: a data sync runs
 * through LoginPrompt, its completion callback posts the session token to the server, and a
 * success reply calls performLogout. performLogout clears the session, widgets and cache and
 * restarts at the login screen. When the network is down, the user can confirm a purely local
 * logout from a dialog instead.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.LoginPrompt;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.FloatingNotification.FloatingWidgetService;
import com.dorderel.sensairy.Fragment.NavigationDrawerFragment;
import com.dorderel.sensairy.Fragment.NotificationSettingsScreen;
import com.dorderel.sensairy.Fragment.DrawerItemAdapter.DrawerCallback;
import com.dorderel.sensairy.Fragment.NavigationMenu.NavigationListener;
import com.dorderel.sensairy.NavigationDrawer.Info.AboutUsFragment;
import com.dorderel.sensairy.NavigationDrawer.Info.FAQFragment;
import com.dorderel.sensairy.NavigationDrawer.Info.SettingsScreen;
import com.dorderel.sensairy.NavigationDrawer.Info.UserGuideActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.listener.ActionCallback;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.popup.AltitudePopupFragment;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationBarActivity extends BaseActivity implements NavigationListener, DrawerCallback
        , ActionCallback {

    /**
     * Root pane whose opened state shows the drawer; opened in onCreate and watched by the slide
     * listener below.
     */
    SlidingPaneLayout slidingPane;
    FrameLayout drawerLayout;
    FrameLayout mainLayout;
    FrameLayout attachFragmentLayout;
    NavigationDrawerFragment navigationDrawerFragment;
    FAQFragment faqFragment;
    AboutUsFragment aboutUsFragment;
    String token;
    String email;
    int userId;
    /**
     * logoutDone ensures performLogout navigates to the login screen only once, even when both the
     * dialog and the server reply trigger it; userGuideOpen blocks starting the guide twice until
     * onResume clears it.
     */
    private boolean logoutDone, userGuideOpen;
    /**
     * Set by onLogoutRequested so that a later onSyncCompleted goes on to the server logout
     * instead of only refreshing the sync time.
     */
    boolean loggingOut = false;

    public String logTag = "NavigationBarActivity";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        slidingPane = findViewById(R.id.sliding_pane);
        // The drawer starts shown; closing it later goes through onBackPressed, which removes the
        // drawer fragment or finishes the activity.
        slidingPane.openPane();
        drawerLayout = findViewById(R.id.navigation_drawer);
        mainLayout = findViewById(R.id.layout);
        attachFragmentLayout = findViewById(R.id.attach_fragment);
        navigationDrawerFragment = new NavigationDrawerFragment();
        navigationDrawerFragment.setActivity(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag "Navigation Drawer" is the one onBackPressed looks up to remove this fragment.
        ft.replace(R.id.navigation_drawer, navigationDrawerFragment, "Navigation Drawer");
        ft.commit();

        slidingPane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.e(NavigationBarActivity.this.logTag, " panel slide called ");
                // While a Notifications, Userguides or About Us fragment is attached, sliding is
                // disabled so the overlay stays put. Otherwise any slide movement is treated as a
                // back press, which closes the drawer.
                Fragment notificationFragment = getSupportFragmentManager().findFragmentByTag("Notifications");
                Fragment userguidfragment = getSupportFragmentManager().findFragmentByTag("Userguides");
                Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag("About Us");
                if (notificationFragment != null || userguidfragment != null || aboutFragment != null) {
                    slidingPane.setEnabled(false);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onPanelClosed(View panel) {
                Log.e(NavigationBarActivity.this.logTag, " else called ");
            }
        });

        // Every touch on the drawer area is consumed, so taps inside the drawer never reach the
        // views behind it.
        drawerLayout.setOnTouchListener(
                (view, event) -> consumeTouch(view, event)
        );
        mainLayout.setOnTouchListener(
                (view, event) -> {
                    Log.e(logTag, " fragment on touch called ");
                    Fragment notificationFragment = getSupportFragmentManager().findFragmentByTag("Notifications");
                    Fragment userguidfragment = getSupportFragmentManager().findFragmentByTag("Userguides");
                    Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag("About Us");
                    // A tap on the main area closes the drawer through the back logic, unless one
                    // of the three overlay fragments is attached.
                    if (notificationFragment == null && userguidfragment == null && aboutFragment == null) {
                        onBackPressed();
                    }
                    // Returning false leaves the event unconsumed, so views under the main layout
                    // still receive it.
                    return false;
                }
        );
    }

    /**
     * Always true; used as the drawer's touch listener to swallow its events.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onCloseButtonPressed() {
        Log.e(logTag, " close button pressed ");
        onBackPressed();
    }

    @Override
    public void onFaqClosed() {

    }

    @Override
    public void onAboutUsClosed() {

    }

    @Override
    public void onSettingsClosed() {

    }

    @Override
    public void onNotificationClosed() {

    }

    /**
     * The three unit and altitude callbacks each read the app-wide value held in
     * SensairyApplication and persist it to the vehicle database, converting units to their
     * display name first.
     */
    @Override
    public void onPressureUnitChanged() {
        VehicleDatabase.getInstance(getApplicationContext()).setPressureUnit(
                UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(SensairyApplication.pressureUnit));
    }

    @Override
    public void onTemperatureUnitChanged() {
        VehicleDatabase.getInstance(getApplicationContext()).setTemperatureUnit(
                UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName(SensairyApplication.isCelsius));
    }

    @Override
    public void onAltitudeChanged() {
        VehicleDatabase.getInstance(getApplicationContext()).setAltitude((float) SensairyApplication.currentAltitude);
    }

    @Override
    public void onMenuItemSelected(int position) {
        // Positions 1 to 6 map to menu entries; any other value does nothing. Each branch marks
        // the chosen row with selectPosition except position 5, which leaves the selection as it
        // is.
        if (position == 1) {
            startActivity(new Intent(this, ActivitySettings.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
            navigationDrawerFragment.selectPosition(position);
        } else if (position == 2) {
            // FAQ and About Us replace whatever fragment is in attach_fragment. Their tags
            // FAQ_SCREEN and "About Us" are the ones onBackPressed and the touch handlers check.
            faqFragment = new FAQFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down);
            ft.replace(R.id.attach_fragment, faqFragment, "FAQ_SCREEN");
            ft.commit();
            navigationDrawerFragment.selectPosition(position);
        } else if (position == 3) {
            // Guards against a double tap opening two guide activities; the flag is reset in
            // onResume when this activity returns to the front.
            if (!userGuideOpen) {
                userGuideOpen = true;
                navigationDrawerFragment.selectPosition(position);
                startActivity(new Intent(this, UserGuideActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
            }
        } else if (position == 4) {
            // The row is highlighted while the chooser is built, then cleared with -1 because the
            // email app opens outside this activity.
            navigationDrawerFragment.selectPosition(position);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:" + PrefKeys.supportEmail));
            i.putExtra(Intent.EXTRA_SUBJECT, PrefKeys.supportSubject);
            startActivity(Intent.createChooser(i, "Email Feedback"));
            navigationDrawerFragment.selectPosition(-1);
        } else if (position == 5) {
            AppLog.info(logTag, " share analytics function " + SensairyApplication.analyticsInfo);
            shareAnalytics();
        } else if (position == 6) {
            aboutUsFragment = new AboutUsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down);
            ft.replace(R.id.attach_fragment, aboutUsFragment, "About Us");
            ft.commit();
            navigationDrawerFragment.selectPosition(position);
        }
    }

    @Override
    public void onLogoutRequested(String vinNo, String Pin) {
        loggingOut = true;
        if (!AppState.isNetworkAvailable(this)) {
            showLogoutDialog(1);
        } else {
            startLogout();
        }
    }

    public void startLogout() {
        Log.e(logTag, " called to do logout ");
        LoaderFragment fragment = new LoaderFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The loader covers root_layout while the sync and the server call run; performLogout
        // later replaces it under the same tag.
        ft.replace(R.id.root_layout, fragment, "Loader Fragment");
        Bundle args = new Bundle();
        args.putString("TITLE", getString(R.string.logging_out));
        args.putString("MESSAGE", getString(R.string.please_wait));
        fragment.setArguments(args);
        ft.commit();
        syncData(true);
        // The persisted logging-out flag is cleared as soon as LoginPrompt.start returns, not when
        // the sync finishes.
        AppState.setLoggingOut(this, false);
    }

    /**
     * LoginPrompt reports back through this activity's ActionCallback methods onSyncCompleted,
     * onSyncError and onSyncLogout. The init argument is not read.
     */
    public void syncData(boolean init) {
        Log.e(logTag, " sync data called ");
        LoginPrompt loginDialog = new LoginPrompt(this);
        loginDialog.setCallback(this);
        loginDialog.start();
    }


    /**
     * Reads the same three keys that clearSessionPrefs resets, with null, null and -1 as the
     * values when nothing is stored.
     */
    public void loadSession() {
        SharedPreferences session = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        token = session.getString("TOKEN", null);
        email = session.getString("EMAIL", null);
        userId = session.getInt("USERID", -1);
    }

    public void dismissCoachMark() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CoachMark Fragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // When no coach mark fragment is attached, the begun transaction is never committed, so
        // nothing changes.
        if (fragment != null) {
            ft.remove(fragment).commit();
            getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putBoolean("DELETED_VEHICLE_COACHMARK", false).apply();

        }
    }

    @Override
    public void onSyncCompleted() {
        // Reached after every successful sync, not only during logout. The loggingOut flag decides
        // whether the server logout follows.
        AppLog.debug(logTag, "Sync successfully completed before Logout");
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.updateSyncTime(false);
        }
        if (loggingOut) {
            logoutFromServer(null, null);
        }
    }

    @Override
    public void onSyncError(int errorType) {
        // Only logs; on a sync error the server logout is not started from here.
        AppLog.debug(logTag, "Sync error before Logout");
    }

    @Override
    public void onSyncLogout() {
        // A sync that itself ends in logout skips the server call and logs out locally.
        AppLog.debug(logTag, "Sync logoutFromApp");
        performLogout(false);
    }

    /**
     * Type 2 shows a warning that data will not be kept; any other type shows the no-internet
     * text. The dialog cannot be cancelled, so the user must pick one of its two buttons.
     */
    public void showLogoutDialog(int type) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = null;
        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.permission_popup_new, null);
        }
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        TextView tv_popup_heading = dialogView.findViewById(R.id.dialog_heading);
        TextView tv_popup_content = dialogView.findViewById(R.id.dialog_content);
        if (type == 2) {
            tv_popup_heading.setText(getResources().getString(R.string.warning));
            tv_popup_content.setText(getResources().getString(R.string.logout_without_no_data));
            tv_popup_content.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.settings_screen_subtext));
        } else {
            tv_popup_heading.setText(getResources().getString(R.string.no_internet));
            tv_popup_content.setText(getResources().getString(R.string.logout_without_internet));

        }
        Button btn_allow = dialogView.findViewById(R.id.btn_allow);
        Button btn_deny = dialogView.findViewById(R.id.btn_deny);
        // Allow logs out locally without contacting the server. Deny dismisses the dialog and
        // finishes this activity while keeping the user logged in.
        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(" tag ", " perform logout ");
                performLogout(false);
                dialog.dismiss();
            }
        });
        btn_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Both parameters are ignored; the request body is built from the session read by loadSession,
     * e.g. {"token_string": "<token>", "email": "<email>"}.
     */
    private void logoutFromServer(String vinNo, String Pin) {
        Log.e(logTag, " called to logout ");
        loadSession();
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.accumulate("token_string", this.token);
            jsonReq.accumulate("email", this.email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonReq.toString();

        LogoutTask httpGet = new LogoutTask();
        // The network post runs off the main thread, and the reply is handled in
        // LogoutTask.onPostExecute on the main thread.
        httpGet.execute(new String[]{jsonString});
    }

    /**
     * The cleanup steps run on every call. Only a non-automatic logout that has not already been
     * done shows the loader, stops the floating widget service and pressure scan, and starts
     * LoginMainActivity.
     */
    public void performLogout(boolean isAutoLogout) {
        Log.e(logTag, " start to login " + isAutoLogout + " isLogoutDone " + logoutDone);
        // The global state is reset before saveSettings, because saveSettings persists exactly
        // these values.
        AppState.userType = "User";
        AppState.authKey = null;
        saveSettings();
        clearSessionPrefs();
        notifyWidgetsVehicleDeleted();
        clearCachedData();
        if (!isAutoLogout) {
            if (!logoutDone) {
                logoutDone = true;
                Log.e(logTag, " Display logout one time " + isAutoLogout + " isLogoutDone " + logoutDone);
                LoaderFragment fragment = new LoaderFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.root_layout, fragment, "Loader Fragment");
                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.logging_out));
                args.putString("MESSAGE", getString(R.string.please_wait));
                fragment.setArguments(args);
                // Allows state loss because this can run from a dialog click or a network callback
                // after the activity state was saved.
                ft.commitAllowingStateLoss();
                stopRunningService(FloatingWidgetService.class);
                ((SensairyApplication) getApplicationContext()).stopPressureScan();

                Intent loginIntent = new Intent(this, LoginMainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the
                // login screen cannot return to the signed-in screens.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
            }
        }
    }

    private void stopRunningService(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        // Stops FloatingWidgetService only if it appears in the running-services list, which is
        // read with no size limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i(logTag, " Stop float notification service ");
                Intent intent = new Intent(this, FloatingWidgetService.class);
                stopService(intent);
            }
        }
    }

    public void saveSettings() {
        SharedPreferences.Editor editor = getSharedPreferences("Sensairyprefrences",
                Context.MODE_PRIVATE).edit();
        editor.putString(PrefKeys.USER_ROLE, AppState.userType);
        editor.putString(PrefKeys.authKeyPref, AppState.authKey);
        editor.putBoolean(PrefKeys.loggedInKey, true);
        editor.putFloat(PrefKeys.ALTITUDE, (float) 0.0);
        // commit writes synchronously, so these values are on disk before the login activity
        // starts.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // One transaction serves whichever branch below runs, and each branch commits it at most
        // once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment drawerFragment = getSupportFragmentManager().findFragmentByTag("Navigation Drawer");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("Video Fragment");
        Fragment settingFragment = getSupportFragmentManager().findFragmentByTag("SETTINGS_SCREEN");
        Fragment faqFragment = getSupportFragmentManager().findFragmentByTag("FAQ_SCREEN");
        Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag("About Us");
        Fragment altitudeFragment = getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP");

        // The altitude popup uses its own transaction, so it is dropped on every back press in
        // addition to whatever the branches below do.
        if (altitudeFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(altitudeFragment).commit();
        }
        // Priority order: video, then settings and its sub-screens, then FAQ, then About Us, and
        // only when none is attached the drawer itself.
        if (videoFragment != null) {
            ft.remove(videoFragment).commit();
        } else if (settingFragment != null) {
            Fragment restoreCar = getSupportFragmentManager().findFragmentByTag("RESTORE_VEHICLE_SCREEN");
            Fragment notificationSettings = getSupportFragmentManager().findFragmentByTag("NOTIFICATION_SETTING_SCREEN");
            Fragment dailyCalendarFragment = getSupportFragmentManager().findFragmentByTag("ALARM_SELECTION_SCREEN");
            Fragment singleExpFragment = getSupportFragmentManager().findFragmentByTag("ADVANCE_ALARM_SELECTION_SCREEN");
            // Settings sub-screens are checked innermost first, and only a visible one is closed,
            // so one back press removes one layer.
            if (dailyCalendarFragment != null && dailyCalendarFragment.isVisible()) {
                ft.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                ft.remove(dailyCalendarFragment);
                ft.commit();
                navigationDrawerFragment.selectPosition(-1);
            } else if (singleExpFragment != null && singleExpFragment.isVisible()) {
                ft.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                ft.remove(singleExpFragment);
                ft.commit();
                navigationDrawerFragment.selectPosition(-1);
            } else if (notificationSettings != null && notificationSettings.isVisible()) {
                NotificationSettingsScreen fragment = (NotificationSettingsScreen) getSupportFragmentManager().findFragmentByTag("NOTIFICATION_SETTING_SCREEN");
                // Back is ignored while the notification settings coach mark is showing, so the
                // user must finish it first.
                if (!fragment.isCoachMarkShowing()) {
                    ft.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                    ft.remove(notificationSettings);
                    ft.commit();
                    navigationDrawerFragment.selectPosition(-1);
                } else {
                    Log.d(logTag, " back button disable until finish coach mark");
                }

            } else if (restoreCar != null && restoreCar.isVisible()) {
                ft.setCustomAnimations(R.anim.left_to_right, R.anim.left_to_right);
                ft.remove(restoreCar);
                ft.commit();
                navigationDrawerFragment.selectPosition(-1);
            } else {
                SettingsScreen fragment = (SettingsScreen) settingFragment;
                Log.d(logTag, " onback pressed called " + fragment.altitudePopupShowing);
                // With the altitude popup open on the settings screen, back closes only that popup
                // via the removal above and keeps settings.
                if (!fragment.altitudePopupShowing) {
                    ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_in_down);
                    ft.remove(settingFragment);
                    ft.commit();
                    navigationDrawerFragment.selectPosition(-1);
                }
            }
        } else if (faqFragment != null) {
            ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_in_down);
            ft.remove(faqFragment);
            ft.commit();
            navigationDrawerFragment.selectPosition(-1);
        } else if (aboutFragment != null) {
            Log.d(logTag, " aboutUs will be closed");
            ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_in_down);
            ft.remove(aboutFragment);
            aboutFragment.onStop();
            ft.commit();
            // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so with a null name
            // every back stack entry is popped.
            getSupportFragmentManager().popBackStack(null, 1);
            navigationDrawerFragment.selectPosition(-1);
        } else {
            Log.e(" else ", " called on back pressed");
            // Below Android O the drawer fragment is removed with a slide animation and the
            // activity stays. From O on, the activity also finishes with a slide-out transition,
            // unless it is already finishing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left);
                ft.remove(drawerFragment).commit();
            } else {
                if (!isFinishing()) {
                    ft.remove(drawerFragment).commit();
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.default_animation);
                }
            }
        }
    }

    /**
     * Resets the session keys that loadSession reads, along with the logged-in flag and the
     * last-login value. apply writes asynchronously.
     */
    public void clearSessionPrefs() {
        SharedPreferences.Editor editor = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("TOKEN", null);
        editor.putInt("USERID", -1);
        editor.putString("EMAIL", null);
        editor.putBoolean("ISLOGEDIN", false);
        editor.putString(PrefKeys.lastLoginKey, null);
        editor.apply();
    }

    public void clearCachedData() {
        Log.e(logTag, "Clear data called");
        ((SensairyApplication) getApplicationContext()).vehicleCache.clear();
        // The selected vehicle id is read before the delete, so it is that stored vehicle which is
        // removed after the in-memory cache is cleared.
        VehicleDatabase.getInstance(this).deleteVehicle(VehicleDatabase.getInstance(this).getSelectedVehicleId());
    }

    /**
     * A raw AsyncTask whose single parameter is the JSON body built by logoutFromServer.
     */
    class LogoutTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            String response = requestLogout((String[]) params);
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleLogoutResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String requestLogout(String... param) {
            String logoutUrl = "https://api.airmonitor.example/user/logout";
            // Non-production builds post to AppState.baseUrl with the same /user/logout path.
            if (!AppState.isProduction) {
                logoutUrl = AppState.baseUrl + "/user/logout";
            }
            String res = ApiClient.post(logoutUrl, param[0]);
            Log.e(logTag, " called task for logout " + res);
            return res;
        }


        protected void handleLogoutResponse(String resp) {
            if (resp != null) {
                JSONObject jsonObjRecv = null;
                String statusMsg = null;
                String responseMsg = null;
                try {
                    jsonObjRecv = new JSONObject(resp);
                    statusMsg = jsonObjRecv.optString("status");
                    responseMsg = jsonObjRecv.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A response that is not valid JSON carries no status
                if (statusMsg == null) {
                    return;
                }

                // Only a "success" status completes the logout. The "error" and "session_error"
                // branches take no action, and a null response is ignored too.
                if (statusMsg.compareTo("success") == 0) {
                    performLogout(false);
                } else if (statusMsg.compareTo("error") == 0) {

                } else if (statusMsg.compareTo("session_error") == 0) {

                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The base class handles the location first; the altitude is then forwarded only when the
        // altitude popup is attached.
        super.onLocationChanged(location);
        Log.d(logTag, "onLocationChanged called " + location.getAltitude());
        AltitudePopupFragment fragment = (AltitudePopupFragment) getSupportFragmentManager().findFragmentByTag("ALTITUDE_POPUP");
        if (fragment != null) {
            fragment.setAltitude(location.getAltitude());
        }
    }

    public void notifyWidgetsVehicleDeleted() {
        Intent i = new Intent(this, SensAiryAppWidgetProvider.class);
        i.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        i.putExtra("V_DELETED", true);
        // Every widget instance of SensAiryAppWidgetProvider is included, so each one learns that
        // the vehicle was deleted.
        int[] ids = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), SensAiryAppWidgetProvider.class));
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the user guide entry once the guide activity has closed and this activity is
        // back in front.
        userGuideOpen = false;
    }
}
