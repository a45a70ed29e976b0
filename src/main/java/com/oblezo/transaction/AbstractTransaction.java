/*
 * Holds the shared state of a SIP transaction (its request, key, target transport, state and
 * substate) and up to three jobs scheduled on JobTimer: retransmission, a timeout and a
 * keep-alive. Subclasses supply onMessage, which both handleMessage and handleRequest call. They
 * may also override isReliable, isRetransmitting and needsKeepAlive, which all return false here.
 * Each start method either cancels an earlier job of the same kind or refuses to start a second
 * one, and terminate cancels all three. TransactionManager sets and clears the registered flag and
 * sets the static defaults in its init.
 */
package com.oblezo.transaction;

import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.transport.ErrorCallback;
import com.oblezo.transport.RetransmitTask;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.useragent.UaException;
import com.oblezo.useragent.UserAgent;

public abstract class AbstractTransaction implements ErrorCallback {

    static boolean logging = false;
    
    TransactionState state = TransactionState.CREATED;
    /**
     * Must hold an enum constant or null, because describe casts it to Enum; setState never puts
     * null back into it.
     */
    Object subState;
    
    TransactionKey key;
    SipRequest request;
    TransportInfo target;
    
    RetransmitTask transmitJob;
    TimeoutTimer timerJob;
    CleanupTimer keepAliveJob;
    
    /**
     * True only while TransactionManager holds this transaction in one of its tables; add sets it
     * and remove clears it.
     */
    boolean registered;
    
    // statistic
    transient Object attachment;
    transient short ignoredTicks;
    /**
     * Sum of the retry counts of every retransmission job stopped through stopTransmit.
     */
    transient short transmitTicks;
    /**
     * Holds a wall-clock reading in milliseconds until updateElapsed turns it into an elapsed
     * duration.
     */
    transient long startTime;
    
    /**
     * When isReliable is true and the UserAgent is started, the stack's route is added to the
     * request. The given connection is then replaced by transport info built from that route's
     * URI, keeping the IPv6 choice of the given one. The target field receives the replaced value.
     */
    AbstractTransaction(SipRequest request, TransactionKey key, TransportInfo connection) throws UaException {
        if (this.isReliable()) {
            if (UserAgent.isStarted()) {
                final Route sentBy = UserAgent.getStack();
                request.addRoute(sentBy, true);
                
                // use a contact matching the host of the added route
                connection = TransportManager.createTransportInfo(connection.isIPv6(), sentBy.getNameAddress().getUri());
            }
        }

        this.request = request;
        this.key = key;
        this.target = connection;
    }
    
    public final SipRequest getRequest() {
        return request;
    }
    
    public final TransportInfo getTarget() {
        return target;
    }
    
    /** Cancels the keep-alive job, if any. */
    private void stopKeepAlive() {
        if (keepAliveJob != null) {
            JobTimer.cancelJob(keepAliveJob);
            keepAliveJob = null;
        }
    }

    public static void setLogging(boolean enabled) {
        AbstractTransaction.logging = enabled;
    }
    
    public static void setDefaultTimeout(int value) {
        defaultTimeout = value;
    }

    public static boolean isLogging() {
        return AbstractTransaction.logging;
    }

    public static int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Values of 10^12 or more are taken as wall-clock readings. With startTime T and the clock at
     * T+250, the field becomes 250, and a later call leaves 250 alone, so terminate may run more
     * than once.
     */
    final void updateElapsed() {
        if (startTime >= 1000000000000L) { // still an absolute timestamp
            startTime = System.currentTimeMillis() - startTime;
        }
    }

    /**
     * A repeated call only finds null jobs and an already converted startTime.
     */
    public final void terminate() {
        updateElapsed();
        stopTimer();
        stopTransmit();
        stopKeepAlive();
    }

    final void stopTimer() {
        if (timerJob != null) {
            JobTimer.cancelJob(timerJob);
            timerJob = null;
        }
    }

