/*
 * Logout callback that ResetSettingsTask registers with PhoneCommands. It takes the shared static
 * lock and calls notifyAll, which wakes the reset task's background thread from its timed wait.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.log.AppLogger;

final class NotifyResetRunnable implements Runnable {
    final ResetSettingsTask owner;

    NotifyResetRunnable(ResetSettingsTask ref) {
        owner = ref;
    }

    @Override
    public final void run() {
        synchronized (ResetSettingsTask.lock) {
            AppLogger.debug("BBB", "Notify");
            ResetSettingsTask.lock.notifyAll();
        }
    }
}
