/*
 * Starts a new ApplyUpdateTask for the owning controller on each click of its row, passing an
 * empty parameter array to execute.
 */
package com.oblezo.android.pico.settings;

final class AsyncTaskAction
    implements ItemClickCallback
{
    final SettingsListController owner;

    AsyncTaskAction(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onItemClick()
    {
        (new ApplyUpdateTask(owner)).execute(new Void[0]);
    }
}
