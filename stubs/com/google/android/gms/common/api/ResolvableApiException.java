// Stand-in for com.google.android.gms.common.api.ResolvableApiException (play-services-basement 17.5.0):
// a failure the user can resolve through the Status's PendingIntent (e.g. turning location on).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mStatus.startResolutionForResult(activity, requestCode);
    }
}
