/*
 * Drives the interception path with Robolectric. A caught ACTION_CALL must clear the one-shot GSM
 * override and broadcast the outgoing-call intent, with the number reduced to digits. In the
 * GSM-or-VoIP popup, one choice starts the native call and sets that override; the other starts
 * DialerService, which opens the dial pad carrying the call to place. Started activities and
 * services are read from the application shadow's queues.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblezo.android.pico.intentservice.DialerService;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A call from the native dialler is caught (CallInterceptionActivity hands it to OutCallReceiver)
 * and goes out over VoIP or GSM as chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallInterceptionTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The next service the program started of that class. */
	private Intent startedService(Class<?> service) {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null && !next.getComponent().getClassName().equals(service.getName())) {
		}
		return next;
	}

	@Test
	public void caughtCallIsHandedOnWithItsNumber() {
		// Set first, so the check below shows that the caught call used it up.
		Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, true);
		Robolectric.buildActivity(CallInterceptionActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:(03) 555-1234"))).create();
		assertFalse("the override holds for one call", Prefs.getBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the hand-off; any earlier ones are passed over.
		Intent handedOn = sent.get(sent.size() - 1);
		assertEquals("com.android.intent.outgoingcall", handedOn.getAction());
		// "(03) 555-1234" must arrive as 035551234, with brackets, space and dash removed.
		assertEquals("035551234", handedOn.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
	}

	@Test
	public void gsmOrVoipIsChosenInThePopup() throws Exception {
		Intent ask = new Intent(app, PopUpActivity.class).putExtra("popup_option", PopUpType.DIALOG_ASK_GSM_OR_VOIP)
				.putExtra("phone_number", "035551234");
		Robolectric.buildActivity(PopUpActivity.class, ask).setup();
		// Item 0 is GSM and item 1 is VoIP, going by what each click is checked to start.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent gsm = CallScreensTest.started("the GSM call", i -> Intent.ACTION_CALL.equals(i.getAction()));
		assertEquals("tel:035551234", gsm.getDataString());
		assertTrue("lets the GSM call through", Prefs.getBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM));

		Robolectric.buildActivity(PopUpActivity.class, ask).setup();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent dialer = startedService(DialerService.class);
		assertNotNull("VoIP: the dial pad service", dialer);
		// The service is run by hand with the intent it was started with, since the shadow only
		// records the start.
		Robolectric.buildService(DialerService.class, dialer).create().startCommand(0, 1);
		Intent dialPad = CallScreensTest.started(PicoStartTab.class);
		Bundle call = dialPad.getBundleExtra("FRAGMENT_BUNDLE_EXTRA");
		assertEquals("035551234", call.getString("RemoteUID"));
		assertTrue("the dial pad calls at once", call.getBoolean("StartCall"));
	}
}
