/*
 * Logs a user in against stub accounts through the Jobs helpers and then logs out by a different
 * path in each test. The first test uses the exit screen's confirm dialog and waits for the CLOSED
 * state and the killed process, then checks that a fresh PicoStartTab sends the user to the
 * splash. The second test empties and saves every account field, which clears the SIP parameters.
 * It then replays a new process start (permissions, app state from the APP_OPEN pref, launcher,
 * splash and phone service) and expects the login screen. The third test points the CMS client at
 * a socket that never answers and checks that logoutFull returns in bounded time.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.pico.AccountActivity;
import com.oblezo.android.pico.ExitActivity;
import com.oblezo.android.pico.MainLauncherActivity;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.sdk.net.ws.api.services.CmsApiRestV7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Logging out from the exit screen or the account screen of the settings, then starting again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void loggedOutAndBackAtLogin() throws Exception {
        Jobs.account("carl", "secret3");
        // Creates the account on the stub server, then logs in with the same credentials through
        // the login screen.
        Jobs.logIn(Jobs.openLogin(), "carl", "secret3");
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(ViewIds.EXIT_SECOND_BUTTON).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // On this dialog the logout is started by the negative button.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Jobs.waitUntil("the logout", () -> LoginManager.getAppState() == AppState.CLOSED);
        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert it
        // and go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Started again, the program goes to its splash and login instead of the main tabs.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Only create() is needed, because the choice of the next screen is made while the
        // activity is being created.
        Robolectric.buildActivity(PicoStartTab.class).create();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutFromTheAccountScreen() throws Exception {
        Jobs.account("dana", "secret8");
        Jobs.logIn(Jobs.openLogin(), "dana", "secret8");
        assertTrue(LoginManager.getSipParams().isConfigured());

        // Every field emptied and saved: the account is deleted, and the user logs out.
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // All six account fields must be blank for the save to count as deleting the account.
        for (int id : new int[] {ViewIds.accountUserName, ViewIds.accountDisplayName, ViewIds.accountAuthName,
                ViewIds.accountPassword, ViewIds.accountDomain, ViewIds.accountProxy}) {
            ((EditText) screen.findViewById(id)).setText("");
        }
        screen.findViewById(ViewIds.accountSaveButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog's positive button posted to the main looper, before the
        // SIP parameters are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getSipParams().isConfigured());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Started again from the launcher as a new process, the permissions granted before: the
        // phone service restores no session, and the splash opens the login screen.
        Application app = RuntimeEnvironment.getApplication();
        // These are the permissions the earlier process would already hold, so the splash does not
        // stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS);
        TestAudioService.register();
        // If APP_OPEN is still set, the previous process is treated as CRUSHED; otherwise it is
        // treated as CLOSED.
        LoginManager.applyAppState(Prefs.getBoolean(PrefKey.APP_OPEN) ? AppState.CRUSHED : AppState.CLOSED);
        // Both queues are emptied so that the activity and service taken below are the ones this
        // launch started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainLauncherActivity.class).setup();
        // The splash is built from the intent the launcher just started.
        Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Creates the service that these launches queued, so it can run its restore step and find
        // no session.
        Robolectric.buildService(SipPhoneService.class, shadowOf(app).getNextStartedService()).create();
        // Peeks rather than takes, so the assertion below can still take the intent.
        Jobs.waitUntil("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivityRouter.getLoginActivityClass().getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutWithWaitIsBoundedWhileTheCmsLogoutHangs() throws Exception {
        Jobs.account("erin", "secret5");
        Jobs.logIn(Jobs.openLogin(), "erin", "secret5");

        // A CMS that takes the logout request and never answers (the client waits 15 s for it).
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Binds an ephemeral port on loopback with a backlog of 50. Connections are queued by
            // the socket, but nothing ever reads or replies, so the logout request hangs.
            CmsApiRestV7.getInstance().setBaseUrl(
                    "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/cms");
            // The logout waits at most 2000 ms for the CMS logout, then goes on.
            long start = System.currentTimeMillis();
            LogoutManager.logoutFull(true, true, false);
            // The 8000 ms limit leaves room above the 2000 ms wait and stays well below the
            // client's 15 s timeout, so passing shows the shorter bound took effect.
            assertTrue(System.currentTimeMillis() - start < 8000);
        }
    }
}
