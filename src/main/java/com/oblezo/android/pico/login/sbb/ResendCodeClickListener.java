/*
 * Click listener that shows the activity's progress indicator, then asks the login handler
 * singleton to send the code again.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;

final class ResendCodeClickListener implements View.OnClickListener {
	
	final SBBLoginActivity activity;
	
	ResendCodeClickListener(final SBBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		activity.showProgress();
		
		LoginHandler.getInstance().resendCode();
	}
}
