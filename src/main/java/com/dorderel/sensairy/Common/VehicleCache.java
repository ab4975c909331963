package com.dorderel.sensairy.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * One vehicle's tyre data as loaded from the database for the vehicle list, keyed by tyre id:
 * tyre names, sensor details and sensor app versions.
 */
public class VehicleCache {

    private String vehicleId;
    private final Map<String, String> tireNames = new HashMap<>();
    private final Map<String, String> sensorDetails = new HashMap<>();
    private final Map<String, String> appVersions = new HashMap<>();

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTireNames(Map<String, String> names) {
        replace(tireNames, names);
    }

    public void setSensorDetails(Map<String, String> details) {
        replace(sensorDetails, details);
    }

    public void setAppVersions(Map<String, String> versions) {
        replace(appVersions, versions);
    }

    private static void replace(Map<String, String> target, Map<String, String> values) {
        target.clear();
        if (values != null) {
            target.putAll(values);
        }
    }
}
