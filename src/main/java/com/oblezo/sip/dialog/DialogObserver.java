/*
 * Callback contract for an observer of several dialogs: it hears of dialog errors, raw incoming
 * messages with their transport info, requests and responses sent or received in a dialog, and
 * dialog state events.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportInfo;

/**
 * Observer (delegate) for a group of dialogs (and its transactions)
 *
 */

public interface DialogObserver 
{
	  abstract void onDialogError(final DialogError errr);

	  void onIncoming(SipMessage req, TransportInfo env);
    
    void onRequestSent(final SipDialog dialog, final SipRequest req);
    void onDialogRequest(final SipDialog dialog, final boolean inOut, final SipRequest req);

    // responses
    void onResponseSent(final SipDialog dialog, final SipResponse resp);
    void onResponseReceived(final SipDialog dialog, final SipResponse resp);

    // dialog
    void onDialogEvent(final SipDialog dialog, final DialogEvent event, final SipMessage message);
    
}
