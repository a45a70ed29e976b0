/*
 * Checks which screen each launcher activity opens. opens() clears the started-activity queue,
 * creates the launcher and returns the first screen it started. For a dial intent,
 * PhoneIntentActivity first opens the splash screen. Once signed in with the phone service
 * created, it opens the dial pad tab. Once a connected call screen exists, it opens that screen.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dial intent and the launcher shortcuts open the screen they are for. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noCallScreenLeft() {
		// a call screen of an earlier test in this JVM is not closed the way a call's end closes it
		PhoneIntentActivity.callScreenClass = null;
	}

	/** Starts the launcher screen and returns the screen it opened. */
	private Intent opens(Class<? extends Activity> launcher, Intent intent) {
		// Clearing first makes the returned intent the launcher's own, not one left by earlier
		// steps or tests.
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(launcher, intent).create();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dialIntentOpensTheSplashTheDialPadOrTheCallScreen() {
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:035551234"));
		assertEquals(SplashActivity.class.getName(), opens(PhoneIntentActivity.class, dial).getComponent().getClassName());

		// Once signed in with SipPhoneService created, the dial intent goes to the main tab with
		// the dial pad selected.
		Prefs.setBoolean(PrefKey.PEERLESS_SIGNED_IN, true);
		Robolectric.buildService(SipPhoneService.class).create();
		Intent tab = opens(PhoneIntentActivity.class, dial);
		assertEquals(PicoStartTab.class.getName(), tab.getComponent().getClassName());
		assertEquals(StartTabType.DIALPAD, tab.getSerializableExtra("FRAGMENT_TAB_ITEM"));

		// Creating a ConnectedActivity is enough for the dial intent to lead back to it; the reset
		// before each test undoes this.
		Robolectric.buildActivity(ConnectedActivity.class).create();
		assertEquals(ConnectedActivity.class.getName(), opens(PhoneIntentActivity.class, dial).getComponent().getClassName());
	}

	@Test
	public void shortcutsOpenTheDialPadAndTheRecentCalls() {
		assertEquals(StartTabType.DIALPAD, opens(LaunchDialpadActivity.class, null).getSerializableExtra("FRAGMENT_TAB_ITEM"));
		assertEquals(StartTabType.RECENT_CALLS, opens(LaunchRecentsActivity.class, null).getSerializableExtra("FRAGMENT_TAB_ITEM"));
	}
}
