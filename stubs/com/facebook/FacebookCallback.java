// Stand-in for com.facebook.FacebookCallback (facebook-common 8.2.0).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
