/*
 * Checks which login activity LoginActivityRouter picks for each loginClassification text.
 * classify replaces AppContext's context with a wrapper whose resources answer that one string id
 * with the chosen label and pass every other id through. The table then runs each label through
 * getLoginActivityClass. After the test, the context in place when the test instance was made is
 * put back.
 */
package com.oblezo.android.pico.genericlogin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.bezeq.BezeqLoginActivity;
import com.oblezo.android.pico.genericlogin.gvtlogin.GVTTutorialActivity;
import com.oblezo.android.pico.login.UPCLoginActivity;
import com.oblezo.android.pico.login.sbb.SBBLoginActivity;
import com.oblezo.android.pico.paltel.CMMSLoginActivity;
import com.oblezo.android.pico.peerless.PeerlessLoginActivity;
import com.oblezo.android.pico.pelephone.PelephoneLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen the router opens for each loginClassification setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityRouterTest {
    /**
     * Captured when the test instance is created, before any classify call replaces it.
     */
    private final Context original = AppContext.getContext();

    @After
    public void restore() {
        // Puts the captured context back so later tests don't read the last label.
        AppContext.configure(original, AppContext.isEnabled());
    }

    /** Makes the app read the given text as its loginClassification setting. */
    private static void classify(final String label) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only loginClassification gives the label; every other string comes from the real
                // resources.
                return id == StringIds.loginClassification ? label : super.getString(id);
            }
        };
        // The wrapper keeps the application's behaviour except for its resources, and it is
        // configured with the enabled flag set to true.
        AppContext.configure(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, true);
    }

    @Test
    public void eachClassificationOpensItsCarriersLoginScreen() {
        // An unknown label such as "some other carrier" gets GenericLoginActivity, as does an
        // empty label.
        Object[][] table = {
                {"", GenericLoginActivity.class},
                {"GVT", GVTTutorialActivity.class},
                {"upc", UPCLoginActivity.class},
                {"PALTEL", CMMSLoginActivity.class},
                {"SBB", SBBLoginActivity.class},
                {"BEZEQ", BezeqLoginActivity.class},
                {"PELEPHONE", PelephoneLoginActivity.class},
                {"PEERLESS", PeerlessLoginActivity.class},
                {"some other carrier", GenericLoginActivity.class},
        };
        for (Object[] row : table) {
            classify((String) row[0]);
            // The label is the failure message, so a failing row names itself.
            assertEquals((String) row[0], row[1], LoginActivityRouter.getLoginActivityClass());
        }
    }
}
