/*
 * Runs one SIP-over-TCP connection on its own thread: an accepted socket is set up in the
 * constructor, while an outgoing connection is built from a TransportInfo and must call connect
 * before start. run reads messages until failure or close, recognising a scrambled frame that
 * starts with 'x*' and plain SIP otherwise, and queues each message as a TcpReceiveTask on
 * TcpTransport's executor. send, pings and pongs share the output stream's lock. Outgoing
 * connections schedule a KeepAliveJob on JobTimer when keep-alive is enabled, and every exit from
 * the read loop closes the socket, leaves TcpTransport's connection table and notifies the
 * listener.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.MessageScrambler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

final public class TcpConnection extends Thread {

    /**
     * CRLF and DOUBLE_CRLF are the bytes CR LF; sendPing writes the double form as a ping, and the
     * server side of run answers with the single form as a pong.
     */
    final static byte[] CRLF = new byte[]{13, 10};
    final static byte[] DOUBLE_CRLF = new byte[]{13, 10, 13, 10};

    /**
     * True for a socket accepted from a listen point (server role), false for one this side opens;
     * it decides who pings and who answers.
     */
    final private boolean incoming;
    /**
     * Shared by all connections, so ids start at 1 and differ per connection; they appear in
     * toString as #id.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();
    final private int id;
    /**
     * 0, 1 and 2 mean CREATED, OPEN and CLOSED, as spelled out by stateName; setup sets OPEN and
     * close sets CLOSED.
     */
    private int state;

    /**
     * pointer to listener. NULL if it not exists
     */
    private TimeoutListener listener;

    /**
     * tcp socket: null if it is not exist
     */
    private Socket socket;

    /**
     * socket output stream: null if it not exists (!!!)
     */
    private OutputStream out;

    /**
     * socket input stream. null if it not exists
     */
    private InputStream in;

    private InetAddress localAddress;
    private int localPort;

    private TransportInfo destination;

    /**
     * Момент окончания простоя соединения.
     * При создании соединения и на каждое принятое сообщение он сдвигается на время простоя.
     */
    private long deadline;

    private KeepAliveJob keepAliveJob;

    /**
     * Set and read only through setReady and isReady; nothing in this class acts on it.
     */
    private boolean ready;

    /**
     * Outgoing side: no socket yet, so state stays CREATED until connect runs setup.
     */
    TcpConnection(TransportInfo destination) {
        incoming = false;
        refreshDeadline();
        this.destination = destination;
        id = idCounter.incrementAndGet();
        state = 0;
    }

    TcpConnection(Socket socket, TcpListenPoint listenPoint) throws IOException {
        refreshDeadline();
        incoming = true;
        this.socket = socket;

        // The peer's address and port become the destination, paired with the listen point that
        // accepted the socket.
        destination = new TransportInfo(socket.getInetAddress(), socket.getPort(), listenPoint);
        id = idCounter.incrementAndGet();
        // Accepted sockets are already connected, so setup runs here and the connection is OPEN
        // once constructed.
        setup();
    }

    /**
     * Пытается наполнить полностью массив b,
     * до достижения конца файла или исчерпания len.
     * Читает данные из потока in.
     * Возвращает колличество прочитанных байт.
     */
    private static int readFully(InputStream in, byte b[], int len) throws IOException {
        // Example: len 10 with reads of 6 then 4 returns 10; if the stream ends after 6 it returns
        // 6 and the caller treats the shortfall as an error. With len 0 the first read returns 0
        // and the loop stops at 0.
        int n = 0;
        int off = 0;
        while (true) {
            int count = in.read(b, off, len);
            if (count == -1) break;
            len -= count;
            off += count;
            n += count;
            if (len == 0) break;
        }
        return n;
    }

    private void writeRaw(byte[] b) throws IOException {
        // Locks the same stream object as send, so a ping or pong cannot land in the middle of a
        // message.
        synchronized (out) {
            out.write(b, 0, b.length);
            out.flush();
        }
    }

    private String stateName() {
        String stateName;
        switch (state) {
            case 0:
                stateName = "CREATED";
                break;
            case 1:
                stateName = "OPEN";
                break;
            case 2:
                stateName = "CLOSED";
                break;
            default:
                stateName = "illegal state:" + state;
                break;
        }
        return stateName;
    }

    private void setup() throws IOException {
        localAddress = socket.getLocalAddress();
        localPort = socket.getLocalPort();
        // The read timeout makes socket reads throw SocketTimeoutException periodically;
        // NonBlockingInputStream retries those, so run blocks until data, end of stream or close.
        socket.setSoTimeout(TcpTransport.getSoTimeout());
        // The input side is wrapped in a BufferedInputStream, which gives run the mark and reset
        // it needs to peek at the first two bytes.
        out = socket.getOutputStream();
        in = new BufferedInputStream(new NonBlockingInputStream(socket.getInputStream()));
        state = 1;
        // The thread name is taken from toString at this moment, so it carries the local address,
        // OPEN and the deadline of that time.
        setName(toString());
        // Only the client side pings; the server side answers in run.
        if (!incoming && TcpTransport.isKeepAliveEnabled()) {
            startKeepAliveTimer();
        }
    }

    private void startKeepAliveTimer() {
        long interval = TcpTransport.getPingInterval();
        // A zero interval disables pinging. Any scheduled job is cancelled first, so at most one
        // is pending per connection.
        if (interval != 0) {
            if (AppLogger.isLoggable(Log.DEBUG)) AppLogger.debug("TcpKeepAlive", "start timer" + toString());
            if (keepAliveJob != null) JobTimer.cancelJob(keepAliveJob);
            keepAliveJob = new KeepAliveJob(this);
            JobTimer.scheduleJob(keepAliveJob, interval);
        }
    }

    /**
     * Used when a keep-alive step fails; close sets CLOSED, so the reader thread ends quietly once
     * its blocked read fails.
     */
    private void closeAndUnregister() {
        close();
        TcpTransport.getConnectionTable().remove(this);
    }

    final int getConnectionState() {
        return state;
    }

    /**
     * The whole write holds the lock on out, shared with writeRaw. Needs an open connection: out
     * is null before setup and after close.
     */
    final void send(SipMessage request) throws UaException, IOException {
        synchronized (out) {
            // When rport is enabled the request is adjusted with the socket's local port before it
            // is written.
            if (TransportManager.rportEnabled) {
                TransportManager.fixLocalPort(socket, request);
            }
            // Plain messages are streamed to the socket; scrambled ones are serialised to bytes
            // first so the whole buffer can be scrambled and written at once.
            if (!MessageScrambler.isEncrypted(request))
                request.writeTo(out);
            else {
                request.prepareForSend();
                byte[] b = request.toBytes();
                b = MessageScrambler.getInstance().scramble(b);
                out.write(b);
            }
            out.flush();
        }
    }


    final int getConnState() {
        return state;
    }

    final void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    final void setReady(boolean ready) {
        this.ready = ready;
    }

    final boolean isReady() {
        return ready;
    }

    final long getDeadline() {
        return deadline;
    }

    final TransportInfo getDestination() {
        return destination;
    }

    final Socket getSocket() {
        return socket;
    }

    /**
     * Each call moves the idle deadline to now plus TcpTransport's idle timeout, e.g. a 30000 ms
     * timeout at time T gives T+30000.
     */
    final void refreshDeadline() {
        deadline = System.currentTimeMillis() + TcpTransport.getIdleTimeout();
    }

    final void connect() throws IOException {
        // Connects to the destination's current remote address and binds locally to its TCP listen
        // point's address with port 0, so the system picks a free local port.
        TransportAddress remote = destination.getCurrentRemoteAddress();
        Endpoint listenPoint = destination.getListenPoint(TransportType.TCP);
        socket = new Socket(remote.address, remote.port, listenPoint.getAddress(), 0);
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("TcpConnection", "open tcp client socket: "
                        + "remoteHost=" + remote.address.getHostAddress() + " remotePort=" + remote.port
                        + " localHost=" + socket.getLocalAddress() + " localPort=" + socket.getLocalPort());
        }
        // Must finish before start, since run refuses to loop unless state is OPEN.
        setup();
    }

    /**
     * Безопасно закрывает соединение, вне зависимости от текущего состояния.
     */
    final void close() {
        // Only the first call does anything, so repeated closes are harmless. The keep-alive job
        // is cancelled first so it cannot ping a closing socket.
        if (state != 2) {
            if (keepAliveJob != null) {
                if (AppLogger.isLoggable(Log.DEBUG)) AppLogger.debug("TcpKeepAlive", "stop timer" + toString());
                JobTimer.cancelJob(keepAliveJob);
                keepAliveJob = null;
            }
            // CLOSED is set before the streams close so the reader thread, whose blocked read then
            // fails, logs at debug level rather than as an error.
            state = 2;
            // Each close sits in its own try so a failure on one still lets the rest run.
            try {
                in.close();
                in = null;
            } catch (Throwable igonre) {
            }
            try {
                out.close();
                out = null;
            } catch (Throwable igonre) {
            }
            try {
                socket.close();
                socket = null;
            } catch (Throwable igonre) {
            }
            // Cleared even if socket.close threw.
            socket = null;
        }
    }

    /**
     * Any failure, including on a connection already closed, closes the connection and removes it
     * from the table.
     */
    public final void sendPing() {
        if (AppLogger.isLoggable(Log.DEBUG)) AppLogger.debug("TcpKeepAlive", "send PING " + toString());
        try {
            writeRaw(TcpConnection.DOUBLE_CRLF);
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("TcpKeepAlive", "Cannot send PING " + toString(), e);
            closeAndUnregister();
        }
    }

    public final void onPongTimeout() {
        if (AppLogger.isLoggable(Log.DEBUG))
            AppLogger.debug("TcpKeepAlive", "Pong timeout, close connection " + toString());
        // Cleared before closing so close does not try to cancel the job.
        keepAliveJob = null;
        closeAndUnregister();
    }

    public final void run() {
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("TcpConnection", getName() + " started connection thread...");
        }
        // цикл работы соединения находится в нити потока
        if (state != 1) {
            AppLogger.error("TcpConnection", "Wrong state to run connection thread: " + stateName() + ". Expected OPEN.");
            return;
        }
        // Set after one null read on the server side; a second null in a row is answered as a
        // ping, and any real message clears it.
        boolean halfCRLFreceived = false;
        while (state != 2) {

            SipMessage sipMessage;
            boolean encrypted;
            try {
                // Peeks two bytes and rewinds, so the plain parser below still sees them when they
                // are not the 'x*' signature.
                in.mark(2);

                int firstByte = in.read();
                int secondByte = in.read();
                in.reset();

                if (firstByte == 'x' && secondByte == '*') {

                    in.read(); // 'x'
                    in.read(); // '*'
                    // After the signature come two length bytes, combined by
                    // MessageScrambler.packUnsigned16 into the size of the scrambled body.
                    int lengthHigh = in.read();
                    int lengthLow = in.read();

                    // End of stream inside the frame header is an I/O failure that ends the
                    // connection.
                    if (lengthHigh == -1 || lengthLow == -1) {
                        throw new IOException("tcp closed after encryption signature");
                    }

                    int len = MessageScrambler.packUnsigned16(lengthHigh, lengthLow);
                    byte[] msgBytes = new byte[len];
                    // A short read means the peer closed mid-frame, which also ends the
                    // connection.
                    int readed = readFully(in, msgBytes, len);
                    if (readed != len) {
                        throw new IOException("tcp closed during reading encrypted message, read " + readed + " of " + len);
                    }

                    msgBytes = MessageScrambler.getInstance().descramble(msgBytes, 0, len);
                    sipMessage = SipMessage.parseBytes(msgBytes);
                    MessageScrambler.encryptMessage(sipMessage);
                    // encrypted only changes the log banner below.
                    encrypted = true;

                } else {

                    // The keep-alive setting is passed to the parser; a null result is handled
                    // below as keep-alive traffic.
                    sipMessage = SipMessage.readFrom(in, TcpTransport.isKeepAliveEnabled());
                    encrypted = false;
                }

                // на каждое принятое сообщение - увеличиваем таймаут соединения
                refreshDeadline();

                // A null result carries no message; with keep-alive off it is only logged and
                // skipped.
                if (sipMessage == null) {
                    if (!TcpTransport.isKeepAliveEnabled()) {
                        AppLogger.warning("TcpKeepAlive", "incoming CRLF ignored");
                    } else {
                        // перед нами "полу-крлф"
                        if (incoming) {
                            // в роли сервера
                            if (halfCRLFreceived) {
                                // полу-крлф уже был принят, значит перед нами ping
                                try {
                                    // посылает обратно pong
                                    if (AppLogger.isLoggable(Log.DEBUG))
                                        AppLogger.debug("TcpKeepAlive", "incoming PING, send PONG " + toString());
                                    // Example: a ping seen as two null reads sets the flag on the
                                    // first, then writes CRLF back and clears the flag on the
                                    // second.
                                    writeRaw(TcpConnection.CRLF);
                                } catch (Throwable e) {
                                    AppLogger.errorWithThrowable("TcpKeepAlive", "exception during sending PONG " + toString(), e);
                                    closeAndUnregister();
                                }
                                halfCRLFreceived = false;
                            } else {
                                if (AppLogger.isLoggable(Log.DEBUG))
                                    AppLogger.debug("TcpKeepAlive", "incoming HALF PING " + toString());
                                halfCRLFreceived = true;
                            }
                        } else {
                            // в роли клиента
                            if (AppLogger.isLoggable(Log.DEBUG)) AppLogger.debug("TcpKeepAlive", "incoming PONG " + toString());
                            // On the client side every null read counts as a pong;
                            // startKeepAliveTimer cancels the pending job and schedules a fresh
                            // one.
                            halfCRLFreceived = false;
                            // рестартуем счетчик, чтобы поддерживать постоянное соединение
                            startKeepAliveTimer();
                        }
                    }
                    // Keep-alive traffic is not logged, counted or dispatched.
                    continue;
                } else {
                    // A message failing validation throws UaException, which ends the connection
                    // below.
                    sipMessage.validate();
                    if (sipMessage.isRequest()) {
                        SipRequest sipRequest = (SipRequest) sipMessage;
                        // Requests get their Via updated from this connection's destination before
                        // dispatch.
                        TransportManager.updateVia(sipRequest, this.destination);
                    }
                }
            } catch (UaException e) {
                AppLogger.errorWithThrowable("TcpReceive", getName() + " parsing error: ", e);
                // Parsing errors end the loop, so a malformed message closes the connection.
                break;
            } catch (IOException e) {
                // A read failing after close, or the parser's end-of-stream error between
                // messages, is a normal shutdown and only logged at debug level.
                if (state == 2 || "EOF (before new message)".equals(e.getMessage())) {
                    if (AppLogger.isLoggable(Log.DEBUG)) {
                        AppLogger.debugWithThrowable("TcpReceive", getName() + " input stream is closed", e);
                    }
                } else {
                    AppLogger.errorWithThrowable("TcpReceive", getName() + " receiver I/O exception", e);
                }
                break;
            } catch (Throwable e) {
                AppLogger.errorWithThrowable("TcpReceive", getName() + " receiver exception", e);
                break;
            }

            // The destination's current remote address and TCP listen point feed the log banner.
            TransportAddress remote = destination.getCurrentRemoteAddress();
            Endpoint listenPoint = destination.getListenPoint(TransportType.TCP);

            StringBuffer buffer = new StringBuffer();
            buffer.append("\r\n========== Received =========\r\n");
            buffer.append("= transport TCP\r\n");
            buffer.append("= remote ").append(remote.address.getHostAddress());
            buffer.append(':').append(remote.port).append("\r\n");
            buffer.append("= local  ").append(localAddress.getHostAddress());
            buffer.append(':').append(localPort).append("\r\n");
            buffer.append("= listen ").append(listenPoint.getAddress().getHostAddress());
            buffer.append(':').append(listenPoint.getPort()).append("\r\n");
            if (encrypted)
                buffer.append("========= encrypted =========\r\n");
            else
                buffer.append("=============================\r\n");
            buffer.append(sipMessage.toString());
            buffer.append("===============================================================\r\n");
            AppLogger.debug("TcpReceive", buffer.toString());

            TcpTransport.receivedCount.incrementAndGet();

            // Delivery runs on TcpTransport's executor so this thread can go straight back to
            // reading.
            TcpReceiveTask task = new TcpReceiveTask(sipMessage, this.destination);
            TcpTransport.getExecutor().execute(task);

            // сбрасываем признак полу-крлф
            // перед переходом на следующее сообщение
            halfCRLFreceived = false;
        }


        // Every exit from the loop lands here: the socket is closed, the connection leaves
        // TcpTransport's table and a listener, if set, is told through onTimeout.
        close();
        TcpTransport.getConnectionTable().remove(this);
        if (listener != null) listener.onTimeout();
    }

    public String toString() {
        StringBuilder dst = new StringBuilder();
        dst.append("TcpCon");
        // (s) marks an accepted connection, (c) an outgoing one.
        dst.append(incoming ? "(s)" : "(c)");
        dst.append('#');
        dst.append(id);
        dst.append(" remote: ");
        TransportAddress remote = destination.getCurrentRemoteAddress();
        dst.append(remote.address.getHostAddress());
        dst.append(':');
        dst.append(remote.port);
        if (localAddress != null) {
            dst.append(" local: ");
            dst.append(localAddress.getHostAddress());
            dst.append(':');
            dst.append(localPort);
        }
        dst.append(" lp:").append(destination.getListenPoint(TransportType.TCP)).append(' ');
        dst.append(stateName()).append(' ');
        // Remaining idle time in whole seconds, floored at 0: a deadline 4500 ms away prints 4s,
        // one already past prints 0s.
        long timeoutSeconds = (deadline - System.currentTimeMillis()) / 1000;
        if (timeoutSeconds < 0) timeoutSeconds = 0;
        dst.append(timeoutSeconds).append("s");
        return dst.toString();
    }
}
