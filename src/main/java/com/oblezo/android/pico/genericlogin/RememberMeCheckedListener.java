/*
 * Writes the remember-me checkbox state to UPC_REMEMBER_ME on every change. AuthenticateUserTask
 * and RetrieveStringsTask read this flag to decide whether to log in with the saved username.
 */
package com.oblezo.android.pico.genericlogin;

import android.widget.CompoundButton;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Stores the remember me option whenever its check button changes.
 * 
 */
final class RememberMeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final GenericLoginActivity activity;
	
	RememberMeCheckedListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean checked)
	{
		Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, checked);
	}
}
