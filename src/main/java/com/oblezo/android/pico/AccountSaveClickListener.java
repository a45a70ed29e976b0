/*
 * Handles the account screen's save button. It reads the five text fields, then deletes the
 * account, saves the edited values, or shows a toast asking for the required fields.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.ui.GuiUtils;

/**
 * Saves or deletes the account on click.
 */
final class AccountSaveClickListener implements View.OnClickListener {

	final AccountActivity activity;
	
	AccountSaveClickListener(AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		String userName = activity.userNameEdit.getText().toString();
		
		String displayName = activity.displayNameEdit.getText().toString();
		
		String authName = activity.authNameEdit.getText().toString();
		
		String domain = activity.domainEdit.getText().toString();
		
		String proxy = activity.proxyEdit.getText().toString();
		
		// Delete wins whenever showDeleteYesNoDialog returns true. Otherwise a save needs a
		// non-empty user name and auth name, while display name, domain and proxy may be empty.
		if (activity.showDeleteYesNoDialog()) {
			
			activity.deleteAccount();
		}
		else if (!userName.equals("") && !authName.equals("")) {
			
			activity.updateAccount(userName, displayName, authName, domain, proxy);
		}
		else {
			
			GuiUtils.showToast(activity, activity.getString(StringIds.accountFieldsRequired));
		}
	}
}
