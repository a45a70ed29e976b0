/*
 * Dialog button handler that cancels its dialog and then finishes UPCLoginActivity, ending the
 * login screen.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class FinishActivityListener implements android.content.DialogInterface.OnClickListener {
	FinishActivityListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, while its activity still exists.
        dialog.cancel();
        activity.finish();
    }
	
	final UPCLoginActivity activity;
}
