/*
 * Click handler that opens UPCEmbeddedBrowserActivity on the HELP_EXCEED_SIP_CLIENTS page, then
 * finishes UPCDialogActivity.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class OpenExceedSipHelpListener implements android.view.View.OnClickListener {
	OpenExceedSipHelpListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v){
		Intent newIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		// For this enum toString gives the constant name, the same string the other listeners
		// send.
		newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_EXCEED_SIP_CLIENTS.toString());
        activity.startActivity(newIntent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
