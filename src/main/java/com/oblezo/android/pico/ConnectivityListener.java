/*
 * When the XMPP connection comes up, posts a ConnectivityTask that refreshes the toolbar on the
 * handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.xmpp.XmppConnectedListener;

/**
 * Responsible for updating UI.
 */
final class ConnectivityListener implements XmppConnectedListener {

	final BaseToolbarActivity activity;
	
	ConnectivityListener(BaseToolbarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onConnected() {
		// handler must be set here, or this throws NullPointerException.
		activity.handler.post(new ConnectivityTask(this));
	}
}
