/*
 * Application subclass that declares itself a listener for Wearable data, capability and message
 * events. onCreate logs and defers to the base class. Capability and message callbacks do nothing
 * and the data callback only logs; payload parsing happens in DataLayerListenerService.
 */
package com.dorderel.sensairy;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;

public class WearApplicationClass extends Application implements DataClient.OnDataChangedListener,
        CapabilityClient.OnCapabilityChangedListener,
        MessageClient.OnMessageReceivedListener {

    @Override
    public void onCreate() {
        Log.d("test", "onCreate called ");
        super.onCreate();
    }

    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {

    }

    @Override
    public void onDataChanged(@NonNull DataEventBuffer dataEventBuffer) {
        // Logs each call and leaves the event buffer untouched.
        Log.d("test", "Observer  called called ");

    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {

    }
}
