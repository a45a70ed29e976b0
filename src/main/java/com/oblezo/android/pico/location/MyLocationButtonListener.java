/*
 * Handles the my-location button by clearing all markers and, when the map already has a fix,
 * storing its coordinates and switching the title to the my-location text.
 */
package com.oblezo.android.pico.location;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.oblezo.android.pico.StringIds;

final class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
	final MapsActivity activity;
	
	MyLocationButtonListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	public final boolean onMyLocationButtonClick() {
		activity.googleMap.clear();
		Location myLocation = activity.googleMap.getMyLocation();
		if (myLocation != null) {
			activity.storeCoordinates(myLocation.getLatitude(), myLocation.getLongitude());
			activity.titleText.setText(activity.resources.getString(StringIds.myLocationTitle));
		}
        // Returning false lets the map still run its default centring on the user's location.
        return false;
    }    
}
