/*
 * Timer job that sends a login REGISTER through its registration client when it runs, unless it
 * was flagged cancelled first. Any exception from the send is logged and not rethrown.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;

final class RegisterTimerTask
    implements Runnable
{
    static int     instanceCounter;
    /**
     * Set by the client's cancel methods and checked only when run is called, so a scheduled job
     * stays queued but does nothing.
     */
    boolean   cancelled;
    final int id;
    final RegistrationClient   client;

    RegisterTimerTask(final RegistrationClient client)
    {
        this.id = instanceCounter++;
        this.client = client;
    }

    @Override
    public final void run()
    {
        try
        {
            if (!this.cancelled)
            {
                AppLogger.debug("RegTimerTask", "send register");
                this.client.sendRegister(true, false);
            }
            else
            {
                AppLogger.debug("RegTimerTask", "Registration client is cancelled");
            }
        }
        catch (final Exception e)
        {
            AppLogger.errorWithThrowable("RegTimerTask", "TimerTask: Can't send REGISTER", e);
        }

    }
}
