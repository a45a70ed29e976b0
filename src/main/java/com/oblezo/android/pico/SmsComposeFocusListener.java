/*
 * Focus handler for the recipient field. When the field loses focus, any typed text becomes a
 * recipient, the field is cleared and the keyboard is hidden.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblezo.ui.GuiUtils;

final class SmsComposeFocusListener
	implements View.OnFocusChangeListener {

	final EditText input;
	final SmsComposeActivity activity;
	final ImageButton sendButton;

	SmsComposeFocusListener(SmsComposeActivity activity, EditText editText, ImageButton imageButton) {
		this.activity = activity;
		this.input = editText;
		this.sendButton = imageButton;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing. Together with the Enter-key handler, text is committed
		// whether the user presses Enter or moves away.
		if (!hasFocus) {
			String t = this.input.getText().toString();
			if (!t.equals("")) {
				activity.addRecipient(t);
				this.input.setText("");
				GuiUtils.hideKeyboard(this.activity, this.sendButton);
			}
		}
	}
}
