// Stand-in for com.google.android.gms.common.api.Api (play-services-base 17.5.0): names an API that a
// GoogleApiClient is built with; here only Auth.GOOGLE_SIGN_IN_API.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
