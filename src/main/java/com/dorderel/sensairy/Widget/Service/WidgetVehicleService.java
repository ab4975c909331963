/*
 * Supplies the rows of a home-screen widget's vehicle list. Each row shows one vehicle's image and
 * name from the application's widget data, and carries that vehicle's details in a click fill-in
 * intent. The service loads the vehicle map and its ordered key list in onCreate. Every factory it
 * hands out reads both fields to build each position. onDataSetChanged reloads both, locking on
 * the service as getViewAt does, so a row is not built while the map and the key list are being
 * swapped.
 */
package com.dorderel.sensairy.Widget.Service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.Widget.WidgetDataModel.VehicleModelWidget;
import com.dorderel.sensairy.Widget.WidgetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WidgetVehicleService extends RemoteViewsService {

    String logTag = "WidgetVehicleService";
    List<Long> itemIds = new ArrayList<>();
    List<Integer> widgetIds = new ArrayList<>();
    /**
     * Vehicles by key, as read from the application; null when no widget data is present. The
     * field belongs to the service, so every factory it creates shares it.
     */
    private LinkedHashMap<String, VehicleModelWidget> vehicles;
    /**
     * Keys of vehicles in the map's iteration order, so list position n resolves to the n-th
     * vehicle. It is rebuilt whenever vehicles is reloaded with non-null data.
     */
    private List<String> vehicleKeys;

    /**
     * Image resources for the highlighted vehicle, indexed by a vehicle's getVehicleImage() value.
     * That value must lie in 0..11 to fit these 12 entries, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] selectedImages = new int[] {

            R.drawable.bike_selected,R.drawable.auto_selected,R.drawable.car_selected, R.drawable.minivan_selected_new,R.drawable.semi_truck_selected,
            R.drawable.crane_selected_new,R.drawable.pickuptruck_selected_new,R.drawable.tractor_selected_new,
            R.drawable.suv_selected,R.drawable.rv_selected_new,
            R.drawable.caravan_selected,R.drawable.custom_selected

    };
    /**
     * Kept in the same order as selectedImages, so one index picks the matching pair; for example,
     * index 2 gives car_selected there and car_deselected_new here.
     */
    public int[] deselectedImages = new int[] {
            R.drawable.bike_deselected_new,R.drawable.auto_deselected_new,R.drawable.car_deselected_new,
            R.drawable.minivan_deselected_new,R.drawable.semi_truck_deselected_new,
            R.drawable.crane_deselected_new,
            R.drawable.pickup_truck_deselected_new,R.drawable.tractor_deselected_new,
            R.drawable.suv_deselected_new,
            R.drawable.rv_deselected_new,
            R.drawable.caravan_deselected,R.drawable.custom_deselected_new
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand called ");
        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if the process is killed before the service stops.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SensairyApplication sensairyApplication = (SensairyApplication) getApplicationContext();
        // readWidgetData may return null. In that case vehicleKeys is set to an empty list, so it
        // is not null after onCreate.
        vehicles = sensairyApplication.readWidgetData();
        if (vehicles != null)
            loadKeys(vehicles);
        else {
            Log.d(logTag, "Data not present");
            vehicleKeys = new ArrayList<>();

        }
        Log.d(logTag, "WidgetVehicleService oncreate called " + (vehicles == null ? 0 : vehicles.size()));

    }

    /**
     * Replaces vehicleKeys with a fresh list rather than clearing the old one. For a LinkedHashMap
     * the keys come in insertion order; for example, keys inserted as "a" then "b" become
     * positions 0 and 1.
     */
    public void loadKeys(HashMap<String, VehicleModelWidget> vehicles) {
        vehicleKeys = new ArrayList<>();
        for (String key : vehicles.keySet()
                ) {
            vehicleKeys.add(key);
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.d(logTag, " onGetViewFactory intent " + intent + " intent extra  " + intent.getExtras());

        // Each call builds a new factory over the service's shared vehicle data; the factory reads
        // the widget id from this same intent.
        return new VehicleViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * Adapter the widget host calls to count rows and build each row's RemoteViews. It reads the
     * enclosing service's vehicles and vehicleKeys instead of keeping its own copy.
     */
    class VehicleViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private List<WidgetItem> items = new ArrayList<WidgetItem>();
        private Context context;
        private int appWidgetId;

        public VehicleViewsFactory(Context context, Intent intent) {
            this.context = context;
            // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id extra.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        @Override
        public void onCreate() {
            for (int i = 0; i < 10; i++) {
                items.add(new WidgetItem(i + "!"));
            }
        }

        @Override
        public void onDestroy() {
            Log.d(logTag, "Widget service onDestory called for vehicle");
            items.clear();
        }

        @Override
        public int getCount() {
            Log.d(logTag, "getcount " + vehicles);
            // Returns 0 while no data is loaded, so the host asks for no positions.
            if (vehicles == null) return 0;
            return vehicles.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Locks on the service, the same monitor onDataSetChanged holds while swapping, so
            // vehicles and vehicleKeys are read as one consistent pair. The position indexes
            // vehicleKeys, and the resulting key looks up the vehicle in the map.
            synchronized (WidgetVehicleService.this) {
            RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(), R.layout.appwidget_vehicle);
            // Every row starts with the deselected image; the selected branch below overwrites it.
            remoteView.setImageViewResource(R.id.vehicle_image, deselectedImages[vehicles.get(vehicleKeys.get(position)).getVehicleImage()]);
            remoteView.setTextViewText(R.id.vehical_name_view, vehicles.get(vehicleKeys.get(position)).getVehicleName());
            // The row whose vehicle ID equals the provider's selectedVehicleId gets the selected
            // image and colour. Every other row gets the unselected colour and the default
            // background.
            if (SensAiryAppWidgetProvider.selectedVehicleId == vehicles.get(vehicleKeys.get(position)).getVehicleID()) {
                remoteView.setImageViewResource(R.id.vehicle_image, selectedImages[vehicles.get(vehicleKeys.get(position)).getVehicleImage()]);
                remoteView.setTextColor(R.id.vehical_name_view, getResources().getColor(R.color.widget_selected_v_name));
            } else {
                remoteView.setTextColor(R.id.vehical_name_view, getResources().getColor(R.color.widget_unselected_v_name));
                remoteView.setInt(R.id.bgimage, "setBackgroundResource", R.drawable.widget_default_vehicle_bg_);

            }
            // These extras identify the tapped vehicle, so the click handler does not have to read
            // the data again.
            Bundle extras = new Bundle();
            extras.putInt("VehicleID", vehicles.get(vehicleKeys.get(position)).getVehicleID());
            extras.putString("VehicleName", vehicles.get(vehicleKeys.get(position)).getVehicleName());
            extras.putInt("VehicleTireCount", vehicles.get(vehicleKeys.get(position)).getTyreCount());
            extras.putInt("VehicleImage", vehicles.get(vehicleKeys.get(position)).getVehicleImage());

            Intent fillInIntent = new Intent();

            fillInIntent.putExtras(extras);


            // Only the image is clickable. When it is tapped, the host merges this fill-in intent
            // into the collection's pending-intent template.
            remoteView.setOnClickFillInIntent(R.id.vehicle_image, fillInIntent);
            return remoteView;
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Each item id equals its row position.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
            SensairyApplication sensairyApplication = (SensairyApplication) getApplicationContext();
            LinkedHashMap<String, VehicleModelWidget> data = sensairyApplication.readWidgetData();
            synchronized (WidgetVehicleService.this) {
                vehicles = data;
                if (vehicles != null)
                    loadKeys(vehicles);
            }
        }
    }

}
