/*
 * Closes the dialog first, then opens the start screen on the SETTINGS tab.
 * showSettingsShortcutDialog pairs it with the settings label.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;

final class SettingsTabListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		PicoStartTab.startTab(StartTabType.SETTINGS, null);
	}

}
