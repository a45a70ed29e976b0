package com.oblezo.android.pico.login;

import android.view.View;

/**
 * Disagree button of the terms page: back to the login form, the opposite of ShowCredentialsListener.
 */
final class HideCredentialsListener implements android.view.View.OnClickListener {
	HideCredentialsListener(UPCLoginActivity loginActivity) {
        activity = loginActivity;
	}
    
    @Override
    public final void onClick(View v) {
        UPCLoginActivity.handleTermsAccepted(activity, false);
    }
    
    final UPCLoginActivity activity;
}
