/*
 * Handles the login button. It checks that the entered name contains a domain after '@', stores
 * that domain and passes the username and password to the LoginHandler singleton. Then it either
 * repeats the token request or authenticates, depending on the handler's current step.
 */
package com.oblezo.android.pico.genericlogin;

import android.view.View;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

final class LoginButtonListener implements View.OnClickListener {
	final GenericLoginActivity activity;

	LoginButtonListener(GenericLoginActivity genericLoginActivity) {
		activity = genericLoginActivity;
	}

	@Override
	public final void onClick(View view) {
		String enteredUsername;
		activity.showProgress();
		// Cleared on every attempt, before any input is checked.
		Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
		enteredUsername = activity.usernameField.getText().toString().toLowerCase();
		String[] domainParts = enteredUsername.split("@");
		if (domainParts.length > 1) {
			final String enteredDomain = domainParts[1];
			Prefs.setString(PrefKey.UPC_DOMAIN, enteredDomain);
			final String username = activity.stopIconAnimation();
			final String password = activity.passwordField.getText().toString();
			LoginHandler.getInstance().setUsername(username);
			LoginHandler.getInstance().setPassword(password);
			// Credentials reach the handler before this check, so an empty one is stored there
			// even though the login stops with a warning.
			if (username.equals("") || password.equals("")) {
				activity.hideProgress();
				GuiUtils.showAlertDialog(
						activity,
						activity.getString(StringIds.gL),
						activity.getString(StringIds.gK),
						new DismissWarningListener(activity),
						activity.getString(StringIds.hC),
						null,
						null,
						android.R.drawable.ic_dialog_alert);
			} else if (LoginHandler.getInstance().getPhase() == LoginStep.GET_TOKEN) {
				LoginHandler.getInstance().requestToken();
			} else {
				Prefs.setString(PrefKey.UPC_USERNAME, username);
				LoginHandler.getInstance().authenticateUser();
			}
		} else {
			activity.hideProgress();
			activity.showInputError(LoginInputError.MISSING_DOMAIN);
		}
	}
}
