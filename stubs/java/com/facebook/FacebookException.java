// Stand-in for the Facebook SDK's error (sign-in can't run here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
