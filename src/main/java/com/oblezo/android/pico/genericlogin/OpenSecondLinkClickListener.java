/*
 * Behaves like the first-link listener but holds the second link. The clicked view is ignored, and
 * Uri.parse runs again on every click, so the link is never checked before it is used.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the second link of the login form in an external viewer.
 */
final class OpenSecondLinkClickListener implements View.OnClickListener
{
	final GenericLoginActivity activity;
	private final String link;

	OpenSecondLinkClickListener(final GenericLoginActivity a, final String link)
	{
		this.activity = a;
		this.link = link;
	}

	@Override
	public final void onClick(final View v)
	{
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.link)));
	}
}
