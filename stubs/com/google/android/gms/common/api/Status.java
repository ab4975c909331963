// Stand-in for com.google.android.gms.common.api.Status (play-services-basement 17.5.0): a status code,
// its message and, for RESOLUTION_REQUIRED, the PendingIntent that resolves it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Unlike the real Status, this one is not Parcelable, so it cannot travel in an Intent or Bundle.
 */
public final class Status implements Result {

    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** Starts the resolution's PendingIntent for a result, as the real Status does. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (pendingIntent != null) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=" + pendingIntent + "}";
    }
}
