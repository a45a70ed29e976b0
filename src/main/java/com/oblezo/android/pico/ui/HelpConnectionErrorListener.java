/*
 * Closes the dialog, if one is given, and opens the embedded browser activity with
 * HELP_CONNECTION_ERROR as the "Embedded-Type" extra. showConnectionHelpDialog uses it for its
 * troubleshooting button. The null check lets it run without a dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.login.EmbeddedBrowserType;

final class HelpConnectionErrorListener implements OnClickListener {
	
	final Context context;
	
	HelpConnectionErrorListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (dialog != null)
			dialog.cancel();

		Intent intent = new Intent(context, UPCEmbeddedBrowserActivity.class);
    	intent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_CONNECTION_ERROR.toString());
        context.startActivity(intent);
	}

}
