/*
 * Holds the stack's settings as static fields on one class, read through static getters and
 * changed by setters or by methods that write fixed values. Listen points, aliases and contacts
 * are lists read by index or filter, and key/value pairs are stored flat in one string array.
 * Apart from getListenPoints, which is synchronized on the class, fields are read and written
 * without locking.
 */
package com.oblezo.sip.session;

import com.oblezo.transport.TransportType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * SIP stack customization settings.
 */
public final class SipSettings {

  /**
   * Shared by all callers; getListenPoints reads it under the class lock and returns filtered
   * copies.
   */
  private static final List listenPoints = new java.util.ArrayList();

  private static final List aliases = new java.util.ArrayList();
  private static final List contacts = new java.util.ArrayList();
  private static final java.util.Map pendingMap = new java.util.TreeMap();

  // user, password, realm
  private static String[] defaultCredentials = null;
  private static boolean requireAuth = false;

  // First - pair key, next - pair value
  private static String[] pairs = null;

  private static int lockFlags = 0;
  
  /**
   * Package-visible, so classes in this package can switch it; isEnabled only reads it.
   */
  static boolean enabled = false;

  private static String keyStoreType = "BKS";
  private static String trustStoreType = "BKS";
  /**
   * 2*60*1000 evaluates to 120000, the value getIdleTimeout returns.
   */
  private static int idleTimeout = 2*60*1000;
  private static int errorCode = 104;
  /**
   * 50*1000 evaluates to 50000.
   */
  private static int sessionTimeout = 50*1000;
  private static int registrationExpiry = 300000;
  /**
   * 32*1000 gives 32000 for each of the TCP, UDP and TLS buffer sizes and the maximum message
   * size.
   */
  private static int tcpBufferSize = 32 * 1000;
  private static int udpBufferSize = 32 * 1000;
  private static int tlsBufferSize = 32 * 1000;
  private static int maxMessageSize = 32 * 1000;
  /**
   * 10*1000 evaluates to 10000.
   */
  private static int connectTimeout = 10 * 1000;
  private static int retryInterval = 500;
  private static int retryCount = 10;
  private static int minRetryDelay = 500;
  /**
   * With minRetryDelay this gives the pair 500 and 4000.
   */
  private static int maxRetryDelay = 4 * 1000;
  private static int ackTimeout = 4000;
  private static int reconnectDelay = 2000;
  private static int keepAliveInterval = 10 * 1000;
  private static boolean debugEnabled = false;
  private static int dnsTtl = 70;
  private static String securityProvider = "BC";
  private static boolean useTcp = true;
  private static boolean useUdp = true;

  /**
   * 60*1000 gives 60000; publishTimeout below uses the same product.
   */
  private static long subscribeTimeout = 60*1000;
  private static boolean autoAck = true;
  private static long receivedBytes = 0;

  private static long publishTimeout = 60*1000;
  private static long refreshInterval = 300000;

  private static int maxPendingRequests = 200;
  private static int maxPendingResponses = 200;

  private static long registerTimeout = 300000;

  private static boolean traceEnabled = false;
  private static int maxExpires = 600;
  private static int minExpires = 60;
  
  /**
   * maxSessions and gracePeriod are package-visible; reduceMaxSessions lowers maxSessions to 10.
   */
  static int maxSessions = 100;
  static int gracePeriod = 60 * 1000;

  private static boolean useProxy = false;
  private static boolean useSecureTransport = false;

  private static boolean preferIpv6 = false;
  private static boolean reuseConnections = true;
  private static boolean allowRedirect = false;
  private static long sentBytes = 0;
  private static boolean keepAliveEnabled = true;
  private static long droppedPackets = 0;

  private static long errorCount = 0;

  private static InetAddress localAddress = null;
  
  /**
   * Starts at 5; reduceMaxAttempts sets it to 2.
   */
  static int maxAttempts = 5;
  
  private static boolean strictMode = true;

  private static Object userData;
  
  static boolean initialized = false;
  
  static boolean logEnabled = false;

