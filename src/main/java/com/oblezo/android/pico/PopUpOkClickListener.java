/*
 * Dialog OK handler that logs out while keeping the session, then finishes the pop-up activity.
 * The logout call comes first.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

import com.oblezo.android.pico.logout.LogoutManager;

final class PopUpOkClickListener
	implements DialogInterface.OnClickListener {

	final PopUpActivity activity;

	PopUpOkClickListener(PopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LogoutManager.logoutKeepSession();
		this.activity.finish();
	}
}
