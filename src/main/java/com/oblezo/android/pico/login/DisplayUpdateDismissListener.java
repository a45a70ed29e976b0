/*
 * Dialog button handler for the update notice. It stops the notice from showing again and moves
 * the login flow on to the PROCEED step.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class DisplayUpdateDismissListener implements android.content.DialogInterface.OnClickListener {
	DisplayUpdateDismissListener(UPCLoginActivity argActivity) {
        activity = argActivity;
    }
	   
	    @Override
	    public final void onClick(DialogInterface dialog, int which) {
	        // The flag is cleared before moveToStep, so the preference is already off when the
	        // PROCEED step runs.
	        Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, false);
	        UPCLoginActivity.moveToStep(activity, LoginState.PROCEED);
	    }
	    
	    final UPCLoginActivity activity;
}
