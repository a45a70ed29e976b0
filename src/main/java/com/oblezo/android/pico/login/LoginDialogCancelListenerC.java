/*
 * Dialog button handler that cancels its dialog and does nothing else; the activity reference is
 * kept but never read.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class LoginDialogCancelListenerC implements android.content.DialogInterface.OnClickListener {

	LoginDialogCancelListenerC(UPCLoginActivity argActivity) {
		activity = argActivity;
	}
	
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
    final UPCLoginActivity activity;
}
