/*
 * Shows an expandable action menu over a host activity for one vehicle's tyres and sensors.
 * onCreateView inflates and binds the layout and reads the vehicle id, sensor count and tyre count
 * from the fragment arguments. It then greys out or guards actions those counts rule out, and
 * wires each menu row so a click forwards to the host through MenuActionListener and collapses the
 * menu. Collapsing slides every row onto the close button, using screen positions that global
 * layout listeners keep in viewPositions, along axes chosen by the cached orientation. popupOpen
 * and menuType survive recreation through the saved-instance bundle, and onAttach must have cast
 * the host before any click arrives.
 */
package com.dorderel.sensairy.Fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.config.AppState;

/**
 * The host activity is expected to implement both FloatingMenuHost and MenuActionListener;
 * onAttach casts it to each.
 */
public class FloatingMenu extends Fragment {

    /**
     * Assigned in onAttach from the host activity; every click handler and hideFabMenu call
     * through it without a null check, so the host has to implement MenuActionListener.
     */
    private MenuActionListener actionListener;


    /**
     * Callbacks the host receives, one per menu action; the delete, interchange and identify
     * handlers set their boolean flag to true just before passing it.
     */
    public interface MenuActionListener {
        void onAddTyres();

        void onIdentifySensors(boolean choice);

        void onInterchangeTyres(boolean selected);

        void onDeleteTyres(boolean selected);

        void onChangePressure();

        void onChangeTemperature();

        void onConnectDevice();

        /**
         * Called with true at the end of every hideFabMenu, so it also follows each action that
         * collapses the menu.
         */
        void onMenuClosed(boolean closed);

        void onSensorMapping();

        void onSetAltitude();
    }


    /**
     * Cast from the activity in onAttach before actionListener; a ClassCastException here is
     * caught, and the actionListener cast is then skipped.
     */
    private FloatingMenuHost hostCallback;


    @BindView(R.id.fab_main)
    Button fab_open;

    @BindView(R.id.fab_close)
    Button fab_close;

    /**
     * These LinearLayout rows carry the click and touch handling; the *Icon buttons below only
     * have their background or enabled state changed in this class.
     */
    @BindView(R.id.connect_device)
    LinearLayout connect_device;

    @BindView(R.id.change_temp)
    LinearLayout change_temp;

    @BindView(R.id.change_pressure)
    LinearLayout change_pressure;

    @BindView(R.id.identify_sensors)
    LinearLayout identify_sensors;

    @BindView(R.id.add_tyres)
    LinearLayout add_tyres;

    @BindView(R.id.interchange_tyres)
    LinearLayout interchange_tyres;

    @BindView(R.id.delete_tyres)
    LinearLayout delete_tyres;

    @BindView(R.id.connectHUDIcon)
    Button connectHUDIcon;

    @BindView(R.id.hudConnectState)
    TextView hudConnectState;

    @BindView(R.id.interchangeTyresIcon)
    Button interchangeTyresIcon;

    @BindView(R.id.identifySensorsIcon)
    Button identifySensorsIcon;

    @BindView(R.id.sensorSettingsIcon)
    Button sensorSettingsIcon;

    @BindView(R.id.root_layout)
    RelativeLayout root_layout;

    @BindView(R.id.setAltitudeLayout)
    LinearLayout mSetAltitudeScreen;

    @BindView(R.id.sensorMapping)
    LinearLayout mSensorMappingScreen;

    @BindView(R.id.addTireIcon)
    Button addTireIcon;

    /**
     * openFabAnimation and closeFabAnimation are loaded once in onCreateView; the per-item fields
     * are reloaded from resources on every showFabMenu.
     */
    private Animation openFabAnimation;
    private Animation closeFabAnimation;
    private Animation connectDeviceAnimation;
    private Animation sensorMappingAnimation;
    private Animation changePressureAnimation;
    private Animation identifySensorsAnimation;
    private Animation changeTempAnimation;
    private Animation addTyresAnimation;
    private Animation interchangeTyresAnimation;
    private Animation altitudeAnimation;
    private Animation deleteTyresAnimation;
    private Animation fadeOutAnimation;

    public ColorStateList buttonColors;

    /**
     * vehicleId, sensorCount and tyreCount come from the arguments once per view creation;
     * menuType is 0 for the pressure popup and 1 for temperature, as set by those click handlers.
     */
    private int vehicleId, sensorCount, tyreCount, menuType;
    /**
     * menuOpen is set by showFabMenu and cleared by hideFabMenu; the three request flags are only
     * ever set to true here.
     */
    private boolean menuOpen = false, deleteRequested = false,
            interchangeRequested = false, identifyRequested = false;

