package com.dorderel.sensairy.Common;

import android.content.Context;

import com.dorderel.sensairy.logging.AppLog;

/**
 * Uploads the vehicles' configuration (tyres, paired sensors, HUD) to the server in the background
 * after one vehicle's changed. All vehicles go, since the server keeps what the app last sent.
 */
public class SensorUnpairTask {

    private final Context context;
    private final int vehicleId;

    public SensorUnpairTask(Context context, int vehicleId) {
        this.context = context;
        this.vehicleId = vehicleId;
    }

    public void start() {
        final SensairyApplication application = (SensairyApplication) context.getApplicationContext();
        application.runInBackground(() -> {
            String status = application.uploadVehicleData(-1, false);
            AppLog.debug("SensorUnpairTask", "Vehicle " + vehicleId + " synced: " + status);
        });
    }
}
