/*
 * Click handler for the phone number form: it hides the keyboard, checks the typed number with
 * libphonenumber against the region in the country_code string, and on success stores it as the
 * username and starts validation through PaltelLoginHandler; empty and invalid input get different
 * errors.
 */
package com.oblezo.android.pico.pelephone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;
import com.oblezo.ui.GuiUtils;

import java.util.Locale;

final class SubmitPhoneNumberListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;
    final Button button;
    final EditText text;

    SubmitPhoneNumberListener(final PelephoneLoginActivity activity, final Button button, final EditText text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public final void onClick(final View view) {
        GuiUtils.hideKeyboard(this.activity, this.button);

        final String phoneNumber = this.text.getText().toString();
        final String countryIsoCode = this.activity.getString(StringIds.country_code);
        // The language sent is the default locale's language name as displayed in that locale, for
        // example "English", not an ISO code.
        final String language = Locale.getDefault().getDisplayLanguage();

        boolean isValid = false;

        final PhoneNumberUtil instance = PhoneNumberUtil.getInstance();

        // A parse failure is swallowed and leaves isValid false, so unparsable text ends in the
        // invalid-number error.
        try {
            final Phonenumber.PhoneNumber number = instance.parse(phoneNumber, countryIsoCode);
            isValid = instance.isValidNumber(number);
        } catch (final NumberParseException ignored) {
        }

        if (!phoneNumber.equals("")) {
            // Beyond library validity the raw text must be at least ten characters, counting any
            // spaces or dashes typed; a valid number typed in fewer characters is still rejected.
            if (isValid && phoneNumber.length() >= 10) {
                this.activity.showProgress();
                this.activity.username = phoneNumber;
                PaltelLoginHandler.getInstance().validate(phoneNumber, null, null, null, countryIsoCode, language, this.activity.verificationMethod);
            } else {
                this.activity.showError(ErrorType.INVALID_PHONE_NUMBER);
            }
        } else {
            this.activity.showError(ErrorType.EMPTY_FIELD);
        }
    }
}
