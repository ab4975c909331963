/*
 * Sends the disclaimer answer in the background: sendStatus reads the stored token and user id on
 * the calling thread, posts them with the answer on the application's single background executor,
 * then hands the outcome to the callback on the main thread.
 */
package com.dorderel.sensairy.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorderel.sensairy.callbacks.DisclaimerCallback;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's answer to the temperature disclaimer to the server; the callback learns whether
 * it arrived (true) or has to be sent again later (false).
 */
public class DisclaimerHelper {

    private final Context context;
    private final DisclaimerCallback callback;

    public DisclaimerHelper(Context context, DisclaimerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The context's application must be SensairyApplication, or the cast fails.
     */
    public void sendStatus(final boolean accepted) {
        final SensairyApplication application = (SensairyApplication) context.getApplicationContext();
        SharedPreferences login = context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        final String token = login.getString("TOKEN", null);
        final int userId = login.getInt("USERID", -1);
        application.runInBackground(() -> {
            boolean sent = false;
            // Without a token or user id nothing is posted and the callback gets false.
            if (token != null && userId != -1) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("user_id", userId);
                    body.put("token_string", token);
                    body.put("disclaimer_accepted", accepted);
                    String response = ApiClient.post(AppState.baseUrl + "/sensairy/save_disclaimer_status", body.toString());
                    // A null response or any other status gives false, and unparsable JSON lands
                    // in the catch below.
                    sent = response != null && "success".equals(new JSONObject(response).optString("status"));
                } catch (JSONException e) {
                    sent = false;
                }
            }
            // Copied into an effectively final local so the main-thread lambda can capture it.
            final boolean delivered = sent;
            application.runOnMainThread(() -> callback.saveDisclaimerStatus(delivered));
        });
    }
}
