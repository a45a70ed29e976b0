/*
 * Saves the STUN switch value, then calls PhoneCommands.configureOutbound on the caller's thread,
 * so the outbound setup runs after the preference has been written.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class StunListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    StunListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        Prefs.setBoolean(PrefKey.STUN_ENABLED, flag);
        PhoneCommands.configureOutbound();
    }
}
