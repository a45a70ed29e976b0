/*
 * Dialog button handler that closes the map activity it was given, whichever dialog or button
 * index triggered it.
 */
package com.oblezo.android.pico.location;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final MapsActivity activity;
	
	FinishOnClickListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
