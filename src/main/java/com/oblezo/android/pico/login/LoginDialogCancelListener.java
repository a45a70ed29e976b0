/*
 * Dialog button handler for the missing-credentials alert. It only cancels the dialog and leaves
 * the login form as it was.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final UPCLoginActivity activity;

	LoginDialogCancelListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
