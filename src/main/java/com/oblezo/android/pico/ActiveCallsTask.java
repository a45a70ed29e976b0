package com.oblezo.android.pico;

/**
 * Posted to the UI thread when active calls change; shows the call list again.
 */
final class ActiveCallsTask implements Runnable {

	final ActiveCallsListener parent;
	
	ActiveCallsTask(ActiveCallsListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.refreshDetails();
	}
}
