/*
 * Retry dialog callback: confirming returns the login activity to its welcome screen, and
 * cancelling returns it to its start screen.
 */
package com.oblezo.android.pico.paltel;

final class CmmsLoginRetryCallback implements ConfirmCallback
{
	final CMMSLoginActivity activity;
	
	CmmsLoginRetryCallback(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onConfirm()
	{
		activity.showWelcomeScreen();
	}	
	
	@Override
	public final void onCancel()
	{
		activity.showStartScreen();
	}
}
