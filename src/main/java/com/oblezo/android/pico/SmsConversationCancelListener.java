/*
 * Dialog button handler for the conversation screen that only cancels the dialog; the
 * SMS-unavailable alert's OK button uses it.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class SmsConversationCancelListener
	implements DialogInterface.OnClickListener {

	final SmsConversationActivity activity;

	SmsConversationCancelListener(SmsConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
