package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.TextWatcher;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class PasswordWatcher implements TextWatcher {
	final SBBLoginActivity activity;

	PasswordWatcher(SBBLoginActivity paramSBBLoginActivity) {
		this.activity = paramSBBLoginActivity;
	}

	public void afterTextChanged(Editable paramEditable) {
		Prefs.setString(PrefKey.SBB_PASSWORD, paramEditable.toString());
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
}
