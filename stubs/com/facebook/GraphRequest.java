// Stand-in for com.facebook.GraphRequest (facebook-core 8.2.0). No network: the "me" request is answered
// as the Graph API would answer it for the account a test or a start option names (system properties
// stubs.facebook.token, stubs.facebook.id, stubs.facebook.name, stubs.facebook.email; see LoginManager):
// the requested "fields" that the account has (and its id). A token that is not the named account's
// gets Graph's OAuthException (190). The callback runs on the main thread, as after the real
// executeAsync.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    private void answer() {
        String namedToken = System.getProperty("stubs.facebook.token");
        if (accessToken == null || namedToken == null || !namedToken.equals(accessToken.getToken()) || accessToken.isExpired()) {
            FacebookRequestError error = new FacebookRequestError(190, "OAuthException", "Invalid OAuth access token.");
            callback.onCompleted(null, new GraphResponse(null, error));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            putIfNamed(me, "id", "stubs.facebook.id");
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                putIfNamed(me, field.trim(), "stubs.facebook." + field.trim());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.onCompleted(me, new GraphResponse(me, null));
    }

    private static void putIfNamed(JSONObject me, String field, String property) throws JSONException {
        String value = System.getProperty(property);
        if (!field.isEmpty() && value != null && !property.equals("stubs.facebook.token")) {
            me.put(field, value);
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
