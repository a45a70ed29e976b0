package com.oblezo.transaction;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportAddress;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.session.MessageScrambler;

/**
 * Server transaction state-machine implementation for non-INVITE request.
 */
public class ServerTransaction extends AbstractTransaction {

    /**
     * Every new server transaction is kept this long, 300000 ms (300 s), until it completes; the
     * completed hold uses timerMillis, 32000 ms.
     */
    static int defaultTimeoutMillis = 300000;
    static int defaultTimerMillis = 32000;
    int timeoutMillis = defaultTimeoutMillis;
    int timerMillis = defaultTimerMillis;
    SipResponse lastResponse;
    TransportInfo lastConnection;
    transient ServerTransactionCallbacks callbacks;
    boolean rportEnabled;  // "rport" is present on the request's Via

    /**
     * Creates a new server transaction
     * 
     * @param request The received request that triggers this transaction
     * @param tid Unique identification for this transaction
     * @param transport Network information on the connection that receives the
     *            request
     * @param callbacks A means for the server-transaction to notify the
     *            transaction-user on events of this transaction.
     */
    public ServerTransaction(SipRequest request, ServerTransactionId tid,
                             TransportInfo transport,
                             ServerTransactionCallbacks callbacks) throws UaException {

        super(request, tid, transport);
        this.callbacks = callbacks;
        setState(TransactionState.TRYING, TransactionAction.RECEIVE_REQUEST);
        // Read once here; it later decides whether retransmissions use the observed source port.
        rportEnabled = request.getTopVia().hasParam("rport");
        // Set after super(); updateElapsed presumably measures from this time.
        this.startTime = System.currentTimeMillis();
        // keep the transaction until the timeout expires
        startKeepAlive(timeoutMillis);
    }

    public ServerTransaction(SipRequest request, TransportInfo transport,
                             ServerTransactionCallbacks callbacks) throws UaException {
        this(request, ServerTransactionId.fromRequest(request), transport, callbacks);
    }

    /** Sets default timeout in milliseconds. Default is 300000ms (300s). */
    public static void setDefaultTimeoutMillis(int t) { defaultTimeoutMillis = t; }

    /** Gets a default timeout in milliseconds. */
    public static int getDefaultTimeoutMillis() { return defaultTimeoutMillis; }

    /** Sets the default time in milliseconds a completed transaction is kept. Default is 32000ms (32s). */
    public static void setDefaultTimerMillis(int t) { defaultTimerMillis = t; }

    /** Gets the default time in milliseconds a completed transaction is kept. */
    public static int getDefaultTimerMillis() { return defaultTimerMillis; }

    @Override
    final String describe(boolean brief) {
        return "server transaction "+ super.describe(brief);
    }

    /** Receives incoming request that match the transaction.
        @param message Message received
        @param tinfo Target of the message
     */
    @Override
    public synchronized void onMessage(SipMessage message, TransportInfo tinfo) throws UaException {
        if (message instanceof SipResponse) {
            AppLogger.error("Transaction", describe(false) + " incoming response ignored\nResponse:\n" + message.toString());
            return;
        }
        // This is a retransmitting request.
        ignoredTicks++;
        // resend the last response
        if (lastResponse != null) {
            if (lastConnection.isUdp()) {
                TransportAddress sourceAddress = tinfo.getCurrentRemoteAddress();
                TransportAddress lastAddress = lastConnection.getCurrentRemoteAddress();
                if (!lastAddress.address.equals(sourceAddress.address) || lastAddress.port != sourceAddress.port) {
                    int port = rportEnabled ? sourceAddress.port : message.getTopVia().getPort();
                    lastConnection = lastConnection.withRemoteAddress(TransportType.UDP, sourceAddress.address, port);
                    // update the transaction and response
                    if (rportEnabled && lastResponse.getTopVia().getRPort() != sourceAddress.port) {
                        lastResponse.clearVias();
                        lastResponse.setVias(message.getViaHeaders());
                    }
                }
            }
			if (!lastResponse.isProvisional()) {
				transmitTicks++;
			}
            TransportManager.sendMessage(lastResponse, lastConnection, 2);
        }
    }

