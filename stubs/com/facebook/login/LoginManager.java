// Stand-in for com.facebook.login.LoginManager (facebook-login 8.2.0). The login screen
// (com.facebook.FacebookActivity, started for result with request code 64206 as the real one is) does
// not exist here; a test plays it by delivering that activity result. The result is answered for the
// account a test or a start option names with system properties:
//   stubs.facebook.token   its access token; set = an account is named
//   stubs.facebook.expiry  the token's expiry, epoch seconds (unset: 60 days after login, Facebook's
//                          long-lived token lifetime)
//   stubs.facebook.id, stubs.facebook.name, stubs.facebook.email  what the Graph "me" request gives
//                          (see GraphRequest; an account may have no email)
// RESULT_OK with an account named: the token becomes current and the callback gets onSuccess;
// RESULT_CANCELED, or no account named: onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final long LONG_LIVED_TOKEN_MILLIS = 60L * 24 * 3600 * 1000;

    private static LoginManager instance;

    private Set<String> requestedPermissions = Collections.emptySet();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, callback));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        Intent intent = new Intent().setClassName(fragment.requireContext(), "com.facebook.FacebookActivity");
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        String token = System.getProperty("stubs.facebook.token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
            return true;
        }
        String expiry = System.getProperty("stubs.facebook.expiry");
        Date expires = new Date(expiry != null ? Long.parseLong(expiry) * 1000 : System.currentTimeMillis() + LONG_LIVED_TOKEN_MILLIS);
        AccessToken accessToken = new AccessToken(token, expires);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, requestedPermissions, new HashSet<>()));
        return true;
    }
}
