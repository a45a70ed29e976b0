/*
 * Click handler for the verification code form: it hides the keyboard, and for non-empty input
 * stops SMS reading, shows progress and submits the code as a signup through PaltelLoginHandler;
 * empty input shows an empty-field error instead.
 */
package com.oblezo.android.pico.pelephone;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.paltel.PaltelLoginHandler;
import com.oblezo.android.pico.sms.SmsReader;
import com.oblezo.ui.GuiUtils;

final class VerificationCodeSubmitListener implements View.OnClickListener {
    final PelephoneLoginActivity activity;
    final Button button;
    final EditText text;

    VerificationCodeSubmitListener(final PelephoneLoginActivity activity, final Button button, final EditText text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public final void onClick(final View v) {
        GuiUtils.hideKeyboard(this.activity, this.button);
        final String code = this.text.getText().toString();

        if (!code.equals("")) {
            // The SMS receiver is unregistered only on a real submission, so after an empty-field
            // error it stays registered.
            SmsReader.unregisterSmsReceiver(this.activity);
            final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden a second time through InputMethodManager, here using the
            // text field's window token rather than the button's.
            imm.hideSoftInputFromWindow(this.text.getWindowToken(), 0);
            this.activity.showProgress();
            PaltelLoginHandler.getInstance().signUp(code);
        } else {
            this.activity.showError(ErrorType.EMPTY_FIELD);
        }
    }
}
