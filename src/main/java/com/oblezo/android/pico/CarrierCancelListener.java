/*
 * Dialog button handler tied to the carrier toggle listener; it only cancels the dialog.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Cancels a dialog.
 */
final class CarrierCancelListener implements DialogInterface.OnClickListener {

	final PelephoneToggleClickListener parent;
	
	CarrierCancelListener(PelephoneToggleClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