    /**
     * Written by updateOrientation and read by hideFabMenu to choose the collapse axes; it is not
     * refreshed on later rotations unless the view is recreated.
     */
    private int orientation;



    /**
     * Computed once in onCreateView from canAddTyre; the add_tyres click handler consults this
     * flag instead of querying the database again.
     */
    boolean tyreLimitReached;

    /**
     * Store X, Y values of all the views on the menu
     * in this array
     * row 1, x of identify sensor button
     * row 1, y of identify sensor button
     *
     * .
     * .
     * row8 x, y of fab_close button
     */
    private int[][] viewPositions = new int[10][2];
    /**
     * Set true by the pressure and temperature clicks, saved under "popup_open", and restored in
     * both onCreateView and onActivityCreated.
     */
    private boolean popupOpen;
    /**
     * Read from the app's shared preferences under "INTERCHANGE_TYRES_COACHMARK", with false when
     * the key is absent.
     */
    private boolean coachmarkShown;

    /**
     * Only logs; all view and state setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("FloatingMenu", " onCreate called ");

    }


    /**
     * Asks the VehicleDatabase singleton for the total tire count and allows adding while it is
     * below 20: a count of 19 returns true, 20 or more returns false.
     */
    private boolean canAddTyre() {
        int count = VehicleDatabase.getInstance(getActivity().getApplicationContext()).getTotalTireCount();
        Log.d("FloatingMenu", " checkTotalTireCount called " + count);
        if (count < 20) return true;
        else return false;
    }

    /**
     * Order matters: bind views, read arguments, attach touch listeners, apply disabled states,
     * restore popup state, wire clicks, cache orientation, register layout listeners, then set the
     * HUD state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.floating_menu, null);
        // Must run before any @BindView field is touched; setupTouchListeners and the disabling
        // below rely on the bound views.
        ButterKnife.bind(this, view);

        openFabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        closeFabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.close_fab_animation) ;
        // Bundle.getInt returns 0 for a missing key, so absent arguments count as zero sensors and
        // zero tyres; getArguments itself must not be null.
        vehicleId = getArguments().getInt("VEHICLE_ID");
        sensorCount = getArguments().getInt("SENSOR_COUNT");
        tyreCount = getArguments().getInt("TYRE_COUNT");

        setupTouchListeners();

        // A ColorStateList uses the first state set that matches: the first row uses the negated
        // attribute to match views that are not enabled, the second matches enabled views.
        buttonColors = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[] {

                        Color.rgb(83, 83, 83), Color.rgb(255, 115, 26) //disabled //enabled
                }
        );

        // With no sensors or exactly one tyre, interchange and identify get disabled backgrounds
        // while interchange and sensor settings stop taking clicks. Example: sensorCount 2 and
        // tyreCount 1 disables sensor settings here but keeps its normal background, since the
        // next block needs sensorCount <= 0.
        if (sensorCount <=0 ||tyreCount == 1) {
            interchangeTyresIcon.setBackgroundResource(R.drawable.interchange_disabled);
            identifySensorsIcon.setBackgroundResource(R.drawable.identify_disabled);
            interchangeTyresIcon.setEnabled(false); //disable click
            sensorSettingsIcon.setEnabled(false);
        }
        // Only a missing sensor gives sensor settings its own disabled background.
        if (sensorCount <=0) {
            sensorSettingsIcon.setBackgroundResource(R.drawable.sensor_setting_disabled);
            sensorSettingsIcon.setEnabled(false);
        }


        tyreLimitReached = false;


        // Only the add icon's background changes; the row stays clickable and the limit is
        // enforced in the add_tyres click handler through tyreLimitReached.
        if(!canAddTyre()) {

            tyreLimitReached = true;
                addTireIcon.setBackgroundResource(R.drawable.add_tire_floating_desable);//disable


        }

        // Uses the same keys as onSaveInstanceState; without a saved bundle, popupOpen and
        // menuType keep their field values.
        if (savedInstanceState != null) {
            popupOpen = savedInstanceState.getBoolean("popup_open");
            menuType = savedInstanceState.getInt("type");
            Log.e("FloatingMenu", " got values to restore " + popupOpen + "" + " " + menuType);
        }
        if (popupOpen) {
            Log.e("FloatingMenu", " if called " + popupOpen+ "" + " " + menuType);
            switch (menuType) {
                case 0:
                    //pressure popup open
                case 1:
                    //temperature popup open
            }
        }


        // Looks up the same ids in the same inflated view tree that ButterKnife already bound.
        fab_open = view.findViewById(R.id.fab_main);
        fab_close = view.findViewById(R.id.fab_close);

        // Float Button shown + close button invisible
        showFabMenu();
        // showFabMenu has already run just above, so the menu starts expanded each time the view
        // is created; this button re-expands it after a collapse.
        fab_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showFabMenu();

            }
        });

        // The only handler that collapses the menu without triggering an action; hideFabMenu still
        // reports onMenuClosed(true).
        fab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideFabMenu();

            }
        });

        // menuType and popupOpen are set before hiding so that a state save while the popup is up
        // records which popup was open.
        change_pressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuType = 0;
                popupOpen = true;
                hideFabMenu();
                actionListener.onChangePressure();
            }
        });

        // Same pattern as pressure, but with menuType 1.
        change_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuType = 1;
                popupOpen = true;
                hideFabMenu();
                actionListener.onChangeTemperature();
            }
        });


        // The host receives onDeleteTyres before hideFabMenu runs, so it sees the delete request
        // first and onMenuClosed second.
        delete_tyres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRequested = true;
                actionListener.onDeleteTyres(deleteRequested);
                hideFabMenu();
            }
        });


        /**
         * Coachmark related.
         * Check in shared prefs to see if the interchange tyres coachmark has already been shown.
         */

