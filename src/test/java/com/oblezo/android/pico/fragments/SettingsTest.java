/*
 * Opens the main screen on the settings tab and works its rows: the auto-start switch, the
 * language choice, the update check and the balance screen. row finds a settings row by the start
 * of its title text. tap clicks that row's ViewIds.ht view and checks which activity it starts, so
 * the next screen can be built from the same intent. Steps that wait on servers or background
 * tasks poll with MainScreen.await instead of asserting at once.
 */
package com.oblezo.android.pico.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.LanguageEntry;
import com.oblezo.android.pico.BalanceActivity;
import com.oblezo.android.pico.ChooseLanguageActivity;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.ui.ACSwitch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The bound row of the settings tab whose title starts with the given string.
	 */
	private static View row(MainScreen screen, int title) {
		// Each row is bound anew with getView(i, null, list), outside the list. The first row
		// whose ViewIds.hz TextView begins with the resolved title wins; if none does, the test
		// fails with that title in the message.
		SettingsFragment settings = screen.fragment(SettingsFragment.class);
		ListView list = (ListView) settings.getView().findViewById(ViewIds.settingsList);
		ListAdapter adapter = list.getAdapter();
		String wanted = screen.activity.getString(title);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView titleView = (TextView) row.findViewById(ViewIds.hz);
			// startsWith lets a title match even when the row shows more text after it.
			if (titleView != null && titleView.getText().toString().startsWith(wanted)) {
				return row;
			}
		}
		throw new AssertionError("no row " + wanted);
	}

	/**
	 * Taps that row; the screen it opens, which must be of the given class.
	 */
	private static Intent tap(MainScreen screen, int title, Class<?> opened) {
		// The next started activity must be the given class; its intent is returned so the caller
		// can build that screen.
		row(screen, title).findViewById(ViewIds.ht).performClick();
		Intent intent = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(opened.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void autoStartSwitchIsKept() {
		// Allowing the change and starting from off makes the switch's first state known:
		// unchecked.
		Prefs.setBoolean(PrefKey.ENABLE_AUTO_STARTUP_MODE_CHANGE, true);
		Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, false);
		MainScreen screen = MainScreen.open(StartTabType.SETTINGS);
		ACSwitch autoStart = (ACSwitch) row(screen, StringIds.autoStartupTitle).findViewById(ViewIds.hs);
		assertFalse(autoStart.isChecked());

		autoStart.setChecked(true);
		// Checking the switch writes AUTO_STARTUP_MODE at once.
		assertTrue(Prefs.getBoolean(PrefKey.AUTO_STARTUP_MODE));

		// A second main screen must show the switch checked, read back from the saved preference.
		MainScreen again = MainScreen.open(StartTabType.SETTINGS);
		assertTrue(((ACSwitch) row(again, StringIds.autoStartupTitle).findViewById(ViewIds.hs)).isChecked());
	}

	@Test
	public void languageChosenFromSettingsIsKept() throws Exception {
		// the languages the carrier's server offered at login
		LanguageManager.getInstance().setAvailableLanguages(Arrays.asList(
				new LanguageEntry(new JSONObject("{code: 'en', name: 'English', defaultLang: true}")),
				new LanguageEntry(new JSONObject("{code: 'fr', name: 'French'}"))));
		// tap returns the intent that opened ChooseLanguageActivity, and that screen is built from
		// it.
		MainScreen screen = MainScreen.open(StartTabType.SETTINGS);
		ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class,
				tap(screen, StringIds.languageTitle, ChooseLanguageActivity.class)).setup().get();
		((ListView) choose.findViewById(ViewIds.ei)).performItemClick(null, 1, 1);
		// Item 1 is French, the second entry; its dialog is confirmed with the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted before the saved preference is read.
		screen.idle();
		assertEquals("fr", Prefs.getString(PrefKey.USER_CHOSEN_LANGUAGE));
		// the app logs out and starts again in the new language
		MainScreen.await(() -> LoginManager.getAppState() == AppState.CLOSED);
	}

	@Test
	public void updateCheckWithNoUpdateSaysSo() throws Exception {
		// Sets up an account and logs in to CMMS before the settings screen opens.
		MainScreen.signedUp("5559100", "secret8", "upc");
		CmmsApi.login();
		MainScreen screen = MainScreen.open(StartTabType.SETTINGS);
		row(screen, StringIds.updateTitle).findViewById(ViewIds.ht).performClick();
		// the server answers that there is no update: the no-update dialog, not the error
		MainScreen.await(() -> screen.activity.getString(StringIds.bC)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	@After
	public void forgetTheCmmsDomain() {
		// the balance screen sets it on the CMMS client, which outlives this test
		CmmsApi.setDomain(null);
	}

	@Test
	public void balanceIsShownFromTheServer() throws Exception {
		// The account's balance of 12.5 must appear as "12.5" with "USD" as its symbol, and be
		// stored in BALANCE_AMOUNT as the same text.
		MainScreen.signedUp("5559000", "secret9", "upc").balance = 12.5;
		// UPC_DOMAIN is set to "upc", the domain the account was set up under.
		Prefs.setString(PrefKey.UPC_DOMAIN, "upc");
		MainScreen screen = MainScreen.open(StartTabType.SETTINGS);
		final BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class,
				tap(screen, StringIds.balanceTitle, BalanceActivity.class)).setup().get();
		// The amount arrives in the background, so the test polls until the text reads "12.5".
		MainScreen.await(() -> ((TextView) balance.findViewById(ViewIds.balanceAmount)).getText().toString().equals("12.5"));
		assertEquals("USD", ((TextView) balance.findViewById(ViewIds.balanceSymbol)).getText().toString());
		assertEquals("12.5", Prefs.getString(PrefKey.BALANCE_AMOUNT));
	}
}
