/*
 * Accept button of the incoming remote call dialog in PopUpActivity; it answers through
 * RemoteClientManager and then removes the interface.
 */
package com.oblezo.android.pico;

import android.app.AlertDialog;
import android.view.View;

import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.android.pico.remotesip.RemoteResponseType;

/**
 * Accepts the remote incoming call without video, then closes the dialog and the pop-up.
 */
final class RemoteAcceptClickListener
	implements View.OnClickListener {

	final AlertDialog dialog;
	final PopUpActivity activity;

	RemoteAcceptClickListener(PopUpActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		RemoteClientManager.sendResponse(RemoteResponseType.ACCEPT);
		// The response is sent first, so the dialog and the activity are closed only after
		// sendResponse returns.
		this.dialog.dismiss();
		this.activity.finish();
	}
}
