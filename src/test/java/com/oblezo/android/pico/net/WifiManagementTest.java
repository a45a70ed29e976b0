/*
 * Builds a login result that turns Wi-Fi management on with a register-check delay of "1", fakes a
 * connection to an added network, and starts WifiBlockManager's network-change timer. With no
 * registration answer in time, the network is disabled and stored in BLOCKED_NETWORKS as
 * DEFAULT_DECLINED. Opening the dial pad starts WifiManagementPopupActivity, whose positive button
 * re-enables the network and marks it ALLOWED. Broadcasting the block's scheduled alarm intent
 * then empties the stored list. A second test checks that a stored entry whose SSID contains "&"
 * is read back whole.
 */
package com.oblezo.android.pico.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oblezo.android.pico.CallScreensTest;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The CMS's Wi-Fi management: a Wi-Fi network where the phone cannot register is blocked for a while. */
@RunWith(RobolectricTestRunner.class)
public class WifiManagementTest {
	/**
	 * The Robolectric application, used for the Wi-Fi and alarm services and for sending the alarm
	 * broadcast.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetLogin() {
		// The login result is set through a static method, so it is cleared after each test to
		// keep these Wi-Fi settings from other tests.
		LoginManager.setLoginResult(null);
	}

	@Test
	public void wifiWithoutRegistrationIsBlockedAskedAboutAndReleased() throws Exception {
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setAttribute("com.ixlator.voip.wifi.management.enabled", "true");
		login.setAttribute("com.ixlator.voip.wifi.management.check.register.delay", "1");
		login.setCc(new BSimplifiedBasicClientConfiguration());
		LoginManager.setLoginResult(login);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration cafe = new WifiConfiguration();
		// The configured SSID carries quotes and the connection info the bare name; the stored
		// entry below keeps the quoted form.
		cafe.SSID = "\"cafe\"";
		int id = wifi.addNetwork(cafe);
		wifi.enableNetwork(id, false);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("cafe");
		shadowOf(info).setNetworkId(id);
		shadowOf(wifi).setConnectionInfo(info);

		// the network changed (ConnectivityService) and no registration answer came within the delay
		WifiBlockManager.loadDurations();
		WifiBlockManager.getInstance().startNetworkChangeTimer();
		// The block comes only after the delay, from the timer, so the test polls until the
		// network is no longer enabled.
		MainScreen.await(() -> !shadowOf(wifi).isNetworkEnabled(id));
		// Entries are "&"-separated with fields that vary per run in front, so only the tail is
		// compared.
		assertTrue(Prefs.getString(PrefKey.BLOCKED_NETWORKS).endsWith("&\"cafe\"&DEFAULT_DECLINED"));

		// the app in the background asks when the user comes back to it
		MainScreen.open(StartTabType.DIALPAD);
		Intent popup = CallScreensTest.started(WifiManagementPopupActivity.class);

		Robolectric.buildActivity(WifiManagementPopupActivity.class, popup).setup();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue("allowed", shadowOf(wifi).isNetworkEnabled(id));
		assertTrue(Prefs.getString(PrefKey.BLOCKED_NETWORKS).endsWith("&ALLOWED"));

		// the block's alarm ends it
		Intent end = null;
		// The alarm whose saved intent's data starts with BLOCK_ALARM_ID ends the block. If
		// several match, the last one wins; if none does, end stays null.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (saved.getDataString().startsWith("BLOCK_ALARM_ID")) {
				end = saved;
			}
		}
		app.sendBroadcast(end);
		ShadowLooper.idleMainLooper();
		// Once the alarm is handled, the stored list is the empty string.
		assertEquals("", Prefs.getString(PrefKey.BLOCKED_NETWORKS));
	}

	@Test
	public void blockedNetworkWithAnAmpersandInItsNameIsReadBackAtStart() {
		// stored as saveBlockedNetworks writes it, then the app starts again
		Prefs.setString(PrefKey.BLOCKED_NETWORKS, "4&" + System.currentTimeMillis() + "&\"tea&cake\"&ALLOWED");
		// Clearing the static instance makes getInstance build a new manager that reads
		// BLOCKED_NETWORKS again, as at an app start.
		ReflectionHelpers.setStaticField(WifiBlockManager.class, "instance", null);
		BlockedNetwork item = (BlockedNetwork) WifiBlockManager.getInstance().blockedNetworks.get(0);
		// The SSID comes back with its quotes and its inner "&". So "4", the time, "\"tea&cake\""
		// and "ALLOWED" are read as four fields, not five.
		assertEquals("\"tea&cake\"", item.getSsid());
		assertEquals(NetworkDecision.ALLOWED, item.getDecision());
	}
}
