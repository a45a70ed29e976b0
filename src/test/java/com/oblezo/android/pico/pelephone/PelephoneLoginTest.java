/*
 * Runs PelephoneLoginActivity against a stub provisioning server. The first test goes through the
 * welcome screen, a rejected short number, the SMS code and the terms popup. After login it checks
 * the terms screen, the push registration, and a status screen whose OK button opens the popup.
 * The second test feeds a failure with code 13 straight into the activity and advances the main
 * looper by 5 seconds to see the retry run. The third checks that the acs_fax setting at "0"
 * leaves the welcome screen out.
 */
package com.oblezo.android.pico.pelephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblezo.android.pico.PelephoneInActivity;
import com.oblezo.android.pico.PelephonePopupActivity;
import com.oblezo.android.pico.PelephoneTCActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.paltel.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.provisioning.ProvisioningServer;

/** The Pelephone login: number, SMS code, the terms popup signed, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class PelephoneLoginTest {

    @Test
    public void logsInAfterSigningTheTermsPopup() throws Exception {
        ProvisioningServer server = Carriers.settings();
        // Pelephone's user names are the subscribers' numbers.
        ProvisioningServer.Account account = server.addAccount("972502345678", "pw", "pelephone");
        Carriers.withPushServices();
        // Kept final because the waits below read its views.
        final PelephoneLoginActivity activity = Robolectric.buildActivity(PelephoneLoginActivity.class).setup().get();
        Carriers.waitUntil("the welcome screen", () -> activity.findViewById(ViewIds.welcome_ok_button) != null);
        activity.findViewById(ViewIds.welcome_ok_button).performClick();

        EditText number = (EditText) activity.findViewById(ViewIds.landline_text);
        number.setText("050");
        // Clears the dialogs recorded so far, so the check below sees only a dialog raised by the
        // short number.
        ShadowAlertDialog.reset();
        activity.findViewById(ViewIds.request_code_button).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // No code exists on the stub for "050", so the rejected number never led to a code being
        // issued.
        assertNull(server.validationCode("050"));

        number.setText("0502345678");
        activity.findViewById(ViewIds.request_code_button).performClick();
        // Confirms the dialog telling the user that the code was sent.
        Carriers.confirmNextDialog("the code sent");
        Carriers.waitUntil("the code screen", () -> activity.findViewById(ViewIds.passkey_text) != null);
        ((EditText) activity.findViewById(ViewIds.passkey_text)).setText(server.validationCode("0502345678"));
        activity.findViewById(ViewIds.send_code_button).performClick();

        Carriers.waitUntil("the terms popup", () -> activity.findViewById(ViewIds.popup_ok_button) != null);
        // The popup must show the text the stub account holds for it.
        assertEquals(account.popupText, ((TextView) activity.findViewById(ViewIds.popup_text)).getText().toString());
        activity.findViewById(ViewIds.popup_ok_button).performClick();
        Carriers.waitUntil("the login", () -> LoginManager.loginState == GenericLoginConstants.LOGGED_IN);
        // The stub records that the popup was signed, and only after that does the login finish.
        assertTrue(account.popupSigned);
        assertEquals("972502345678", LoginManager.getLoginResult().getAcc().getSc().getUn());

        // The terms again, as the settings' terms row opens them.
        final PelephoneTCActivity terms = Robolectric.buildActivity(PelephoneTCActivity.class).setup().get();
        // The terms text arrives asynchronously, so this polls until the view holds the account's
        // popup text.
        Carriers.waitUntil("the terms", () -> account.popupText.equals(
                ((TextView) terms.findViewById(ViewIds.pelephoneTcText)).getText().toString()));

        // Once logged in the app registers for push; then the service's status screen, its OK
        // button leading to the popup while the service is on.
        Carriers.waitUntil("the push registration", () -> {
            // Each poll runs the push service once and then checks whether registration has
            // finished.
            Carriers.runPushService();
            return GcmWrapper.isRegistered();
        });
        // With this client status on the stub, the status screen is expected to show the
        // enabled-status string.
        account.clientStatus = 1;
        // The "show_ok_button" extra makes the screen offer the OK button that is clicked below.
        final PelephoneInActivity status = Robolectric.buildActivity(PelephoneInActivity.class,
                new Intent().putExtra("show_ok_button", true)).setup().get();
        Carriers.waitUntil("the status", () -> status.getString(StringIds.pelephoneInEnabledStatus).equals(
                ((TextView) status.findViewById(ViewIds.pelephoneInStatus)).getText().toString()));
        // The OK button should start PelephonePopupActivity, which is checked from the
        // application's started-activity queue.
        status.findViewById(ViewIds.pelephoneInOkButton).performClick();
        assertEquals(PelephonePopupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusedWithCode13IsRetriedFiveSecondsLaterWithoutHoldingTheScreen() throws Exception {
        Carriers.settings();
        final PelephoneLoginActivity activity = Robolectric.buildActivity(PelephoneLoginActivity.class).setup().get();
        Carriers.waitUntil("the welcome screen", () -> activity.findViewById(ViewIds.welcome_ok_button) != null);
        // as the sign-up task reports it, on the UI thread
        activity.onResultForKey(null, LoginResult.FAILURE, 13);
        // Right after the failure retriesLeft is still -1, so the retry was delayed rather than
        // run at once.
        assertEquals("not retried yet", -1, activity.retriesLeft);
        // Advances the main looper's clock by 5 seconds so the delayed retry runs; retriesLeft
        // then reads -2.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("retried", -2, activity.retriesLeft);
    }

    @Test
    public void opensWithoutTheLoginWhenTheBuildTurnsItOff() throws Exception {
        // With StringIds.acs_fax set to "0", the activity is expected to show no welcome OK
        // button.
        Carriers.settings(StringIds.acs_fax, "0");
        PelephoneLoginActivity activity = Robolectric.buildActivity(PelephoneLoginActivity.class).setup().get();
        assertNull(activity.findViewById(ViewIds.welcome_ok_button));
    }
}
