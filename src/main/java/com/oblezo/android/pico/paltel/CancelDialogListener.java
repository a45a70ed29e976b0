/*
 * Dialog button handler that just cancels its dialog, leaving the login activity on whatever
 * screen it already shows.
 */
package com.oblezo.android.pico.paltel;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final CMMSLoginActivity activity;

	CancelDialogListener(CMMSLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
	}	
}
