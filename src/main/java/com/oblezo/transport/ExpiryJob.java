/*
 * Timer job that purges expired TCP connections, records the remaining table size, and returns the
 * configured expiry interval.
 */
package com.oblezo.transport;

import com.oblezo.sip.session.TimerJob;

final class ExpiryJob extends TimerJob
{
    private TcpConnectionTable table;

    ExpiryJob(TcpConnectionTable table)
    {
        super(false, false);
        this.table = table;
    }

    public final long execute()
    {
        table.removeExpired();
        table.addRecent(table.size());
        return TcpTransport.getExpiryInterval();
    }
}
