/*
 * Supplies the rows of a collection widget, one row per tyre of the currently selected vehicle. On
 * creation it reloads the vehicle list from the database into parallel lists, most of them static
 * fields on the widget provider. It picks a vehicle if none is selected, then loads that vehicle's
 * tyres from the application's widget data. A single factory is built on the first view-factory
 * request and reused afterwards. Later requests and data-change callbacks reload the tyres for
 * whatever vehicle id the provider holds as selected at that moment, so the selection must be set
 * before a refresh is triggered.
 */
package com.dorderel.sensairy.Widget.Service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.Widget.WidgetDataModel.TyreModelWidget;
import com.dorderel.sensairy.Widget.WidgetDataModel.VehicleModelWidget;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This service will provide RemoteViews for GridView widget.
 *
 */
public class WidgetService extends RemoteViewsService {

    String tag = "WidgetService";
    /**
     * Vehicle names in cursor order, kept parallel to the provider's id, image and tire count
     * lists, so index 0 of each refers to the same vehicle.
     */
    List<String> vehicleNames=new ArrayList<>();
    /**
     * Last update times; an entry is skipped when its column does not parse, so this list can be
     * shorter than the others.
     */
    List<Long> lastUpdateTimes=new ArrayList<>();

    List<Integer> vehicleImageIndexes = new ArrayList<>();
    /**
     * Indexed by the stored vehicle image value; for example, value 2 picks the car icon. The
     * stored value must lie in 0 to 11 for the lookup to succeed.
     */
    public int[] vehicleIcons = new int[]{R.drawable.bike_deselected_new, R.drawable.auto_deselected_new,
            R.drawable.car_deselected_new, R.drawable.minivan_deselected_new, R.drawable.semi_truck_deselected_new,
            R.drawable.crane_deselected_new, R.drawable.pickup_truck_deselected_new, R.drawable.tractor_deselected_new,
            R.drawable.suv_deselected_new, R.drawable.rv_deselected_new, R.drawable.caravan_deselected,
            R.drawable.custom_deselected_new};


    /**
     * Created once in onGetViewFactory and then reused for every later request.
     */
    private ReadingViewsFactory factory;
    /**
     * Widget data keyed by the vehicle id as a string, for example id 7 under the key "7".
     */
    LinkedHashMap<String, VehicleModelWidget> vehicleModels;
    VehicleDatabase vehicleDb;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand called ");
        // Asks the system to restart the service and redeliver the last intent if its process is
        // killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        vehicleDb = VehicleDatabase.getInstance(getApplicationContext());
        vehicleModels = ((SensairyApplication) getApplicationContext()).readWidgetData();

