/*
 * Watches access token changes from the Facebook SDK and acts only on a logout, where a token
 * existed before and is now null.
 */
package com.oblezo.android.pico;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.log.AppLogger;

final class FacebookTokenTracker extends AccessTokenTracker {
    final FacebookActivity activity;

    FacebookTokenTracker(FacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        AppLogger.debug("FacebookActivity", "onCurrentAccessTokenChanged()");
        // A first login (null to a token) or a token change (token to token) produces nothing but
        // the debug log.
        if (oldAccessToken != null && currentAccessToken == null) {
            AppLogger.debug("FacebookActivity", "fcabook logged out");
            // When connectionFailed is set, the progress and disconnect steps are skipped, but
            // onLoggedOut still runs.
            if (!this.activity.connectionFailed) {
                this.activity.showProgress();
                SocialManager.getInstance().disconnect();
            }
            FacebookActivity.onLoggedOut(this.activity);
        }
    }
}
