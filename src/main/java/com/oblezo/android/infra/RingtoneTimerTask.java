package com.oblezo.android.infra;

import java.util.TimerTask;

import com.oblezo.log.AppLogger;

/**
 * Timer task that starts the shared ringtone again; errors are logged so the timer thread keeps
 * running.
 */
final class RingtoneTimerTask extends TimerTask {

    @Override
    public final void run() {
        try {
            AppLogger.debug("Ring", "ringtone play (in timer task)");
            // Under stopRinging's lock, and only while this is still the repeat task, so a run
            // under way when ringing stops does not start the ringtone again.
            synchronized (RingtoneController.class) {
                if (RingtoneController.ringTimerTask == this)
                    RingtoneController.ringtone.play();
            }
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("Ring", "ringtone play error:", e);
        }
    }
}
