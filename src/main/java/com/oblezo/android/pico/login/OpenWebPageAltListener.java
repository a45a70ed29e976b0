/*
 * Click handler that opens the alternative web page URL through ACTION_VIEW and finishes the
 * dialog activity, so returning from the browser skips it.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblezo.android.pico.StringIds;

final class OpenWebPageAltListener implements android.view.View.OnClickListener {
	OpenWebPageAltListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(activity.getString(StringIds.altWebPageUrl)));
        activity.startActivity(newIntent);
        activity.finish();
	}
	final UPCDialogActivity activity;
	
}
