package com.oblezo.android.pico.login.sbb;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
	
	final SBBLoginActivity activity;
	
	RetryClickListener2(final SBBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		activity.showProgress();
		
		LoginHandler.getInstance().fetchDomainList();
	}
}
