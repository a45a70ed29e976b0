/*
 * Picks the login screen class from a string resource. getClassification reads the resource
 * through the application context, parses it with ClientClassification.fromLabel and logs the
 * result. getLoginActivityClass switches on that result to return one activity class per
 * classification. Each call reads the resource again, and a label that matches nothing resolves to
 * GENERIC_CLIENT and so to GenericLoginActivity.
 */
package com.oblezo.android.pico.genericlogin;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.genericlogin.bezeq.BezeqLoginActivity;
import com.oblezo.android.pico.genericlogin.gvtlogin.GVTTutorialActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.UPCLoginActivity;
import com.oblezo.android.pico.login.sbb.SBBLoginActivity;
import com.oblezo.android.pico.paltel.CMMSLoginActivity;
import com.oblezo.android.pico.peerless.PeerlessLoginActivity;
import com.oblezo.android.pico.pelephone.PelephoneLoginActivity;
import com.oblezo.log.AppLogger;

public final class LoginActivityRouter {
    public static ClientClassification getClassification() {
        ClientClassification classification = ClientClassification.fromLabel(AppContext.getContext().getString(StringIds.loginClassification));
        AppLogger.debug("LoginClassification", classification.toString());
        return classification;
    }

    /**
     * Returns the class rather than an instance, so the caller decides how to start it; the
     * default branch repeats the generic choice for any constant that has no case of its own.
     */
    public static Class getLoginActivityClass() {
        Class activityClass;
        switch (getClassification()) {
            case GENERIC_CLIENT:
                activityClass = GenericLoginActivity.class;
                break;
            case GVT_CLIENT:
                activityClass = GVTTutorialActivity.class;
                break;
            case UPC_CLIENT:
                activityClass = UPCLoginActivity.class;
                break;
            case PALTEL_CLIENT:
                activityClass = CMMSLoginActivity.class;
                break;
            case SBB:
                activityClass = SBBLoginActivity.class;
                break;
            case BEZEQ:
                activityClass = BezeqLoginActivity.class;
                break;
            case PELEPHONE_CLIENT:
                activityClass = PelephoneLoginActivity.class;
                break;
            case PEERLESS:
                activityClass = PeerlessLoginActivity.class;
                break;
            default:
                activityClass = GenericLoginActivity.class;
                break;
        }
        return activityClass;
    }
}
