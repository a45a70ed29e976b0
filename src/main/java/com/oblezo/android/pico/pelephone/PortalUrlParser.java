/*
 * URL interceptor that looks for a ptp= marker; when found it shows progress and the login screen,
 * starts signup with the value prefixed by portal-, and reports the URL as handled.
 */
package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.login.UrlInterceptor;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;

final class PortalUrlParser implements UrlInterceptor {
    final PelephoneLoginActivity activity;

    PortalUrlParser(PelephoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrl(final String url) {
        if (url != null) {
            final String[] parts = url.split("ptp=");
            if (parts.length > 1) {
                // Everything after the first marker is kept, so "…?ptp=abc&x=1" gives
                // "portal-abc&x=1"; a second ptp= cuts it short.
                final String ptp = "portal-" + parts[1];
                this.activity.showProgress();
                this.activity.showLoginScreen();
                PaltelLoginHandler.getInstance().signUp(ptp);
                return true;
            }
        }

        // Null URLs and URLs without the marker return false, leaving them to the caller.
        return false;
    }
}
