/*
 * Builds TLS client sockets whose peer certificates are checked by LenientTrustManager, which
 * passes the check on to the platform's default trust manager. The constructor builds one TLS
 * SSLContext around that trust manager and keeps its socket factory as delegate. Every
 * socket-creating overload and both cipher-suite queries forward unchanged to that delegate, so
 * all sockets from one instance share the same context and trust settings. The factory can be
 * handed to any API that accepts a javax.net.ssl.SSLSocketFactory.
 */
package com.oblezo.android.engine.xmpp.presence;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * little handy class that creates TLS sockets whose certificates are checked only by LenientTrustManager<br>
 * should only be used in very restrictive scenarios!
 *
 * @see LenientTrustManager
 */
public final class LenientSSLSocketFactory extends SSLSocketFactory {
    /**
     * Factory from the TLS context built in the constructor, and the target of every call below;
     * it is assigned only when context setup succeeds.
     */
    private SSLSocketFactory delegate;

    /**
     * Allocates a LenientSSLSocketFactory backed by a LenientTrustManager
     */
    public LenientSSLSocketFactory() {
        super();

        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key managers let the provider choose its defaults, LenientTrustManager decides
            // which server chains are accepted, and a fresh SecureRandom seeds the handshakes.
            sslcontext.init(null, new TrustManager[]{new LenientTrustManager()}, new SecureRandom());
            delegate = sslcontext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket, and autoClose decides whether
        // closing the TLS socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
