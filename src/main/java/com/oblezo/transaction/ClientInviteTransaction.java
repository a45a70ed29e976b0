/*
 * Client side of an INVITE exchange. After ClientTransaction.start sends the request, onMessage
 * moves the state through PROCEEDING, COMPLETED and TERMINATED and reports to the listener. Each
 * non-2xx final response gets an ACK that is built, sent and stored per To tag, so a retransmitted
 * final response only causes that stored ACK to be resent. The first ringing provisional response
 * switches the response timer to provisionalTimeout. Static settings seed instance values at
 * construction, so changing them affects only transactions created later.
 */
package com.oblezo.transaction;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.session.MessageScrambler;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;

public final class ClientInviteTransaction extends ClientTransaction {
    /**
     * Despite its name, this value only seeds timerDInterval, the keep-alive interval started
     * after a non-2xx final response on a non-stream target.
     */
    static int maxMessageSize;
    /**
     * Seeds provisionalTimeout, the timer started by a ringing response; 120000 unless changed.
     */
    static int transactionTimeout;
    /**
     * Set once a ringing response has started the provisionalTimeout timer, so later ringing
     * responses don't restart it.
     */
    boolean ackSent;
    int provisionalTimeout;

    static {
        maxMessageSize = 32000;
        transactionTimeout = 120000;
    }

    public ClientInviteTransaction(SipRequest request, TransportInfo target, TransactionListener call) throws UaException {
        super(request, target, call);
        this.ackSent = false;
        this.provisionalTimeout = transactionTimeout;
        // Overrides the inherited timerD default with maxMessageSize, which is 32000 unless
        // changed.
        this.timerDInterval = maxMessageSize;
    }

    public static int getMaxMessageSize() {
        return maxMessageSize;
    }

    /**
     * Returns an unstarted transaction because safeCall is false, so the caller must call start().
     * Any method other than INVITE throws IllegalArgumentException. The cast holds because
     * ClientTransaction.create builds this class for INVITE.
     */
    public static ClientInviteTransaction create(SipRequest request, TransportInfo target, TransactionListener callback, Object attachment) throws UaException {
        String method = request.getMethod();
        if (method.equals("INVITE")) {
            return (ClientInviteTransaction) ClientTransaction.create(request, target, callback, false, attachment);
        }
        throw new IllegalArgumentException("Can't create client transaction for method " + method);
    }

    public static void setMaxMessageSize(int timer) {
        maxMessageSize = timer;
    }

    public static int getTransactionTimeout() {
        return transactionTimeout;
    }

    public static void setTransactionTimeout(int transactionTimeout) {
        ClientInviteTransaction.transactionTimeout = transactionTimeout;
    }

    /**
     * The cast holds because every record this class adds is a PendingAck, including the ack-less
     * ones stored for 2xx.
     */
    private PendingAck getRecord(String in) {
        return (PendingAck) findRecord(in);
    }

