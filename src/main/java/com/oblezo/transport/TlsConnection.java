/*
 * Handles a TLS connection to one remote SIP peer and is also that connection's reader thread.
 * Outgoing connections are built from a TransportInfo and opened by connect. Incoming ones come
 * with an accepted SSLSocket and finish the handshake in the constructor. After the handshake the
 * state becomes open (1) and the streams are set up. run then parses messages in a loop, hands
 * each to the executor as a ReceivedMessageTask and answers CRLF keep-alives. close moves to state
 * 2 and releases the timer, streams and socket. run finishes by closing, removing the connection
 * from the TLS pool and notifying the timeout listener.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.session.JobTimer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import javax.net.ssl.SSLSocket;

public final class TlsConnection extends Thread
{
    /**
     * crlf is the single-line pong written by the server side; doubleCrlf is the ping written by
     * sendPing.
     */
    static final byte[] crlf = {13, 10};
    static final byte[] doubleCrlf = {13, 10, 13, 10};

    private boolean incoming;
    private TransportInfo transportInfo;

    private SSLSocket socket;
    private OutputStream output;
    private InputStream input;
    /**
     * 0 created, 1 open, 2 closed, as named by stateName.
     */
    private int state;
    private CrlfKeepAliveJob keepAliveTimer;

    /**
     * Absolute wall-clock time in milliseconds, set to now plus the TLS max idle time on
     * construction and after each successful parse.
     */
    private long idleDeadline;
    private boolean busy;
    private TimeoutListener messageHandler;

    private InetAddress localAddress;
    private int localPort;

    /**
     * Outgoing side: there is no socket yet, and the state stays 0 until connect runs the
     * handshake.
     */
    TlsConnection(TransportInfo info)
    {
        incoming = false;
        resetIdleDeadline();
        this.transportInfo = info;
        state = 0;
    }

    /**
     * Incoming side: the remote address and port come from the accepted socket. The handshake runs
     * inline, so the constructor blocks and throws IOException if the handshake fails.
     */
    TlsConnection(SSLSocket socket, TlsListener tlsLsitener) throws IOException
    {
        resetIdleDeadline();
        incoming = true;
        this.socket = socket;
        this.transportInfo = new TransportInfo(socket.getInetAddress(), socket.getPort(), tlsLsitener);
        handshake();
    }

    /**
     * Locks on output, the same monitor writeMessage uses, so ping and pong bytes never interleave
     * with a SIP message being written.
     */
    private final void writeBytes(byte[] bytes) throws IOException
    {
        synchronized(output)
        {
            output.write(bytes, 0, bytes.length);
            output.flush();
        }
    }

    private final String stateName()
    {
        String name;
        switch(state)
        {
            case 0: name = "created"; break;
            case 1: name = "open"; break;
            case 2: name = "closed"; break;
            default: name = "illegal state:" + state;
        }
        return name;
    }

    /**
     * The local address and port are captured before the handshake for logging and the receive
     * trace. The read timeout is set only after the handshake. setName runs after the state
     * becomes 1, so the thread name shows the open state. Only outgoing connections start the
     * keep-alive timer, and only when the TLS transport is enabled.
     */
    private void handshake() throws IOException
    {
        localAddress = socket.getLocalAddress();
        localPort = socket.getLocalPort();
        socket.startHandshake();
        AppLogger.debug("TlsConnection", "handshake complete");

        socket.setSoTimeout(TlsTransport.getSoTimeout());
        output = socket.getOutputStream();
        input = new BufferedInputStream(new NonBlockingInputStream(socket.getInputStream()));
        state = 1;
        setName(toString());
        if(!incoming)
        {
            if(TlsTransport.isEnabled())
            {
                startKeepAliveTimer();
            }
        }
    }

    private void startKeepAliveTimer()
    {
        // An interval of zero disables keep-alive. Any earlier job is cancelled before the new one
        // is scheduled, so this method leaves the connection with a single job.
        final long interval = TlsTransport.getRetryMinDelay();
        if(interval != 0)
        {
            if(AppLogger.isLoggable(Log.DEBUG))
            {
                AppLogger.debug("TlsKeepAlive", "start timer" + toString());
            }
            if(keepAliveTimer != null)
            {
                JobTimer.cancelJob(keepAliveTimer);
            }
            keepAliveTimer = new CrlfKeepAliveJob(this);
            JobTimer.scheduleJob(keepAliveTimer, interval);
        }
    }

    /**
     * Used by the keep-alive paths: closes the connection and takes it out of the TLS pool.
     */
    private void closeAndRemove()
    {
        close();
        TlsTransport.getConnectionPool().remove(this);
    }

    final int getConnState()
    {
        return state;
    }

    final void writeMessage(SipMessage smsg) throws UaException, IOException
    {
        synchronized(output)
        {
            // When rport is enabled, the message is fixed for the socket's local port before being
            // written. The lock keeps that fix and the write together with respect to other
            // writers on this stream.
            if(TransportManager.rportEnabled)
            {
                TransportManager.fixLocalPort(socket, smsg);
            }
            smsg.writeTo(output);
            output.flush();
        }
    }

    final void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    final boolean isBusy()
    {
        return busy;
    }

    final TransportInfo getTransportInfo()
    {
        return transportInfo;
    }

    final long getIdleDeadline()
    {
        return idleDeadline;
    }

    final SSLSocket getSocket()
    {
        return socket;
    }

    final void resetIdleDeadline()
    {
        // Example: with a max idle time of 30000 ms, a read at time t sets the deadline to t +
        // 30000.
        idleDeadline = System.currentTimeMillis() + TlsTransport.getMaxIdleTime();
    }

    final void connect() throws IOException
    {
        TransportAddress destination = transportInfo.getCurrentRemoteAddress();
        Endpoint listenPoint = transportInfo.getListenPoint(TransportType.TLS);
        // Binds locally to the listen point's address with an ephemeral port (0), then applies the
        // shared socket configurer before the handshake.
        socket = (SSLSocket) TlsTransport.getSocketFactory().createSocket(destination.address, destination.port, listenPoint.getAddress(), 0);
        TlsTransport.socketConfigurer.configure(socket);
        AppLogger.debug("TlsConnection",
            "open tls client socket: remoteHost=" + destination.address.getHostAddress() + " remotePort=" +
                destination.port + " localHost=" + socket.getLocalAddress() + " localPort=" + socket.getLocalPort());
        handshake();
        AppLogger.debug("TlsConnection", "tls connection established");
    }

    final void close()
    {
        // A second call returns at once. The state is set to 2 before the streams close, so when
        // the reader's blocked read fails, run sees the closed state and exits through the quiet
        // debug branch.
        if(state == 2) return;
        if(keepAliveTimer != null)
        {
            if(AppLogger.isLoggable(Log.DEBUG))
            {
                AppLogger.debug("TlsKeepAlive", "stop timer" + toString());
            }
            JobTimer.cancelJob(keepAliveTimer);
            keepAliveTimer = null;
        }
        state = 2;
        try
        {
            input.close();
            input = null;
        }
        catch(Throwable error)
        {
        }
        try
        {
            output.close();
            output = null;
        }
        catch(Throwable error)
        {
        }
        try
        {
            socket.close();
            socket = null;
        }
        catch(Throwable error)
        {
        }
        socket = null;
    }

    public final void sendPing()
    {
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            AppLogger.debug("TlsKeepAlive", "send PING " + toString());
        }
        try
        {
            writeBytes(doubleCrlf);
        }
        catch(Throwable exc)
        {
            AppLogger.errorWithThrowable("TlsKeepAlive", "Cannot send PING " + toString(), exc);
            closeAndRemove();
        }
    }

    public final void onPongTimeout()
    {
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            AppLogger.debug("TlsKeepAlive", "Pong timeout, close connection " + toString());
        }
        // The firing job is dropped first, so close does not try to cancel it.
        keepAliveTimer = null;
        closeAndRemove();
    }

    public final void run()
    {
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            AppLogger.debug("TlsConnection", getName() + " started connection thread...");
        }

        // The thread must only be started on an open connection. Otherwise it logs and exits
        // without closing or removing anything.
        if(state != 1)
        {
            AppLogger.error("TlsConnection", "Wrong state to run connection thread: " + stateName() + ". Expected OPEN.");
            return;
        }
        // A parse result of null is handled as an incoming CRLF keep-alive; halfPing remembers
        // that the first CRLF of a ping has been seen.
        boolean halfPing = false;
        while(state != 2)
        {
            SipMessage smsg;
            try
            {
                smsg = SipMessage.parse(input, false);
                resetIdleDeadline();

                if(smsg == null)
                {
                    // The TCP transport's keep-alive flag decides whether incoming CRLFs are acted
                    // on here.
                    if(!TcpTransport.isKeepAliveEnabled())
                    {
                        AppLogger.warning("TlsKeepAlive", "incoming CRLF ignored");
                        continue;
                    }
                    // Server side: two consecutive CRLFs form one ping. Example: a peer sending
                    // CRLFCRLF produces two null parses; the first sets halfPing, and the second
                    // writes one CRLF pong and clears it. A failed pong write closes the
                    // connection, and the loop ends at the next state check.
                    if(incoming)
                    {
                        if(halfPing)
                        {
                            try
                            {
                                if(AppLogger.isLoggable(Log.DEBUG))
                                {
                                    AppLogger.debug("TlsKeepAlive", "incoming PING, send PONG " + toString());
                                }
                                writeBytes(crlf);
                            }
                            catch(Throwable exc)
                            {
                                AppLogger.errorWithThrowable("TlsKeepAlive", "exception during sending PONG " + toString(), exc);
                                closeAndRemove();
                            }
                            halfPing = false;
                        }
                        else
                        {
                            if(AppLogger.isLoggable(Log.DEBUG))
                            {
                                AppLogger.debug("TlsKeepAlive", "incoming HALF PING " + toString());
                            }
                            halfPing = true;
                        }
                    }
                    else
                    {
                        // Client side: any CRLF counts as the pong and restarts the keep-alive
                        // timer, which cancels the job waiting for the pong timeout.
                        if(AppLogger.isLoggable(Log.DEBUG))
                        {
                            AppLogger.debug("TlsKeepAlive", "incoming PONG " + toString());
                        }
                        startKeepAliveTimer();
                        halfPing = false;
                    }
                    continue;
                }

                // The body is read from the same stream only after a full header part has been
                // parsed.
                smsg.parseBody(input);

                if(smsg.isRequest())
                {
                    // Requests get their Via updated from the connection's transport info before
                    // dispatch.
                    TransportManager.updateVia((SipRequest) smsg, transportInfo);
                }
                // begin trace received
                TransportAddress destination = transportInfo.getCurrentRemoteAddress();
                Endpoint listenPoint = transportInfo.getListenPoint(TransportType.TLS);
                try
                {
                    smsg.getCSeq().getMethod().equals("REGISTER");
                }
                catch(UaException exc)
                {
                    AppLogger.error("TlsReceive", "cannot check cseq");
                }

                final StringBuffer buf = new StringBuffer();
                buf.append("\r\n")
                .append("========== Received =========\r\n")
                .append("= transport TLS\r\n")
                .append("= remote ").append(destination.address.getHostAddress()).append(':').append(destination.port).append("\r\n")
                .append("= local  ").append(localAddress.getHostAddress()).append(':').append(localPort).append("\r\n")
                .append("= listen ").append(listenPoint.getAddress().getHostAddress()).append(':').append(listenPoint.getPort()).append("\r\n")
                .append("=============================\r\n");
                buf.append(smsg.toString()).append("===============================================================\r\n");
                AppLogger.debug("TlsReceive", buf.toString());
                // end trace received
                TlsTransport.receiveCount.incrementAndGet();
                // Delivery runs on the TLS executor so the reading loop continues at once. Any
                // real message also clears a half-received ping.
                ReceivedMessageTask task = new ReceivedMessageTask(smsg, transportInfo);
                TlsTransport.getExecutor().execute(task);
                halfPing = false;
            }
            catch(UaException exc)
            {
                // A parse error ends the loop, which then closes and removes the connection.
                AppLogger.errorWithThrowable("TlsReceive", getName() + " parsing error: ", exc);
                break;
            }
            catch(IOException exc)
            {
                // An IOException after close, or an EOF between messages, is the normal shutdown
                // path and is logged only at debug level. Any other I/O error is logged as an
                // error. Both cases end the loop.
                if(state != 2 && !"EOF (before new message)".equals(exc.getMessage()))
                {
                    AppLogger.errorWithThrowable("TlsReceive", getName() + " receiver I/O exception", exc);
                    break;
                }
                // else - the input stream is closed (on normal shutdown scenario)
                else
                {
                    if(AppLogger.isLoggable(Log.DEBUG))
                    {
                        AppLogger.debugWithThrowable("TlsReceive", getName() + " input stream is closed", exc);
                    }
                    break;
                }
            }
        } // while
        // Cleanup runs on every loop exit. A listener registered through setListener, for example
        // by trySend, is then told of a timeout.
        close();
        TlsTransport.getConnectionPool().remove(this);
        if(messageHandler != null)
        {
            messageHandler.onTimeout();
        }
    }

    public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("TlsConnection");
        buf.append(incoming ? "(s) " : "(c) ");
        buf.append("remote: ");
        TransportAddress destination = transportInfo.getCurrentRemoteAddress();
        buf.append(destination.address.getHostAddress());
        buf.append(':');
        buf.append(destination.port);

        if(localAddress != null)
        {
            buf.append(" local: ");
            buf.append(localAddress.getHostAddress());
            buf.append(':');
            buf.append(localPort);
        }
        buf.append(" listen point:").append(transportInfo.getListenPoint(TransportType.TLS)).append(' ').append(stateName()).append(' ');
        // Seconds left until the idle deadline, shown as 0 once it has passed. Example: 4500 ms
        // left prints 4s.
        long delta = (idleDeadline - System.currentTimeMillis()) / 1000;
        buf.append(delta < 0 ? 0 : delta).append("s");
        return buf.toString();
    }
}
