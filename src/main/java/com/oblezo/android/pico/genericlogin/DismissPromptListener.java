package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;

/**
 * The listener that cancels the prompt when one of its buttons is clicked.
 * 
 */
final class DismissPromptListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	DismissPromptListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}
	
	@Override
	public final void onClick(final DialogInterface prompt, final int identifer)
	{
		prompt.cancel();
	}

}
