/*
 * Shows an overlay window that pages horizontally through one vehicle's tires, with their
 * pressures and min/max thresholds, and keeps it current from broadcasts. onCreate adds the view
 * to the window manager, wires drag and snap handling, builds the adapter and registers the
 * receiver; onStartCommand then sets the vehicle ID from the intent and reloads. loadVehicleData
 * refills the lists and maps that the adapter and updatePressure read, and refreshAdapter pushes
 * them to the adapter. Pressure broadcasts update one tire, vehicle edits and unit changes reload
 * everything, and the close button or a disable broadcast stops the service.
 */
package com.dorderel.sensairy.FloatingNotification;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dorderel.sensairy.PageIndicatorView.ScrollingPagerIndicator;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FloatingWidgetService extends Service {

    String tag = this.getClass().getName();

    //indicates the associated vehicleID
    private int vehicleId;
    /**
     * Kept for updateViewLayout while dragging and removeView in onDestroy.
     */
    private WindowManager windowManager;

    private View floatingView;
    //this variable holds the position of the last snapped item of the recyclerView.
    private int scrollOffset = 0;

    private RecyclerView recyclerView;

    /**
     * Assigned in initViews; the scroll listener asks it which item is centered.
     */
    private PagerSnapHelper snapHelper;
    //these variables provide with display data for RecyclerView
    private List<Integer> tireIds;
    /**
     * These maps are keyed by tire ID; the thresholds are held as strings, exactly as the database
     * returns them.
     */
    private Map<Integer, String> tireNames;
    private Map<Integer, Float> tirePressures;
    private Map<Integer, String> thresholdMin;
    private Map<Integer, String> thresholdMax;
    private ImageView closeButton;
    private FloatingNotificationAdapter adapter;
    private VehicleDatabase database;
    /**
     * Index returned by UnitConverter for the vehicle's pressure unit, passed to the adapter.
     */
    private int pressureUnit;
    /**
     * Sensor IDs from column 0 of the pressure cursor; the receiver ignores pressure broadcasts
     * for any sensor not in this list.
     */
    private List<String> sensorIds;
    /**
     * Maps each sensor to its tire so that a single pressure broadcast can update one entry in
     * tirePressures.
     */
    private Map<String, Integer> sensorToTireId;

    @Override
    public int onStartCommand(Intent data, int flags, int startId) {
        // A null intent skips the reload and keeps the current vehicle; a missing extra yields -1.
        if(data != null){
            vehicleId = data.getIntExtra("VEHICLE_ID", -1);
            Log.d(tag, "Selected vehicle Id is " + vehicleId);
            loadVehicleData(vehicleId);
            refreshAdapter();
        }
        return super.onStartCommand(data, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
/** Receives pressure updates, vehicle edits, unit changes and the disable request
     * for the floating notification.
    */


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "mBroadcastReceiver called in floating notofication service " + intent.getAction() + " " + intent.getStringExtra("DEVICE_ID") + " sensorIds " + sensorIds);
            // compareTo(...) == 0 is a plain string equality test on the action.
            if(intent.getAction().compareTo("REFRESH_FLOAT_NOTIFICATION") == 0){
                int vehicleId = intent.getIntExtra("VEHICLE_ID", -1);
                Log.d(tag, " Vehicle edited. Refresh Float notification " + vehicleId + " mVehicleId " + FloatingWidgetService.this.vehicleId);
                // The local vehicleId shadows the field, so the field is reached through
                // FloatingWidgetService.this; edits to other vehicles are ignored.
                if(vehicleId == FloatingWidgetService.this.vehicleId){
                    loadVehicleData(FloatingWidgetService.this.vehicleId);
                    refreshAdapter();
                }
            } else if(intent.getAction().compareTo("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE") == 0){
                String sensorId = intent.getStringExtra("DEVICE_ID");
                Log.d(tag, " Update pressure update in float notification for " + sensorId);
                if (sensorId == null) return;
                if(sensorIds.contains(sensorId)){
                    updatePressure(sensorId);
                }
            } else if (intent.getAction().compareTo("UPDATE_UNIT_CHANGE") == 0) {
                // A full reload is needed because the unit index is read together with the rest of
                // the vehicle data.
                loadVehicleData(vehicleId);
                refreshAdapter();
            }else if (intent.getAction().compareTo("DISABLE_FLOATING_NOTIFICATION") == 0) {
                stopSelf();
            }
        }
    };
