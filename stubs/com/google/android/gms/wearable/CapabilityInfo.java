// Stand-in for com.google.android.gms.wearable.CapabilityInfo (play-services-wearable 17.1.0).
package com.google.android.gms.wearable;

public interface CapabilityInfo {

    String getName();
}
