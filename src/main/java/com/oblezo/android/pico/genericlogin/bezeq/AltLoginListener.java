/*
 * Click handler that passes its login activity to BezeqLoginActivity.handleLoginChoice with the
 * flag set to true.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.view.View;

final class AltLoginListener implements View.OnClickListener
{
	final BezeqLoginActivity activity;

	AltLoginListener(BezeqLoginActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		BezeqLoginActivity.handleLoginChoice(activity, true);
	}
}
