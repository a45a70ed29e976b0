/*
 * Receives the map bitmap and broadcasts the picked point: longitude and latitude from the
 * activity, plus whatever saveBitmap returns for the snapshot and the launching intent's "path"
 * extra.
 */
package com.oblezo.android.pico.location;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.oblezo.log.AppLogger;

final class SnapshotReadyCallback implements GoogleMap.SnapshotReadyCallback {
	final SnapshotClickListener clickListener;
	
	SnapshotReadyCallback(SnapshotClickListener tempListener) {
		clickListener = tempListener;
	}

	@Override
	public final void onSnapshotReady(Bitmap snapshot) {
		Intent broadcast = new Intent("android.intent.action.mvlocation");
		broadcast.putExtra("lon", clickListener.activity.longitude);
		broadcast.putExtra("lat", clickListener.activity.latitude);
		broadcast.putExtra("bitmapUri", clickListener.activity.saveBitmap(snapshot, clickListener.activity.getIntent().getStringExtra("path")));
		clickListener.activity.sendBroadcast(broadcast);
		// Finishing comes after sendBroadcast, so the result is sent before the activity closes.
		clickListener.activity.finish();
		AppLogger.debug("MapsActivity", "onSnapshotReady");
	}
}
