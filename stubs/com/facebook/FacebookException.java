// Stand-in for com.facebook.FacebookException (facebook-core 8.2.0).
package com.facebook;

public class FacebookException extends RuntimeException {

    /**
     * Only the message constructor exists here; the SDK's class also has constructors that take a
     * cause.
     */
    public FacebookException(String message) {
        super(message);
    }
}
