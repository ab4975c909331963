/*
 * Drives a home-screen widget that shows one selected vehicle's tire readings and a list of
 * vehicles the user can pick from. onUpdate builds the full RemoteViews for each widget id: it
 * wires clicks back to this provider as broadcasts and binds two collection grids to WidgetService
 * and WidgetVehicleService. onReceive handles custom broadcasts (vehicle picked, vehicle list
 * changed, expand toggle, Bluetooth state), updates the shared static selection, then calls
 * onUpdate, refreshWidgets or partial updates. The selection (id, name, tire count) lives in
 * public static fields and is saved to "Widget_Pref". loadVehicles reloads it from
 * VehicleDatabase, and calculateLastUpdateTime derives the "Updated:" text from the application's
 * widget data.
 */
package com.dorderel.sensairy.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Widget.Service.WidgetService;
import com.dorderel.sensairy.Widget.Service.WidgetVehicleService;
import com.dorderel.sensairy.Widget.WidgetDataModel.TyreModelWidget;
import com.dorderel.sensairy.Widget.WidgetDataModel.VehicleModelWidget;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.splash.SplashActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Because onReceive is overridden, every widget broadcast passes through it first, and the final
 * super.onReceive call is what still routes the standard actions to onUpdate, onEnabled, onDeleted
 * and onDisabled.
 */
public class SensAiryAppWidgetProvider extends AppWidgetProvider {

    /**
     * Created lazily in onReceive and used to run the refresh work 300 ms after a vehicle change;
     * the tasks run on the Timer's own background thread, not the main thread.
     */
    private Timer refreshTimer;
    /**
     * Assigned at the start of every onReceive; the delayed timer tasks read it when they fire.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * Set by each entry point before saveWidgetPrefs, loadSelectedVehicle, updateTimeViews or
     * calculateLastUpdateTime run, since all of them read this field rather than taking a Context
     * argument.
     */
    private Context context;
    /**
     * Map keyed by the vehicle id written as a decimal string, as in "" + selectedVehicleId;
     * refilled from readWidgetData on each calculateLastUpdateTime call.
     */
    private LinkedHashMap<String, VehicleModelWidget> vehicleModels;
    String logTag = "SensAiryAppWidgetProvider";
    /**
     * -1 means no vehicle is selected; loadVehicles then falls back to the first vehicle in the
     * database list.
     */
    public static int selectedVehicleId = -1;
    /**
     * When null, onUpdate shows the login or "No Vehicles Configured yet" message instead of the
     * vehicle views.
     */
    public static String selectedVehicleName;
    public static int selectedTireCount;
    public static int selectedVehicleImage = -1;
    /**
     * Parallel lists filled by loadVehicles in cursor order, so one index refers to the same
     * vehicle in names, images, ids and tire counts.
     */
    public static List<String> vehicleNames = new ArrayList<>();
    public static List<Integer> vehicleImages = new ArrayList<>();
    public static List<Integer> vehicleIds = new ArrayList<>();
    List<Long> vehicleTimestamps = new ArrayList<>();
    public static List<Integer> vehicleTireCounts = new ArrayList<>();
    /**
     * Toggled by each "expand_button_clicked" broadcast; while true, the next click shows the
     * vehicle grid, and while false it hides it.
     */
    static boolean expanded;
    /**
     * Only increases and appears in the log of notifyVehicleGridChanged.
     */
    private static int timeChangeCount = 0;
    static long lastWidgetRefresh  = 0;
    /**
     * Set by onEnabled; cleared by onDeleted and by the first time push in updateTimeViews, which
     * moves refreshWidgets into its other branch.
     */
    private static boolean widgetEnabled = false;
    /**
     * When false, ble_message_layout replaces updated_time in every view-building path.
     */
    private static boolean bluetoothEnabled = false;
    /**
     * Kept static so that ACTION_APPWIDGET_DELETED, handled on a different provider object, can
     * unregister the receiver registered at enable time.
     */
    private static BroadcastReceiver registeredBleReceiver;
    /**
     * Text shown after "Updated: "; written by formatUpdateTime or currentTimeText.
     */
    private String updatedTimeText = "";
    /**
     * Start of the 5000 ms window after onEnabled during which refreshWidgets does not push time
     * updates while widgetEnabled is set.
     */
    private static long enabledTime = 0;
    /**
     * Limits the full onUpdate triggered by VEHICLE_UPDATED to at most one per 3000 ms.
     */
    private long lastLaunchRefresh = 0;
    /**
     * Compared with lastWidgetRefreshTime in refreshWidgets: an empty partial update is sent only
     * when this value is more than 5000 ms later.
     */
    public static long lastPartialUpdate  = 0;
    /**
     * Epoch milliseconds of the newest tire reading, or -1 when sensors are paired but none has a
     * reading, or -2 when no sensor is paired; formatUpdateTime maps each case to text.
     */
    private long lastUpdateTime = 0;
    private long lastWidgetRefreshTime = 0 ;
    VehicleDatabase vehicleDb;
    /**
     * Target widget ids for the current broadcast; the delayed task of VEHICLE_UPDATED passes this
     * array to partiallyUpdateAppWidget.
     */
    int[] pendingWidgetIds = null;
    /**
     * Shared with the delayed task of VEHICLE_UPDATED, which adds the time text to the views built
     * in that branch before pushing them.
     */
    RemoteViews remoteViews = null;
    /**
     * Indexed by the vehicle-type number in cursor column 2; the twelve entries allow indices 0 to
     * 11, and any other index throws ArrayIndexOutOfBoundsException in loadVehicles.
     */
    public int[] vehicleIconResIds = {R.drawable.bike_deselected_new, R.drawable.auto_deselected_new, R.drawable.car_deselected_new, R.drawable.minivan_deselected_new,
            R.drawable.semi_truck_deselected_new, R.drawable.crane_deselected_new, R.drawable.pickup_truck_deselected_new, R.drawable.tractor_deselected_new,
            R.drawable.suv_deselected_new, R.drawable.rv_deselected_new,R.drawable.caravan_deselected,R.drawable.custom_deselected_new};

