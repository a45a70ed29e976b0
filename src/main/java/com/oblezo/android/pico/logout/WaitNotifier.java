package com.oblezo.android.pico.logout;

import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;

/**
 * Holds waitLock during CMS logout, so the waiter resumes only after it finishes or its 2000 ms
 * wait ends.
 */
final class WaitNotifier implements Runnable
{
    public final void run()
    {
        synchronized(LogoutManager.waitLock)
        {
            CmsWrapper.logout();
            AppLogger.debug("BBB", "Notify");
            LogoutManager.waitLock.notifyAll();
        }
    }
}
