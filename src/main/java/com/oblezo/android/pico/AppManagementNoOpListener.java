/*
 * Dialog button handler with an empty body, so that button does nothing beyond the dialog's
 * default close.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class AppManagementNoOpListener
	implements DialogInterface.OnClickListener {

	final AppManagementActivity activity;

	AppManagementNoOpListener(AppManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
