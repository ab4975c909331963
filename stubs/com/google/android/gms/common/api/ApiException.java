// Stand-in for com.google.android.gms.common.api.ApiException (play-services-basement 17.5.0): a failed
// Play services call, carrying its Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
