/*
 * Retry button of the login error dialog. It closes the dialog and, only when no domain is stored,
 * asks the login handler that matches the activity type for a new token. Each of the two activity
 * types has its own handler class and method name. With a stored domain, or any other activity
 * type, the click only closes the dialog.
 */
package com.oblezo.android.pico.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.genericlogin.GenericLoginActivity;
import com.oblezo.android.pico.genericlogin.LoginHandler;
import com.oblezo.android.pico.genericlogin.gvtlogin.GVTLoginActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class LoginRetryListener implements OnClickListener {

	final Activity activity;

	LoginRetryListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		dialog.cancel();

		final String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		
		// No domain stored: show progress and request the login token again.
		if (domain == null) {
			if (activity instanceof GenericLoginActivity) {
				// A failing showProgress is printed and ignored, so the token request below still
				// goes out.
				try {
					((GenericLoginActivity)activity).showProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoginHandler.getInstance().requestToken();
			} else if (activity instanceof GVTLoginActivity) {
				try {
					((GVTLoginActivity)activity).showProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				com.oblezo.android.pico.genericlogin.gvtlogin.LoginHandler.getInstance().fetchToken();
			}
		}
	}
}
