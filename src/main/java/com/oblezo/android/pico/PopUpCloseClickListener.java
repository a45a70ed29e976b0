/*
 * Dialog button handler that finishes the pop-up activity whichever button is pressed, because the
 * which argument is never read.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class PopUpCloseClickListener
	implements DialogInterface.OnClickListener {

	final PopUpActivity activity;

	PopUpCloseClickListener(PopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
