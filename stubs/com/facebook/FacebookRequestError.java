// Stand-in for com.facebook.FacebookRequestError (facebook-core 8.2.0): the error of a Graph request.
package com.facebook;

public final class FacebookRequestError {

    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // HttpStatus is always printed as 400 here, whatever the error holds.
        return "{HttpStatus: 400, errorCode: " + errorCode + ", subErrorCode: -1, errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}
