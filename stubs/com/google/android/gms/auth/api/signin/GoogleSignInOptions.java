// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (+Builder)
// (play-services-base 17.5.0): what the app asks of a Google sign-in. The stand-in answers with the
// account a test or a start option names (see GoogleSignInAccount), so the options are only carried.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    /**
     * Asks for nothing here; the library's DEFAULT_SIGN_IN requests the user id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, false, false);

    private final String serverClientId;
    private final String serverAuthCodeClientId;
    private final boolean emailRequested;
    private final boolean profileRequested;

    GoogleSignInOptions(String serverClientId, String serverAuthCodeClientId, boolean emailRequested, boolean profileRequested) {
        this.serverClientId = serverClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.emailRequested = emailRequested;
        this.profileRequested = profileRequested;
    }

    public static final class Builder {

        private String serverClientId;
        private String serverAuthCodeClientId;
        private boolean emailRequested;
        private boolean profileRequested;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            emailRequested = options.emailRequested;
            profileRequested = options.profileRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestProfile() {
            profileRequested = true;
            return this;
        }

        /**
         * forceCodeForRefreshToken is dropped and the id is not checked; the library keeps the
         * flag and rejects a second, different id.
         */
        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, serverAuthCodeClientId, emailRequested, profileRequested);
        }
    }
}
