/*
 * Shrinks the number text as it grows past twelve characters and restores the original size for
 * shorter text.
 */
package com.oblezo.android.pico.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class DialPadTextWatcher implements TextWatcher {
	final DialPadFragment	fragment;

	DialPadTextWatcher(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (fragment.numberInput.getText().length() > 12) {
			// The size drops one unit per character beyond ten: with an original size of 30 and 15
			// characters the size becomes 25.
			float ts = this.fragment.originalTextSize - (fragment.numberInput.getText().length() - 10);
			// Below 16 the size is left at its last value, so it never shrinks under 16.
			if (ts < 16) {
				return;

			} else {

				fragment.numberInput.setTextSize(ts);
			}
		} else {
			fragment.numberInput.setTextSize(fragment.originalTextSize);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
}
