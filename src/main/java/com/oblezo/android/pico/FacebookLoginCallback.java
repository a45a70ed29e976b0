/*
 * Receives the Facebook SDK login result. On success it shows progress and hands the access token
 * string to SocialManager to connect; cancel and error are only logged.
 */
package com.oblezo.android.pico;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.log.AppLogger;

final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final FacebookActivity activity;

    FacebookLoginCallback(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        AccessToken.getCurrentAccessToken();
        AppLogger.debug("FacebookActivity", "facebook login sucess");
        // The token string comes from the login result's own token, not from the current-token
        // lookup above.
        String token = accessToken.getToken();
        this.activity.showProgress();
        // connect receives only the raw token string, not the AccessToken object, and nothing in
        // this callback hides the progress indicator again.
        SocialManager.getInstance().connect(token);
    }

    @Override
    public final void onCancel() {
        AppLogger.error("FacebookActivity", "facebook login canceled");
    }

    @Override
    public final void onError(FacebookException error) {
        // The exception is added to the log text through its string form.
        AppLogger.error("FacebookActivity", "facebook login failed error: " + error);
    }
}
