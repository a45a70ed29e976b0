/*
 * Handles the call-interception switch. It saves the user's choice as ENABLED_BY_USER or
 * DISABLED_BY_USER, sets the outgoing-call receiver from the current login state, and rebuilds the
 * settings list so the row's subtitle is recomputed.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.EnabledState;
import com.oblezo.android.pico.receivers.OutCallReceiver;

final class CallInterceptionListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    CallInterceptionListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        EnabledState enabledstate = EnabledState.DISABLED_BY_USER;
        if(flag)
            enabledstate = EnabledState.ENABLED_BY_USER;
        AppSettings.setCallInterception(enabledstate);
        // The receiver gets the login state, not flag, so turning the switch on while logged out
        // leaves interception off at this call.
        OutCallReceiver.setCallInterceptionEnabled(PhoneCommands.isLoggedIn());
        owner.refreshItems();
    }
}
