/*
 * Sends a CRLF keep-alive through a RegistrationClient and then puts a new run of itself on the
 * job timer, so keep-alives repeat until the cancelled flag is set.
 */
package com.oblezo.sip;

import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.RunnableTask;
import com.oblezo.log.AppLogger;

final class KeepAliveTask implements Runnable {
    /**
     * Read at the start of each run; once true, the run neither sends nor reschedules, which ends
     * the chain.
     */
    boolean cancelled;
    final RegistrationClient transport;

    KeepAliveTask(RegistrationClient transportImpl) {
        this.transport = transportImpl;
    }

    @Override
    public final void run() {
        try {
            if (!this.cancelled) {
                AppLogger.debug("UdpKeepAliveTimerTask", "send UDP CRLF");
                this.transport.sendKeepAliveCrlf();
                // schedule the next keep-alive run of this task
                JobTimer.scheduleJob(new RunnableTask(this, false), RegistrationClient.getKeepAliveInterval());
                return;
            }
            AppLogger.debug("UdpKeepAliveTimerTask", "CRLF is cancelled");
        } catch (Exception e) {
            AppLogger.errorWithThrowable("UdpKeepAliveTimerTask", "Can't send CRLF", e);
        }
    }
}
