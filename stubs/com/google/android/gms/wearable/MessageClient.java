// Stand-in for com.google.android.gms.wearable.MessageClient (play-services-wearable 17.1.0): only its
// listener interface is used.
package com.google.android.gms.wearable;

public abstract class MessageClient {

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}
