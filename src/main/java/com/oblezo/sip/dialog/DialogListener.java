/*
 * Callback contract a SubscribeDialog uses to report final responses, new incoming requests,
 * expiry, response timeouts and transport errors to the application layer.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ServerTransaction;

public interface DialogListener {
	abstract void onResponse(SubscribeDialog dlg, SipResponse resp);
	/**
	 * incoming in-dialog request.
	 */
	abstract void onRequest(ServerTransaction srvTr, SipRequest request);

	boolean onExpired();

	boolean onResponseTimeout(SubscribeDialog dialog);

	boolean onTransportError(SubscribeDialog dialog);
}
