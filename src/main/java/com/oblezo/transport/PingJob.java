/*
 * Recurring cleanup for a ConnectionTable: removes expired entries, sets capacity to the remaining
 * size and returns TlsTransport's connection timeout.
 */
package com.oblezo.transport;

import com.oblezo.sip.session.TimerJob;

final class PingJob extends TimerJob {

    PingJob(ConnectionTable owner) {
        super(false, false);

        this.owner = owner;
    }

    @Override
    public final long execute() {

        owner.removeExpired();
        owner.setCapacity(owner.size());

        return TlsTransport.getConnectionTimeout();
    }

    private ConnectionTable owner;

}
