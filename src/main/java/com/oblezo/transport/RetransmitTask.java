/*
 * Timer job that resends one SIP message to a fixed destination through
 * TransportManager.sendMessage, doubling the delay after each send up to maxDelay. execute returns
 * the current delay, or 0 once attempts exceeds maxAttempts.
 */
package com.oblezo.transport;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.session.TimerJob;
import com.oblezo.useragent.UaException;

public final class RetransmitTask
extends TimerJob {
    SipMessage message;
    TransportInfo destination;
    int currentDelay;
    int maxDelay;
    int attempts;
    int maxAttempts;

    public RetransmitTask(SipMessage message, TransportInfo destination, int delay, int maxDelay, int maxAttempts) {
        this(message, destination, delay, maxDelay, maxAttempts, (byte) 0);
    }

    private RetransmitTask(SipMessage message, TransportInfo destination, int delay, int maxDelay, int maxAttempts, byte dummy) {
        super(true, false);
        this.message = message;
        this.destination = destination;
        this.currentDelay = delay;
        this.maxDelay = maxDelay;
        // The first transmission counts as attempt 1, so with maxAttempts 3 execute sends on
        // attempts 2 and 3 and returns 0 on attempt 4.
        this.attempts = 1;
        this.maxAttempts = maxAttempts;
    }

    @Override
    public final long execute() {
        if (++this.attempts > this.maxAttempts) {
            return 0L;
        }
        try {
            // A UaException from the send is ignored, so the backoff schedule continues either
            // way.
            TransportManager.sendMessage(this.message, this.destination, 0);
        }
        catch (UaException x) {
        }
        if (this.currentDelay < this.maxDelay) {
            // Example with delay 500 and maxDelay 4000: successive runs return 1000, 2000, 4000,
            // 4000.
            this.currentDelay = Math.min(this.currentDelay * 2, this.maxDelay);
        }
        return this.currentDelay;
    }

    public final int getRetryCount() {
        // Counts resends only, capped by maxAttempts: attempts 4 with maxAttempts 3 gives 2.
        return Math.min(this.attempts, this.maxAttempts) - 1;
    }

    public final void reset() {
        // Jumps straight to the longest interval for all later runs.
        this.currentDelay = this.maxDelay;
    }

    @Override
    public final String toString() {
        if (this.isCancelled()) {
            return " Transmission: canceled";
        }
        StringBuffer buff = new StringBuffer();
        buff.append(" Transmission: ");
        buff.append(this.message.format(true));
        buff.append(" (").append(this.attempts).append(")");
        return buff.toString();
    }
}
