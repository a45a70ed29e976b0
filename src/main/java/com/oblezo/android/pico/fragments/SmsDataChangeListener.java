package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.sync.SmsChangeListener;

/**
 * On any SMS data change, posts an SmsDataRefreshRunnable to the fragment's handler, so the list
 * update runs on that handler's thread.
 */
final class SmsDataChangeListener implements SmsChangeListener {

	final SmsFragment host;

	SmsDataChangeListener(SmsFragment host) {
		this.host = host;
	}

	@Override
	public final void onChanged() {
		host.handler.post(new SmsDataRefreshRunnable(this));
	}
}
