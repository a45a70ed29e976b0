/*
 * Opens the embedded browser activity for a browser type chosen by the caller. The type's string
 * form is passed as the "Embedded-Type" extra; showEmbeddedHelpDialog supplies the type from its
 * own argument.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.login.EmbeddedBrowserType;

final class EmbeddedHelpListener implements OnClickListener {
	
	final EmbeddedBrowserType embeddedType;
	final Context context;
	
	EmbeddedHelpListener(final Context context, final EmbeddedBrowserType type) {
		this.context = context;
		this.embeddedType = type;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The null check lets onClick be called directly, without a dialog, and still open the
		// browser.
		if (dialog != null)
			dialog.cancel();

		Intent intent = new Intent(context, UPCEmbeddedBrowserActivity.class);
    	intent.putExtra("Embedded-Type", embeddedType.toString());
        context.startActivity(intent);
	}

}
