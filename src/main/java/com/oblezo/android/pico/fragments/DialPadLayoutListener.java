/*
 * Turns a UI event into a button layout update posted through the fragment's handler.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.ui.UiListener;

final class DialPadLayoutListener implements UiListener {
	final DialPadFragment	fragment;

	DialPadLayoutListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onUiEvent() {

		// Without a handler the event is dropped and no layout update happens.
		if (fragment.handler != null) {
			fragment.handler.post(new DialPadLayoutRunnable(this));
		}
	}
}
