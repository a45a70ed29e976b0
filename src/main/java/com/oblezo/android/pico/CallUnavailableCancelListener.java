/*
 * Dialog button listener that only cancels its dialog, so every button closes it the same way.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Cancels the dialog it is attached to, whichever button is pressed.
 */
final class CallUnavailableCancelListener
	implements DialogInterface.OnClickListener {

	CallUnavailableCancelListener() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
