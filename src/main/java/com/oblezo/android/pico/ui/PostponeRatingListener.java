/*
 * Stores the current time negated, for example -1,000,000,000,000 for 1,000,000,000,000 ms, so
 * showRatingDialog measures the secondary interval from this click. Then it closes the dialog.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import java.util.Date;

final class PostponeRatingListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AppSettings.setRatingTime(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), (new Date()).getTime() * -1L);
		dialog.cancel();
	}

}
