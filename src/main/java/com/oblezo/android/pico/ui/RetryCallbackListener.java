/*
 * Cancels the dialog, then runs the optional callback if one was given. createErrorDialog passes
 * its callback through this listener.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RetryCallbackListener implements OnClickListener {

	final ActionListener callback;

	RetryCallbackListener(final ActionListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		if (callback != null)
			callback.onAction();
	}

}
