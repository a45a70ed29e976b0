/*
 * Dialog button handler that opens the system location source settings through the activity's
 * context, leaving the activity running.
 */
package com.oblezo.android.pico.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
	final MapsActivity activity;

	LocationSettingsListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	public final void onClick(DialogInterface dialog2, int whichButton) {
		activity.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
