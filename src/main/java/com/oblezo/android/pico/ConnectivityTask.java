package com.oblezo.android.pico;

/**
 * Checks the XMPP connection on the UI thread.
 */
final class ConnectivityTask implements Runnable {

	final ConnectivityListener parent;
	
	ConnectivityTask(ConnectivityListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		parent.activity.refreshToolbar();
	}
}
