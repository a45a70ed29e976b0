/*
 * Drives the call policy, built from a hand-made login result, both through the calling screen and
 * directly. The calling helper makes Wi-Fi the active network and stores a configuration in
 * LoginManager's static login result and policy. It then opens CallingActivity with a number, and
 * the test reads each outcome from toasts, dialogs and started activities. The checked helper
 * skips the screen and has checkCallPolicy fill a CallPolicyResult. Because LoginManager's fields
 * are static, forgetLogin must clear them after every test.
 */
package com.oblezo.android.pico.callpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblezo.android.pico.CallingActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The CMS's call policy decides on the calling screen whether a call goes over VoIP, GSM or not at all. */
@RunWith(RobolectricTestRunner.class)
public class CallPolicyTest {
	/**
	 * The Robolectric application: its shadow records started activities, and the helper sets its
	 * connectivity service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clears LoginManager's static policy and login result, which would otherwise outlive the test
	 * and be seen by the next one.
	 */
	@After
	public void forgetLogin() {
		LoginManager.callPolicy = null;
		LoginManager.setLoginResult(null);
	}

	/** Dials 035551234 on Wi-Fi at home, under a policy with calls at home as given, over the networks named. */
	private CallingActivity calling(boolean homeCalls, String operatorNumber, String... networks) {
		// Connected Wi-Fi is the active network for every dial, so only the configuration's lists
		// and flag decide each case below.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
		// Every set is given, empty where the case doesn't use it; only the setOml set holds a
		// number, the operatorNumber argument.
		cc.setSn(new HashSet<Object>());
		cc.setOml(new HashSet<Object>(Arrays.asList(operatorNumber)));
		cc.setOvl(new HashSet<Object>());
		cc.setPm(new HashSet<Object>());
		cc.setCcp(new HashSet<Object>());
		cc.setEhncc(homeCalls);
		// The cast makes the varargs array the list's elements, so "GPRS", "ASK" gives a list of
		// two strings.
		cc.setHnp(Arrays.asList((Object[]) networks));
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setCc(cc);
		login.setAcc(new BAdditionalClientConfiguration());
		LoginManager.setLoginResult(login);
		LoginManager.callPolicy = new CallPolicy(login);
		// The test dials several times, so activities started earlier are dropped and
		// getNextStartedActivity returns only what this dial starts.
		shadowOf(app).clearNextStartedActivities();
		// setup() takes the activity through create, start and resume, so the policy has acted by
		// the time it returns.
		return Robolectric.buildActivity(CallingActivity.class, new Intent(app, CallingActivity.class)
				.putExtra("phone_number", "035551234")).setup().get();
	}

	@Test
	public void callsAreRefusedAskedAboutOrSentOverGsm() {
		// With setEhncc(false) and WIFI listed, a toast is shown and the screen finishes without
		// starting a call.
		CallingActivity refused = calling(false, "112", "WIFI");
		assertEquals("home calls are off", app.getString(StringIds.as), ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		CallingActivity asked = calling(true, "112", "GPRS", "ASK");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wi-Fi is not a listed network", app.getString(StringIds.a), shadowOf(ask).getMessage().toString());
		// Accepting the dialog starts a call to the dialed number as a tel: URI once the main
		// looper has run.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("tel:035551234", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(asked.isFinishing());

		// The dialed number is the single operatorNumber, so the call goes out with ACTION_CALL at
		// once, with no dialog, even with WIFI listed.
		CallingActivity operator = calling(true, "035551234", "WIFI");
		Intent gsm = shadowOf(app).getNextStartedActivity();
		assertEquals("on the operator's list", Intent.ACTION_CALL, gsm.getAction());
		assertEquals("tel:035551234", gsm.getDataString());
		assertTrue(operator.isFinishing());
	}

	/** The policy for a number dialed at home, under a configuration of these lists only, calls at home off. */
	private static CallPolicyResult checked(String number, HashSet<Object> callCompletion, Object... prefixRules) {
		// Only the setCcp and setPm sets are given; the other lists and setEhncc stay as a new
		// configuration has them.
		BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
		cc.setCcp(callCompletion);
		cc.setPm(new HashSet<Object>(Arrays.asList(prefixRules)));
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setCc(cc);
		login.setAcc(new BAdditionalClientConfiguration());
		// checkCallPolicy writes into the result passed to it instead of returning one.
		CallPolicyResult result = new CallPolicyResult();
		new CallPolicy(login).checkCallPolicy(number, result);
		return result;
	}

	@Test
	public void prefixRuleRewritesOnlyNumbersStartingWithIt() {
		// Worked: "035551234" begins with the "op" value "0", which gives way to the "ap" value
		// "+972", so "+972" + "35551234" = "+97235551234"; "5550123" does not begin with "0" and
		// is dialed as typed.
		HashMap<String, String> national = new HashMap<String, String>();
		national.put("op", "0");
		national.put("noctr", "1");
		national.put("ap", "+972");
		assertEquals("+97235551234", checked("035551234", new HashSet<Object>(), national).dialNumber);
		assertEquals("5550123", checked("5550123", new HashSet<Object>(), national).dialNumber);
	}

	/**
	 * With a null set for setCcp and no prefix rules, the policy must still set a routeType
	 * instead of failing.
	 */
	@Test
	public void configurationWithoutCallCompletionListStillRoutes() {
		// as the provisioning stand-in sends it: no call-completion list
		assertEquals("calls at home are off: refused", 4, checked("035551234", null).routeType);
	}
}