    /**
     * Stop retransmission job.
     */
    public final void stopTransmit() {
        if (transmitJob != null) {
            // The retry count is read before the reference is dropped, so retries already made are
            // added to transmitTicks.
            JobTimer.cancelJob(transmitJob);
            this.transmitTicks += transmitJob.getRetryCount();
            transmitJob = null;
        }
    }

    /**
     * Schedule message retransmission.
     */
    final void startTransmit(SipMessage message, TransportInfo target,
                             int t1, int t2, int timeout)
    {
        // Only one retransmission job may exist at a time; stopTransmit must run before another is
        // started.
        if (transmitJob != null) {
            throw new IllegalStateException("transmission job already started");
        }

        transmitJob = new RetransmitTask(message, target, t1, t2, timeout);
        // The first run is scheduled t1 from now; t2 and timeout go to the task itself.
        JobTimer.scheduleJob(transmitJob, t1);
    }

    /**
     * Change state.
     */
    public final void setState(TransactionState state, Object substate) {
        this.state = state;
        // A null substate keeps the previous one, so a caller can change only the main state.
        if (substate != null) {
            this.subState = substate;
        }
    }
    
    public abstract void onMessage(SipMessage msg, TransportInfo connection) throws UaException;

    public boolean isRetransmitting() {
        return false;
    }
    
    public boolean isReliable() {
        return false;
    }
    
    /**
     * Schedules the keep-alive job, replacing any previous one.
     * @param delay delay before the job runs
     */
    public final void startKeepAlive(final int delay) {
        // Cancelling first keeps at most one keep-alive job scheduled.
        stopKeepAlive();
        keepAliveJob = new CleanupTimer(this);
        JobTimer.scheduleJob(keepAliveJob, delay);
    }
    
    public boolean needsKeepAlive() {
        return false;
    }
    
    /**
     * Replaces any pending timeout job, so at most one is scheduled.
     */
    final void startTimer(final int delay) {
        stopTimer();
        timerJob = new TimeoutTimer(this);
        JobTimer.scheduleJob(timerJob, delay);
    }
    
    /**
     * Drops the reference without cancelling the job, unlike stopTimer.
     */
    void clearTimer() {
        timerJob = null;
    }

    /**
     * Dump transaction information.
     */
    String describe(boolean verbose) {
        StringBuilder sb = new StringBuilder();

        sb.append(request.getMethod());
        sb.append(" ").append(key).append(" ");
        sb.append(" [").append(state.name());
        // A '*' after the state name marks a transaction that is currently registered with
        // TransactionManager.
        sb.append(registered ? '*' : ' ');
        if (subState != null) {
            sb.append(' ').append(((Enum)subState).name());
        }
        sb.append("]");

        // Verbose output appends the descriptions of whichever jobs are pending.
        if (verbose) {
            if (keepAliveJob != null) {
                sb.append(keepAliveJob.toString());
            }
            if (transmitJob != null) {
                sb.append(transmitJob.toString());
            }
            if (timerJob != null) {
                sb.append(timerJob.toString());
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe(true);
    }

    public final TransactionState getState() {
        return state;
    }

    /**
     * Returns the transaction key.
     */
    public final TransactionKey getKey() {
        return key;
    }

    /**
     * Get transaction attachment.
     *
     * @return attached object or null will be returned.
     */
    public final Object getAttachment() {
        return attachment;
    }

    /**
     * Default timeout value; TransactionManager.init overwrites it from SipSettings.
     */
    static int defaultTimeout = 70;

    /** Framing for streams on every transport, and Content-Length in every response. */
    static boolean streamMode;
    static boolean forceContentLength;
    static int defaultMaxForwards = 70;

    public static int getDefaultMaxForwards() {
        return defaultMaxForwards;
    }

    /** A message of this transaction: a request sent again, or a response. */
    public final void handleMessage(SipMessage message, TransportInfo connection) throws UaException {
        onMessage(message, connection);
    }

    public final void handleRequest(SipRequest request, TransportInfo connection) throws UaException {
        onMessage(request, connection);
    }

    public final TransportInfo getTransport() {
        return target;
    }
}
