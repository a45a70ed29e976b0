/*
 * Pairs a runnable with the time it is due and a sequence id, and exposes them through the
 * ScheduledFuture interface. The fields are package-visible, so scheduling code in this package
 * reads and sets them directly. triggerTime is on the System.currentTimeMillis scale, and getDelay
 * and toString derive the remaining time from it.
 */
package com.oblezo.android.infra;

import com.oblezo.log.GeneralUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class ScheduledTask implements ScheduledFuture {

    long triggerTime = 0;
    long sequenceId = 0;
    Runnable task = null;
    boolean cancelled = false;
    boolean done = false;

    public ScheduledTask(long t, long id, Runnable r) {
        triggerTime = t;
        sequenceId = id;
        this.task = r;
    }

    @Override
    final public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        done = true;
        return !done;
    }

    @Override
    final public int compareTo(Object o) {
        return 0;
    }

    @Override
    final public boolean equals(Object o) {
        if (o instanceof ScheduledTask) {
            return ((ScheduledTask) o).triggerTime == triggerTime;
        }
        return false;
    }

    @Override
    final public Object get() {
        return null;
    }

    @Override
    final public Object get(long timeout, TimeUnit unit) {
        return null;
    }

    @Override
    final public long getDelay(TimeUnit unit) {
        // A done or cancelled task reports zero, so a task due 3000 ms from now that gets
        // cancelled reports 0 instead of 3000.
        if (done || cancelled) {
            return 0;
        } else {
            return triggerTime - System.currentTimeMillis();
        }
    }

    @Override
    final public boolean isCancelled() {
        return cancelled;
    }

    @Override
    final public boolean isDone() {
        return done;
    }

    /**
     * Prints e.g. " id=7 (CANCELLED)"; otherwise the remaining delay, formatted by GeneralUtils,
     * goes in the parentheses.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(" id=").append(sequenceId);
        if (cancelled) {
            str.append(" (CANCELLED)");
        } else {
            str.append(" (");
            str.append(GeneralUtils.formatDuration(getDelay(TimeUnit.MILLISECONDS)));
            str.append(")");
        }
        return str.toString();
    }
}
