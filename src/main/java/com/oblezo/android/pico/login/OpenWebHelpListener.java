/*
 * Click handler that opens the web help URL from the string resources in an outside app through
 * ACTION_VIEW, then closes UPCDialogActivity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblezo.android.pico.StringIds;

final class OpenWebHelpListener implements android.view.View.OnClickListener {
	OpenWebHelpListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		// If no installed app can handle the URL, startActivity throws ActivityNotFoundException
		// and finish is not reached.
		Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(activity.getString(StringIds.webHelpUrl)));
        activity.startActivity(newIntent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
