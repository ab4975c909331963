package com.dorderel.sensairy.Common;

import android.content.Context;

import com.dorderel.sensairy.database.VehicleDatabase;

/**
 * Takes the user's own sensors off the list of sensors the scan leaves out (unpaired sensors), so
 * their readings are received, and registers them with the scan. Ids may come with or without
 * colons.
 */
public class SensorRemover {

    private final Context context;

    public SensorRemover(Context context) {
        this.context = context.getApplicationContext();
    }

    public void removeSensors(String... sensorIds) {
        VehicleDatabase database = VehicleDatabase.getInstance(context);
        for (String sensorId : sensorIds) {
            if (sensorId != null && database.isInUnpairedList(sensorId)) {
                database.deleteFromUnpairedList(sensorId);
            }
        }
        ((SensairyApplication) context).registerSensorsForScan();
    }
}
