/*
 * Drives the GVT login screens under Robolectric against a stub provisioning server, moving from
 * one activity to the next by taking the intent each one started and building its target from it.
 * The first test goes through the tutorial, the login with its push registration, the check-user
 * screen and the terms dialog, the portal's web sign-in, the number list and the user-data form.
 * It ends by checking the e-mail validation, the active app state, the user name and the push
 * token the server received. The second test checks that a stored activated customer makes the
 * tutorial forward straight to the login and finish.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.genericlogin.Carriers;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.provisioning.ProvisioningServer;

/** The GVT login: tutorial, check-user and terms, the portal's sign-in, the number, the user's data. */
@RunWith(RobolectricTestRunner.class)
public class GvtLoginTest {

    /** The activity the app asked Android to start next, created as Android would. */
    private static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest intent from the application's queue of started activities. If nothing
        // was started it is null, and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the new activity the extras the previous screen
        // put in it; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void logsInThroughThePortalAfterABadEmail() throws Exception {
        // This carrier's client talks to CMS 8.
        ProvisioningServer server = Carriers.settings(StringIds.cms_version, "8");
        // The user name "gvt" is what the last assertion expects back from the login result.
        ProvisioningServer.Account account = server.addAccount("gvt", "pw", "gvt");
        account.phone = "5541999990000";
        Carriers.withPushServices();

        GVTTutorialActivity tutorial = Robolectric.buildActivity(GVTTutorialActivity.class).setup().get();
        ((ViewPager) tutorial.findViewById(ViewIds.tutorialPager)).setCurrentItem(2);
        // Changing the pager page does not lay it out at once, so this polls until the button on
        // page index 2 exists before clicking it.
        Carriers.waitUntil("the last page", () -> tutorial.findViewById(ViewIds.tutorialComputerButton) != null);
        tutorial.findViewById(ViewIds.tutorialComputerButton).performClick();
        // Kept final because the waits below read it in lambdas; the number list and the user-data
        // form both appear inside this activity.
        final GVTLoginActivity login = next(GVTLoginActivity.class);
        // The login registers the device for push.
        Carriers.waitUntil("the push registration", () -> {
            // Each poll runs the push service once and then checks whether registration has
            // finished.
            Carriers.runPushService();
            return GcmWrapper.isRegistered();
        });
        // Peeks without taking the intent, so that next() on the following line can still take it.
        Carriers.waitUntil("the check-user screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        GVTCheckUserActivity checkUser = next(GVTCheckUserActivity.class);
        checkUser.findViewById(ViewIds.gvt_secondary_button).performClick();
        // The terms screen was started for a result from the check-user activity, so its intent is
        // recorded on that activity's shadow and not on the application's.
        Intent termsIntent = shadowOf(checkUser).getNextStartedActivityForResult().intent;
        GVTDialogActivity terms = Robolectric.buildActivity(GVTDialogActivity.class, termsIntent).setup().get();
        terms.findViewById(ViewIds.gvt_dialog_left_button).performClick();
        // Robolectric does not pass results between activities by itself. This hands the terms
        // screen's result code and intent back to the check-user activity, and the portal is
        // started after that.
        shadowOf(checkUser).receiveResult(termsIntent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());

        // The provider signs the user in and sends the browser back with a code, then a token.
        GVTPortalActivity portal = next(GVTPortalActivity.class);
        WebView page = (WebView) portal.findViewById(ViewIds.portalWebView);
        // Calls the web view client directly with the redirects the provider would send: first
        // with an authorization code, then with the stub account's access token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://redirect.example/OauthClient/authorize?code=c1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://redirect.example/OauthClient/access?access_token=" + account.accessToken);
        // Once it has the token, the number list shows up on the login activity, not on the
        // portal.
        Carriers.waitUntil("the numbers", () -> login.findViewById(ViewIds.gvt_number_list) != null);
        // As the next wait shows, this moves from the number list to the user-data form.
        login.findViewById(ViewIds.gvt_secondary_button).performClick();

        Carriers.waitUntil("the user data form", () -> login.findViewById(ViewIds.gvt_login_submit_button) != null);
        EditText email = (EditText) login.findViewById(ViewIds.gvt_login_customer_id);
        email.setText("not an address");
        ((EditText) login.findViewById(ViewIds.gvt_login_password)).setText("41999990000");
        login.findViewById(ViewIds.gvt_login_submit_button).performClick();
        // A malformed address stops the submit and raises an alert whose title is the e-mail error
        // string.
        assertEquals(login.getString(StringIds.emailErrorTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The e-mail address is optional.
        email.setText("");
        // An empty address passes validation, so this submit goes on to the login.
        login.findViewById(ViewIds.gvt_login_submit_button).performClick();
        Carriers.waitUntil("the end of the login", login::isFinishing);
        assertEquals(AppState.ACTIVE, LoginManager.getAppState());
        assertEquals("gvt", LoginManager.getLoginResult().getAcc().getSc().getUn());
        // The token the stub server stored must equal the client's registration id, which shows
        // the registration reached the server.
        assertEquals(GcmWrapper.getRegistrationId(), account.pushToken);
    }

    @Test
    public void anActivatedCustomerSkipsTheTutorial() throws Exception {
        // A customer that an earlier login activated.
        Prefs.setString(PrefKey.UPC_CUSTOMER_ID, "gvt");
        AppSettings.setActivated("gvt", true);

        // setup() alone is enough here, because the redirect to the login happens while the
        // tutorial starts up.
        GVTTutorialActivity tutorial = Robolectric.buildActivity(GVTTutorialActivity.class).setup().get();
        // The tutorial started the login, so the intent is taken from the application's queue.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GVTLoginActivity.class.getName(), login.getComponent().getClassName());
        // Back from the login leaves the app instead of showing the empty tutorial.
        assertTrue(tutorial.isFinishing());
        // The settings outlive the test in this process: the other test's user is a new one.
        AppSettings.setActivated("gvt", false);
    }
}
