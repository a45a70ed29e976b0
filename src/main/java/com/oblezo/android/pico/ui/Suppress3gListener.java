/*
 * Only button of the home-country mobile data warning. It sets PhApp.show3Gmessage so
 * show3gWarningDialog returns early later, then closes the dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.PhApp;

final class Suppress3gListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		PhApp.show3Gmessage = true;
		dialog.cancel();
	}
}
