package com.oblezo.android.pico.login.sbb;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final SBBLoginActivity activity;

	DialogDismissListener(SBBLoginActivity paramSBBLoginActivity) {
		this.activity = paramSBBLoginActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
