/*
 * Client side of a SIP request exchange. start() sends a fresh copy of the original request,
 * registers the transaction with TransactionManager, and arms a response timer plus, on datagram
 * targets, retransmission. onMessage maps responses onto the CREATED, TRYING, PROCEEDING,
 * COMPLETED and TERMINATED states and calls the listener at most once per To tag for final
 * responses. Transport errors and response timeouts fail over through reset() and start() to the
 * next usable remote address when no response has arrived yet. A final response whose code is in
 * transportErrorCodes also fails over. Static defaults are copied into instance fields at
 * construction, and CANCEL is deferred or sent through onCancel and sendCancel.
 */
package com.oblezo.transaction;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.MaxForwardsHeader;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.session.MessageScrambler;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;

import java.util.ArrayList;
import java.util.List;

public class ClientTransaction extends AbstractTransaction {
    /**
     * Final response codes handled as transport failures; null by default, which disables that
     * failover.
     */
    static int[] transportErrorCodes;
    /**
     * Listener shared by every CANCEL transaction that sendCancel creates.
     */
    static ClientCancelCallbacks sharedLock;
    /**
     * Default first retransmission interval; t2 is the default interval cap for non-INVITE
     * requests.
     */
    static int t1;
    static int t2;
    /**
     * Seeds maxBufferSize, which start() uses as the overall response timer, not as a size.
     */
    static int defaultMaxBufferSize;
    /**
     * Seeds timerHInterval, the timer started on entering PROCEEDING.
     */
    static int timerH;
    /**
     * Seeds timerDInterval, the keep-alive started after a final response on a datagram target.
     */
    static int timerD;
    /**
     * Seeds proceedingExtraWait, the extra wait after a proceeding timeout when a CANCEL was sent.
     */
    static int proceedingWait;
    /**
     * True after any response; once set, timeouts and transport errors are reported to the
     * listener instead of failing over.
     */
    boolean responseSeen;
    /**
     * Marks that the PROCEEDING timer has already fired once, so the next firing terminates.
     */
    boolean proceedingExpired;
    /**
     * Base index that hasNextAddress passes to target.nextUsableRemoteAddress.
     */
    int addressIndex;
    int initialRetryInterval;
    int maxRetryInterval;
    int maxBufferSize;
    int timerHInterval;
    int timerDInterval;
    int proceedingExtraWait;
    /**
     * Holds CancelState.NONE, PENDING or SENT.
     */
    int cancelState;
    /**
     * One ResponseEntry per distinct To tag of final responses, in arrival order; a null tag
     * matches another null tag.
     */
    List records;
    /**
     * Kept unchanged as the template each start() copies.
     */
    SipRequest originalRequest;
    /**
     * start() refuses to run while this is null.
     */
    transient TransactionListener listener;

    static {
        sharedLock = new ClientCancelCallbacks();
        t1 = 500;
        t2 = 4000;
        defaultMaxBufferSize = 32000;
        timerH = 50000;
        timerD = 10000;
        proceedingWait = 15000;
    }

    /**
     * Copies the static defaults, so later setter calls don't affect this instance.
     */
    public ClientTransaction(SipRequest request, TransportInfo target, TransactionListener callback) throws UaException {
        super(request, null, target);
        this.initialRetryInterval = t1;
        this.maxRetryInterval = t2;
        this.maxBufferSize = defaultMaxBufferSize;
        this.timerHInterval = timerH;
        this.timerDInterval = timerD;
        this.proceedingExtraWait = proceedingWait;
        this.cancelState = CancelState.NONE;
        this.records = new ArrayList();
        this.originalRequest = request;
        if (this.target.isStreamBased() || streamMode) {
            this.request.prepareForStream();
        }
        this.listener = callback;
        setState(TransactionState.CREATED, TransactionEvent.INIT);
    }

