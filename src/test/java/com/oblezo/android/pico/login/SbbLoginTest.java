/*
 * Drives SBBLoginActivity through one whole sign-up. Preferences are seeded so the activity
 * resumes at the number screen with the Swiss prefix. An invalid number is refused on the phone,
 * and a valid one is sent. The SMS code the provisioning server recorded for it is typed back, the
 * terms are accepted, and the test waits for the activity to finish. It then checks that the app
 * is active and that the server account holds one device carrying the stored push id.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.login.sbb.LoginState;
import com.oblezo.android.pico.login.sbb.SBBLoginActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stub.provisioning.ProvisioningServer;

/** The SBB login from its number screen: the number is checked for the country, then signed up by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SbbLoginTest {

    @Test
    public void numberCheckedThenSignedUpAndLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.onWifi();
        ProvisioningServer server = ProvisioningServer.shared();
        // The language file's "languages" array is replaced by a list holding only the server's
        // cmmsUrl. This happens before the activity is built.
        StringManager.getInstance().getLanguageFile().getStringArrays().put("languages", Arrays.asList(server.cmmsUrl()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device got its push id from GCM earlier.
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "gcm-id-1").commit();
        // The user chose Switzerland before; the flow resumes at the number screen.
        Prefs.setString(PrefKey.SBB_COUNTR_CODE_SELECTION, "CH");
        Prefs.setEnum(PrefTypedKey.SBB_LOGIN_STATE, LoginState.VALIDATE);
        // setup() runs create, start and resume in one call, so the VALIDATE state and the CH
        // selection must already be in Prefs. The phone field comes up prefilled with "+41".
        SBBLoginActivity activity = Robolectric.buildActivity(SBBLoginActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(ViewIds.phoneNumberEdit);
        assertEquals("+41", phone.getText().toString());

        ((EditText) activity.findViewById(ViewIds.usernameEdit)).setText("fritz");
        ((EditText) activity.findViewById(ViewIds.passwordEdit)).setText("secret7");
        // A number that libphonenumber finds no valid Swiss number in is refused on the phone.
        phone.setText("+4144668");
        activity.findViewById(ViewIds.validateSendButton).performClick();
        assertEquals(activity.getString(StringIds.invalidResponseMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal comes before any request, so the server holds no validation code for the
        // rejected number.
        assertNull(server.validationCode("+4144668"));

        phone.setText("+41446681800");
        activity.findViewById(ViewIds.validateSendButton).performClick();
        // The valid number is handled asynchronously, and the code field exists only once the flow
        // moves on. The test therefore polls instead of asserting at once.
        Jobs.waitUntil("the code screen", () -> activity.findViewById(ViewIds.pinCodeEdit) != null);

        ((EditText) activity.findViewById(ViewIds.pinCodeEdit)).setText(server.validationCode("+41446681800"));
        activity.findViewById(ViewIds.signupSendButton).performClick();
        activity.findViewById(ViewIds.termsAcceptButton).performClick();
        Jobs.waitUntil("the login", activity::isFinishing);
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        ProvisioningServer.Account fritz = server.account("41446681800");
        // Exactly one device is registered for the account, and its push token is the regId
        // written into the shared preferences above.
        assertEquals(1, fritz.devices.size());
        assertEquals("gcm-id-1", fritz.pushToken);
    }
}
