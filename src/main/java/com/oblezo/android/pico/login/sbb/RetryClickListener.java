/*
 * Retry button handler that shows progress and asks LoginHandler to fetch the language resources
 * again.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final SBBLoginActivity activity;

	RetryClickListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.showProgress();
		LoginHandler.getInstance().retrieveLanguages();
	}
}
