package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.oblezo.android.pico.AppManagementActivity;
import com.oblezo.android.pico.AuthenticateUserActivity;
import com.oblezo.android.pico.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** App management from the settings: the user authenticates again, then uninstalls the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowExpatXml.class)
public class AppManagementTest {

    @Test
    public void serviceUninstalled() throws Exception {
        ProvisioningServer.Account account = Jobs.account("dora", "secret4");
        Jobs.logIn(Jobs.openLogin(), "dora", "secret4");
        assertEquals(1, account.devices.size());

        final AuthenticateUserActivity authenticate = Robolectric.buildActivity(AuthenticateUserActivity.class).setup().get();
        ((EditText) authenticate.findViewById(ViewIds.passwordField)).setText("secret4");
        authenticate.findViewById(ViewIds.loginButton).performClick();
        Jobs.waitUntil("app management", authenticate::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppManagementActivity.class.getName(), next.getComponent().getClassName());

        Activity management = Robolectric.buildActivity(AppManagementActivity.class, next).setup().get();
        management.findViewById(ViewIds.appManagementUninstallButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.waitUntil("the uninstall", () -> account.devices.isEmpty());
        Jobs.waitUntil("the closed app", () -> LoginManager.getAppState() == AppState.CLOSED);

        Intent dialog = shadowOf(management).getNextStartedActivity();
        assertEquals(UPCDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(LoginResult.DEVICE_DELETED, dialog.getSerializableExtra("LOGIN_RESULT"));
    }
}
