package com.dorderel.sensairy.Common;

import android.content.Context;

import com.dorderel.sensairy.logging.AppLog;

/**
 * Uploads one vehicle's configuration (tyres, paired and unpaired sensors, HUD) to the server in
 * the background after it changed.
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
            String status = application.uploadVehicleData(vehicleId, false);
            AppLog.debug("SensorUnpairTask", "Vehicle " + vehicleId + " synced: " + status);
        });
    }
}
