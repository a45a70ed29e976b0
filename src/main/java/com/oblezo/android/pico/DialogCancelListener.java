/*
 * Dialog click handler tied to AuthenticateUserActivity that cancels the dialog on any button, the
 * same way AlertCancelListener does.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {


	DialogCancelListener(AuthenticateUserActivity window){		
		this.activity = window;
	}

	final AuthenticateUserActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();		
	}

}
