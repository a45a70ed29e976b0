/*
 * Click handler for dialogs raised by AuthenticateUserActivity that closes the dialog by
 * cancelling it, whichever button was pressed.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class AlertCancelListener implements DialogInterface.OnClickListener {


	AlertCancelListener(AuthenticateUserActivity window){		
		this.activity = window;
	}

	final AuthenticateUserActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();		
	}

}
