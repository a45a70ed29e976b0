/*
 * Sets the given text on one text view when run, so a text change can be posted to a handler; the
 * stored fragment is not read.
 */
package com.oblezo.android.pico.voca;

import android.widget.TextView;

final class TextUpdateRunnable implements Runnable {

	final VocaFragment fragment;
	final TextView view;
	final String text;
	
	TextUpdateRunnable(VocaFragment fragment, TextView view, String text) {
		this.fragment = fragment;
		this.view = view;
		this.text = text;
	}
	
	@Override
	public void run() {
		view.setText(text);
	}
}
