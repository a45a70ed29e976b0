/*
 * Built by LoopTransport.send and run on its executor; the catch keeps a listener failure from
 * escaping the pool thread and logs the whole message instead.
 */
package com.oblezo.transport;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipMessage;

 /**
  * Hands a loop-sent message to the transport listener on an executor thread.
  */
 final public class LoopSendTask implements Runnable {

    private SipMessage message;

    private TransportInfo destination;

    public LoopSendTask(SipMessage message, TransportInfo destination) {
        this.message = message;
        this.destination = destination;
    }

    public final void run() {
        try {
            // The received count rises before delivery, so it also counts messages whose listener
            // call throws.
            LoopTransport.receivedCount.incrementAndGet();
            TransportManager.listener.onMessage(message, destination);
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("LoopTransport", "LoopTransport executor, exception during processing sip message: " +
                    "----------\r\n" + message.toString() + "\r\n--------------\r\n", e);
        }
    }
}
