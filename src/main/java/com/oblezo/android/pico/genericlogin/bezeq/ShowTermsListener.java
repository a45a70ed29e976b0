/*
 * Click listener that starts an ACTION_VIEW intent for a fixed URL, leaving the system to pick
 * which app opens it.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the terms page in an external viewer.
 */
final class ShowTermsListener implements View.OnClickListener
{
	final BezeqLoginActivity activity;
	final String url;

	ShowTermsListener(BezeqLoginActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	public final void onClick(View view)
	{
		// startActivity throws ActivityNotFoundException when no installed app handles the URI.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
