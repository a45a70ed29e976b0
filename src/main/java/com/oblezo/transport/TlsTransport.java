/*
 * Static TLS transport for SIP, holding the listen points, the pool of TlsConnections, the key and
 * trust material and the settings read by connections. openListenPoint builds key managers and
 * trust managers, which stay cached until their settings change, opens an SSLServerSocket and
 * registers it. The first listen point also creates the outgoing SSLSocketFactory. sendMessage
 * takes or creates a pooled connection, connects it under its own lock while it is still new, and
 * writes the message, with every failure going to TransportManager.reportFailure.
 * initConnectionPool must run before sending, and key-store and certificate-store settings must be
 * set before a listen point is opened.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.session.SipSettings;
import com.oblezo.useragent.UaException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class TlsTransport {
    /**
     * Passed to createServerSocket, so a change only affects listen points opened afterwards.
     */
    private static int backlog = 200;
    private static final ListenPointRegistry listenPoints = new ListenPointRegistry();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Written together with the retry delays by configureRetry.
     */
    private static boolean enabled = true;
    private static long retryMinDelay = 0L;
    private static long retryMaxDelay = 0L;
    private static boolean keepAliveEnabled = true;
    /**
     * Applied by TlsAcceptThread to every accepted socket before it is wrapped.
     */
    protected static SslSocketConfigurer socketConfigurer = new TlsProtocolConfigurer();
    /**
     * Milliseconds for the server socket, bounding how long accept blocks so accept threads can
     * notice a stop request.
     */
    private static int soTimeout = 1000;
    /**
     * Null until initConnectionPool runs; sendMessage, cancelIfOpen and closeAllConnections use it
     * without a null check.
     */
    private static ConnectionTable connectionPool;
    private static long maxIdleTime = 300000L;
    private static long connectionTimeout = 60000L;
    /**
     * Created on the first successful openListenPoint and cleared when the last listen point
     * closes.
     */
    private static SSLSocketFactory socketFactory;
    private static TrustManager trustManager;
    /**
     * Only setKeyStorePath clears the cached keyManagers; the password and type setters leave an
     * already built cache in place.
     */
    static String keyStorePath;
    static String keyPassword;
    static String keyStorePassword;
    static String securityProvider = "BC";
    static String keyStoreType = "BKS";
    static String certificateStoreType = "BKS";
    /**
     * Flat path/password pairs: store k has its path at index 2k and its password at 2k+1, so two
     * stores give [path0, pw0, path1, pw1].
     */
    static String[] certificateStoreArgs;
    static boolean needClientAuth;
    /**
     * Caches filled by createKeyManagers and createTrustManagers; null means rebuild on the next
     * request.
     */
    static KeyManager[] keyManagers;
    static TrustManager[] trustManagers;
    /**
     * Incremented once per message written successfully by sendMessage.
     */
    final static AtomicLong sendCount = new AtomicLong();
    final static AtomicLong receiveCount = new AtomicLong();

    /**
     * Tries ports 5060 to 5080 in order and returns the first one opened; a port that already has
     * a listen point returns false and is skipped. Errors mentioning certificate-store or
     * key-store are rethrown, since the same SSL setup runs for every port. Other errors, or ones
     * with a null message, move on to the next port.
     */
    public static int listenOnFreePort(InetAddress address, int subnet) throws UaException {
        for (int port = 5060; port <= 5080; ++port) {
            try {
                if (TlsTransport.openListenPoint(address, port, subnet)) return port;
            } catch (UaException e) {
                String msg = e.getMessage();
                if (msg == null) continue;
                if (msg.contains("certificate-store") || msg.contains("key-store")) throw e;
            }
        }
        throw new UaException("Can't open tls socket in port range: 5060..5080 at host: " + address);
    }

    public static void setBacklog(int backlog) {
        TlsTransport.backlog = backlog;
    }

    public static void setMaxIdleTime(long maxIdleTime) {
        TlsTransport.maxIdleTime = maxIdleTime;
    }

    public static void sendMessage(SipMessage msg, TransportInfo destination, int flags) throws UaException {
        destination.checkValid();
        TransportAddress addr = destination.getCurrentRemoteAddress();
        if (addr.transport != TransportType.TLS) {
            throw new IllegalArgumentException("No TLS transport=" + addr.transport);
        }
        // With no listen points the transport counts as offline; the failure is reported instead
        // of thrown.
        boolean online = listenPoints.getAll().length > 0;
        if (!online) {
            AppLogger.error("TlsSend", "TLS transport is off line, try to send: " + destination + " message:" + msg.format(true));
            TransportManager.reportFailure(flags, destination, new RuntimeException("TLS transport is off line"));
            return;
        }
        Endpoint local = destination.getListenPoint(TransportType.TLS);
        if (local.isClosed()) {
            AppLogger.error("TlsSend", "TLS transport - listen point closed, try to send: " + destination + " raw message");
            TransportManager.reportFailure(flags, destination, new RuntimeException("TLS transport - listen point closed"));
            return;
        }
        // The flag result decides what getOrCreate does, and a null connection from it is reported
        // as a failure rather than retried.
        boolean isNonExistOnly = TransportManager.isFlagSet(flags);
        searchLoop:
        while (true) {
            TlsConnection connection = TlsTransport.connectionPool.getOrCreate(destination, isNonExistOnly);
            if (connection == null) {
                if (AppLogger.isLoggable(Log.WARN)) {
                    AppLogger.warning("TlsConnection", "sendMessage (without CREATE) non exist connection:" + destination);
                }
                TransportManager.reportFailure(flags, destination, new RuntimeException("Non exist tls connection"));
                return;
            }
            connection.resetIdleDeadline();
            while (true) {
                // connection state: 0 - not yet opened, 1 - open, 2 - closed
                switch (connection.getConnState()) {
                    // State 0: only the thread that finds the state still 0 while holding the
                    // connection's lock calls connect. A thread that lost the race continues the
                    // inner loop and reads the new state.
                    case 0: {
                        if (AppLogger.isLoggable(Log.DEBUG)) {
                            AppLogger.debug("TlsConnection", "sendMessage create outgoing connection:" + connection);
                        }
                        synchronized (connection) {
                            if (connection.getConnState() != 0) continue;
                            try {
                                connection.connect();
                            }
                            catch (IOException e) {
                                // A failed connection is removed and closed, so a later send gets
                                // a fresh one from the pool.
                                TlsTransport.connectionPool.remove(connection);
                                connection.close();
                                AppLogger.errorWithThrowable("TlsSend", "sendMessage() can't open connection:" + connection, e);
                                TransportManager.reportFailure(flags, destination, e);
                                return;
                            }
                            connection.start();
                        }
                        // Leaves the switch and falls through to the write below.
                        break;
                    }
                    case 1: {
                        if (AppLogger.isLoggable(Log.DEBUG)) {
                            AppLogger.debug("TlsConnection", "sendMessage: existed OPEN connection:" + connection);
                        }
                        break;
                    }
                    case 2: {
                        if (AppLogger.isLoggable(Log.DEBUG)) {
                            AppLogger.debug("TlsConnection", "sendMessage: found connection CLOSED, search again..." + connection);
                        }
                        // A closed connection sends control back to the outer loop to fetch
                        // another one from the pool.
                        continue searchLoop;
                    }
                    default:
                        // Any other state value is read again.
                        continue;
                }
                try {
                    connection.writeMessage(msg);
                    msg.getCSeq().getMethod().equals("REGISTER");
                    StringBuffer logstr = new StringBuffer();
                    logstr.append("\r\n========== Send =============\r\n");
                    logstr.append("= transport TLS\r\n");
                    logstr.append("= remote ").append(addr.address.getHostAddress());
                    logstr.append(':').append(addr.port).append("\r\n");
                    logstr.append("= local  ").append(connection.getSocket().getLocalAddress().getHostAddress());
                    logstr.append(':').append(connection.getSocket().getLocalPort()).append("\r\n");
                    logstr.append("= listen ").append(local.getAddress().getHostAddress());
                    logstr.append(':').append(local.getPort()).append("\r\n");
                    logstr.append("=============================\r\n");
                    logstr.append(msg.toString()).append("===============================================================\r\n");
                    AppLogger.debug("TlsSend", logstr.toString());
                    sendCount.incrementAndGet();
                    return;
                }
                catch (Throwable e) {
                    // Any Throwable from the write or from building the log is reported, and the
                    // method returns normally.
                    AppLogger.errorWithThrowable("TlsSend", "sendMessage() transport error, send: " + destination + " message:" + msg.format(true), e);
                    TransportManager.reportFailure(flags, destination, e);
                    return;
                }
            }
        }
    }

    /**
     * Dropping the cached key managers makes the next createKeyManagers load the new path.
     */
    public static void setKeyStorePath(String keyStorePath) {
        TlsTransport.keyStorePath = keyStorePath;
        keyManagers = null;
    }

    /**
     * Appends one path/password pair. With one pair already present, n is 2, the new array has
     * length 4, and the new path and password land at indexes 2 and 3. The trust cache is cleared
     * so the new store is loaded.
     */
    public static void addCertificateStore(String certificateStorePath, String certificateStorePassword) {
        int n = certificateStoreArgs != null ? certificateStoreArgs.length : 0;
        String[] new_args = new String[n + 2];
        if (n != 0) {
            System.arraycopy(certificateStoreArgs, 0, new_args, 0, n);
        }
        new_args[n++] = certificateStorePath;
        new_args[n] = certificateStorePassword;
        certificateStoreArgs = new_args;
        trustManagers = null;
    }

    /**
     * An explicit TrustManager takes priority over certificate stores in createTrustManagers.
     */
    public static void setTrustManager(TrustManager arg) {
        trustManagers = null;
        trustManager = arg;
    }

    public static void setNeedClientAuth(boolean needClientAuth) {
        TlsTransport.needClientAuth = needClientAuth;
    }

    public static void configureRetry(boolean enabled, long retryMinDelay2, long retryMaxDelay2) {
        TlsTransport.enabled = enabled;
        retryMinDelay = retryMinDelay2;
        retryMaxDelay = retryMaxDelay2;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Looks up dst in the pool with false as the second argument. If a connection comes back that
     * is not closed (state 0 or 1), it fires onTimeout and returns true.
     */
    public static boolean cancelIfOpen(TimeoutListener taskForCancel, TransportInfo dst) {
        TlsConnection connection = connectionPool.getOrCreate(dst, false);
        if (connection == null) return false;
        if (connection.getConnState() == 2) return false;
        taskForCancel.onTimeout();
        return true;
    }

    /**
     * Synchronized on the class together with closeListenPoint. Returns false if the address and
     * port already have a listen point. Key-store and certificate-store errors from
     * createSslContext pass straight to the caller.
     */
    public static synchronized boolean openListenPoint(InetAddress address, int port, int subnet) throws UaException {
        if (TlsTransport.listenPoints.find(address, port) != null) {
            return false;
        }
        SSLContext sslContext = TlsTransport.createSslContext();
        SSLServerSocketFactory serverSocketFactory = null;
        try {
            serverSocketFactory = sslContext.getServerSocketFactory();
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Can't get SSLServerSocketFactory", e);
        }
        SSLServerSocket serverSocket = null;
        try {
            serverSocket = (SSLServerSocket)serverSocketFactory.createServerSocket(port, backlog, address);
            serverSocket.setSoTimeout(soTimeout);
            serverSocket.setNeedClientAuth(needClientAuth);
        }
        catch (IOException e) {
            throw new UaException("Can't open tls server socket, address=" + address + ":" + port, e);
        }
        TlsListener listenPoint = new TlsListener(address, port, serverSocket);
        listenPoint.setSubnetBits(subnet);
        // The listen point is only registered after the server socket opened, so a port that
        // failed to open is never counted by sendMessage.
        if (!TlsTransport.listenPoints.add(listenPoint)) {
            throw new UaException("developing error: can't add listen point");
        }
        // Both SSL contexts use the same cached managers, so the second context costs no extra
        // store loading.
        if (TlsTransport.socketFactory == null) {
            SSLContext context = TlsTransport.createServerSslContext();
            try {
                TlsTransport.socketFactory = context.getSocketFactory();
            }
            catch (Throwable e) {
                throw new UaException("TlsTransport can't create SSLSocketFactory", e);
            }
        }
        return true;
    }

    public static long getRetryMinDelay() {
        return retryMinDelay;
    }

    private static String getCertificateStorePassword(int certificateStoreIndex) {
        // Store k keeps its password at index 2k+1; store 1 uses index 3.
        return TlsTransport.getCertificateStoreArg(certificateStoreIndex * 2 + 1);
    }

    public static void setConnectionTimeout(long connectionTimeout) {
        TlsTransport.connectionTimeout = connectionTimeout;
    }

    public static void setKeyStorePassword(String keyStorePassword) {
        TlsTransport.keyStorePassword = keyStorePassword;
    }

    public static void setKeepAliveEnabled(boolean keepAliveEnabled) {
        TlsTransport.keepAliveEnabled = keepAliveEnabled;
    }

    /**
     * Removes the point from the registry first, so sendMessage stops counting it. It then sets
     * the accept thread's stop flag and closes the server socket to unblock accept before joining
     * the thread.
     */
    private static synchronized boolean closeListenPoint(InetAddress address, int port) {
        TlsListener listenPoint = (TlsListener)TlsTransport.listenPoints.remove(address, port);
        if (listenPoint == null) {
            return false;
        }
        listenPoint.close();
        if (listenPoint.acceptor != null) {
            listenPoint.acceptor.stopRequested = true;
            try {
                listenPoint.acceptor.listenPoint.serverSocket.close();
            }
            catch (Throwable throwable) {
            }
            try {
                listenPoint.acceptor.join();
            }
            catch (InterruptedException interruptedException) {
            }
        }
        if (TlsTransport.listenPoints.getAll().length == 0) {
            // Clearing the factory makes the next openListenPoint rebuild it from the managers
            // current at that time.
            TlsTransport.socketFactory = null;
        }
        return true;
    }

    public static long getRetryMaxDelay() {
        return retryMaxDelay;
    }

    /**
     * Returns null when no stores were added or the index is past the end.
     */
    private static String getCertificateStoreArg(int argNumber) {
        if (certificateStoreArgs == null) {
            return null;
        }
        if (argNumber < certificateStoreArgs.length) {
            return certificateStoreArgs[argNumber];
        }
        return null;
    }

    public static void setKeyPassword(String keyPassword) {
        TlsTransport.keyPassword = keyPassword;
    }

    public static boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public static void setKeyStoreType(String keyStoreType) {
        TlsTransport.keyStoreType = keyStoreType;
    }

    public static void initConnectionPool() {
        // Reads connectionTimeout at this moment, so setConnectionTimeout afterwards does not
        // change an existing pool.
        connectionPool = new ConnectionTable(connectionTimeout);
    }

    public static void setCertificateStoreType(String certificateStoreType) {
        TlsTransport.certificateStoreType = certificateStoreType;
    }

    public static SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public static void setSecurityProvider(String securityProvider) {
        TlsTransport.securityProvider = securityProvider;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ConnectionTable getConnectionPool() {
        return connectionPool;
    }

    public static int getSoTimeout() {
        return soTimeout;
    }

    public static long getMaxIdleTime() {
        return maxIdleTime;
    }

    public static long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Closes every listen point registered now, ignoring failures of individual ones; nothing is
     * opened again here.
     */
    public static void reopenListenPoints() {
        Endpoint[] eps = listenPoints.getAll();
        for (Endpoint ep : eps) {
            try {
                TlsTransport.closeListenPoint(ep.getAddress(), ep.getPort());
            }
            catch (Throwable x) {
            }
        }
    }

    public static void closeAllConnections() {
        TlsTransport.connectionPool.clear();
    }

    public static Endpoint[] getListenPoints() {
        return listenPoints.getAll();
    }

    /**
     * Order of precedence: the cached array, then an explicit trustManager, then the certificate
     * stores. At least one path/password pair is required, and the message names certificate-store
     * so listenOnFreePort stops.
     */
    private static TrustManager[] createTrustManagers() throws UaException {
        if (trustManagers != null) {
            return trustManagers;
        }
        if (trustManager != null) {
            trustManagers = new TrustManager[]{trustManager};
            return trustManagers;
        }
        TrustManagerFactory tmf = null;
        int countOfCertificateStores = certificateStoreArgs == null ? 0 : certificateStoreArgs.length / 2;
        if (countOfCertificateStores == 0) {
            throw new UaException("TlsTransport: you must set certificate-store to create trust manager");
        }
        // A single store whose path is "*" selects TrustAllCertificates; with two or more stores
        // "*" is treated as a path.
        if (countOfCertificateStores == 1 && "*".equals(TlsTransport.getCertificateStoreArg(0))) {
            AppLogger.debug("TlsCert", "use dummy trust manager");
            trustManagers = new TrustManager[]{new TrustAllCertificates()};
            return trustManagers;
        }
        KeyStore ks = null;
        for (int k = 0; k < countOfCertificateStores; ++k) {
            // A null password is passed as null to KeyStore.load.
            char[] password = TlsTransport.getCertificateStorePassword(k) != null ? TlsTransport.getCertificateStorePassword(k).toCharArray() : null;
            String path = TlsTransport.getCertificateStoreArg(k * 2);
            KeyStore new_ks = null;
            try {
                new_ks = KeyStore.getInstance(TlsTransport.certificateStoreType, TlsTransport.securityProvider);
            }
            catch (Exception x) {
                throw new UaException("TlsTransport Can't instantiate certificate-store", x);
            }
            InputStream is = null;
            try {
                is = GeneralUtils.openRawResourceById(SipSettings.getUserData(), path);
            }
            catch (Throwable throwable) {}
            // Any Throwable from opening the resource is swallowed, so both an error and a null
            // stream end up here.
            if (is == null) {
                throw new UaException("TlsTransport Can't open certificate-store file: " + path);
            }
            try {
                long t1 = System.currentTimeMillis();
                new_ks.load(is, password);
                AppLogger.debug("Tls", "certificate store loading take " + (System.currentTimeMillis() - t1) + " ms type=" + TlsTransport.certificateStoreType);
                is.close();
            }
            catch (Throwable e) {
                throw new UaException("TlsTransport Wrong format/password of certificate-store: " + path, e);
            }
            // certificates of every further store are copied into the first one
            if (k != 0) {
                try {
                    Enumeration<String> aliases = new_ks.aliases();
                    while (aliases.hasMoreElements()) {
                        String alias = aliases.nextElement();
                        Certificate certificate = new_ks.getCertificate(alias);
                        if (AppLogger.isLoggable(Log.DEBUG)) {
                            if (certificate != null) {
                                // For an entry that is not a certificate entry, getCertificate
                                // yields the first certificate of its chain, which is copied
                                // alone.
                                AppLogger.debug("TlsCert", "Copy " + (new_ks.isCertificateEntry(alias) ? "certificate" : "key") + ": " + alias + " from " + path);
                            } else {
                                AppLogger.debug("TlsCert", "Skip non-certificate: " + alias + " from " + path);
                            }
                        }
                        if (certificate == null) continue;
                        try {
                            ks.setCertificateEntry(alias, certificate);
                        }
                        catch (KeyStoreException x) {
                            AppLogger.error("TlsCert", "Can't copy " + alias + " from " + path + " " + x.getMessage());
                        }
                    }
                }
                catch (KeyStoreException x) {
                    throw new UaException("TlsTransport: can't copy certificate-store from " + path, x);
                }
                // new_ks is pointed back at ks so the assignment below keeps the first store as
                // the merged one.
                new_ks = ks;
            }
            ks = new_ks;
        }
        try {
            // The merged store holds the certificates of all stores, and the X509 factory builds
            // its managers from it.
            tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Can't create trustManager (with certificate-store)", e);
        }
        return trustManagers;
    }

    private static KeyManager[] createKeyManagers() throws UaException {
        if (keyManagers != null) {
            return keyManagers;
        }
        // The message names key-store, so listenOnFreePort stops at the first port instead of
        // trying the others.
        if (keyStorePath == null) {
            throw new UaException("Can't create SSLContext for server because key-store did not set");
        }
        String path = keyStorePath;
        // The store password unlocks the key store, while keyPassword below unlocks the keys
        // inside it; either may be null.
        char[] password = keyStorePassword != null ? keyStorePassword.toCharArray() : null;
        char[] keyPasswd = keyPassword != null ? keyPassword.toCharArray() : null;
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(keyStoreType, securityProvider);
        }
        catch (Exception x) {
            throw new UaException("TlsTransport Can't instantiate key-store", x);
        }
        InputStream is = null;
        try {
            String keyStorePathVal = keyStorePath;
            is = GeneralUtils.openRawResourceById(SipSettings.getUserData(), keyStorePathVal);
        }
        catch (Throwable throwable) {}
        if (is == null) {
            throw new UaException("TlsTransport Can't open key-store file: " + path);
        }
        try {
            long t1 = System.currentTimeMillis();
            ks.load(is, password);
            AppLogger.debug("Tls", "key store loading take " + (System.currentTimeMillis() - t1) + " ms type=" + keyStoreType);
            is.close();
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Wrong format/password of key-store: " + path, e);
        }
        try {
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
            kmf.init(ks, keyPasswd);
            keyManagers = kmf.getKeyManagers();
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Can't create keyManager (check key-store password)", e);
        }
        return keyManagers;
    }

    /**
     * Builds a TLS SSLContext from the cached key and trust managers, with null for the random
     * source. openListenPoint uses it for the server socket.
     */
    private static SSLContext createSslContext() throws UaException {
        KeyManager[] main_kms = TlsTransport.createKeyManagers();
        TrustManager[] main_tms = TlsTransport.createTrustManagers();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(main_kms, main_tms, null);
            return sslContext;
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Can't initialize SSLContext", e);
        }
    }

    /**
     * Same construction as createSslContext; openListenPoint uses this one for the outgoing socket
     * factory.
     */
    private static SSLContext createServerSslContext() throws UaException {
        KeyManager[] kms = TlsTransport.createKeyManagers();
        TrustManager[] tms = TlsTransport.createTrustManagers();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kms, tms, null);
            return sslContext;
        }
        catch (Throwable e) {
            throw new UaException("TlsTransport Can't initialize SSLContext", e);
        }
    }
}
