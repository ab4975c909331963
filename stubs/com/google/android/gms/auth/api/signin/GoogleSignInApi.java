// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth 17.0.0); the
// implementation is Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

/**
 * Unlike the real interface, this one has no signOut or revokeAccess.
 */
public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