        coachmarkShown = getContext().getSharedPreferences(AppState.PREFS_NAME,0).getBoolean("INTERCHANGE_TYRES_COACHMARK",false);
        // With no sensors a no_sensor_paired toast is shown; with exactly one tyre an add_another
        // toast is shown and the menu stays open. Any other tyre count, including 0, reaches the
        // host and collapses the menu.
        interchange_tyres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sensorCount > 0) {
                    if (tyreCount == 1) {
                        Toast.makeText(getContext(), getString(R.string.add_another),
                                Toast.LENGTH_SHORT).show();
                    } else {

                            interchangeRequested = true;
                            actionListener.onInterchangeTyres(interchangeRequested);
                            hideFabMenu();

                    }
                }
                else {
                    Toast.makeText(getContext(), getString(R.string.no_sensor_paired),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Relies on the flag computed at view creation, so tyres added later only block this row
        // after the view is rebuilt; the toast fills its format string with
        // SensairyApplication.tireLimit.
        add_tyres.setOnClickListener(view1 -> {

            if(tyreLimitReached) Toast.makeText(getContext(), String.format(getString(R.string.exitstirelimits), SensairyApplication.tireLimit),Toast.LENGTH_SHORT).show();

            else {
                actionListener.onAddTyres();
                hideFabMenu();
            }

        });

        // Same guards as interchange, but the one-tyre message is built by concatenating
        // SensairyApplication.tyreLabel rather than taken from a string resource.
        identify_sensors.setOnClickListener(view1 -> {


            if(sensorCount > 0) {
                if(tyreCount == 1) {
                    Toast.makeText(getContext(), "Add another " + SensairyApplication.tyreLabel,
                            Toast.LENGTH_SHORT).show();
                }else {
                    identifyRequested = true;
                    actionListener.onIdentifySensors(identifyRequested);
                    hideFabMenu();

                }

            }
            else{
                Toast.makeText(getContext(), getString(R.string.no_sensor_paired),
                        Toast.LENGTH_SHORT).show();
            }

        });



        // No precondition; the host is called before the menu collapses.
        connect_device.setOnClickListener(view1 -> {
            actionListener.onConnectDevice() ;
            hideFabMenu();

        });

        // Needs at least one sensor; otherwise a toast is shown and the menu stays open.
        mSensorMappingScreen.setOnClickListener(view1 -> {


            if(sensorCount > 0) {
                Log.e("FloatingMenu", " mSensorMappingScreen button pressed");
                actionListener.onSensorMapping();
                hideFabMenu();


            }
            else{
                Toast.makeText(getContext(), getString(R.string.no_sensor_paired),
                        Toast.LENGTH_SHORT).show();
            }

        });

        // No precondition, like connect_device.
        mSetAltitudeScreen.setOnClickListener(view1 -> {

            actionListener.onSetAltitude();
            hideFabMenu();

        });

        // Must run before any hideFabMenu, which reads the cached orientation; showFabMenu above
        // does not depend on it.
        updateOrientation();


        // Positions appear only after the first layout pass; a collapse before that sees zeros and
        // computes zero offsets.
        registerLayoutListeners();


        // A non-empty receiver id swaps the connect icon and label to the HUD variant; otherwise
        // the layout's defaults stay.
        if(isSensorPaired(vehicleId)){
            connectHUDIcon.setBackgroundResource(R.drawable.transfer_hud_icon);
            hudConnectState.setText("HUD");
        }

        return view;
    }

    /**
     * Each row and the close button gets its own FadeTouchListener; fab_open gets none.
     */
    public void setupTouchListeners() {

        fab_close.setOnTouchListener(new FadeTouchListener());
        add_tyres.setOnTouchListener(new FadeTouchListener());
        interchange_tyres.setOnTouchListener(new FadeTouchListener());
        delete_tyres.setOnTouchListener(new FadeTouchListener());
        change_pressure.setOnTouchListener(new FadeTouchListener());
        identify_sensors.setOnTouchListener(new FadeTouchListener());
        change_temp.setOnTouchListener(new FadeTouchListener());
        connect_device.setOnTouchListener(new FadeTouchListener());
        mSetAltitudeScreen.setOnTouchListener(new FadeTouchListener());
        mSensorMappingScreen.setOnTouchListener(new FadeTouchListener());

    }


    /**
     * Dims a view to half opacity on touch down and restores it on up or cancel. Returning false
     * leaves the event unconsumed, so the view's click listener still fires.
     */
    public class FadeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        }
    }


    /**
     * True only when the database returns a non-null, non-empty receiver id for this vehicle.
     */
    private boolean isSensorPaired(int vehicleId) {
        String address = VehicleDatabase.getInstance(getActivity()).getReceiverId(vehicleId);
        if(address!= null && address.length() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Writes the two keys that both restore paths, in onCreateView and onActivityCreated, read
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("popup_open", popupOpen);
        outState.putInt("type", menuType);

    }

    /**
     * Row indices: 0 identify, 1 pressure, 2 connect, 3 temperature, 4 add, 5 interchange, 6
     * delete, 7 fab_close, 8 mapping, 9 altitude. The listeners stay registered, so every global
     * layout pass refreshes these absolute screen coordinates.
     */
    public void registerLayoutListeners() {
        identify_sensors.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                identify_sensors.getLocationOnScreen(loc);
                viewPositions[0][0] = loc[0]; // x
                viewPositions[0][1] = loc[1]; // y
           }
        });

        change_pressure.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                change_pressure.getLocationOnScreen(loc);
                viewPositions[1][0] = loc[0]; // x
                viewPositions[1][1] = loc[1]; // y
            }
        });

        connect_device.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                connect_device.getLocationOnScreen(loc);
                viewPositions[2][0] = loc[0]; // x
                viewPositions[2][1] = loc[1]; // y
            }
        });

        change_temp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                change_temp.getLocationOnScreen(loc);
                viewPositions[3][0] = loc[0]; // x
                viewPositions[3][1] = loc[1]; // y
            }
        });

        add_tyres.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                add_tyres.getLocationOnScreen(loc);
                viewPositions[4][0] = loc[0]; // x
                viewPositions[4][1] = loc[1]; // y
            }
        });

        interchange_tyres.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                interchange_tyres.getLocationOnScreen(loc);
                viewPositions[5][0] = loc[0]; // x
                viewPositions[5][1] = loc[1]; // y
            }
        });

        delete_tyres.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                delete_tyres.getLocationOnScreen(loc);
                viewPositions[6][0] = loc[0]; // x
                viewPositions[6][1] = loc[1]; // y
            }
        });

        mSensorMappingScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                mSensorMappingScreen.getLocationOnScreen(loc);

                viewPositions[8][0] = loc[0]; // x
                viewPositions[8][1] = loc[1]; // y

            }
        });

        mSetAltitudeScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                mSetAltitudeScreen.getLocationOnScreen(loc);
                viewPositions[9][0] = loc[0]; // x
                viewPositions[9][1] = loc[1]; // y
            }
        });

        // Row 7, the close button, is the point every collapse animation in hideFabMenu moves
        // toward.
        fab_close.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int [] loc = new int[2];
                fab_close.getLocationOnScreen(loc);

                viewPositions[7][0] = loc[0]; // x
                viewPositions[7][1] = loc[1]; // y
            }
        });

    }


    /**
     * Starts a fresh animation on each row, with durations staggered from 100 to 400 ms so the
     * rows settle in sequence. Starting a new animation on a view replaces the fill-after
     * translation left by hideFabMenu, which brings the rows back.
     */
    public void showFabMenu() {

        menuOpen = true;

        connectDeviceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        connectDeviceAnimation.setDuration(100);
        connect_device.startAnimation(connectDeviceAnimation);
        // The close button shares connect_device's 100 ms animation instance.
        fab_close.startAnimation(connectDeviceAnimation);

        altitudeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        altitudeAnimation.setDuration(150);
        mSetAltitudeScreen.startAnimation(altitudeAnimation);

        sensorMappingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        sensorMappingAnimation.setDuration(170);
        mSensorMappingScreen.startAnimation(sensorMappingAnimation);

        changePressureAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        changePressureAnimation.setDuration(180);
        change_pressure.startAnimation(changePressureAnimation);

        identifySensorsAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        identifySensorsAnimation.setDuration(200);
        identify_sensors.startAnimation(identifySensorsAnimation);

        changeTempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        changeTempAnimation.setDuration(250);
        change_temp.startAnimation(changeTempAnimation);

        addTyresAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        addTyresAnimation.setDuration(300);
        add_tyres.startAnimation(addTyresAnimation);

        interchangeTyresAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        interchangeTyresAnimation.setDuration(350);
        interchange_tyres.startAnimation(interchangeTyresAnimation);

        deleteTyresAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_fab_animation);
        deleteTyresAnimation.setDuration(400);
        delete_tyres.startAnimation(deleteTyresAnimation);

        // Swaps the buttons so that only the close control is visible while the menu is expanded.
        fab_open.setVisibility(View.GONE);
        fab_close.setVisibility(View.VISIBLE);
    }

    /**
     * TranslateAnimation deltas are relative to each view's own position, so target minus source
     * moves a row onto fab_close. Example: fab_close at (900,1800) and change_pressure at
     * (700,1200) gives deltas of 200 and 600; setFillAfter keeps the row there after 100 ms.
     */
    public void hideFabMenu() {
        menuOpen = false;

        Log.e("FloatingMenu", " got configuration value " + orientation);
        // In portrait, identify, interchange and altitude move only vertically, with an X delta of
        // 0; the other rows move on both axes.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            Animation animation = new TranslateAnimation(0,0, 0, viewPositions[7][1] - viewPositions[0][1]);
            animation.setDuration(100);
            animation.setFillAfter(true);
            identify_sensors.startAnimation(animation);


            Animation changePressureAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[1][0],
                    0, viewPositions[7][1] - viewPositions[1][1]);
            changePressureAnim.setDuration(100);
            changePressureAnim.setFillAfter(true);
            change_pressure.startAnimation(changePressureAnim);

            Animation connectDeviceAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[2][0],
                    0,viewPositions[7][1] - viewPositions[2][1]);
            connectDeviceAnim.setDuration(100);
            connectDeviceAnim.setFillAfter(true);
            connect_device.startAnimation(connectDeviceAnim);

            Animation changeTempAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[3][0],
                    0,viewPositions[7][1] - viewPositions[3][1]);
            changeTempAnim.setDuration(100);
            changeTempAnim.setFillAfter(true);
            change_temp.startAnimation(changeTempAnim);


            Animation addTyresAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[4][0],
                    0,viewPositions[7][1] - viewPositions[4][1]);
            addTyresAnim.setDuration(100);
            addTyresAnim.setFillAfter(true);
            add_tyres.startAnimation(addTyresAnim);

            Animation interchangeTyresAnim = new TranslateAnimation(0,0,
                    0,viewPositions[7][1] - viewPositions[5][1]);
            interchangeTyresAnim.setDuration(100);
            interchangeTyresAnim.setFillAfter(true);
            interchange_tyres.startAnimation(interchangeTyresAnim);


            Animation deleteTyresAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[6][0],
                    0,viewPositions[7][1] - viewPositions[6][1]);
            deleteTyresAnim.setDuration(100);
            deleteTyresAnim.setFillAfter(true);
            delete_tyres.startAnimation(deleteTyresAnim);



            TranslateAnimation sensorMappingAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[8][0],
                    0,viewPositions[7][1] - viewPositions[8][1]);
            sensorMappingAnim.setDuration(100);
            sensorMappingAnim.setFillAfter(true);
            mSensorMappingScreen.startAnimation(sensorMappingAnim);

            Animation altitudeAnim = new TranslateAnimation(0,0,
                    0,viewPositions[7][1] - viewPositions[9][1]);
            altitudeAnim.setDuration(100);
            altitudeAnim.setFillAfter(true);
            mSetAltitudeScreen.startAnimation(altitudeAnim);
        }
        else{
            // Any orientation other than portrait lands here; identify, interchange and altitude
            // then move only horizontally, with a Y delta of 0.
            Animation animation = new TranslateAnimation(0, viewPositions[7][0] - viewPositions[0][0], 0,0);
            animation.setFillAfter(true);
            animation.setDuration(100);
            identify_sensors.startAnimation(animation);


            Animation changePressureAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[1][0],
                    0, viewPositions[7][1] - viewPositions[1][1]);
            changePressureAnim.setFillAfter(true);
            changePressureAnim.setDuration(100);
            change_pressure.startAnimation(changePressureAnim);

            Animation connectDeviceAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[2][0],
                    0,viewPositions[7][1] - viewPositions[2][1]);
            connectDeviceAnim.setFillAfter(true);
            connectDeviceAnim.setDuration(100);
            connect_device.startAnimation(connectDeviceAnim);

            Animation changeTempAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[3][0],
                    0,viewPositions[7][1] - viewPositions[3][1]);
            changeTempAnim.setFillAfter(true);
            changeTempAnim.setDuration(100);
            change_temp.startAnimation(changeTempAnim);


            Animation addTyresAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[4][0],
                    0,viewPositions[7][1] - viewPositions[4][1]);
            addTyresAnim.setFillAfter(true);
            addTyresAnim.setDuration(100);
            add_tyres.startAnimation(addTyresAnim);

            Animation interchangeTyresAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[5][0],
                    0,0);
            interchangeTyresAnim.setFillAfter(true);
            interchangeTyresAnim.setDuration(100);
            interchange_tyres.startAnimation(interchangeTyresAnim);


            Animation deleteTyresAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[6][0],
                    0,viewPositions[7][1] - viewPositions[6][1]);
            deleteTyresAnim.setFillAfter(true);
            deleteTyresAnim.setDuration(100);
            delete_tyres.startAnimation(deleteTyresAnim);

            Animation sensorMappingAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[8][0],
                    0,viewPositions[7][1] - viewPositions[8][1]);
            sensorMappingAnim.setDuration(100);
            sensorMappingAnim.setFillAfter(true);
            mSensorMappingScreen.startAnimation(sensorMappingAnim);

            Animation altitudeAnim = new TranslateAnimation(0,viewPositions[7][0] - viewPositions[9][0],
                    0,0);
            altitudeAnim.setDuration(100);
            altitudeAnim.setFillAfter(true);
            mSetAltitudeScreen.startAnimation(altitudeAnim);

        }


        // fab_open stays hidden and fab_close's visibility is left as it was, while the whole root
        // layout plays the fade_out resource.
        fab_open.setVisibility(View.GONE);

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out) ;
        root_layout.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The animations run asynchronously, so the host is told the menu closed before they
        // finish.
        actionListener.onMenuClosed(true);

        // Only logs the application-wide menuCloseState; this class does not change it.
        Log.e("FloatingMenu", " got value while pressing close " + SensairyApplication.menuCloseState);


    }

    /**
     * Repeats the restore done in onCreateView, using the same keys from the same bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            popupOpen = savedInstanceState.getBoolean("popup_open");
            menuType = savedInstanceState.getInt("type");
            Log.e("FloatingMenu", " got values to restore " + popupOpen+ "" + " " + menuType);
        }
    }

    /**
     * Casts the host activity to the menu callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        // The casts run in order: if the FloatingMenuHost cast throws, actionListener is never
        // assigned. The exception is only printed, and attachment continues.
        try {
            hostCallback = (FloatingMenuHost) activity;
            actionListener = (MenuActionListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }


    /**
     * The local variable shadows the field, and the switch reassigns the same value it tested, so
     * the stored result is the configuration's orientation as reported, including values other
     * than portrait or landscape.
     */
    public void updateOrientation() {


        int orientation = getResources().getConfiguration().orientation;
        Log.e("FloatingMenu", " got width and height " + getResources().getConfiguration().screenWidthDp + " "
        + getResources().getConfiguration().screenHeightDp);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
        this.orientation = orientation;

    }

    /**
     * Declares no methods; the host must still implement it, or the first cast in onAttach fails.
     */
    public interface FloatingMenuHost {
    }
}
