/*
 * Delivers SIP messages over the in-process LOOP transport: listen registers a LoopListenPoint and
 * lazily creates one shared cached thread pool, and send validates the destination, logs the
 * message, counts it and hands a LoopSendTask to that pool. Problems found before queuing go to
 * TransportManager.reportFailure under the transaction id instead of being thrown.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

final public class LoopTransport {
    /**
     * Created once by listen; volatile so that send, which is not synchronized, sees it.
     */
    private static volatile ExecutorService executor;

    private static final ListenPointRegistry registry = new ListenPointRegistry();

    final static AtomicLong sentCount = new AtomicLong();
    final static AtomicLong receivedCount = new AtomicLong();

    public static void send(SipMessage sipMessage, TransportInfo destination, int txId) throws UaException {
        destination.checkValid();
        TransportAddress transportAddress = destination.getCurrentRemoteAddress();
        TransportType type = transportAddress.transport;
        // A wrong transport is a caller error and throws, unlike the offline and closed cases
        // below, which report a failure and return.
        if (type != TransportType.LOOP) {
            throw new IllegalArgumentException("No LOOP transport=" + type);
        }
        // The registry is private and filled only by listen, which creates the executor before
        // adding, so a non-empty registry also means executor is set when the task is submitted.
        boolean isListening = registry.getAll().length > 0;
        if (!isListening) {
            AppLogger.error("LoopTransport", "Loop transport is off line, try to send: " + destination + " message:" + sipMessage.toLogString(true));
            TransportManager.reportFailure(txId, destination, new RuntimeException("Loop transport is off line"));
            return;
        }
        Endpoint listenPoint = destination.getCurrentListenPoint();
        // Checks the destination's current listen point rather than the registry; a closed
        // endpoint can still be registered.
        if (listenPoint.isClosed()) {
            AppLogger.error("LoopTransport", "Loop transport - listen point closed, try to send: " + destination + " message:" + sipMessage.toLogString(true));
            TransportManager.reportFailure(txId, destination, new RuntimeException("Loop transport - listen point closed"));
            return;
        }
        // At DEBUG the full message with remote and local addresses is logged; otherwise at most a
        // one-line INFO summary.
        if (AppLogger.isLoggable(Log.DEBUG)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\r\n========== Send =============\r\n");
            buffer.append("= transport LOOP\r\n");
            buffer.append("= remote ").append(transportAddress.address.getHostAddress());
            buffer.append(':').append(transportAddress.port).append("\r\n");
            buffer.append("= local ").append(listenPoint.getAddress().getHostAddress());
            buffer.append(':').append(listenPoint.getPort()).append("\r\n");
            buffer.append("=============================\r\n");
            buffer.append(sipMessage.toString());
            buffer.append("===============================================================\r\n");
            AppLogger.debug("LoopTransport", buffer.toString());
        } else {
            if (AppLogger.isLoggable(Log.INFO)) {
                AppLogger.info("LoopTransport", "Send: " + destination + sipMessage.toLogString(true));
            }
        }
        // Counted when queued, before the task runs.
        sentCount.incrementAndGet();
        LoopSendTask task = new LoopSendTask(sipMessage, destination);
        executor.execute(task);
    }

    /**
     * Synchronized so the duplicate check, executor creation and add happen as one step among
     * concurrent listen calls. Returns false if the address and port are already registered; an
     * out-of-range prefix throws from setSubnetBits before anything is registered.
     */
    public synchronized static boolean listen(InetAddress bindAddress, int port, int subnetBitsNumber) throws UaException {
        if (registry.find(bindAddress, port) != null) return false;
        LoopListenPoint lp = new LoopListenPoint(bindAddress, port);
        lp.setSubnetBits(subnetBitsNumber);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // A false result here means a duplicate appeared after the check above; it is reported as
        // an internal error.
        if (!registry.add(lp)) throw new UaException("developing error: can't add listen point");
        return true;
    }

    public static Endpoint[] getListenPoints() {
        return registry.getAll();
    }
}
