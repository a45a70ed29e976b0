/*
 * Reacts to each my-location fix from the map. It refreshes the subtitle with the current
 * accuracy, and only while the activity's locating flag is set does it follow the fix with the
 * camera, store its coordinates and rerun map setup.
 */
package com.oblezo.android.pico.location;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

final class LocationChangeListener implements GoogleMap.OnMyLocationChangeListener {
	final MapsActivity activity;
	
	LocationChangeListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	public final void onMyLocationChange(Location location) {
		// update the accuracy text
		AppLogger.debug("MapsActivity", "Location changed");
		// Accuracy comes from the map's own location, not the passed one, so the subtitle stays
		// unchanged while the map has none.
		if (activity.googleMap.getMyLocation() != null) {
			activity.googleMap.getMyLocation().getAccuracy();
			String subtitle = activity.resources.getString(StringIds.accuracyText);
			// The "**" placeholder becomes the accuracy cut to whole metres, e.g. 12.7 becomes 12.
			subtitle = subtitle.replace("**", "" + (int) activity.googleMap.getMyLocation().getAccuracy());
			activity.subtitleText.setText(subtitle);
		}

		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
		    location.getLongitude()), 16);
		if (activity.locating) {
			activity.googleMap.animateCamera(update);
			activity.storeCoordinates(location.getLatitude(), location.getLongitude());
			activity.setupMap();
		}
	}
}
