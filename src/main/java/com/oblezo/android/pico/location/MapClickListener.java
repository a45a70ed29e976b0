/*
 * Turns a tap on the map into the picked location. It reruns map setup, animates the camera to the
 * tap at zoom 16, stores the coordinates, replaces every marker with one at the tap and sets the
 * picked-location title.
 */
package com.oblezo.android.pico.location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblezo.android.pico.StringIds;

final class MapClickListener implements GoogleMap.OnMapClickListener {
	final MapsActivity activity;
	
	MapClickListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	public final void onMapClick(LatLng pos) {
		activity.setupMap();
		// move the camera to the clicked point
		activity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 16));
		// store the picked coordinates
		activity.storeCoordinates(pos.latitude, pos.longitude);
		// Clearing before adding leaves only the new marker, so earlier picks vanish from the map.
		activity.googleMap.clear();

		// look up the address if enabled
		if (activity.useGeocoder) {
			// With the geocoder enabled, the looked-up address becomes the marker snippet;
			// otherwise the marker carries only its title.
			String address = activity.lookupAddress(pos.latitude, pos.longitude);
			activity.googleMap.addMarker(new MarkerOptions().position(pos).title(activity.resources.getString(StringIds.markerTitle)).snippet(address));
			activity.titleText.setText(activity.resources.getString(StringIds.pickedLocationTitle));
		} else {
			activity.googleMap.addMarker(new MarkerOptions().position(pos).title(activity.resources.getString(StringIds.markerTitle)));
			activity.titleText.setText(activity.resources.getString(StringIds.pickedLocationTitle));
		}
	}
}
