/*
 * Click handler that opens the web page URL taken from the string resources in an outside viewer,
 * then finishes UPCDialogActivity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblezo.android.pico.StringIds;

final class OpenWebPageListener implements android.view.View.OnClickListener {
	OpenWebPageListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(activity.getString(StringIds.webPageUrl)));
        activity.startActivity(newIntent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
