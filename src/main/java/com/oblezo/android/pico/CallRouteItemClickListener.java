/*
 * Handles a tap on a row of the call list. The row position picks a dialog id, and if that call
 * may take focus the engine switches to it and the activity refreshes its details. List rows must
 * be in the same order as PhoneCommands.getDialogIds.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.sip.SipSession;

import java.util.List;

/**
 * Listens to select call events.
 */
final class CallRouteItemClickListener implements AdapterView.OnItemClickListener {

	final BaseCallActivity activity;
	
	CallRouteItemClickListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		List<String> dialogIds = PhoneCommands.getDialogIds();
		
		// A single call or a conference leaves nothing to choose, so the tap is ignored.
		if (dialogIds.size() == 1 || PhoneCommands.hasConferenceFlag()) {
			return;
		}
		
		String mCurrentCallId = PhoneCommands.getDialogId(PhoneCommands.getCurrentSession());
		
		// Position indexes the id list directly; a position past its end throws
		// IndexOutOfBoundsException.
		String selectedCallId = dialogIds.get(position);
		
		// Calls that have ended cannot be selected.
		if (PhoneCommands.getCallInfo(selectedCallId).isEnded()) {
			
			return;
		}
		
		if (mCurrentCallId != null) {
			activity.dialpadButton.setSelected(PhoneCommands.isSessionOnHold(mCurrentCallId));
		}
		
		if (PhoneCommands.getDialogId(PhoneCommands.getCurrentSession()) != selectedCallId) {
			
			activity.dialpadButton.setSelected(PhoneCommands.isSessionOnHold(mCurrentCallId));
			
			// Another call is brought forward through prepareSecondCall and its contact shown; if
			// the id equals the current call id, that call is put on hold instead.
			if (!selectedCallId.equals(PhoneCommands.getCurrentCallId())) {
				
				SipSession selectedSession = PhoneCommands.findSession(selectedCallId);
				
				activity.showContactFor(selectedCallId);
				
				PhoneCommands.prepareSecondCall(selectedSession);
			}
			else {
				
				PhoneCommands.holdSession(true, selectedCallId, null);
			}
			
			activity.refreshDetails();
		}
	}
}
