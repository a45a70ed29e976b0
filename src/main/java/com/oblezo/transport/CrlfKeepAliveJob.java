/*
 * Runs on the session timer for one TlsConnection; the action each run takes depends on
 * waitingPong.
 */
package com.oblezo.transport;

import com.oblezo.sip.session.TimerJob;

/** Sends a ping, then waits for the pong before reporting a timeout. */
public final class CrlfKeepAliveJob extends TimerJob {

    private boolean waitingPong;

    private TlsConnection owner;

    public CrlfKeepAliveJob(TlsConnection owner) {
        super(false, true);
        this.owner = owner;
    }

    @Override
    public final long execute() {
        long result;

        // waitingPong is set only here and never cleared, so after a ping with a positive
        // retryMaxDelay the next run reports the pong timeout. With zero or less, every run pings
        // and returns retryMinDelay.
        if (!waitingPong) {
            owner.sendPing();

            long retryMaxDelay = TlsTransport.getRetryMaxDelay();
            if (retryMaxDelay > 0) {
                waitingPong = true;
                result = retryMaxDelay;
            } else {
                result = TlsTransport.getRetryMinDelay();
            }
        } else {
            owner.onPongTimeout();
            // Returns 0 after reporting the timeout.
            result = 0L;
        }

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TlsKeepAliveCRLFJob ");
        if (waitingPong) {
            b.append(" wait pong ");
        } else {
            b.append(" before send ping ");
        }
        if (isCancelled()) {
            b.append(" canceled");
        } else {
            b.append(" time: " + getDelay());
        }
        return b.toString();
    }

}
