/*
 * Click handler that shows progress and starts the handler's login step from the status screen
 * shown after strings load.
 */
package com.oblezo.android.pico.peerless;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final PeerlessLoginActivity activity;

	RetryClickListener(PeerlessLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showProgress();
		PeerlessLoginHandler.getInstance().login();
	}
}
