package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * Cancels the dialog and finishes the login activity when called.
 * 
 */
final class CancelAndFinishListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	CancelAndFinishListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface alert, final int which)
	{
		alert.cancel();
		this.activity.finish();
	}

}
