/*
 * Forwards every click, whatever view is passed in, to the fragment it was built with, and
 * switches that fragment's header to DialMode.HIDDEN.
 */
package com.oblezo.android.pico.fragments;

import android.view.View;

/**
 * The header's minimise button: hides the header until the number changes again.
 */
final class MinButtonClickListener implements View.OnClickListener {
	final BaseDialPadHeaderFragment fragment;

	MinButtonClickListener(BaseDialPadHeaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.applyMode(DialMode.HIDDEN);
	}
}
