/*
 * Prepares a CMMS session for a server account. It stores the credentials in the preferences
 * CmmsApi reads, points CmmsApi at the provisioning server, and gives the installed package a
 * signature. It then drives the Facebook screen twice: once with no signed-in user, to show a
 * cancel leaves everything unchanged, and once with a token. The second time, the token must reach
 * both the server account and local preferences, and the main tab must be started.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.pico.FacebookActivity;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.provisioning.ProvisioningServer;

/** After a CMMS login the Facebook screen connects the user's Facebook account, then opens the app. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void signedInUserConnectedAndTheAppOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.onWifi();
        ProvisioningServer.Account erin = Jobs.account("erin", "secret5");
        // commit writes synchronously, so the stored user name and password are in place before
        // CmmsApi.init runs on the next line.
        app.getSharedPreferences("CMMSAPI", 0).edit().putString("userName", "erin").putString("password", "secret5").commit();
        // The only CMMS url passed is the provisioning server's, so the connection the screen
        // makes lands on this account.
        CmmsApi.init(app, new String[] {ProvisioningServer.shared().cmmsUrl()}, "pico", "en", 1, 0, 0, "pico-android", "pico",
                "15", false, false, "1.0");
        // An installed app is signed: the screen logs its key hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        // START_APP set to true makes the screen start the main tab after connecting, which the
        // last assertion checks.
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class,
                new Intent(app, FacebookActivity.class).putExtra("START_APP", true)).setup().get();

        // A user who cancels the sign-in stays on the screen, unconnected.
        FacebookSdk.setStandInUser(null);
        screen.findViewById(ViewIds.FACEBOOK_LOGIN_BUTTON).performClick();
        // Idling runs the callbacks the click posted, so the cancel has fully taken effect before
        // the screen and preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(Prefs.getString(PrefKey.FACEBOOK_TOKEN));

        FacebookSdk.setStandInUser("fb-token-erin");
        screen.findViewById(ViewIds.FACEBOOK_LOGIN_BUTTON).performClick();
        Jobs.waitUntil("the connection", screen::isFinishing);
        // The server stores the token under the "FACEBOOK" key; the next assertion checks the same
        // token in local preferences.
        assertEquals("fb-token-erin", erin.socialNetworks.get("FACEBOOK"));
        assertEquals("fb-token-erin", Prefs.getString(PrefKey.FACEBOOK_TOKEN));
        assertEquals(PicoStartTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
