/*
 * Click handler that reads the username, phone number and password and stores them in preferences.
 * It makes the number start with '+' and validates it with libphonenumber. Only when all three
 * fields are filled and the number is valid does it hide the keyboard, show progress and start
 * validation through LoginHandler, passing the region found by the parser and the device language.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

import java.util.Locale;

final class SignInClickListener implements View.OnClickListener {
	
	final SBBLoginActivity activity;
	final EditText usernameField;
	final EditText phoneField;
	final EditText passwordField;
	final Button submitButton;
	
	SignInClickListener(final SBBLoginActivity activity, EditText usernameField, EditText phoneField, EditText passwordField, Button submitButton) {
		this.activity = activity;
		this.usernameField = usernameField;
		this.phoneField = phoneField;
		this.passwordField = passwordField;
		this.submitButton = submitButton;
	}

	@Override
	public final void onClick(View v) {

		String userName = usernameField.getText().toString();
		String dialNumber = phoneField.getText().toString();
		activity.domain = dialNumber;
		String passwordString = passwordField.getText().toString();
		String locale = java.util.Locale.getDefault().getLanguage();
		String countryCode = null;
		
		// Store phone number, password and username:
		Prefs.setString(PrefKey.SBB_PHONE_NUMBER, activity.domain);
		Prefs.setString(PrefKey.SBB_PASSWORD,passwordString);
		Prefs.setString(PrefKey.SBB_USERNAME,userName);
		
		// Add '+' if missing:
		if (dialNumber != null && !dialNumber.equals("")) {
			// For example, "41791234567" becomes "+41791234567"; after an empty entry the checks
			// below still run and end in the same error.
			if (dialNumber.charAt(0) != '+') {
				dialNumber = "+" + dialNumber;
			}
		} else {
			activity.showError(ErrorType.EMPTY_FIELD);
		}

		// Validate phone number:
		boolean isValid = false;
		com.google.i18n.phonenumbers.PhoneNumberUtil aPhoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
		try {
			// With an empty default region the parser reads only numbers in international '+'
			// form; a parse failure leaves isValid false and countryCode null.
			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber myNumber = aPhoneUtil.parse(dialNumber, "");
			isValid = aPhoneUtil.isValidNumber(myNumber);
			countryCode = aPhoneUtil.getRegionCodeForNumber(myNumber);
		} catch (com.google.i18n.phonenumbers.NumberParseException e) { }
		
		if (!userName.equals("") && !dialNumber.equals("") && !passwordString.equals("")) {
			
			if (isValid) {
							
				GuiUtils.hideKeyboard(activity, submitButton);
				
				activity.showProgress();
				
				// countryCode is the region libphonenumber assigned, e.g. "CH" for a +41 number,
				// and locale is only the language code, such as "de".
				LoginHandler.getInstance().startValidation(userName, dialNumber, passwordString, countryCode, locale, activity.verificationMethod);
		
			} else {
				
				activity.showError(ErrorType.INVALID_NUMBER);
			}
		} else {
			
			activity.showError(ErrorType.EMPTY_FIELD);
		}
	}
}
