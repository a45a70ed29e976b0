package com.oblezo.android.pico.fragments;

import android.view.View;

/**
 * Puts the dial-pad prefix into the number field when clicked.
 */
final class DialPadHeaderClickListener implements View.OnClickListener {
	/** The fragment. */
	final BaseDialPadHeaderFragment	fragment;

	/**
	 * Instantiates a new dial pad header click listener.
	 * 
	 * @param fragment
	 *            the fragment that holds the dial-pad in which this listener is defined in
	 */
	DialPadHeaderClickListener(BaseDialPadHeaderFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Replaces the whole number with the prefix and puts the cursor after it, e.g. prefix "+1"
	 * gives cursorPos 2.
	 */
	@Override
	public final void onClick(View v) {
		// Replace the number with the prefix
		fragment.numberInput.setText(fragment.prefix);
		fragment.cursorPos = fragment.prefix.length();
		fragment.lookupNumber(fragment.prefix);
	}
}
