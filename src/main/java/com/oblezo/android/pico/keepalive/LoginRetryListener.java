package com.oblezo.android.pico.keepalive;

import android.content.DialogInterface;

import com.oblezo.android.pico.login.LoginManager;

/** 
 * Signs the user out when the authorization dialog is confirmed.
 */
final class LoginRetryListener implements DialogInterface.OnClickListener {
	/**
	 * Confirming the dialog signs the user out, passing true, unlike the SIGN_OFF message.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		LoginManager.logout(true);		
	}	 
}
