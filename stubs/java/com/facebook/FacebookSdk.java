// Stand-in for the Facebook SDK (a sign-in service that can't run here): its entry point, and the
// answer that the sign-in gives. Nobody signs in unless a test names the user's token with
// setStandInUser; then the login button answers as that user signing in, else as a user who
// cancels.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String standInToken;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** The token of the user who signs in at the next login, or null for a user who cancels. */
    public static void setStandInUser(String token) {
        standInToken = token;
    }

    public static String getStandInUser() {
        return standInToken;
    }
}
