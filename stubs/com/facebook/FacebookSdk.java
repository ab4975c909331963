// Stand-in for com.facebook.FacebookSdk (facebook-core 8.2.0): holds the application context once
// sdkInitialize has run (the app's Application does it at start, as the real SDK's auto-initialisation
// would); before that getApplicationContext throws, as the real one does. A later sdkInitialize takes
// the new application (under Robolectric each test has its own).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return context;
    }
}
