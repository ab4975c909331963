// Stand-in for com.google.android.gms.wearable.CapabilityClient (play-services-wearable 17.1.0): only
// its listener interface is used.
package com.google.android.gms.wearable;

public abstract class CapabilityClient {

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }
}
