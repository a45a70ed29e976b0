/*
 * Runs on its own thread for the enable-on-mode-change switch. It stores the new value, clears the
 * remote-hang-up flag, logs in again when the switch is on or logs out when it is off, and then
 * notifies the recent listeners registered with CallbackRegistry.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class ApplicationModeRunnable
    implements Runnable
{
    final ApplicationModeListener owner;

    ApplicationModeRunnable(ApplicationModeListener listener, boolean flag)
    {
        owner = listener;
        enabled = flag;
    }

    @Override
    public final void run()
    {
        Prefs.setBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE, enabled);
        // Clearing the flag before the login call means the next list rebuild does not take the
        // remote-hang-up branch of the status row.
        PhoneCommands.hungUpByRemote = false;
        if(enabled)
            PhoneCommands.reLogin();
        else
            PhoneCommands.logout();
        CallbackRegistry.notifyRecent();
    }

    final boolean enabled;
}
