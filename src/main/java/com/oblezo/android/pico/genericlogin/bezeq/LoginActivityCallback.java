/*
 * LoginCallback for the login activity: the primary action shows progress and dispatches the
 * LoginHandler's current phase, while the secondary action and dismissal both log out.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import com.oblezo.android.pico.logout.LogoutManager;

final class LoginActivityCallback implements LoginCallback
{
	final BezeqLoginActivity activity;

	LoginActivityCallback(BezeqLoginActivity activity)
	{
		this.activity = activity;
	}

	public final void onPrimary()
	{
		activity.showProgress();
		LoginHandler.getInstance().dispatchPhase();
	}

	public final void onSecondary()
	{
		LogoutManager.logout(true);
	}

	public final void onDismiss()
	{
		LogoutManager.logout(true);
	}
}
