/*
 * Dialog button handler tied to the carrier toggle: it closes the dialog and opens the system
 * location settings for a result.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Forwards users to location settings.
 */
final class CarrierSettingsListener implements DialogInterface.OnClickListener {

	final PelephoneToggleClickListener parent;
	
	CarrierSettingsListener(PelephoneToggleClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.cancel();
		
		Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		
		// Request code 1201 is the one LocationSettingsDialogListener also uses, so results from
		// the two cannot be told apart by code.
		parent.activity.startActivityForResult(mIntent, 1201);
	}
}
