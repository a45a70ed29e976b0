/*
 * Key handler for the recipient field. Pressing Enter with non-empty text adds that text as a
 * recipient, clears the field and hides the keyboard.
 */
package com.oblezo.android.pico;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.oblezo.ui.GuiUtils;

final class SmsComposeEnterKeyListener
implements View.OnKeyListener {

	final EditText input;
	final SmsComposeActivity activity;
	final ImageButton sendButton;

	SmsComposeEnterKeyListener(SmsComposeActivity activity, EditText editText, ImageButton imageButton) {
		this.activity = activity;
		this.input = editText;
		this.sendButton = imageButton;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN counts, so this reacts once per Enter
		// press.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			// The text is not trimmed, so a field holding only spaces still becomes a recipient.
			String t = this.input.getText().toString();
			// Empty text falls through to false, which leaves the key event to other handlers;
			// true marks it handled.
			if (!t.equals("")) {
				activity.addRecipient(t);
				this.input.setText("");
				GuiUtils.hideKeyboard(this.activity, this.sendButton);
				return true;
			}
		}
		return false;
	}
}
