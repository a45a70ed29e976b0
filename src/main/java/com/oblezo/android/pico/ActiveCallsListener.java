/*
 * When the active calls change, logs the event and posts an ActiveCallsTask to the activity's
 * handler, which refreshes the call details on that handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.StartListener;
import com.oblezo.log.AppLogger;

/**
 * Responsible for updating call UI.
 */
final class ActiveCallsListener implements StartListener {

	final BaseCallActivity activity;
	
	ActiveCallsListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStart() {
		AppLogger.info("BaseCallButtonsActivity", "activeCallsChange ");
		
		// A null handler means the change is dropped and no refresh is queued.
		if (activity.handler != null) {
			
			activity.handler.post(new ActiveCallsTask(this));
		}
	}
}
