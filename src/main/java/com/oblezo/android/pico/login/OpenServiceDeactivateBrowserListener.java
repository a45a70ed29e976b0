/*
 * Click handler that opens the SERVICE_DEACTIVATE page in UPCEmbeddedBrowserActivity. The dialog
 * activity is not finished, so back from the browser returns to it.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class OpenServiceDeactivateBrowserListener implements android.view.View.OnClickListener {
	OpenServiceDeactivateBrowserListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent newIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.SERVICE_DEACTIVATE.toString());
        activity.startActivity(newIntent);
	}
	
	final UPCDialogActivity activity;
}
