/*
 * Listen point that holds a TCP ServerSocket. When the transport's wait-thread option is on,
 * constructing it immediately starts an AcceptThread that accepts connections on that socket.
 */
package com.oblezo.transport;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * A TCP Listen point.
 */
public final class TcpListenPoint extends Endpoint
{
    ServerSocket serverSocket;
    AcceptThread acceptThread;

    TcpListenPoint(InetAddress address, int port, ServerSocket serverSocket)
    {
        this.address = address;
        this.port = port;
        this.serverSocket = serverSocket;
        if(TcpTransport.isWaitThreadEnabled())
        {
            acceptThread = new AcceptThread(this);
            acceptThread.start();
        }
    }

    public final TransportType getType()
    {
        return TransportType.TCP;
    }
}
