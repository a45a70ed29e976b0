/*
 * Key handler for the login progress dialog. The back key cancels the loading task and finishes
 * UPCLoginActivity; every other key is left unhandled.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oblezo.android.pico.ui.TimeoutProgressDialog;

final class BackKeyListener implements android.content.DialogInterface.OnKeyListener {
	BackKeyListener(UPCLoginActivity argActivity, TimeoutProgressDialog argLoadingTask) {
		activity = argActivity;
		loadingTask = argLoadingTask;
	}

	 @Override
	 public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean retVal = false;
        // Returning true consumes only the back key; any other key returns false and keeps the
        // dialog's default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            loadingTask.cancel();
            activity.finish();
            retVal = true;
        }
        return retVal;
    }
	 
	final UPCLoginActivity activity;
	final TimeoutProgressDialog loadingTask;
}
