/*
 * Called by AcLocationManager.onLocationChanged after it stores a new fix.
 */
package com.oblezo.android.pico.location;

public interface LocationUpdateCallback {
	boolean onLocationUpdated();
}
