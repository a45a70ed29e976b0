/*
 * Keeps the live TCP connections in a concurrent map keyed by destination TransportInfo. The map
 * is shared by senders, accept threads and an expiry job. The constructor schedules an ExpiryJob,
 * which regularly calls removeExpired and feeds the table size into a ring buffer of recent
 * counts. A connection is flagged ready while it is in the table, and every removal path clears
 * that flag. Expiry, replacement by register and clear also close the connection, but the plain
 * remove method does not.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.session.JobTimer;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TcpConnectionTable
{
    private ConcurrentHashMap connections = new ConcurrentHashMap(100);
    private TcpCountRingBuffer recent = new TcpCountRingBuffer();
    private ExpiryJob expiryJob = new ExpiryJob(this);

    /**
     * Scheduling happens in the constructor, so creating a table starts the periodic expiry runs.
     */
    TcpConnectionTable(long expiryInterval)
    {
        JobTimer.scheduleJob(expiryJob, expiryInterval);
    }

    /**
     * Find, or create (if not exist, and create is true) the connection, with specified destination.
     * If create is false and connection is not found, then returns null.
     */
    public final TcpConnection findOrCreate(TransportInfo info, boolean create)
    {
        // The TransportInfo must carry a usable TCP listen point. Otherwise
        // IllegalArgumentException is thrown, even for a lookup-only call with create false.
        if(!info.isUsable(TransportType.TCP))
        {
            throw new IllegalArgumentException("listenPoint did not set in transportInfo");
        }
        TcpConnection tcpConnection = (TcpConnection) connections.get(info);
        if(tcpConnection == null)
        {
            if(create)
            {
                // The map stores a clone of the caller's info as its key. putIfAbsent settles
                // races when two threads create a connection for the same destination at once: the
                // losing thread's new connection is only logged and discarded, and the winner's
                // connection is returned.
                TransportInfo infoClone = (TransportInfo) info.clone();
                TcpConnection newConnection = new TcpConnection(infoClone);
                newConnection.setReady(true);
                tcpConnection = (TcpConnection) connections.putIfAbsent(infoClone, newConnection);
                if(tcpConnection == null)
                {
                    if(AppLogger.isLoggable(Log.DEBUG))
                    {
                        AppLogger.debug("TcpConnection", "Created new TCPConnection: " + newConnection);
                    }
                    tcpConnection = newConnection;
                }
                else
                {
                    if(AppLogger.isLoggable(Log.WARN))
                    {
                        AppLogger.warning("TcpConnection", "Duplicated connection not added:" + newConnection + " used :" + tcpConnection);
                    }
                }
            }
        }
        return tcpConnection;
    }

    final void removeExpired()
    {
        long time = System.currentTimeMillis();
        for(Iterator i = connections.values().iterator(); i.hasNext();)
        {
            TcpConnection conn = (TcpConnection) i.next();
            // A connection past its deadline is marked not ready, removed through the iterator
            // (which ConcurrentHashMap allows during concurrent updates), and then closed.
            if(time > conn.getDeadline())
            {
                conn.setReady(false);
                i.remove();
                conn.close();
                if(AppLogger.isLoggable(Log.DEBUG))
                {
                    AppLogger.debug("TcpConnection", "removed as expired connection:" + conn);
                }
            }
        }
    }

    public final void addRecent(int count)
    {
        recent.add(count);
    }

    /**
     * Adds the connection, an existing connection for the same destination is closed.
     * @param connection
     */
    final void register(TransportInfo info, TcpConnection connection)
    {
        connection.setReady(true);
        // put replaces any existing entry for the same destination. The displaced connection is
        // logged as a collision, unflagged and closed, so the newest connection wins.
        TcpConnection conn = (TcpConnection) connections.put(info, connection);
        if(conn != null)
        {
            AppLogger.error("TcpConnection", "put(): Collision ! Existed connection:" + conn + " new connection:" + connection);
            conn.setReady(false);
            conn.close();
        }
        else
        {
            if(AppLogger.isLoggable(Log.DEBUG))
            {
                AppLogger.debug("TcpConnection", "Added new TCPConnection: " + connection);
            }
        }
    }

    public final void remove(TcpConnection connection)
    {
        // Only ready connections are removed, so repeated calls, or calls for a connection already
        // expired or displaced, do nothing. The connection itself is not closed here.
        if(!connection.isReady()) return;
        connection.setReady(false);
        if(connections.remove(connection.getDestination()) != null)
        {
            if(AppLogger.isLoggable(Log.DEBUG))
            {
                AppLogger.debug("TcpConnection", "removed connection:" + connection);
            }
        }
    }

    public final int size()
    {
        return connections.size();
    }

    public final void clear()
    {
        // Each connection is unflagged and closed before the map is emptied in one step.
        for(Iterator i = connections.values().iterator(); i.hasNext();)
        {
            TcpConnection conn = (TcpConnection) i.next();
            conn.setReady(false);
            conn.close();
        }
        connections.clear();
    }

    public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("------------ TCP connections table ---------------\n");
        Collection<TcpConnection> values = connections.values();
        for(Iterator i = values.iterator(); i.hasNext();)
        {
            TcpConnection conn = (TcpConnection) i.next();
            buf.append(conn.toString()).append('\n');
        }
        buf.append("----------- end of TCP connections table ----------\n");
        return buf.toString();
    }
}
