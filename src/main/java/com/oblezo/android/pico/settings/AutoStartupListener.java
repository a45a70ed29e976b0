/*
 * Writes the auto-startup switch value straight to preferences on the calling thread. No other
 * state changes, and the list is not rebuilt afterwards.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class AutoStartupListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    AutoStartupListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, flag);
    }
}
