/*
 * Applies a SIP dialog state to the call buttons. OPEN enables the speaker, audio route, dialpad
 * and add-call buttons, MODIFYING disables all four, and any state leads to updateAddCallButton.
 * All of this is skipped when speakerButton is null.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.dialog.DialogState;

/**
 * Responsible for dialog state changes.
 */
final class SipStateTask implements Runnable {

	final SipStateListener parent;
	final DialogState state;
	
	SipStateTask(SipStateListener parent, DialogState state) {
		this.parent = parent;
		this.state = state;
	}
	
	@Override
	public final void run() {
		
		try {
			
			// Only speakerButton is null-checked; the other three buttons must be set whenever it
			// is.
			if (parent.activity.speakerButton != null) {
				
				// Any state other than OPEN or MODIFYING leaves the buttons as they are but still
				// updates the add-call button.
				switch (state) {
				case OPEN:
					
					parent.activity.speakerButton.setEnabled(true);
					parent.activity.audioRouteButton.setEnabled(true);
					
					parent.activity.dialpadButton.setEnabled(true);
					
					// Logs the push-mode flag; it does not change which buttons are enabled.
					AppLogger.debug("BaseCallButtonsActivity", "Push state: " + Prefs.getBoolean(PrefKey.PUSH_MODE_CALL));
					
					parent.activity.addCallButton.setEnabled(true);
					break;
					
				case MODIFYING:

					parent.activity.speakerButton.setEnabled(false);
					parent.activity.audioRouteButton.setEnabled(false);
					parent.activity.dialpadButton.setEnabled(false);
					parent.activity.addCallButton.setEnabled(false);
					break;
				}
				
				parent.activity.updateAddCallButton();
			}
		} 
		catch (Exception ignore) {
			// Any exception is printed and dropped, so it does not leave this task.
			ignore.printStackTrace();
		}
	}
}
