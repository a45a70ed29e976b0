/*
 * Runnable that reinitialises the application's network connection through PhApp.reinitNetwork
 * with the application context.
 */
package com.oblezo.android.engine;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.log.AppLogger;

final class ResetNetworkTask implements Runnable
{
    @Override
    public final void run()
    {
        // Throwable is caught, not only Exception. Any failure is therefore logged at error level
        // and never escapes run to whatever thread executes it.
        try
        {
            AppLogger.debug("PhoneCommands", "Reset network connection");
            PhApp.reinitNetwork(AppContext.getContext());
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable("PhoneCommands", "cannot reset network connection", t);
        }
    }
}
