/*
 * Wraps a TimerJob that AlarmScheduler runs on its ordinary timer pool, logging the job's delay
 * and class before running it on the pool thread.
 */
package com.oblezo.android.infra;

import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.sip.session.TimerJob;

final class TimedRunnable implements Runnable {

    final AlarmScheduler scheduler;
    final TimerJob task;

    TimedRunnable(AlarmScheduler scheduler, TimerJob task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void run() {

        long delay = task.getDelay();

        AppLogger.debug(AlarmScheduler.TAG, "normal execute (" + GeneralUtils.formatDuration(delay) + ") " + task.getClass().getSimpleName());

        // Exceptions from the job are not caught here, so they end up in the ScheduledFuture that
        // timerPool.schedule returned.
        task.run();
    }
}
