// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location 17.0.0):
// the answer when the device's location settings satisfy the request.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
