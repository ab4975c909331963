/*
 * Acts as the configuration step for a newly placed widget of the provider, and finishes at once
 * without showing any choice to the user. It reads the new widget id from the launching intent. If
 * the provider then has exactly one widget, it pushes the provider layout to that id and returns
 * the id as an OK result. If it has more than one, it deletes the widget id at index 1, so that
 * only one instance is kept.
 */
package com.dorderel.sensairy.Widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorderel.sensairy.R;

public class SensAiryAppWidgetConfigure extends Activity {


    /**
     * Widget id taken from the launching intent; it stays 0 when the intent carries no extras at
     * all.
     */
    int mAppWidgetId = 0;

    public SensAiryAppWidgetConfigure() {
        super();
        Log.d("AppWidgetConfigure", "construct called:");


    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Log.d("AppWidgetConfigure", "onCreate called:");
        setContentView(R.layout.appwidget_configure);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // These ids are fetched before the validity check, and only this array decides the
        // single-widget case below.
        int[] ids = AppWidgetManager.getInstance(SensAiryAppWidgetConfigure.this)
                .getAppWidgetIds(new ComponentName(SensAiryAppWidgetConfigure.this, SensAiryAppWidgetProvider.class));
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SensAiryAppWidgetConfigure.this);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(SensAiryAppWidgetConfigure.this,
                SensAiryAppWidgetProvider.class));
        Log.d("AppWidgetConfigure", "total widget size " + widgetIds.length);
        // Exactly one widget means the one just placed; returning OK with its id tells the host to
        // keep it.
        if (ids.length == 1) {
            RemoteViews views = new RemoteViews(SensAiryAppWidgetConfigure.this.getPackageName(), R.layout.appwidget_provider);
            appWidgetManager.partiallyUpdateAppWidget(mAppWidgetId, views);
            Log.d("AppWidgetConfigure", "added new widget with id " + mAppWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
        } else if (widgetIds.length > 1) {

            // This branch sets no result, so the activity finishes with the default canceled
            // result.
            AppWidgetHost mAppWidgetHost = new AppWidgetHost(getApplicationContext(), 22);
            mAppWidgetHost.deleteAppWidgetId(widgetIds[1]);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetIds[1]);

        }
        finish();
    }

}
