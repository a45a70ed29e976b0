package com.oblezo.android.pico.login.sbb;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final SBBLoginActivity activity;

	RetryClickListener(SBBLoginActivity paramSBBLoginActivity) {
		this.activity = paramSBBLoginActivity;
	}

	public void onClick(View paramView) {
		this.activity.showProgress();
		LoginHandler.getInstance().retrieveLanguages();
	}
}
