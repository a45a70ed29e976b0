/*
 * Click handler that sets the activity's screen state to ALTERNATE before calling openTCScreen, so
 * that call sees the new state.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.view.View;

final class SwitchModeListener implements View.OnClickListener
{
	final BezeqLoginActivity activity;

	SwitchModeListener(BezeqLoginActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		activity.screenState = ScreenState.ALTERNATE;
		activity.openTCScreen();
	}
}
