/*
 * Drives the Peerless login under Robolectric against the stub provisioning server, in two runs of
 * the login activity. In the first run the device id is not on the account, and the error screen
 * must end with that id. The id is then added to the account. In the second run the status screen
 * appears, and its action button signs in as the account's user. The test then resets the login
 * state and stores an older build number before calling PhApp.fixCMMSCLRW. It expects the generic
 * login to reach LOGGED_IN again on its own.
 */
package com.oblezo.android.pico.peerless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.oblezo.android.pico.PhApp;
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
import org.robolectric.RuntimeEnvironment;

import stub.provisioning.ProvisioningServer;

/** The Peerless login: the account found by the device id, then the silent re-login after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class PeerlessLoginTest {
    /**
     * The id set on the shadowed TelephonyManager. The first run's error text must end with it,
     * and it later becomes the key in the account's device map.
     */
    private static final String IMEI = "356938035643809";

    @Test
    public void logsInByDeviceIdAndSilentlyAgainAfterAnUpgrade() throws Exception {
        // These settings pick the Peerless classification, set fixCmmsLogin to 1 and the build
        // number to 2. The build number stored later, 1, is below this one.
        ProvisioningServer server = Carriers.settings(StringIds.loginClassification, "PEERLESS",
                StringIds.fixCmmsLogin, "1", StringIds.buildNumber, "2");
        ProvisioningServer.Account account = server.addAccount("peer", "pw", "peerless");
        // Set before either activity is built, so that both runs already find this id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);

        // The device is not yet assigned to the account: its id is shown to give to the operator.
        PeerlessLoginActivity unknown = Robolectric.buildActivity(PeerlessLoginActivity.class).setup().get();
        // Polled rather than checked right after setup, because the error view may only appear
        // later.
        Carriers.waitUntil("the error screen", () -> unknown.findViewById(ViewIds.error_text) != null);
        assertTrue(((TextView) unknown.findViewById(ViewIds.error_text)).getText().toString().endsWith(IMEI));

        // Adding the id to the account between the two builds is the only difference that turns
        // the second run from the error screen into the status screen.
        account.devices.put(IMEI, new ProvisioningServer.Device(IMEI));
        final PeerlessLoginActivity activity = Robolectric.buildActivity(PeerlessLoginActivity.class).setup().get();
        Carriers.waitUntil("the status screen", () -> activity.findViewById(ViewIds.device_id_text) != null);
        activity.findViewById(ViewIds.action_button).performClick();
        // PEERLESS_SIGNED_IN is the preference the test watches to know that the login started by
        // the click has finished.
        Carriers.waitUntil("the login", () -> Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN));
        assertEquals("peer", LoginManager.getLoginResult().getAcc().getSc().getUn());

        // An upgraded build starts: the session is rebuilt and the app logs in again by itself.
        LoginManager.loginState = GenericLoginConstants.LOGIN_STATE_DEFAULT;
        // Storing build 1 while the server settings carry build 2 creates the older-build
        // situation before fixCMMSCLRW runs.
        Prefs.setString(PrefKey.BUILD_NUMBER, "1");
        PhApp.fixCMMSCLRW();
        // Both parts must hold together: the generic login state is LOGGED_IN, and the Peerless
        // handler's own isLoggedIn is false.
        Carriers.waitUntil("the silent login", () -> LoginManager.loginState == GenericLoginConstants.LOGGED_IN
                && !PeerlessLoginHandler.getInstance().isLoggedIn());
        // Read only after the silent login, so any error code it stored would fail this check.
        assertEquals(-1, Prefs.getInt(PrefKey.PEERLESS_LAST_ERROR_CODE));
    }
}
