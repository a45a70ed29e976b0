/*
 * Sets the active network type and the telephony operator code, then installs a login result whose
 * additional client configuration holds VoIP policy rules. It checks the verdict getNetworkMode
 * returns. Judging by these cases, a rule's third argument allows Wi-Fi and its fourth allows
 * mobile data, and the first matching rule wins. The login result is static state, cleared after
 * each test.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientVoipPolicyRule;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** The VoIP policy that the login result carries decides per country, operator and network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private static void on(int networkType, String operator) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        // The operator string is the country code followed by the operator code, so "425012" means
        // country 425, operator 012.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
    }

    private static void policy(BClientVoipPolicyRule... rules) {
        BAdditionalClientConfiguration configuration = new BAdditionalClientConfiguration();
        // setVpr takes a list of Object. The cast passes the varargs array itself as the elements,
        // so calling policy() with no rules gives an empty list.
        configuration.setVpr(new ArrayList<Object>(Arrays.asList((Object[]) rules)));
        BCombinedLoginResultWrapper result = new BCombinedLoginResultWrapper();
        result.setAcc(configuration);
        // getNetworkMode reads the rules through LoginManager's stored result, so the policy has
        // to be installed there.
        LoginManager.setLoginResult(result);
    }

    @After
    public void forgetLogin() {
        // LoginManager keeps the result in static state. Clearing it after each test stops one
        // test's policy from leaking into the next.
        LoginManager.setLoginResult(null);
    }

    @Test
    public void firstRuleForCountryAndOperatorDecides() {
        // Operator 425012 matches the first rule, (1, 0), which allows Wi-Fi but not mobile.
        // Operator 425077 misses it and falls to "425","*", which gives (0, 1), the opposite.
        policy(new BClientVoipPolicyRule("425", "012", 1, 0), new BClientVoipPolicyRule("425", "*", 0, 1),
                new BClientVoipPolicyRule("*", null, 1, 1));

        on(ConnectivityManager.TYPE_MOBILE, "425012");
        assertEquals(CountryCheckResult.NOT_ALLOWED, NetworkUtils.getNetworkMode(false));
        on(ConnectivityManager.TYPE_WIFI, "425012");
        assertEquals(CountryCheckResult.ALLOWED, NetworkUtils.getNetworkMode(false));

        on(ConnectivityManager.TYPE_WIFI, "425077");
        assertEquals(CountryCheckResult.NOT_ALLOWED, NetworkUtils.getNetworkMode(false));
        on(ConnectivityManager.TYPE_MOBILE, "425077");
        assertEquals(CountryCheckResult.ALLOWED, NetworkUtils.getNetworkMode(false));

        // No rule names country 228, so the catch-all "*" rule with a null operator applies, and
        // its (1, 1) allows mobile.
        on(ConnectivityManager.TYPE_MOBILE, "228001");
        assertEquals(CountryCheckResult.ALLOWED, NetworkUtils.getNetworkMode(false));
    }

    @Test
    public void withoutRulesEveryNetworkIsAllowed() {
        // No login result is set yet, and without any rules the network is allowed. An installed
        // empty rule list gives the same verdict.
        on(ConnectivityManager.TYPE_MOBILE, "425012");
        assertEquals(CountryCheckResult.ALLOWED, NetworkUtils.getNetworkMode(false));
        policy();
        assertEquals(CountryCheckResult.ALLOWED, NetworkUtils.getNetworkMode(false));
    }
}