    /**   
     * Sends a response on this transaction.
     */
    public synchronized void doSendResponse(SipResponse response) throws UaException {
        // After a final response, which puts the state at COMPLETED, no more responses can be
        // sent.
        if (state.ordinal() >= TransactionState.COMPLETED.ordinal())
            throw new UaException(describe(false) + " illegal state to send response: " + response.describe(true));
        if (AppLogger.isLoggable(Log.DEBUG))
            AppLogger.debug("Transaction", describe(true) + " send response:\n" + response.toString());
        
        if (!response.hasVias()) {
            response.clearVias();
            response.setVias(request.getViaHeaders());
        }

        if (MessageScrambler.isEncrypted(request))
            MessageScrambler.encryptMessage(response);
        if (target.isStreamBased() || forceContentLength)
            response.addContentLength();

        // The target is resolved from the request's Via and the receiving transport; the payload
        // links replies on that connection back to this transaction.
        TransportInfo connection = TransportManager.getResponseTarget(request, target); // find the appropriate response target
        connection.setPayload(this);

        // The connection actually used is stored so retransmitted requests get the response on the
        // same route.
        lastConnection = TransportManager.sendWithFallback(response, target, connection);
        lastResponse = response;

        int statusCode = response.getStatusCode();
        if (statusCode < 200) {
            setState(TransactionState.PROCEEDING, TransactionAction.SEND_1xx);
            // The keep-alive started in the constructor keeps running through 1xx responses.
            return; // continuing without changing the timer
        }
        updateElapsed();
        TransactionAction action;
        if (statusCode < 300) {
            action = TransactionAction.SEND_OK;
        } else if (statusCode == 401 || statusCode == 407) {
            action = TransactionAction.SEND_407;
        } else {
            action = TransactionAction.SEND_NON_OK;
        }
        setState(TransactionState.COMPLETED, action);
        // Only the UDP keeps the transaction for timerJ
        if (target.isDatagram()) {
            startKeepAlive(timerMillis);
        } else {
            TransactionManager.remove(this);
        }
    }

    /**
     * Sets the transaction listener to use in this transaction. 
     * If the transaction is already terminated, the callbacks are notified
     * of a transport error.
     * 
     * @param callbacks The ServerTransactionCallbacks object to use.
     */
    public final void setCallbacks(ServerTransactionCallbacks callbacks) {
        this.callbacks = callbacks;
        if (state == TransactionState.TERMINATED)
            callbacks.onTransportError(this, new RuntimeException("(reason unspecified)"));
    }

    @Override
    public final synchronized void onError(Throwable e) {
        // Unregisters before notifying, so callbacks cannot match new messages to this failed
        // transaction.
        setState(TransactionState.TERMINATED, TransactionAction.TRANSPORT_ERROR);
        TransactionManager.remove(this);
        AppLogger.error("Transaction", describe(false) + " transport error");
        if (callbacks != null) {
            callbacks.onTransportError(this, e);
        }
    }

    /** Returns the last response sent, or null if the transaction is not completed yet. */
    public final SipResponse getLastResponse() {
        // Provisional responses are hidden; only a final response is returned.
        return (state.ordinal() < TransactionState.COMPLETED.ordinal()) ? null : lastResponse;
    }

    public final TransportInfo getLastConnection() {
        return (state.ordinal() < TransactionState.COMPLETED.ordinal()) ? null : lastConnection;
    }

    @Override
    public final boolean isReliable() {
        return false;
    }

    @Override
    public final boolean needsKeepAlive() {
        return true;
    }

    @Override
    public String toString() { return describe(true); }

    public final void sendResponse(SipResponse response) throws UaException {
        doSendResponse(response);
    }

    public final void setListener(ServerTransactionCallbacks callbacks) {
        setCallbacks(callbacks);
    }
}
