/*
 * TLS-typed endpoint wrapping a listening SSLServerSocket with its address and port. Its accept
 * thread is created and started only when TlsTransport reports keep-alive enabled; otherwise
 * acceptor stays null.
 */
package com.oblezo.transport;

import java.net.InetAddress;

import javax.net.ssl.SSLServerSocket;

/** Endpoint for inbound TLS connections. */
public final class TlsListener extends Endpoint {

    SSLServerSocket serverSocket;
    TlsAcceptThread acceptor;

    TlsListener(InetAddress address, int port, SSLServerSocket serverSocket) {
        this.address = address;
        this.port = port;
        this.serverSocket = serverSocket;

        if (TlsTransport.isKeepAliveEnabled()) {
            this.acceptor = new TlsAcceptThread(this);
            this.acceptor.start();
        }
    }

    @Override
    public final TransportType getType() {
        return TransportType.TLS;
    }

}
