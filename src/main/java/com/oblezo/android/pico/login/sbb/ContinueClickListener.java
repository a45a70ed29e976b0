/*
 * Handles a click that submits the text of inputField: non-empty input stops SMS reading, hides
 * the keyboard, shows progress and then either signs up or shows the terms screen.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sms.SmsReader;

final class ContinueClickListener implements View.OnClickListener {
	
	final SBBLoginActivity activity;
	final EditText inputField;
	
	ContinueClickListener(final SBBLoginActivity activity, EditText vToken) {
		
		this.activity = activity;
		this.inputField = vToken;
	}

	@Override
	public final void onClick(View v) {
		
		final String passcode = inputField.getText().toString();
		// Empty input only shows EMPTY_FIELD, and the SMS receiver is not unregistered in that
		// case.
		if (!passcode.equals("")) {
			
			// stop waiting for sms and close soft-keyboard.
			SmsReader.unregisterSmsReceiver(activity);
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow((inputField).getWindowToken(), 0);
			activity.showProgress();
			
			// The entered text is stored in activity.selectedLanguage, and signup receives that
			// same value.
			activity.selectedLanguage = passcode;
			
			// Sign up directly, or show the terms screen first:
			if (Prefs.getBoolean(PrefKey.UPC_T_AND_C)) {
				
				// Signup starts here only when the UPC_T_AND_C preference is true; otherwise the
				// terms screen is shown instead.
				LoginHandler.getInstance().signup(activity.selectedLanguage);
				
			} else {
				
				activity.showTermsScreen();
			}
			
		} else {
			
			activity.showError(ErrorType.EMPTY_FIELD);
		}
	}
}
