/*
 * Hides the soft keyboard when the bound view is clicked. The input method service comes from the
 * app-wide context, and the window is identified by the clicked view's own window token. Passing
 * flags of 0 hides the keyboard with no extra conditions.
 */
package com.oblezo.android.pico.fragments;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblezo.android.infra.AppContext;

final class HideKeyboardClickListener implements
		android.view.View.OnClickListener {

	final ContactListFragment fragment;

	HideKeyboardClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		IBinder windowToken = v.getWindowToken();
		InputMethodManager inputManager = (InputMethodManager) AppContext
				.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(windowToken, 0);
	}
}
