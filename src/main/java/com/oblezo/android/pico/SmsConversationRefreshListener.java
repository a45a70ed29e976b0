/*
 * Reacts to SMS table changes, which background send tasks can report, by posting a conversation
 * refresh to the activity's handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.sync.SmsChangeListener;

final class SmsConversationRefreshListener
	implements SmsChangeListener {

	final SmsConversationActivity activity;

	SmsConversationRefreshListener(SmsConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		this.activity.handler.post(new SmsConversationRefreshRunnable(this));
	}
}
