/*
 * Shows the screen a user lands on when no vehicle is stored yet. It greets the user, offers an
 * add button that leads to QR scanning (or, in demo mode, to a sign-in prompt), and shows
 * bluetooth and location buttons while those features are off. A broadcast receiver, active
 * between onResume and onPause, updates AppState and refreshes those buttons as system state
 * changes. showPermissionDialog builds a dialog whose text and allow action depend on a numeric
 * type, and that type is saved with the activity state so onCreate can rebuild the dialog.
 * onResume also shows or hides a buy-now banner based on the sensor count and moves to the vehicle
 * list once any vehicle exists.
 */
package com.dorderel.sensairy.AddNewProfile;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;

/**
 * Activity to add Vehicle
 */
public class AddFirstVehicleScreen extends BaseActivity2 {


    /**
     * Listens only while the screen is in front, because onResume registers it and onPause
     * unregisters it. Bluetooth changes write AppState.bluetoothEnabled before
     * updatePermissionIcons reads it, so the order of the two statements in each case matters.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Bluetooth state and location provider changes
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // A missing extra yields ERROR, which matches no case, so nothing changes.
                // TURNING_ON already counts as enabled so the bluetooth button hides early, but
                // onBluetoothStateChanged runs only on the final ON or OFF; TURNING_OFF waits for
                // OFF.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
                {
                    case BluetoothAdapter.STATE_OFF:
                        AppState.bluetoothEnabled = false;
                        onBluetoothStateChanged();
                        updatePermissionIcons();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        AppState.bluetoothEnabled = true;
                        onBluetoothStateChanged();
                        updatePermissionIcons();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        AppState.bluetoothEnabled = true;
                        updatePermissionIcons();
                        break;
                }
            }
            else if(action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The buttons are refreshed after onLocationStateChanged returns, using whatever
                // AppState.locationEnabled holds at that point.
                onLocationStateChanged();
                updatePermissionIcons();

            }
        }
    };



    TextView titleText;
    private TextView userNameText;
    Button addButton;
    Button dashboardButton;
    Button settingsButton;
    Button nextButton;

    Button bluetoothPermissionButton;
    Button locationPermissionButton;
    RelativeLayout addTextLayout;
    RelativeLayout helloLayout;
    LinearLayout permissionsLayout;
    View lineView;
    RelativeLayout rootLayout;
    private RelativeLayout buyNowBannerLayout;
    Toolbar toolbar;
    Toolbar bottomToolbar;
    ImageView backButton;
    GestureDetector gestureDetector;
    /**
     * Holds the most recent dialog from showPermissionDialog; each call replaces it, and onDestroy
     * dismisses it if it is still showing.
     */
    private AlertDialog popupDialog;
    /**
     * popupDisplayed and popupType are set when a dialog opens, popupDisplayed is cleared by its
     * buttons, and both go into the saved state so a recreated activity reopens the same dialog.
     */
    public boolean popupDisplayed;
    public int popupType;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_first_profile_new);

        // The dialog is rebuilt before the views below are looked up; its button handlers touch
        // addButton and the permission buttons only when clicked, and by then onCreate has
        // assigned them.
        if(savedInstanceState != null)
        {
            popupDisplayed = savedInstanceState.getBoolean("POPUP_DISPLAYED");
            popupType = savedInstanceState.getInt("POPUP_TYPE");

            if(popupDisplayed)
            {
                showPermissionDialog(popupType);
            }
        }

        addButton = findViewById(R.id.add_btn);
        toolbar = findViewById(R.id.tool_bar)   ;
        backButton = toolbar.findViewById(R.id.back_btn);
        titleText = toolbar.findViewById(R.id.screen_name);
        titleText.setText(getResources().getString(R.string.dashboard));

        userNameText = findViewById(R.id.user_name);

        bottomToolbar = findViewById(R.id.bottom_toolbar);
        nextButton =bottomToolbar.findViewById(R.id.btn_next);

        settingsButton =bottomToolbar.findViewById(R.id.settings_btn);
        addButton = findViewById(R.id.add_btn);
        bluetoothPermissionButton = findViewById(R.id.permission_bluetooth);
        locationPermissionButton = findViewById(R.id.permission_location);
        helloLayout = findViewById(R.id.hello);
        addTextLayout = findViewById(R.id.add_text);
        permissionsLayout = findViewById(R.id.permissions);
        rootLayout = findViewById(R.id.root_layout);
        lineView = findViewById(R.id.line);
        buyNowBannerLayout = findViewById(R.id.buy_now_banner_layout);
        // The container stays hidden from the start; the visibility of each permission button is
        // managed separately by updatePermissionIcons.
        permissionsLayout.setVisibility(View.GONE);

        // Each tappable control dims while pressed; the listener returns false, so the click
        // listeners set below still fire.
        addButton.setOnTouchListener(new PressAlphaTouchListener());
        bluetoothPermissionButton.setOnTouchListener(new PressAlphaTouchListener());
        locationPermissionButton.setOnTouchListener(new PressAlphaTouchListener());
        settingsButton.setOnTouchListener(new PressAlphaTouchListener());
        backButton.setOnTouchListener(new PressAlphaTouchListener());

        dashboardButton =bottomToolbar.findViewById(R.id.dashboard_bottom);
        // The dashboard tab shows its disabled icon here, and no click listener is attached to it
        // on this screen.
        Drawable img = getResources().getDrawable(R.drawable.dashboard_disabled_icon);
        dashboardButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

        if(AppState.userEmail != null)
        {
            // If '@' is at index 4, the first four characters are shown as the name. If '@' is
            // missing (-1) or first (0), the whole value is shown.
            int firstIndex = AppState.userEmail.indexOf("@");
            if(firstIndex > 0)
                userNameText.setText(AppState.userEmail.substring(0, firstIndex));
            else
                userNameText.setText(AppState.userEmail);
        }

        // define listener
        gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener());
        // The root layout consumes every touch and feeds it to the gesture detector, so a
        // rightward fling anywhere on the background opens the navigation bar.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(final View v, final MotionEvent event) {
                // let Gesture Detector try to handle the event
                gestureDetector.onTouchEvent(event);
                // return true to stop further motion event propagation
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFirstVehicleScreen.this, NavigationBarActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_right, 0);
                startActivity(intent, options.toBundle());
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled to block repeat taps. The dialog buttons or the next
                // onResume enable it again; on the scan path the activity finishes anyway.
                addButton.setEnabled(false);
                if(SensairyApplication.demoMode)
                {
                    // Type 3 is the sign-in prompt; its allow button leaves demo mode and opens
                    // the login screen.
                    showPermissionDialog(3); //Just show the notification tha you have to signin
                }
                else
                    openQrScan();
            }
        });
        bluetoothPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is the bluetooth request and type 1, below, the location request; both
                // buttons are enabled again by either dialog button.
                bluetoothPermissionButton.setEnabled(false);
                showPermissionDialog(0);
            }
        });
        locationPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationPermissionButton.setEnabled(false);
                showPermissionDialog(1);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onResume enables it again after returning from settings, so a
                // double tap cannot start two settings screens.
                settingsButton.setEnabled(false);

                int xLocation = v.getWidth();

                int yLocation = v.getBottom();

                Intent myIntent = new Intent(AddFirstVehicleScreen.this,
                        ActivitySettings.class);

                AddFirstVehicleScreen.this.startActivity(myIntent);

                overridePendingTransition(R.anim.slide_in_up, 0);

            }
        });
        // The banner opens the store page in an external viewer through ACTION_VIEW; onResume
        // shows it only while no sensors are stored.
        buyNowBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info("AddFirstProfile", " Pressed Buy now banner ");
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/#/store"));
                    startActivity(in);
            }
        });
        
    }

    /**
     * Types: 0 bluetooth request, which keeps the layout's default heading and text; 1 location
     * request; 2 skip-pairing notice; 3 sign-in required. The dialog is not cancelable, so only
     * its two buttons close it.
     */
    @SuppressLint("SetTextI18n")
    private void showPermissionDialog(final int permissionType) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.permission_popup_new, null);

        popupDialog = new AlertDialog.Builder(this).create();
        popupDialog.setView(popupView);
        popupDialog.setCancelable(false);
        // Pins the dialog to the bottom edge of the screen instead of the default centre position.
        popupDialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView h = ((TextView) popupView.findViewById(R.id.dialog_heading));
        TextView tv = ((TextView) popupView.findViewById(R.id.dialog_content));

        Button denyButton, allowButton;
        denyButton = popupView.findViewById(R.id.btn_deny);
        allowButton = popupView.findViewById(R.id.btn_allow);

        // Recorded before the dialog is shown, so a rotation while it is visible restores the same
        // type.
        popupDisplayed = true;
        popupType = permissionType;


        if(permissionType == 1)
        {
            h.setText(getResources().getString(R.string.allow_gps));
            tv.setText(getResources().getString(R.string.gps_request));
        }
        if(permissionType == 2)
        {
            h.setText(getResources().getString(R.string.skip_this_step));
            tv.setText(getResources().getString(R.string.skip_pair));
        }
        if(permissionType == 3)
        {
            h.setText(getResources().getString(R.string.sign_in_required));
            tv.setText(getResources().getString(R.string.add_vehicle_in_demo_mode));
            allowButton.setText(getResources().getString(R.string.go_to_signin));
            denyButton.setText(getString(R.string.cancel));
        }

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whichever button opened this dialog was disabled, so all three are enabled again
                // before acting on the type.
                addButton.setEnabled(true);
                locationPermissionButton.setEnabled(true);
                bluetoothPermissionButton.setEnabled(true);
                if(permissionType == 0)
                {
                    requestBluetoothEnable();
                    popupDialog.dismiss();

                }
                else if(permissionType ==1)
                {
                    requestLocationEnable();
                    popupDialog.dismiss();
                }
                else if(permissionType == 2)
                {
                    popupDialog.dismiss();
                }
                else if(permissionType == 3)
                {
                    // Leaving demo mode clears DEMO_MODE (written with apply) and
                    // ENTERED_DEMO_MODE (written with commit). It removes the vehicle named "Demo
                    // Vehicle" if one is found, stops the pressure scan, then replaces this screen
                    // with the login screen.
                    popupDialog.dismiss();
                    // this is demo mode, remove everything
                    // remove demo vehicle from db;

                    int demoVehicleID = VehicleDatabase.getInstance(context).getVehicleIdByName("Demo Vehicle");
                    Log.d("AddFirstProfile", " delete demo vehicle " + demoVehicleID);

                    setDemoMode(false);
                    SensairyApplication.demoMode = false;
                    SharedPreferences.Editor editor = context.getSharedPreferences(AppState.PREFS_NAME, 0).edit();
                    editor.putBoolean("ENTERED_DEMO_MODE", false);
                    editor.commit();

                    // An id of -1 is treated as no matching vehicle, so deletion is skipped.
                    if(demoVehicleID != -1) {
                        VehicleDatabase.getInstance(context).deleteVehicle(demoVehicleID, context.getApplicationContext(), 0L);
                        VehicleDatabase.getInstance(context).deleteVehicle(demoVehicleID);
                    }

                    ((SensairyApplication)getApplicationContext()).stopPressureScan();

                    // start Login Screen
                    Intent intent = new Intent(AddFirstVehicleScreen.this, LoginMainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Reached for every type, so a later state save does not reopen a dialog the user
                // already answered.
                popupDisplayed = false;
            }
        });

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addButton.setEnabled(true);
                locationPermissionButton.setEnabled(true);
                bluetoothPermissionButton.setEnabled(true);
                // Cleared before dismissing so the saved state no longer asks onCreate to reopen
                // the dialog.
                popupDisplayed = false;
                popupDialog.setCancelable(true);
                popupDialog.dismiss();

            }
        });


        popupDialog.show();
    }

    /**
     * Persists the flag with apply, which returns at once and writes in the background.
     */
    private void setDemoMode(boolean demo_mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppState.PREFS_NAME, 0).edit();
        editor.putBoolean("DEMO_MODE", demo_mode);
        editor.apply();
    }


    /**
     * Passes SENDER 0, MODE 1 and a first-vehicle flag to the scan screen. It then finishes this
     * activity, so Back from the scanner does not return here.
     */
    public void openQrScan(){
        Intent intentQrScan = new Intent(this, AddVehicleByQRCodeScan.class);
        intentQrScan.putExtra("SENDER", 0);
        intentQrScan.putExtra("MODE", 1);
        intentQrScan.putExtra("From Add First Vehicle", true);
        AppLog.debug("AddFirstProfile", "StartActivity called ");
        startActivity(intentQrScan);
        overridePendingTransition(R.anim.slide_in_left, 0);
        finish();

    }

    /**
     * With both features on, both buttons are GONE. With exactly one on, that button becomes
     * INVISIBLE, keeping its space so the other does not shift, while the other is VISIBLE. The
     * remaining case, both off, shows both.
     */
    public void updatePermissionIcons()
    {
        Log.e("AddFirstProfile", " hide bluetooth andd location icons " + AppState.bluetoothEnabled + " " + AppState.locationEnabled);
        if(AppState.bluetoothEnabled && AppState.locationEnabled)
        {
            //hide
            bluetoothPermissionButton.setVisibility(View.GONE);
            locationPermissionButton.setVisibility(View.GONE);
        }
        else if(AppState.bluetoothEnabled && !AppState.locationEnabled)
        {
            bluetoothPermissionButton.setVisibility(View.INVISIBLE);
            locationPermissionButton.setVisibility(View.VISIBLE);
        }
        else if(!AppState.bluetoothEnabled && AppState.locationEnabled)
        {
            bluetoothPermissionButton.setVisibility(View.VISIBLE);
            locationPermissionButton.setVisibility(View.INVISIBLE);
        }
        else if(!AppState.locationEnabled && !AppState.locationEnabled)
        {
            Log.e("AddFirstProfile", " both not enabled ");
            bluetoothPermissionButton.setVisibility(View.VISIBLE);
            locationPermissionButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregister bluetooth Action listener
        unregisterReceiver(bluetoothReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With zero stored sensors the buy-now banner is shown; with one or more it is removed
        // from the layout.
        Cursor cursor = dbHelper.getSensorsCursor();
        int activeSensorCount = cursor.getCount();
        cursor.close();
        Log.d("AddFirstProfile", "cursor count activeSensorCount " + activeSensorCount);
        if(activeSensorCount == 0)
        {
            buyNowBannerLayout.setVisibility(View.VISIBLE);
        }
        else
            buyNowBannerLayout.setVisibility(View.GONE);

        // Runs on every return to the screen, so the buttons match system state changes that
        // happened while the receiver was unregistered.
        updatePermissionIcons();
        addButton.setEnabled(true);
        settingsButton.setEnabled(true);
        // Register bluetooth Action listener
        registerReceiver(bluetoothReceiver, ReceiverFilters.bluetoothAndLocationFilter());
        // Once any vehicle is stored, for example after the scan flow adds one, this screen is
        // skipped in favour of the vehicle list.
        Cursor vehicles = dbHelper.getVehicleList(false);
        int vehicleCount = vehicles.getCount();
        vehicles.close();
        if (!(vehicleCount > 0))
        {

        } else {
            Intent intent = new Intent(this, ListVehicleScreenActivity.class);
            // NEW_TASK with CLEAR_TASK starts the list in a fresh task and drops this activity
            // from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Called from a rightward fling; the new screen slides in from the right while this one slides
     * out left.
     */
    public void openNavigationBar(){
        Intent intent = new Intent(this, NavigationBarActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_right, R.anim.slide_left_out);
        startActivity(intent, options.toBundle());

    }


    /**
     * Pairs with the restore block in onCreate, using the same two keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("POPUP_DISPLAYED", popupDisplayed);
        outState.putInt("POPUP_TYPE", popupType);
    }

    /**
     * Dismisses a dialog that is still showing before the activity goes away, which avoids a
     * leaked-window error.
     */
    @Override
    protected void onDestroy() {
        if (popupDialog != null && popupDialog.isShowing())
            popupDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sets alpha to 0.5 on ACTION_DOWN and back to 1.0 on ACTION_UP or ACTION_CANCEL, so a drag
     * off the view also restores it; other actions leave alpha unchanged.
     */
    public class PressAlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha((float) 0.5);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha((float) 1.0);
                    break;
            }
            return false;
        }
    }

    /**
     * Opens the navigation bar on a right swipe
     *
     */

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both limits are 1, in pixels and pixels per second, so almost any fling that is mainly
         * horizontal passes.
         */
        private static final int SWIPE_THRESHOLD = 1;
        private static final int SWIPE_VELOCITY_THRESHOLD = 1;

        /**
         * GestureDetector reports fling and tap events only for a gesture whose down event was
         * accepted, so this must return true.
         */
        @Override public boolean onDown(MotionEvent e) {
            // don't return false here or else none of the other
            // gestures will work
            return true;
        }

        @Override public boolean onSingleTapUp(MotionEvent e) {
            Log.e(" gesture detector ", " on click ");

            return true;
        }

        @Override public void onLongPress(MotionEvent e) {
            Log.e(" gesture detector ", " on long  press ");

            super.onLongPress(e);
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
            Log.e(" gesture detector ", " on double tap ");

            return super.onDoubleTap(e);
        }

        @Override public boolean onDoubleTapEvent(MotionEvent e) {
            Log.e(" gesture detector ", " on double tap event ");

            return super.onDoubleTapEvent(e);
        }

        /**
         * Example: start x 100, end x 300, y change 20, so diffX 200 beats diffY 20, both exceed
         * the limits, and diffX > 0 opens the navigation bar. A leftward or mainly vertical fling
         * does nothing. Any exception is printed and false is returned.
         */
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            openNavigationBar();
                        }
                    }
                }
                else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                }
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }


}
