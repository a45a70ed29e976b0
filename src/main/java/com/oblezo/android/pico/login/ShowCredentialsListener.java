package com.oblezo.android.pico.login;

import android.view.View;

/**
 * Agree button of the terms page: accepts the terms.
 */
final class ShowCredentialsListener implements android.view.View.OnClickListener {
	ShowCredentialsListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		UPCLoginActivity.handleTermsAccepted(activity, true);
	}

	 final UPCLoginActivity activity;
}
