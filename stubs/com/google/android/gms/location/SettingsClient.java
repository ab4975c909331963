// Stand-in for com.google.android.gms.location.SettingsClient (play-services-location 17.0.0). With no
// Play services, it checks the request against the device's own location providers
// (LocationManager): high accuracy needs GPS, balanced / low power need GPS or network. Satisfied: a
// LocationSettingsResponse; else a ResolvableApiException (RESOLUTION_REQUIRED) whose resolution opens
// the system location settings.
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        for (LocationRequest locationRequest : request.requests) {
            int priority = locationRequest.getPriority();
            if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                satisfied &= gps;
            } else if (priority != LocationRequest.PRIORITY_NO_POWER) {
                satisfied &= gps || network;
            }
        }
        if (satisfied) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent resolution = PendingIntent.getActivity(activity, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "RESOLUTION_REQUIRED", resolution)));
    }
}
