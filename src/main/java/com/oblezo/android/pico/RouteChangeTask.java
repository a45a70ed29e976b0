/*
 * Runs on the handler's thread when available routes change, logging it and redrawing the audio
 * route button, the same update AudioRouteTask makes.
 */
package com.oblezo.android.pico;

import com.oblezo.log.AppLogger;

/**
 * For updating route button.
 */
final class RouteChangeTask implements Runnable {

	final RouteChangeListener parent;
	
	RouteChangeTask(RouteChangeListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		AppLogger.debug("BaseCallButtonsActivity", "availableAudioRoutesChanged");
		parent.activity.updateAudioRouteButton();
	}
}
