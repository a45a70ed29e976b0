/*
 * Runs on the handler's thread after the current audio route changes, logging it and redrawing the
 * activity's audio route button.
 */
package com.oblezo.android.pico;

import com.oblezo.log.AppLogger;

/**
 * For updating route.
 */
final class AudioRouteTask implements Runnable {

	final AudioRouteListener parent;
	
	AudioRouteTask(AudioRouteListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		AppLogger.debug("BaseCallButtonsActivity", "currentAudioRouteChanged");
		parent.activity.updateAudioRouteButton();
	}
}
