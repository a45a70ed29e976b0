/*
 * Logs in on the generic login screen against the provisioning server, first with a user lacking
 * "@domain" and then with "gina@generic". The first send shows an alert instead of logging in. The
 * second goes on to the terms page, which is marked loaded and accepted, and the test waits for
 * the screen to finish. It then checks the app state, the stored login result, and that the
 * account's push token equals the app's registration id.
 */
package com.oblezo.android.pico.genericlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** The generic login (user@domain, password), with the CMS of the shipped settings on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GenericLoginTest {

    @Test
    public void logsInAfterAMissingDomain() throws Exception {
        ProvisioningServer server = Carriers.settings(StringIds.cms_version, "7");
        ProvisioningServer.Account gina = server.addAccount("gina", "pass1", "generic");
        // Push services are installed so push registration can take place; the token it yields is
        // checked at the end.
        Carriers.withPushServices();
        server.addLanguage("en", "2", "<file_info domain_id=\"generic\" language=\"en\" version=\"2\"></file_info>");
        final GenericLoginActivity activity = Robolectric.buildActivity(GenericLoginActivity.class).setup().get();
        Carriers.waitUntil("the form", () -> activity.findViewById(ViewIds.iW) != null);

        ((EditText) activity.findViewById(ViewIds.jb)).setText("gina");
        ((EditText) activity.findViewById(ViewIds.iX)).setText("pass1");
        activity.findViewById(ViewIds.iW).performClick();
        // The first send, without a domain, shows an alert whose title is the StringIds.fw string.
        assertEquals(activity.getString(StringIds.fw), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((EditText) activity.findViewById(ViewIds.jb)).setText("gina@generic");
        activity.findViewById(ViewIds.iW).performClick();
        Carriers.waitUntil("the terms", () -> activity.findViewById(ViewIds.webLoginButton2) != null);
        Carriers.pageLoaded(activity);
        activity.findViewById(ViewIds.webLoginButton2).performClick();
        // Every poll also runs any GCMIntentService the app started, so push registration can
        // complete while the login is awaited.
        Carriers.waitUntil("the end of the login", () -> {
            Carriers.runPushService();
            return activity.isFinishing();
        });

        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNotNull(LoginManager.getLoginResult());
        assertNotNull(gina.pushToken);
        // The token the server recorded is the app's own registration id.
        assertEquals(GcmWrapper.getRegistrationId(), gina.pushToken);
    }
}
