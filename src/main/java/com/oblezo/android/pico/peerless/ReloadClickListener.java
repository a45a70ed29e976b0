/*
 * Click handler for the error screen's retry button that only stops the activity's icon animation.
 */
package com.oblezo.android.pico.peerless;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final PeerlessLoginActivity activity;

	ReloadClickListener(PeerlessLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.stopIconAnimation();
	}
}
