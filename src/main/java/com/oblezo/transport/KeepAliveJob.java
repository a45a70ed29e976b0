/*
 * Timer job that drives CRLF keep-alive for one TCP connection by alternating between sending a
 * ping and, when a pong timeout is configured, waiting for the pong.
 */
package com.oblezo.transport;

import com.oblezo.sip.session.TimerJob;

/**
 * send CRLF (ping) as keep alive message.
 */
public final class KeepAliveJob extends TimerJob
{
    private TcpConnection connection;
    private boolean pingSent;

    public KeepAliveJob(TcpConnection connection)
    {
        super(false, true);
        this.connection = connection;
    }

    public final long execute()
    {
        if(!pingSent)
        {
            connection.sendPing();
            long pongTimeout = TcpTransport.getPongTimeout();
            // With a positive pong timeout, the next run comes after that timeout, and because
            // pingSent is then set, that run reports onPongTimeout and returns 0. Otherwise
            // pingSent is never set, and pings repeat every ping interval.
            if(pongTimeout > 0)
            {
                pingSent = true;
                return pongTimeout;
            }
            else
            {
                return TcpTransport.getPingInterval();
            }
        }
        else
        {
            connection.onPongTimeout();
            return 0;
        }
    }

    public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("TcpKeepAliveCRLFJob ");
        if(pingSent) buf.append(" wait pong ");
        else buf.append(" before send ping ");
        if(isCancelled()) buf.append(" canceled");
        else buf.append(" time: " + getDelay());
        return buf.toString();
    }
}
