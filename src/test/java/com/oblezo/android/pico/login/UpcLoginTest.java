/*
 * Each test starts from the login screen that Jobs.openLogin returns and creates its own account
 * on the provisioning server. A correct login moves to PicoStartTab with an active state and one
 * registered device. Starting UPCLoginActivity again logs the stored user in without the form.
 * Setting an update version and link on the server stops the login at the update dialog and leaves
 * the state CLOSED. An empty password and a wrong one are both refused, and no activity starts.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** The UPC login, from the screen the router opens, against the provisioning stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpcLoginTest {

    /**
     * Set anew before every test by openLogin, so no test sees another's screen.
     */
    private UPCLoginActivity activity;

    @Before
    public void openLogin() throws Exception {
        activity = Jobs.openLogin();
    }

    @Test
    public void loggedInAndOnTheMainTabs() throws Exception {
        ProvisioningServer.Account account = Jobs.account("anna", "secret1");
        Jobs.logIn(activity, "anna", "secret1");

        // The application's started-activity queue shows where the login led.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PicoStartTab.class.getName(), next.getComponent().getClassName());
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNotNull(LoginManager.getLoginResult());
        assertEquals(1, account.devices.size());

        // Android creates the audio engine's service when the main tabs bind it.
        TestAudioService.register();
        // The tabs are built from the very intent the login started, then checked for their
        // container and for an account in the phone engine.
        PicoStartTab tabs = Robolectric.buildActivity(PicoStartTab.class, next).setup().get();
        assertNotNull(tabs.findViewById(ViewIds.tabContainer));
        assertTrue(PhoneCommands.hasAccount());
    }

    @Test
    public void storedSessionLogsInOnStart() throws Exception {
        Jobs.account("cleo", "secret6");
        Jobs.logIn(activity, "cleo", "secret6");
        // The queue is cleared so the activity read below can only come from the second start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Started again, the remembered user is checked with the server and let in, with no form.
        UPCLoginActivity again = Robolectric.buildActivity(UPCLoginActivity.class).setup().get();
        // No form is filled; the stored session is checked on its own, so the test polls until the
        // activity finishes.
        Jobs.waitUntil("the login", again::isFinishing);
        assertEquals(PicoStartTab.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateOfferedAtLogin() throws Exception {
        Jobs.account("hugo", "secret11");
        ProvisioningServer server = ProvisioningServer.shared();
        server.updateVersion = "2.0";
        server.updateUrl = "http://127.0.0.1:8480/pico-2.0.apk";
        // The shared server is changed for this test, and the finally block sets updateUrl back to
        // null even when a wait fails.
        try {
            Jobs.submit(activity, "hugo", "secret11");
            // The terms screen comes first in this flow; the update offer appears only after the
            // agree button is pressed.
            Jobs.waitUntil("the terms", () -> activity.findViewById(ViewIds.agreeButton) != null);
            activity.findViewById(ViewIds.agreeButton).performClick();
            // The login stops at the offer of the update, which keeps its link.
            Jobs.waitUntil("the update", () -> activity.getString(StringIds.updateTitle)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } finally {
            server.updateUrl = null;
        }
        // UpdateManager keeps the link the server offered, and the state stays CLOSED because the
        // login never completed.
        assertEquals("http://127.0.0.1:8480/pico-2.0.apk", UpdateManager.getUpdateLink());
        assertEquals(AppState.CLOSED, LoginManager.getAppState());
    }

    @Test
    public void emptyOrBadPasswordRefused() throws Exception {
        Jobs.account("bert", "secret2");
        // An empty password is caught on the phone: the missing-credentials dialog is there right
        // after submit, with no wait.
        Jobs.submit(activity, "bert", "");
        assertEquals(activity.getString(StringIds.missingCredentialsTitle),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        Jobs.submit(activity, "bert", "wrong");
        // The progress dialogs come and go; the refusal is the error dialog that stays.
        Jobs.waitUntil("the refusal", () -> activity.getString(StringIds.errorTitle)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // A refused login leaves the state short of ACTIVE and starts no activity.
        assertNotEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
