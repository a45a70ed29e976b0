/*
 * Dialog button handler whose whole action is to cancel the dialog it belongs to, leaving
 * UPCLoginActivity untouched.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class LoginDialogCancelListenerB implements android.content.DialogInterface.OnClickListener {

    LoginDialogCancelListenerB(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
    
    final UPCLoginActivity activity;
}
