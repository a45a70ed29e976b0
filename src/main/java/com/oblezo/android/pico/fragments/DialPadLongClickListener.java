/*
 * Long press on 0 inserts "+" and plays tone 0; long press on 1 dials the service number.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

import com.oblezo.log.GeneralUtils;

final class DialPadLongClickListener implements View.OnLongClickListener {
	final DialPadFragment	fragment;

	DialPadLongClickListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		boolean result = true;
		// The tone is restarted with -1 before the button check, so it happens for any
		// long-pressed view.
		GeneralUtils.restartTone(fragment.getActivity(), -1);
		if (view == fragment.digitButton0) {
			fragment.insertText("+");
			fragment.playTone(0);
		} else if (view == fragment.digitButton1) {
			fragment.insertText("");
			DialPadFragment.dialServiceNumber(fragment);
		} else {
			// Other buttons return false, leaving the long press unconsumed.
			result = false;
		}
		return result;
	}
}
