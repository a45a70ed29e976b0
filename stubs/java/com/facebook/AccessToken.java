// Stand-in for the Facebook SDK's access token (sign-in can't run here): the token string, and the
// current token whose changes reach every AccessTokenTracker that is tracking.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers hear this at once, even when the token is unchanged; the SDK broadcasts only
        // real changes, and later.
        AccessTokenTracker.notifyTrackers(old, accessToken);
    }
}
