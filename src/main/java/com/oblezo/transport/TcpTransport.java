/*
 * Static holder for the TCP transport's configuration and state: listen points, the shared
 * connection table, a cached thread pool and message counters. initialize must run before sending
 * or looking up connections, because it creates the table and schedules its first expiry run with
 * the current expiry interval; ExpiryJob then reads the interval again after each run. sendMessage
 * finds or creates a connection in the table, connects it and starts its thread on first use, then
 * writes the message. Failures are reported through TransportManager.reportFailure instead of
 * being thrown, except for invalid arguments. Listen points are opened and closed under the class
 * lock.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.session.MessageScrambler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TCP transport: listen points, connection table and sending of messages.
 */
public final class TcpTransport
{
    private static TcpConnectionTable connectionTable;
    /**
     * Passed as the ServerSocket backlog when a listen point is opened, so a change only affects
     * listen points opened later.
     */
    private static int maxBacklog = 200;
    private static final ListenPointRegistry listenPoints = new ListenPointRegistry();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Accept timeout in milliseconds, applied to every listen socket. AcceptThread catches the
     * resulting InterruptedIOException and rechecks its stop flag, so a stop request is noticed
     * within about a second.
     */
    private static int soTimeout = 1000;
    private static long idleTimeout = 300000;
    private static long expiryInterval = 60000;

    private static boolean keepAliveEnabled = true;
    /**
     * Both default to 0. KeepAliveJob treats a pong timeout that is not positive as "keep pinging
     * every pingInterval".
     */
    private static long pingInterval;
    private static long pongTimeout;
    private static boolean waitThreadEnabled = true;
    static final AtomicLong sentCount = new AtomicLong();
    static final AtomicLong receivedCount = new AtomicLong();

    /**
     * Opens a listen point on the first free port of 5060..5080.
     */
    public static int findFreePort(InetAddress host, int subnetBits) throws UaException
    {
        // Ports are tried in ascending order. A port that is already a registered listen point
        // (openListenPoint returns false) or that cannot be bound (UaException) is skipped.
        // Example: if 5060 is already registered and 5061 is bound by another process, the result
        // is 5062.
        int port = 5060;
        int last = 5080;
        while(port <= last)
        {
            try
            {
                if(openListenPoint(host, port, subnetBits))
                {
                    return port;
                }
            }
            catch(UaException e)
            {
                // try the next port
            }
            port++;
        }
        throw new UaException("Can't open tcp socket in port range: 5060..5080 at host: " + host);
    }

    public static void initialize()
    {
        connectionTable = new TcpConnectionTable(expiryInterval);
    }

    /**
     * Sets the internal parameter: Maximum queue length for incoming connection (at ServerSocket).
     * If a connection indication arrives when the queue is full, the connection is refused.
     *
     * @param backlog
     *            The size of the queue. If a value less than or equal to 0 is used, the length
     *            defaults implementation specific.
     */
    public static void setMaxBacklog(int backlog)
    {
        maxBacklog = backlog;
    }

    public static void setIdleTimeout(long timeout)
    {
        TcpTransport.idleTimeout = timeout;
    }

