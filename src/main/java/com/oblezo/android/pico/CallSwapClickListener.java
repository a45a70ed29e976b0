/*
 * Swaps the focused call once the session limit is reached. It picks whichever of the first two
 * dialog ids is not the current one, prepares that session as the second call and refreshes the
 * details.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.sip.SipSession;

/**
 * Swaps between two active calls.
 */
final class CallSwapClickListener implements View.OnClickListener {

	final BaseCallActivity activity;
	
	CallSwapClickListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (PhoneCommands.isSessionLimitReached()) {
			
			String mCurrentCallId = PhoneCommands.getCurrentCallId();
			
			// E.g. ids [a, b] with current a selects b; current b, or any other id, selects a.
			String selectedCallId = (mCurrentCallId.equals(PhoneCommands.getDialogIds().get(0))) ? 
					PhoneCommands.getDialogIds().get(1) : PhoneCommands.getDialogIds().get(0);
			
			SipSession selectedSession = PhoneCommands.findSession(selectedCallId);
			
			PhoneCommands.prepareSecondCall(selectedSession);
			
			activity.refreshDetails();
		}
	}
}
