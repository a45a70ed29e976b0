/*
 * Moves the tracked cursor to the character under the point where a touch ends.
 */
package com.oblezo.android.pico.fragments;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class DialPadTouchListener implements View.OnTouchListener {
	final DialPadFragment	fragment;

	DialPadTouchListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Layout layout = ((EditText) view).getLayout();
			// Adding the scroll offsets turns the touch point into layout coordinates, so a
			// scrolled field still maps to the right character.
			float f = event.getX() + this.fragment.numberInput.getScrollX();
			int i = layout.getLineForVertical((int) (event.getY() + this.fragment.numberInput
					.getScrollY()));
			this.fragment.cursorPos = layout.getOffsetForHorizontal(i, f);
			this.fragment.numberInput.setSelection(this.fragment.cursorPos);
		}
		// Returns false so the EditText still handles the touch itself.
		return false;
	}
}
