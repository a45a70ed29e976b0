package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * The listener that cancels the alert when one of its buttons is clicked.
 *
 */
final class DismissAlertListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	DismissAlertListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
	}

}
