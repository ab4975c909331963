// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-base 17.5.0).
// The only Google account here is the one a test or a start option names with system properties:
//   stubs.google.email     the account's email; set = an account is signed in on the "device"
//   stubs.google.name      its display name
//   stubs.google.token     the OAuth token GoogleAuthUtil.getToken hands out for it
//   stubs.google.expiry    its expiry, epoch seconds (unset: one hour after sign-in, as the service gives)
//   stubs.google.authcode  the server auth code
// With no email named, nobody is signed in.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final String serverAuthCode;
    private final long expirationTimeSecs;

    GoogleSignInAccount(String email, String displayName, String serverAuthCode, long expirationTimeSecs) {
        this.email = email;
        this.displayName = displayName;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
    }

    /** Stand-in only: the account the system properties name, or null when none is named. */
    public static GoogleSignInAccount named() {
        String email = System.getProperty("stubs.google.email");
        if (email == null) {
            return null;
        }
        String expiry = System.getProperty("stubs.google.expiry");
        long expirationTimeSecs = expiry != null ? Long.parseLong(expiry) : System.currentTimeMillis() / 1000 + 3600;
        return new GoogleSignInAccount(email, System.getProperty("stubs.google.name"),
                System.getProperty("stubs.google.authcode"), expirationTimeSecs);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A named account has no photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    /**
     * The account as JSON, as the real library's public zab() writes it (without the server auth
     * code); "expirationTime" is in epoch seconds.
     */
    public final String zab() {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("displayName", displayName);
            json.put("expirationTime", expirationTimeSecs);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json.toString();
    }
}
