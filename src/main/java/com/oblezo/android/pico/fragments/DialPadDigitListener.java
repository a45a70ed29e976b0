/*
 * Maps each dial pad key to the character it inserts and the tone index it plays.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

final class DialPadDigitListener implements View.OnClickListener {

	final DialPadFragment	fragment;

	DialPadDigitListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Buttons are matched by reference against the fragment's fields; a view matching none of
		// them does nothing.
		if (view == fragment.digitButton1) {
			fragment.insertText("1");
			fragment.playTone(1);
			return;
		}
		if (view == fragment.digitButton2) {
			fragment.insertText("2");
			fragment.playTone(2);
			return;
		}
		if (view == fragment.digitButton3) {
			fragment.insertText("3");
			fragment.playTone(3);
			return;
		}
		if (view == fragment.digitButton4) {
			fragment.insertText("4");
			fragment.playTone(4);
			return;
		}
		if (view == fragment.digitButton5) {
			fragment.insertText("5");
			fragment.playTone(5);
			return;
		}
		if (view == fragment.digitButton6) {
			fragment.insertText("6");
			fragment.playTone(6);
			return;
		}
		if (view == fragment.digitButton7) {
			fragment.insertText("7");
			fragment.playTone(7);
			return;
		}
		if (view == fragment.digitButton8) {
			fragment.insertText("8");
			fragment.playTone(8);
			return;
		}
		if (view == fragment.digitButton9) {
			fragment.insertText("9");
			fragment.playTone(9);
			return;
		}
		// Digits 0 to 9 play the tone with their own value, while * uses 10 and # uses 11.
		if (view == fragment.digitButtonStar) {
			fragment.insertText("*");
			fragment.playTone(10);
			return;
		}
		if (view == fragment.digitButton0) {
			fragment.insertText("0");
			fragment.playTone(0);
			return;
		}
		if (view == fragment.digitButtonHash) {
			fragment.insertText("#");
			fragment.playTone(11);
			return;
		}
	}
}