    public SensAiryAppWidgetProvider() {
        Log.d(logTag,"SensAiryAppWidgetProvider constructor created");
    }

    /**
     * Returns the stored "EMAIL" value, or null when none is stored; callers treat null as a
     * logged-out user.
     */
    public String getLoginEmail(Context context) {
        String email = context.getSharedPreferences(AppState.PREFS_NAME,
                Context.MODE_PRIVATE).getString("EMAIL", null);
        Log.d(logTag,"geLoginEmail "+email);
        return email;
    }


    /**
     * For each id it builds a new RemoteViews from the layout, attaches click actions, chooses
     * between the message state and the vehicle state, and binds both grids. Each updateAppWidget
     * call sends the whole views object configured so far, so the last call for the id carries
     * every setting.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int N = appWidgetIds.length;
        Log.d(logTag," update widget called ");
        vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());
        // Reads the adapter directly, so the static flag matches the adapter even if a Bluetooth
        // broadcast was missed; requires the application object to be a SensairyApplication.
        bluetoothEnabled = ((SensairyApplication) context.getApplicationContext()).bluetoothAdapter.isEnabled();
        this.context = context;
        // Must run after vehicleDb is set, because loadVehicles queries it and may change the
        // selected name tested below.
        loadVehicles();
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            Log.d(logTag, "widgit onUpdate called inside loop "+i+"mSlectedVehicleName "+ SensAiryAppWidgetProvider.selectedVehicleName+" Service oncreate called");
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            // Updating by ComponentName would apply these views to every instance of this provider,
            // so only appWidgetId is updated.
            views.setOnClickPendingIntent(R.id.next_button, createActionIntent(context,  "expand_button_clicked"));
            appWidgetManager.updateAppWidget(appWidgetId, views);

            // Tapping the heading or the default message opens SplashActivity.
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    splashIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            views.setOnClickPendingIntent(R.id.heading_layout, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);

            views.setOnClickPendingIntent(R.id.default_msg, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);

            views.setOnClickPendingIntent(R.id.tire_down_arrow, createActionIntent(context,"scroll_tire_view_down"));
            appWidgetManager.updateAppWidget(appWidgetId, views);


            Log.d(logTag," on update  method v_name "+selectedVehicleName);


            // A null name means either no vehicle exists or the user is logged out; getLoginEmail
            // decides which message is shown.
            if(selectedVehicleName == null)
            {
                views.setTextViewText(R.id.v_name,"");
                views.setTextViewText(R.id.updated_time, "");
                String email = context.getSharedPreferences(AppState.PREFS_NAME,
                        Context.MODE_PRIVATE).getString("EMAIL", null);
                if (getLoginEmail(context) != null) { // user logged in
                    views.setTextViewText(R.id.default_msg,"No Vehicles Configured yet");
                    views.setTextColor(R.id.default_msg, Color.parseColor("#ffffff"));
                } else{
                    views.setTextViewText(R.id.default_msg,"User not logged in\nPlease login to get pressure data" );
                    views.setTextColor(R.id.default_msg,Color.parseColor("#ffffff"));
                }
                views.setViewVisibility(R.id.default_msg,View.VISIBLE);
                views.setViewVisibility(R.id.footer_layout, View.GONE);
                views.setViewVisibility(R.id.vehicle_layout, View.GONE);
                views.setViewVisibility(R.id.next_button, View.GONE);
            }
            else{
                views.setTextViewText(R.id.v_name,selectedVehicleName);
                // Reuses cached text longer than 5 characters and otherwise recomputes it from
                // tire data; for example "" (length 0) is recomputed, while "10:05:00" (length 8)
                // is shown as it is.
                if(updatedTimeText != null &&  updatedTimeText.length()>5){
                    views.setTextViewText(R.id.updated_time, "Updated: "+updatedTimeText);
                } else
                {
                    Log.d(logTag, "Current time is not present recalcultate time again "+updatedTimeText);
                    calculateLastUpdateTime();
                    views.setTextViewText(R.id.updated_time,"Updated: "+updatedTimeText );
                }
                views.setViewVisibility(R.id.updated_time,View.VISIBLE);
                views.setTextViewText(R.id.default_msg, " " );
                views.setViewVisibility(R.id.default_msg,View.GONE);
                views.setViewVisibility(R.id.footer_layout, View.VISIBLE);
                views.setViewVisibility(R.id.next_button, View.VISIBLE);
                Log.d(logTag, " update widget called : tire count is " + selectedTireCount);
            }
            // Runs after the branch above, so Bluetooth being off hides updated_time even when a
            // vehicle is shown.
            if (bluetoothEnabled == true){
                views.setViewVisibility(R.id.ble_message_layout, View.GONE);
                views.setViewVisibility(R.id.updated_time, View.VISIBLE);
            } else{
                views.setViewVisibility(R.id.ble_message_layout, View.VISIBLE);
                views.setViewVisibility(R.id.updated_time, View.GONE);
            }
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);

            // Set up the intent for the WidgetService, which provides the views for this collection.
            final Intent intent = new Intent(context.getApplicationContext(), WidgetService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,  appWidgetIds[i]);
            // Putting the intent's URI form into its data makes each widget id's intent distinct
            // under Intent.filterEquals, which ignores extras; otherwise every widget would share
            // one RemoteViewsFactory binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            Log.d(logTag,"setRemoteAdapter in reading gridview");
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            views.setRemoteAdapter(R.id.gridview_widget, intent);
            // The vehicle grid gets its own service, with the same per-widget data URI.
            final Intent vehicleIntent = new Intent(context.getApplicationContext(), WidgetVehicleService.class);
            vehicleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,  appWidgetIds[i]);
            vehicleIntent.setData(Uri.parse(vehicleIntent.toUri(Intent.URI_INTENT_SCHEME)));
            Log.d(logTag,"setRemoteAdapter in vehicle gridview");

            views.setRemoteAdapter(R.id.gridview_vehicle, vehicleIntent);

            // Create an intent to launch ListVehicleScreenActivity
            final Intent app_intent = new Intent(context,  ListVehicleScreenActivity.class);
            app_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splashIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

            // Template for taps on reading-grid items; the fill-in intents supplied by the grid
            // factory are merged into it before ListVehicleScreenActivity starts.
            final PendingIntent _intent = PendingIntent.getActivity(context,
                    0, app_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.gridview_widget, _intent);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);

            Log.d(logTag,"setRemoteAdapter in vehicle Reading to open app");
            // Template for taps on vehicle-grid items: a broadcast back here with action
            // "VehicleChanged", whose merged extras (VehicleID, VehicleName, VehicleTireCount,
            // VehicleImage) onReceive reads as the new selection.
            Intent toastIntent = new Intent(context, SensAiryAppWidgetProvider.class);
            toastIntent.setAction("VehicleChanged");
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.gridview_vehicle, toastPendingIntent);

           appWidgetManager.updateAppWidget(appWidgetIds[i], views);

        }

        // The framework's onUpdate does nothing; the widget's content comes only from the calls
        // above.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Clears the selection and saves the cleared id and tire count, so the next load starts from
     * the first vehicle.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(logTag,"onDeleted " + appWidgetIds.length);
        widgetEnabled = false;
        for (int appWidgetId : appWidgetIds) {
        }
        this.context = context;
        enabledTime = 0;
        selectedVehicleId = -1;
        selectedTireCount = 0;
        selectedVehicleName = null;
        saveWidgetPrefs();
    }
    /**
     * Records the enable time for the 5 s window in refreshWidgets, then loads vehicles so that a
     * default selection is saved at once.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d(logTag,"onEnabled");
        widgetEnabled = true;
        enabledTime = System.currentTimeMillis();
         this.context = context;
        vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());
        loadVehicles();
        saveWidgetPrefs();
        PackageManager packageManager = context.getPackageManager();
    }
    /**
     * Resets only the id, not the name or tire count, and saves that reset.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d(logTag,"onDisabled");
       this.context = context;
        enabledTime = 0;
        selectedVehicleId = -1;
        saveWidgetPrefs();
    }

    /**
     * Static helper that makes the host query the vehicle grid's factory again for one widget;
     * titlePrefix is only logged.
     */
    public static void notifyVehicleGridChanged(Context context,
                                                AppWidgetManager mgr,
                                                int appWidgetId,
                                                String titlePrefix) {
        Log.d("AppWidgetProvider", "updateAppWidget from time change " +
                "appWidgetId=" + appWidgetId +
                " titlePrefix=" + titlePrefix +
                "count"+timeChangeCount++);
       mgr.notifyAppWidgetViewDataChanged(appWidgetId,R.id.gridview_vehicle);
    }
    /**
     * Works in two steps: an optional time push through updateTimeViews, then grid refresh for
     * every widget. partialUpdate true recomputes time from tire data and refreshes both grids.
     * With false, the current clock time is stamped only when vIDforUpdatedSensor is the selected
     * vehicle. For example, with vehicle 7 selected, a reading for 7 stamps the time and one for 3
     * only refreshes the reading grid.
     */
    public void refreshWidgets(final Context context, final AppWidgetManager appWidgetManager, boolean partialUpdate, int vIDforUpdatedSensor) {

        this.context = context;
        int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SensAiryAppWidgetProvider.class));
        Log.d(logTag,"updateAppWidget2 called enableCalled "+widgetEnabled+" "+appIds.length);
        if(widgetEnabled) {
            // While widgetEnabled is still true, time pushes wait until 5000 ms after onEnabled;
            // after the first push clears the flag, the else branch handles all later calls.
            if (appIds.length>0 && System.currentTimeMillis() - enabledTime > 5000) {
                    if (partialUpdate == false && selectedVehicleId == vIDforUpdatedSensor) {
                        updateTimeViews(partialUpdate);
                    } else {
                        if(partialUpdate == true) {
                            updateTimeViews(partialUpdate);
                        }
                    }
            }
        } else{
            if(appIds.length>0) {
                Log.d(logTag, "updateAppWidget2 called enableCalled in else "+selectedVehicleId+" "+partialUpdate+" vIDforUpdatedSensor "+vIDforUpdatedSensor);
                if (partialUpdate == false && selectedVehicleId == vIDforUpdatedSensor) {
                    updateTimeViews(partialUpdate);
                } else {
                    if(partialUpdate == true) {
                        updateTimeViews(partialUpdate);
                    }
                }
            }
        }

        for (final int appId : appIds) {
            Log.d(logTag,"Update2 form widget Selected V Id "+selectedVehicleId+" updateVehicle "+partialUpdate);
            // Restores the saved id when none is held in memory; loadSelectedVehicle returns 0,
            // not -1, when nothing was saved.
            if(selectedVehicleId ==-1){
                loadSelectedVehicle();
                Log.d(logTag," selected vehicle id : "+selectedVehicleId);
            }

            if((lastPartialUpdate - lastWidgetRefreshTime)>5000) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
                appWidgetManager.partiallyUpdateAppWidget(appId, views);
                Log.d(logTag,"Update widget called from update2");
            }
            // Stamped on every pass, so within one call only the first widget can meet the 5000 ms
            // condition above.
            lastWidgetRefreshTime = System.currentTimeMillis();

            // The vehicle list changes only on partial refreshes, but the tire-reading grid is
            // refreshed on every call.
            if (partialUpdate == true){
                appWidgetManager.notifyAppWidgetViewDataChanged(appId, R.id.gridview_vehicle);
            }
            appWidgetManager.notifyAppWidgetViewDataChanged(appId, R.id.gridview_widget);
        }
    }

    /**
     * Builds a broadcast to this same class whose action is the given string. PendingIntent
     * matching ignores extras, and the flags are 0, so an existing PendingIntent for the same
     * action is returned unchanged, with the display_vehicles value it was created with.
     */
    protected PendingIntent createActionIntent(Context context, String extra) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(extra);
        intent.putExtra("display_vehicles", expanded);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The branches below are tried one after another by action string; super.onReceive at the
        // end still sees every action.
        Log.d(logTag,"onReceive broadcast "+ intent.getAction()+ " extras "+ intent.getExtras()+"context "+context);
        // Refreshed on each broadcast because later branches read both fields.
        bluetoothEnabled = ((SensairyApplication) context.getApplicationContext()).bluetoothAdapter.isEnabled();
        appWidgetManager = AppWidgetManager.getInstance(context);
        // Shows the tapped item's index from EXTRA_ITEM as a short toast.
        if (intent.getAction().equals("com.dorderel.sensairy.Widget.TOAST_ACTION")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            int viewIndex = intent.getIntExtra("com.dorderel.sensairy.Widget.EXTRA_ITEM", 0);
            Toast.makeText(context, "Touched view " + viewIndex, Toast.LENGTH_SHORT).show();
        }
        else if (intent.getAction().equals("VehicleChanged")){
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
            // Holds only the tapped widget's id, in a single-slot array.
            if(pendingWidgetIds == null){
                pendingWidgetIds = new int[1];
            }
            pendingWidgetIds[0]= appWidgetId;
            selectedVehicleId = intent.getIntExtra("VehicleID",-1);
            selectedVehicleName = intent.getStringExtra("VehicleName");
            // Missing extras fall back to a tire count of 1 and an image value of 1.
            selectedTireCount  = intent.getIntExtra("VehicleTireCount",1);
            selectedVehicleImage = intent.getIntExtra("VehicleImage",1);
            Log.d(logTag,"Touched view  VID " + selectedVehicleId+" VNAME "+selectedVehicleName+" mSelectedVehical_tire_count  "+selectedTireCount+" appWidgetId "+appWidgetId);
            final RemoteViews views= new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            this.context = context;
            saveWidgetPrefs();
            if(refreshTimer == null){
                refreshTimer  = new Timer();
            }
            // The delayed task first runs refreshWidgets with partialUpdate true and id -1, which
            // recomputes the time from the new selection's tires and refreshes both grids; the
            // views are pushed only after that.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshWidgets(SensAiryAppWidgetProvider.this.context.getApplicationContext(), appWidgetManager,true,-1);
                    // The same views object collects all three changes, so the last
                    // partiallyUpdateAppWidget carries the scroll position, name and time together.
                    views.setScrollPosition(R.id.gridview_widget, 0);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId,views);
                    views.setTextViewText(R.id.v_name, selectedVehicleName);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId,views);
                    views.setTextViewText(R.id.updated_time,"Updated: " +updatedTimeText);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId,views);
                }
            },300);

            if (pendingWidgetIds != null && pendingWidgetIds.length>0 ) {
                Log.d(logTag, "On Update method will call form refresh widget form os change vehicle");
            }
        }
        else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            Bundle bundle = intent.getExtras();
            Log.d(logTag, "Broadcast recived for intent "+ intent.getAction()+" extras "+ bundle);

            if(bundle != null) {
                final int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // Returning here also skips super.onReceive, so no onUpdate follows.
                if (appWidgetIds == null) return;
                Log.d(logTag, " Update app widget action received v_name " + selectedVehicleName + "V_Id " + selectedVehicleId + " appWidgetIds " + appWidgetIds[0]+ " length "+appWidgetIds.length);
                vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());
                this.context  = context;
                // Reloads the vehicles so the static selection is up to date before onUpdate runs
                // through super.onReceive.
                loadVehicles();
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
                Log.d(logTag, " New view data "+remoteViews);
                remoteViews.setTextViewText(R.id.v_name, selectedVehicleName);

                if (bluetoothEnabled == true){
                    remoteViews.setViewVisibility(R.id.ble_message_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.updated_time, View.VISIBLE);
                } else{
                    remoteViews.setViewVisibility(R.id.ble_message_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.updated_time, View.GONE);
                }


                if (appWidgetIds != null && appWidgetIds.length > 0 ) {
                    Log.d(logTag, "On Update method will call form refresh widget form os");
                }
            }
        }
        else if (intent.getAction().equals("com.dorderel.sensairy.REFRESH_ACTION")) {
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            }
        }
        else if (intent.getAction().equals("com.dorderel.sensairy.VEHICLE_UPDATED")) {
            Log.d(logTag,"Broadcast received for VEHICLE_UPDATED");
            // Stays -1 when the broadcast has no extras; only the first id in the array is used
            // for the single-widget calls.
            int  appWidgetId = -1;
            Bundle extras = intent.getExtras();

            if(extras!=null){
                pendingWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (pendingWidgetIds.length == 0){
                    return;
                } else {
                    appWidgetId = pendingWidgetIds[0];
                }
            }
            this.context = context;
            Log.d(logTag, " vehicle data  vid " + selectedVehicleId + " name " + selectedVehicleName + " appWidgetId " + appWidgetId);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            boolean vehicleDeleted = intent.getBooleanExtra("V_DELETED", false);
            boolean vehicleAdded = intent.getBooleanExtra("IS_SPLASH", false);
            boolean isSplashIntent = intent.getBooleanExtra("isSplash", false);
            Log.d(logTag, " App widget id " + appWidgetId + " isDeleted " + vehicleDeleted + " isSplash" + vehicleAdded);
            Log.d(logTag, "Broadcast received for VEHICLE_UPDATED isDeleted" + vehicleDeleted + " isSplash" + vehicleAdded);

            vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());
            // Clearing the selection before loadVehicles lets it fall back to the first remaining
            // vehicle; the vehicle grid is scrolled back to its top.
            if(vehicleDeleted == true){
                selectedVehicleName = null;
                selectedVehicleId = -1;
                selectedTireCount = 0;
                remoteViews.setScrollPosition(R.id.gridview_vehicle, 0);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId,remoteViews);
            }

            loadVehicles();
            // After loadVehicles, -1 remains only when the database has no vehicles.
            if(selectedVehicleId ==-1){
                Log.d(logTag, "Text will display for " + selectedVehicleId);
                if (getLoginEmail(context) != null) { // user logged in
                    remoteViews.setTextViewText(R.id.default_msg,"No Vehicles Configured yet");
                    remoteViews.setTextColor(R.id.default_msg, Color.parseColor("#ffffff"));
                } else{
                    remoteViews.setTextViewText(R.id.default_msg,"User not logged in\nPlease login to get pressure data");
                    remoteViews.setTextColor(R.id.default_msg,Color.parseColor("#ffffff"));
                }
                remoteViews.setTextViewText(R.id.v_name, "");
                remoteViews.setTextViewText(R.id.updated_time, "");

                remoteViews.setViewVisibility(R.id.default_msg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.footer_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.vehicle_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.next_button, View.GONE);

            } else {
                Log.d(logTag, "Text will not display for " + selectedVehicleId);
                remoteViews.setTextViewText(R.id.v_name, selectedVehicleName);
                remoteViews.setTextViewText(R.id.default_msg, "");

                remoteViews.setViewVisibility(R.id.default_msg, View.GONE);
                remoteViews.setViewVisibility(R.id.vehicle_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.footer_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.next_button, View.VISIBLE);
                this.context = context;
            }
            if (bluetoothEnabled == true){
                remoteViews.setViewVisibility(R.id.ble_message_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.updated_time, View.VISIBLE);
            } else{
                remoteViews.setViewVisibility(R.id.ble_message_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.updated_time, View.GONE);
            }

            if(refreshTimer == null){
                refreshTimer  = new Timer();
            }

            // After 300 ms, refreshWidgets recomputes the time; that text is then added to the
            // views built above, and they are pushed to every id in pendingWidgetIds in one call.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshWidgets(SensAiryAppWidgetProvider.this.context.getApplicationContext(), appWidgetManager, true,-1);
                    remoteViews.setTextViewText(R.id.updated_time,"Updated: " +updatedTimeText);
                    appWidgetManager.partiallyUpdateAppWidget(pendingWidgetIds,remoteViews);
                }
            },300);
            if (pendingWidgetIds != null && pendingWidgetIds.length > 0 && (vehicleAdded || isSplashIntent == true)){
                // Example: broadcasts arriving 1000 ms apart rebuild once, and the second only
                // logs; a broadcast 3500 ms after the last rebuild rebuilds again.
                if(System.currentTimeMillis() - lastLaunchRefresh > 3000) {
                    lastLaunchRefresh = System.currentTimeMillis();
                    Log.d(logTag, "On Update method will call form refresh widget form os app launch time");
                    onUpdate(context, AppWidgetManager.getInstance(context), pendingWidgetIds);
                } else
                {
                    Log.d(logTag, "On Update method will call form refresh widget Full widget will not refresh");
                }
            }
        }
        else if (intent.getAction().equals("com.dorderel.sensairy.VEHICLE_UPDATED_CONFIG_CHANGED")) {
            Log.d(logTag,"Broadcast received for VEHICLE_UPDATED");
            int  appWidgetId = -1;
            Bundle extras = intent.getExtras();

            if(extras!=null){
                pendingWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (pendingWidgetIds.length == 0){
                    return;
                } else {
                    appWidgetId = pendingWidgetIds[0];
                }
            }
            this.context = context;
            Log.d(logTag, " vehicle data  vid " + selectedVehicleId + " name " + selectedVehicleName + " appWidgetId " + appWidgetId);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            boolean vehicleDeleted = intent.getBooleanExtra("V_DELETED", false);
            boolean vehicleAdded = intent.getBooleanExtra("IS_SPLASH", false);
            Log.d(logTag, " App widget id " + appWidgetId + " isDeleted " + vehicleDeleted + " isSplash" + vehicleAdded);

            vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());
            if (pendingWidgetIds != null && pendingWidgetIds.length > 0 &&  (vehicleAdded == true)){
                    Log.d(logTag, "On Update method will call form refresh widget form os app launch time");
                    onUpdate(context, AppWidgetManager.getInstance(context), pendingWidgetIds);
            }
        }

        // Example: with expanded false, a click hides the vehicle grid and divider, labels the
        // button "Show More" and sets expanded true; the next click reverses this.
        if ("expand_button_clicked".equals(intent.getAction())) {
            Log.d(logTag, "onReceive expand button "+" isTovisble "+expanded+" vid "+selectedVehicleId+" name "+selectedVehicleName);
            AppWidgetManager am = AppWidgetManager.getInstance(context);
            pendingWidgetIds= am.getAppWidgetIds(new ComponentName(context, SensAiryAppWidgetProvider.class));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            vehicleDb = VehicleDatabase.getInstance(context.getApplicationContext());

            if(expanded){
                views.setViewVisibility(R.id.gridview_vehicle,View.VISIBLE);
                views.setViewVisibility(R.id.divider_line,View.VISIBLE);
                views.setTextViewText(R.id.next_button,"Show Less");
                expanded = false;
            }
            else {
                views.setViewVisibility(R.id.gridview_vehicle,View.GONE);
                views.setViewVisibility(R.id.divider_line,View.GONE);
                views.setTextViewText(R.id.next_button,"Show More");
                expanded = true;
            }
            if (pendingWidgetIds != null && pendingWidgetIds.length > 0 ){
                Log.d(logTag, "On Update method will call form refresh widget form os app launch time");
                // onUpdate runs first because its updateAppWidget replaces the whole widget with
                // views that leave the grid at its layout default; the partial update that follows
                // then applies the toggle on top.
                onUpdate(context, AppWidgetManager.getInstance(context), pendingWidgetIds);
            }
             am.partiallyUpdateAppWidget(pendingWidgetIds, views);
        }
        // Registers on the application context so the receiver outlives this broadcast; onEnabled
        // itself is then called by super.onReceive.
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {

            Log.d(logTag,"APPWIDGET_ENABLED Called ");
            IntentFilter mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.getApplicationContext().registerReceiver(bleStateReceiver, mIntentFilter);
            registeredBleReceiver = bleStateReceiver;
        }
        else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps deletion going.
            try {
               context.getApplicationContext().unregisterReceiver(registeredBleReceiver);
               registeredBleReceiver = null;
                }catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(logTag,"APPWIDGET_DELETED Called ");
        }

        // Custom broadcast carrying the new Bluetooth state in BLEON.
        if("appwidget.action.APPWIDGET_BLE_CHANGE".equals(intent.getAction())){
            bluetoothEnabled = intent.getBooleanExtra("BLEON",false);
            refreshOnBluetoothChange(context);
        }
        if ("NEXT_READING".equals(intent.getAction())) {
            this.context  = context;
        }
        // The scroll actions are only logged here.
        if (intent.getAction().compareTo("scroll_tire_view_down") == 0)
        {
            Log.d(logTag,"Scroll doen called");
        }
        else if(intent.getAction().compareTo("scroll_tire_view_up") == 0)
        {
            Log.d(logTag,"Scroll doen called");
        }

        super.onReceive(context, intent);
    }

    /**
     * Saves only the id and the tire count, not the name; apply() writes in the background. Needs
     * the context field to be set.
     */
    private void saveWidgetPrefs(){
        SharedPreferences settings = context.getSharedPreferences("Widget_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Widget_selected_v_ID", selectedVehicleId );
        editor.putInt("Widget_selected_v_tire_count"  , selectedTireCount);
        editor.apply();
    }
    /**
     * Restores only the id; the name is filled in later by loadVehicles.
     */
    private void loadSelectedVehicle(){
        Log.d(logTag, "GetSelectedV_details");
        SharedPreferences selectedVehicle = context.getSharedPreferences("Widget_Pref", Context.MODE_PRIVATE);
        selectedVehicleId = selectedVehicle.getInt("Widget_selected_v_ID",0);
    }
    /**
     * Instance receiver, so it keeps this provider object alive while registered. States other
     * than STATE_OFF and STATE_ON leave the flag as it is but still trigger a refresh.
     */
    BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag,"Received broadcast for ble state "+intent);
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                {
                    bluetoothEnabled = false;
                    Log.e(logTag,"  Bluetooth off");
                }
                break;
                case BluetoothAdapter.STATE_ON:
                {
                    bluetoothEnabled = true;
                    Log.e(logTag,"  Bluetooth On");
                }
                break;
            }
            refreshOnBluetoothChange(context);
        }
    };
    /**
     * Rebuilds every widget of this provider through onUpdate. onUpdate reads the adapter's
     * isEnabled() into bluetoothEnabled again, so the shown state is the adapter's state at that
     * moment, whatever value was set before.
     */
    public void refreshOnBluetoothChange(Context context) {
        AppWidgetManager am = AppWidgetManager.getInstance(context.getApplicationContext());
        pendingWidgetIds = am.getAppWidgetIds(new ComponentName(context.getApplicationContext(), SensAiryAppWidgetProvider.class));
        if (pendingWidgetIds != null && pendingWidgetIds.length > 0) {
            Log.d(logTag, "On Update method will call form Bluetooth state change");
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
            if (bluetoothEnabled == true) {
                remoteViews.setViewVisibility(R.id.ble_message_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.updated_time, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.ble_message_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.updated_time, View.GONE);
            }
            onUpdate(context, AppWidgetManager.getInstance(context), pendingWidgetIds);
        }
    }

    /**
     * Example: a positive time is shown as HH:mm:ss in the device time zone, -1 gives "No updates
     * available", -2 gives "No sensor paired", and 0 or any other value gives empty text.
     */
    private void formatUpdateTime(){
        if(lastUpdateTime>0) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            updatedTimeText = formatter.format(new Date(lastUpdateTime));
        } else
        {
            if(lastUpdateTime == -1) {
                updatedTimeText = "No updates available";
            } else if (lastUpdateTime == -2){
                updatedTimeText = "No sensor paired";
            } else {
                updatedTimeText = "";
            }
        }
        Log.d(logTag,"Converted time to display "+updatedTimeText);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and returns 0 for text it cannot parse;
     * since calculateLastUpdateTime keeps only values above its running maximum, which starts at
     * 0, such readings are ignored.
     */
    private  long parseTimestamp(String timeStamp){

         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date !=null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Reads the vehicle cursor (column 0 id, 1 name, 2 icon index, 3 tire count, parsed with
     * Integer.parseInt), refills the static lists, then repairs the selection. Example: with ids
     * [4, 9] and 9 selected, the loop sets the name; the check below is false, so the name is
     * cleared; the search below then restores it. With -1 selected, vehicle 4 and its name and
     * tire count are chosen.
     */
    public void loadVehicles() {
        Log.d(logTag,"read vehicle data  called vid "+selectedVehicleId+" name "+selectedVehicleName);

        int count = 0;
        Cursor result = vehicleDb.getVehicleList(false);
        if(result != null)
        {
            vehicleNames.clear();
            vehicleImages.clear();
            vehicleIds.clear();
            vehicleTimestamps.clear();
            vehicleTireCounts.clear();
            while (result.moveToNext())
            {
                vehicleNames.add(result.getString(1));
                vehicleImages.add(vehicleIconResIds[Integer.parseInt(result.getString(2))]);
                vehicleIds.add(Integer.parseInt(result.getString(0)));
                vehicleTireCounts.add(Integer.parseInt(result.getString(3)));

                if(selectedVehicleId == Integer.parseInt(result.getString(0)))
                {
                    selectedTireCount = Integer.parseInt(result.getString(3));
                    Log.d(logTag,"Total  tyre for slected vehicle "+ selectedTireCount);
                    selectedVehicleName = result.getString(1);
                }
                count++;

            }
            // The lists are cleared only when a cursor is returned; with a null cursor, count
            // stays 0 and the selection is reset below.
            result.close();
        }

        // Chooses the first vehicle when nothing is selected or the selected id has no name; in
        // every other case the name is set to null here and looked up again below.
        if(vehicleIds!= null && vehicleIds.size()>0 && (selectedVehicleId == -1 || selectedVehicleName == null)) {
            selectedVehicleId = vehicleIds.get(0);
            selectedVehicleName = vehicleNames.get(0);
            if((vehicleTireCounts != null) && vehicleTireCounts.size() > 0){
                 selectedTireCount = vehicleTireCounts.get(0);
                 }
            } else{
            selectedVehicleName = null;
        }
        // Looks the selected id up again by its position in the id list; if the id is no longer in
        // the list, the name stays null.
        if(selectedVehicleId != -1 && selectedVehicleName == null && vehicleNames.size()>0){
            Log.d(logTag,"Selected vehicle index  and vehicle id will conflict "+selectedVehicleId+" v NAme "+ vehicleNames.get(0));

            for(int index = 0; index < vehicleIds.size(); index ++){
                if( vehicleIds.get(index) == selectedVehicleId) {
                    selectedVehicleName = vehicleNames.get(index);
                    break;
                }
            }
        }

        AppState.vehicleCount = vehicleIds.size();
        // With no rows, the selection is cleared and that reset is saved, so onUpdate shows the
        // default message.
        if(count == 0 ){
            selectedVehicleName  = null;
            selectedVehicleId = -1;
            selectedTireCount  = 0;
            saveWidgetPrefs();
        }
        Log.d(logTag,"Total vehicale "+ AppState.vehicleCount+"vid "+selectedVehicleId+" name "+selectedVehicleName+" index "+count);
    }


    /**
     * Pushes only the time text. With false it stamps the current clock time; with true it uses
     * the newest tire reading. Nothing is pushed when no vehicle is selected.
     */
    private void updateTimeViews(boolean updatedTime)
    {
        Log.d(logTag, "Time will update remoteViews "+updatedTime+" timerTime "+updatedTimeText);
        ComponentName comp = new ComponentName(context, SensAiryAppWidgetProvider.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        {
            if(selectedVehicleId != -1) {
                if (updatedTime != true) {
                    remoteViews.setTextViewText(R.id.updated_time, "Updated: " + currentTimeText());
                    remoteViews.setViewVisibility(R.id.updated_time,View.VISIBLE);
                }
                else {
                    calculateLastUpdateTime();
                    Log.d(logTag, "Time to Update "+updatedTimeText);
                    remoteViews.setTextViewText(R.id.updated_time, "Updated: " +updatedTimeText);
                }
                int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SensAiryAppWidgetProvider.class));

                // Both branches send the same update; the first push after onEnabled also clears
                // widgetEnabled.
                if((widgetEnabled == true)) {
                    appWidgetManager.partiallyUpdateAppWidget(appIds, remoteViews);
                    widgetEnabled = false;
                } else
                {
                    Log.d(logTag, " update widget called "+comp+" ids[0] "+appIds[0]);
                    appWidgetManager.partiallyUpdateAppWidget(appIds, remoteViews);
                }
            }
        }
        Log.d(logTag, "updateTime called "+updatedTimeText);
    }

    /**
     * Also stores the result in updatedTimeText, so a later onUpdate on this object reuses it
     * without recalculating.
     */
    private String currentTimeText()
    {
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        updatedTimeText = formatter.format(new Date(time));

        Log.d(logTag,"Widget Timer " +updatedTimeText);
        return updatedTimeText;
    }

    /**
     * Takes the newest parsable reading among the selected vehicle's tires. Example: readings at
     * 10:00:00 and 10:05:00 give 10:05:00. Paired sensors with no readings give -1, and no paired
     * sensor gives -2. The text is left unchanged when context is null, nothing is selected, or
     * the data has no entry for the id.
     */
    public void calculateLastUpdateTime(){

        if(context!= null) {
            Log.d(logTag, "Start time calculation");
            vehicleModels = ((SensairyApplication) context.getApplicationContext()).readWidgetData();

            if (selectedVehicleId != -1) {
                VehicleModelWidget model = vehicleModels.get("" + selectedVehicleId);

                if (model != null) {
                    List<TyreModelWidget> allTires = model.getTires();
                    int index = 0;
                    lastUpdateTime = 0;
                    boolean sensorPaired = false;
                    while (index < allTires.size()) {
                        String sensorPairing = allTires.get(index).getSensorId();
                        if (sensorPairing != null) {
                            sensorPaired = true;
                        }
                        String updateTime = allTires.get(index).getLastUpdateTime();
                        // Skips null, the literal "null", empty text and "0", which stand for a
                        // tire with no reading.
                        if (updateTime != null && updateTime.compareTo("null") != 0 && updateTime.compareTo("") != 0 && updateTime.compareTo("0") != 0) {
                            long updatedTime = parseTimestamp(updateTime);
                            if (updatedTime > lastUpdateTime) {
                                lastUpdateTime = updatedTime;
                            }
                        }
                        index++;
                    }
                    if (lastUpdateTime == 0) {
                        if (sensorPaired == true) {
                            lastUpdateTime = -1;
                        } else {
                            lastUpdateTime = -2;
                        }
                    }
                    formatUpdateTime();
                }
            }
        }
    }
}
