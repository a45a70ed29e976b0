package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class InputEnableWatcher implements TextWatcher {
	final SBBLoginActivity activity;
	final Button button;
	final EditText inputField;

	InputEnableWatcher(SBBLoginActivity paramSBBLoginActivity,
			EditText paramEditText, Button paramButton) {
		this.activity = paramSBBLoginActivity;
		this.inputField = paramEditText;
		this.button = paramButton;
	}

	public void afterTextChanged(Editable paramEditable) {
		boolean bool = !this.inputField.getText().toString().equals("");
		this.button.setEnabled(bool);
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
}
