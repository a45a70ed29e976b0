/*
 * Click handler that jumps the conversation list to its last row and redraws it.
 */
package com.oblezo.android.pico;

import android.view.View;

final class SmsConversationScrollClickListener
	implements View.OnClickListener {

	final SmsConversationActivity activity;

	SmsConversationScrollClickListener(SmsConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// With 8 rows, the selection moves to index 7, the newest message.
		this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
		this.activity.listView.invalidate();
	}
}
