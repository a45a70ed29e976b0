package com.oblezo.android.pico.login;

import android.view.View;

/**
 * Calls setCredentialsVisible with false.
 */
final class ShowCredentialsListener implements android.view.View.OnClickListener {
	ShowCredentialsListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		UPCLoginActivity.setCredentialsVisible(activity, false);
	}

	 final UPCLoginActivity activity;
}
