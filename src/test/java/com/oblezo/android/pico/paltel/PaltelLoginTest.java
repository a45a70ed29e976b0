/*
 * Runs CMMSLoginActivity against a stub provisioning server. The first test goes from the welcome
 * screen through the web-login confirm to the validation screen. There it picks the country by
 * dialling code, sees a short number rejected with no code issued, and then signs up with the code
 * the stub issued for a valid number until loginState reads LOGGED_IN. The second test sets the
 * flag_paltel_login setting to "0" and checks that no welcome screen appears.
 */
package com.oblezo.android.pico.paltel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** The Paltel CMMS login: country codes, the domain found by the mobile number, sign-up by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PaltelLoginTest {

    @Test
    public void signsUpWithTheSmsCodeAfterABadNumber() throws Exception {
        ProvisioningServer server = Carriers.settings();
        server.addAccount("pal", "pw", "paltel").phone = "970599123456";
        // Kept final because the wait lambdas below read its views.
        final CMMSLoginActivity activity = Robolectric.buildActivity(CMMSLoginActivity.class).setup().get();
        Carriers.waitUntil("the welcome screen", () -> activity.findViewById(ViewIds.welcome_continue_button) != null);
        activity.findViewById(ViewIds.welcome_continue_button).performClick();
        Carriers.pageLoaded(activity);
        activity.findViewById(ViewIds.webLoginButton2).performClick();
        // The web-login button asks for confirmation first; the positive button goes on to the
        // validation screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Carriers.waitUntil("the validation screen", () -> activity.findViewById(ViewIds.landline_input) != null);

        // The country is picked from the list, found by its dialling code.
        activity.findViewById(ViewIds.country_picker_layout).performClick();
        ((EditText) activity.findViewById(ViewIds.country_search)).setText("970");
        ListView countries = (ListView) activity.findViewById(ViewIds.country_list);
        // Searching "970" must leave exactly one entry in the country list.
        assertEquals(1, countries.getAdapter().getCount());
        // Makes the list create its item views, which performItemClick needs before it can click
        // position 0.
        shadowOf(countries).populateItems();
        shadowOf(countries).performItemClick(0);
        assertEquals("PS", activity.countryIso);

        EditText number = (EditText) activity.findViewById(ViewIds.landline_input);
        number.setText("12345");
        // Clears the dialogs recorded so far, so the check below sees only a dialog raised by this
        // click.
        ShadowAlertDialog.reset();
        activity.findViewById(ViewIds.validate_button).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // No validation code exists on the stub for "12345", so the rejected number never led to a
        // code being issued.
        assertNull(server.validationCode("12345"));

        number.setText("0599123456");
        activity.findViewById(ViewIds.validate_button).performClick();
        // Confirms the dialog telling the user that the code was sent.
        Carriers.confirmNextDialog("the code sent");
        Carriers.waitUntil("the sign-up screen", () -> activity.findViewById(ViewIds.signup_code_input) != null);
        ((EditText) activity.findViewById(ViewIds.signup_code_input)).setText(server.validationCode("0599123456"));
        activity.findViewById(ViewIds.signup_button).performClick();
        // Polls the static login state until the sign-up has finished logging in.
        Carriers.waitUntil("the login", () -> LoginManager.loginState == GenericLoginConstants.LOGGED_IN);

        assertTrue(Prefs.getBoolean(PrefKey.CMMS_LOGGED_IN));
        assertEquals("pal", LoginManager.getLoginResult().getAcc().getSc().getUn());
    }

    @Test
    public void opensWithoutTheLoginWhenTheBuildTurnsItOff() throws Exception {
        Carriers.settings(StringIds.flag_paltel_login, "0");
        CMMSLoginActivity activity = Robolectric.buildActivity(CMMSLoginActivity.class).setup().get();
        assertNull(activity.findViewById(ViewIds.welcome_continue_button));
    }
}
