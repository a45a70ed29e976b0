/*
 * Acts on the in-call popup menu. Add call opens the contact list, hold resumes every held
 * session, and split acts on the first dialog id. Transfer opens the contact list for a single
 * dialog, or links the current call with another one when there are two or more.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.ui.ItemSelectionListener;
import com.oblezo.android.pico.ui.PopupMenuItem;

import java.util.List;

final class CallMenuListener implements ItemSelectionListener
{
	final BaseCallActivity activity;

	CallMenuListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemSelected(PopupMenuItem item)
	{
		if (item.getItemId() == BaseCallActivity.MENU_ADD_CALL) {
			BaseCallActivity.showContactList();
		} else if (item.getItemId() == BaseCallActivity.MENU_HOLD) {
			PhoneCommands.resumeAllHeld();
			activity.updateAddCallButton();
		} else if (item.getItemId() == BaseCallActivity.MENU_SPLIT) {
			String callId = PhoneCommands.getDialogIds().get(0);
			PhoneCommands.splitSession(callId);
		} else if (item.getItemId() == BaseCallActivity.MENU_TRANSFER) {
			// With one dialog, the current call id is stored in currentDialogId before the contact
			// list opens.
			if (PhoneCommands.getDialogIds().size() == 1) {
				PhoneCommands.currentDialogId = PhoneCommands.getCurrentCallId();
				BaseCallActivity.showContactList();
			} else {
				List<String> dialogs = PhoneCommands.getDialogIds();
				String aKey = dialogs.get(0);
				String bKey = dialogs.get(1);
				// The current call's id is passed first; only the first two dialog ids are used.
				if (aKey.equals(PhoneCommands.getCurrentCallId())) {
					PhoneCommands.attendedTransfer(aKey, bKey);
				} else {
					PhoneCommands.attendedTransfer(bKey, aKey);
				}
			}
		}

		// Returns false whichever item was chosen.
		return false;
	}
}
