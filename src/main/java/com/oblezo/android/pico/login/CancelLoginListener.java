/*
 * Cancel handler for a login dialog that calls UPCLoginActivity.handleActivationCode with 0,
 * except while the activity is logging in automatically.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class CancelLoginListener implements android.content.DialogInterface.OnCancelListener {
    CancelLoginListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	 @Override
	 public final void onCancel(DialogInterface dialog) {
        // During auto login this listener does nothing when the dialog is cancelled.
        if(!activity.autoLogin) {
            UPCLoginActivity.handleActivationCode(activity, 0);
        }
    }
	 
	final UPCLoginActivity activity;
}