    public static void sendMessage(SipMessage message, TransportInfo info, int sendFlag) throws UaException
    {
        info.checkValid();
        final TransportAddress destination = info.getCurrentRemoteAddress();
        if(destination.transport != TransportType.TCP)
        {
            throw new IllegalArgumentException("No TCP transport=" + destination.transport);
        }

        // An empty listen point registry means the transport is off line: the failure is reported
        // and the method returns without throwing.
        boolean transportReady = listenPoints.getAll().length > 0;
        if(!transportReady)
        {
            AppLogger.error("TcpSend", "TCP transport is off line, try to send: " + info + " message:" + message.describe(true));
            TransportManager.reportFailure(sendFlag, info, new RuntimeException("TCP transport is off line"));
            return;
        }
        // The info's own TCP listen point must still be open; a closed one is reported the same
        // way.
        Endpoint listenPoint = info.getListenPoint(TransportType.TCP);
        if(listenPoint.isClosed()) 
        {
            AppLogger.error("TcpSend", "TCP transport - listen point closed, try to send: " + info + " message:" + message.describe(true));
            TransportManager.reportFailure(sendFlag, info, new RuntimeException("TCP transport - listen point closed"));
            return;
        }

        // The send flag decides whether a missing connection may be created. Without it, a lookup
        // miss breaks out of the loop and is reported below as a non-existent connection.
        final boolean createIfAbsent = TransportManager.isFlagSet(sendFlag);
        search:
        while(true)
        {
            // The outer loop redoes the lookup when the found connection is closed. The inner loop
            // rereads the state when it changed concurrently.
            TcpConnection connection = connectionTable.findOrCreate(info, createIfAbsent);
            if(connection == null)
            {
                break;
            }
            // The deadline is refreshed on each send attempt before the state is checked;
            // removeExpired compares against this deadline.
            connection.refreshDeadline();
            while(true)
            {
                final int state = connection.getConnState();
                switch(state)
                {
                    case 0: // created
                        if(AppLogger.isLoggable(Log.DEBUG))
                        {
                            AppLogger.debug("TcpConnection", "sendMessage create outgoing connection:" + connection);
                        }
                        // Locking the connection lets only one thread connect it. A thread that
                        // finds the state already changed after taking the lock leaves the lock
                        // via continue and reruns the inner switch.
                        synchronized(connection)
                        {
                            if(connection.getConnState() != 0)
                            {
                                // state changed meanwhile, check it again
                                continue;
                            }
                            try
                            {
                                // If connect fails, the connection is taken out of the table and
                                // closed before the failure is reported, so a later send does not
                                // find it again. Nothing is thrown to the caller.
                                connection.connect();
                            }
                            catch(IOException exc)
                            {
                                connectionTable.remove(connection);
                                connection.close();
                                AppLogger.errorWithThrowable("TcpSend", "sendMessage() can't open connection:" + connection, exc);
                                TransportManager.reportFailure(sendFlag, info, exc);
                                return;
                            }
                            // The connection's thread is started only after a successful connect,
                            // while the lock is still held.
                            connection.start();
                        }
                        break;

                    case 1: // open
                        if(AppLogger.isLoggable(Log.DEBUG))
                        {
                            AppLogger.debug("TcpConnection", "sendMessage: existed OPEN connection:" + connection);
                        }
                        break;

                    // A closed connection found in the table restarts the whole lookup with
                    // continue search.
                    case 2: // closed
                        if(AppLogger.isLoggable(Log.DEBUG))
                        {
                            AppLogger.debug("TcpConnection", "sendMessage: found connection CLOSED, search again..." + connection);
                        }
                        continue search;

                    // Unknown states just reread the state in the inner loop.
                    default:
                        continue;
                }
                try
                {
                    // Only state 0 (after connecting) and state 1 reach this point. Any Throwable
                    // from send or from building the trace is reported as a failure, and the
                    // method returns after this single attempt.
                    connection.send(message);

                    // begin trace sent
                    StringBuffer buf = new StringBuffer();
                    buf.append("\r\n")
                    .append("========== Send =============\r\n")
                    .append("= transport TCP\r\n")
                    .append("= remote ").append(destination.address.getHostAddress()).append(':').append(destination.port).append("\r\n")
                    .append("= local  ").append(connection.getSocket().getLocalAddress().getHostAddress())
                        .append(':').append(connection.getSocket().getLocalPort()).append("\r\n")
                    .append("= listen ").append(listenPoint.getAddress().getHostAddress())
                        .append(':').append(listenPoint.getPort()).append("\r\n");
                    // Encrypted messages get their own trace banner; the message text is appended
                    // in both cases.
                    if(MessageScrambler.isEncrypted(message))
                    {
                        buf.append("========= encrypted =========\r\n");
                    }
                    else
                    {
                        buf.append("=============================\r\n");
                    }
                    buf.append(message.toString())
                    .append("===============================================================\r\n");
                    AppLogger.debug("TcpSend", buf.toString());
                    // end trace sent

                    sentCount.incrementAndGet();
                }
                catch(Throwable exc)
                {
                    AppLogger.errorWithThrowable("TcpSend", "sendMessage() transport error, send: " + 
                        info + " message:" + message.describe(true), exc);
                    TransportManager.reportFailure(sendFlag, info, exc);
                }
                return;
            }
        }
        // Reached only when no connection was found and creation was not allowed.
        if(AppLogger.isLoggable(Log.WARN))
        {
            AppLogger.warning("TcpConnection", "sendMessage (without CREATE) non exist connection:" + info);
        }
        TransportManager.reportFailure(sendFlag, info, new RuntimeException("Non exist tcp connection"));
    }

