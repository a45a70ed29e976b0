package com.oblezo.android.pico.login;

import android.view.View;

/**
 * Calls setCredentialsVisible with true, the opposite of ShowCredentialsListener.
 */
final class HideCredentialsListener implements android.view.View.OnClickListener {
	HideCredentialsListener(UPCLoginActivity loginActivity) {
        activity = loginActivity;
	}
    
    @Override
    public final void onClick(View v) {
        UPCLoginActivity.setCredentialsVisible(activity, true);
    }
    
    final UPCLoginActivity activity;
}
