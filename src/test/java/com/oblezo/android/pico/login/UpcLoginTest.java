package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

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

    private UPCLoginActivity activity;

    @Before
    public void openLogin() throws Exception {
        Jobs.onWifi();
        Prefs.setString(PrefKey.UPC_DOMAIN, "upc");
        activity = Robolectric.buildActivity(UPCLoginActivity.class).setup().get();
        Jobs.waitUntil("the login form", () -> activity.currentStep == LoginState.SHOW_LOGIN);
    }

    private void submit(String user, String password) {
        ((EditText) activity.findViewById(ViewIds.usernameField)).setText(user);
        ((EditText) activity.findViewById(ViewIds.passwordField)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
    }

    @Test
    public void loggedInAndOnTheMainTabs() throws Exception {
        ProvisioningServer.Account account = Jobs.account("anna", "secret1");
        submit("anna", "secret1");
        // First login of this customer: the terms come first.
        Jobs.waitUntil("the terms", () -> activity.findViewById(ViewIds.agreeButton) != null);
        activity.findViewById(ViewIds.agreeButton).performClick();
        Jobs.waitUntil("the main tabs", activity::isFinishing);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PicoStartTab.class.getName(), next.getComponent().getClassName());
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNotNull(LoginManager.getLoginResult());
        assertEquals(1, account.devices.size());

        PicoStartTab tabs = Robolectric.buildActivity(PicoStartTab.class, next).setup().get();
        assertNotNull(tabs.findViewById(ViewIds.tabContainer));
        assertTrue(PhoneCommands.hasAccount());
    }

    @Test
    public void badPasswordRefused() throws Exception {
        Jobs.account("bert", "secret2");
        submit("bert", "wrong");
        Jobs.waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(activity.getString(StringIds.errorTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNotEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
