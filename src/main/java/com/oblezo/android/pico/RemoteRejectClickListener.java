/*
 * Reject button of the incoming remote call dialog in PopUpActivity; it works like the accept
 * handler and differs only in the response type.
 */
package com.oblezo.android.pico;

import android.app.AlertDialog;
import android.view.View;

import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.android.pico.remotesip.RemoteResponseType;

/**
 * Rejects the remote incoming call, then closes the dialog and the pop-up.
 */
final class RemoteRejectClickListener
	implements View.OnClickListener {

	final AlertDialog dialog;
	final PopUpActivity activity;

	RemoteRejectClickListener(PopUpActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// REJECT is sent through RemoteClientManager before the dialog is dismissed and the pop-up
		// finished.
		RemoteClientManager.sendResponse(RemoteResponseType.REJECT);
		this.dialog.dismiss();
		this.activity.finish();
	}
}