    /**
     * Checks for an existing, not closed TCP connection to the destination. If connection found, sets the listener.
     * @param receiver
     * @param to
     */
    public static boolean trySend(TimeoutListener receiver, final TransportInfo to)
    {
        // Lookup only, so a connection is never created here. A connection in any state except
        // closed (2) gets the listener and counts as usable, so one still in state 0 returns true.
        final TcpConnection connection = connectionTable.findOrCreate(to, false);
        if(connection != null && connection.getConnState() != 2)
        {
            connection.setListener(receiver);
            return true;
        }
        return false;
    }

    public static void setWaitThreadEnabled(boolean enabled)
    {
        waitThreadEnabled = enabled;
    }

    /**
     * Set "keep alive" for connections: send CRLF as keep-alive message.
     * After a ping, the connection is closed if no pong arrives in time.
     *
     * @param enabled whether incoming CRLF keep-alive messages are handled
     * @param period period for send CRLF
     * @param maxIdle time to wait for the pong; if not positive, pings are repeated after period
     */
    public static void setKeepAlive(boolean enabled, long period, long maxIdle)
    {
        keepAliveEnabled = enabled;
        pingInterval = period;
        pongTimeout = maxIdle;
    }

    /**
     * Synchronized with closeListenPoint so that the check-then-add on the registry cannot
     * interleave. Returns false when the address and port are already registered, and true after a
     * new socket is bound, given soTimeout and registered. A bind failure becomes a UaException.
     */
    public static synchronized boolean openListenPoint(InetAddress address, int port, int subnetBits) throws UaException
    {
        ServerSocket serverSocket = null;
        if(listenPoints.find(address, port) != null)
        {
            return false;
        }
        try
        {
            serverSocket = new ServerSocket(port, maxBacklog, address);
            serverSocket.setSoTimeout(soTimeout);
        }
        catch(IOException exc)
        {
            throw new UaException("Can't open tcp server socket, address=" + address + ":" + port, exc);
        }
        // Constructing the listen point may already start its accept thread before it is added to
        // the registry.
        TcpListenPoint listenPoint = new TcpListenPoint(address, port, serverSocket);
        listenPoint.setSubnetBits(subnetBits);
        if(!listenPoints.add(listenPoint))
        {
            throw new UaException("developing error: can't add listen point");
        }
        return true;
    }

    public static ExecutorService getExecutor()
    {
        return executor;
    }

    public static void setExpiryInterval(long expiryInterval)
    {
        TcpTransport.expiryInterval = expiryInterval;
    }

    public static synchronized boolean closeListenPoint(InetAddress host, int port)
    {
        // The listen point leaves the registry before it is closed. Its accept thread is then
        // stopped and joined, so the accept loop has ended when the method returns. An interrupt
        // during join is swallowed and true is still returned.
        TcpListenPoint listenPoint = (TcpListenPoint) listenPoints.remove(host, port);
        if(listenPoint == null)
        {
            return false;
        }
        listenPoint.close();
        if(listenPoint.acceptThread != null)
        {
            listenPoint.acceptThread.stopAccepting();
            try
            {
                listenPoint.acceptThread.join();
            }
            catch(InterruptedException exc)
            {
            }
        }
        return true;
    }

    public static TcpConnectionTable getConnectionTable()
    {
        return connectionTable;
    }

    public static int getSoTimeout()
    {
        return soTimeout;
    }

    public static long getIdleTimeout()
    {
        return idleTimeout;
    }
    
    public static long getExpiryInterval()
    {
        return expiryInterval;
    }

    public static boolean isKeepAliveEnabled()
    {
        return keepAliveEnabled;
    }

    public static long getPingInterval()
    {
        return pingInterval;
    }

    public static long getPongTimeout()
    {
        return pongTimeout;
    }

    public static boolean isWaitThreadEnabled()
    {
        return waitThreadEnabled;
    }

    public static void closeAllListenPoints()
    {
        // Iterates the array returned by getAll; a failure closing one listen point does not stop
        // the rest.
        Endpoint[] all = listenPoints.getAll();
        for(Endpoint lp : all)
        {
            try
            {
                closeListenPoint(lp.getAddress(), lp.getPort());
            }
            catch(Throwable exc)
            {
            }
        }
    }

    public static void clearConnections()
    {
        // Closes and drops every connection; needs initialize to have created the table.
        connectionTable.clear();
    }

    public static Endpoint[] getListenPoints()
    {
        return listenPoints.getAll();
    }
}
