/*
 * Runs the server side of an INVITE transaction, which starts in PROCEEDING. In doSendResponse, a
 * 1xx is sent with no state change, a 2xx terminates and removes the transaction, and a code of
 * 300 or more enters COMPLETED, retransmits over datagram transports and starts timer H. In
 * onMessage, a repeated INVITE resends the last response, and an ACK after a final response moves
 * to CONFIRMED, with the transaction kept for timer D over UDP only. clearTimer ends the
 * transaction when a timer fires and reports an ACK timeout unless the final response was 487.
 */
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

public final class ServerInviteTransaction extends ServerTransaction {
	/**
	 * Millisecond defaults: t1 500, t2 4000, timer H 32000 and timer D 10000. The static setters
	 * change them for every transaction created afterwards.
	 */
	static int t1Millis = 500;
	static int t2Millis = 4000;
	static int timerHMillis = 32000;
	static int timerDMillis = 10000;

	public static int getT1Millis() {
		return t1Millis;
	}

	public static void setT1Millis(int t1Millis) {
		ServerInviteTransaction.t1Millis = t1Millis;
	}

	public static int getT2Millis() {
		return t2Millis;
	}

	public static void setT2Millis(int t2Millis) {
		ServerInviteTransaction.t2Millis = t2Millis;
	}

	public static void setTimerHMillis(int timerHMillis) {
		ServerInviteTransaction.timerHMillis = timerHMillis;
	}

	public static int getTimerHMillis() {
		return timerHMillis;
	}

	public static void setTimerDMillis(int timerDMillis) {
		ServerInviteTransaction.timerDMillis = timerDMillis;
	}

	public static int getTimerDMillis() {
		return timerDMillis;
	}

	/**
	 * Copied once when the instance is created, so changing a static default later leaves existing
	 * transactions on their own values.
	 */
	int t1 = t1Millis;
	int t2 = t2Millis;
	int timerH = timerHMillis;
	int timerD = timerDMillis;
	/**
	 * setCallbacks hands this request to callbacks.onRequest while the transaction is still
	 * PROCEEDING.
	 */
	SipRequest cancelRequest;
	TransportInfo connection;

	private ServerInviteTransaction(SipRequest request,
			ServerTransactionId id, TransportInfo transport)
			throws UaException {
		// No callbacks are passed here; doSendResponse refuses to send until setCallbacks has
		// supplied them.
		super(request, id, transport, null);
		// The base constructor sets TRYING and starts the keep-alive; this line then moves the
		// state to PROCEEDING.
		setState(TransactionState.PROCEEDING, TransactionAction.RECEIVE_REQUEST);
	}

	public ServerInviteTransaction(SipRequest request, TransportInfo transport)
			throws UaException {
		this(request, ServerTransactionId.fromRequest(request), transport);
	}

	@Override
    public final synchronized void onMessage(SipMessage message, TransportInfo tinfo) throws UaException
    {
        if (message instanceof SipResponse)
        {
            AppLogger.error("Transaction", describe(false) + " incoming response ignored, the response:\n" + message.toString());
            return;
        }
        // This is a SIP request.
        SipRequest request = (SipRequest) message;
        if (request.getMethod().equals("INVITE"))
        {
            if (AppLogger.isLoggable(Log.DEBUG))
	            AppLogger.debug("Transaction", describe(false) + " incoming INVITE:\n" + request.toString());
            // Every repeated INVITE counts as an ignored tick, whether or not a response has been
            // sent yet.
            ignoredTicks++;
            // resend the last response without touching the timer
            if (lastResponse != null)
            {
                // Over UDP a repeat may arrive from a new source. The last connection is then
                // pointed at that source, using the observed port when rport was present and the
                // Via port otherwise.
                if (lastConnection.isUdp())
                {
                    TransportAddress sourceAddress = tinfo.getCurrentRemoteAddress();
                    TransportAddress lastAddress = lastConnection.getCurrentRemoteAddress();
                    if (!lastAddress.address.equals(sourceAddress.address) || lastAddress.port != sourceAddress.port)
                    {
                        int port = rportEnabled ? sourceAddress.port : message.getTopVia().getPort();
                        lastConnection = lastConnection.withRemoteAddress(TransportType.UDP, sourceAddress.address, port);
                        // update the transaction and response
                        if (rportEnabled && lastResponse.getTopVia().getRPort() != sourceAddress.port)
                        {
                            lastResponse.clearVias();
                            lastResponse.setVias(message.getViaHeaders());
                        }
                    }
                }
				// Only resends of a final response count as transmit ticks.
				if (!lastResponse.isProvisional()) {
					transmitTicks++;
				}
                TransportManager.sendMessage(lastResponse, lastConnection, 2);
            }
        }
        else if (request.getMethod().equals("ACK"))
        {
            if (AppLogger.isLoggable(Log.DEBUG))
                AppLogger.debug("Transaction", describe(false) + " incoming ACK:\n" + request.toString());
            // An ACK is only expected after a final response has been sent.
            if (state != TransactionState.PROCEEDING)
            {
                // Any ACK after a final response stops timer H and the retransmissions.
                stopTimer();
                stopTransmit();
                // In CONFIRMED or a later state, a repeated ACK is only counted.
                if (state.ordinal() >= TransactionState.CONFIRMED.ordinal()) ignoredTicks++;
                else
                {
                    // The action records whether the acknowledged response was a 401/407
                    // challenge, as marked by doSendResponse. After that, UDP keeps the
                    // transaction for timer D, and other transports remove it at once.
                    TransactionAction action = subState == TransactionAction.SEND_407 ? TransactionAction.SEND_407_ACK_RECV : TransactionAction.SEND_NON_OK_ACK_RECV;
                    setState(TransactionState.CONFIRMED, action);
                    // Only the UDP keeps the transaction for timerD
                    if (target.isUdp()) startKeepAlive(timerD); else TransactionManager.remove(this);
                }
            }
        }
        else AppLogger.error("Transaction", "ServerInviteTransaction, request (non-INVITE/CANCEL/ACK) ignored\nRequest:\n" + request.toString());
    }

