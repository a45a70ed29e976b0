/*
 * Opens the embedded browser on the full terms and conditions when the link is clicked. The page
 * type is passed as the name of the FULLTC value in the "Embedded-Type" extra.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;

/**
 * Provides the OnClickListener for the terms and conditions link.
 * 
 */
final class OpenTermsClickListener implements View.OnClickListener
{
	final GenericLoginActivity activity;

	OpenTermsClickListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onClick(final View v)
	{
		final Intent i = new Intent(this.activity, UPCEmbeddedBrowserActivity.class);
		i.putExtra("Embedded-Type", EmbeddedBrowserType.FULLTC.toString());
		this.activity.startActivity(i);

	}
}
