/*
 * Robolectric tests that start the app from the launcher and follow the activities it starts,
 * reading each one from the application's queue of started intents. launch() resets PhApp's static
 * flags and the app state as a fresh process would, then returns the splash screen. nextActivity()
 * runs the main looper until an intent with a component appears, and launchAndGrant() answers the
 * permission request in between. The tests check the route to the login screen, a full login
 * against the SIP, chat and provisioning servers the test starts, and the return to the main tabs
 * from a kept login.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.ChatServers;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.genericlogin.GenericLoginActivity;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.sip.SipServers;
import com.oblezo.sip.SipTestAgent;
import com.oblezo.ws.cms.ApiVersion;
import com.oblezo.ws.cms.CmsWrapper;

import java.util.ArrayList;
import java.util.concurrent.ForkJoinPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.provisioning.ProvisioningServer;

/**
 * The job "open the app": Android creates PhApp, then starts the launcher activity, which hands on
 * to the splash screen; the splash then opens the login screen, or the main screen for a user who
 * is still logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application Robolectric created for this test; launch() asserts that it is a PhApp.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher as Android does and returns the splash screen it hands on to. */
    private SplashActivity launch() {
        assertTrue(app instanceof PhApp);
        // Android creates the audio engine service that the app binds and hands its binder back.
        TestAudioService.register();
        // A new process: nothing in memory says the app is active or initialized.
        PhApp.initialized = false;
        PhApp.appInit = false;
        // A stored APP_OPEN flag means the last process ended while the app was open, so the state
        // becomes CRUSHED; otherwise it is CLOSED.
        LoginManager.applyAppState(Prefs.getBoolean(PrefKey.APP_OPEN) ? AppState.CRUSHED : AppState.CLOSED);
        Robolectric.buildActivity(MainLauncherActivity.class).setup();
        // The only effect of the launcher that the test reads is the intent it starts, which must
        // name SplashActivity.
        Intent toSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
    }

    /** Runs the main thread until the app starts its next activity; the splash holds a second. */
    private Intent nextActivity() throws InterruptedException {
        // Ten seconds covers the splash's one-second hold. Each getNextStartedActivity call takes
        // the intent off the queue, so intents without a component are dropped as the loop goes
        // on.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // The permission request that the splash makes is an activity of the system: not ours.
        while (((next = shadowOf(app).getNextStartedActivity()) == null || next.getComponent() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("nothing started after the splash", next);
        return next;
    }

    /** Launches the app as a new user does and returns what the splash starts once the permissions are granted. */
    private Intent launchAndGrant() throws Exception {
        SplashActivity splash = launch();
        // The user answers the splash's permission request: all granted.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(com.oblezo.android.pico.listener.PermissionManager.REQUEST_CODE, request.requestCode);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        Intent next = nextActivity();
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void splashHandsOnToTheLoginScreenOfTheClient() throws Exception {
        // The screen expected is whichever class the router picks for this client, not a fixed
        // class.
        assertEquals(LoginActivityRouter.getLoginActivityClass().getName(), launchAndGrant().getComponent().getClassName());
    }

    /**
     * A new user logs in with alice of stubs/provisioning/accounts.txt on the login screen: the main
     * tabs open, the phone registers at kamailio with the login's SIP settings and rings when bob
     * calls, and the chat signs in at prosody with its XMPP settings.
     */
    @Test
    public void loginRegistersThePhoneAndSignsInTheChat() throws Exception {
        // The servers and alice's account must exist, and the providers must be registered, before
        // the app is launched.
        SipServers.startServers();
        ChatServers.start();
        ProvisioningServer.shared().addAccount("alice", "alicepw", "localhost");
        MainScreen.providers();
        // The host's part: the device is on Wi-Fi, with a DHCP lease of this machine's address.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007f; // 127.0.0.1, packed as Android packs it
        // The DNS server is the same loopback address.
        lease.dns1 = lease.ipAddress;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);

        Intent toLogin = launchAndGrant();
        GenericLoginActivity login = Robolectric.buildActivity(GenericLoginActivity.class, toLogin).setup().get();
        Carriers.logIn(login, "alice@localhost", "alicepw");
        Intent toTabs = nextActivity();
        assertEquals(PicoStartTab.class.getName(), toTabs.getComponent().getClassName());
        // Robolectric does not start activities itself, so the tabs are built from the intent that
        // the login started.
        Robolectric.buildActivity(PicoStartTab.class, toTabs).setup();

        Carriers.waitUntil("the SIP registration", PhoneCommands::isLoggedIn);
        Carriers.waitUntil("the chat sign-in", XmppAdapter.getInstance()::isLoggedIn);
        try (SipTestAgent bob = new SipTestAgent("bob", "bobpw")) {
            // 200 means bob's registration was accepted.
            assertEquals(200, bob.register(60));
            // The call runs on another thread so the test can keep polling for the incoming-call
            // screen meanwhile. bob cancels once alice rings, and try-with-resources closes bob
            // afterwards.
            ForkJoinPool.commonPool().submit(() -> bob.call("alice"));
            Carriers.waitUntil("the phone ringing", () -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent() != null && IncomingCallActivity.class.getName().equals(next.getComponent().getClassName());
            });
            bob.cancel();
        }
    }

    @Test
    public void storedLoginLandsOnTheMainScreen() throws Exception {
        // Logged in when the process ended, and the permissions granted before.
        Prefs.setBoolean(PrefKey.APP_OPEN, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS);
        // Everything the splash asks for is granted beforehand, so it does not wait for a
        // permission answer.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkCallingOrSelfPermission(Manifest.permission.READ_SMS));
        // The login result that the last login kept on the device.
        ProvisioningServer server = ProvisioningServer.shared();
        ProvisioningServer.Account sam = server.addAccount("sam", "pw", "upc");
        // The CMS calls run in login order, ending with activation for sam's customer id, and the
        // combined login result is kept in the offline cache as a previous login would have left
        // it.
        CmsWrapper.setCmsVersion(ApiVersion.version7);
        CmsWrapper.init(server.cmsUrl(), server.cmsUrl(), app, "pico", new ArrayList(), false);
        CmsWrapper.getToken();
        CmsWrapper.authenticate("sam", "pw", "upc");
        CmsWrapper.activateV2("sam", "pw", "upc", sam.customerId);
        new OfflineLoginCache(null).save(CmsWrapper.combinedLogin());
        launch();
        // Android creates the phone service that the splash starts; it restores the session.
        Intent service;
        // Services the splash started before SipPhoneService are taken off the queue and skipped.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!SipPhoneService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services, so the test builds this one and runs only its
        // create step.
        Robolectric.buildService(SipPhoneService.class, service).create();

        assertEquals(PicoStartTab.class.getName(), nextActivity().getComponent().getClassName());
    }
}
