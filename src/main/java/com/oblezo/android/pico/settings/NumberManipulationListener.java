/*
 * Stores the number-manipulation switch value and sets the init preference to true on every
 * toggle, so any user change leaves the init flag true.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class NumberManipulationListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    NumberManipulationListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        Prefs.setBoolean(PrefKey.NUMBER_MANIPULATION_SELECTED, flag);
        Prefs.setBoolean(PrefKey.NUMBER_MANIPULATION_INIT, true);
    }
}
