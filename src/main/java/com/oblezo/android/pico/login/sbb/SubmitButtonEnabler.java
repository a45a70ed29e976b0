/*
 * Text watcher that keeps the next button enabled only while phoneField contains text.
 */
package com.oblezo.android.pico.login.sbb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class SubmitButtonEnabler implements TextWatcher {
	
	final EditText phoneField;
	final Button nextButton;
	final SBBLoginActivity activity;
	
	SubmitButtonEnabler(final SBBLoginActivity activity, EditText phoneField, Button nextButton) {
		this.activity = activity;
		this.phoneField = phoneField;
		this.nextButton = nextButton;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		
		// Only enable the button if there is text written in the phone field.
		final boolean phoneEmpty = phoneField.getText().toString().equals("");
		nextButton.setEnabled(!phoneEmpty);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
