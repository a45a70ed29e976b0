/*
 * Dialog button handler that starts the uninstall task for the app management activity when the
 * user confirms.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class AppManagementConfirmListener
	implements DialogInterface.OnClickListener {

	final AppManagementActivity activity;

	AppManagementConfirmListener(AppManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs as an AsyncTask with no input values, so the click returns at once.
		new UninstallServiceTask(this.activity, (byte) 0).execute(new Void[0]);
	}
}
