package com.oblezo.android.pico.genericlogin;

import com.oblezo.android.pico.login.CancelCallback;

/**
 * Forwards a cancel request to the login activity.
 * 
 */
final class LoginCallbackListener implements CancelCallback
{
	final GenericLoginActivity activity;
	
	LoginCallbackListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onCancelRequested()
	{
		this.activity.restoreForm();
	}
}
