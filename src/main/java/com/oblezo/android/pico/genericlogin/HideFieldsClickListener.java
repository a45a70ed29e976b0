package com.oblezo.android.pico.genericlogin;

import android.view.View;

/**
 * Provides the OnClickListener for the hide fields clickable label.
 * 
 */
final class HideFieldsClickListener implements View.OnClickListener
{
	final GenericLoginActivity activity;
	
	HideFieldsClickListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onClick(final View view)
	{
		this.activity.onTermsAnswer(false);
	}
}
