/*
 * Reacts to an update event by posting a CallPosterTask to the activity's handler; nothing is
 * posted while the handler is null.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.UpdateListener;

/**
 * Called when an update happened.
 */
final class CallActivityPoster implements UpdateListener {

	final BaseCallActivity activity;
	
	CallActivityPoster(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onUpdate() {
		if (activity.handler != null) {
			
			activity.handler.post(new CallPosterTask(this));
		}
	}
}
