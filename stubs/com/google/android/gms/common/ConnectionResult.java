// Stand-in for com.google.android.gms.common.ConnectionResult (play-services-basement 17.5.0): the
// reason a GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
