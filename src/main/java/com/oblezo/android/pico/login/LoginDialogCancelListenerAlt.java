/*
 * Dialog button handler that only cancels its dialog; onClick does not use the stored activity.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class LoginDialogCancelListenerAlt implements android.content.DialogInterface.OnClickListener {
	final UPCLoginActivity activity;

	LoginDialogCancelListenerAlt(UPCLoginActivity argActivity) {
		activity = argActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
