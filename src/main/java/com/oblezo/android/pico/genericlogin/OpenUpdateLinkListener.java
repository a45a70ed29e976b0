/*
 * Opens the update link that GetClrwTask stored in UpdateManager and then logs out.
 */
package com.oblezo.android.pico.genericlogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.logout.LogoutManager;

/**
 * The OnClickListener for the update link. It opens the update link in the browser.
 * 
 */
final class OpenUpdateLinkListener implements DialogInterface.OnClickListener
{
	final GenericLoginActivity activity;
	
	OpenUpdateLinkListener(final GenericLoginActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onClick(final DialogInterface warningDialog, final int which)
	{
		UpdateManager.getInstance();
		final String updateLink = UpdateManager.getUpdateLink();

		// ACTION_VIEW lets the system pick the app that handles the link, and the activity is
		// started before logout(true) runs.
		final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
		this.activity.startActivity(link);
		LogoutManager.logout(true);
	}
}
