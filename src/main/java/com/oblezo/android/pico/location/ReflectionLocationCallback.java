/*
 * Callback handed to AcLocationManager; each new fix re-applies the status with newLocation set to
 * true.
 */
package com.oblezo.android.pico.location;

import com.oblezo.log.AppLogger;

final class ReflectionLocationCallback implements LocationUpdateCallback {
	@Override
	public final boolean onLocationUpdated() {
		AppLogger.debug("ACLocationManagerWrapper",
				"locationUpdated reflection callback");
		LocationManagerWrapper.getInstance().applyStatus(true);
		return true;
	}
}
