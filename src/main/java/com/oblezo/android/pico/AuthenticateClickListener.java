/*
 * Handles the sign-in button of AuthenticateUserActivity. An empty name or password shows an alert
 * that AlertCancelListener closes. Otherwise the lower-cased name is compared with the stored
 * username: a match starts AuthenticateUserTask, and any other name calls openTCScreen.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

final class AuthenticateClickListener implements View.OnClickListener {


	AuthenticateClickListener(AuthenticateUserActivity window){		
		this.activity = window;
	}

	final AuthenticateUserActivity activity;

	@Override
	public final void onClick(View v) {
		final String userName = activity.userNameEdit.getText().toString().toLowerCase();
		final String userPassword = activity.passwordEdit.getText().toString();
		if(userName.equals("") || userPassword.equals("")){
			DialogInterface.OnClickListener listener = new AlertCancelListener( activity);
			GuiUtils.showAlertDialog(activity, activity.getString(StringIds.emptyCredentialsTitle), activity.getString(StringIds.emptyCredentialsMessage), listener, activity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
		}
		else{			
			String userNameValue = Prefs.getString(PrefKey.UPC_USERNAME);			
			// The typed name is lower-cased but the stored value is not, so a stored username
			// containing capitals never matches.
			if(userNameValue.equals(userName)){
				new AuthenticateUserTask(activity).execute();
			}
			else{
				activity.openTCScreen();
			}
		}
	}
}
