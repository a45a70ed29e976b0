/*
 * Applies the home-and-go switch. It stores the value, sets the registration state to 0, marks the
 * session as logged out and logs in again. If the connectivity service then rejects the current
 * connection, it logs out at once.
 */
package com.oblezo.android.pico.settings;

import android.net.ConnectivityManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class HomeAndGoListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    HomeAndGoListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        Prefs.setBoolean(PrefKey.HOME_AND_GO_ENABLED, flag);
        PhoneCommands.onRegistrationState(0);
        // The login flag is cleared before reLogin, so reLogin always starts with the session
        // marked as logged out.
        PhoneCommands.setLoggedIn(false);
        PhoneCommands.reLogin();
        // This check runs on the caller's thread after reLogin has returned, so a disallowed
        // connection ends in a logout.
        if(!ConnectivityService.isConnectionAllowed((ConnectivityManager)AppContext.getContext().getSystemService("connectivity")))
            PhoneCommands.logout();
    }
}
