/*
 * Writes the username field's whole text to the SBB_USERNAME preference after every edit. The
 * stored value therefore follows the field, including an empty string once the field is cleared.
 */
package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.TextWatcher;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class UsernameWatcher implements TextWatcher {
	final SBBLoginActivity activity;

	UsernameWatcher(SBBLoginActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		Prefs.setString(PrefKey.SBB_USERNAME, editable.toString());
	}

	public void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
	}
}
