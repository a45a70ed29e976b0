/*
 * Provides an SSLSocketFactory whose sockets come from its own TLS SSLContext, set up with a
 * CertValidityTrustManager. The superclass receives the truststore, but both createSocket
 * overrides bypass it and use sslContext.
 */
package com.ixlator.android.cmms;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    public static boolean trustAllCerts=true;
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
                    throws NoSuchAlgorithmException, KeyManagementException,
                    KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // No key managers and the default random source; the only trust manager gets a
            // reference to this factory.
            sslContext.init(null, new TrustManager[] { new CertValidityTrustManager(this) }, null);
        }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
                    boolean autoClose) throws IOException {
            // Wraps an existing socket for host and port using sslContext's factory instead of the
            // superclass.
            return sslContext.getSocketFactory().createSocket(socket, host, port,
                            autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
    }
}
