/*
 * Relays a change of the current audio route to the call activity by posting an AudioRouteTask to
 * its handler.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.AcAudioManager.CurrentAudioRouteChanged;

/**
 * Call when the current audio route changes.
 */
final class AudioRouteListener implements CurrentAudioRouteChanged {

	final BaseCallActivity activity;
	
	AudioRouteListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void currentAudioRouteChanged() {
		
		// With no handler the change is ignored.
		if (activity.handler != null) {
			
			activity.handler.post(new AudioRouteTask(this));
		}
	}
}
