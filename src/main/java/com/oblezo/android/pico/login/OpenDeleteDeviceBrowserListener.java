/*
 * Click handler that opens UPCEmbeddedBrowserActivity on the DELETE_DEVICE page and finishes the
 * dialog activity, so going back from the browser skips the dialog.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class OpenDeleteDeviceBrowserListener implements android.view.View.OnClickListener {
	OpenDeleteDeviceBrowserListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent newIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.DELETE_DEVICE.toString());
        activity.startActivity(newIntent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
