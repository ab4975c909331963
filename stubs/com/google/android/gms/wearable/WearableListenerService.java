// Stand-in for com.google.android.gms.wearable.WearableListenerService (play-services-wearable 17.1.0):
// the service Play services binds to deliver data-layer events. With no Play services nothing binds
// (onBind gives null); a test delivers events by calling onDataChanged / onMessageReceived itself
// (see DataEventBuffer.changed).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service implements DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }
}
