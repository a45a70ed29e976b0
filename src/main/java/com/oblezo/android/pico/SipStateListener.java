/*
 * Logs each SIP dialog state it receives and posts a SipStateTask carrying that state to the call
 * activity's handler, so buttons update on that thread. Nothing is posted when the handler is
 * null.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.events.PacketListener;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.dialog.DialogState;

/**
 * Change in sip state.
 */
final class SipStateListener implements PacketListener {

	final BaseCallActivity activity;
	
	SipStateListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPacket(DialogState state) {
		
		AppLogger.info("BaseCallButtonsActivity", "sipStateChange: " + state);
		
		if (activity.handler != null) {
			
			activity.handler.post(new SipStateTask(this, state));
		}
	}
}
