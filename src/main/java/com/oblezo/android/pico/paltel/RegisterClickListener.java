/*
 * Click handler for the signup form that hides the keyboard, reads four fields and starts a
 * request on the shared login handler. A flag resource picks the mode: phone-number signup checks
 * only the mobile number with libphonenumber against the activity's country ISO before calling
 * getDomainByMdn, otherwise all four fields must be non-empty before validate is called. Failed
 * input shows an error instead of progress.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.ui.GuiUtils;

import java.util.Locale;

final class RegisterClickListener implements View.OnClickListener {
	final CMMSLoginActivity activity;
	final TextView view;
	final EditText field1;
	final EditText field2;
	final EditText field3;
	final EditText field4;
	
	RegisterClickListener(CMMSLoginActivity activity, TextView view,
			EditText field1, EditText field2, EditText field3, EditText field4) {

		this.activity = activity;
		this.view = view;
		this.field1 = field1;
		this.field2 = field2;
		this.field3 = field3;
		this.field4 = field4;
	}
	
	@Override
	public void onClick(View view) {

		GuiUtils.hideKeyboard(activity, this.view);

		// The raw number is stored on the activity before any check, so it is kept even when the
		// input is rejected.
		String mobileNumber = field1.getText().toString();

		activity.mobileNumber = mobileNumber;
		String pinNumber = field2.getText().toString();
		String deviceName = field3.getText().toString();
		String emailAddress = field4.getText().toString();
		// This is the display name of the default locale's language, such as English, not a
		// language code.
		String language = Locale.getDefault().getDisplayLanguage();
		String countryIso = activity.countryIso;

		if (PicoUtils.getFlagResource(StringIds.phone_number_signup)) {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			boolean validNumber = false;
			// A parse failure leaves validNumber false, so the input reaches the invalid-number
			// error.
			try {
				Phonenumber.PhoneNumber number = phoneUtil.parse(mobileNumber,
						countryIso);
				validNumber = phoneUtil.isValidNumber(number);

			} catch (NumberParseException e) {
			}

			if (!mobileNumber.equals("")) {

				// Both must hold: a number libphonenumber accepts but shorter than 10 characters,
				// such as a 9-character local string, is still rejected.
				if (validNumber && mobileNumber.length() >= 10) {
					activity.showProgress();
					PaltelLoginHandler
							.getInstance()
							.getDomainByMdn(mobileNumber, countryIso,
									language, activity.verificationMethod);
				} else {
					activity.showError(ErrorType.INVALID_PHONE_NUMBER);
				}
			} else {
				activity.showError(ErrorType.EMPTY_FIELDS);
			}
		} else if (mobileNumber.equals("") || pinNumber.equals("")
				|| deviceName.equals("") || emailAddress.equals("")) {
			activity.showError(ErrorType.EMPTY_FIELDS);
		} else {
			activity.showProgress();

			PaltelLoginHandler
					.getInstance()
					.validate(mobileNumber, pinNumber, deviceName,
							emailAddress, countryIso,
							language, activity.verificationMethod);
		}
	}
}
