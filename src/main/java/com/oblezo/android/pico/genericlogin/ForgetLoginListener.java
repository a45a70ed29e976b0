/*
 * Marks the current customer as not activated when a dialog button is clicked. With a non-null
 * dialog, it also deactivates the customer recorded before the last authentication and cancels the
 * dialog.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Clears the login information for the currently logged in user.
 * 
 */
final class ForgetLoginListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	ForgetLoginListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onClick(final DialogInterface warningDialog, final int which)
	{
		AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);

		// With a null dialog, only the current customer is reset.
		if (warningDialog != null)
		{
			AppSettings.setActivated(Prefs.getString(PrefKey.LAST_CUSTOMER_ID), false);
			warningDialog.cancel();
		}
	}

}
