/*
 * Click handler that opens UPCEmbeddedBrowserActivity on the HELP_NON_SIP_MIGRATIONS page and
 * finishes the dialog activity so it is not left in the back stack.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class OpenNonSipMigrationHelpListener implements android.view.View.OnClickListener {
	OpenNonSipMigrationHelpListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent newIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		newIntent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_NON_SIP_MIGRATIONS.toString());
        activity.startActivity(newIntent);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
