// Stand-in for com.google.android.gms.wearable.DataEvent (play-services-wearable 17.1.0).
package com.google.android.gms.wearable;

public interface DataEvent {

    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    DataItem getDataItem();

    int getType();
}
