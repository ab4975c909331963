/*
 * Refreshes every placed widget of the provider when the device time or time zone changes. For
 * each widget id the provider reports, it asks the provider to redraw the vehicle grid for the
 * vehicle name currently held in the provider's shared selection.
 */
package com.dorderel.sensairy.Widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SensAiryWidgetBroadcastReceiver extends BroadcastReceiver {

    String logTag = "SensAiryWidgetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "SensAiryWidgetBroadcastReceiver intent=" + intent);
        final String action = intent.getAction();
        // Only these two broadcast actions trigger a refresh; any other action passes through with
        // no effect.
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)) {
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
            ArrayList<String> mWidgetVehicleName = new ArrayList<>();
            List<String> WidgetTireDataList = new ArrayList<>();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            ComponentName componentName = new ComponentName(context.getApplicationContext(), SensAiryAppWidgetProvider.class);
            int[] appIds = appWidgetManager.getAppWidgetIds(componentName);
            int size = mWidgetVehicleName.size();
            // Each widget is refreshed with the same selected name, so all instances show the same
            // vehicle.
            for (int i = 0; i < appIds.length; i++) {
                SensAiryAppWidgetProvider.notifyVehicleGridChanged(context, mAppWidgetManager, appIds[i], SensAiryAppWidgetProvider.selectedVehicleName);
            }

        }

    }

}
