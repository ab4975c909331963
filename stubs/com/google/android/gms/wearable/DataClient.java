// Stand-in for com.google.android.gms.wearable.DataClient (play-services-wearable 17.1.0): only its
// listener interface is used.
package com.google.android.gms.wearable;

public abstract class DataClient {

    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
