package com.dorderel.sensairy.Common;

import com.dorderel.sensairy.model.Vehicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the vehicle the user is working on, and decides from the sync timestamps whether the
 * login has run out.
 */
public class VehicleManager {

    // Local changes left unsynced this long end the login.
    private static final long MAX_UNSYNCED_DAYS = 30;

    private static VehicleManager instance;

    private Vehicle currentVehicle;

    private VehicleManager() {
    }

    public static synchronized VehicleManager getInstance() {
        if (instance == null) {
            instance = new VehicleManager();
        }
        return instance;
    }

    public void setCurrentVehicle(Vehicle vehicle) {
        currentVehicle = vehicle;
    }

    // Both timestamps are in the "yyyy-MM-dd HH:mm:ss" form the sync code writes.
    public static boolean areTimesValid(String lastSyncTime, String lastModifiedTime) {
        return parse(lastSyncTime) != null && parse(lastModifiedTime) != null;
    }

    /**
     * True when the data was last changed more than MAX_UNSYNCED_DAYS days after the last sync,
     * so the changes have gone unsynced too long. False when either time does not parse.
     */
    public static boolean isSyncOutdated(String lastSyncTime, String lastModifiedTime) {
        Date lastSync = parse(lastSyncTime);
        Date lastModified = parse(lastModifiedTime);
        if (lastSync == null || lastModified == null) {
            return false;
        }
        long unsyncedMillis = lastModified.getTime() - lastSync.getTime();
        return unsyncedMillis > TimeUnit.DAYS.toMillis(MAX_UNSYNCED_DAYS);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
