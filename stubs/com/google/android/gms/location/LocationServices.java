// Stand-in for com.google.android.gms.location.LocationServices (play-services-location 17.0.0).
package com.google.android.gms.location;

import android.app.Activity;

/**
 * Its client checks the device's own providers, not Play services.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
