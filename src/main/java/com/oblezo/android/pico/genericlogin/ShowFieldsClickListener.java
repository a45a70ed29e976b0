package com.oblezo.android.pico.genericlogin;

import android.view.View;

/**
 * The Click listener for show fields button.
 * 
 */
final class ShowFieldsClickListener implements View.OnClickListener
{
	final GenericLoginActivity activity;

	ShowFieldsClickListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	// Set the show fields button click function.
	@Override
	public final void onClick(final View button)
	{
		this.activity.onTermsAnswer(true);
	}

}