	@Override
    public final synchronized void doSendResponse(SipResponse response) throws UaException {
        if (AppLogger.isLoggable(Log.DEBUG))
            AppLogger.debug("Transaction", describe(false) + " send response:\n" + response.toString());

        // From COMPLETED on, no further response is allowed, so a second final response throws.
        if (state.ordinal() >= TransactionState.COMPLETED.ordinal())
            throw new UaException(describe(false) + " illegal state to send response: " + response.describe(true));

        // Callbacks must be set before the first response, because clearTimer may later call
        // onAckTimeout on them.
        if (callbacks == null) {
            throw new UaException("Please set callbacks before call sendResponse(...)");
        }
        // A response without Vias takes the Vias of the request.
        if (!response.hasVias()) {
            response.clearVias();
            response.setVias(request.getViaHeaders());
        }

        // The response is scrambled whenever its request was.
        if (MessageScrambler.isEncrypted(request))
            MessageScrambler.encryptMessage(response);
        if (target.isStreamBased() || forceContentLength)
            response.addContentLength();
        
        // Determine the connection to send the response
        TransportInfo connection = TransportManager.getResponseTarget(request, target);
        connection.setPayload(this);

        int code = response.getStatusCode();
        // Responses with code 199 or below are sent and stored but leave state and timers alone,
        // so a repeated INVITE resends the latest one.
        if (code <= 199) {
            lastConnection = TransportManager.sendWithFallback(response, target, connection);
            lastResponse = response;
        }
        else
        {
            updateElapsed();
            if (code < 300)
            {
                // A 2xx without a To tag is rejected before any state change or send.
                if (response.getToHeader().hasParam("tag") == false) // Must contain a tag, because this is final response.
                    throw new UaException("Final response that open the dialog must have to-tag");
                // For 2xx the transaction is terminated and removed before sending, so neither
                // retransmission nor ACK handling happens here.
                setState(TransactionState.TERMINATED, TransactionAction.SEND_OK);
                TransactionManager.remove(this);

                lastConnection = TransportManager.sendWithFallback(response, target, connection);
                lastResponse = response;
            }
            else {
                // Codes 401 and 407 are marked SEND_407 and any other code of 300 or more
                // SEND_NON_OK; for example, 486 gives SEND_NON_OK.
                setState(TransactionState.COMPLETED, code != 401 && code != 407 ? TransactionAction.SEND_NON_OK : TransactionAction.SEND_407);
                lastConnection = TransportManager.sendWithFallback(response, target, connection);
                // Retransmission uses t1 and t2 and runs over datagram transports only; timer H
                // then limits the wait for the ACK.
                lastResponse = response;
                // Retransmit the final response over datagram transports
                if (lastConnection.isDatagram())
                    startTransmit(response, lastConnection, t1, t2, 11);
                // Timer H: stop waiting for the ACK
                startTimer(timerH);
            }
        }
    }
	
	/** Sets the transaction listener to use in this transaction.
	     * If the request is already received and the transaction is in
	     * {@link TransactionState#PROCEEDING}, the callbacks receive it now.
	     *
	     * @param callbacks The InviteTransactionCallbacks object to use.
	     */
	    public final void setCallbacks(InviteTransactionCallbacks callbacks)
	    {
	        this.callbacks = callbacks;
	        // A stored CANCEL is delivered through onRequest only while the state is PROCEEDING.
	        // Otherwise, a TERMINATED transaction reports a transport error to the new callbacks.
	        if (cancelRequest != null && state == TransactionState.PROCEEDING) {
	        	callbacks.onRequest(this, cancelRequest);
	        }
	        else {
		        if (state == TransactionState.TERMINATED) {
		            callbacks.onTransportError(this, new RuntimeException("(unspecified reason)"));
		        }
	        }
	    }

	@Override
    public final boolean isRetransmitting() { return true; }

	// Called when the transaction timer fires.
	@Override
    final void clearTimer() {
        // A timer that fires before any final response (state below COMPLETED) ends the
        // transaction as RESPONSE_DID_NOT_SEND without notifying the callbacks. In CONFIRMED or
        // TERMINATED the method does nothing.
        if (state.ordinal() < TransactionState.COMPLETED.ordinal()) {
            setState(TransactionState.TERMINATED, TransactionAction.RESPONSE_DID_NOT_SEND);
            TransactionManager.remove(this);
        }
        else
        if (state == TransactionState.COMPLETED) {
            // In COMPLETED, this means timer H expired without an ACK.
            setState(TransactionState.TERMINATED, TransactionAction.ACK_TIMEOUT);
            TransactionManager.remove(this);
            if (lastResponse.getStatusCode() != 487) {
                // 'Completed' means we have sent a failed final response.
                // ACK tiemout is an error, except if the final response is
                // 487.
                ((InviteTransactionCallbacks)(callbacks)).onAckTimeout(this);
            }
        }
    }

}
