/*
 * Accept loop for one TLS listen point. Each accepted SSLSocket is set up by
 * TlsTransport.socketConfigurer, wrapped in a TlsConnection, registered in the shared connection
 * pool under its transport info and then started. The loop runs until stopRequested is set.
 * TlsTransport.closeListenPoint sets the flag, closes the server socket to break a blocked accept
 * and joins this thread.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.net.ssl.SSLSocket;

public final class TlsAcceptThread
extends Thread {
    /**
     * Checked before each accept and after an IOException, so errors caused by closing the server
     * socket during shutdown are not logged.
     */
    boolean stopRequested;
    TlsListener listenPoint;

    public TlsAcceptThread(TlsListener listenPoint) {
        super("TlsWaitConnectionThread, listen point=" + listenPoint.address.getHostAddress() + ":" + listenPoint.port);
        this.listenPoint = listenPoint;
    }

    @Override
    public final void run() {
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("TlsWaitConnection", this.getName() + " started");
        }
        while (!this.stopRequested) {
            // The server socket has an soTimeout (1000 ms by default), so accept regularly ends
            // with an InterruptedIOException, which is ignored so that stopRequested gets
            // re-checked.
            try {
                SSLSocket socket = (SSLSocket)this.listenPoint.serverSocket.accept();
                TlsTransport.socketConfigurer.configure(socket);
                TlsConnection connection = new TlsConnection(socket, this.listenPoint);
                // The connection is put in the pool before it is started, so it can already be
                // found there once it runs.
                TlsTransport.getConnectionPool().put(connection.getTransportInfo(), connection);
                connection.start();
                if (!AppLogger.isLoggable(Log.DEBUG)) continue;
                AppLogger.debug("TlsConnection", "Incoming tls connection: " + connection);
            }
            catch (InterruptedIOException e) {
            }
            catch (IOException e) {
                if (this.stopRequested) continue;
                AppLogger.errorWithThrowable("TlsWaitConnection", this.getName(), e);
            }
        }
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("TlsWaitConnection", this.getName() + " stopped");
        }
    }
}
