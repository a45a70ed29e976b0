/*
 * Confirm-button handler from LocationPolicyTask for disabled location. It closes the dialog, then
 * starts the system location settings screen with request code 1201, through the activity reached
 * via parent.parent.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Forwards user to location settings.
 */
final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {

	final LocationPolicyTask parent;
	
	LocationSettingsDialogListener(LocationPolicyTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.cancel();
		
		Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		parent.parent.activity.startActivityForResult(mIntent, 1201);
	}
}
