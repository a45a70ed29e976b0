/*
 * Deactivates the current customer on click. When a dialog is given, it also deactivates the
 * customer saved as LAST_CUSTOMER_ID and cancels the dialog.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Removes the login information for the currently logged user.
 */
final class ForgetRememberedLoginListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	ForgetRememberedLoginListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface warningDialog, final int which)
	{
		AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);

		// LAST_CUSTOMER_ID is copied from the customer id just before authentication clears it, so
		// the two can name different accounts.
		if (warningDialog != null)
		{
			AppSettings.setActivated(Prefs.getString(PrefKey.LAST_CUSTOMER_ID), false);
			warningDialog.cancel();
		}
	}
}
