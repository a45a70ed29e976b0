/*
 * Dismiss button of the roaming warning. It sets PhApp.show3Gmessage, which makes
 * show3gWarningDialog return early afterwards, then closes the dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.PhApp;

final class Dismiss3gListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		PhApp.show3Gmessage = true;
		dialog.cancel();
	}
}
