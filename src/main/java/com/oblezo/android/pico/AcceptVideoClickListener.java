/*
 * Click handler that answers a remote request with the video-accept response, then closes both the
 * dialog and the pop-up activity that hosts it.
 */
package com.oblezo.android.pico;

import android.app.AlertDialog;
import android.view.View;

import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.android.pico.remotesip.RemoteResponseType;

final class AcceptVideoClickListener
	implements View.OnClickListener {

	final AlertDialog dialog;
	final PopUpActivity activity;

	AcceptVideoClickListener(PopUpActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The response goes out first; only then is the dialog dismissed and its owning activity
		// finished.
		RemoteClientManager.sendResponse(RemoteResponseType.ACCEPT_WITH_VIDEO);
		this.dialog.dismiss();
		this.activity.finish();
	}
}
