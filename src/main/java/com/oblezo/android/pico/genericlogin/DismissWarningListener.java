package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * The listener that cancels the warning dialog when one of its buttons is clicked.
 * 
 */
final class DismissWarningListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	DismissWarningListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int identifier)
	{
		dialog.cancel();
	}

}
