/*
 * Submit handler for the login form. It clears the stored customer id and shows an alert if the
 * username or password is empty. Otherwise it advances the UPCLoginActivity step machine, saving
 * the username only when the current step is not USERNAME.
 */
package com.oblezo.android.pico.login;

import android.view.View;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

final class LoginSubmitClickListener implements android.view.View.OnClickListener {
	LoginSubmitClickListener(UPCLoginActivity argActivity) {
        activity = argActivity;
    }

	
@Override
public final void onClick(View v) {
      // The customer id is reset on every click, including clicks that end in the
      // missing-credentials alert.
      Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
      String username = activity.getUsername();
      String password = activity.passwordField.getText().toString();
      
      // getUsername must not return null or equals would throw. Only exact empty strings fail this
      // check, so input of spaces alone counts as filled.
      if(username.equals("") || password.equals("")) {
          UPCLoginActivity loginActivity = activity;
          LoginDialogCancelListener cancelListener = new LoginDialogCancelListener(loginActivity);
          GuiUtils.showAlertDialog(loginActivity, loginActivity.getString(StringIds.missingCredentialsTitle), loginActivity.getString(StringIds.missingCredentialsMessage), cancelListener, loginActivity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
      } else {
          // In the USERNAME step the same step is requested again and the username is not written
          // to preferences.
          if(activity.currentStep == LoginState.USERNAME) {
              UPCLoginActivity.moveToStep(activity, LoginState.USERNAME);
          } else {
              // Save the username here
              Prefs.setString(PrefKey.UPC_USERNAME, username);
              UPCLoginActivity.moveToStep(activity, LoginState.PASSWORD);
          }
      }
  }
	
	 final UPCLoginActivity activity;

}
