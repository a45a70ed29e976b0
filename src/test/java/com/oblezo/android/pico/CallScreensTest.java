/*
 * Robolectric tests that drive the app's call screens against a SIP server on this machine, with
 * the agent bob as the far end. Before each test, registerAndLogIn fakes a connected Wi-Fi
 * network, installs a login result and a call policy built from it, and registers bob. The tests
 * then click through the dial pad, calling, connected and incoming screens and check what bob
 * receives. The helpers stack: await polls while running main-looper work, started waits for a
 * launched screen, dialled and dial build on both, and callBobFromTheDialPad builds on dial. end
 * hangs up and clears the static login and manipulation state, so no test sees another's settings.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.pico.callpolicy.CallPolicy;
import com.oblezo.android.pico.fragments.DialPadFragment;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.manipulation.NumberManipulationManager;
import com.oblezo.android.pico.manipulation.XmlNumberManipulationParser;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.sip.SipServers;
import com.oblezo.sip.SipTestAgent;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BConfigurationVisibility;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSipConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The call screens against kamailio on 127.0.0.1 (SipServers): the phone is registered as alice,
 * the far end (SipTestAgent) as bob. The CMS's call policy maps the short number 7 to bob.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	/**
	 * The far-end agent, created and registered afresh for each test and unregistered and closed
	 * in end.
	 */
	private SipTestAgent bob;
	/**
	 * bob.call blocks until the call is answered or refused, so ringing runs it on this thread
	 * while the test clicks accept or reject. JUnit builds a new instance per test, so each test
	 * gets its own executor, which end shuts down.
	 */
	private final ExecutorService farEnd = Executors.newSingleThreadExecutor();

	/**
	 * Polls at most 100 times, running pending main-looper tasks and sleeping 100 ms between
	 * tries, so a condition has about ten seconds. The assert calls the condition once more, so
	 * one that turns true during the last sleep still passes.
	 */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(what, condition.call());
	}

	/**
	 * Pops the next activity start that Robolectric recorded for the application. Each start is
	 * returned once, and null means none is queued.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next screen the program starts, of that class. */
	public static Intent started(Class<?> screen) throws Exception {
		// Compares full class names. An implicit intent with no component, such as the ACTION_CALL
		// one, never matches.
		return started(screen.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
	}

	static Intent started(String what, Predicate<Intent> which) throws Exception {
		// A one-element array, because the lambda must replace the intent it holds between polls.
		Intent[] next = new Intent[1];
		// A held intent that matches ends the wait; otherwise the next start is popped and tested.
		// A popped intent that does not match is dropped, so starts of other screens queued before
		// the wanted one are consumed.
		await(what, () -> next[0] != null && which.test(next[0]) || (next[0] = nextStarted()) != null && which.test(next[0]));
		return next[0];
	}

	@Before
	public void registerAndLogIn() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the active network as connected Wi-Fi. The call screens are tested only in this
		// state.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
		Map<String, String> shortNumber = new HashMap<>();
		// The short-number entry maps 7 to bob, which is why callBobFromTheDialPad expects an
		// INVITE for sip:bob after dialling 7.
		shortNumber.put("sn", "7");
		shortNumber.put("fn", "bob");
		cc.setSn(new HashSet<Object>(Arrays.asList(shortNumber)));
		// numberOnTheOperatorListGoesOutAsGsm expects exactly this number to leave through the
		// native dialler.
		cc.setOml(new HashSet<Object>(Arrays.asList("5550100")));
		cc.setOvl(new HashSet<Object>());
		cc.setPm(new HashSet<Object>());
		cc.setCcp(new HashSet<Object>());
		cc.setEhncc(true);
		cc.setHnp(Arrays.asList("WIFI"));
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setCc(cc);
		login.setAcc(new BAdditionalClientConfiguration());
		// callTheServerRefusesIsShownAndClosed expects the refusal as a toast with this attribute
		// set.
		login.setAttribute("com.upc.pcs.show.sip.errors", "true");
		LoginManager.setLoginResult(login);
		// Built from the same login that was just set, so the policy and the stored login agree.
		LoginManager.callPolicy = new CallPolicy(login);
		SipServers.ensureRunning();
		bob = new SipTestAgent("bob", "bobpw");
		// 200 means the server accepted bob's registration for 60 seconds. Without it, calls to 7
		// would not reach him.
		assertEquals(200, bob.register(60));
	}


	@After
	public void end() throws Exception {
		// All calls end and the wait confirms that no dialog is left before bob unregisters
		// (expiry 0). Otherwise a call could outlive the test.
		PhoneCommands.hangupAllCalls();
		await("calls ended", () -> PhoneCommands.getDialogIds().isEmpty());
		bob.register(0);
		bob.close();
		farEnd.shutdownNow();
		// These statics outlive the test instance and would carry one test's policy, login and
		// rules into the next.
		LoginManager.callPolicy = null;
		LoginManager.setLoginResult(null);
		NumberManipulationManager.manipulationData = null;
	}

	/** Dials on the dial pad and opens the calling screen that the dial started. */
	/** Dials on the dial pad; returns how the calling screen was started. */
	static Intent dialled(String number) throws Exception {
		MainScreen main = MainScreen.open(StartTabType.DIALPAD);
		DialPadFragment dialPad = main.fragment(DialPadFragment.class);
		// alice is registered after the main screen is open and before the call button is clicked.
		SipServers.registerAlice();
		((EditText) dialPad.getView().findViewById(ViewIds.dialpad_number_input)).setText(number);
		dialPad.getView().findViewById(ViewIds.dialpad_call_image).performClick();
		// Returns the intent, not a running screen, so callers can read the number that the rules
		// produced.
		return started(CallingActivity.class);
	}

	/** Dials on the dial pad and opens the calling screen that the dial started. */
	static ActivityController<CallingActivity> dial(String number) throws Exception {
		Intent calling = dialled(number);
		// The number must reach the calling screen unchanged, so dial suits only numbers that no
		// rule rewrites. The carrier-rule tests use dialled instead.
		assertEquals(number, calling.getStringExtra("phone_number"));
		return Robolectric.buildActivity(CallingActivity.class, calling).setup();
	}

	/** Dials 7 on the dial pad; bob answers and the connected screen opens. */
	private ConnectedActivity callBobFromTheDialPad() throws Exception {
		ActivityController<CallingActivity> calling = dial("7");
		SipTestAgent.Msg invite = bob.nextRequest("INVITE", 10);
		assertNotNull("the rewritten number reached the far end", invite);
		// The request line names bob although 7 was dialled, which shows the short number was
		// mapped.
		assertTrue(invite.firstLine.startsWith("INVITE sip:bob@"));
		String id = PhoneCommands.getActiveDialogId();
		await("answered", () -> open(id));
		// The calling screen must finish first; its lifecycle is then run down before the
		// connected screen is built from the next start.
		await("calling screen closed", calling.get()::isFinishing);
		calling.pause().stop().destroy();
		return Robolectric.buildActivity(ConnectedActivity.class, started(ConnectedActivity.class)).setup().get();
	}

	private static boolean open(String id) {
		// The null check comes first because a session that ended or never existed has no state.
		return PhoneCommands.findSession(id) != null && PhoneCommands.findSession(id).getState() == DialogState.OPEN;
	}

	@Test
	public void dialledShortNumberIsRewrittenConnectsAndHangsUp() throws Exception {
		ConnectedActivity connected = callBobFromTheDialPad();
		// The test expects a click on the view with this id to hang up, which shows as a BYE at
		// bob.
		connected.findViewById(ViewIds.transferButton).performClick();
		assertNotNull("hung up", bob.nextRequest("BYE", 10));
		await("connected screen closed", connected::isFinishing);
	}

	/**
	 * The carrier's rules as login fetches them, with the given rule sets, for a user whose SIP
	 * account is a Berlin number (030); the login is kept as login keeps it.
	 */
	private static void carriersRules(String ruleSets) throws Exception {
		// Changes the login installed by registerAndLogIn, so it must run after that setup.
		BCombinedLoginResultWrapper login = LoginManager.getLoginResult();
		login.setAttribute("number.manipulation.setting", "1");
		BSipConfiguration sip = new BSipConfiguration();
		// The +49 30 username is the Berlin number that the stage_0 rule pattern [+]49.* matches.
		sip.setUn("+49301111111");
		login.getAcc().setSc(sip);
		login.getAcc().setFv(new BConfigurationVisibility());
		// The login is saved to the offline cache before the settings are applied from it.
		new OfflineLoginCache(null).save(login);
		LoginManager.applyLoginSettings();
		// The file is written in full and closed by try-with-resources before parse reads it. The
		// caller's rule sets go inside manipulation_rules, after the fixed stage_0 and preparsing
		// rules, whose actions are empty.
		try (FileWriter rules = new FileWriter(XmlNumberManipulationParser.path)) {
			rules.write("<number_manipulations version='1'><cnls country_code='49' cnl_position='0,2'>"
					+ "<cnl prefix='30'><dz regex='.*' name='Berlin'/></cnl></cnls><manipulation_rules>"
					+ "<stage_0><rule order='1' source_pattern='$sipusername' pattern='[+]49.*' source_action='$sipusername' action=''/></stage_0>"
					+ "<preparsing><rule order='1' source_pattern='$orig' pattern='.*' source_action='$orig' action=''/></preparsing>"
					+ ruleSets + "</manipulation_rules></number_manipulations>");
		}
		XmlNumberManipulationParser.parse();
		// Reload runs after parse so the manager picks up the rules just parsed.
		NumberManipulationManager.reload();

		// with the login kept, the main screen starts the audio engine; Android creates it when first bound
		TestAudioService.register();
	}

	@Test
	public void dialledNumberIsRewrittenByTheCarriersRules() throws Exception {
		// numbers dialled to Berlin get the prefix 1010
		carriersRules("<domestic><dialer><rule order='1' source_pattern='$national' pattern='30.*' source_action='$national'"
				+ " action='$add[0,1010]'/></dialer></domestic>");
		// Spaces are dropped, and the national part 3012345678 matches 30.*. $add[0,1010] puts
		// 1010 at position 0, giving 10103012345678.
		assertEquals("10103012345678", dialled("030 1234 5678").getStringExtra("phone_number"));
	}

	@Test
	public void dialledForeignMobileNumberTakesTheInternationalRules() throws Exception {
		// numbers dialled abroad go out as 00 and the country code
		carriersRules("<international><dialer><rule order='1' source_pattern='$international' pattern='.*'"
				+ " source_action='$international' action='$add[0,00]'/></dialer></international>");
		// The international form 447400123456 matches .*, and $add[0,00] prefixes 00, giving
		// 00447400123456.
		assertEquals("00447400123456", dialled("+44 7400 123456").getStringExtra("phone_number"));
	}

	@Test
	public void eachParsingFailureRuleIsTriedOnTheDialledNumber() throws Exception {
		// a number without its area code: a leading 0 alone is no number, the Berlin code makes one
		carriersRules("<on-parsing-failure><rule order='1' source_pattern='$orig' pattern='.*' source_action='$orig' action='$add[0,0]'/>"
				+ "<rule order='2' source_pattern='$orig' pattern='.*' source_action='$orig' action='$add[0,030]'/></on-parsing-failure>");
		// Both rules act on the original 12345678. Rule 1 gives 012345678, which the comment above
		// calls no number, and rule 2 gives 03012345678, which is kept.
		assertEquals("03012345678", dialled("1234 5678").getStringExtra("phone_number"));
	}

	@Test
	public void secondCallHoldsTheFirstAndTheScreenSwapsThem() throws Exception {
		ConnectedActivity connected = callBobFromTheDialPad();
		String first = PhoneCommands.getActiveDialogId();
		// Placed from the connected screen while the first call is up, so the first call is
		// expected to go on hold.
		assertTrue(PicoUtils.placeCall(connected, "bob"));
		ActivityController<CallingActivity> calling = Robolectric.buildActivity(CallingActivity.class, started(CallingActivity.class)).setup();
		// Two dialogs, the first held and the active one open, means the second call was answered
		// and the first held.
		await("second call up, first held", () -> PhoneCommands.getDialogIds().size() == 2 && PhoneCommands.isSessionOnHold(first)
				&& open(PhoneCommands.getActiveDialogId()));
		String second = PhoneCommands.getActiveDialogId();
		calling.pause().stop().destroy();
		connected = Robolectric.buildActivity(ConnectedActivity.class, started(ConnectedActivity.class)).setup().get();

		// The test expects this button to swap the calls: the first resumes and the second goes on
		// hold.
		connected.findViewById(ViewIds.mergeButton).performClick();
		await("swapped", () -> !PhoneCommands.isSessionOnHold(first) && PhoneCommands.isSessionOnHold(second));
	}

	@Test
	public void callTheServerRefusesIsShownAndClosed() throws Exception {
		// No user carol is registered, so the server refuses the call. The toast must be the app's
		// not-found text, and the calling screen must close.
		ActivityController<CallingActivity> calling = dial("carol");
		await("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.sip_error_not_found),
				ShadowToast.getTextOfLatestToast());
		await("calling screen closed", calling.get()::isFinishing);
	}

	@Test
	public void redirectWithoutContactEndsTheCall() throws Exception {
		// Set before dialling, so bob answers the INVITE with 302. The test expects the call to
		// end with no dialog left.
		bob.answerInvite = 302;
		ActivityController<CallingActivity> calling = dial("7");
		await("call ended", () -> PhoneCommands.getDialogIds().isEmpty());
		await("calling screen closed", calling.get()::isFinishing);
	}

	@Test
	public void numberOnTheOperatorListGoesOutAsGsm() throws Exception {
		MainScreen main = MainScreen.open(StartTabType.DIALPAD);
		SipServers.registerAlice();
		assertTrue(PicoUtils.placeCall(main.activity, "5550100"));
		// Matches by action, because the native-dialler intent has no component that
		// started(Class) could match.
		Intent gsm = started("the native dialler", i -> Intent.ACTION_CALL.equals(i.getAction()));
		assertEquals("tel:5550100", gsm.getDataString());
		assertTrue("no VoIP call", PhoneCommands.getDialogIds().isEmpty());
	}

	/** Bob calls; the incoming call screen that the engine starts is opened. */
	private IncomingCallActivity ringing(Future<SipTestAgent.Call>[] call) throws Exception {
		// alice must be registered before bob calls her, or his INVITE could not find her.
		SipServers.registerAlice();
		// The future goes into the caller's array, so the test can read bob's result after
		// clicking accept or reject.
		call[0] = farEnd.submit(() -> bob.call("alice"));
		Intent incoming = started(IncomingCallActivity.class);
		return Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup().get();
	}

	@Test
	public void incomingCallAcceptedThenTimerMuteDtmfHoldAndTransferWork() throws Exception {
		@SuppressWarnings("unchecked")
		Future<SipTestAgent.Call>[] call = new Future[1];
		IncomingCallActivity incoming = ringing(call);
		incoming.findViewById(ViewIds.accept_button).performClick();
		// A Call within 15 seconds means bob got 200 for his INVITE.
		SipTestAgent.Call up = call[0].get(15, TimeUnit.SECONDS);
		assertNotNull("bob got 200", up);
		ConnectedActivity connected = Robolectric.buildActivity(ConnectedActivity.class, started(ConnectedActivity.class))
				.setup().get();
		String id = PhoneCommands.getCurrentCallId();
		// Matches a time shown as m:ss, for example 0:01, somewhere in the text, which shows the
		// timer is running.
		await("the call timer shows", () -> connected.callListAdapter.duration.matches(".*\\d:\\d\\d.*"));

		// The test expects this id to toggle mute on the session: the first click mutes and the
		// second unmutes.
		connected.findViewById(ViewIds.speakerButton).performClick();
		assertTrue("muted", PhoneCommands.getCallSession(id).isMuted());
		connected.findViewById(ViewIds.speakerButton).performClick();
		assertFalse(PhoneCommands.getCallSession(id).isMuted());
		connected.findViewById(ViewIds.muteButton).performClick();
		assertEquals(View.VISIBLE, connected.findViewById(ViewIds.cC).getVisibility());
		// A click on cE puts 1 in cW and sends bob an INFO whose body carries signal=1.
		connected.findViewById(ViewIds.cE).performClick();
		assertEquals("1", ((EditText) connected.findViewById(ViewIds.cW)).getText().toString());
		SipTestAgent.Msg info = bob.nextRequest("INFO", 10);
		assertNotNull("DTMF sent", info);
		assertTrue(info.body.contains("signal=1"));

		connected.findViewById(ViewIds.dialpadButton).performClick();
		SipTestAgent.Msg hold = bob.nextRequest("INVITE", 10);
		assertNotNull("held", hold);
		// The re-INVITE offers inactive or sendonly media, so either direction attribute counts as
		// held.
		assertTrue(hold.body.contains("a=inactive") || hold.body.contains("a=sendonly"));

		// blind transfer: the call menu, then the number picked on the contact list
		connected.findViewById(ViewIds.addCallButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the menu's listener directly with the transfer item, as a tap on that item would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(BaseCallActivity.MENU_TRANSFER));
		assertEquals(StartTabType.CONTACT_LIST, started(PicoStartTab.class).getSerializableExtra("FRAGMENT_TAB_ITEM"));
		assertTrue(PicoUtils.placeCall(connected, "carol"));
		SipTestAgent.Msg refer = bob.nextRequest("REFER", 10);
		assertNotNull("transferred", refer);
		// A blind transfer: placing a call to carol sends bob a REFER whose Refer-To names carol
		// instead of starting a new call.
		assertTrue(refer.header("refer-to").contains("carol@127.0.0.1"));

		assertEquals(200, bob.inDialog(up, "BYE", null, null));
		await("the far end hung up, the screen closes", connected::isFinishing);
	}

	@Test
	public void incomingCallRejected() throws Exception {
		@SuppressWarnings("unchecked")
		Future<SipTestAgent.Call>[] call = new Future[1];
		IncomingCallActivity incoming = ringing(call);
		incoming.findViewById(ViewIds.reject_button).performClick();
		await("rejected", () -> !PhoneCommands.hasIncomingWaiting());
		// A null result within 15 seconds means bob's call was not answered, and 486 means it was
		// refused as busy.
		assertNull("not answered", call[0].get(15, TimeUnit.SECONDS));
		assertEquals("busy", 486, bob.lastStatus);
		await("incoming screen closed", incoming::isFinishing);
	}

	/** Ringing stops while the timer thread is already in the ringtone check: no repeat ringing is scheduled. */
	@Test
	public void ringingStoppedDuringTheRingtoneCheckDoesNotRepeat() throws Exception {
		File tone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ring.wav");
		tone.createNewFile();
		// The empty file gets 60000 ms of shadow media info, so the player can play it as a
		// ringtone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(tone)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		RingtoneController.playRingtone(Uri.fromFile(tone));
		// Both fields are private and static, so they are read by reflection with a null target.
		Field check = RingtoneController.class.getDeclaredField("ringbackTask");
		Field repeat = RingtoneController.class.getDeclaredField("ringTimerTask");
		check.setAccessible(true);
		repeat.setAccessible(true);
		TimerTask checking = (TimerTask) check.get(null);
		// Waits about a second while the ringtone plays, before ringing stops.
		Thread.sleep(1100);
		RingtoneController.stopRinging(false);
		// Running the captured check by hand after stopRinging stands for a timer thread that had
		// already begun it. The repeat-task field must stay null, so no new ringing was scheduled.
		checking.run(); // the timer took the check up before stopRinging cancelled it
		assertNull(repeat.get(null));
	}
}
