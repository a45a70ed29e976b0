/*
 * Long press empties the number field and then inserts empty text through the fragment.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

final class DialPadClearLongClickListener implements View.OnLongClickListener {

	final DialPadFragment	fragment;

	DialPadClearLongClickListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		fragment.numberInput.setText("");
		fragment.insertText("");
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
