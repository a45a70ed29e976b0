/*
 * Rebuilds the conversation view. It reloads every message for the activity's number, installs a
 * fresh adapter and scrolls to the newest row.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.adapters.MessageAdapter;
import com.oblezo.android.pico.sync.SmsTable;

final class SmsConversationRefreshRunnable
	implements Runnable {

	final SmsConversationRefreshListener parent;

	SmsConversationRefreshRunnable(SmsConversationRefreshListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// The list is fully reloaded rather than appended to, so it matches the stored table after
		// each change.
		this.parent.activity.smsList = SmsTable.getInstance().getSmsForNumber(this.parent.activity.phoneNumber);
		this.parent.activity.adapter = new MessageAdapter(this.parent.activity, this.parent.activity.smsList);
		this.parent.activity.listView.setAdapter(this.parent.activity.adapter);
		// Selecting count minus one shows the last message; for example, 12 messages select index
		// 11.
		this.parent.activity.listView.setSelection(this.parent.activity.listView.getCount() - 1);
		this.parent.activity.listView.invalidate();
	}
}
