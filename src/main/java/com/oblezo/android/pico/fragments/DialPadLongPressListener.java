/*
 * Long press opens the call options dialog for the fragment.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

final class DialPadLongPressListener implements View.OnLongClickListener {
	final DialPadFragment	fragment;

	DialPadLongPressListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		DialPadFragment.showCallOptionsDialog(fragment);
		// Returns true, so the long press is consumed.
		return true;
	}
}