        Log.d(tag, "Service oncreate called widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId);
        // Must run before the fallback below, which reads the freshly filled id and name lists.
        loadVehicleData();
        // Falls back to the first vehicle when vehicles exist but either no id is selected (-1) or
        // no name is set. The tire count is copied only if the count list is non-empty.
        if (SensAiryAppWidgetProvider.vehicleIds != null && SensAiryAppWidgetProvider.vehicleIds.size() > 0
                && (SensAiryAppWidgetProvider.selectedVehicleId == -1 || SensAiryAppWidgetProvider.selectedVehicleName == null)) {
           // load first vehicle data
           SensAiryAppWidgetProvider.selectedVehicleId = SensAiryAppWidgetProvider.vehicleIds.get(0);
           SensAiryAppWidgetProvider.selectedVehicleName=vehicleNames.get(0);
           if(SensAiryAppWidgetProvider.vehicleTireCounts != null && SensAiryAppWidgetProvider.vehicleTireCounts.size() >0){
               SensAiryAppWidgetProvider.selectedTireCount =SensAiryAppWidgetProvider.vehicleTireCounts.get(0);
           }

        } else {
            Log.d(tag, "Data loaded from selected vehicle mSelectedVehical_tire_count" + SensAiryAppWidgetProvider.selectedTireCount + " widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId);
        }
        Log.d(tag, " after Service on creare called widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId+"test variable selectedvehicle "+SensAiryAppWidgetProvider.selectedVehicleName);
        // Without widget data for the selected id, the tyre list is set to empty, so getCount
        // returns 0 instead of failing.
        if (vehicleModels != null && vehicleModels.get("" + SensAiryAppWidgetProvider.selectedVehicleId) != null) {      //Get widget veicles details
            tires = vehicleModels.get("" + SensAiryAppWidgetProvider.selectedVehicleId).getTires();            //Get widget tyre list
        } else {
            tires = new ArrayList<>();
        }
    }

    /**
     * Tyres of the selected vehicle. Each reload replaces the list rather than editing it, and the
     * factory's row methods read it.
     */
    private List<TyreModelWidget> tires;

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // A second request reloads the data into the existing factory instead of building a new
        // one, so all widget ids share one factory and one tyre list.
        if (factory == null) {
            Log.d(tag, "onGetViewFactory called  new factory will create");
            factory = new ReadingViewsFactory(this.getApplicationContext(), intent);
        } else {
            factory.onDataSetChanged();
        }
        Log.d(tag, "onGetViewFactory called " + intent + " intent extra  " + intent.getExtras());
        return factory;
    }

    /**
     * Clears and refills the vehicle lists from the database cursor, parsing each column from a
     * string: column 0 is the id, 1 the name, 2 the image index, 3 the tire count and 5 the last
     * update time. When a row's id equals the selected id, the selection's tire count and name are
     * refreshed from that row. If no vehicles are found, the selection is reset to -1, 0 and null.
     */
    public void loadVehicleData() {
        // Read vehicle data.
        Log.d("GridProvider", "read vehicle data  called ");
        vehicleNames.clear();
        SensAiryAppWidgetProvider.vehicleImages.clear();
        SensAiryAppWidgetProvider.vehicleIds.clear();
        lastUpdateTimes.clear();
        SensAiryAppWidgetProvider.vehicleTireCounts.clear();
        Cursor mCursor = vehicleDb.getVehicleList(false);
        Log.d(tag, " before widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId + " mSelectedVehical_tire_count  " + SensAiryAppWidgetProvider.selectedTireCount);
        if (mCursor != null) {
            // The finally block closes the cursor even if parsing a row throws.
            try {
            while (mCursor.moveToNext()) {
                vehicleNames.add(mCursor.getString(1));

                Log.e("ListVehicleAdapter", "VIMAGE " + mCursor.getString(2) + " name " + vehicleIcons[Integer.parseInt(mCursor.getString(2))] + "V ID " + mCursor.getInt(1));
                SensAiryAppWidgetProvider.vehicleImages.add(vehicleIcons[Integer.parseInt(mCursor.getString(2))]);
                vehicleImageIndexes.add(Integer.parseInt(mCursor.getString(2)));
                SensAiryAppWidgetProvider.vehicleIds.add(Integer.parseInt(mCursor.getString(0)));
                SensAiryAppWidgetProvider.vehicleTireCounts.add(Integer.parseInt(mCursor.getString(3)));
                // Only this column is guarded. A non-numeric id, image or tire count value throws
                // out of the loop, and the cursor is closed by the finally block.
                try {
                    lastUpdateTimes.add(Long.parseLong(mCursor.getString(5)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (SensAiryAppWidgetProvider.selectedVehicleId  == (Integer.parseInt(mCursor.getString(0)))) {
                    SensAiryAppWidgetProvider.selectedTireCount = Integer.parseInt(mCursor.getString(3));
                    SensAiryAppWidgetProvider.selectedVehicleName =mCursor.getString(1);
                }
                Log.d(tag, " widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId + " mSelectedVehical_tire_count  " + SensAiryAppWidgetProvider.selectedTireCount+" mSlectedVehicleName "+SensAiryAppWidgetProvider.selectedVehicleName);
            }
            } finally {
                mCursor.close();
            }
        }
        // The count is taken from the image list, which grows by exactly one entry per row.
        AppState.vehicleCount = SensAiryAppWidgetProvider.vehicleImages.size();
        if (AppState.vehicleCount == 0) {
            SensAiryAppWidgetProvider.selectedVehicleId = -1;
            SensAiryAppWidgetProvider.selectedTireCount = 0;
            SensAiryAppWidgetProvider.selectedVehicleName =null;
        }
        Log.d(tag, "Total vehicale " + AppState.vehicleCount + " widgetSelectedVehicleID " + SensAiryAppWidgetProvider.selectedVehicleId + " mSelectedVehical_tire_count  " + SensAiryAppWidgetProvider.selectedTireCount+" mSlectedVehicleName "+SensAiryAppWidgetProvider.selectedVehicleName);
    }

    class ReadingViewsFactory implements
            RemoteViewsService.RemoteViewsFactory {

        /**
         * Keep instance of our context for later use.
         */
        private Context context;

        /**
         * Widget id provided with the intent creating this view.
         */
        private int widgetId;

        public ReadingViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.widgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.d(tag, " ReadingViewsFactory");
        }

        @Override
        public void onCreate() {
            // Data is loaded in onDataSetChanged(), nothing to do here.
            Log.d(tag, " ReadingViewsFactory - onCreate");
        }


        @Override
        public void onDestroy() {
            Log.d(tag, "ReadingViewsFactory  onDestory called ");
        }

        @Override
        public int getCount() {
            // A single tyre is padded to two rows. Position 1 then fails the size check in
            // getViewAt and is drawn as a blank row with the separator hidden. For example, 1 tyre
            // gives a count of 2, while 4 tyres give 4.
            if (tires.size() == 1) {
                return tires.size() + 1;
            }
            return tires.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Every row carries its position and the selected vehicle id in a fill-in intent. The
            // host merges this intent with any click template set on the collection when the item
            // frame is tapped.
            RemoteViews row = new RemoteViews(context.getPackageName(),
                    R.layout.appwidget_single_item);
            Bundle extras = new Bundle();
            extras.putInt("com.dorderel.sensairy.Widget.EXTRA_ITEM", position);
            extras.putInt("Notify_V_ID", SensAiryAppWidgetProvider.selectedVehicleId);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            row.setOnClickFillInIntent(R.id.item_frame, fillInIntent);

            try {
                if (tires != null && tires.size() > position) {
                    try {
                        // Notification type 1 paints the pressure red; any other type uses the
                        // normal pressure colour.
                        if (tires.get(position).getNotificationType() == 1) {
                            row.setTextViewText(R.id.pressure_text, "" + tires.get(position).getPressureLabel());
                            row.setTextColor(R.id.pressure_text, getResources().getColor(R.color.widget_pressure_color_red));
                        } else {
                            row.setTextColor(R.id.pressure_text, getResources().getColor(R.color.widget_pressureText));
                            row.setTextViewText(R.id.pressure_text, "" + tires.get(position).getPressureLabel());
                        }

                        row.setTextViewText(R.id.pressure_unit, "" + tires.get(position).getPreunit());
                        row.setTextViewText(R.id.temp_value, "" + tires.get(position).getTemperatureLabel());
                        row.setTextViewText(R.id.tire_name, "" + tires.get(position).getTireName());
                        // A pressure label of "--" overrides the colour set above: red when the
                        // tyre has a sensor id, normal when it has none.
                        if (tires.get(position).getPressureLabel().compareTo("--") == 0 && tires.get(position).getSensorId() != null) {
                            row.setTextColor(R.id.pressure_text, getResources().getColor(R.color.widget_pressure_color_red));
                            row.setTextViewText(R.id.temp_value, "" + tires.get(position).getTemperatureLabel());
                        } else if (tires.get(position).getPressureLabel().compareTo("--") == 0 && tires.get(position).getSensorId() == null) {
                            row.setTextColor(R.id.pressure_text, getResources().getColor(R.color.widget_pressureText));
                            row.setTextViewText(R.id.temp_value, "" + tires.get(position).getTemperatureLabel());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    row.setViewVisibility(R.id.line_seprater, View.VISIBLE);
                } else {
                    row.setTextViewText(R.id.pressure_text, "");
                    row.setTextViewText(R.id.temp_value, "");
                    row.setTextViewText(R.id.tire_name, "");
                    row.setTextViewText(R.id.pressure_unit, "");
                    row.setViewVisibility(R.id.line_seprater, View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (row);
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(),
                    R.layout.appwidget_empty_item);
        }

        @Override
        public int getViewTypeCount() {
            return 1; // Because we use the same view for each position.
        }

        /**
         * Ids equal positions, and hasStableIds reports them as stable, so the host may match rows
         * by position across refreshes.
         */
        @Override
        public long getItemId(int position) {
            return (position);
        }

        @Override
        public boolean hasStableIds() {
            return (true);
        }

        /**
         * Reloads the tyre list of the selected vehicle from the widget data.
         */
        @Override
        public void onDataSetChanged() {


            Log.d(tag, " onDataSetChanged called for reading ");
            // Records the time of this refresh in milliseconds on the provider's shared field.
            SensAiryAppWidgetProvider.lastPartialUpdate = System.currentTimeMillis();
            vehicleModels = ((SensairyApplication) getApplicationContext()).readWidgetData();
            // Looks up the tyres by the provider's current selected id, so changing the selection
            // and then triggering a data change switches the rows shown.
            if (vehicleModels != null && vehicleModels.get("" + SensAiryAppWidgetProvider.selectedVehicleId) != null) {
                tires = vehicleModels.get("" + SensAiryAppWidgetProvider.selectedVehicleId).getTires();
            } else {
                Log.d(tag, " onDataSetChanged called No tyre data presnet" + vehicleModels);
                tires = new ArrayList<>();

            }
        }

    }


}
