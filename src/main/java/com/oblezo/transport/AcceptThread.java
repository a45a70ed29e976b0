package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * Accept method of ServerSocket is blocking, therefore timeout mechanism is not allow process to stop.
 * This is container pattern for ServerSocket to bypass this problem:
 * a thread with running accept loop and method to gracefully closing accepting.
 */
public final class AcceptThread extends Thread
{
    private volatile boolean stopped;
    private TcpListenPoint listenPoint;

    AcceptThread(TcpListenPoint listenPoint)
    {
        super("TcpWaitConnectionThread, listen point=" + listenPoint.address.getHostAddress() + ":" + listenPoint.port);
        this.listenPoint = listenPoint;
    }

    final void stopAccepting()
    {
        stopped = true;
        try
        {
            listenPoint.serverSocket.close();
        }
        catch(Throwable error)
        {
        }
    }

    /**
     * Loops until stopped; each accepted socket becomes a registered and started connection keyed
     * by its remote destination.
     */
    public final void run()
    {
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            AppLogger.debug("TcpWaitConnection", getName() + " started");
        }
        Socket tcpSocket = null;
        while(!stopped)
        {
            try
            {
                tcpSocket = listenPoint.serverSocket.accept();

                TcpConnection connection = new TcpConnection(tcpSocket, listenPoint);
                // Registering replaces and closes any connection already held for the same remote
                // address.
                TcpTransport.getConnectionTable().register(connection.getDestination(), connection);
                connection.start();

                if(AppLogger.isLoggable(Log.DEBUG))
                {
                    AppLogger.debug("TcpConnection", "Incoming tcp connection: " + connection);
                }
            }
            catch(InterruptedIOException e)
            {
                // accept timeout, check the stop flag again
            }
            catch(IOException exc)
            {
                // stopAccepting closes the server socket, which makes accept throw; that exception
                // is not logged once stopped is set.
                if(!stopped) AppLogger.errorWithThrowable("TcpWaitConnection", getName(), exc);
            }
        }
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            AppLogger.debug("TcpWaitConnection", getName() + " stopped");
        }
    }
}