//A conditional(if else) statement respective to the version code picks the overlay window type of
    // the floating view.
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    @Override
    public void onCreate() {
        super.onCreate();

        WindowManager.LayoutParams params;
        // Below API 26 the overlay uses TYPE_PHONE; from API 26 on it must use
        // TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE keeps input focus with whatever is
        // underneath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // Top-left gravity makes x and y plain pixel offsets from the top-left corner, which
            // the drag code then changes.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 100;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if(windowManager != null) {
                windowManager.addView(floatingView, params);
            }
        } else {
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 100;

            //Add the view to the window.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if(windowManager != null) {
                windowManager.addView(floatingView, params);
            }
        }
        recyclerView = floatingView.findViewById(R.id.float_notification_list);
        closeButton = floatingView.findViewById(R.id.close_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends DISABLE_FLOAT_OPTIONS, a different action from the
                // DISABLE_FLOATING_NOTIFICATION this service listens for, before stopping;
                // onDestroy then removes the view.
                Intent intent = new Intent();
                intent.setAction("DISABLE_FLOAT_OPTIONS");
                sendBroadcast(intent);
                stopSelf();
            }
        });

        // Same LayoutParams object that was added to the window, so the listener's changes to x
        // and y move that window.
        WindowManager.LayoutParams finalParams = params;
        floatingView.findViewById(R.id.float_notification_list).setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float startRawX;
            private float startRawY;
            private boolean active;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int   action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the window position and raw finger position at touch start;
                        // moves are measured from these.
                        startX = finalParams.x;
                        startY = finalParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        active = true;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // Stops any fling that is still running.
                        recyclerView.stopScroll();
                        // Once a drag has begun, active is false and the event is consumed; a
                        // plain tap returns false so the list still gets it.
                        return !active;
                    case MotionEvent.ACTION_UP:
                        return !active;
                    case MotionEvent.ACTION_MOVE:
                        int diffX = (int) (event.getRawX() - startRawX);
                        int diffY = (int) (event.getRawY() - startRawY);
                        // Dragging starts only past 300 px horizontally or 50 px vertically,
                        // leaving smaller moves to the list's horizontal paging. A move of 120
                        // right and 10 down returns false and the list scrolls; 20 right and 80
                        // down moves the window to startX+20, startY+80.
                        if (diffX > 300 || diffX < -300 || diffY > 50 || diffY < -50) {
                            recyclerView.scrollToPosition(0);
                            finalParams.x = startX+(int) (event.getRawX() - startRawX);
                            finalParams.y = startY+(int) (event.getRawY() - startRawY);
                            active = false;
                            // Restores the last snapped page recorded by the scroll listener.
                            recyclerView.scrollToPosition(scrollOffset);
                            windowManager.updateViewLayout(floatingView, finalParams);
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                // Finds the item the PagerSnapHelper has centered so that scrollOffset tracks the
                // visible page.
                View centerView = snapHelper.findSnapView(mLayoutManager);
                if (centerView == null) { // no snapped view, keep the last position
                    return;
                }
                scrollOffset = mLayoutManager.getPosition(centerView);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
        // initViews runs before registerReceivers so that sensorIds and the adapter exist before
        // any broadcast arrives.
        initViews();
        registerReceivers();
    }

    /**
     * Registers exactly the four actions handled in the receiver; onDestroy unregisters it.
     */
    private void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter("com.dorderel.sensairy.blegatt.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("REFRESH_FLOAT_NOTIFICATION");
        intentFilter.addAction("UPDATE_UNIT_CHANGE");
        intentFilter.addAction("DISABLE_FLOATING_NOTIFICATION");
        registerReceiver(receiver, intentFilter);
    }

    private void initViews(){
        // On first creation vehicleId still holds its default 0 here; onStartCommand reloads with
        // the real ID afterwards.
        loadVehicleData(vehicleId);
        adapter = new FloatingNotificationAdapter(this, tireIds, tireNames, tirePressures,
                thresholdMin, thresholdMax, pressureUnit);
        // A horizontal layout plus PagerSnapHelper shows one tire per page, and the indicator dots
        // follow the same list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.smoothScrollToPosition(0);

        ScrollingPagerIndicator scrollingPagerIndicator = floatingView.findViewById(R.id.recycler_indicator);
        scrollingPagerIndicator.attachToRecyclerView(recyclerView);
        scrollingPagerIndicator.setCurrentPosition(0);

        // The theme follows the clock through isDayTime, not the system night mode; it is applied
        // after the adapter exists so the adapter receives setDayTheme.
        if(isDayTime()) {
            applyDayTheme();
            scrollingPagerIndicator.setDotColor(ContextCompat.getColor(this, R.color.dotNormalDay));
            scrollingPagerIndicator.setSelectedDotColor(ContextCompat.getColor(this, R.color.dotHighlightDay));
            closeButton.setImageResource(R.drawable.close_button_white);
        } else {
            applyNightTheme();
            scrollingPagerIndicator.setDotColor(ContextCompat.getColor(this, R.color.dotNormalNight));
            scrollingPagerIndicator.setSelectedDotColor(ContextCompat.getColor(this, R.color.dotHighlightNight));
            closeButton.setImageResource(R.drawable.cancel_floaing_night);
        }
        // This switch only logs the app's night-mode setting and changes nothing on screen.
        switch(AppCompatDelegate.getDefaultNightMode()){
            case AppCompatDelegate.MODE_NIGHT_NO:{
                Log.d(tag, " UI mode of app night");
            }
            break;
            case AppCompatDelegate.MODE_NIGHT_YES:{
                Log.d(tag, " UI mode of app day");
            }
            break;
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:{
                Log.d(tag, " UI mode of app sytem follow");
            }
            break;
        }
    }
