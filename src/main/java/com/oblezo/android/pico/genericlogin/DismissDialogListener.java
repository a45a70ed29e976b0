package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * The listener that cancels the dialog when one of its buttons is clicked.
 * 
 */
final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	DismissDialogListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface settingsDialog, final int which)
	{
		settingsDialog.cancel();
	}

}
