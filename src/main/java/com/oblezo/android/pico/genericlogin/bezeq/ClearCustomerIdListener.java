/*
 * Dialog button handler that cancels the dialog and marks the stored UPC customer ID as not
 * activated through AppSettings.setActivated.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class ClearCustomerIdListener implements DialogInterface.OnClickListener
{
	ClearCustomerIdListener()
	{
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
	}
}
