/*
 * Keeps open TLS connections in a concurrent map keyed by their TransportInfo, using each
 * connection's busy flag to mark that it is in the table. Connections enter through put or
 * getOrCreate, leave through remove, and are closed by removeExpired or clear. A job built around
 * this table is scheduled at construction. setCapacity only passes a value on to the limiter.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.session.JobTimer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  This class manages table of TLS connections.
 */

public final class ConnectionTable {

  /** Table of connections
   */
  private ConcurrentHashMap connections;
  
  /** Limiter for capacity.
   */
  private IntRingBuffer limiter;

  private PingJob  expiryTask;
  
// --- package
  
  /** One constructor.
   */
  ConnectionTable(long period)
  {
    connections = new ConcurrentHashMap(100);
    limiter = new IntRingBuffer();
    // The first run comes after period milliseconds; later runs depend on the delay the job
    // returns from execute.
    expiryTask = new PingJob(this);
    
    // delayed first expiration
    JobTimer.scheduleJob(expiryTask, period);
  }
  
  /** Removes expired connections.
   */
  final void removeExpired()
  {
    long now = System.currentTimeMillis();
    
    Iterator i = connections.values().iterator();
    while (i.hasNext()) {
      TlsConnection tc = (TlsConnection)i.next();
      // A connection whose idle deadline has passed is unmarked, dropped through the iterator and
      // then closed. ConcurrentHashMap iteration tolerates concurrent puts without
      // ConcurrentModificationException.
      if (now > tc.getIdleDeadline()) {
        tc.setBusy(false);
        i.remove();
        tc.close();
        if (AppLogger.isLoggable(Log.DEBUG)) {
          AppLogger.debug( "TlsConnection", "removed as expired connection:" + tc);
        }
      }
    }
  }
  
  /** Puts object with given key into table.
   */
  final void put(TransportInfo key, TlsConnection value)
  {
    TlsConnection oldTC;
    value.setBusy(true);
    // An earlier connection under an equal key is unmarked and closed, so only the new one stays
    // open for that key.
    oldTC = (TlsConnection) connections.put(key, value);
    if (oldTC != null) {
      AppLogger.error("TlsConnection", "put(): Collision ! Existed connection:" + oldTC + " new connection:" + value);
      oldTC.setBusy(false);
      oldTC.close();
    }
    else if (AppLogger.isLoggable(Log.DEBUG))  {
      AppLogger.error("TlsConnection", "Added new TLSConnection: " + value);
    }
  }
  
  final TlsConnection getOrCreate(TransportInfo key, boolean createIfNotExists)
  {
    if (!key.isUsable(TransportType.TLS))
      throw new IllegalArgumentException("TLS listenPoint did not set in transportInfo");

    TlsConnection value = (TlsConnection) connections.get(key);
    if (value == null) {
      if (createIfNotExists) {
          // The stored key is a clone, a separate object from the caller's key.
          TransportInfo newKey = (TransportInfo)key.clone() ;
          TlsConnection tc = new TlsConnection(newKey);
          tc.setBusy(true);
          // putIfAbsent settles a race: if another thread stored a connection first, that one is
          // returned and tc is not added.
          value = (TlsConnection) connections.putIfAbsent(newKey, tc);
          if (value == null) {
            value = tc;
            if (AppLogger.isLoggable(Log.DEBUG)) {
              AppLogger.debug( "TlsConnection", "Created new TLSConnection: " + value);
            }
          } else {
            if (AppLogger.isLoggable(Log.WARN))
              AppLogger.warning("TlsConnection", "Duplicated connection not added:"+tc +" used :"+value);
          }
      }
    }    
    return value;
  }

  final void remove(TlsConnection tc)
  {
    // Only busy connections are removed, and the flag is cleared first, so a second call on the
    // same connection does nothing.
    if (tc.isBusy()) {

        tc.setBusy(false);
   
        if (connections.remove(tc.getTransportInfo()) != null) {
              if (AppLogger.isLoggable(Log.DEBUG))  {
                AppLogger.debug( "TlsConnection", "removed connection:"+tc);
          }
        }
    }
  }

  // --- public

  public final int size()
  {
    return connections.size();
  }
  
  /** Clears all connections.
   */
  public final void clear()
  {
    Iterator i = connections.values().iterator();
    while (i.hasNext()) {
      TlsConnection tc = (TlsConnection)i.next();
      // Each connection is unmarked and closed before the map is emptied.
      tc.setBusy(false);
      tc.close();
    }
    
    connections.clear();
  
  }
  
  public final String toString()
  {
    final String LINE_SEPARATOR = "\n";
    StringBuilder sb = new StringBuilder();

    sb.append("------------ TLS connections table ---------------").append(LINE_SEPARATOR);
    Iterator i = connections.values().iterator();
    while (i.hasNext()) {
      sb.append(i.next().toString()).append(LINE_SEPARATOR);
    }
    sb.append("----------- end of TLS connections table ----------").append(LINE_SEPARATOR);
    return sb.toString();
  }
  
  // --- Misc
  
  /** Passes the capacity value to the limiter.
   */
  public final void setCapacity(int connections)
  {
    limiter.add(connections);
  }
}
