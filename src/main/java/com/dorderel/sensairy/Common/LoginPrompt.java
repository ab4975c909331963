package com.dorderel.sensairy.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorderel.sensairy.Activity.LoginMainActivity;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.listener.ActionCallback;

/**
 * Syncs the user's vehicle data with the server, or asks the user to log in first. The result
 * goes to the callback: completed, an error (ERROR_*), or a logout when the server ended the
 * session. A successful sync is stored as LAST_SYNC_TIME.
 */
public class LoginPrompt {

    public static final int ERROR_NOT_LOGGED_IN = 1;
    public static final int ERROR_NO_CONNECTION = 2;
    public static final int ERROR_SERVER = 3;

    private final Context context;
    /** Without it, a sync already done today is not repeated. */
    private final boolean forceSync;
    private ActionCallback callback;

    /** A sync the user asked for always runs. */
    public LoginPrompt(Context context) {
        this(context, true);
    }

    public LoginPrompt(Context context, boolean forceSync) {
        this.context = context;
        this.forceSync = forceSync;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void start() {
        final SensairyApplication application = (SensairyApplication) context.getApplicationContext();
        SharedPreferences login = context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        if (!login.getBoolean("ISLOGEDIN", false) || login.getString("TOKEN", null) == null) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                showLoginDialog((Activity) context);
            }
            reportError(ERROR_NOT_LOGGED_IN);
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        String lastSync = settings.getString(PrefKeys.LAST_SYNC_TIME, null);
        boolean syncedToday = lastSync != null && lastSync.startsWith(SensairyApplication.today());
        // Only the initial configuration may leave the phone in that mode; there is nothing to send.
        if ((!forceSync && syncedToday) || SensairyApplication.syncMode == ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            if (callback != null) {
                callback.onSyncCompleted();
            }
            return;
        }
        application.runInBackground(() -> {
            String status = application.uploadVehicleData(-1, true);
            application.runOnMainThread(() -> finish(status));
        });
    }

    private void finish(String status) {
        if ("success".equals(status)) {
            context.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE).edit()
                    .putString(PrefKeys.LAST_SYNC_TIME, VehicleDatabase.getCurrentDateTime()).apply();
            if (callback != null) {
                callback.onSyncCompleted();
            }
        } else if ("session_error".equals(status)) {
            if (callback != null) {
                callback.onSyncLogout();
            }
        } else {
            reportError(status == null ? ERROR_NO_CONNECTION : ERROR_SERVER);
        }
    }

    private void reportError(int errorType) {
        if (callback != null) {
            callback.onSyncError(errorType);
        }
    }

    private void showLoginDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Login required")
                .setMessage("Please login to sync with server")
                .setPositiveButton("Login", (dialog, which) -> activity.startActivity(new Intent(activity, LoginMainActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
