/*
 * On each recent event, posts a RegisterTask to the activity's handler, which may run
 * first-registration steps and always refreshes the toolbar. A null handler drops the event.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.RecentListener;

/**
 * For first time registration.
 */
final class ToolbarActivityListener implements RecentListener {

	final BaseToolbarActivity activity;
	
	ToolbarActivityListener(BaseToolbarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRecent() {
		
		if (activity.handler != null) {
			
			activity.handler.post(new RegisterTask(this));
		}
	}
}
