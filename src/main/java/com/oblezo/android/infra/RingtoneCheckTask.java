package com.oblezo.android.infra;

import com.oblezo.log.AppLogger;

import java.util.TimerTask;

/**
 * Polls the shared ringtone and, once it stops, schedules repeats with a period of its measured
 * play time plus 1200 ms.
 */
final class RingtoneCheckTask extends TimerTask {

    /**
     * Taken at construction, so the measured duration includes any delay before the first run.
     */
    final long startTime = System.currentTimeMillis();

    public RingtoneCheckTask() {
    }

    @Override
    final public void run() {
        try {
            if (RingtoneController.ringtone == null || !RingtoneController.ringtone.isPlaying()) {
                //stop checking ringtone status
                // Under stopRinging's lock, and only while this is still the current check: a
                // stop that lands while this run is under way schedules no repeat timer.
                synchronized (RingtoneController.class) {
                    if (RingtoneController.ringtone != null && RingtoneController.ringbackTask == this) {
                        // Example: started at 0 and seen stopped at 3000 gives 3000 ms, so repeats
                        // start after 1200 ms and recur every 4200 ms.
                        long duration = System.currentTimeMillis() - startTime;
                        // One second or less is treated as a bad measurement, so no repeat timer is
                        // scheduled.
                        if (duration > 1000) {
                            RingtoneController.ringTimerTask = new RingtoneTimerTask();
                            AppLogger.debug("Ring", "ringtone duration is " + duration + " ms");
                            RingtoneController.timer.scheduleAtFixedRate(RingtoneController.ringTimerTask, 1200, 1200 + duration);
                        } else {
                            AppLogger.debug("Ring", "ringtone duration is " + duration + " ms - IS TOO SMALL");
                        }
                    }
                }
                // Cancels only this polling task, whether or not a repeat timer was scheduled.
                cancel();
            }
        } catch (Throwable t) {
            AppLogger.errorWithThrowable("Ring", "ringtone play error:", t);
        }
    }
}
