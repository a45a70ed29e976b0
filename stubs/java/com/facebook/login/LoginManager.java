// Stand-in for the Facebook SDK's login manager (sign-in can't run here): the sign-in answers as
// the user that FacebookSdk.setStandInUser names, or as a user who cancels; logOut drops the
// current token.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

public final class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(FacebookCallback<LoginResult> callback) {
        String token = FacebookSdk.getStandInUser();
        if (token == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        // Answers at once on the calling thread; the SDK answers later, through the
        // CallbackManager, after its login activity.
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
