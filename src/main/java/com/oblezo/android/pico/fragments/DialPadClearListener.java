/*
 * With an empty field it fills in the last outgoing number; otherwise it passes the typed number
 * to placeCallOptions.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.sync.CallsTable;

final class DialPadClearListener implements View.OnClickListener {
	final DialPadFragment	fragment;

	DialPadClearListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		if (fragment.numberInput.getText().toString().equals("")) {

			String str = CallsTable.getInstance().getLastOutgoingNumber();
			fragment.numberInput.setText(str);
			if (str != null) {
				fragment.cursorPos = str.length();
			}
			fragment.lookupNumber(str);

		} else if (PicoUtils.placeCallOptions(this.fragment.getActivity(), this.fragment.numberInput.getText().toString(), false, true)) {
			// The field is cleared only when placeCallOptions returns true, so a false result
			// keeps the typed number.
			this.fragment.cursorPos = 0;
			this.fragment.numberInput.setText("");
		}
	}
}
