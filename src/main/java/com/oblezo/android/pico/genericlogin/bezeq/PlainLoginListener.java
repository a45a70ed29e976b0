/*
 * Click handler that passes its login activity to BezeqLoginActivity.handleLoginChoice with the
 * flag false.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.view.View;

final class PlainLoginListener implements View.OnClickListener
{
	final BezeqLoginActivity activity;

	PlainLoginListener(BezeqLoginActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		BezeqLoginActivity.handleLoginChoice(activity, false);
	}
}
