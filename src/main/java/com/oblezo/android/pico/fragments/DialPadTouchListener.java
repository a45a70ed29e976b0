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
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

		if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
			Layout localLayout = ((EditText) paramView).getLayout();
			float f = paramMotionEvent.getX() + this.fragment.numberInput.getScrollX();
			int i = localLayout.getLineForVertical((int) (paramMotionEvent.getY() + this.fragment.numberInput
					.getScrollY()));
			this.fragment.cursorPos = localLayout.getOffsetForHorizontal(i, f);
			this.fragment.numberInput.setSelection(this.fragment.cursorPos);
		}
		return false;
	}
}
