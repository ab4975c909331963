// Stand-in for com.sensairy.library.scan.ThreadConfiguration (the maker's scan library, not public):
// what the app gives a pairing scan: its known sensors (id -> 32-byte record), the context the results
// are broadcast on, the notification PendingIntent, the calculation thread and the altitude.
package com.sensairy.library.scan;

import android.app.PendingIntent;
import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Map;

public class ThreadConfiguration {

    Map<String, ByteBuffer> sensorMap;
    Context context;
    PendingIntent pendingIntent;
    CalculationThread thread;
    double altitude;

    public ThreadConfiguration() {
    }

    public void setSensorMap(Map<String, ByteBuffer> sensorMap) {
        this.sensorMap = sensorMap;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setThread(CalculationThread thread) {
        this.thread = thread;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
