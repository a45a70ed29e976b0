package com.oblezo.android.pico.location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblezo.android.pico.StringIds;

final class MapClickListener implements h {
	final MapsActivity activity;
	
	MapClickListener(MapsActivity tempActivity) {
		activity = tempActivity;
	}

	/**
	 * A tap on the map stores its coordinates, moves the camera there at zoom 16, and adds a
	 * marker.
	 */
	public final void a(LatLng pos) {
		activity.setupMap();
		// move the camera to the clicked point
		activity.googleMap.b(CameraUpdateFactory.newLatLngZoom(pos, 16));
		// store the picked coordinates
		activity.storeCoordinates(pos.a, pos.b);
		activity.googleMap.b();

		// look up the address if enabled
		if (activity.useGeocoder) {
			// The address is looked up only when the geocoder is enabled. Otherwise the marker
			// gets a title but no address text.
			String address = activity.lookupAddress(pos.a, pos.b);
			activity.googleMap.a(new MarkerOptions().a(pos).a(activity.resources.getString(StringIds.markerTitle)).b(address));
			activity.titleText.setText(activity.resources.getString(StringIds.pickedLocationTitle));
		} else {
			activity.googleMap.a(new MarkerOptions().a(pos).a(activity.resources.getString(StringIds.markerTitle)));
			// Both branches set the same title, so only the marker text depends on the geocoder
			// setting.
			activity.titleText.setText(activity.resources.getString(StringIds.pickedLocationTitle));
		}
	}
}
