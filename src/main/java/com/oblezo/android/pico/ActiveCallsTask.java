package com.oblezo.android.pico;

/**
 * Posted to the UI thread when active calls change; does nothing.
 */
final class ActiveCallsTask implements Runnable {

	/**
	 * Posted when active calls change, but run() is empty, so nothing is updated.
	 */
	final ActiveCallsListener parent;
	
	ActiveCallsTask(ActiveCallsListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
	}
}