    /**
     * Rejects ACK before validating the target. With safeCall the transaction starts at once and
     * any failure from start() propagates; otherwise the caller must call start().
     */
    public static ClientTransaction create(SipRequest request, TransportInfo remoteAddress, TransactionListener callback, boolean safeCall, Object attachedData) throws UaException {
        String method = request.getMethod();
        if (method.equals("ACK")) {
            throw new IllegalArgumentException("Can't create client transaction for method ACK");
        }
        remoteAddress.checkValid();
        ClientTransaction transaction;
        if (method.equals("INVITE")) {
            transaction = new ClientInviteTransaction(request, remoteAddress, callback);
        } else {
            transaction = new ClientTransaction(request, remoteAddress, callback);
        }
        transaction.attachment = attachedData;
        // Records the current address so that failover searches onward from it.
        transaction.addressIndex = remoteAddress.getCurrentIndex();
        if (safeCall) {
            transaction.start();
        }
        return transaction;
    }

    public static void setTransportErrorCodes(int[] transportErrorCodes) {
        ClientTransaction.transportErrorCodes = transportErrorCodes;
    }

    /**
     * Linear search; a null array counts as no match.
     */
    static boolean containsCode(int[] target, int value) {
        if (target != null) {
            for (int i : target) {
                if (i == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setT1(int value) {
        t1 = value;
    }

    public static int getT1() {
        return t1;
    }

    public static void setT2(int value) {
        t2 = value;
    }

    public static int getT2() {
        return t2;
    }

    public static void setDefaultMaxBufferSize(int value) {
        defaultMaxBufferSize = value;
    }

    public static int getDefaultMaxBufferSize() {
        return defaultMaxBufferSize;
    }

    public static void setTimerH(int value) {
        timerH = value;
    }

    public static int getTimerH() {
        return timerH;
    }

    public static void setTimerD(int value) {
        timerD = value;
    }

    public static int getTimerD() {
        return timerD;
    }

    /**
     * Returns the first record whose key equals tag; a null tag matches only a record with a null
     * key.
     */
    final ResponseEntry findRecord(String tag) {
        for (int i = 0; i < this.records.size(); i++) {
            ResponseEntry prev = (ResponseEntry) this.records.get(i);
            if (tag != null) {
                if (tag.equals(prev.key)) {
                    return prev;
                }
            } else if (prev.key == null) {
                return prev;
            }
        }
        return null;
    }

    @Override
    final String describe(boolean details) {
        return "client transaction " + super.describe(details);
    }

    @Override
    public synchronized void onMessage(SipMessage message, TransportInfo transportInfo) throws UaException {
        if (message instanceof SipRequest) {
            AppLogger.error("Transaction", "ClientTransaction: incoming request is ignored !\nThe Request:" + message.toString());
            return;
        }
        SipResponse response = (SipResponse) message;
        int code = response.getStatusCode();
        this.responseSeen = true;
        // Final branch: any code below 100 or from 200 upward.
        if (code < 100 || code >= 200) {
            boolean normal = false;
            // normal is false once a final response has already been processed; such repeats
            // change no state and call no listener.
            if (this.state.ordinal() < TransactionState.COMPLETED.ordinal()) {
                normal = true;
            }
            if (normal) {
                TransactionEvent event;
                // Example: 200 gives RECEIVE_OK, 401 or 407 gives RECEIVE_407, and 486 gives
                // RECEIVE_NON_OK; codes below 100 also give RECEIVE_OK.
                if (code < 300) {
                    event = TransactionEvent.RECEIVE_OK;
                } else if (code == 401 || code == 407) {
                    event = TransactionEvent.RECEIVE_407;
                } else {
                    event = TransactionEvent.RECEIVE_NON_OK;
                }
                setState(TransactionState.COMPLETED, event);
            }
            stopTimer();
            stopTransmit();
            // Failover runs even for a repeated final response; if start() throws, the error is
            // logged and handling continues below.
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
            String tag = response.getToHeader().getParam("tag");
            // The listener is called for the first response per To tag, and only if that response
            // moved the state to COMPLETED.
            if (findRecord(tag) == null) {
                this.records.add(new ResponseEntry(tag, response));
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("Transaction", toString() + "(callback) final response:\n" + response.toString());
                }
                if (normal) {
                    this.listener.onResponse(this, response, transportInfo);
                }
            } else if (AppLogger.isLoggable(Log.DEBUG)) {
                AppLogger.debug("Transaction", toString() + "(callback already called) final response:\n" + response.toString());
            }
            if (normal) {
                updateElapsed();
                // Datagram targets stay in COMPLETED on a keep-alive, while other targets
                // terminate at once.
                if (this.target.isDatagram()) {
                    startKeepAlive(this.timerDInterval);
                } else {
                    setState(TransactionState.TERMINATED, (TransactionEvent) null);
                    TransactionManager.remove(this);
                }
            } else {
                this.ignoredTicks++;
            }
        } else {
            // Only the first provisional response in CREATED or TRYING changes state, resets an
            // existing retransmission job and starts the timerHInterval timer; a deferred CANCEL
            // is sent at this point.
            if (this.state.ordinal() <= TransactionState.TRYING.ordinal()) {
                setState(TransactionState.PROCEEDING, TransactionEvent.RECEIVE_1xx);
                if (this.transmitJob != null) {
                    this.transmitJob.reset();
                }
                startTimer(this.timerHInterval);
                if (this.cancelState == CancelState.PENDING) {
                    sendCancel();
                }
            }
            if (AppLogger.isLoggable(Log.DEBUG)) {
                AppLogger.debug("Transaction", describe(false) + " got provisional response: " + response.describe(true));
            }
            // Provisional responses that arrive after a final one are not passed to the listener.
            if (this.state.ordinal() < TransactionState.COMPLETED.ordinal()) {
                this.listener.onResponse(this, response, transportInfo);
            }
        }
    }

    public final void setListener(TransactionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies only the three timer settings; it doesn't call the superclass or copy state, records
     * or the listener.
     */
    public void copyFrom(AbstractTransaction source) {
        ClientTransaction clientTrans = (ClientTransaction) source;
        this.timerDInterval = clientTrans.timerDInterval;
        this.proceedingExtraWait = clientTrans.proceedingExtraWait;
        this.timerHInterval = clientTrans.timerHInterval;
    }

    @Override
    public final void onError(Throwable error) {
        // Terminates and unregisters first, so a successful failover registers again through
        // start().
        setState(TransactionState.TERMINATED, TransactionEvent.TRANSPORT_ERROR);
        TransactionManager.remove(this);
        // Fails over only if no response has arrived and another address is usable.
        if (this.responseSeen || !hasNextAddress()) {
            AppLogger.error("Transaction", describe(false) + " transport error");
            this.listener.onTransportError(this, error);
            return;
        }
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("Transaction", describe(false) + "Rebuild transaction with next remote address:" + this.target);
        }
        reset();
        try {
            start();
        } catch (Throwable e) {
            AppLogger.errorWithThrowable("Transaction", "Can't switch to next remote address", e);
            setState(TransactionState.TERMINATED, TransactionEvent.TRANSPORT_ERROR);
            TransactionManager.remove(this);
            // The listener receives the failure from start(), not the original transport error.
            this.listener.onTransportError(this, e);
        }
    }

    public final SipResponse getResponse(String tag) {
        ResponseEntry entry = findRecord(tag);
        return entry != null ? entry.response : null;
    }

    public final void setMaxBufferSize(int bufferSize) {
        this.maxBufferSize = bufferSize;
    }

    /**
     * Returns to CREATED so that start() accepts the transaction again; target and addressIndex
     * are left unchanged.
     */
    protected final void reset() {
        setState(TransactionState.CREATED, TransactionEvent.INIT);
        this.responseSeen = false;
        this.cancelState = CancelState.NONE;
        this.proceedingExpired = false;
        this.records = new ArrayList();
        this.ignoredTicks = 0;
        this.transmitTicks = 0;
        this.startTime = 0L;
    }

    public final void setTimerHInterval(int ticks) {
        this.timerHInterval = ticks;
    }

    @Override
    public final boolean isReliable() {
        return true;
    }

    @Override
    public final boolean needsKeepAlive() {
        return false;
    }

    public final boolean hasResponse() {
        return this.responseSeen;
    }

    /**
     * Replaces the copied defaults. initialRetryInterval and maxBufferSize are read in start(), so
     * this must be called before start() for them to take effect.
     */
    public final void useShortTimers() {
        this.initialRetryInterval = 5000;
        this.maxRetryInterval = 500;
        this.maxBufferSize = 1000;
        this.timerHInterval = 1000;
        this.timerDInterval = 1000;
    }

    public final TransactionListener getCallback() {
        return this.listener;
    }

    /**
     * Throws UaException unless the state is CREATED, and IllegalStateException if no listener is
     * set.
     */
    public final void start() throws UaException {
        if (this.state != TransactionState.CREATED) {
            throw new UaException("state must be CREATED, not " + this.state.name());
        }
        if (this.listener == null) {
            throw new IllegalStateException("Can't start initial request transmission without callbacks");
        }
        // Each start sends a fresh copy of originalRequest so headers added on a failed try don't carry
        // over to the next address.
        this.request = (SipRequest) this.originalRequest.copy();
        this.request.markModified();
        // requests too large for UDP are moved to TCP when the target offers it
        if (TransportManager.isNatEnabled() && this.target.isUdp()) {
            // Example: a 1500-byte request over UDP exceeds 1300 and moves to the first TCP entry
            // if the target has one.
            int size = TransportManager.getMessageSize(this.request);
            if (size > 1300) {
                // Saved so the current address can be restored when no TCP entry is found.
                int index = this.target.getCurrentIndex();
                if (this.target.selectFirstOfType(TransportType.TCP)) {
                    AppLogger.debug("Transaction", "message is too big (" + size + ") for UDP, use TCP transport");
                } else {
                    this.target.setCurrentIndex(index);
                    AppLogger.warning("Transaction", "message is too big (" + size + ") for UDP, but cannot use TCP transport");
                }
            }
        }
        // If the listener vetoes, nothing is sent, and the transaction stays CREATED and
        // unregistered.
        if (!this.listener.onRequest(this.request, this.target)) {
            AppLogger.warning("Transaction", "preSend return false, before 1st sending");
        } else {
            if (!this.request.hasVia()) {
                this.request.markModified();
                this.request.addHeader((Header) TransportManager.createViaHeader(this.target));
            }
            if (!this.request.hasMaxForwards()) {
                this.request.markModified();
                this.request.addHeader((Header) new MaxForwardsHeader(AbstractTransaction.defaultMaxForwards));
            }
            // Headers are finalized before the key is built from the request, so the key sees any
            // Via and Max-Forwards just added.
            this.request.finalizeHeaders();
            this.key = ClientTransactionId.fromRequest(this.request);
            // A non-null result from add is treated as a clash; the call throws with this
            // transaction still in TRYING's predecessor state CREATED.
            if (TransactionManager.add(this) != null) {
                throw new UaException("client transaction with the id, already exists:" + this);
            }
            setState(TransactionState.TRYING, TransactionEvent.SEND_REQUEST);
            this.target.setPayload(this);
            // maxBufferSize serves as the overall response timer, and clearTimer handles its
            // expiry.
            startTimer(this.maxBufferSize);
            this.startTime = System.currentTimeMillis();
            TransportManager.sendMessage(this.request, this.target, 2);
            // Only datagram targets retransmit; INVITE uses a fixed 32000 cap instead of
            // maxRetryInterval.
            if (this.target.isDatagram()) {
                if (this.request.getMethod().equals("INVITE")) {
                    startTransmit(this.request, this.target, this.initialRetryInterval, 32000, 7);
                } else {
                    startTransmit(this.request, this.target, this.initialRetryInterval, this.maxRetryInterval, 11);
                }
            }
        }
    }

    /**
     * Runs when the transaction timer fires. Before any provisional response it is a response
     * timeout, with the same failover rule as onError. In PROCEEDING the first expiry notifies the
     * listener and the second terminates. In later states it does nothing.
     */
    @Override
    final void clearTimer() {
        if (this.state.ordinal() <= TransactionState.TRYING.ordinal()) {
            setState(TransactionState.TERMINATED, TransactionEvent.RESPONSE_TIMEOUT);
            TransactionManager.remove(this);
            if (this.responseSeen || !hasNextAddress()) {
                if (AppLogger.isLoggable(Log.WARN)) {
                    AppLogger.warning("Transaction", describe(false) + " response timeout");
                }
                this.listener.onResponseTimeout(this);
            } else {
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("Transaction", describe(false) + " - Rebuild transaction with next remote address: " + this.target);
                }
                reset();
                try {
                    start();
                } catch (Throwable e) {
                    AppLogger.errorWithThrowable("Transaction", "Can't switch to next remote address", e);
                    setState(TransactionState.TERMINATED, TransactionEvent.RESPONSE_TIMEOUT);
                    TransactionManager.remove(this);
                    this.listener.onResponseTimeout(this);
                }
            }
        } else if (this.state == TransactionState.PROCEEDING) {
            if (!this.proceedingExpired) {
                if (AppLogger.isLoggable(Log.WARN)) {
                    AppLogger.warning("Transaction", describe(false) + " - Proceeding timeout callback");
                }
                this.listener.onTimeout(this);
                this.proceedingExpired = true;
                // Waits extra only when a CANCEL went out and proceedingExtraWait is positive.
                // Example: the default 15000 with cancelState SENT starts a second timer, while a
                // PENDING or absent CANCEL terminates at once.
                if (this.cancelState != CancelState.SENT || this.proceedingExtraWait <= 0) {
                    if (AppLogger.isLoggable(Log.DEBUG)) {
                        AppLogger.debug("Transaction", describe(false) + "CANCEL was not send - terminated immediately ");
                    }
                    setState(TransactionState.TERMINATED, TransactionEvent.PROCEEDING_TIMEOUT);
                    TransactionManager.remove(this);
                    return;
                }
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("Transaction", describe(false) + "wait in proceeding state additional " + this.proceedingExtraWait + "ms");
                }
                startTimer(this.proceedingExtraWait);
                return;
            }
            if (AppLogger.isLoggable(Log.DEBUG)) {
                AppLogger.debug("Transaction", describe(false) + "terminated after prolonged proceeding");
            }
            setState(TransactionState.TERMINATED, TransactionEvent.PROCEEDING_TIMEOUT);
            TransactionManager.remove(this);
        }
    }

    /**
     * One response per distinct To tag, in arrival order.
     */
    public final SipResponse[] getResponses() {
        SipResponse[] out = new SipResponse[this.records.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((ResponseEntry) this.records.get(i)).response;
        }
        return out;
    }

    /**
     * Acts only from NONE, so repeated calls are ignored; from COMPLETED onward it sends nothing
     * and leaves cancelState at NONE.
     */
    public final synchronized void onCancel() throws UaException {
        if (this.cancelState == CancelState.NONE) {
            // before a provisional response the CANCEL is deferred until one arrives
            if (this.state.ordinal() < TransactionState.PROCEEDING.ordinal()) {
                this.cancelState = CancelState.PENDING;
            } else if (this.state.ordinal() < TransactionState.COMPLETED.ordinal()) {
                sendCancel();
            }
        }
    }

    protected final void sendCancel() throws UaException {
        // Marked SENT before building, so cancelState stays SENT even if building the CANCEL
        // throws.
        this.cancelState = CancelState.SENT;
        SipRequest cancelRequest = SipMessageFactory.createCancel(this.request, this.target.isStreamBased());
        if (MessageScrambler.isEncrypted(this.request)) {
            MessageScrambler.encryptMessage(cancelRequest);
        }
        // The CANCEL runs as its own started transaction, on a clone of the target and with the
        // shared callbacks.
        create(cancelRequest, (TransportInfo) this.target.clone(), sharedLock, true, null);
    }

    /**
     * Stores target.nextIndex() as the base for hasNextAddress.
     */
    public final synchronized void saveAddressIndex() {
        this.addressIndex = this.target.nextIndex();
    }

    @Override
    public String toString() {
        return describe(true);
    }

    /**
     * Asks the target whether a usable address exists after addressIndex.
     */
    public final synchronized boolean hasNextAddress() {
        return this.target.nextUsableRemoteAddress(this.addressIndex);
    }
}
