/*
 * Dialog button handler that cancels its dialog, which then runs any cancel listener attached to
 * that dialog.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final SBBLoginActivity activity;

	DialogDismissListener(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
