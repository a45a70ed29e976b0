/*
 * Click listener that opens its stored URL by starting an ACTION_VIEW intent from the given
 * activity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the privacy link of the login form in an external viewer.
 */
final class PrivacyLinkClickListener implements View.OnClickListener {
    final UPCLoginActivity activity;
    /**
     * Parsed only when clicked, so a null URL makes Uri.parse throw at click time, not at
     * construction.
     */
    final String url;

    PrivacyLinkClickListener(UPCLoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
