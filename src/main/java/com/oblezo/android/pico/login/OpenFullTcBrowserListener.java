/*
 * Click handler that opens the FULLTC page in UPCEmbeddedBrowserActivity. The login activity is
 * not finished, so back returns to the login screen.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class OpenFullTcBrowserListener implements android.view.View.OnClickListener {
	OpenFullTcBrowserListener(UPCLoginActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		  Intent newIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		  newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.FULLTC.toString());
		  activity.startActivity(newIntent);
	}
	
	final UPCLoginActivity activity;
}
