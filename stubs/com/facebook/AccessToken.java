// Stand-in for com.facebook.AccessToken (facebook-core 8.2.0): a Facebook login's token and expiry. The
// current token is kept, as the real AccessTokenManager keeps it, in the SharedPreferences
// "com.facebook.AccessTokenManager.SharedPreferences", so it outlives the screen that logged in.
package com.facebook;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class AccessToken {

    private static final String PREFS_NAME = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CACHED_TOKEN_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    private final String token;
    private final Date expires;

    /**
     * Takes only a token and an expiry; the SDK's constructor also needs an application id and a
     * user id.
     */
    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    /**
     * Unlike the SDK, which keeps the current token in memory, this parses the preferences on each
     * call, and an entry that does not parse gives null.
     */
    public static AccessToken getCurrentAccessToken() {
        String cached = prefs().getString(CACHED_TOKEN_KEY, null);
        if (cached == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(cached);
            return new AccessToken(json.getString("token"), new Date(json.getLong("expires_at")));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) {
            editor.remove(CACHED_TOKEN_KEY);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("token", accessToken.token);
                json.put("expires_at", accessToken.expires.getTime());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            editor.putString(CACHED_TOKEN_KEY, json.toString());
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
