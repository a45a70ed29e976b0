/*
 * Click handler for the verification code field: a non-empty code stops SMS listening, hides the
 * keyboard and shows progress before asking the shared login handler to sign up with that code,
 * while an empty field shows an empty-fields error instead.
 */
package com.oblezo.android.pico.paltel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.sms.SmsReader;

final class SubmitClickListener implements View.OnClickListener {
	final CMMSLoginActivity activity;
	final EditText editText;

	SubmitClickListener(CMMSLoginActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View view) {
		String authCode = editText.getText().toString();

		if (!authCode.equals("")) {
			SmsReader.unregisterSmsReceiver(activity);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			activity.showProgress();
			PaltelLoginHandler.getInstance().signUp(authCode);
		} else {
			activity.showError(ErrorType.EMPTY_FIELDS);
		}
	}
}
