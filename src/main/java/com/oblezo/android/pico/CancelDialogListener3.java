package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Cancels the dialog it is attached to, whichever button is pressed.
 */
final class CancelDialogListener3
	implements DialogInterface.OnClickListener {

	CancelDialogListener3() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
