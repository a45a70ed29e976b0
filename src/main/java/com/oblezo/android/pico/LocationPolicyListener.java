/*
 * Receives location policy status codes, logs the activity's name and posts a LocationPolicyTask
 * carrying the status to the activity's handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.location.StatusListener;
import com.oblezo.log.AppLogger;

/**
 * Reacts to changes in location.
 */
final class LocationPolicyListener implements StatusListener {

	final BaseToolbarActivity activity;
	
	LocationPolicyListener(BaseToolbarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStatusChanged(int status) {
		
		AppLogger.debug("BaseActivity", "policyChanged: " + activity.activityName);
		// handler is not null-checked, so it must be set before any status arrives.
		activity.handler.post(new LocationPolicyTask(this, status));
	}
}
