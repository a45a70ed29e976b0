/*
 * Begins handing back the chosen point. On a click it logs the activity's stored coordinates and
 * centres the camera on them at zoom 16, pauses, then asks the map for a snapshot whose callback
 * sends the result and closes the activity.
 */
package com.oblezo.android.pico.location;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.oblezo.log.AppLogger;

final class SnapshotClickListener implements View.OnClickListener {
	final MapsActivity activity;
	
	SnapshotClickListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	public final void onClick(View snapshotView) {
		AppLogger.debug("MapsActivity", "currentLatitude " + activity.latitude);
		AppLogger.debug("MapsActivity", "currentLongitude " + activity.longitude);
		
		final LatLng latLng = new LatLng(activity.latitude, activity.longitude);
		activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		try {
			Thread.sleep(500);		// wait a bit for the map to finish moving before taking the snapshot
		} catch (InterruptedException interruptedException) {
			interruptedException.printStackTrace();
		}
		
		// The callback receives this listener and reaches the activity through its field.
		final SnapshotReadyCallback snapshotReadyCallback = new SnapshotReadyCallback(this);
		activity.googleMap.snapshot(snapshotReadyCallback);
	}
}
