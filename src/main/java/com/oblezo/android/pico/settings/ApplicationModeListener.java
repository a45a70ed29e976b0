/*
 * Reacts to the enable-on-mode-change switch by starting a new thread that runs
 * ApplicationModeRunnable with the new value, so the preference write and the login or logout
 * calls do not run on the thread that delivered the toggle.
 */
package com.oblezo.android.pico.settings;

final class ApplicationModeListener
    implements ItemCheckCallback
{
    final SettingsListController owner;

    ApplicationModeListener(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onToggled(boolean flag)
    {
        (new Thread(new ApplicationModeRunnable(this, flag))).start();
    }
}