    @Override
    public final synchronized void onMessage(SipMessage message, TransportInfo transportInfo) throws UaException {
        if (message instanceof SipRequest) {
            AppLogger.error("Transaction", "ClientInviteTransaction: incoming request is ignored !\nRequest:" + message.toString());
            return;
        }
        SipResponse response = (SipResponse) message;
        this.responseSeen = true;
        // Any response, provisional or final, stops retransmission of the INVITE.
        stopTransmit();
        int code = response.getStatusCode();
        String tag = response.getToHeader().getParam("tag");
        PendingAck entry;
        if (code >= 100 && code < 200) {
            // Only the first 1xx moves CREATED or TRYING to PROCEEDING and chooses the timer; a
            // CANCEL deferred by onCancel goes out at this point.
            if (this.state.ordinal() <= TransactionState.TRYING.ordinal()) {
                setState(TransactionState.PROCEEDING, TransactionEvent.RECEIVE_1xx);
                if (response.isRinging()) {
                    startTimer(this.provisionalTimeout);
                    this.ackSent = true;
                } else {
                    startTimer(this.timerHInterval);
                }
                if (this.cancelState == CancelState.PENDING) {
                    sendCancel();
                }
            } else if (response.isRinging() && !this.ackSent) {
                startTimer(this.provisionalTimeout);
                this.ackSent = true;
            }
            if (AppLogger.isLoggable(Log.DEBUG)) {
                AppLogger.debug("Transaction", describe(false) + " got provisional response: " + response.describe(true));
            }
            // Provisional responses that arrive after a final one are logged but not passed on.
            if (this.state.ordinal() < TransactionState.COMPLETED.ordinal()) {
                this.listener.onResponse(this, response, transportInfo);
            }
        } else if (code < 200 || code > 299) {
            TransactionState oldState = this.state;
            // Example: 401 or 407 gives RECEIVE_407, and 486 gives RECEIVE_NON_OK.
            TransactionEvent event = code != 401 && code != 407 ? TransactionEvent.RECEIVE_NON_OK : TransactionEvent.RECEIVE_407;
            // Sets COMPLETED even when the state is already COMPLETED; oldState keeps the earlier
            // value, which later decides whether the listener is told.
            setState(TransactionState.COMPLETED, event);
            stopTimer();
            entry = getRecord(tag);
            if (entry == null) {
                PendingAck pendingAck = new PendingAck(tag, response);
                try {
                    // The ACK is encrypted only if the request was, and is stream-prepared under
                    // the same condition the constructor uses for the request.
                    pendingAck.ack = SipMessageFactory.createAck(this.request, response);
                    if (MessageScrambler.isEncrypted(this.request)) {
                        MessageScrambler.encryptMessage(pendingAck.ack);
                    }
                    if (this.target.isStreamBased() || streamMode) {
                        pendingAck.ack.prepareForStream();
                    }
                    pendingAck.target = this.target;
                } catch (UaException error) {
                    setState(TransactionState.TERMINATED, TransactionEvent.BUILD_ACK_ERROR);
                    TransactionManager.remove(this);
                    AppLogger.error("Transaction", describe(false) + " can't build ack to 300-699 final response:" + error);
                    return;
                }
                this.records.add(pendingAck);
                // The ACK is sent before the possible failover below, so the address that answered
                // still receives it.
                TransportManager.sendMessage(pendingAck.ack, pendingAck.target, 2);
                // If restarting throws, the error is logged and handling continues as for an
                // ordinary final response.
                if (containsCode(transportErrorCodes, code) && hasNextAddress()) {
                    if (AppLogger.isLoggable(Log.DEBUG)) {
                        AppLogger.debug("Transaction", describe(false) + "response: " + code + " treated as transport error. Rebuild transaction with next remote address:" + this.target);
                    }
                    TransactionManager.remove(this);
                    reset();
                    try {
                        start();
                        return;
                    } catch (Throwable e) {
                        AppLogger.errorWithThrowable("Transaction", "Can't switch to next remote address", e);
                    }
                }
                // Stream targets terminate at once. Other targets stay COMPLETED with a keep-alive
                // job, started only if none exists, so retransmitted finals can still be matched
                // and ACKed.
                if (this.target.isStreamBased()) {
                    setState(TransactionState.TERMINATED, (TransactionEvent) null);
                    TransactionManager.remove(this);
                } else if (this.keepAliveJob == null) {
                    startKeepAlive(this.timerDInterval);
                }
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("Transaction", describe(false) + " got 3xx-6xx response: " + response.toString());
                }
                // Only a transition into COMPLETED is reported; a new To tag that arrives after
                // that only increments ignoredTicks.
                if (oldState.ordinal() < TransactionState.COMPLETED.ordinal()) {
                    this.listener.onResponse(this, response, transportInfo);
                    return;
                } else {
                    this.ignoredTicks++;
                    return;
                }
            }
            // retransmitted final response: resend the ACK built for it
            this.transmitTicks++;
            TransportManager.sendMessage(entry.ack, entry.target, 2);
        } else {
            // 2xx responses get no ACK here, and every 2xx terminates the transaction and removes
            // it from TransactionManager.
            entry = getRecord(tag);
            if (entry == null) {
                // Stored as a PendingAck with no ack, so the cast in getRecord holds.
                this.records.add(new PendingAck(tag, response));
            }
            setState(TransactionState.TERMINATED, TransactionEvent.RECEIVE_OK);
            TransactionManager.remove(this);
            // Reported once per To tag. A 2xx with an unseen tag reaches the listener even after
            // an earlier 2xx terminated the transaction, while a repeat of a known tag only
            // increments ignoredTicks.
            if (entry == null) {
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("Transaction", describe(false) + " got response 2xx (transaction terminated): " + response.toString());
                }
                this.listener.onResponse(this, response, transportInfo);
                return;
            }
            AppLogger.debug("Transaction", describe(false) + " DUPLICATE 2xx response - ignored");
            this.ignoredTicks++;
        }
    }

    @Override
    public final void copyFrom(AbstractTransaction other) {
        super.copyFrom(other);
        // other must be a ClientInviteTransaction, otherwise the cast throws ClassCastException.
        this.provisionalTimeout = ((ClientInviteTransaction) other).provisionalTimeout;
    }

    @Override
    public final boolean isRetransmitting() {
        return true;
    }
}
