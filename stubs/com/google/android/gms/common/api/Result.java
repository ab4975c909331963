// Stand-in for com.google.android.gms.common.api.Result (play-services-basement 17.5.0).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
