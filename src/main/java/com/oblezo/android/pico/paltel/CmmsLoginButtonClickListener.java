/*
 * Click handler that only forwards the click to the login activity's welcome screen.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;

final class CmmsLoginButtonClickListener implements View.OnClickListener
{
	final CMMSLoginActivity activity;
	
	CmmsLoginButtonClickListener(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onClick(View v)
	{
		activity.showWelcomeScreen();
	}
}
