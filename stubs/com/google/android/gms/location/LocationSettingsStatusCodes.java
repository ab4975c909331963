// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (play-services-location 17.0.0).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
