/*
 * Delivers each push job as a system broadcast and lets the app's receivers react. runUntil stands
 * in for Android's scheduling: each poll drains the started-service queue, runs the IntentService
 * subclasses among them, and idles the main looper. logIn builds a complete session: CMS token,
 * validation, activation and combined login, then a SIP registration on the local SIP server.
 * registerPush adds GCM registration on top of that session. The tests then check the
 * notifications, preferences, calls table, SIP dialogs and server records that each job leaves
 * behind.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.pico.IncomingCallActivity;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.genericlogin.LoginHandler;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.genericlogin.LoginPhaseListener;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallType;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.sip.SipServers;
import com.oblezo.sip.SipTestAgent;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.transport.TransportType;
import com.oblezo.ws.cms.ApiVersion;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.provisioning.ProvisioningServer;

/**
 * The jobs of part push, each started as Android starts it: a broadcast to the app's receivers
 * (GCM's among them), the intent services they start run as Android runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager lists every notification the jobs post, which is what
     * notification() searches.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the main thread and the intent services the app starts until the condition holds. */
    @SuppressWarnings("unchecked")
    private void runUntil(String what, Callable<Boolean> condition) throws Exception {
        // Each poll drains the whole started-service queue. Services that are not IntentService
        // subclasses are removed without running. Services started by the ones that run are picked
        // up on the next poll.
        Jobs.waitUntil(what, () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(c)) {
                    // The service is created and given one start command with flags 0 and start id
                    // 1, as Android would start it.
                    Robolectric.buildService((Class<Service>) c, i).create().startCommand(0, 1);
                }
            }
            return condition.call();
        });
    }

    /**
     * Returns the first posted notification whose content title equals the argument, or null, so a
     * condition can poll for it.
     */
    private Notification notification(String title) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle())) {
                return n;
            }
        }
        return null;
    }

    private void boot(boolean autoStart) {
        Prefs.setString(PrefKey.SP_UUID_KEY, "U1000");
        Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, autoStart);
        // The broadcast reaches the receivers registered for BOOT_COMPLETED. Idling runs them, and
        // whatever activity they start, before the caller looks.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheAppOnlyWithAutoStart() {
        boot(true);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        boot(false);
        // The first boot's intent was already consumed by getNextStartedActivity, so a null here
        // shows the second boot started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void commercialMessageStoredShownAndOpened() throws Exception {
        // The RECEIVE action routes the broadcast to the app's GCM receiver. The header becomes
        // the notification's title and the body its text.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageType", "c.a.n.c")
                .putExtra("id", "7").putExtra("header", "Offer").putExtra("body", "Half price").putExtra("url", "http://127.0.0.1/offer"));
        runUntil("the message", () -> notification("Offer") != null);
        assertEquals("Half price", shadowOf(notification("Offer")).getContentText());

        // The user taps it: the stored message opens its page, once.
        notification("Offer").contentIntent.send();
        // Sending the content intent and then idling lets the activity it starts be recorded in
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/offer"), view.getData());
        // After the page opens, the stored message is gone, so tapping the notification again
        // finds nothing to open.
        assertNull(Prefs.getObject(PrefTypedKey.COMMERCIAL_MESSAGE));
    }

    @Test
    public void incomingCallPushWakesTheAppForTheCall() throws Exception {
        // Both flags are set before the broadcast, so they are already in place when the push is
        // handled.
        Prefs.setBoolean(PrefKey.PUSH_SERVICE_ENABLED, true);
        Prefs.setBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE, true);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageType", "c.a.n.i.c")
                .putExtra("callId", "push-1").putExtra("callerId", "0521112222").putExtra("MvpnsSipHost", "127.0.0.1"));
        runUntil("the app woken", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PicoStartTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The handled push leaves push mode on and records the caller from the broadcast.
        assertEquals("0521112222", Prefs.getString(PrefKey.PUSH_MODE_CALLER_ID));
        assertTrue(Prefs.getBoolean(PrefKey.PUSH_MODE_ACTIVE));
    }

    /** A push mode left on by an earlier push, its 30 seconds long over, gives way to the next call. */
    @Test
    public void stalePushModeGivesWayToTheNextPushedCall() throws Exception {
        Prefs.setBoolean(PrefKey.PUSH_SERVICE_ENABLED, true);
        Prefs.setBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE, true);
        Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, true);
        // The stored timestamp is 60000 ms old, twice the 30 seconds, so the earlier push mode
        // counts as expired. A caller id replaced by the new one shows the push was handled rather
        // than ignored.
        Prefs.setLong(PrefKey.PUSH_TIMESTAMP, System.currentTimeMillis() - 60000);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageType", "c.a.n.i.c")
                .putExtra("callId", "push-2").putExtra("callerId", "0523334444").putExtra("MvpnsSipHost", "127.0.0.1"));
        runUntil("the app woken", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("0523334444", Prefs.getString(PrefKey.PUSH_MODE_CALLER_ID));
    }

    /**
     * Logs in as the app's login leaves it: a CMS session for the account, the login's settings
     * applied and the SIP account registered at kamailio.
     */
    private ProvisioningServer.Account logIn() throws Exception {
        ProvisioningServer server = ProvisioningServer.shared();
        // The account's domain is the loopback address, so the SIP registration goes to the local
        // server that ensureRunning starts.
        ProvisioningServer.Account alice = server.addAccount("alice", "pw", "127.0.0.1");
        alice.sipPassword = "alicepw";
        alice.phone = "5511999990001";
        Jobs.onWifi();
        // The CMS version of the app's settings, at the stand-in's address (8480 may be taken).
        CmsWrapper.setCmsVersion(ApiVersion.version8);
        // The same server url is used for both CMS endpoints. The list is a raw ArrayList because
        // the test only needs an empty one.
        CmsWrapper.init(server.cmsUrl(), server.cmsUrl(), app, "pico", new ArrayList(), false);
        // These calls follow the login's order: a token, the user validated by the account's
        // access token, then activation by the account's phone.
        CmsWrapper.getToken();
        CmsWrapper.validateUser(alice.accessToken);
        CmsWrapper.activateV3(alice.phone);
        // What the login's combined-login and language phases record.
        LoginManager.setLoginResult(CmsWrapper.combinedLogin());
        // The login state and language file are set by hand because no login activity runs here to
        // record them.
        LoginManager.loginState = GenericLoginConstants.COMBINED_LOGIN;
        Prefs.setString(PrefKey.LAST_LANGUAGE_FILE, "en");
        SipServers.ensureRunning();
        // The phone's SIP stack, with its codecs, on this machine's address, as the app brings it up on a network.
        if (!PhoneCommands.isInitialized()) {
            // The phone thread is static and survives between tests in the same JVM, so it is only
            // reinitialised when it is not yet running.
            PhApp.reinitPhoneThread(app);
        }
        PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", null, null);
        // The settings are applied before the state becomes ACTIVE. The wait then ends only once
        // the SIP stack reports a registration.
        LoginManager.applyLoginSettings();
        LoginManager.applyAppState(AppState.ACTIVE);
        runUntil("the SIP registration", PhoneCommands::isLoggedIn);
        return alice;
    }

    /** Registers for push through GCM as the carriers' logins do, on a device with Google's services. */
    private void registerPush() throws Exception {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // Installing the package named "com.google.android.gsf" makes Google's services look
        // present, which GCM registration checks for.
        shadowOf(app.getPackageManager()).installPackage(gsf);
        GcmWrapper.register(app.getString(StringIds.gcm_sender_id));
        runUntil("the GCM registration", GcmWrapper::isRegistered);
    }

    @Test
    public void pushRegisteredAndTokenSentAtLogin() throws Exception {
        ProvisioningServer.Account alice = logIn();
        Carriers.withPushServices();
        // The login's last phase, after its configuration and resources; the login screen hears the result.
        Object[] result = new Object[1];
        // A dynamic proxy implements LoginPhaseListener and stores the first argument of every
        // callback in the one-element array. The lambda can write to that array, and the wait ends
        // at the first result.
        LoginHandler.getInstance().setCallback((LoginPhaseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {LoginPhaseListener.class}, (proxy, method, args) -> result[0] = args[0]));
        // updatePushToken is invoked directly as the login's last phase, since the earlier phases
        // were done by logIn.
        LoginHandler.getInstance().updatePushToken();
        runUntil("the end of the login", () -> result[0] != null);
        assertEquals(LoginPhase.SUCCESS, result[0]);
        assertEquals(GcmWrapper.getRegistrationId(), alice.pushToken);
    }

    @Test
    public void missedCallPushSyncedIntoCallsAndNotified() throws Exception {
        ProvisioningServer.Account alice = logIn();
        registerPush();
        // The server's missed-call entry carries this device's registration id, a number and a
        // call id. The sync this push triggers fetches it.
        alice.missedCalls.add(new String[] {GcmWrapper.getRegistrationId(), "0521234567", "call-1"});
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "m"));
        runUntil("the missed call shown", () -> notification(app.getString(StringIds.missedCallLabel)) != null);
        // Exactly one record for the number, typed MISSED, shows the sync stored the call once.
        List<?> calls = CallsTable.getInstance().getCallsForNumber("0521234567");
        assertEquals(1, calls.size());
        assertEquals(CallType.MISSED, ((CallRecord) calls.get(0)).callType);
    }

    /**
     * The app closed after login, its session kept; a pushed call is accepted on the incoming call
     * screen: the phone calls the pushed call's id at the SIP host of the push, where the caller is.
     */
    @Test
    public void pushedCallAcceptedReachesTheCallerAndConnects() throws Exception {
        logIn();
        // Logging out while keeping the session closes the app but leaves the credentials that the
        // pushed call needs later.
        LogoutManager.logoutKeepSession();
        runUntil("the app closed", () -> LoginManager.getAppState() == AppState.CLOSED);
        // try-with-resources closes the caller's agent even when an assertion fails, so its SIP
        // port is freed for later tests.
        try (SipTestAgent bob = new SipTestAgent("bob", "bobpw")) {
            // The agent registers for 60 seconds and must get 200 from the local server before the
            // push is sent.
            assertEquals(200, bob.register(60));
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageType", "c.a.n.i.c")
                    .putExtra("callId", "bob").putExtra("callerId", "0612345987").putExtra("MvpnsSipHost", "127.0.0.1")
                    .putExtra("MvpnsSipPort", String.valueOf(SipServers.SIP_PORT)));
            runUntil("the app woken", () -> shadowOf(app).peekNextStartedActivity() != null);
            // Android creates the main screen that the push starts, and the audio engine service it binds
            MainScreen.providers();
            // The main screen's providers and the audio service are registered first because the
            // tab being created needs them.
            TestAudioService.register();
            ActivityController<PicoStartTab> main = Robolectric.buildActivity(PicoStartTab.class, shadowOf(app).getNextStartedActivity()).create();
            // it comes up itself (Android goes on only with a screen that has not finished)
            assertFalse(main.get().isFinishing());
            // Only after create has not finished does the rest of the lifecycle run. Resuming is
            // what starts the incoming call screen.
            main.start().postCreate(null).resume();
            Intent ring = shadowOf(app).getNextStartedActivity();
            assertEquals(IncomingCallActivity.class.getName(), ring.getComponent().getClassName());
            Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get().findViewById(ViewIds.accept_button).performClick();

            // The agent waits up to 10 for the INVITE the accept button sends.
            SipTestAgent.Msg invite = bob.nextRequest("INVITE", 10);
            assertNotNull("the caller got the INVITE", invite);
            assertTrue(invite.firstLine, invite.firstLine.startsWith("INVITE sip:bob@127.0.0.1"));
            String id = PhoneCommands.getActiveDialogId();
            // The dialog id is read once, right after the accept, and the poll follows that
            // session until it is OPEN.
            runUntil("the call up", () -> PhoneCommands.findSession(id).getState() == DialogState.OPEN);
            // Hanging up and waiting for an empty dialog list ends the call before the agent is
            // closed.
            PhoneCommands.hangupAllCalls();
            runUntil("the call ended", () -> PhoneCommands.getDialogIds().isEmpty());
        }
    }

    private void networkChanged() {
        // The broadcast carries the current active network info, as the system sends it when
        // connectivity changes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
    }

    @Test
    public void connectivityChangeRegistersAgainWhereThePolicyAllows() throws Exception {
        logIn();
        // After an explicit SIP logout, a connectivity broadcast alone must bring the registration
        // back under the policy logIn installed.
        PhoneCommands.logout();
        runUntil("the registration gone", () -> !PhoneCommands.isLoggedIn());
        networkChanged();
        runUntil("the SIP registration", PhoneCommands::isLoggedIn);

        // On mobile data under a Wi-Fi-only policy the phone logs out.
        LoginManager.getLoginResult().getCc().setCpl(DistributionEnums.ConnectionPolicy.WIFI_ONLY);
        // The stored login result is switched to WIFI_ONLY and the active network to mobile data
        // before the broadcast, so the same change now ends the registration.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        networkChanged();
        runUntil("the logout", () -> !PhoneCommands.isLoggedIn());
    }
}
