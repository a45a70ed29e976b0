/*
 * Keeps a button enabled only while an input field holds text, and checks again after every edit.
 */
package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class InputEnableWatcher implements TextWatcher {
	final SBBLoginActivity activity;
	final Button button;
	final EditText inputField;

	InputEnableWatcher(SBBLoginActivity activity,
			EditText inputField, Button button) {
		this.activity = activity;
		this.inputField = inputField;
		this.button = button;
	}

	public void afterTextChanged(Editable editable) {
		// Any character counts, so a field holding only spaces still enables the button. Clearing
		// the field disables it again.
		boolean bool = !this.inputField.getText().toString().equals("");
		this.button.setEnabled(bool);
	}

	public void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
	}
}
