/*
 * Reaches app management the way a user does. It logs in fully, re-enters the password on the
 * authenticate screen, and opens management from the intent that screen starts. confirm() clicks
 * an action button and accepts its confirmation dialog, then waits for the app state to become
 * CLOSED. It finally checks which result the started dialog activity carries. The tests then check
 * the device records on the provisioning server. The uninstall test also follows the result
 * dialog's help into the embedded browser and back, ending on the login form.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblezo.android.pico.AppManagementActivity;
import com.oblezo.android.pico.AuthenticateUserActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** App management from the settings: the user authenticates again, then uninstalls or deactivates the service. */
@RunWith(RobolectricTestRunner.class)
public class AppManagementTest {

    /** Logs in, then authenticates again from the settings, which opens app management. */
    private static Activity openManagement(String user, String password) throws Exception {
        // The full login runs first, so the re-authentication that follows has an active session
        // and a known password to check.
        Jobs.logIn(Jobs.openLogin(), user, password);
        final AuthenticateUserActivity authenticate = Robolectric.buildActivity(AuthenticateUserActivity.class).setup().get();
        ((EditText) authenticate.findViewById(ViewIds.passwordField)).setText(password);
        authenticate.findViewById(ViewIds.loginButton).performClick();
        // Re-authentication finishes this activity and starts app management. The test waits for
        // the finish, then takes the started intent from the application's queue.
        Jobs.waitUntil("app management", authenticate::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppManagementActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppManagementActivity.class, next).setup().get();
    }

    /** Confirms the action of the button; the app then closes and shows the result. */
    private static Intent confirm(Activity management, int button, LoginResult shown) throws Exception {
        // The first click only opens a confirmation. The action runs when the dialog's positive
        // button is clicked.
        management.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The action ends by closing the app, so the test polls the app state. The result dialog
        // is started by the management activity, so its intent is read from that activity's
        // shadow.
        Jobs.waitUntil("the closed app", () -> LoginManager.getAppState() == AppState.CLOSED);
        Intent dialog = shadowOf(management).getNextStartedActivity();
        assertEquals(UPCDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The result travels as a serializable extra under "LOGIN_RESULT" and is compared with the
        // expected enum value.
        assertEquals(shown, dialog.getSerializableExtra("LOGIN_RESULT"));
        return dialog;
    }

    @Test
    public void serviceUninstalled() throws Exception {
        ProvisioningServer.Account account = Jobs.account("dora", "secret4");
        Activity management = openManagement("dora", "secret4");
        // Login registered exactly one device, so after uninstall the device map must be empty.
        assertEquals(1, account.devices.size());
        Intent shown = confirm(management, ViewIds.appManagementUninstallButton, LoginResult.DEVICE_DELETED);
        assertTrue(account.devices.isEmpty());

        // The result's help opens the embedded browser on the delete-device page; back returns to the result.
        UPCDialogActivity dialog = Robolectric.buildActivity(UPCDialogActivity.class, shown).setup().get();
        // The first button is the help action. It starts the embedded browser, which is built from
        // the intent the dialog queued.
        dialog.findViewById(ViewIds.dialogFirstButton).performClick();
        UPCEmbeddedBrowserActivity browser = Robolectric.buildActivity(UPCEmbeddedBrowserActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals(browser.getString(StringIds.urlDeleteDevice),
                shadowOf((WebView) browser.findViewById(ViewIds.embeddedWebView)).getLastLoadedUrl());
        // Back is delivered straight to onKeyDown. The browser answers by starting a fresh result
        // dialog, which is built from that intent.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = Robolectric.buildActivity(UPCDialogActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        // Its OK goes back to the login form.
        dialog.findViewById(ViewIds.dialogSecondButton).performClick();
        UPCLoginActivity login = Robolectric.buildActivity(UPCLoginActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        // SHOW_LOGIN is the step in which the login activity shows its form.
        Jobs.waitUntil("the login form", () -> login.currentStep == LoginState.SHOW_LOGIN);
    }

    @Test
    public void serviceDeactivated() throws Exception {
        ProvisioningServer.Account account = Jobs.account("emil", "secret9");
        confirm(openManagement("emil", "secret9"), ViewIds.appManagementDeactivateButton, LoginResult.SERVICE_DEACTIVATED);
        // Deactivation keeps the device entry but clears its active flag. The only entry is read
        // through the iterator because its key is not known here.
        assertFalse(account.devices.values().iterator().next().active);
    }
}
