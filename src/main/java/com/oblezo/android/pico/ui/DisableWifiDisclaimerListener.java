/*
 * Records the Wi-Fi disclaimer as shown under the current customer id, then closes the dialog. It
 * is the only button showWifiDisclaimerDialog wires.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class DisableWifiDisclaimerListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AppSettings.setWifiDisclaimerShown(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
		dialog.cancel();
	}

}
