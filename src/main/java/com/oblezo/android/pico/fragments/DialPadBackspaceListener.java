/*
 * Deletes the dial pad character just before the tracked cursor, then refreshes the flag and
 * number lookup for the result.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.log.AppLogger;

final class DialPadBackspaceListener implements View.OnClickListener {
	final DialPadFragment	fragment;

	DialPadBackspaceListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		AppLogger.debug("DialPad", "back clicked");
		String str = this.fragment.numberInput.getText().toString();

		// With "1234" and cursor 2 this keeps "1" and "34", giving "134" with cursor 1; at cursor
		// 0 the text is unchanged but still re-set and looked up.
		if (this.fragment.cursorPos > 0) {
			String beforeCursor = str.substring(0, this.fragment.cursorPos - 1);
			String afterCursor = str.substring(this.fragment.cursorPos);
			str = beforeCursor + afterCursor;
			this.fragment.cursorPos = (this.fragment.cursorPos - 1);
		}
		fragment.numberInput.setText(str);
		fragment.showCountryFlag(str);
		fragment.lookupNumber(str);
	}
}