// Used to set the floating recyclerView to the day background and tell the adapter to use the day theme
    private void applyDayTheme() {
        recyclerView.setBackgroundResource(R.drawable.circle_background_day);
        if(adapter != null) {
            adapter.setDayTheme(true);
        }
    }
//Used to set the floating recyclerView to the night background and tell the adapter to use the night theme
    private void applyNightTheme() {
        recyclerView.setBackgroundResource(R.drawable.circle_background_night);
        if (adapter != null) {
            adapter.setDayTheme(false);
        }
    }

    //Determines whether the time is within the day time range (06:00 to 18:00). If time lies within
      // the day time range then return true, else (or if the times can't be parsed) return false.
    private boolean isDayTime() {
        ParseException e;
        // Formats the current time as 24-hour HH:mm:ss in Locale.US so it matches the fixed bound
        // strings, e.g. 17:45:00.
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        try {
            return UnitConverter.getInstance(this).
                    isBetweenTimes("06:00:00", "18:00:00", currentTime);
        } catch (ParseException e2) {
            e = e2;
            e.printStackTrace();
            return false;
        }
    }
    @SuppressLint("UseSparseArrays")
    private void loadVehicleData(int vehicleId){
        database = VehicleDatabase.getInstance(this);
        tireIds = database.getTireIds(vehicleId);
        sensorIds = new ArrayList<>();
        tirePressures = new HashMap<>();
        sensorToTireId = new HashMap<>();
        thresholdMin = database.getThresholds(tireIds, false);
        thresholdMax = database.getThresholds(tireIds, true);
        Cursor cursor = database.getPressureCursor(vehicleId);
        tireNames = database.getTireNames(tireIds);
        // Converts the vehicle's stored unit string into the index the adapter expects.
        pressureUnit = UnitConverter.getInstance(this).getPressureUnitIndex(database.getPressureUnit(vehicleId));
        Log.d(tag, "loadDataFromDb notification data " + pressureUnit);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                // Cursor column 0 is the sensor ID and column 1 the tire ID; pressure is read by
                // column name. If two rows share a tire ID, the later pressure overwrites the
                // earlier one.
                tirePressures.put(cursor.getInt(1),
                        cursor.getFloat(cursor.getColumnIndex("pressure_float")));
                sensorIds.add(cursor.getString(0));
                sensorToTireId.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
        }
        Log.d(tag, " Data for selected vehicle for floating notification " + tireNames + " tireIdPressure " + tirePressures + " tireIds " + tireIds +" mVehicleId"+vehicleId +" tireIdThresholdMax " + thresholdMax + " tireIdThresholdMin "+ thresholdMin);
    }

    private void refreshAdapter(){
        // Does nothing until initViews has created the adapter.
        if(adapter != null) {
            adapter.updateData(tireIds, tireNames, tirePressures, thresholdMin, thresholdMax, pressureUnit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay added in onCreate, then drops the receiver so no broadcast reaches a
        // destroyed service.
        if (floatingView != null) windowManager.removeView(floatingView);
        unregisterReceiver(receiver);
    }

    private void updatePressure(final String sensorId){

        if(sensorId == null) {
            return;
        }

        // Reads the latest stored pressure string; a non-numeric value makes Float.parseFloat
        // throw.
        String pressure = database.getPressure(sensorId);
        float pressureFloat = Float.parseFloat(pressure);
        // The receiver only calls this for IDs in sensorIds, which are loaded together with this
        // map, so the lookup finds a value to unbox.
        int tireId = sensorToTireId.get(sensorId);

        // A tire ID of -1 is skipped, as is any update arriving before the adapter exists.
        if(tireId != -1 && adapter != null){
            tirePressures.put(tireId, pressureFloat);
            // Only the pressure map is pushed, with no database reload of names or thresholds.
            adapter.updatePressures(tirePressures);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the day or night theme is not re-evaluated on configuration changes.
        super.onConfigurationChanged(newConfig);
        Log.d(tag, " onConfigurationChanged called floating ");
    }
}
