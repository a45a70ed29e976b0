package com.oblezo.transaction;

import com.oblezo.sip.session.TimerJob;

/** When this timer fires, the timeout handling of the transaction
    runs on a new thread. */
public final class TimeoutTimer extends TimerJob {
    AbstractTransaction transaction;

    public TimeoutTimer(AbstractTransaction transaction)
    {
        super(false, false);
        this.transaction = transaction;
    }

    @Override
    public final long execute() {
    	new TimeoutThread(transaction).start();
        // Returning 0 makes this a one-shot job.
        return 0;
    }

    @Override
    public final String toString() {
        return (isCancelled()) ? " Timeout: canceled" : " Timeout after: " + getDelay();
    }
}
