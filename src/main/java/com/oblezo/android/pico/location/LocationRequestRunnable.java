/*
 * Runnable posted by refreshLocation that requests fused location updates for the shared
 * AcLocationManager's client and request, using that instance as listener; the first fix then
 * removes them again.
 */
package com.oblezo.android.pico.location;

final class LocationRequestRunnable implements Runnable {
	final AcLocationManager manager;

	LocationRequestRunnable(AcLocationManager m) {
		manager = m;
	}

	@Override
	public final void run() {

		com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(AcLocationManager.getInstance().apiClient, AcLocationManager.getInstance().locationRequest, AcLocationManager.getInstance());
	}
}
