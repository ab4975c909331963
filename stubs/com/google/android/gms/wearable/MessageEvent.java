// Stand-in for com.google.android.gms.wearable.MessageEvent (play-services-wearable 17.1.0).
package com.google.android.gms.wearable;

public interface MessageEvent {

    String getPath();

    byte[] getData();
}
