/*
 * Button handler for the not-allowed location warning shown by LocationPolicyTask; it only cancels
 * the dialog.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Cancels location dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	final LocationPolicyTask parent;
	
	CancelDialogListener(LocationPolicyTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
