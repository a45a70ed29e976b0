/*
 * Rate-now button. It stores -1 so showRatingDialog stops asking, closes the dialog and opens the
 * market URL from PicoUtils with an ACTION_VIEW intent.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class OpenUrlListener implements OnClickListener {
	
	final Context context;

	OpenUrlListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		// Stored before the activity starts, so the prompt stays off even if opening the URL
		// throws.
		AppSettings.setRatingTime(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), -1);
		dialog.cancel();

		String url = PicoUtils.getMarketUrl();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
