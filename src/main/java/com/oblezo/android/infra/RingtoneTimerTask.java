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
            RingtoneController.ringtone.play();
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("Ring", "ringtone play error:", e);
        }
    }
}
