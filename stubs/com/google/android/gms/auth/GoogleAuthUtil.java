// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base 17.0.0): hands out
// the token (stubs.google.token) of the account a test or a start option names (stubs.google.email,
// see GoogleSignInAccount). Any other account is unknown to the "device": GoogleAuthException.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        String token = System.getProperty("stubs.google.token");
        if (accountName == null || !accountName.equals(System.getProperty("stubs.google.email")) || token == null) {
            throw new GoogleAuthException("BadUsername");
        }
        return token;
    }
}
