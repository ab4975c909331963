package com.dorderel.sensairy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorderel.sensairy.Common.SensairyApplication;

/**
 * Keeps the pressure scan running while the app is in the background (background scan mode);
 * stopping the service stops the scan.
 */
public class ScanService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SensairyApplication application = (SensairyApplication) getApplicationContext();
        application.registerSensorsForScan();
        application.startPressureScan();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((SensairyApplication) getApplicationContext()).stopPressureScan();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