  static boolean verifyPeers = false;

  static {
    // Runs once when the class loads, after the field initializers. It leaves the collections
    // empty, both transports on and initialized false.
    listenPoints.clear();
    aliases.clear();
    contacts.clear();
    pendingMap.clear();
    useTcp = true;
    useUdp = true;
    initialized = false;
  }

// customization management

public static void reduceMaxAttempts() {
  // Writes a fixed value, not a decrement, so repeated calls keep 2.
  maxAttempts = 2;
}

public static int getReconnectDelay() {
  return reconnectDelay;
}

public static void resetReconnectDelay() {
  // Sets 200, not the declared starting value of 2000.
  reconnectDelay = 200;
}

public static long getPublishTimeout() {
  return publishTimeout;
}

public static int getErrorCode() {
  return errorCode;
}

public static int getRetryCount() {
  return retryCount;
}

public static void shrinkRetryCount() {
  // Sets 5, whatever the current count is.
  retryCount = 5;
}

public static boolean isStrictMode() {
  return strictMode;
}

public static void setErrorCode(int _code) {
  errorCode = _code;
}

public static void setRefreshInterval(long interval) {
  refreshInterval = interval;
}

public static void setUserData(Object userData) {
  SipSettings.userData = userData;
}

public static void setKeyStoreType(String _keyStoreType) {
  keyStoreType = _keyStoreType;
}

public static String getKeyStoreType() {
  return keyStoreType;
}

/**
 * Grows the array by two on each call. With pairs of length 4, a new length-6 array receives the
 * four old entries, then the key at index 4 and the value at 5. A duplicate key is appended, not
 * replaced.
 */
public static void addPair(String _key, String _value) {

  int l = (pairs != null ? pairs.length : 0);
  String _pairs[] = new String[l + 2];
  if (l != 0) {
    System.arraycopy(pairs, 0, _pairs, 0, l);
  }
  // l++ puts the key at the old length and the value right after it.
  _pairs[l++] = _key;
  _pairs[l] = _value;
  pairs = _pairs;
}

public static void setDefaultCredentials(String _user, String _passw, String _realm) {
  // The array layout is user, password, realm. getDefaultUser, getDefaultPassword and
  // getDefaultRealm read indexes 0, 1 and 2, and each returns null until this has been called.
  defaultCredentials = new String[] { _user, _passw, _realm };
}

public static void setRequireAuth(boolean _requireAuth) {
  requireAuth = _requireAuth;
}

public static int getMaxRetryDelay() {
  return maxRetryDelay;
}

public static boolean isDebugEnabled() {
  return debugEnabled;
}

public static String getSecurityProvider() {
  return securityProvider;
}

public static boolean isKeepAliveEnabled() {
  return keepAliveEnabled;
}

public static long getDroppedPackets() {
  return droppedPackets;
}

public static long getErrorCount() {
  return errorCount;
}

public static Object getUserData() {
  return userData;
}

public static boolean isAutoAck() {
  return autoAck;
}

public static long getSentBytes() {
  return sentBytes;
}

public static long getReceivedBytes() {
  return receivedBytes;
}

public static void setTrustStoreType(String _trustStoreType) {
  trustStoreType = _trustStoreType;
}

public static String getTrustStoreType() {
  return trustStoreType;
}

public static boolean isRequireAuth() {
  return requireAuth;
}

public static int getRegistrationExpiry() {
  return registrationExpiry;
}

public static int getDnsTtl() {
  return dnsTtl;
}

public static int getMinRetryDelay() {
  return minRetryDelay;
}

public static int getTlsBufferSize() {
  return tlsBufferSize;
}

public static int getMaxMessageSize() {
  return maxMessageSize;
}

public static int getKeepAliveInterval() {
  return keepAliveInterval;
}

public static long getRegisterTimeout() {
  return registerTimeout;
}

public static int getIdleTimeout() {
  return idleTimeout;
}

public static boolean isInitialized() {
  return initialized;
}

public static long getRefreshInterval() {
  return refreshInterval;
}

public static int getAliasCount() {
  return aliases.size();
}

public static long getSubscribeTimeout() {
  return subscribeTimeout;
}

/**
 * Only sets true; apart from the static initializer at class load, nothing in this class resets
 * it.
 */
public static void markInitialized() {
  initialized = true;
}

public static String[] getAlias(int i) {
  // The cast expects each alias entry to be a String array; an index out of range throws
  // IndexOutOfBoundsException from the list.
  return (String[])aliases.get(i);
}

public static String[] getContact(int i) {
  return (String[])contacts.get(i);
}

public static int getContactCount() {
  return contacts.size();
}

public static String getDefaultRealm() {
  return (defaultCredentials == null ? null : defaultCredentials[2]);
}

public static int getPairCount() {
  // The pair count is half the array length: length 6 gives 3 pairs.
  return (pairs == null ? 0 : pairs.length / 2);
}

public static String getPairKey(int i) {
  // Pair i keeps its key at 2*i and its value at 2*i+1, so pair 1 reads indexes 2 and 3.
  return getPairEntry(2 * i);
}

public static String getPairValue(int i) {
  return getPairEntry(2 * i + 1);
}

private static String getPairEntry(int i) {
  // Returns null when there are no pairs or the index is past the end; a negative index is not
  // caught and throws ArrayIndexOutOfBoundsException.
  return pairs == null || i >= pairs.length ? null : pairs[i];
}

public static String getDefaultUser() {
  return (defaultCredentials == null ? null : defaultCredentials[0]);
}

public static String getDefaultPassword() {
  return (defaultCredentials == null ? null : defaultCredentials[1]);
}

public static boolean isEnabled() {
  return enabled;
}

public static int getTcpBufferSize() {
  return tcpBufferSize;
}

public static int getUdpBufferSize() {
  return udpBufferSize;
}

public static int getConnectTimeout() {
  return connectTimeout;
}

public static int getRetryInterval() {
  return retryInterval;
}

public static int getAckTimeout() {
  return ackTimeout;
}

public static int getSessionTimeout() {
  return sessionTimeout;
}

public static int getMaxPendingRequests() {
  return maxPendingRequests;
}

public static void resetMaxPendingRequests() {
  // Sets 10, down from the declared 200; resetMaxPendingResponses does the same for responses.
  maxPendingRequests = 10;
}

public static int getMaxPendingResponses() {
  return maxPendingResponses;
}

public static void resetMaxPendingResponses() {
  maxPendingResponses = 10;
}

public static synchronized List getListenPoints(TransportType transport) {
  // Builds a new list on each call, keeping points whose transport is the same object as the
  // argument, then wraps it unmodifiable. Callers cannot change the result, and later additions to
  // the stored points do not appear in it. If nothing matches, the result is empty.
  ArrayList list = new ArrayList();

  for (Iterator i = listenPoints.iterator(); i.hasNext();) {
    ListenPoint lp = (ListenPoint)i.next();
    if (lp.getTransport() == transport) {
      list.add(lp);
    }
  }
  return Collections.unmodifiableList(list);
}

public static boolean isUseTcp() {
  return useTcp;
}

public static boolean isUseUdp() {
  return useUdp;
}

/** Get maximum attempts count.
 */
public static int getMaxAttempts() {
  return maxAttempts;
}

/** Get maximum number of sessions.
 */
public static int getMaxSessions() {
  return maxSessions;
}

public static void reduceMaxSessions() {
  // Sets 10, down from the declared 100.
  maxSessions = 10;
}

/** Get grace period.
 */
public static int getGracePeriod() {
  return gracePeriod;
}

public static boolean isVerifyPeers() {
  return verifyPeers;
}

public static boolean isLogEnabled() {
  return logEnabled;
}

public static void enableLog() {
  // One-way switch; no method in this class turns logging off again.
  logEnabled = true;
}

/** Threads of the stack's timer. */
private static int timerThreadCount = 2;

public static int getTimerThreadCount() {
  // Starts at 2; this class has no setter for it.
  return timerThreadCount;
}
}
