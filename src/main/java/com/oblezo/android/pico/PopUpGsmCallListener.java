/*
 * Dialog button handler that places an ordinary phone call to the pop-up's number and then closes
 * the pop-up.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class PopUpGsmCallListener
	implements DialogInterface.OnClickListener {

	final PopUpActivity activity;

	PopUpGsmCallListener(PopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + activity.phoneNumber));
		// The force-to-GSM flag is set before the call starts. DelayedGsmDialRunnable resets it to
		// false later.
		Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, true);
		
		activity.startActivity(intent);
		activity.finish();
	}
}
