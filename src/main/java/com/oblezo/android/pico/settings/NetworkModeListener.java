/*
 * Maps the data-policy switch to a policy and saves it: on gives BOTH_NETWORKS, off gives
 * WIFI_ONLY. If the login manager is in the restart-required state, it clears the app-open
 * preference and restarts the application immediately. Otherwise it starts a new thread that logs
 * in again with the new policy.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class NetworkModeListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    NetworkModeListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        if(flag)
            AppSettings.setDataPolicy(DataPolicy.BOTH_NETWORKS);
        else
            AppSettings.setDataPolicy(DataPolicy.WIFI_ONLY);
        if(LoginManager.loginState == GenericLoginConstants.STATE_REQUIRING_RESTART)
        {
            // App-open is written false before restartApplicationNow, which is the last call made
            // on this path.
            Prefs.setBoolean(PrefKey.APP_OPEN, false);
            PicoUtils.restartApplicationNow();
            return;
        } else
        {
            (new Thread(new EngineStartRunnable(this))).start();
            return;
        }
    }
}
