/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, initialised with a
 * CertificateTrustManager over the given issuer list. Layered sockets are checked against the
 * hostname verifier set on the factory before they are returned. certificateValidation is static,
 * so one setting applies to every instance and trust manager in the process.
 */
package com.sdk.net.ws.json;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    // while true, the server certificate's validity period is not checked
    public static boolean certificateValidation = true;

    public TlsSocketFactory(KeyStore keyStore, List issuers)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The superclass is built from the key store, but both createSocket overrides take sockets
        // from sslContext instead.
        super(keyStore);
        TrustManager[] trustManagers = {new CertificateTrustManager(this, issuers)};
        // Null key managers mean no client certificate is offered; a null SecureRandom makes the
        // context use its default source.
        this.sslContext.init(null, trustManagers, null);
    }

    public final Socket createSocket()
            throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A hostname mismatch makes verify throw, so the socket is never returned to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
