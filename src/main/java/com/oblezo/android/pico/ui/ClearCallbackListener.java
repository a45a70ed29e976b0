/*
 * Cancels the dialog and then runs the optional callback. showNetworkErrorDialog uses it for the
 * OK button and passes its close callback, which may be null; a null callback just closes the
 * dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ClearCallbackListener implements OnClickListener {

	final ActionListener callback;

	ClearCallbackListener(final ActionListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		
		if (callback != null)
			callback.onAction();
	}

}
