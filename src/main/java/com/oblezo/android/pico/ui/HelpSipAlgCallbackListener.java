/*
 * Opens the SIP ALG help page in the embedded browser like HelpSipAlgListener, then runs the
 * optional callback. createErrorDialogWithAction passes its errorCallback here. The callback runs
 * after startActivity returns, and a null callback is skipped.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.login.EmbeddedBrowserType;

final class HelpSipAlgCallbackListener implements OnClickListener {
	
	final Context context;
	final ActionListener callback;
	
	HelpSipAlgCallbackListener(final Context context, final ActionListener callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (dialog != null)
			dialog.cancel();

		Intent intent = new Intent(context, UPCEmbeddedBrowserActivity.class);
    	intent.putExtra("Embedded-Type", EmbeddedBrowserType.HELP_SIPALG_ERROR.toString());
        context.startActivity(intent);
		
        if (callback != null)
            callback.onAction();
	}

}
