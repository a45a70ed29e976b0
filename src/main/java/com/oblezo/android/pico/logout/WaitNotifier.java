package com.oblezo.android.pico.logout;

import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;

/**
 * Logs out of CMS, then wakes the waiter on waitLock; the lock is not held during the logout, so
 * the waiter resumes when it finishes or its 2000 ms wait ends, whichever is first.
 */
final class WaitNotifier implements Runnable
{
    public final void run()
    {
        CmsWrapper.logout();
        synchronized(LogoutManager.waitLock)
        {
            AppLogger.debug("BBB", "Notify");
            LogoutManager.waitLock.notifyAll();
        }
    }
}
