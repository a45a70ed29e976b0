/*
 * Cancels the dialog before running the optional callback, so the callback always sees the dialog
 * closed. createErrorDialogWithAction uses it for its retry callback.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RetryCallbackDismissListener implements OnClickListener {

	final ActionListener callback;

	RetryCallbackDismissListener(final ActionListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		
		if (callback != null)
			callback.onAction();
	}

}
