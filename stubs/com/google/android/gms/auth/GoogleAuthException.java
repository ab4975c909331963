// Stand-in for com.google.android.gms.auth.GoogleAuthException (play-services-auth-base 17.0.0).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
