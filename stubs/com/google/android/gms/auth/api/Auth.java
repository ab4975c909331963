// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth 17.0.0). Google sign-in answers
// for the account named by the stubs.google.* system properties (see GoogleSignInAccount):
// - silentSignIn: done and signed in when an account is named; otherwise still pending, as the service
//   leaves it when nobody signed in before (it would end in SIGN_IN_REQUIRED).
// - getSignInIntent: the intent of the sign-in screen; nothing here answers it, so a test plays that
//   screen by delivering the activity result.
// - getSignInResultFromIntent: null for no data; else the named account, or cancelled (12501) if none.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .setPackage(client.getContext().getPackageName());
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInAccount.named();
            return new OptionalPendingResult<>(account != null ? new GoogleSignInResult(account, Status.RESULT_SUCCESS) : null);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            GoogleSignInAccount account = GoogleSignInAccount.named();
            return account != null ? new GoogleSignInResult(account, Status.RESULT_SUCCESS)
                    : new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
    };

    private Auth() {
    }
}
