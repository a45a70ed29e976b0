/*
 * Dialog button handler for a retry prompt in a BaseCmmsLoginActivity. It closes the dialog, then
 * runs the ConfirmCallback it was built with.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class PaltelRetryListener implements android.content.DialogInterface.OnClickListener {
	PaltelRetryListener(BaseCmmsLoginActivity argActivity, ConfirmCallback argRetryHandler) {
		activity = argActivity;
		retryHandler = argRetryHandler;
	}


	 @Override
	 public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before onConfirm, so it is off screen when the retry starts.
        dialog.cancel();
        retryHandler.onConfirm();
    }
	 
	final BaseCmmsLoginActivity activity;
    final ConfirmCallback retryHandler;

}
