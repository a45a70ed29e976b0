/*
 * When the set of available audio routes changes, posts a RouteChangeTask to the call activity's
 * handler; with a null handler the change is dropped.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.AcAudioManager.AvailableAudioRoutesChanged;

/**
 * Changes in audio route.
 */
final class RouteChangeListener implements AvailableAudioRoutesChanged {

	final BaseCallActivity activity;
	
	RouteChangeListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void availableRoutesChanged() {
		
		if (activity.handler != null) {
			
			activity.handler.post(new RouteChangeTask(this));
		}
	}
}
