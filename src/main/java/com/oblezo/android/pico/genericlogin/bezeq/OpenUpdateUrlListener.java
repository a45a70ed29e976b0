/*
 * Dialog button handler that opens the update link held by UpdateManager in a viewing activity and
 * then logs out.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.login.UpdateManager;

final class OpenUpdateUrlListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	OpenUpdateUrlListener(Activity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		UpdateManager.getInstance();
		String link = UpdateManager.getUpdateLink();
		// Uri.parse throws on a null link, so a link must be set first, as CombinedLoginTask does
		// before prompting.
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		activity.startActivity(browse);
		// Logout runs as soon as startActivity returns.
		LogoutManager.logout(true);
	}
}
