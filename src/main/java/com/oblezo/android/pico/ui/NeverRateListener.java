/*
 * Stores -1 as the rating time for the current customer, which showRatingDialog reads as never ask
 * again, then closes the dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class NeverRateListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AppSettings.setRatingTime(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), -1);
		dialog.cancel();
	}

}
