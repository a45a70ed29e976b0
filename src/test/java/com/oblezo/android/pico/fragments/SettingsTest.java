package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.ui.ACSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The bound row of the settings tab whose title is the given string.
	 */
	private static View row(MainScreen screen, int title) {
		SettingsFragment settings = screen.fragment(SettingsFragment.class);
		ListView list = (ListView) settings.getView().findViewById(ViewIds.settingsList);
		ListAdapter adapter = list.getAdapter();
		String wanted = screen.activity.getString(title);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView titleView = (TextView) row.findViewById(ViewIds.hz);
			if (titleView != null && wanted.equals(titleView.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + wanted);
	}

	@Test
	public void autoStartSwitchIsKept() {
		Prefs.setBoolean(PrefKey.ENABLE_AUTO_STARTUP_MODE_CHANGE, true);
		Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, false);
		MainScreen screen = MainScreen.open(StartTabType.SETTINGS);
		ACSwitch autoStart = (ACSwitch) row(screen, StringIds.autoStartupTitle).findViewById(ViewIds.hs);
		assertFalse(autoStart.isChecked());

		autoStart.setChecked(true);
		assertTrue(Prefs.getBoolean(PrefKey.AUTO_STARTUP_MODE));

		MainScreen again = MainScreen.open(StartTabType.SETTINGS);
		assertTrue(((ACSwitch) row(again, StringIds.autoStartupTitle).findViewById(ViewIds.hs)).isChecked());
	}
}
