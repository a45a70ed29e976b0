/*
 * Dialog button handler on the SMS compose screen that cancels the dialog, which also fires any
 * cancel listener attached to it.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class SmsComposeCancelListener
	implements DialogInterface.OnClickListener {

	final SmsComposeActivity activity;

	SmsComposeCancelListener(SmsComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
