/*
 * Runs the fragment's button layout update when the handler delivers it.
 */
package com.oblezo.android.pico.fragments;

final class DialPadLayoutRunnable implements Runnable {
	final DialPadLayoutListener	listener;

	DialPadLayoutRunnable(DialPadLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.fragment.updateButtonLayout();
	}
}
