/*
 * Runs the carrier's whole login in one activity against the provisioning server. The test first
 * seeds an account, plus a device keyed by the Android id it writes into secure settings. It then
 * clicks through the terms and submits an empty customer id to trigger the validation dialog. Next
 * it submits the account's real id, takes the web login choice and polls until the activity
 * finishes. Push services are switched on before the activity is built, so the final assertions
 * can check both the app state and the push token the server recorded.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** The Bezeq login: terms, the customer id, the login choice page, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class BezeqLoginTest {

    @Test
    public void logsInWithTheCustomerIdAfterAnEmptyOne() throws Exception {
        // This carrier's client talks to CMS 8.
        ProvisioningServer server = Carriers.settings(StringIds.cms_version, "8");
        ProvisioningServer.Account account = server.addAccount("bez", "pw", "bezeq");
        // The operator provisioned this device for the account and sent its customer id by SMS.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b1");
        // The map key must equal the ANDROID_ID written just above. The server recognises the
        // device by that key, so changing one value without the other breaks the lookup.
        account.devices.put("b1", new ProvisioningServer.Device("b1"));
        Carriers.withPushServices();
        final BezeqLoginActivity activity = Robolectric.buildActivity(BezeqLoginActivity.class).setup().get();
        Carriers.waitUntil("the terms screen", () -> activity.findViewById(ViewIds.continueButton) != null);
        activity.findViewById(ViewIds.continueButton).performClick();

        EditText id = (EditText) activity.findViewById(ViewIds.customerIdInput);
        // The field is still empty here. The submit must raise the empty-field dialog locally, and
        // the assertion compares that dialog's title with the resource string.
        activity.findViewById(ViewIds.submitButton).performClick();
        assertEquals(activity.getString(StringIds.empty_field_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        id.setText(account.uniqueUserId);
        // The same field now holds the account's uniqueUserId, so this submit passes validation
        // and moves on to the login choice.
        activity.findViewById(ViewIds.submitButton).performClick();
        Carriers.waitUntil("the login choice", () -> activity.findViewById(ViewIds.webLoginButton2) != null);
        Carriers.pageLoaded(activity);
        activity.findViewById(ViewIds.webLoginButton2).performClick();
        // The push service runs inside each poll, so push work the login starts can progress while
        // the test waits for the activity to finish.
        Carriers.waitUntil("the end of the login", () -> {
            Carriers.runPushService();
            return activity.isFinishing();
        });
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertNotNull(LoginManager.getLoginResult());
        // A non-null token shows that the login sent a push token to the provisioning server for
        // this account.
        assertNotNull(account.pushToken);
    }
}
