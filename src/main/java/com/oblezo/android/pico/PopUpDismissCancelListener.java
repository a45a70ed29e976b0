/*
 * Cancel handler that ends the pop-up activity when its dialog is cancelled; it does not read the
 * dialog argument.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class PopUpDismissCancelListener
	implements DialogInterface.OnCancelListener {

	final PopUpActivity activity;

	PopUpDismissCancelListener(PopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
