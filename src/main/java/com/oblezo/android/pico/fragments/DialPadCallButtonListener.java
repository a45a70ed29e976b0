/*
 * With an empty number field it fills in the last outgoing number; otherwise it may reset the
 * call-with-text background and then clears the number.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.CallsTable;

final class DialPadCallButtonListener implements View.OnClickListener {
	final DialPadFragment	fragment;

	DialPadCallButtonListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		// Redial case: the cursor moves to the end only when a number was returned, and the lookup
		// runs either way, even with null.
		if (fragment.numberInput.getText().toString().equals("")) {

			String str = CallsTable.getInstance().getLastOutgoingNumber();
			fragment.numberInput.setText(str);
			if (str != null) {
				fragment.cursorPos = str.length();
			}
			fragment.lookupNumber(str);

		} else {
			// The background reset happens only when this resource flag is set; clearNumber runs
			// regardless.
			if (PicoUtils.getFlagResource(StringIds.reset_call_with_text_background)) {
				fragment.callWithTextButton.setBackgroundResource(DrawableIds.call_with_text_background);
			}
			fragment.clearNumber();
		}
	}
}
